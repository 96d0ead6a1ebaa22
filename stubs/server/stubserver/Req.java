// One request to the stub server: the action, the form or multipart fields and the uploaded files.
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Req {
    public final String action;
    public final Map<String, String> params = new HashMap<>();
    /** Uploaded files by field name, saved under target/uploads/. */
    public final Map<String, File> files = new HashMap<>();
    public final StubServer server;

    Req(StubServer server, HttpExchange ex) throws IOException {
        this.server = server;
        form(ex.getRequestURI().getRawQuery());
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(type == null ? "" : type);
        if (type != null && type.startsWith("multipart/") && b.find()) {
            multipart(body, b.group(1));
        } else {
            form(new String(body, StandardCharsets.UTF_8));
        }
        String path = ex.getRequestURI().getPath();
        action = path.length() > 1 ? path.substring(1) : p("r");
    }

    /** The parameter, or "" when it was not sent. */
    public String p(String name) {
        String v = params.get(name);
        return v == null ? "" : v;
    }

    /** The user whose id and token the request carries (CallAPI adds them as userid and token), or null. */
    public JSONObject user() {
        JSONObject u = server.find("users", "id", p("userid"));
        return u != null && !p("token").isEmpty() && p("token").equals(u.optString("token")) ? u : null;
    }

    private void form(String text) throws IOException {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (pair.isEmpty()) continue;
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    private void multipart(byte[] body, String boundary) throws IOException {
        String s = new String(body, StandardCharsets.ISO_8859_1), sep = "--" + boundary;
        int pos = s.indexOf(sep);
        while (pos >= 0 && !s.startsWith("--", pos + sep.length())) {
            int start = s.indexOf("\r\n", pos) + 2, next = s.indexOf("\r\n" + sep, start);
            if (next < 0) break;
            int h = s.indexOf("\r\n\r\n", start);
            String head = utf8(s.substring(start, h)), content = s.substring(h + 4, next);
            String name = attr(head, "name"), file = attr(head, "filename");
            if (file != null) {
                File dir = new File("target/uploads");
                dir.mkdirs();
                File f = new File(dir, System.nanoTime() + "-" + file.replaceAll("[^A-Za-z0-9._-]", "_"));
                Files.write(f.toPath(), content.getBytes(StandardCharsets.ISO_8859_1));
                files.put(name, f);
            } else if (name != null) {
                params.put(name, utf8(content));
            }
            pos = next + 2;
        }
    }

    private static String attr(String head, String key) {
        Matcher m = Pattern.compile("[;\\s]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static String utf8(String latin1) {
        return new String(latin1.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
