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
                    .put("Banner1", slot(s, "banners", "home1")).put("Banner2", slot(s, "banners", "home2"))
                    .put("Offers", slot(s, "offers", "home")).put("Entourages", s.list("entourages"))
                    .put("UserInfo", new JSONObject().put("fullname", u.optString("fullname")).put("avatar", u.optString("avatar")));
            JSONArray specials = new JSONArray(), last = new JSONArray(), zoo = new JSONArray(), lost = new JSONArray(), urgents = new JSONArray();
            JSONArray ads = s.list("ads");
            for (int i = ads.length() - 1; i >= 0; i--) {
                JSONObject ad = ads.getJSONObject(i);
                String type = ad.optString("ad_type");
                if (!ad.optString("ad_status").equals("1") || type.equals("4") || type.equals("5")) continue;
                JSONObject row = row(s, ad);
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

    static JSONArray slot(StubServer s, String list, String slot) throws Exception {
        JSONArray all = s.list(list), out = new JSONArray();
        for (int i = 0; i < all.length(); i++)
            if (all.getJSONObject(i).optString("slot").equals(slot)) out.put(all.getJSONObject(i));
        return out;
    }

    /** An ad as the app's lists read it, with its city as hometown. */
    static JSONObject row(StubServer s, JSONObject ad) throws Exception {
        String hometown = "";
        JSONObject province = s.find("provinces", "id", ad.optString("province_id"));
        JSONArray cities = province == null ? new JSONArray() : province.getJSONArray("cities");
        for (int i = 0; i < cities.length(); i++)
            if (cities.getJSONObject(i).optString("id").equals(ad.optString("city_id")))
                hometown = cities.getJSONObject(i).optString("name");
        JSONObject row = new JSONObject().put("hometown", hometown);
        for (String f : new String[]{"id", "ad_title", "description", "price", "ad_type", "is_urgent", "ad_confirmed_at", "avatar"})
            row.put(f, ad.optString(f));
        return row;
    }
}
