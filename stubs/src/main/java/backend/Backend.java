// Stands in for the app's backend (config/ApiUrls.baseUrl(), www.app-backend.example/index.php/):
// a loopback-only HTTP server; state in memory, content from backend/data.json beside this class.
// Replies use the envelope {"code": 1 = success, "message", "data"} that model2 ServerResult parses.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.imageio.ImageIO;

public class Backend {
    interface Route { Object run(Map<String, String> p) throws Exception; }

    static class Fail extends RuntimeException { Fail(String m) { super(m); } }

    /** A reply sent as is, not wrapped in the envelope (web pages, the payment notify answer). */
    static class Text { final String type, body; Text(String t, String b) { type = t; body = b; } }

    static class User {
        String uid, username, password, nickname;
        int coin, score;
        long vipUntil;
        final Set<String> bought = new HashSet<>();
        final LinkedList<String> collected = new LinkedList<>();
        final Map<String, Integer> tasks = new HashMap<>();
    }

    static class Token { User user; long expires; }

    public static final int TOKEN_LIFE = 7200;
    static final Map<String, Route> routes = new HashMap<>();
    static final JsonObject data = JsonParser.parseReader(new InputStreamReader(
            Backend.class.getResourceAsStream("data.json"), StandardCharsets.UTF_8)).getAsJsonObject();
    static HttpServer server;
    static String base;
    static Map<String, User> users;
    static Map<String, Token> tokens;
    static Map<String, JsonObject> orders;
    static Map<String, Integer> hits;
    static int seq;

    /** Starts on 127.0.0.1 (port 0 = any free port) with empty state; returns the base URL for ptedu.server. */
    public static synchronized String start(int port) throws IOException {
        users = new HashMap<>(); tokens = new HashMap<>(); orders = new HashMap<>(); hits = new HashMap<>(); seq = 10000;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", Backend::handle);
        server.start();
        return base = "http://127.0.0.1:" + server.getAddress().getPort() + "/index.php/";
    }

    public static synchronized void stop() {
        if (server != null) server.stop(0);
        server = null;
    }

    public static void setReview(boolean on) { data.getAsJsonObject("config").addProperty("is_review", on ? "1" : "0"); }

    public static void setShowAd(boolean on) { data.getAsJsonObject("config").addProperty("is_show_ad", on ? "1" : "0"); }

    static void handle(HttpExchange x) throws IOException {
        String path = x.getRequestURI().getPath().replaceAll("/+", "/").replaceFirst("^/(index\\.php/)?", "");
        Map<String, String> p = new HashMap<>();
        parse(x.getRequestURI().getRawQuery(), p);
        p.remove("password"); // credentials are taken from the POST form only, never from the URL
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        InputStream in = x.getRequestBody();
        for (int b; (b = in.read()) != -1; ) body.write(b);
        parse(new String(body.toByteArray(), StandardCharsets.UTF_8), p);
        if (path.startsWith("img/")) { image(x, path); return; }
        Route route = routes.get(path);
        JsonObject env = new JsonObject();
        String type = "application/json; charset=utf-8", out;
        try {
            if (route == null) throw new Fail("接口不存在: " + path);
            Object r = route.run(p);
            env.addProperty("code", 1);
            env.addProperty("message", r instanceof String ? (String) r : "请求成功");
            env.add("data", r instanceof JsonElement ? (JsonElement) r : new JsonPrimitive(""));
            out = new Gson().toJson(env);
            if (r instanceof Text) { type = ((Text) r).type; out = ((Text) r).body; }
        } catch (Exception e) {
            env.addProperty("code", 0);
            env.addProperty("message", e instanceof Fail ? e.getMessage() : "服务器错误: " + e);
            env.addProperty("data", "");
            out = new Gson().toJson(env);
        }
        byte[] bytes = out.replace("https://img.example/", base + "img/").getBytes(StandardCharsets.UTF_8);
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(route == null ? 404 : 200, bytes.length);
        try (OutputStream os = x.getResponseBody()) { os.write(bytes); }
    }

    /** The pictures of data.json: a plain placeholder, one colour per name. */
    static void image(HttpExchange x, String path) throws IOException {
        BufferedImage img = new BufferedImage(320, 180, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.getHSBColor((path.hashCode() & 0xff) / 255f, 0.45f, 0.85f));
        g.fillRect(0, 0, 320, 180);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(img, "png", png);
        x.getResponseHeaders().set("Content-Type", "image/png");
        x.sendResponseHeaders(200, png.size());
        try (OutputStream os = x.getResponseBody()) { png.writeTo(os); }
    }

    static void parse(String s, Map<String, String> p) throws IOException {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) p.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
    }

    /** For tests: seconds the server's clock is set ahead of (or, negative, behind) the real one. */
    public static long clock;

    static long now() { return System.currentTimeMillis() / 1000 + clock; }

    static String str(JsonObject o, String k) { return o.has(k) ? o.get(k).getAsString() : null; }

    static int num(JsonObject o, String k) { return o.has(k) ? o.get(k).getAsInt() : 0; }

    static int num(Map<String, String> p, String k, int d) { return p.containsKey(k) ? Integer.parseInt(p.get(k)) : d; }

    static JsonObject find(String list, String key, String value) {
        for (JsonElement e : data.getAsJsonArray(list)) if (e.getAsJsonObject().get(key).getAsString().equals(value)) return e.getAsJsonObject();
        return null;
    }

    static JsonObject post(String id) {
        JsonObject post = find("posts", "id", id);
        if (post == null) throw new Fail("内容不存在");
        return post;
    }

    /** The user of a valid token; the token URLs fail without one. */
    static User user(Map<String, String> p) {
        Token t = tokens.get(p.get("token"));
        if (t == null || t.expires + TOKEN_LIFE <= now()) throw new Fail("登录已过期，请重新登录");
        return t.user;
    }

    static JsonObject issue(User u) {
        Token t = new Token();
        t.user = u;
        t.expires = now();
        String id = UUID.randomUUID().toString().replace("-", "");
        tokens.put(id, t);
        JsonObject o = new JsonObject();
        o.addProperty("access_token", id);
        o.addProperty("expires", t.expires);
        o.addProperty("expires_in", TOKEN_LIFE);
        return o;
    }

    static JsonObject userInfo(User u) {
        JsonObject o = new JsonObject();
        o.addProperty("uid", u.uid);
        o.addProperty("user_nickname", u.nickname);
        o.addProperty("avatar", str(data, "avatar"));
        o.addProperty("coin", u.coin);
        o.addProperty("score", u.score);
        o.addProperty("vip", u.vipUntil > now());
        o.addProperty("vip_datetime", u.vipUntil > now() ? new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(u.vipUntil * 1000)) : "");
        return o;
    }

    /** The unlock price of a lesson or resource (extend.price), or null when it has none. */
    static Integer price(JsonObject post) {
        JsonObject ext = post.has("extend") ? post.getAsJsonObject("extend") : null;
        return ext != null && ext.has("price") ? num(ext, "price") : null;
    }

    /** A post as the user sees it: hits, collected, and for priced lessons/resources the bought state. */
    static JsonObject view(JsonObject post, User u) {
        JsonObject o = post.deepCopy();
        String id = str(o, "id");
        o.addProperty("post_hits", num(o, "post_hits") + hits.getOrDefault(id, 0));
        o.addProperty("collected", u != null && u.collected.contains(id));
        o.add("author", data.get("author"));
        Integer price = price(o);
        if (price != null) {
            boolean locked = price > 0 && (u == null || !u.bought.contains(id));
            o.addProperty("is_need_buy", locked);
            // links (files, videos) are withheld until bought; in review mode resources are free to download
            if (locked && !(num(o, "post_type") == 3 && "1".equals(str(data.getAsJsonObject("config"), "is_review")))) o.getAsJsonObject("extend").remove("download_url");
            if (locked && o.has("sessions")) {
                for (JsonElement s : o.getAsJsonArray("sessions"))
                    for (JsonElement v : s.getAsJsonObject().getAsJsonArray("items")) v.getAsJsonObject().addProperty("video_url", "");
            }
        }
        return o;
    }

    /** Posts in any of the comma-separated categories, of the given type (-1 = all). */
    static List<JsonObject> posts(String cates, int type) {
        List<String> cs = Arrays.asList(cates.split(","));
        List<JsonObject> r = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("posts")) {
            JsonObject post = e.getAsJsonObject();
            boolean in = false;
            for (JsonElement c : post.getAsJsonArray("categories")) in |= cs.contains(c.getAsString());
            if (in && (type == -1 || num(post, "post_type") == type)) r.add(post);
        }
        return r;
    }

    static JsonArray views(List<JsonObject> l, int from, int count, User u) {
        JsonArray a = new JsonArray();
        for (int i = Math.max(from, 0); i < from + count && i < l.size(); i++) a.add(view(l.get(i), u));
        return a;
    }

    static JsonArray page(List<JsonObject> l, Map<String, String> p, User u) {
        int size = num(p, "pageSize", 10);
        return views(l, (num(p, "page", 1) - 1) * size, size, u);
    }

    static JsonObject detail(Map<String, String> p) {
        User u = p.containsKey("token") ? user(p) : null;
        JsonObject post = post(p.get("id"));
        List<JsonObject> same = posts(str(post, "category_id"), -1);
        same.remove(post);
        JsonObject o = view(post, u);
        o.add("recommends", views(same, 0, 4, u));
        return o;
    }

    static String exchange(Map<String, String> p, String list) {
        User u = user(p);
        JsonObject m = find(list, "action", p.get("action"));
        if (m == null) throw new Fail("兑换项目不存在");
        if (u.coin < num(m, "coin")) throw new Fail("金币不足，请先充值");
        u.coin -= num(m, "coin");
        if (m.has("days")) u.vipUntil = Math.max(u.vipUntil, now()) + num(m, "days") * 86400L;
        u.score += num(m, "score");
        return "兑换成功";
    }

    static String taskKey(JsonObject t) {
        return str(t, "action") + ("1".equals(str(t, "ct")) ? "@" + new SimpleDateFormat("yyyy-MM-dd").format(new Date()) : "");
    }

    static Text html(String title, String html) {
        return new Text("text/html; charset=utf-8", "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title + "</h1>" + html + "</body></html>");
    }

    static {
        routes.put("plugin/app_config/api/getConfig", p -> data.get("config"));

        // account
        routes.put("api/user/exist", p -> {
            JsonObject o = new JsonObject();
            o.addProperty("exist", users.containsKey(p.get("username")) ? 1 : 0);
            return o;
        });
        routes.put("api/user/register", p -> {
            String name = p.get("username"), pass = p.get("password");
            if (name == null || name.isEmpty() || pass == null || pass.isEmpty()) throw new Fail("请填写账号和密码");
            if (users.containsKey(name)) throw new Fail("该账号已经注册");
            User u = new User();
            u.uid = String.valueOf(++seq);
            u.username = name;
            u.password = pass;
            u.nickname = p.get("nickname") != null ? p.get("nickname") : name;
            users.put(name, u);
            return "注册成功";
        });
        routes.put("api/user/auth", p -> {
            User u = users.get(p.get("username"));
            if (u == null || !u.password.equals(p.get("password"))) throw new Fail("账号或密码错误");
            JsonObject o = new JsonObject();
            o.add("userinfo", userInfo(u));
            o.add("authinfo", issue(u));
            return o;
        });
        routes.put("api/user/validToken", p -> { user(p); return "token有效"; });
        routes.put("api/user/refreshToken", p -> {
            Token t = tokens.remove(p.get("token"));
            // a token is refreshed up to one more lifetime after it expires
            if (t == null || t.expires + 2 * TOKEN_LIFE <= now()) throw new Fail("账号已经过期，请重新登录！");
            return issue(t.user);
        });
        routes.put("api/user/getUserInfo", p -> userInfo(user(p)));
        routes.put("api/user/delete", p -> {
            User u = user(p);
            if (!u.username.equals(p.get("username")) || !u.password.equals(p.get("password"))) throw new Fail("账号或密码错误");
            users.remove(u.username);
            tokens.values().removeIf(t -> t.user == u);
            return "账号已注销";
        });

        // wallet: recharge orders are paid only through the notify path
        routes.put("api/wallet/coinRechargeType", p -> data.get("recharge"));
        routes.put("api/wallet/createcoinorder", p -> {
            User u = user(p);
            JsonObject r = find("recharge", "action", p.get("action"));
            if (r == null) throw new Fail("充值项目不存在");
            JsonObject o = new JsonObject();
            o.addProperty("orderid", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + (++seq));
            o.addProperty("title", "充值" + str(r, "name"));
            o.add("price", r.get("price"));
            o.add("coin", r.get("coin"));
            o.addProperty("uid", u.uid);
            o.addProperty("paid", false);
            orders.put(str(o, "orderid"), o);
            return o;
        });
        routes.put("api/wallet/getorder", p -> {
            JsonObject o = orders.get(p.get("orderid"));
            if (o == null) throw new Fail("订单不存在");
            return o;
        });
        routes.put("api/wallet/unfiedCoinOrder", p -> {
            JsonObject o = orders.get(p.get("orderid"));
            if (o == null || o.get("paid").getAsBoolean()) throw new Fail("订单不存在或已支付");
            return new JsonPrimitive("out_trade_no=" + str(o, "orderid") + "&total_amount=" + str(o, "price") + "&subject=" + str(o, "title")
                    + "&notify_url=" + base + "api/wallet/notifyAlipayCoinOrder");
        });
        routes.put("api/wallet/notifyAlipayCoinOrder", p -> {
            JsonObject o = orders.get(p.get("out_trade_no"));
            if (o == null || !Arrays.asList("TRADE_SUCCESS", "TRADE_FINISHED").contains(p.get("trade_status"))) return new Text("text/plain", "fail");
            if (!o.get("paid").getAsBoolean()) {
                o.addProperty("paid", true);
                for (User u : users.values()) if (u.uid.equals(str(o, "uid"))) u.coin += num(o, "coin");
            }
            return new Text("text/plain", "success");
        });
        routes.put("api/wallet/coinConsume", p -> data.get("vip"));
        routes.put("api/wallet/coinChange", p -> data.get("download"));
        routes.put("api/wallet/changeVip", p -> exchange(p, "vip"));
        routes.put("api/wallet/changeDownloadCoin", p -> exchange(p, "download"));
        routes.put("api/wallet/buy", p -> {
            User u = user(p);
            JsonObject post = post(p.get("post_id"));
            String id = str(post, "id");
            Integer price = price(post);
            if (price == null) throw new Fail("该内容无需购买");
            if (price == 0 || u.bought.contains(id)) return "已购买";
            // VIP users pay the VIP price where there is one
            JsonObject ext = post.getAsJsonObject("extend");
            int cost = u.vipUntil > now() ? num(ext, "vip_price") : price;
            if (u.score < cost) throw new Fail("资源币不足，请先兑换资源币");
            u.score -= cost;
            u.bought.add(id);
            return "购买成功";
        });

        // tasks: ct 1 daily (counted per day), ct 3 new-user (counted once)
        routes.put("api/task/all", p -> {
            User u = user(p);
            JsonArray a = new JsonArray();
            for (JsonElement e : data.getAsJsonArray("tasks")) {
                JsonObject t = e.getAsJsonObject().deepCopy();
                if (!str(t, "ct").equals(p.get("ct"))) continue;
                int n = u.tasks.getOrDefault(taskKey(t), 0);
                t.addProperty("complete", n);
                t.addProperty("finish", n >= num(t, "reward_number"));
                a.add(t);
            }
            return a;
        });
        routes.put("api/task/dothis", p -> {
            User u = user(p);
            JsonObject t = find("tasks", "action", p.get("action"));
            if (t == null) throw new Fail("任务不存在");
            int n = u.tasks.getOrDefault(taskKey(t), 0);
            if (n >= num(t, "reward_number")) throw new Fail("任务已完成");
            u.tasks.put(taskKey(t), n + 1);
            u.coin += num(t, "coin");
            return "任务完成，" + num(t, "coin") + "金币奉上！";
        });

        // collections
        routes.put("api/collection/add", p -> {
            User u = user(p);
            String id = str(post(p.get("post_id")), "id");
            u.collected.remove(id);
            u.collected.addFirst(id);
            return "收藏成功";
        });
        routes.put("api/collection/remove", p -> { user(p).collected.remove(p.get("post_id")); return "已取消收藏"; });
        routes.put("api/collection/exist", p -> {
            JsonObject o = new JsonObject();
            o.addProperty("exist", user(p).collected.contains(p.get("post_id")) ? 1 : 0);
            return o;
        });
        routes.put("api/collection/get", p -> {
            User u = user(p);
            List<JsonObject> l = new ArrayList<>();
            for (String id : u.collected) l.add(post(id));
            JsonArray a = new JsonArray();
            for (JsonElement e : page(l, p, u)) {
                JsonObject o = new JsonObject();
                o.add("post", e);
                a.add(o);
            }
            return a;
        });

        // content
        routes.put("api/article/categorys", p -> {
            JsonArray a = new JsonArray();
            for (JsonElement c : data.getAsJsonArray("categories")) if (str(c.getAsJsonObject(), "pid").equals(p.get("pid"))) a.add(c);
            return a;
        });
        routes.put("api/article/getlist", p -> page(posts(p.get("cates"), num(p, "type", -1)), p, null));
        routes.put("api/article/app_home_list", p -> page(posts(p.get("cates"), -1), p, null));
        routes.put("api/article/app_home_recommend", p -> views(posts(p.get("cates"), num(p, "type", -1)), 0, num(p, "limit", 4), null));
        routes.put("api/article/jiqiao", p -> views(posts(p.get("cates"), -1), 0, Integer.MAX_VALUE, null));
        routes.put("api/article/detail", Backend::detail);
        routes.put("api/lesson/detail", Backend::detail);
        routes.put("api/article/addhit", p -> {
            hits.merge(str(post(p.get("id")), "id"), 1, Integer::sum);
            return "已记录";
        });
        routes.put("api/slide/items", p -> data.getAsJsonObject("slides").has(p.get("id")) ? data.getAsJsonObject("slides").get(p.get("id")) : new JsonArray());

        // web pages (share links, in-app browser)
        for (String name : new String[]{"art_detail", "file_detail", "les_detail"}) {
            routes.put("portal/page/" + name, p -> { JsonObject post = post(p.get("id")); return html(str(post, "post_title"), str(post, "post_content")); });
        }
        routes.put("portal/page/share_app", p -> html(str(data, "share_text"), "<p>邀请码 " + p.get("uid") + "</p>"));
    }
}
