// The stub backend's shop item actions (apishowapp/ProductDetails, AddComment, AddRate, AddCart; apiuser/ManegeComment).
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Locale;

import static stubserver.StubServer.ok;
import static stubserver.StubServer.reply;

public class ShopActions {

    static void register(StubServer s) {
        s.register("apishowapp/ProductDetails", r -> {
            JSONObject p = s.find("products", "id", r.p("id"));
            if (p == null) return reply("0", "محصول پیدا نشد", "");
            JSONObject d = new JSONObject(p.toString());
            d.remove("rates");
            rate(p, d);
            JSONArray comments = new JSONArray(), all = s.list("comments");
            for (int i = 0; i < all.length(); i++)
                if (all.getJSONObject(i).optString("prd_id").equals(p.optString("id"))) comments.put(comment(s, all.getJSONObject(i)));
            return ok(new JSONObject().put("Details", d).put("Comments", comments));
        });
        s.register("apishowapp/AddComment", r -> {
            JSONObject u = r.user();
            if (u == null) return StubServer.notLoggedIn();
            if (s.find("products", "id", r.p("prdid")) == null) return reply("0", "محصول پیدا نشد", "");
            if (r.p("text").trim().isEmpty()) return reply("0", "متن نظر خالی است", "");
            JSONObject c = new JSONObject().put("id", s.nextId("comments")).put("prd_id", r.p("prdid"))
                    .put("user_id", u.optString("id")).put("text", r.p("text").trim()).put("created_at", StubServer.today());
            s.list("comments").put(c);
            return ok(comment(s, c));
        });
        s.register("apiuser/ManegeComment", r -> {
            JSONObject u = r.user();
            if (u == null) return StubServer.notLoggedIn();
            JSONArray all = s.list("comments");
            for (int i = 0; i < all.length(); i++) {
                JSONObject c = all.getJSONObject(i);
                if (c.optString("id").equals(r.p("cmtid")) && c.optString("user_id").equals(u.optString("id"))) {
                    all.remove(i);
                    return ok("");
                }
            }
            return reply("0", "نظر پیدا نشد", "");
        });
        s.register("apishowapp/AddRate", r -> {
            JSONObject u = r.user(), p = s.find("products", "id", r.p("prdid"));
            if (u == null) return StubServer.notLoggedIn();
            if (p == null) return reply("0", "محصول پیدا نشد", "");
            int rate = r.p("rate").matches("[1-5]") ? Integer.parseInt(r.p("rate")) : 0;
            if (rate == 0) return reply("0", "امتیاز باید بین ۱ تا ۵ باشد", "");
            if (!p.has("rates")) p.put("rates", new JSONArray());
            JSONArray rates = p.getJSONArray("rates");
            for (int i = rates.length() - 1; i >= 0; i--)
                if (rates.getJSONObject(i).optString("user_id").equals(u.optString("id"))) rates.remove(i);
            rates.put(new JSONObject().put("user_id", u.optString("id")).put("rate", rate));
            return ok(rate(p, new JSONObject()));
        });
        s.register("apishowapp/AddCart", r -> {
            JSONObject u = r.user();
            if (u == null) return StubServer.notLoggedIn();
            if (s.find("products", "id", r.p("prdid")) == null) return reply("0", "محصول پیدا نشد", "");
            JSONObject item = null;
            JSONArray cart = s.list("cart");
            for (int i = 0; i < cart.length(); i++) {
                JSONObject c = cart.getJSONObject(i);
                if (c.optString("user_id").equals(u.optString("id")) && c.optString("prd_id").equals(r.p("prdid"))) item = c;
            }
            if (item == null) cart.put(new JSONObject().put("user_id", u.optString("id")).put("prd_id", r.p("prdid")).put("count", "1"));
            else item.put("count", String.valueOf(item.optInt("count") + 1));
            return ok(new JSONObject().put("CountShoping", cartCount(s, u.optString("id"))));
        });
    }

    /** The number of items in the user's cart (the badge count). */
    public static int cartCount(StubServer s, String userId) {
        int n = 0;
        JSONArray cart = s.list("cart");
        for (int i = 0; i < cart.length(); i++)
            if (cart.optJSONObject(i).optString("user_id").equals(userId)) n += cart.optJSONObject(i).optInt("count");
        return n;
    }

    /** Puts the product's mean rate (prd_rate, "0" when unrated) and the number of its rates (count_user_rate) into out. */
    public static JSONObject rate(JSONObject product, JSONObject out) throws Exception {
        JSONArray rates = product.optJSONArray("rates");
        int n = rates == null ? 0 : rates.length(), sum = 0;
        for (int i = 0; i < n; i++) sum += rates.getJSONObject(i).optInt("rate");
        return out.put("prd_rate", n == 0 ? "0" : String.format(Locale.US, "%.1f", (float) sum / n)).put("count_user_rate", String.valueOf(n));
    }

    private static JSONObject comment(StubServer s, JSONObject c) throws Exception {
        JSONObject u = s.find("users", "id", c.optString("user_id"));
        return new JSONObject().put("id", c.optString("id")).put("user_id", c.optString("user_id"))
                .put("username", u == null ? "" : u.optString("fullname")).put("avatar", u == null ? "" : u.optString("avatar"))
                .put("created_at", c.optString("created_at")).put("text", c.optString("text"));
    }
}
