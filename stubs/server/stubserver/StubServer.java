// Stands in for the app's backend, which cannot be had: an HTTP server on 127.0.0.1 whose replies
// are computed from stubs/server/data.json and from what the app sent before. It serves no picture
// files: a path under uploads/ or images/ (the pictures that data.json and the uploads name) gets 404.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class StubServer {
    public interface Action { JSONObject handle(Req req) throws Exception; }

    public final JSONObject data;
    private final Map<String, Action> actions = new HashMap<>();
    final Map<String, String> codes = new HashMap<>();
    private final HttpServer http;

    private StubServer() throws IOException, JSONException {
        data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/data.json")), StandardCharsets.UTF_8));
        // one line per area
        SignActions.register(this);
        DetailActions.register(this);
        HomeActions.register(this);
        DeskActions.register(this);
        ShopActions.register(this);
        PlaysActions.register(this);
        UploadActions.register(this);
        PostActions.register(this);
        ListActions.register(this);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::serve);
        http.start();
    }

    public static StubServer start() {
        try {
            return new StubServer();
        } catch (IOException | JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public String url() { return "http://127.0.0.1:" + http.getAddress().getPort() + "/"; }

    public void stop() { http.stop(0); }

    public void register(String action, Action a) { actions.put(action, a); }

    /** The code last sent by SMS to this mobile, or null. */
    public synchronized String lastCode(String mobile) { return codes.get(mobile); }

    private synchronized void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (path.startsWith("/uploads/") || path.startsWith("/images/")) {
            System.out.println("stub " + path.substring(1) + " -> 404");
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        JSONObject out;
        String action = "";
        try {
            Req req = new Req(this, ex);
            action = req.action;
            Action a = actions.get(action);
            out = a == null ? reply("0", "درخواست نامعتبر است: " + action, "") : a.handle(req);
        } catch (Exception e) {
            e.printStackTrace();
            out = reply("500", "خطای سرور: " + e, "");
        }
        System.out.println("stub " + action + " -> " + out.optJSONObject("Response").optString("status"));
        byte[] body = out.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    public static JSONObject reply(String status, String message, Object data) {
        try {
            return new JSONObject().put("Response", new JSONObject().put("status", status)
                    .put("message", message).put("data", data == null ? "" : data));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static JSONObject ok(Object data) { return reply("1", "", data); }

    public static JSONObject notLoggedIn() { return reply("404", "لطفا دوباره وارد حساب کاربری خود شوید", ""); }

    /** The list under this key of data (made empty if missing). */
    public JSONArray list(String name) {
        JSONArray a = data.optJSONArray(name);
        if (a == null) {
            a = new JSONArray();
            try {
                data.put(name, a);
            } catch (JSONException e) {
                throw new IllegalArgumentException(e);
            }
        }
        return a;
    }

    /** The first item of the list whose field equals value, or null. */
    public JSONObject find(String list, String field, String value) {
        JSONArray a = list(list);
        for (int i = 0; i < a.length(); i++) {
            JSONObject o = a.optJSONObject(i);
            if (o != null && o.optString(field).equals(value)) return o;
        }
        return null;
    }

    /** The city an ad names, from its province, or null. */
    public JSONObject city(JSONObject ad) {
        JSONObject province = find("provinces", "id", ad.optString("province_id"));
        JSONArray cities = province == null ? new JSONArray() : province.optJSONArray("cities");
        for (int i = 0; i < cities.length(); i++)
            if (cities.optJSONObject(i).optString("id").equals(ad.optString("city_id"))) return cities.optJSONObject(i);
        return null;
    }

    /** An ad as the app's ad lists read it, with its city as hometown. */
    public JSONObject row(JSONObject ad) throws JSONException {
        JSONObject city = city(ad), row = new JSONObject().put("hometown", city == null ? "" : city.optString("name"));
        for (String f : new String[]{"id", "ad_title", "description", "ad_type", "is_urgent", "ad_confirmed_at", "avatar"})
            row.put(f, ad.optString(f));
        return row.put("price", price(ad));
    }

    /** An ad's price as the lists show it: the words page two offers for the codes -100 and -200, the number otherwise. */
    public static String price(JSONObject ad) {
        String p = ad.optString("price");
        return p.equals("-100") ? "توافقی" : p.equals("-200") ? "معاوضه" : p;
    }

    public String nextId(String list) {
        JSONArray a = list(list);
        long max = 0;
        for (int i = 0; i < a.length(); i++) {
            JSONObject o = a.optJSONObject(i);
            if (o != null) max = Math.max(max, o.optLong("id", 0));
        }
        return String.valueOf(max + 1);
    }

    /** Today's solar (Shamsi) date, yyyy/MM/dd, as the dates in data.json. */
    public static String today() {
        Calendar c = Calendar.getInstance();
        int gy = c.get(Calendar.YEAR), gm = c.get(Calendar.MONTH) + 1, gd = c.get(Calendar.DAY_OF_MONTH);
        int[] before = {0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334};
        int gy2 = gm > 2 ? gy + 1 : gy;
        int days = 355666 + 365 * gy + (gy2 + 3) / 4 - (gy2 + 99) / 100 + (gy2 + 399) / 400 + gd + before[gm - 1];
        int jy = -1595 + 33 * (days / 12053);
        days %= 12053;
        jy += 4 * (days / 1461);
        days %= 1461;
        if (days > 365) {
            jy += (days - 1) / 365;
            days = (days - 1) % 365;
        }
        int jm = days < 186 ? 1 + days / 31 : 7 + (days - 186) / 30;
        int jd = 1 + (days < 186 ? days % 31 : (days - 186) % 30);
        return String.format(Locale.US, "%04d/%02d/%02d", jy, jm, jd);
    }
}
