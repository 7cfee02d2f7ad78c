// The project's replacement for the app's servers (the real ones cannot be had): one HTTP server on
// 127.0.0.1 that answers the app's requests from data/catalog.json.
package cn.zenrevik.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

import static cn.zenrevik.stubserver.Catalog.array;
import static cn.zenrevik.stubserver.Catalog.contains;
import static cn.zenrevik.stubserver.Catalog.kwList;
import static cn.zenrevik.stubserver.Catalog.list;
import static cn.zenrevik.stubserver.Catalog.obj;
import static cn.zenrevik.stubserver.Catalog.page;
import static cn.zenrevik.stubserver.Catalog.sorted;
import static cn.zenrevik.stubserver.Catalog.where;

/**
 * Routes every path the app builds (server.md §5, the app's UrlManagerUtils, params and parsers) to
 * an answer computed from the catalog. Every account is unpaid unless a test calls setPaid; sign-in
 * is a code kept per phone number (lastCodeFor) and calls that need a session are refused without one.
 */
public final class StubServer {
    private static final long TRIAL_MS = 30_000L;

    interface Route {
        Res handle(Req r) throws Exception;
    }

    static final class Req {
        final String method;
        final String path;
        final String rawQuery;
        final Map<String, String> q = new HashMap<>();
        final byte[] body;
        final String range;

        Req(HttpExchange ex) throws Exception {
            method = ex.getRequestMethod();
            path = ex.getRequestURI().getRawPath();
            rawQuery = ex.getRequestURI().getRawQuery();
            range = ex.getRequestHeaders().getFirst("Range");
            for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    q.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
            try (InputStream in = ex.getRequestBody()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
                body = out.toByteArray();
            }
        }

        String s(String key) {
            return q.getOrDefault(key, "");
        }

        long l(String key, long def) {
            try {
                return Long.parseLong(s(key).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }

        int i(String key, int def) {
            return (int) l(key, def);
        }
    }

    static final class Res {
        int status = 200;
        String type = "text/plain; charset=utf-8";
        byte[] body = new byte[0];
        final Map<String, String> headers = new LinkedHashMap<>();
    }

    static final class User {
        final int uid;
        final String mobile;
        final Map<Integer, Set<String>> collected = new ConcurrentHashMap<>();
        final Set<Long> fm = Collections.synchronizedSet(new LinkedHashSet<>());
        final Map<Long, JSONObject> lists = Collections.synchronizedMap(new LinkedHashMap<>());

        User(int uid, String mobile) {
            this.uid = uid;
            this.mobile = mobile;
        }
    }

    private final HttpServer http;
    private final ExecutorService pool;
    private final Catalog catalog;
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    private final Map<String, User> usersByMobile = new ConcurrentHashMap<>();
    private final Map<String, User> sessions = new ConcurrentHashMap<>();
    private final Set<Integer> paid = ConcurrentHashMap.newKeySet();
    private final Map<String, Long> tickets = new ConcurrentHashMap<>();
    private final List<String> logs = Collections.synchronizedList(new ArrayList<>());
    private final SecureRandom random = new SecureRandom();
    private final AtomicInteger nextUid = new AtomicInteger(10001);
    private final AtomicLong nextListId = new AtomicLong(900001);

    private StubServer(int port, Path data) throws Exception {
        catalog = new Catalog(data);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        catalog.base = "http://127.0.0.1:" + http.getAddress().getPort();
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::exchange);
        routesCore();
        routesV2();
        routesCloud();
        routesFmVideo();
        http.start();
    }

    /** Starts on 127.0.0.1:port (0 = any free port), serving -Dstubserver.data or stubs/server/data. */
    public static StubServer start(int port) {
        try {
            return new StubServer(port, dataDir());
        } catch (Exception e) {
            throw new IllegalStateException("stub server did not start", e);
        }
    }

    public static void main(String[] args) {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        System.out.println("Stub server at " + server.baseUrl() + " (data " + server.catalog.dir + ")");
    }

    private static Path dataDir() {
        String configured = System.getProperty("stubserver.data");
        if (configured != null) {
            return Paths.get(configured);
        }
        for (String candidate : new String[]{"stubs/server/data", "../stubs/server/data", "data"}) {
            if (Files.isRegularFile(Paths.get(candidate, "catalog.json"))) {
                return Paths.get(candidate);
            }
        }
        throw new IllegalStateException("no stubs/server/data/catalog.json; set -Dstubserver.data");
    }

    public String baseUrl() {
        return catalog.base;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The code last sent to mobile (there is no SMS), or null. Only tests can read it. */
    public String lastCodeFor(String mobile) {
        return codes.get(mobile);
    }

    /** Only a test's own call makes an account paid (VIP); nothing over HTTP can. */
    public void setPaid(String uid, boolean isPaid) {
        if (isPaid) {
            paid.add(Integer.valueOf(uid));
        } else {
            paid.remove(Integer.valueOf(uid));
        }
    }

    /** Every log line the app sent, in order. */
    public List<String> logs() {
        synchronized (logs) {
            return new ArrayList<>(logs);
        }
    }

    // ---- plumbing -------------------------------------------------------------------------------

    private void exchange(HttpExchange ex) {
        Res res;
        try {
            Req r = new Req(ex);
            res = dispatch(r, r.path);
        } catch (Exception e) {
            res = text(500, "server error: " + e);
        }
        try {
            res.headers.forEach((k, v) -> ex.getResponseHeaders().set(k, v));
            ex.getResponseHeaders().set("Content-Type", res.type);
            boolean head = "HEAD".equals(ex.getRequestMethod());
            ex.sendResponseHeaders(res.status, head || res.body.length == 0 ? -1 : res.body.length);
            if (!head && res.body.length > 0) {
                try (OutputStream out = ex.getResponseBody()) {
                    out.write(res.body);
                }
            }
        } catch (Exception ignored) {
            // the client went away
        } finally {
            ex.close();
        }
    }

    private Res dispatch(Req r, String path) throws Exception {
        Route route = routes.get(path);
        if (route != null) {
            return route.handle(r);
        }
        if (path.startsWith("/resproxy/")) {
            return dispatch(r, path.substring("/resproxy".length()));
        }
        Matcher m;
        if ((m = Pattern.compile("/media/(?:([0-9a-f]{32})/)?(\\d+)\\.mp3").matcher(path)).matches()) {
            return media(r, m.group(1), Long.parseLong(m.group(2)));
        }
        if ((m = Pattern.compile("/(img|lrc)/([a-z0-9_.-]+)").matcher(path.toLowerCase(Locale.ROOT))).matches()) {
            return file(r, catalog.dir.resolve(m.group(1)).resolve(m.group(2)));
        }
        if ((m = Pattern.compile("/fm/live/(\\d+)\\.mp3").matcher(path)).matches() && catalog.channels.containsKey(Long.parseLong(m.group(1)))) {
            return file(r, catalog.dir.resolve("media").resolve(Catalog.MEDIA_FILE));
        }
        if ((m = Pattern.compile("/mv/(\\d+)\\.mp4").matcher(path)).matches() && catalog.videos.containsKey(Long.parseLong(m.group(1)))) {
            return file(r, catalog.dir.resolve("media").resolve("clip.mp4"));
        }
        if ((m = Pattern.compile("/scene/(\\d+)\\.mp4").matcher(path)).matches()) {
            return file(r, catalog.dir.resolve("media").resolve("clip.mp4"));
        }
        if ((m = Pattern.compile("/scene/(\\d+)\\.wav").matcher(path)).matches()) {
            for (JSONObject scene : list(catalog.root.optJSONArray("scenes"))) {
                if (scene.optLong("id") == Long.parseLong(m.group(1))) {
                    return file(r, catalog.dir.resolve("media").resolve(scene.optString("file")));
                }
            }
        }
        return text(404, "not found");
    }

    private void route(String path, Route route) {
        routes.put(path, route);
    }

    private void v2(String name, Route route) {
        routes.put("/v2/" + name, route);
    }

    /** An open-API call on the user's own data: refused (plain error) without a valid session. */
    private void v2User(String name, UserRoute route) {
        routes.put("/v2/" + name, r -> {
            User user = session(r);
            return user == null ? text(200, Crypto.error(401, "未登录")) : route.handle(r, user);
        });
    }

    interface UserRoute {
        Res handle(Req r, User user) throws Exception;
    }

    private static Res text(int status, String body) {
        Res res = new Res();
        res.status = status;
        res.body = body.getBytes(StandardCharsets.UTF_8);
        return res;
    }

    private static Res htmlPage(String title, String text) {
        Res res = text(200, "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>"
                + title + "</h3><p>" + text + "</p></body></html>");
        res.type = "text/html; charset=utf-8";
        return res;
    }

    private static Res json(JSONObject body) {
        Res res = text(200, body.toString());
        res.type = "application/json; charset=utf-8";
        return res;
    }

    private static Res e1(Object data) {
        return text(200, Crypto.e1(data));
    }

    private static Res e2(JSONObject data) {
        Res res = text(200, Crypto.e2(200, "ok", data));
        res.type = "application/json; charset=utf-8";
        return res;
    }

    private static Res e3(Object data) {
        return text(200, Crypto.e3(data));
    }

    private static Res refuse(int code, String msg) {
        Res res = text(200, Crypto.error(code, msg));
        res.type = "application/json; charset=utf-8";
        return res;
    }

    /** Serves a file whole, or from a "Range: bytes=N-[M]" with 206. */
    private static Res file(Req r, Path path) throws Exception {
        if (!Files.isRegularFile(path)) {
            return text(404, "not found");
        }
        byte[] all = Files.readAllBytes(path);
        String name = path.getFileName().toString();
        Res res = new Res();
        res.type = name.endsWith(".png") ? "image/png" : name.endsWith(".mp3") ? "audio/mpeg"
                : name.endsWith(".wav") ? "audio/wav" : name.endsWith(".mp4") ? "video/mp4" : "text/plain; charset=utf-8";
        res.headers.put("Accept-Ranges", "bytes");
        Matcher m = r.range == null ? null : Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(r.range.trim());
        if (m == null || !m.matches()) {
            res.body = all;
            return res;
        }
        long from = Long.parseLong(m.group(1));
        long to = m.group(2).isEmpty() ? all.length - 1 : Math.min(all.length - 1, Long.parseLong(m.group(2)));
        if (from >= all.length || from > to) {
            res.status = 416;
            res.headers.put("Content-Range", "bytes */" + all.length);
            return res;
        }
        res.status = 206;
        res.headers.put("Content-Range", "bytes " + from + "-" + to + "/" + all.length);
        res.body = java.util.Arrays.copyOfRange(all, (int) from, (int) to + 1);
        return res;
    }

    /** A free track's file is open; a paid one needs a ticket that /stream or /trial gave for it. */
    private Res media(Req r, String ticket, long rid) throws Exception {
        JSONObject track = catalog.tracks.get(rid);
        if (track == null) {
            return text(404, "not found");
        }
        if (!Catalog.free(track) && (ticket == null || !Long.valueOf(rid).equals(tickets.get(ticket)))) {
            return text(403, "forbidden");
        }
        return file(r, catalog.dir.resolve("media").resolve(Catalog.MEDIA_FILE));
    }

    private String ticket(long rid) {
        String t = hex(16);
        tickets.put(t, rid);
        return t;
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) {
            s.append(String.format("%02x", x));
        }
        return s.toString();
    }

    private User session(Req r) {
        User user = sessions.get(r.s("sid"));
        return user != null && String.valueOf(user.uid).equals(r.s("uid")) ? user : null;
    }

    private boolean isPaid(User user) {
        return user != null && paid.contains(user.uid);
    }

    private void log(String line) {
        logs.add(line);
    }

    // ---- account, VIP, pay, media, ads, logs ----------------------------------------------------

    private void routesCore() {
        route("/user/phoneCode", r -> {
            String mobile = r.s("mobile").trim();
            if (!mobile.matches("\\d{6,15}")) {
                return json(obj("code", 400, "msg", "手机号格式错误", "success", false));
            }
            codes.put(mobile, String.format("%06d", random.nextInt(1_000_000)));
            System.out.println("SMS to " + mobile + ": " + codes.get(mobile)); // the phone that receives it
            return json(obj("code", 200, "msg", "验证码已发送", "success", true));
        });
        route("/user/login", r -> {
            String mobile = r.s("mobile").trim();
            String code = r.s("code").trim();
            if (code.isEmpty() || !code.equals(codes.get(mobile))) {
                return json(obj("code", 401, "msg", "验证码错误"));
            }
            codes.remove(mobile);
            User user = usersByMobile.computeIfAbsent(mobile, m -> newUser(m));
            String sid = hex(16);
            sessions.put(sid, user);
            return json(obj("code", 200, "msg", "ok", "uid", user.uid, "sid", sid,
                    "nickname", "用户" + mobile.substring(mobile.length() - 4)));
        });
        route("/user/logout", r -> {
            User user = session(r);
            if (user != null) {
                sessions.remove(r.s("sid"));
            }
            return json(obj("code", user != null ? 200 : 401, "msg", user != null ? "ok" : "未登录"));
        });
        for (String what : new String[]{"albums", "album", "collect"}) {
            route("/vinyl/" + what, r -> vinyl(r, what));
        }
        route("/vip/center", r -> htmlPage("会员中心", "暂不支持在线开通会员。"));
        route("/faq", r -> htmlPage("常见问题", "会员权益以账号为准；付费歌曲可试听的部分以曲库标注为准。"));
        for (String login : new String[]{"/login", "/login/mobile"}) {
            route(login, r -> {
                Res res = text(200, LOGIN_PAGE);
                res.type = "text/html; charset=utf-8";
                return res;
            });
        }
        route("/vip/info", r -> {
            User user = session(r);
            long now = System.currentTimeMillis();
            long expiry = isPaid(user) ? now + 365L * 24 * 3600 * 1000 : 0;
            return json(obj("code", 200, "desc", "ok", "data", obj("isNewUser", user == null ? 1 : 0,
                    "vipmExpire", expiry, "vipLuxuryExpire", expiry, "vipVehicleExpire", expiry, "svipExpire", expiry, "time", now)));
        });
        route("/pay/token", r -> json(obj("code", session(r) == null ? 401 : 403,
                "msg", session(r) == null ? "未登录" : "支付不可用")));
        route("/vip/bind", r -> json(obj("code", session(r) == null ? 401 : 403,
                "msg", session(r) == null ? "未登录" : "无可绑定的会员")));
        for (String licence : new String[]{"/licence/check", "/channel/check", "/partner/check"}) {
            route(licence, r -> json(obj("code", 403, "msg", "licence refused", "valid", false)));
        }
        route("/charge/check", r -> {
            JSONArray out = new JSONArray();
            for (String rid : r.s("rids").split(",")) {
                JSONObject track = catalog.tracks.get(parseLong(rid));
                if (track != null) {
                    String auth = new String[]{"FREE", "VIP", "SONG", "ALBUM"}[Catalog.chargeType(track)];
                    JSONArray rights = new JSONArray();
                    for (String quality : new String[]{"Q_LOW", "Q_HIGH", "Q_PERFECT"}) {
                        rights.put(obj("quality", quality, "auth", auth));
                    }
                    out.put(obj("rid", track.optLong("rid"), "listen", rights, "download", rights));
                }
            }
            return json(obj("code", 200, "msg", "ok", "data", out));
        });
        route("/stream", r -> {
            JSONObject track = catalog.tracks.get(r.l("rid", -1));
            if (track == null) {
                return json(obj("code", 404, "msg", "没有这首歌"));
            }
            int type = Catalog.chargeType(track);
            if (type == 0 || type == 1 && isPaid(session(r))) {
                long rid = track.optLong("rid");
                String url = catalog.mediaUrl(rid, type == 0 ? null : ticket(rid));
                return json(obj("code", 200, "msg", "ok", "url", url, "format", "mp3", "bitrate", 128, "sig", r.s("sig")));
            }
            return json(obj("code", 403, "msg", type == 1 ? "需要会员" : "需要购买"));
        });
        route("/trial", r -> {
            JSONObject track = catalog.tracks.get(r.l("rid", -1));
            if (track == null || Catalog.free(track) || !track.optBoolean("trial")) {
                return json(obj("code", 403, "msg", "不可试听"));
            }
            long rid = track.optLong("rid");
            return json(obj("code", 200, "msg", "ok", "url", catalog.mediaUrl(rid, ticket(rid)),
                    "startTime", 0, "stopTime", Math.min(TRIAL_MS, track.optLong("duration") * 1000)));
        });
        route("/pic", r -> {
            JSONObject track = catalog.tracks.get(r.l("rid", -1));
            String pic = null;
            if (track != null) {
                pic = catalog.albumOf(track).optString("img");
            } else {
                for (JSONObject album : catalog.albums.values()) {
                    if (!r.s("album").isEmpty() && r.s("album").equalsIgnoreCase(album.optString("name"))) {
                        pic = album.optString("img");
                    }
                }
                for (JSONObject artist : catalog.artists.values()) {
                    if (pic == null && !r.s("artist").isEmpty() && r.s("artist").equalsIgnoreCase(artist.optString("name"))) {
                        pic = artist.optString("img");
                    }
                }
            }
            return text(200, pic == null || pic.isEmpty() ? "NO_PIC" : catalog.img(pic));
        });
        route("/ad/access", r -> {
            String body = new String(r.body, StandardCharsets.UTF_8);
            if (body.startsWith("Request=")) {
                new JSONObject(body.substring("Request=".length()));
            }
            return json(obj("RetCode", 0, "Error", catalog.base + "/ad/track", "CurrentTime", System.currentTimeMillis() / 1000,
                    "FrequencyControlPeriod", 1, "Ad", new JSONArray()));
        });
        route("/ad/track", r -> {
            log("ad:" + (r.rawQuery == null ? "" : URLDecoder.decode(r.rawQuery, "UTF-8")));
            return text(200, "ok");
        });
        route("/log", r -> {
            String body = new String(r.body, StandardCharsets.UTF_8).trim();
            if (!body.isEmpty()) {
                for (String line : body.split("\n")) {
                    log(line);
                }
            } else if (r.rawQuery != null) {
                log(URLDecoder.decode(r.rawQuery, "UTF-8"));
            }
            return json(obj("code", 200, "msg", "ok"));
        });
        route("/config/shield", r -> {
            StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><root>");
            JSONObject shield = catalog.root.optJSONObject("shield");
            for (java.util.Iterator<String> keys = shield.keys(); keys.hasNext(); ) {
                String key = keys.next();
                xml.append('<').append(key).append(" showAd=\"").append(shield.optInt(key)).append("\"/>");
            }
            Res res = text(200, xml.append("</root>").toString());
            res.type = "text/xml; charset=utf-8";
            return res;
        });
    }

    private User newUser(String mobile) {
        User user = new User(nextUid.getAndIncrement(), mobile);
        user.lists.put(nextListId.getAndIncrement(), obj("name", "我喜欢听", "type", "FAVORITE", "tracks", new JSONArray()));
        return user;
    }

    private static long parseLong(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static final String LOGIN_PAGE = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
            + "<meta name=\"viewport\" content=\"width=device-width\"><title>手机号登录</title></head><body>"
            + "<p><input id=\"m\" type=\"tel\" placeholder=\"手机号\"> <button onclick=\"send()\">获取验证码</button></p>"
            + "<p><input id=\"c\" type=\"number\" placeholder=\"验证码\"> <button onclick=\"login()\">登录</button></p>"
            + "<p id=\"s\"></p><script>"
            + "function v(i){return encodeURIComponent(document.getElementById(i).value)}"
            + "function get(u,f){var x=new XMLHttpRequest();x.onload=function(){f(JSON.parse(x.responseText))};x.open('GET',u);x.send()}"
            + "function say(t){document.getElementById('s').textContent=t}"
            + "function send(){get('/user/phoneCode?mobile='+v('m'),function(j){say(j.msg)})}"
            + "function bridge(){for(var k in window){try{if(window[k]&&window[k].jsCallNative)return window[k]}catch(e){}}}"
            + "function login(){get('/user/login?mobile='+v('m')+'&code='+v('c'),function(j){say(j.msg);"
            + "var b=bridge();if(b)b.jsCallNative(JSON.stringify(j))})}"
            + "</script></body></html>";

    // ---- open API (V2): E1, Zone*: E2 ------------------------------------------------------------

    private List<JSONObject> songListItems(List<JSONObject> lists) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject s : lists) {
            out.add(catalog.songList(s));
        }
        return out;
    }

    private List<JSONObject> items(Iterable<JSONObject> all, java.util.function.Function<JSONObject, JSONObject> item) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject o : all) {
            out.add(item.apply(o));
        }
        return out;
    }

    private List<JSONObject> tracksOfList(long id) {
        JSONObject s = catalog.songlists.containsKey(id) ? catalog.songlists.get(id) : catalog.billboards.get(id);
        return s == null ? null : catalog.tracksOf(s.optJSONArray("tracks"));
    }

    private List<JSONObject> artistTracks(long artistId, int sort) {
        List<JSONObject> own = catalog.tracksWhere(t -> t.optLong("artistId") == artistId);
        return sort == 1 ? sorted(own, "publish", true) : sortedByInt(own, "hot");
    }

    private static List<JSONObject> sortedByInt(List<JSONObject> items, String key) {
        List<JSONObject> out = new ArrayList<>(items);
        out.sort((a, b) -> Long.compare(b.optLong(key), a.optLong(key)));
        return out;
    }

    private static boolean artistOfType(JSONObject artist, int type) {
        int own = artist.optInt("category");
        return type == 0 || own == type || type == 11 && own >= 1 && own <= 3
                || type == 12 && own >= 4 && own <= 6 || type == 13 && own >= 7 && own <= 9;
    }

    private List<JSONObject> lyricLines(long rid) throws Exception {
        Path file = catalog.dir.resolve("lrc").resolve(rid + ".lrc");
        List<JSONObject> lines = new ArrayList<>();
        if (!Files.isRegularFile(file)) {
            return lines;
        }
        Pattern line = Pattern.compile("\\[(\\d+):(\\d+)(?:\\.(\\d+))?](.*)");
        for (String text : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            Matcher m = line.matcher(text.trim());
            if (m.matches()) {
                String frac = m.group(3) == null ? "0" : (m.group(3) + "00").substring(0, 3);
                long ms = (Long.parseLong(m.group(1)) * 60 + Long.parseLong(m.group(2))) * 1000 + Long.parseLong(frac);
                lines.add(obj("time", ms, "text", m.group(4)));
            }
        }
        return lines;
    }

    private void routesV2() {
        List<String> hotwords = Catalog.strings(catalog.root.optJSONArray("hotwords"));
        v2("hotKey", r -> e1(array(page(hotwords, r.i("pn", 0), r.i("rn", 30)))));
        Route association = r -> {
            String key = r.q.containsKey("k") ? r.s("k") : r.s("key");
            Set<String> found = new LinkedHashSet<>();
            for (JSONObject t : catalog.searchTracks(key, null, null, null)) {
                for (String text : new String[]{t.optString("name"), catalog.artistOf(t).optString("name"), catalog.albumOf(t).optString("name")}) {
                    if (contains(text, key)) {
                        found.add(text);
                    }
                }
            }
            return e1(array(page(new ArrayList<>(found), 0, 10)));
        };
        v2("hotKeyAssociation", association);
        v2("searchTips", association);
        v2("searchMusic", r -> e1(kwList(catalog.musics(catalog.searchTracks(r.s("key"), r.s("songName"), r.s("artist"), r.s("album"))),
                r.i("pn", 0), r.i("rn", 30))));
        v2("searchMusicAccurate", r -> e1(kwList(catalog.musics(catalog.searchTracks(null, r.s("songName"), r.s("artist"), r.s("album"))),
                r.i("pn", 0), r.i("rn", 30))));
        v2("searchArtistByKey", r -> e1(kwList(items(where(catalog.artists.values(), a -> contains(a.optString("name"), r.s("key"))),
                catalog::artist), r.i("pn", 0), r.i("rn", 30))));
        v2("searchAlbumByKey", r -> e1(kwList(items(where(catalog.albums.values(), a -> contains(a.optString("name"), r.s("key"))
                || contains(catalog.artists.get(a.optLong("artistId")).optString("name"), r.s("key"))), catalog::album), r.i("pn", 0), r.i("rn", 30))));
        v2("searchSongListByKey", r -> e1(kwList(songListItems(where(catalog.songlists.values(), s -> contains(s.optString("name"), r.s("key"))
                || contains(catalog.tagName(s.optLong("tagId")), r.s("key")))), r.i("pn", 0), r.i("rn", 30))));
        v2("searchRadioByKey", r -> e1(kwList(items(where(catalog.radios.values(), s -> contains(s.optString("name"), r.s("key"))),
                catalog::radio), r.i("pn", 0), r.i("rn", 30))));

        v2("allBandList", r -> {
            List<JSONObject> groups = new ArrayList<>();
            for (JSONObject g : list(catalog.root.optJSONArray("billboardGroups"))) {
                List<JSONObject> boards = new ArrayList<>();
                for (int i = 0; i < g.optJSONArray("boards").length(); i++) {
                    boards.add(catalog.billboard(catalog.billboards.get(g.optJSONArray("boards").optLong(i))));
                }
                groups.add(obj("title", g.optString("title"), "billboards", array(boards)));
            }
            return e1(array(page(groups, r.i("pn", 0), r.i("rn", 30))));
        });
        Route band = r -> {
            JSONObject b = catalog.billboards.get(r.l("id", -1));
            if (b == null) {
                return refuse(404, "没有这个榜单");
            }
            JSONObject page = kwList(catalog.musics(catalog.tracksOf(b.optJSONArray("tracks"))), r.i("pn", 0), r.i("rn", 30));
            return e1(Catalog.put(page, "name", b.optString("name")));
        };
        v2("bandListInfo", band);
        v2("billbroadMusic", band);
        v2("billbroadList", r -> {
            List<JSONObject> boards = new ArrayList<>();
            for (String id : r.s("ids").split(",")) {
                JSONObject b = catalog.billboards.get(parseLong(id));
                if (b != null) {
                    boards.add(catalog.billboard(b));
                }
            }
            return e1(array(boards));
        });

        v2("homeClassifyList", r -> {
            List<JSONObject> all = new ArrayList<>();
            for (JSONObject section : list(catalog.root.optJSONArray("home"))) {
                boolean boards = section.has("billboards");
                JSONArray ids = section.optJSONArray(boards ? "billboards" : "songlists");
                for (int i = 0; i < ids.length(); i++) {
                    JSONObject item = boards ? catalog.billboard(catalog.billboards.get(ids.optLong(i)))
                            : catalog.songList(catalog.songlists.get(ids.optLong(i)));
                    Catalog.put(item, "type", "Songlist");
                    Catalog.put(item, "playlisttype", section.optString("type"));
                    all.add(Catalog.put(item, "typename", section.optString("name")));
                }
            }
            return e1(kwList(all, 0, all.size()));
        });
        v2("fetchMusicBySongListId", r -> {
            List<JSONObject> tracks = tracksOfList(r.l("pid", -1));
            if (tracks == null) {
                return refuse(404, "没有这个歌单");
            }
            return e1(kwList(catalog.musics(tracks), r.i("pn", 0), r.i("rn", 30)));
        });
        v2("recommendOrHotSonglList", r -> {
            List<JSONObject> all = new ArrayList<>(catalog.songlists.values());
            all = "new".equals(r.s("sort")) ? sorted(all, "publish", true) : sortedByInt(all, "hot");
            return e1(kwList(songListItems(all), r.i("pn", 0), r.i("rn", 30)));
        });
        v2("songListByTag", r -> e1(kwList(songListItems(where(catalog.songlists.values(), s -> s.optLong("tagId") == r.l("id", -1))),
                r.i("pn", 0), r.i("rn", 30))));
        v2("moreSongListInfo", r -> {
            JSONObject s = catalog.songlists.get(r.l("pid", -1));
            return s == null ? refuse(404, "没有这个歌单") : e1(catalog.songList(s));
        });
        v2("childrenSongList", r -> e1(kwList(songListItems(where(catalog.songlists.values(),
                s -> "儿童".equals(catalog.tagName(s.optLong("tagId"))))), r.i("pn", 0), r.i("rn", 30))));
        v2("categories", r -> {
            JSONArray groups = new JSONArray();
            for (JSONObject c : list(catalog.root.optJSONArray("categories"))) {
                List<JSONObject> tags = new ArrayList<>();
                for (JSONObject tag : list(c.optJSONArray("tags"))) {
                    List<JSONObject> lists = where(catalog.songlists.values(), s -> s.optLong("tagId") == tag.optLong("id"));
                    String img = lists.isEmpty() ? "" : catalog.img(lists.get(0).optString("img"));
                    tags.add(obj("type", "list", "id", String.valueOf(tag.optLong("id")), "name", tag.optString("name"),
                            "img", img, "small_img", img, "digest", "5"));
                }
                groups.put(Catalog.put(kwList(tags, 0, tags.size()), "name", c.optString("name")));
            }
            return e1(groups);
        });
        v2("scene", r -> {
            List<JSONObject> scenes = new ArrayList<>();
            for (JSONObject h : list(catalog.root.optJSONArray("holidays"))) {
                scenes.add(obj("id", h.optLong("id"), "name", h.optString("name")));
            }
            return e1(array(scenes));
        });
        v2("holidaySongList", r -> {
            for (JSONObject h : list(catalog.root.optJSONArray("holidays"))) {
                if (h.optLong("id") == r.l("id", -1)) {
                    return e1(array(songListItems(listsOf(h.optJSONArray("songlists")))));
                }
            }
            return e1(new JSONArray());
        });
        v2("soundSceneList", r -> {
            List<JSONObject> scenes = new ArrayList<>();
            for (JSONObject s : list(catalog.root.optJSONArray("scenes"))) {
                String file = s.optString("file");
                scenes.add(obj("id", s.optInt("id"), "title", s.optString("title"), "subtitle", s.optString("subTitle"),
                        "pic_big", catalog.img(s.optString("img")), "pic_small", catalog.img(s.optString("img")),
                        "file", catalog.base + "/scene/" + s.optInt("id") + file.substring(file.lastIndexOf('.')),
                        "file2", catalog.base + "/scene/" + s.optInt("id") + file.substring(file.lastIndexOf('.')),
                        "jsonfile", catalog.base + "/scene/" + s.optInt("id") + ".mp4",
                        "iffree", s.optInt("ifFree") == 1, "priority", s.optInt("priority")));
            }
            return e1(kwList(scenes, 0, scenes.size()));
        });

        v2("classifyArtistList", r -> {
            List<JSONObject> all = list(catalog.root.optJSONArray("artistCategories"));
            return e1(kwList(all, 0, all.size()));
        });
        v2("artist", r -> {
            int type = r.i("category", 0);
            String prefix = r.s("prefix");
            List<JSONObject> found = where(catalog.artists.values(), a -> artistOfType(a, type)
                    && (prefix.isEmpty() || "热".equals(prefix) || prefix.equalsIgnoreCase(a.optString("prefix"))));
            List<JSONObject> items = items(found, catalog::artist);
            if (prefix.isEmpty() || "热".equals(prefix)) {
                items.sort((a, b) -> Long.compare(Catalog.sum(artistTracks(b.optLong("id"), 0), "hot"),
                        Catalog.sum(artistTracks(a.optLong("id"), 0), "hot")));
            }
            return e1(kwList(items, r.i("pn", 0), r.i("rn", 30)));
        });
        v2("moreArtist", r -> {
            JSONObject a = catalog.artists.get(r.l("id", -1));
            return a == null ? refuse(404, "没有这个歌手") : e1(catalog.artist(a));
        });
        v2("artistMusic", r -> e1(kwList(catalog.musics(artistTracks(r.l("id", -1), r.i("sort", 0))), r.i("pn", 0), r.i("rn", 30))));
        v2("artistAlbum", r -> {
            List<JSONObject> own = where(catalog.albums.values(), a -> a.optLong("artistId") == r.l("id", -1));
            own = r.i("sort", 0) == 1 ? sorted(own, "publish", true) : own;
            return e1(kwList(items(own, catalog::album), r.i("pn", 0), r.i("rn", 30)));
        });

        v2("albumMusic", r -> e1(kwList(catalog.musics(catalog.tracksWhere(t -> t.optLong("albumId") == r.l("id", -1))),
                r.i("pn", 0), r.i("rn", 30))));
        v2("moreAlbum", r -> {
            List<JSONObject> found = new ArrayList<>();
            for (String id : r.s("ids").split(",")) {
                JSONObject a = catalog.albums.get(parseLong(id));
                if (a != null && found.size() < 10) {
                    found.add(catalog.album(a));
                }
            }
            return e1(array(found));
        });
        v2("fetchAlbumByMusicId", r -> {
            JSONObject t = catalog.tracks.get(r.l("id", -1));
            return t == null ? refuse(404, "没有这首歌") : e1(catalog.album(catalog.albumOf(t)));
        });
        v2("albumPayInfo", r -> e1(obj("albumid", r.l("id", -1), "price", 0, "bought", false)));
        v2("recommendDigitalAlbum", r -> e1(array(items(where(catalog.albums.values(), a -> a.optBoolean("digital")), catalog::album))));
        v2("fiveOneVoiceAlbum", r -> {
            List<JSONObject> found = items(where(catalog.albums.values(), a -> a.optBoolean("surround")), catalog::album);
            return e1(kwList(found, r.i("pn", 0), r.i("rn", 30)));
        });
        v2("fiveOneVoiceMusic", r -> {
            boolean vip = isPaid(session(r));
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject t : catalog.tracksWhere(t -> t.optLong("albumId") == r.l("albumId", -1))) {
                JSONObject music = catalog.music(t);
                Catalog.put(music, "musictype", 3);
                int type = Catalog.chargeType(t);
                if (type == 0 || type == 1 && vip) {
                    long rid = t.optLong("rid");
                    Catalog.put(music, "source", Crypto.encrypt(catalog.mediaUrl(rid, type == 0 ? null : ticket(rid))));
                }
                out.add(music);
            }
            return e1(kwList(out, r.i("pn", 0), r.i("rn", 30)));
        });

        v2("fetchMusicById", r -> {
            JSONObject t = catalog.tracks.get(r.l("id", -1));
            return t == null ? refuse(404, "没有这首歌") : e1(catalog.music(t));
        });
        v2("musicQuality", r -> {
            List<JSONObject> found = new ArrayList<>();
            for (String id : r.s("ids").split(",")) {
                JSONObject t = catalog.tracks.get(parseLong(id));
                if (t != null) {
                    found.add(catalog.music(t));
                }
            }
            return e1(array(found));
        });
        v2("lyric", r -> e1(array(lyricLines(r.l("id", -1)))));
        v2("similarSong", r -> {
            JSONObject t = catalog.tracks.get(r.l("rid", -1));
            if (t == null) {
                return e1(new JSONArray());
            }
            List<JSONObject> similar = catalog.tracksWhere(o -> o != t
                    && (o.optLong("artistId") == t.optLong("artistId") || o.optLong("albumId") == t.optLong("albumId")));
            return e1(array(page(catalog.musics(similar), r.i("pn", 0), r.i("rn", 30))));
        });
        v2("pauseMusic", r -> e1(catalog.music(sortedByInt(catalog.tracksWhere(Catalog::free), "hot").get(0))));
        v2("fetchNewMusic", r -> e1(array(page(catalog.musics(sorted(new ArrayList<>(catalog.tracks.values()), "publish", true)),
                r.i("pn", 0), r.i("rn", 30)))));
        List<JSONObject> allTracks = new ArrayList<>(catalog.tracks.values());
        v2("dailyHotMusic", r -> e1(kwList(catalog.musics(sortedByInt(allTracks, "hot")), r.i("pn", 0), r.i("rn", 30))));
        v2("dailyNewMusic", r -> e1(kwList(catalog.musics(sorted(allTracks, "publish", true)), r.i("pn", 0), r.i("rn", 30))));
        v2("dailyReviewMusic", r -> e1(kwList(catalog.musics(sorted(allTracks, "publish", false)), r.i("pn", 0), r.i("rn", 30))));
        v2("dailyDiscoveryMusic", r -> {
            List<JSONObject> quiet = sortedByInt(allTracks, "hot");
            Collections.reverse(quiet);
            return e1(kwList(catalog.musics(quiet), r.i("pn", 0), r.i("rn", 30)));
        });
        v2("dailyMusic", r -> {
            int day = (int) (System.currentTimeMillis() / 86_400_000L);
            List<JSONObject> daily = new ArrayList<>();
            for (int i = 0; i < Math.min(6, allTracks.size()); i++) {
                daily.add(allTracks.get((day + i * 5) % allTracks.size()));
            }
            return e1(array(catalog.musics(new ArrayList<>(new LinkedHashSet<>(daily)))));
        });
        v2("carRec", r -> {
            JSONArray recs = new JSONArray();
            int i = 1;
            for (JSONObject s : sortedByInt(new ArrayList<>(catalog.songlists.values()), "hot")) {
                recs.put(obj("id", i++, "recid", r.i("id", 0), "type", 1, "sourceid", s.optLong("id"), "info", s.optString("name")));
            }
            return e1(obj("list", recs));
        });
        v2("radio", r -> e1(kwList(items(catalog.radios.values(), catalog::radio), r.i("pn", 0), r.i("rn", 30))));
        v2("radioMusic", r -> {
            JSONObject radio = catalog.radios.get(r.l("id", -1));
            return radio == null ? refuse(404, "没有这个电台")
                    : e1(array(page(catalog.musics(catalog.tracksOf(radio.optJSONArray("tracks"))), r.i("pn", 0), r.i("rn", 30))));
        });
        v2("vipZoneCategory", r -> e1(array(items(list(catalog.root.optJSONArray("vipZones")),
                z -> obj("id", z.optLong("id"), "name", z.optString("name"))))));
        v2("vipSongList", r -> e1(kwList(items(where(catalog.songlists.values(), s -> s.has("zone") && s.optLong("zone") == r.l("zone_id", -1)),
                s -> obj("id", s.optLong("id"), "type", "songlist", "title", s.optString("name"), "img", catalog.img(s.optString("img")))),
                r.i("pn", 0), r.i("rn", 30))));
        route("/online/list", this::onlineList);
        route("/radio/newradio.nr", this::radio);
        v2User("purchasedList", (r, user) -> e1(obj("total", 0, "list", new JSONArray())));

        v2("zoneMusicRadio", r -> e2(kwList(items(catalog.radios.values(), catalog::radio), r.i("pn", 0), r.i("rn", 30))));
        v2("zoneMusicRadioMore", r -> e2(kwList(items(catalog.radios.values(), catalog::radio), r.i("pn", 0), r.i("rn", 30))));
        v2("zoneAudioRadio", r -> e2(kwList(items(catalog.albums.values(), a -> {
            return catalog.radio(obj("id", a.optLong("id"), "name", a.optString("name"), "img", a.optString("img"), "listencnt", 0));
        }), r.i("pn", 0), r.i("rn", 30))));
        v2("zoneAudioRadioMore", r -> e2(kwList(items(catalog.albums.values(), catalog::album), r.i("pn", 0), r.i("rn", 30))));
        v2("zoneRecommand", r -> e2(kwList(songListItems(new ArrayList<>(catalog.songlists.values())), r.i("pn", 0), r.i("rn", 30))));
        v2("zoneInfoByTagId", r -> {
            List<JSONObject> zone = new ArrayList<>();
            for (JSONObject s : where(catalog.songlists.values(), s -> s.optLong("tagId") == r.l("tagId", -1))) {
                zone.add(obj("id", String.valueOf(s.optLong("id")), "name", s.optString("name"), "img", catalog.img(s.optString("img")),
                        "digest", "8", "sourceid", s.optLong("id"), "sourcename", s.optString("name"),
                        "sourcepic", catalog.img(s.optString("img")), "modelid", 1, "status", 1, "updatetype", 0,
                        "create_time", s.optString("publish")));
            }
            int digest = r.i("digest", 0);
            return e2(kwList(zone, 0, digest > 0 ? digest : Math.max(1, zone.size())));
        });
    }

    /** The old API's listing: one section of the kind its OnlineType asks for. */
    private Res onlineList(Req r) {
        String key = r.s("category");
        long id = r.l("id", 0);
        String section = "list";
        List<JSONObject> items;
        List<JSONObject> lists = new ArrayList<>(catalog.songlists.values());
        switch (r.s("type")) {
            case "SEARCH_ALL":
                section = "music";
                items = catalog.musics(catalog.searchTracks(key, null, null, null));
                break;
            case "SEARCH_PLAYLIST":
                items = songListItems(where(lists, s -> contains(s.optString("name"), key) || contains(catalog.tagName(s.optLong("tagId")), key)));
                break;
            case "SEARCH_ALBUM":
                items = items(where(catalog.albums.values(), a -> contains(a.optString("name"), key)), catalog::album);
                break;
            case "SEARCH_ARTIST":
                items = items(where(catalog.artists.values(), a -> contains(a.optString("name"), key)), catalog::artist);
                break;
            case "SEARCH_MV":
                section = "mv";
                items = new ArrayList<>();
                for (JSONObject v : where(catalog.videos.values(), v -> contains(v.optString("title"), key) || contains(v.optString("artist"), key))) {
                    items.add(Catalog.put(catalog.music(catalog.tracks.get(v.optLong("rid"))), "type", "mv"));
                }
                break;
            case "LIBRARY_SUBLIST":
                List<JSONObject> tracks = tracksOfList(id);
                section = tracks == null ? "list" : "music";
                items = tracks != null ? catalog.musics(tracks) : items(catalog.billboards.values(), catalog::billboard);
                break;
            case "LIBRARY_ARTIST_MUSIC_LIST":
                section = "music";
                items = catalog.musics(artistTracks(id, r.i("sortMode", 0)));
                break;
            case "LIBRARY_ARTIST_ALBUM_LIST":
                items = items(where(catalog.albums.values(), a -> a.optLong("artistId") == id), catalog::album);
                break;
            case "TAG_LIST":
                items = songListItems(where(lists, s -> s.optLong("tagId") == id));
                break;
            case "TAG_ARTIST":
            case "TAG_ARTIST_LIST":
                items = items(where(catalog.artists.values(), a -> artistOfType(a, (int) id)), catalog::artist);
                break;
            case "VIP_SONGLIST":
                items = songListItems(where(lists, s -> s.has("zone") && (id == 0 || s.optLong("zone") == id)));
                break;
            case "VIP_ALBUM":
                items = items(where(catalog.albums.values(), a -> !catalog.tracksWhere(t -> t.optLong("albumId") == a.optLong("id")
                        && Catalog.chargeType(t) == 1).isEmpty()), catalog::album);
                break;
            case "FREE_LOSSLESS_LIST":
                section = "music";
                items = catalog.musics(catalog.tracksWhere(Catalog::free));
                break;
            case "HOLIDAY_LIST":
                items = new ArrayList<>();
                for (JSONObject h : list(catalog.root.optJSONArray("holidays"))) {
                    if (h.optLong("id") == id) {
                        items = songListItems(listsOf(h.optJSONArray("songlists")));
                    }
                }
                break;
            case "SIMILAR_SONG":
                section = "music";
                JSONObject t = catalog.tracks.get(id);
                items = t == null ? new ArrayList<>() : catalog.musics(catalog.tracksWhere(o -> o != t
                        && (o.optLong("artistId") == t.optLong("artistId") || o.optLong("albumId") == t.optLong("albumId"))));
                break;
            case "RECOMMEND":
            case "RECOMMEND_SECTION":
            case "PERSONAL_RECOMMEND":
            case "LIBRARY_MAIN":
            case "LIBRARY_HOT_SONGLIST":
                section = "square";
                items = songListItems(sortedByInt(lists, "hot"));
                break;
            default:
                return json(obj("code", 400, "msg", "unknown type"));
        }
        int pn = r.i("pn", 0);
        int rn = r.i("rn", 30);
        return json(obj("sections", new JSONArray().put(obj("type", section, "name", r.s("type"), "label", "", "mid", id,
                "digest", r.s("digest"), "start", pn * rn, "total", items.size(), "items", array(page(items, pn, rn))))));
    }

    /** RadioAccessorImpl's radios (music, and the audio ones by album): type 4 gives {"musics":[...]}, 6 is a report, others list the music radios. */
    private Res radio(Req r) throws Exception {
        String cat = "";
        for (String pair : r.rawQuery == null ? new String[0] : r.rawQuery.split("&")) {
            if (pair.startsWith("cat=")) {
                cat = URLDecoder.decode(pair.substring(4), "GBK");
            }
        }
        Set<Long> fids = new LinkedHashSet<>();
        for (String fid : r.s("fid").split(",")) {
            if (parseLong(fid) >= 0) {
                fids.add(parseLong(fid));
            }
        }
        if (r.i("type", 0) == 4) {
            long fid = fids.isEmpty() ? -1 : fids.iterator().next();
            JSONObject radio = catalog.radios.get(fid);
            // The audio radios (zoneAudioRadio) are listed under their albums' ids: each streams its album.
            List<JSONObject> tracks = radio == null ? catalog.tracksWhere(t -> t.optLong("albumId") == fid)
                    : catalog.tracksOf(radio.optJSONArray("tracks"));
            JSONArray musics = new JSONArray();
            for (int i = 0; i < Math.min(r.i("size", 20), tracks.size()); i++) {
                JSONObject music = catalog.music(tracks.get((Math.max(0, r.i("offset", 0)) + i) % tracks.size()));
                musics.put(Catalog.put(music, "payVersion", music.optInt("payversion")));
            }
            return json(obj("code", 200, "musics", musics));
        }
        if (r.i("type", 0) == 6) {
            log("radio:" + r.rawQuery);
            return json(obj("code", 200));
        }
        String wanted = cat;
        return json(obj("code", 200, "radios", array(items(where(catalog.radios.values(), radio -> (fids.isEmpty()
                || fids.contains(radio.optLong("id"))) && (wanted.isEmpty() || contains(radio.optString("name"), wanted))), catalog::radio))));
    }

    /** The vinyl (24/96) albums: plain {"code":200,"data":...}. No playable file is given: 24/96 is native only. */
    private Res vinyl(Req r, String what) {
        List<JSONObject> albums = where(catalog.albums.values(), a -> a.optBoolean("vinyl"));
        if ("albums".equals(what)) {
            return json(obj("code", 200, "data", array(page(items(albums, this::vinylAlbum), r.i("pn", 0), r.i("rn", 30)))));
        }
        if ("album".equals(what)) {
            JSONObject a = catalog.albums.get(r.l("aid", -1));
            if (a == null || !a.optBoolean("vinyl")) {
                return json(obj("code", 404, "msg", "没有这张专辑"));
            }
            JSONArray musics = new JSONArray();
            for (JSONObject t : catalog.tracksWhere(t -> t.optLong("albumId") == a.optLong("id"))) {
                musics.put(obj("mid", t.optLong("rid"), "name", t.optString("name"), "artist", catalog.artistOf(t).optString("name"),
                        "album", a.optString("name"), "albumId", a.optLong("id"), "duration", String.valueOf(t.optInt("duration")),
                        "fileSize", "0", "filePath", "", "format", "flac", "bitrate", "4608", "imageUrl", catalog.img(a.optString("img")),
                        "extend", "", "musictype", 1));
            }
            return json(Catalog.put(obj("code", 200), "data", Catalog.put(vinylAlbum(a), "list", musics)));
        }
        User user = session(r);
        if (user == null) {
            return json(obj("code", 401, "msg", "未登录"));
        }
        Set<String> ids = user.collected.computeIfAbsent(-1, t -> ConcurrentHashMap.newKeySet());
        switch (r.s("action")) {
            case "LIST":
                return json(obj("code", 200, "data", array(items(where(albums, a -> ids.contains(String.valueOf(a.optLong("id")))), this::vinylAlbum))));
            case "ADD":
            case "DEL":
                JSONObject a = catalog.albums.get(r.l("aid", -1));
                if (a == null || !a.optBoolean("vinyl")) {
                    return json(obj("code", 404, "msg", "没有这张专辑"));
                }
                if ("ADD".equals(r.s("action"))) {
                    ids.add(r.s("aid"));
                } else {
                    ids.remove(r.s("aid"));
                }
                return json(obj("code", 200, "data", true));
            case "CHECK":
                return json(obj("code", 200, "data", ids.contains(r.s("aid"))));
            default:
                return json(obj("code", 400, "msg", "unknown action"));
        }
    }

    private JSONObject vinylAlbum(JSONObject a) {
        String img = catalog.img(a.optString("img"));
        return obj("aid", a.optLong("id"), "name", a.optString("name"), "artist", catalog.artists.get(a.optLong("artistId")).optString("name"),
                "pic", img, "pic_60", img, "pic_204", img, "pic204", img, "extend", a.optString("desc"), "label", a.optString("company"),
                "releasesdate", a.optString("publish"), "equi", obj("recommend", a.optString("desc")));
    }

    private List<JSONObject> listsOf(JSONArray ids) {
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; ids != null && i < ids.length(); i++) {
            JSONObject s = catalog.songlists.get(ids.optLong(i));
            if (s != null) {
                out.add(s);
            }
        }
        return out;
    }

    // ---- collections and cloud lists (need a session) ------------------------------------------

    private void routesCloud() {
        v2User("collectStatus", (r, user) -> {
            int type = r.i("type", 0);
            String id = r.s("sourceId");
            boolean collected = type == 1 ? rids(favourites(user)).contains(parseLong(id))
                    : user.collected.getOrDefault(type, Collections.emptySet()).contains(id);
            return e1(obj("msg", collected ? "已收藏" : "未收藏"));
        });
        v2User("collectAlbum", (r, user) -> e1(collect(user, 7, r.s("id"), r.i("op", 0))));
        v2User("collectSongList", (r, user) -> e1(collect(user, 2, r.s("id"), r.i("op", 0))));
        v2User("subscribeArtist", (r, user) -> e1(collect(user, 4, r.s("id"), r.i("op", 0))));
        v2User("userMusicList", (r, user) -> {
            JSONArray out = new JSONArray();
            synchronized (user.lists) {
                user.lists.forEach((id, l) -> out.put(obj("id", id, "name", l.optString("name"), "type", l.optString("type"))));
            }
            return e1(out);
        });
        v2User("musicFavoriteState", (r, user) -> e1(rids(favourites(user)).contains(r.l("rid", -1))));
        v2User("musicListOperation", (r, user) -> {
            int op = r.i("op", 0);
            long listId = r.l("listId", -1);
            if (op == 4) {
                long id = nextListId.getAndIncrement();
                user.lists.put(id, obj("name", "新建歌单" + (user.lists.size()), "type", "GENERAL", "tracks", new JSONArray()));
                return e1(id);
            }
            if (op == 1 && catalog.songlists.containsKey(listId)) {
                JSONObject s = catalog.songlists.get(listId);
                user.lists.put(listId, obj("name", s.optString("name"), "type", "SUBSCRIBE", "tracks", s.optJSONArray("tracks")));
                return e1(true);
            }
            if (op == 2) {
                JSONObject l = user.lists.get(listId);
                return e1(l != null && !"FAVORITE".equals(l.optString("type")) && user.lists.remove(listId) != null);
            }
            return e1(false);
        });
        v2User("updateList", (r, user) -> {
            JSONObject l = user.lists.get(r.l("listId", -1));
            if (l == null || "SUBSCRIBE".equals(l.optString("type"))) {
                return e1(false);
            }
            Set<Long> rids = rids(l);
            for (String id : r.s("musicIds").split(",")) {
                long rid = parseLong(id);
                if ("ADD".equals(r.s("operation")) && catalog.tracks.containsKey(rid)) {
                    rids.add(rid);
                } else if ("DEL".equals(r.s("operation"))) {
                    rids.remove(rid);
                }
            }
            Catalog.put(l, "tracks", array(new ArrayList<>(rids)));
            return e1(true);
        });
        v2User("musicListDetail", (r, user) -> {
            JSONObject l = user.lists.get(r.l("listId", -1));
            return l == null ? refuse(404, "没有这个歌单")
                    : e1(kwList(catalog.musics(catalog.tracksOf(l.optJSONArray("tracks"))), r.i("pn", 0), r.i("rn", 30)));
        });
    }

    private static boolean collect(User user, int type, String id, int op) {
        Set<String> ids = user.collected.computeIfAbsent(type, t -> ConcurrentHashMap.newKeySet());
        if (op == 1) {
            ids.add(id);
        } else {
            ids.remove(id);
        }
        return true;
    }

    private static JSONObject favourites(User user) {
        synchronized (user.lists) {
            for (JSONObject l : user.lists.values()) {
                if ("FAVORITE".equals(l.optString("type"))) {
                    return l;
                }
            }
        }
        throw new IllegalStateException("no favourites list");
    }

    private static Set<Long> rids(JSONObject list) {
        Set<Long> out = new LinkedHashSet<>();
        JSONArray tracks = list.optJSONArray("tracks");
        for (int i = 0; tracks != null && i < tracks.length(); i++) {
            out.add(tracks.optLong(i));
        }
        return out;
    }

    // ---- FM and video (E3) ----------------------------------------------------------------------

    private static JSONObject program(JSONObject p) {
        return obj("programId", p.optLong("id"), "programName", p.optString("name"), "compere", p.optString("compere"),
                "startTime", p.optString("start"), "endTime", p.optString("end"));
    }

    /** The programme on air now (by the local clock, "HH:mm" windows), and the one after it. */
    private static JSONObject[] onAir(JSONObject c) {
        List<JSONObject> programs = list(c.optJSONArray("programs"));
        if (programs.isEmpty()) {
            return new JSONObject[]{new JSONObject(), null};
        }
        String now = new java.text.SimpleDateFormat("HH:mm").format(new java.util.Date());
        for (int i = 0; i < programs.size(); i++) {
            JSONObject p = programs.get(i);
            if (p.optString("start").compareTo(now) <= 0 && now.compareTo(p.optString("end")) < 0) {
                return new JSONObject[]{p, programs.get((i + 1) % programs.size())};
            }
        }
        return new JSONObject[]{programs.get(0), programs.size() > 1 ? programs.get(1) : null};
    }

    private JSONObject channel(JSONObject c) {
        JSONObject program = onAir(c)[0];
        long id = c.optLong("channelId");
        return obj("channelId", id, "name", c.optString("name"), "categoryId", c.optLong("categoryId"),
                "locationId", c.optLong("locationId"), "hz", c.optString("hz"), "listenerCount", c.optInt("listenerCount"),
                "pic", catalog.img("fm.png"), "programId", program.optLong("id"), "programName", program.optString("name"),
                "programCompere", program.optString("compere"), "url", catalog.base + "/fm/live/" + id + ".mp3");
    }

    private Res channels(List<JSONObject> found, int page, int size) {
        List<JSONObject> out = items(found, this::channel);
        return e3(array(size > 0 ? page(out, page, size) : out));
    }

    private JSONObject video(JSONObject v) {
        return obj("source", "7", "id", v.optLong("id"), "rid", v.optLong("rid"), "img", catalog.img(v.optString("img")),
                "title", v.optString("title"), "userName", v.optString("artist"), "duration", v.optInt("duration"),
                "playCount", v.optLong("playCount"), "extra", "", "rate", String.join("|", Catalog.strings(v.optJSONArray("rates"))));
    }

    private void routesFmVideo() {
        JSONObject fm = catalog.root.optJSONObject("fm");
        route("/fm/categories", r -> e3(fm.optJSONArray("categories")));
        route("/fm/locations", r -> e3(array(items(list(fm.optJSONArray("locations")),
                l -> obj("locationId", l.optLong("id"), "name", l.optString("name"))))));
        route("/fm/byCategory", r -> channels(where(catalog.channels.values(), c -> c.optLong("categoryId") == r.l("categoryId", -1)), 0, 0));
        route("/fm/byLocation", r -> channels(where(catalog.channels.values(), c -> c.optLong("locationId") == r.l("locationId", -1)), 0, 0));
        route("/fm/search", r -> channels(where(catalog.channels.values(), c -> contains(c.optString("name"), r.s("keywords"))
                || contains(c.optString("hz"), r.s("keywords"))), r.i("page", 0), r.i("pageSize", 0)));
        route("/fm/info", r -> {
            JSONObject c = catalog.channels.get(r.l("channelId", -1));
            if (c == null) {
                return refuse(404, "没有这个电台");
            }
            JSONObject next = onAir(c)[1];
            JSONObject info = Catalog.put(channel(c), "curTime", System.currentTimeMillis());
            return e3(next == null ? info : Catalog.put(info, "nextProgram", program(next)));
        });
        route("/fm/programs", r -> {
            JSONObject c = catalog.channels.get(r.l("channelId", -1));
            return c == null ? refuse(404, "没有这个电台") : e3(array(items(list(c.optJSONArray("programs")), StubServer::program)));
        });
        route("/fm/favorite", r -> {
            User user = session(r);
            long id = r.l("channelId", -1);
            if (user == null) {
                return refuse(401, "未登录");
            }
            if (!catalog.channels.containsKey(id)) {
                return refuse(404, "没有这个电台");
            }
            if (r.i("operation", 1) == 4) {
                user.fm.remove(id);
            } else {
                user.fm.add(id);
            }
            return e3(true);
        });
        route("/fm/checkFavorite", r -> {
            User user = session(r);
            return user == null ? refuse(401, "未登录") : e3(user.fm.contains(r.l("channelId", -1)));
        });
        route("/fm/favorites", r -> {
            User user = session(r);
            if (user == null) {
                return refuse(401, "未登录");
            }
            List<JSONObject> found = new ArrayList<>();
            synchronized (user.fm) {
                for (Long id : user.fm) {
                    found.add(catalog.channels.get(id));
                }
            }
            return channels(found, r.i("page", 0), r.i("pageSize", 0));
        });
        route("/video/byMusic", r -> {
            return e3(array(items(where(catalog.videos.values(), v -> v.optLong("rid") == r.l("rid", -1)), this::video)));
        });
        route("/video/rates", r -> {
            JSONObject v = catalog.videos.get(r.l("id", -1));
            return v == null ? refuse(404, "没有MV") : e3(String.join("|", Catalog.strings(v.optJSONArray("rates"))));
        });
        route("/video/url", r -> {
            JSONObject v = catalog.videos.get(r.l("id", -1));
            return v == null ? refuse(404, "没有MV") : e3(catalog.base + "/mv/" + v.optLong("id") + ".mp4");
        });
        route("/video/search", r -> {
            List<JSONObject> found = where(catalog.videos.values(), v -> contains(v.optString("title"), r.s("key"))
                    || contains(v.optString("artist"), r.s("key")));
            return e3(kwList(items(found, this::video), r.i("pn", 0), r.i("rn", 30)));
        });
    }
}
