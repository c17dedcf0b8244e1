// Stand-in for the m.query framework (not served by any registry), written from the app's calls:
// HTTP GET/POST/PUT over java.net.HttpURLConnection on a background thread; the listener is called
// on the main thread with the body text (onSuccess for 2xx, onFailure otherwise or on I/O error).
package m.query.manager;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class MQHttpRequestManager {

    public enum MQHttpRequestMethod { GET, POST, PUT }

    public interface MQHttpRequestListener {
        void onSuccess(MQHttpResult result);

        void onFailure(MQHttpResult result);
    }

    public static class MQHttpResult {
        final String result;

        MQHttpResult(String result) {
            this.result = result;
        }

        public String getResult() {
            return result;
        }
    }

    static final ExecutorService POOL = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "mq-http");
            t.setDaemon(true);
            return t;
        }
    });

    /** query entries go into the URL, form entries into a url-encoded body (POST/PUT). */
    public static void request(final MQHttpRequestMethod method, final String url, final Map<String, String> query,
                               final Map<String, String> form, final MQHttpRequestListener listener) {
        POOL.execute(new Runnable() {
            @Override
            public void run() {
                int code = 0;
                String body;
                try {
                    String full = query == null || query.isEmpty() ? url : url + (url.contains("?") ? "&" : "?") + encode(query);
                    HttpURLConnection c = (HttpURLConnection) new URL(ascii(full)).openConnection();
                    c.setConnectTimeout(15000);
                    c.setReadTimeout(30000);
                    c.setRequestMethod(method.name());
                    if (method != MQHttpRequestMethod.GET) {
                        byte[] data = (form == null ? "" : encode(form)).getBytes("UTF-8");
                        c.setDoOutput(true);
                        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                        try (OutputStream out = c.getOutputStream()) {
                            out.write(data);
                        }
                    }
                    code = c.getResponseCode();
                    body = read(code < 400 ? c.getInputStream() : c.getErrorStream());
                    c.disconnect();
                } catch (IOException | RuntimeException e) {
                    body = String.valueOf(e);
                }
                final boolean ok = code >= 200 && code < 300;
                final MQHttpResult result = new MQHttpResult(body);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (ok) {
                            listener.onSuccess(result);
                        } else {
                            listener.onFailure(result);
                        }
                    }
                });
            }
        });
    }

    static String encode(Map<String, String> map) throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : map.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            String value = e.getValue() == null ? "" : e.getValue();
            sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
        }
        return sb.toString();
    }

    /** percent-encodes what is not ASCII (or a space) in a URL, as UTF-8, as HTTP clients do. */
    static String ascii(String url) throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        for (byte b : url.getBytes("UTF-8")) {
            sb.append(b < 0 || b == ' ' ? String.format("%%%02X", b & 0xff) : String.valueOf((char) b));
        }
        return sb.toString();
    }

    static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = stream.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        }
    }
}
