// The stub backend's ad posting actions (apiinput/FormNormal, FormInnerSubCat, InputForm).
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import static stubserver.StubServer.ok;
import static stubserver.StubServer.reply;

class PostActions {
    static void register(StubServer s) {
        s.register("apiinput/FormNormal", r -> {
            // sub-categories by group, titled "sub/category" as the pickers cut them; cities by province
            JSONObject cats = new JSONObject(), cities = new JSONObject();
            JSONArray all = s.list("categories"), provinces = s.list("provinces");
            for (int i = 0; i < all.length(); i++) {
                JSONObject c = all.getJSONObject(i);
                JSONArray subs = c.getJSONArray("subs");
                for (int j = 0; j < subs.length(); j++) {
                    JSONObject sub = subs.getJSONObject(j);
                    if (!cats.has(sub.getString("group"))) cats.put(sub.getString("group"), new JSONArray());
                    cats.getJSONArray(sub.getString("group")).put(new JSONObject().put("id", sub.getString("id"))
                            .put("title", sub.getString("title") + "/" + c.getString("title")));
                }
            }
            for (int i = 0; i < provinces.length(); i++)
                cities.put(provinces.getJSONObject(i).getString("name"), provinces.getJSONObject(i).getJSONArray("cities"));
            JSONObject d = new JSONObject().put("categories", cats).put("cities", cities);
            if (r.p("adsid").isEmpty()) return ok(d);
            JSONObject u = r.user(), ad = s.find("ads", "id", r.p("adsid"));
            if (u == null) return StubServer.notLoggedIn();
            if (ad == null || !ad.optString("user_id").equals(u.optString("id"))) return reply("0", "آگهی پیدا نشد", "");
            JSONObject details = new JSONObject(ad.toString()), province = s.find("provinces", "id", ad.optString("province_id"));
            JSONObject city = s.city(ad);
            JSONObject[] sub = sub(s, ad.optString("subcat_id"));
            details.put("province", province == null ? "" : province.getString("name"))
                    .put("city", city == null ? "" : city.getString("name")).put("group", sub == null ? "" : sub[1].optString("group"));
            return ok(d.put("Details", details));
        });
        s.register("apiinput/FormInnerSubCat", r -> {
            // the type choices of a sub-category, or "" for free text when it has none
            JSONObject[] sub = sub(s, r.p("subcat"));
            if (sub == null) return reply("0", "دسته بندی پیدا نشد", "");
            return ok(sub[1].has("inner") ? sub[1].getJSONArray("inner") : "");
        });
        s.register("apiinput/InputForm", r -> {
            JSONObject u = r.user();
            if (u == null) return StubServer.notLoggedIn();
            JSONObject ad = r.p("adsid").isEmpty() ? new JSONObject().put("id", s.nextId("ads")).put("user_id", u.getString("id"))
                    .put("ad_status", "0").put("is_urgent", "0").put("special", "0").put("price", "0").put("ad_confirmed_at", "").put("views", "0")
                    .put("likes", new JSONArray()).put("favs", new JSONArray()).put("images", new JSONArray()).put("avatar", "")
                    .put("subcat_id", "0") : s.find("ads", "id", r.p("adsid"));
            if (ad == null || !ad.optString("user_id").equals(u.optString("id"))) return reply("0", "آگهی پیدا نشد", "");
            ad = new JSONObject(ad.toString());
            for (String k : r.params.keySet())
                if (!k.matches("method|userid|token|adsid|r|pic\\d|mobileNumber|province|city")) ad.put(k, r.p(k));
            if (r.params.containsKey("mobileNumber")) ad.put("mobile", r.p("mobileNumber"));
            if (r.params.containsKey("city")) {
                JSONObject province = s.find("provinces", "name", r.p("province"));
                JSONObject city = province == null ? null : find(province.getJSONArray("cities"), "name", r.p("city"));
                if (city == null) return reply("0", "شهر را انتخاب کنید", "");
                ad.put("province_id", province.getString("id")).put("city_id", city.getString("id"));
            }
            JSONObject[] sub = sub(s, ad.optString("subcat_id"));
            ad.put("cat_id", sub == null ? "0" : sub[0].getString("id"));
            // a normal ad is titled by its sub-category and breed, e.g. "گربه پرشین"
            if (!r.params.containsKey("ad_title") && r.params.containsKey("race"))
                ad.put("ad_title", (sub == null ? "" : sub[1].getString("title") + " ") + r.p("race"));
            if (r.params.containsKey("pic1") || r.p("adsid").isEmpty()) {
                JSONArray pics = new JSONArray();
                for (int i = 1; i <= 4; i++) if (!r.p("pic" + i).isEmpty()) pics.put(r.p("pic" + i));
                ad.put("images", pics);
            }
            if (!ad.optString("ad_type").matches("[0-3]")) return reply("0", "نوع آگهی معتبر نیست", "");
            if (ad.optString("mobile").length() != 11) return reply("0", "شماره همراه معتبر نیست", "");
            if (ad.optString("ad_title").trim().length() < 2 || !ad.has("city_id")) return reply("0", "فرم را کامل کنید", "");
            JSONArray ads = s.list("ads");
            int at = ads.length();
            for (int i = 0; i < ads.length(); i++) if (ads.getJSONObject(i).optString("id").equals(ad.getString("id"))) at = i;
            ads.put(at, ad);
            return ok(ad.getString("id"));
        });
    }

    /** The category and sub-category of this sub-category id, or null. */
    static JSONObject[] sub(StubServer s, String id) throws Exception {
        JSONArray all = s.list("categories");
        for (int i = 0; i < all.length(); i++) {
            JSONObject sub = find(all.getJSONObject(i).getJSONArray("subs"), "id", id);
            if (sub != null) return new JSONObject[]{all.getJSONObject(i), sub};
        }
        return null;
    }

    static JSONObject find(JSONArray a, String field, String value) {
        for (int i = 0; i < a.length(); i++)
            if (a.optJSONObject(i) != null && a.optJSONObject(i).optString(field).equals(value)) return a.optJSONObject(i);
        return null;
    }
}
