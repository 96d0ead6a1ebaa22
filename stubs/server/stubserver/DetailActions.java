// The stub backend's ad detail actions (apishowapp/AdsDetails, AddFav, AddReport; apiinput/SendConfirmCode, ConfirmCode).
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.security.SecureRandom;

import static stubserver.StubServer.ok;
import static stubserver.StubServer.reply;

class DetailActions {
    private static final SecureRandom RANDOM = new SecureRandom();

    static void register(StubServer s) {
        s.register("apishowapp/AdsDetails", r -> {
            JSONObject u = r.user(), ad = s.find("ads", "id", r.p("id"));
            // an ad not yet published is shown to its owner only
            if (ad == null || !ad.optString("ad_status").equals("1") && (u == null || !u.optString("id").equals(ad.optString("user_id"))))
                return reply("0", "آگهی پیدا نشد", "");
            JSONObject d = new JSONObject(ad.toString());
            d.remove("favs");
            d.remove("likes");
            d.put("user_fav", u != null && indexOf(favs(ad), u.optString("id")) >= 0 ? "1" : "0");
            JSONObject province = s.find("provinces", "id", ad.optString("province_id"));
            d.put("state", province == null ? "" : province.optString("name"));
            JSONObject city = s.city(ad);
            d.put("city", city == null ? "" : city.optString("name"));
            return ok(new JSONObject().put("Details", d));
        });
        s.register("apishowapp/AddFav", r -> {
            JSONObject u = r.user(), ad = s.find("ads", "id", r.p("adsid"));
            if (u == null) return StubServer.notLoggedIn();
            if (ad == null) return reply("0", "آگهی پیدا نشد", "");
            JSONArray favs = favs(ad);
            int at = indexOf(favs, u.optString("id"));
            if (r.p("status").equals("1") && at < 0) favs.put(u.optString("id"));
            if (r.p("status").equals("0") && at >= 0) favs.remove(at);
            return ok("");
        });
        s.register("apishowapp/AddReport", r -> {
            JSONObject u = r.user();
            if (u == null) return StubServer.notLoggedIn();
            if (s.find("ads", "id", r.p("adsid")) == null) return reply("0", "آگهی پیدا نشد", "");
            if (r.p("msg").trim().length() < 2) return reply("0", "متن گزارش کوتاه است", "");
            s.list("reports").put(new JSONObject().put("adsid", r.p("adsid")).put("msg", r.p("msg")).put("user", u.optString("id")));
            return ok("");
        });
        s.register("apiinput/SendConfirmCode", r -> {
            String mobile = r.p("mobile");
            if (mobile.length() != 11) return reply("0", "شماره موبایل معتبر نیست", "");
            String code = String.valueOf(100000 + RANDOM.nextInt(900000));
            s.codes.put(mobile, code);
            // The code only goes to standard output here, not out by SMS as the reply says.
            System.out.println("SMS to " + mobile + ": " + code);
            return reply("1", "کد تایید ارسال شد", "");
        });
        s.register("apiinput/ConfirmCode", r -> {
            JSONObject u = r.user(), ad = s.find("ads", "id", r.p("adsid"));
            if (u == null) return StubServer.notLoggedIn();
            if (ad == null || !ad.optString("user_id").equals(u.optString("id"))) return reply("0", "آگهی پیدا نشد", "");
            String mobile = r.p("mobile");
            if (!mobile.equals(ad.optString("mobile")) || !r.p("code").equals(s.codes.get(mobile)))
                return reply("0", "کد تایید اشتباه است", "");
            s.codes.remove(mobile);
            ad.put("ad_status", "-1");
            return reply("1", "آگهی تایید شد و پس از بررسی منتشر می شود", "");
        });
    }

    /** The ids of the users who starred the ad (made empty if missing). */
    private static JSONArray favs(JSONObject ad) throws Exception {
        if (!ad.has("favs")) ad.put("favs", new JSONArray());
        return ad.getJSONArray("favs");
    }

    private static int indexOf(JSONArray a, String value) {
        for (int i = 0; i < a.length(); i++) if (a.optString(i).equals(value)) return i;
        return -1;
    }
}
