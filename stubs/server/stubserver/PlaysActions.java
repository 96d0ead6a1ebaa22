// The stub backend's showcase actions (apishowapp/VideoDetails, AddLike; apiinput/FormMedia, InputFormMedia);
// AddFav is in DetailActions, the uploader in UploadActions.
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.List;

import static stubserver.ListActions.items;
import static stubserver.ListActions.pick;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.reply;

class PlaysActions {

    static void register(StubServer s) {
        s.register("apishowapp/VideoDetails", r -> {
            JSONObject u = r.user(), ad = media(s, r.p("id"));
            String me = u == null ? "" : u.optString("id");
            // an item not yet published is shown to its owner only
            if (ad == null || !ad.optString("ad_status").equals("1") && !me.equals(ad.optString("user_id")))
                return reply("0", "نمایشی پیدا نشد", "");
            JSONObject d = pick(ad, "id", "ad_status", "ad_type", "avatar", "ad_title", "description", "views", "ad_link", "tags_id")
                    .put("user_fav", has(ad.optJSONArray("favs"), me) ? "1" : "0")
                    .put("user_like", has(ad.optJSONArray("likes"), me) ? "1" : "0")
                    .put("COUNT_like", likes(ad).length());
            JSONArray specials = new JSONArray(), similar = new JSONArray();
            List<String> tags = Arrays.asList(ad.optString("tags_id").split(","));
            for (JSONObject o : items(s, "ads")) {
                if (o == ad || !o.optString("ad_status").equals("1") || !o.optString("ad_type").matches("[45]")) continue;
                JSONObject row = pick(o, "id", "avatar", "ad_title", "ad_confirmed_at", "views", "ad_type");
                if (o.optString("special").equals("1")) specials.put(row);
                for (String t : o.optString("tags_id").split(","))
                    if (tags.contains(t)) {
                        similar.put(row);
                        break;
                    }
            }
            return ok(new JSONObject().put("Details", d).put("SpecialsVideo", specials).put("Similar", similar));
        });
        s.register("apishowapp/AddLike", r -> {
            JSONObject u = r.user(), ad = media(s, r.p("adsid"));
            if (u == null) return StubServer.notLoggedIn();
            if (ad == null) return reply("0", "نمایشی پیدا نشد", "");
            JSONArray likes = likes(ad);
            int at = -1;
            for (int i = 0; i < likes.length(); i++) if (likes.optString(i).equals(u.optString("id"))) at = i;
            if (at < 0) likes.put(u.optString("id"));
            else likes.remove(at);
            return ok(new JSONObject().put("COUNT_like", likes.length()));
        });
        s.register("apiinput/FormMedia", r -> {
            JSONObject d = new JSONObject().put("alltag", s.list("tags"));
            if (r.p("adsid").isEmpty()) return ok(d);
            JSONObject u = r.user(), ad = media(s, r.p("adsid"));
            if (u == null) return StubServer.notLoggedIn();
            if (ad == null || !ad.optString("user_id").equals(u.optString("id"))) return reply("0", "نمایشی پیدا نشد", "");
            return ok(d.put("Details", pick(ad, "id", "ad_type", "avatar", "ad_title", "ad_link", "tags_id", "description")));
        });
        s.register("apiinput/InputFormMedia", r -> {
            JSONObject u = r.user(), ad = r.p("adsid").isEmpty() ? null : media(s, r.p("adsid"));
            if (u == null) return StubServer.notLoggedIn();
            String me = u.optString("id"), avatar = r.p("avatar"), type = r.p("ad_type");
            if (!r.p("adsid").isEmpty() && (ad == null || !ad.optString("user_id").equals(me))) return reply("0", "نمایشی پیدا نشد", "");
            // the file is one the user uploaded, or the item's own, and fits the type
            if (!UploadActions.uploadedBy(s, avatar, me) && (ad == null || !avatar.equals(ad.optString("avatar"))))
                return reply("0", "فایل نمایشی را انتخاب کنید", "");
            if (!(type.equals("4") && avatar.matches(".*\\.(jpe?g|png)") || type.equals("5") && avatar.endsWith(".mp4")))
                return reply("0", "فایل انتخاب شده با نوع نمایشی آن سازگاری ندارد", "");
            String[] tags = r.p("tagsid").split(",");
            for (String t : tags) if (s.find("tags", "id", t) == null) return reply("0", "تگ معتبر نیست", "");
            if (tags.length > 3 || r.p("ad_title").trim().length() < 2 || r.p("body").trim().length() < 2) return reply("0", "فرم را کامل کنید", "");
            if (ad == null) {
                ad = new JSONObject().put("id", s.nextId("ads")).put("user_id", me).put("mobile", u.optString("mobile")).put("is_urgent", "0")
                        .put("special", "0").put("cat_id", "0").put("subcat_id", "0").put("price", "0").put("ad_confirmed_at", "").put("views", "0")
                        .put("likes", new JSONArray()).put("favs", new JSONArray()).put("images", new JSONArray());
                s.list("ads").put(ad);
            }
            // a new or edited item waits for the admins' approval
            ad.put("ad_type", type).put("ad_status", "-1").put("ad_title", r.p("ad_title").trim()).put("description", r.p("body").trim())
                    .put("ad_link", r.p("ad_link").trim().isEmpty() ? "0" : r.p("ad_link").trim()).put("avatar", avatar).put("tags_id", r.p("tagsid"));
            return ok(new JSONObject().put("id", ad.optString("id")));
        });
    }

    /** The photo (4) or video (5) item with this id, or null. */
    static JSONObject media(StubServer s, String id) {
        JSONObject ad = s.find("ads", "id", id);
        return ad != null && ad.optString("ad_type").matches("[45]") ? ad : null;
    }

    private static JSONArray likes(JSONObject ad) throws Exception {
        if (!ad.has("likes")) ad.put("likes", new JSONArray());
        return ad.getJSONArray("likes");
    }

    private static boolean has(JSONArray a, String id) {
        for (int i = 0; a != null && i < a.length(); i++) if (a.optString(i).equals(id)) return true;
        return false;
    }
}
