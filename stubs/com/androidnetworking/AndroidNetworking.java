// Stand-in for Fast Android Networking (com.androidnetworking): form-encoded posts and multipart uploads sent with
// HttpURLConnection on a background thread; the reply, upload progress and ANError come back on the main thread.
package com.androidnetworking;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.androidnetworking.interfaces.StringRequestListener;
import com.androidnetworking.interfaces.UploadProgressListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AndroidNetworking {
    private static final ExecutorService POOL = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "AndroidNetworking");
        t.setDaemon(true);
        return t;
    });

    public static Builder upload(String url) { return new Builder(url, true); }

    public static Builder post(String url) { return new Builder(url, false); }

    public static class Builder {
        private final String url;
        private final boolean multipart;
        private final Map<String, String> params = new LinkedHashMap<>();
        private final Map<String, File> files = new LinkedHashMap<>();

        Builder(String url, boolean multipart) { this.url = url; this.multipart = multipart; }

        public Builder addBodyParameter(Map<String, String> map) { params.putAll(map); return this; }

        public Builder addMultipartParameter(String key, String value) { params.put(key, value); return this; }

        public Builder addMultipartFile(String key, File file) { files.put(key, file); return this; }

        /** Tags serve to cancel requests and priorities to order them; neither is done here. */
        public Builder setTag(Object tag) { return this; }

        public Builder setPriority(Priority priority) { return this; }

        public Request build() { return new Request(this); }
    }

    public static class Request {
        private interface Reader { Runnable read(String text) throws JSONException; }
        private interface Failure { void onError(ANError e); }

        private final Builder b;
        private final Handler main = new Handler(Looper.getMainLooper());
        private UploadProgressListener progress;
        private long sent, total;

        Request(Builder b) { this.b = b; }

        public Request setUploadProgressListener(UploadProgressListener l) { progress = l; return this; }

        public void getAsJSONObject(final JSONObjectRequestListener l) {
            execute(text -> { JSONObject o = new JSONObject(text); return () -> l.onResponse(o); }, l::onError);
        }

        public void getAsString(final StringRequestListener l) {
            execute(text -> () -> l.onResponse(text), l::onError);
        }

        private void execute(final Reader reader, final Failure failure) {
            POOL.execute(() -> {
                Runnable done;
                try {
                    done = reader.read(exchange());
                } catch (ANError e) {
                    done = () -> failure.onError(e);
                } catch (IOException | JSONException | RuntimeException e) {
                    // Any IO, parse or runtime failure becomes an ANError whose message is the
                    // exception's text. The library instead sets an error detail such as
                    // connectionError or parseError.
                    ANError err = new ANError(e.toString(), e);
                    done = () -> failure.onError(err);
                }
                main.post(done);
            });
        }

        private String exchange() throws IOException, ANError {
            HttpURLConnection c = (HttpURLConnection) new URL(b.url).openConnection();
            try {
                c.setRequestMethod("POST");
                c.setDoOutput(true);
                if (b.multipart) writeMultipart(c); else writeForm(c);
                int code = c.getResponseCode();
                InputStream in = code >= 400 ? c.getErrorStream() : c.getInputStream();
                String text = in == null ? "" : read(in);
                // The status and body go only into the message here. The library's ANError exposes
                // them through getErrorCode and getErrorBody, which this stub's ANError does not
                // have.
                if (code >= 400) throw new ANError("HTTP " + code + " " + text, null);
                return text;
            } finally {
                c.disconnect();
            }
        }

        private void writeForm(HttpURLConnection c) throws IOException {
            StringBuilder s = new StringBuilder();
            for (Map.Entry<String, String> e : b.params.entrySet())
                s.append(s.length() == 0 ? "" : "&").append(URLEncoder.encode(e.getKey(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
            byte[] body = s.toString().getBytes("UTF-8");
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            c.setFixedLengthStreamingMode(body.length);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body);
            }
        }

        /** Text parts first, then the files; progress is reported as each piece leaves. */
        private void writeMultipart(HttpURLConnection c) throws IOException {
            String boundary = "AndroidNetworking" + System.nanoTime();
            ByteArrayOutputStream texts = new ByteArrayOutputStream();
            for (Map.Entry<String, String> e : b.params.entrySet())
                texts.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey() + "\"\r\n\r\n"
                        + e.getValue() + "\r\n").getBytes("UTF-8"));
            Map<byte[], File> parts = new LinkedHashMap<>();
            for (Map.Entry<String, File> e : b.files.entrySet()) {
                String name = e.getValue().getName(), type = URLConnection.guessContentTypeFromName(name);
                parts.put(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey() + "\"; filename=\""
                        + name + "\"\r\nContent-Type: " + (type == null ? "application/octet-stream" : type) + "\r\n\r\n")
                        .getBytes("UTF-8"), e.getValue());
            }
            byte[] end = ("--" + boundary + "--\r\n").getBytes("UTF-8");
            total = texts.size() + end.length;
            for (Map.Entry<byte[], File> p : parts.entrySet()) total += p.getKey().length + p.getValue().length() + 2;
            c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            c.setFixedLengthStreamingMode(total);
            try (OutputStream out = c.getOutputStream()) {
                send(out, texts.toByteArray(), texts.size());
                byte[] buf = new byte[8192];
                for (Map.Entry<byte[], File> p : parts.entrySet()) {
                    send(out, p.getKey(), p.getKey().length);
                    try (InputStream in = new FileInputStream(p.getValue())) {
                        for (int n; (n = in.read(buf)) > 0; ) send(out, buf, n);
                    }
                    send(out, "\r\n".getBytes("UTF-8"), 2);
                }
                send(out, end, end.length);
            }
        }

        private void send(OutputStream out, byte[] bytes, int n) throws IOException {
            out.write(bytes, 0, n);
            sent += n;
            final long s = sent, t = total;
            if (progress != null) main.post(() -> progress.onProgress(s, t));
        }

        private static String read(InputStream in) throws IOException {
            try (InputStream i = in) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                for (int n; (n = i.read(buf)) > 0; ) bytes.write(buf, 0, n);
                return bytes.toString("UTF-8");
            }
        }
    }
}
