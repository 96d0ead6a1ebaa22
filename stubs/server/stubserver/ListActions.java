// The stub backend's list actions (apishowapp/HeadAll, AllCat, VideoPage, BlogPage, ShoppingPage).
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import static stubserver.StubServer.ok;
import static stubserver.StubServer.reply;

class ListActions {
    /** Rows per page; offset counts pages. */
    static final int PAGE = 5;

    static void register(StubServer s) {
        s.register("apishowapp/HeadAll", r -> {
            String cat = r.p("catid"), sub = r.p("subcatid"), city = r.p("sortcity"), inner = r.p("sortinner"), by = r.p("sortby");
            List<JSONObject> ads = new ArrayList<>();
            for (JSONObject ad : items(s, "ads")) {
                String type = ad.optString("ad_type"), price = ad.optString("price");
                boolean inCat = cat.equals("all") || ad.optString("cat_id").equals(cat)
                        || cat.equals("urgent") && ad.optString("is_urgent").equals("1")
                        || cat.equals("lost") && type.equals("1") || cat.equals("adopt") && type.equals("2") || cat.equals("zoo") && type.equals("3");
                if (!ad.optString("ad_status").equals("1") || !inCat || !any(sub) && !ad.optString("subcat_id").equals(sub)
                        || !has(r.p("stext"), ad, "ad_title", "description")
                        || !any(city) && !province(s, ad).optString("name").equals(city)
                        || !inner.isEmpty() && !inner.equals(ad.optString("product_type")) && !inner.equals(ad.optString("race"))
                        || by.equals("tavafoghi") && !price.equals("-100") || by.equals("moaveze") && !price.equals("-200"))
                    continue;
                ads.add(s.row(ad));
            }
            Comparator<JSONObject> order = by.equals("price") ? Comparator.comparingLong(a -> a.optLong("price"))
                    : Comparator.comparing(a -> a.optString("ad_confirmed_at"));
            ads.sort(r.p("sorttype").equals("asc") ? order : order.reversed());
            JSONArray city0 = new JSONArray().put(new JSONObject().put("id", "").put("name", "همه استان ها").put("maplat", "").put("maplon", ""));
            for (JSONObject p : items(s, "provinces"))
                city0.put(new JSONObject().put("id", p.optString("id")).put("name", p.optString("name")).put("maplat", p.optString("maplat")).put("maplon", p.optString("maplon")));
            JSONArray subs = new JSONArray(), inners = new JSONArray();
            for (JSONObject c : items(s, "categories")) {
                if (!c.optString("id").equals(cat) && cat.matches("[123]")) continue;
                for (int i = 0; i < c.getJSONArray("subs").length(); i++) {
                    JSONObject sc = c.getJSONArray("subs").getJSONObject(i);
                    subs.put(pick(sc, "id", "title", "avatar"));
                    if (sc.optString("id").equals(sub) && sc.has("inner")) inners = sc.getJSONArray("inner");
                }
            }
            return ok(new JSONObject().put("City", city0).put("SubCats", subs).put("innerSubCat", inners)
                    .put("Banner1", slot(s, "banners", "head")).put("Offers", slot(s, "offers", "head")).put("Lastads", page(ads, r)));
        });
        s.register("apishowapp/AllCat", r -> {
            JSONObject c = s.find("categories", "id", r.p("catid")), d = new JSONObject();
            if (c == null) return reply("0", "دسته بندی پیدا نشد", "");
            JSONArray subs = c.getJSONArray("subs");
            for (int i = 0; i < subs.length(); i++) {
                String group = subs.getJSONObject(i).optString("group");
                if (!d.has(group)) d.put(group, new JSONArray());
                d.getJSONArray(group).put(pick(subs.getJSONObject(i), "id", "avatar"));
            }
            return ok(d);
        });
        s.register("apishowapp/VideoPage", r -> {
            List<JSONObject> list = new ArrayList<>();
            JSONArray specials = new JSONArray();
            for (JSONObject ad : items(s, "ads")) {
                if (!ad.optString("ad_status").equals("1") || !ad.optString("ad_type").matches("[45]")) continue;
                JSONObject row = pick(ad, "id", "ad_title", "views", "ad_type", "ad_confirmed_at", "avatar");
                if (ad.optString("special").equals("1")) specials.put(row);
                if (tagged(ad, r.p("tagid")) && has(r.p("stext"), ad, "ad_title", "description")) list.add(row);
            }
            list.sort(Comparator.comparing((JSONObject a) -> a.optString("ad_confirmed_at")).reversed());
            return ok(new JSONObject().put("Banner1", slot(s, "banners", "videos")).put("Offers", slot(s, "offers", "videos"))
                    .put("SpecialsVideo", specials).put("alltag", tags(s)).put("Lastvideos", page(list, r)));
        });
        s.register("apishowapp/BlogPage", r -> {
            List<JSONObject> list = new ArrayList<>();
            JSONArray specials = new JSONArray();
            for (JSONObject a : items(s, "articles")) {
                if (a.optString("special").equals("1")) specials.put(pick(a, "id", "pic", "title", "views", "created_at"));
                if (tagged(a, r.p("tagid")) && has(r.p("stext"), a, "title", "Sample_Text", "body")) list.add(a);
            }
            list.sort(Comparator.comparing((JSONObject a) -> a.optString("created_at")).reversed());
            JSONArray last = new JSONArray(), rows = page(list, r);
            for (int i = 0; i < rows.length(); i++) last.put(pick(rows.getJSONObject(i), "id", "title", "Sample_Text", "views", "pic"));
            return ok(new JSONObject().put("Banner1", slot(s, "banners", "blog")).put("Offers", slot(s, "offers", "blog"))
                    .put("Specialsblog", specials).put("alltag", tags(s)).put("Lastblog", last));
        });
        s.register("apishowapp/ShoppingPage", r -> {
            // a request with no filters (the badge's) reads as the first unfiltered page
            String under = any(r.p("subcat")) ? any(r.p("groupid")) ? r.p("catid") : r.p("groupid") : r.p("subcat");
            List<JSONObject> list = new ArrayList<>(), best = new ArrayList<>();
            for (JSONObject p : items(s, "products")) {
                JSONObject row = ShopActions.rate(p, pick(p, "id", "prd_title", "price", "off_price", "prd_cover"));
                best.add(row);
                if (has(r.p("stext"), p, "prd_title", "description") && (any(under) || isUnder(s, p.optString("cat_id"), under))) list.add(row);
            }
            list.sort(Comparator.comparingLong((JSONObject p) -> p.optLong("id")).reversed());
            best.sort(Comparator.comparingInt((JSONObject p) -> s.find("products", "id", p.optString("id")).optInt("sold")).reversed());
            JSONObject u = r.user();
            return ok(new JSONObject().put("CountShoping", u == null ? 0 : ShopActions.cartCount(s, u.optString("id")))
                    .put("LastPrds", page(list, r)).put("Allcat", s.list("shop_categories")).put("Bestseller", new JSONArray(best.subList(0, Math.min(PAGE, best.size()))))
                    .put("Offers", slot(s, "offers", "store")).put("Banner1", slot(s, "banners", "store")));
        });
    }

    static List<JSONObject> items(StubServer s, String list) {
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; i < s.list(list).length(); i++) out.add(s.list(list).optJSONObject(i));
        return out;
    }

    /** "", "0" and a missing param all mean no filter. */
    static boolean any(String v) {
        return v.isEmpty() || v.equals("0");
    }

    static boolean has(String text, JSONObject o, String... fields) {
        for (String f : fields) if (o.optString(f).contains(text.trim())) return true;
        return false;
    }

    static boolean tagged(JSONObject o, String tag) {
        return any(tag) || Arrays.asList(o.optString("tags_id").split(",")).contains(tag);
    }

    static boolean isUnder(StubServer s, String catId, String ancestor) {
        for (JSONObject c = s.find("shop_categories", "id", catId); c != null; c = s.find("shop_categories", "id", c.optString("parent")))
            if (c.optString("id").equals(ancestor)) return true;
        return false;
    }

    static JSONObject pick(JSONObject o, String... fields) throws Exception {
        JSONObject out = new JSONObject();
        for (String f : fields) out.put(f, o.optString(f));
        return out;
    }

    static JSONObject province(StubServer s, JSONObject ad) {
        JSONObject p = s.find("provinces", "id", ad.optString("province_id"));
        return p == null ? new JSONObject() : p;
    }

    /** The page of rows the request's offset asks for. */
    static JSONArray page(List<JSONObject> rows, Req r) {
        int from = PAGE * (r.p("offset").matches("\\d+") ? Integer.parseInt(r.p("offset")) : 0);
        return new JSONArray(rows.subList(Math.min(from, rows.size()), Math.min(from + PAGE, rows.size())));
    }

    static JSONArray slot(StubServer s, String list, String slot) {
        JSONArray out = new JSONArray();
        for (JSONObject o : items(s, list)) if (o.optString("slot").equals(slot)) out.put(o);
        return out;
    }

    /** The tags, after the row the app overwrites with "all". */
    static JSONArray tags(StubServer s) throws Exception {
        JSONArray out = new JSONArray().put(new JSONObject().put("id", "0").put("caption", "همه"));
        for (JSONObject t : items(s, "tags")) out.put(t);
        return out;
    }
}
