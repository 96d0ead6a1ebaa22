// The stub backend's file uploader (business/apiuploader.php) for every posting screen: a multipart
// "fileupload" is kept under target/uploads and its path returned; "filedelete" removes an earlier upload of the user.
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;

import static stubserver.StubServer.ok;
import static stubserver.StubServer.reply;

class UploadActions {
    static final long MAX_BYTES = 50L << 20;

    static void register(StubServer s) {
        s.register("business/apiuploader.php", r -> {
            JSONObject u = r.user();
            if (u == null) return StubServer.notLoggedIn();
            boolean deleted = false;
            JSONArray uploads = s.list("uploads");
            for (int i = 0; i < uploads.length(); i++) {
                JSONObject o = uploads.getJSONObject(i);
                if (!r.p("filedelete").isEmpty() && o.optString("path").equals(r.p("filedelete")) && o.optString("user_id").equals(u.optString("id"))) {
                    new File("target/uploads", new File(o.optString("path")).getName()).delete();
                    uploads.remove(i);
                    deleted = true;
                    break;
                }
            }
            File f = r.files.get("fileupload");
            if (f == null) return deleted ? ok("") : reply("0", "فایلی ارسال نشده است", "");
            if (!f.getName().toLowerCase().matches(".*\\.(jpe?g|png|mp4)") || f.length() == 0 || f.length() > MAX_BYTES) {
                f.delete();
                return reply("0", "حجم یا فرمت فایل مجاز نیست", "");
            }
            String path = "./uploads/" + f.getName();
            uploads.put(new JSONObject().put("path", path).put("user_id", u.optString("id")));
            return ok(path);
        });
    }

    /** Whether this path is a file the user uploaded. */
    static boolean uploadedBy(StubServer s, String path, String userId) {
        JSONObject o = s.find("uploads", "path", path);
        return o != null && o.optString("user_id").equals(userId);
    }
}
