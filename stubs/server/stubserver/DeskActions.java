// The stub backend's my-desk, invoice, avatar, settings and near-me actions.
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static stubserver.StubServer.notLoggedIn;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.reply;

class DeskActions {
    static void register(StubServer s) {
        s.register("apiuser/MyDesk", r -> {
            JSONObject u = r.user();
            if (u == null) return notLoggedIn();
            String id = u.optString("id");
            JSONObject info = new JSONObject();
            for (String f : new String[]{"avatar", "st_seller", "fullname", "created_at", "mobile"}) info.put(f, u.optString(f));
            JSONArray ads = s.list("ads"), items = new JSONArray();
            for (int i = ads.length() - 1; i >= 0; i--) {
                JSONObject ad = ads.getJSONObject(i);
                JSONArray favs = ad.optJSONArray("favs");
                boolean fav = false;
                for (int j = 0; favs != null && j < favs.length(); j++) fav |= favs.optString(j).equals(id);
                if (r.p("type").equals("2") ? !fav : !ad.optString("user_id").equals(id)) continue;
                JSONObject province = s.find("provinces", "id", ad.optString("province_id"));
                JSONObject row = new JSONObject().put("state", province == null ? "" : province.optString("name"));
                for (String f : new String[]{"id", "ad_confirmed_at", "description", "avatar", "ad_title", "ad_type", "ad_status", "is_urgent"})
                    row.put(f, ad.optString(f));
                items.put(row.put("price", StubServer.price(ad)));
            }
            return ok(new JSONObject().put("info", info).put("items", items));
        });
        s.register("apiinput/DelFormAds", r -> {
            JSONObject u = r.user();
            if (u == null) return notLoggedIn();
            JSONArray ads = s.list("ads");
            for (int i = 0; i < ads.length(); i++) {
                JSONObject ad = ads.getJSONObject(i);
                if (ad.optString("id").equals(r.p("adsid")) && ad.optString("user_id").equals(u.optString("id"))) {
                    ads.remove(i);
                    return ok("");
                }
            }
            return reply("0", "آگهی پیدا نشد", "");
        });
        s.register("apiuser/ListPayment", r -> {
            JSONObject u = r.user();
            if (u == null) return notLoggedIn();
            JSONArray pays = s.list("payments"), out = new JSONArray();
            for (int i = pays.length() - 1; i >= 0; i--) {
                JSONObject p = pays.getJSONObject(i);
                if (!p.optString("user_id").equals(u.optString("id"))) continue;
                JSONObject row = new JSONObject();
                for (String f : new String[]{"id", "unique_pay_code", "pay_price", "title"}) row.put(f, p.optString(f));
                out.put(row);
            }
            return ok(out);
        });
        // with payid: the items of one of the user's payments; without: every sale of the user's products
        s.register("apiuser/PrdsPayment", r -> {
            JSONObject u = r.user();
            if (u == null) return notLoggedIn();
            String id = u.optString("id");
            JSONArray pays = s.list("payments"), out = new JSONArray();
            boolean found = false;
            for (int i = pays.length() - 1; i >= 0; i--) {
                JSONObject p = pays.getJSONObject(i);
                boolean mine = p.optString("id").equals(r.p("payid")) && p.optString("user_id").equals(id);
                found |= mine;
                if (!r.p("payid").isEmpty() && !mine) continue;
                JSONArray items = p.getJSONArray("items");
                for (int j = 0; j < items.length(); j++) {
                    JSONObject it = items.getJSONObject(j), prd = s.find("products", "id", it.optString("prd_id"));
                    if (prd == null || r.p("payid").isEmpty() && !prd.optString("seller_id").equals(id)) continue;
                    boolean delivered = it.optString("st_delivery").equals("1");
                    out.put(new JSONObject().put("id", it.optString("id")).put("prd_title", prd.optString("prd_title"))
                            .put("prd_cover", prd.optString("prd_cover")).put("order_count", it.optString("order_count"))
                            .put("prd_price_pay", it.optString("prd_price_pay")).put("st_delivery", it.optString("st_delivery"))
                            .put("delivery", delivered ? "تحویل شد" : "ارسال نشده"));
                }
            }
            return r.p("payid").isEmpty() || found ? ok(out) : reply("0", "فاکتور پیدا نشد", "");
        });
        s.register("apiuser/SetDelivery", r -> {
            JSONObject u = r.user();
            if (u == null) return notLoggedIn();
            JSONArray pays = s.list("payments");
            for (int i = 0; i < pays.length(); i++) {
                JSONArray items = pays.getJSONObject(i).getJSONArray("items");
                for (int j = 0; j < items.length(); j++) {
                    JSONObject it = items.getJSONObject(j), prd = s.find("products", "id", it.optString("prd_id"));
                    if (it.optString("id").equals(r.p("orderid")) && prd != null && prd.optString("seller_id").equals(u.optString("id"))) {
                        it.put("st_delivery", "1");
                        return ok("");
                    }
                }
            }
            return reply("0", "سفارش پیدا نشد", "");
        });
        // a multipart avatarfile replaces the avatar; avatardel (the current path) removes it
        s.register("business/apifunctions/apiupload.php", r -> {
            JSONObject u = r.user();
            if (u == null) return notLoggedIn();
            File f = r.files.get("avatarfile");
            if (f != null) {
                u.put("avatar", "./uploads/" + f.getName());
                return ok(u.optString("avatar"));
            }
            if (r.p("avatardel").isEmpty() || !r.p("avatardel").equals(u.optString("avatar"))) return reply("0", "تصویری برای حذف نیست", "");
            u.put("avatar", "");
            return ok("");
        });
        s.register("apiuser/ChangeName", r -> {
            JSONObject u = r.user();
            if (u == null) return notLoggedIn();
            if (r.p("name").trim().length() < 4) return reply("0", "نام باید حداقل ۴ حرف باشد", "");
            u.put("fullname", r.p("name").trim());
            return ok("");
        });
        s.register("apiuser/ChangePassword", r -> {
            JSONObject u = r.user();
            if (u == null) return notLoggedIn();
            if (!r.p("oldpassword").equals(u.optString("password"))) return reply("0", "رمز عبور فعلی اشتباه است", "");
            if (r.p("password").length() < 6) return reply("0", "رمز عبور باید حداقل ۶ حرف باشد", "");
            u.put("password", r.p("password"));
            return ok("");
        });
        // approved ads (not photos or videos) by the distance of their city from the point, nearest first
        s.register("apishowapp/NearMe", r -> {
            double lat = Double.parseDouble(r.p("maplat")), lon = Double.parseDouble(r.p("maplon"));
            JSONArray ads = s.list("ads");
            List<Object[]> near = new ArrayList<>();
            for (int i = 0; i < ads.length(); i++) {
                JSONObject ad = ads.getJSONObject(i), city = s.city(ad);
                String type = ad.optString("ad_type");
                if (!ad.optString("ad_status").equals("1") || type.equals("4") || type.equals("5") || city == null) continue;
                near.add(new Object[]{km(lat, lon, city.getDouble("maplat"), city.getDouble("maplon")), s.row(ad)});
            }
            near.sort((a, b) -> Double.compare((Double) a[0], (Double) b[0]));
            JSONArray out = new JSONArray();
            for (int i = 0; i < near.size() && i < 20; i++) out.put(near.get(i)[1]);
            return ok(out);
        });
    }

    /** Great-circle distance in kilometres. */
    static double km(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 6371 * 2 * Math.asin(Math.sqrt(a));
    }
}
