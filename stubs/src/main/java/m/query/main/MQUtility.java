// Stand-in for the m.query framework (not served by any registry), written from the app's calls:
// the utility singleton behind $.util(): strings, dates, log, JSON (Gson honouring @Expose and
// @SerializedName; org.json), URLs, colours, file paths, the cache and delayed work.
package m.query.main;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.json.JSONObject;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import m.query.utils.StringUtils;

public class MQUtility {

    static final MQUtility INSTANCE = new MQUtility();

    /** The models mark every server field with @Expose; their other fields are local state. */
    static final Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

    public static MQUtility instance() {
        return INSTANCE;
    }

    final MQDate date = new MQDate();
    final MQLog log = new MQLog();
    final MQJson json = new MQJson();
    final MQUrl url = new MQUrl();
    final MQColor color = new MQColor();
    final MQFile file = new MQFile();
    final MQCache cache = new MQCache();

    public StringUtils str() {
        return StringUtils.instance();
    }

    public MQDate date() {
        return date;
    }

    public MQLog log() {
        return log;
    }

    public MQJson json() {
        return json;
    }

    public MQUrl url() {
        return url;
    }

    public MQColor color() {
        return color;
    }

    public MQFile file() {
        return file;
    }

    public MQCache cache() {
        return cache;
    }


    public static class MQDate {
        /** Unix time in seconds. */
        public long time() {
            return System.currentTimeMillis() / 1000;
        }

        public Calendar now() {
            return Calendar.getInstance();
        }
    }

    public static class MQLog {
        boolean enabled = true;

        public void enable(boolean on) {
            enabled = on;
        }

        public void debug(Class<?> tag, String message) {
            if (enabled) {
                android.util.Log.d(tag.getSimpleName(), String.valueOf(message));
            }
        }
    }

    public static class MQJson {
        /** null when the text is not a JSON object. */
        public JSONObject parse(String text) {
            try {
                return new JSONObject(text);
            } catch (Exception e) {
                return null;
            }
        }

        public <T> T parse(Class<T> type, String text) {
            return gson.fromJson(text, type);
        }

        /** Empty for blank text. */
        public <T> List<T> parseList(Class<T> type, String text) {
            List<T> list = new ArrayList<>();
            if (StringUtils.instance().isNotBlank(text)) {
                for (JsonElement item : new JsonParser().parse(text).getAsJsonArray()) {
                    list.add(gson.fromJson(item, type));
                }
            }
            return list;
        }
    }

    public static class MQUrl {
        /** The query parameters, decoded; empty when there are none. */
        public Map<String, String> params(String url) {
            Map<String, String> map = new LinkedHashMap<>();
            int q = url == null ? -1 : url.indexOf('?');
            if (q < 0) {
                return map;
            }
            int hash = url.indexOf('#', q);
            for (String pair : url.substring(q + 1, hash < 0 ? url.length() : hash).split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int eq = pair.indexOf('=');
                map.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
            return map;
        }

        static String decode(String s) {
            try {
                return URLDecoder.decode(s, "UTF-8");
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                return s;
            }
        }

        /** True for http(s) addresses, which the app opens itself. */
        public boolean vaild(String url) {
            return url != null && (url.startsWith("http://") || url.startsWith("https://"));
        }
    }

    public static class MQColor {
        /** "#rrggbb", "#aarrggbb" and the short "#rgb". */
        public int parse(String color) {
            if (color.length() == 4 && color.charAt(0) == '#') {
                color = "#" + color.charAt(1) + color.charAt(1) + color.charAt(2) + color.charAt(2)
                        + color.charAt(3) + color.charAt(3);
            }
            return android.graphics.Color.parseColor(color);
        }
    }

    public static class MQFile {
        /** The file-system path of a file: or content: Uri. */
        public String path(Context context, Uri uri) {
            if (!"file".equals(uri.getScheme())) {
                try (Cursor c = context.getContentResolver().query(uri, new String[]{"_data"}, null, null, null)) {
                    if (c != null && c.moveToFirst() && c.getString(0) != null) {
                        return c.getString(0);
                    }
                } catch (RuntimeException e) {
                    // not a media-store Uri: fall back to its path
                }
            }
            return uri.getPath();
        }
    }

    public static class MQCache {
        /** Size of the internal and external cache dirs (images, video), e.g. "1.25MB". */
        public String getTotalCacheSize(Context context) {
            double size = size(context.getCacheDir()) + size(context.getExternalCacheDir());
            String[] units = {"B", "KB", "MB", "GB"};
            int u = 0;
            while (size >= 1024 && u < units.length - 1) {
                size /= 1024;
                u++;
            }
            return u == 0 ? (long) size + "B" : String.format(Locale.US, "%.2f%s", size, units[u]);
        }

        public void clearAllCache(Context context) {
            clear(context.getCacheDir());
            clear(context.getExternalCacheDir());
        }

        static long size(File f) {
            if (f == null || !f.exists()) {
                return 0;
            }
            long total = f.isFile() ? f.length() : 0;
            File[] children = f.listFiles();
            if (children != null) {
                for (File child : children) {
                    total += size(child);
                }
            }
            return total;
        }

        static void clear(File dir) {
            File[] children = dir == null ? null : dir.listFiles();
            if (children != null) {
                for (File child : children) {
                    clear(child);
                    child.delete();
                }
            }
        }
    }
}
