// The stub backend's home page action (apishowapp/HomePage).
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

class HomeActions {
    /** The key the shop's cart address mixes in; the app stores it from HomePage. */
    static final int APP_KEY = 7321;

    static void register(StubServer s) {
        s.register("apishowapp/HomePage", r -> {
            JSONObject u = r.user();
            if (u == null) return StubServer.notLoggedIn();
            JSONObject d = new JSONObject().put("AppKey", APP_KEY)
                    .put("Banner1", ListActions.slot(s, "banners", "home1")).put("Banner2", ListActions.slot(s, "banners", "home2"))
                    .put("Offers", ListActions.slot(s, "offers", "home")).put("Entourages", s.list("entourages"))
                    .put("UserInfo", new JSONObject().put("fullname", u.optString("fullname")).put("avatar", u.optString("avatar")));
            JSONArray specials = new JSONArray(), last = new JSONArray(), zoo = new JSONArray(), lost = new JSONArray(), urgents = new JSONArray();
            JSONArray ads = s.list("ads");
            for (int i = ads.length() - 1; i >= 0; i--) {
                JSONObject ad = ads.getJSONObject(i);
                String type = ad.optString("ad_type");
                if (!ad.optString("ad_status").equals("1") || type.equals("4") || type.equals("5")) continue;
                JSONObject row = s.row(ad);
                if (ad.optString("special").equals("1")) specials.put(row);
                if (ad.optString("is_urgent").equals("1")) urgents.put(row);
                if (type.equals("3")) zoo.put(row);
                if (type.equals("1") || type.equals("2")) lost.put(row);
                last.put(row);
            }
            return StubServer.ok(d.put("Specials", specials).put("LastAds", last).put("Zoo", zoo)
                    .put("lostAdopt", lost).put("Urgents", urgents));
        });
    }
}
