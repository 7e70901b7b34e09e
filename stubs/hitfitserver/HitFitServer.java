// Stand-in for the HitFit back end (gateway /others, /core, /utils, /weather, /api), the Strava upload API and the WeChat Work
// webhook the network check reports to, which can't be had.
package hitfitserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import static hitfitserver.Store.ApiError;
import static hitfitserver.Store.d;
import static hitfitserver.Store.i;
import static hitfitserver.Store.obj;
import static hitfitserver.Store.s;

public final class HitFitServer {

    /** The key the app signs with (app.crypto.KeyParts). */
    static final String KEY = "YourAesKey16Byte";
    static final long MAX_SKEW = 5 * 60_000L;
    public static final int BAD_SIGNATURE = 1001, CLOCK_MISMATCH = 1028;
    private static final String[] BASES = {"/others", "/core", "/utils", "/weather", "/api"};

    interface Route {
        Object run(Req r) throws ApiError;
    }

    /** One request: path without the base prefix, query, JSON body or form parts, and the signed user id. */
    static final class Req {
        String path;
        final Map<String, String> q = new HashMap<>();
        JsonElement body = JsonNull.INSTANCE;
        final Map<String, String> parts = new LinkedHashMap<>();
        final Map<String, byte[]> files = new LinkedHashMap<>();
        int uid;

        JsonObject obj() {
            return body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
        }

        int qi(String k) {
            try {
                return Integer.parseInt(q.getOrDefault(k, "0"));
            } catch (NumberFormatException e) {
                return 0;
            }
        }
    }

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Map<String, Route> routes = new HashMap<>();
    private final HttpServer http;
    private final ExecutorService pool = Executors.newFixedThreadPool(4);
    private final String baseUrl;
    private final Store store;
    private final Map<String, Integer> stravaCodes = new HashMap<>(), stravaTokens = new HashMap<>();
    private int nextAthlete = 1;
    private final Map<String, byte[]> files = new HashMap<>();

    private HitFitServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        baseUrl = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        store = new Store(dataDir(), baseUrl);
        routes();
        buildSkins();
        http.createContext("/", this::handle);
        http.setExecutor(pool);
    }

    public static HitFitServer start(int port) throws IOException {
        HitFitServer server = new HitFitServer(port);
        server.http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** e.g. "http://127.0.0.1:18080/", the value for the hitfit.server and hitfit.strava settings. */
    public String getBaseUrl() {
        return baseUrl;
    }

    public Store store() {
        return store;
    }

    public static void main(String[] args) throws IOException {
        HitFitServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("hitfit.server.port", 18080));
        System.out.println("HitFit server stand-in at " + server.getBaseUrl());
    }

    /** The data files: setting hitfit.server.data, else stubs/hitfitserver/data from the working folder up. */
    private static Path dataDir() throws IOException {
        String set = System.getProperty("hitfit.server.data");
        if (set != null) return Paths.get(set);
        for (Path p = Paths.get("").toAbsolutePath(); p != null; p = p.getParent()) {
            for (String sub : new String[]{"stubs/hitfitserver/data", "target/selected-sources/hitfitserver/data"}) {
                if (Files.isRegularFile(p.resolve(sub).resolve("devices.json"))) return p.resolve(sub);
            }
        }
        throw new IOException("hitfitserver data files not found; set -Dhitfit.server.data=<dir>");
    }

    static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)))
                sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- HTTP
    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            byte[] raw = ex.getRequestBody().readAllBytes();
            Req r = new Req();
            parseForm(ex.getRequestURI().getRawQuery(), r.q);
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (type.startsWith("multipart/")) multipart(raw, type, r);
            else if (type.startsWith("application/x-www-form-urlencoded")) parseForm(new String(raw, StandardCharsets.UTF_8), r.parts);
            else if (raw.length > 0) {
                try {
                    r.body = JsonParser.parseString(new String(raw, StandardCharsets.UTF_8));
                } catch (RuntimeException e) {
                    r.body = JsonNull.INSTANCE;
                }
            }
            if (path.startsWith("/oauth/") || path.startsWith("/api/v3/")) {
                strava(ex, path, r);
                return;
            }
            if (path.equals("/cgi-bin/webhook/send")) {
                webhook(ex, r);
                return;
            }
            if (path.startsWith("/files/") && ex.getRequestMethod().equals("GET")) {
                serveFile(ex, path);
                return;
            }
            if (path.startsWith("/test/")) path = path.substring(5);
            for (String b : BASES) if (path.startsWith(b + "/")) { path = path.substring(b.length()); break; }
            r.path = path;
            Route route = routes.get(path);
            if (route == null) {
                send(ex, 404, envelope(404, "no such endpoint: " + path, null));
                return;
            }
            String time = ex.getRequestHeaders().getFirst("time"), auth = ex.getRequestHeaders().getFirst("auth");
            String user = ex.getRequestHeaders().getFirst("userId");
            if (time == null || auth == null || user == null || !md5(path + time + user + KEY).equals(auth)) {
                send(ex, 200, envelope(BAD_SIGNATURE, "signature check failed", null));
                return;
            }
            long now = System.currentTimeMillis();
            if (!time.matches("-?\\d{1,19}") || Math.abs(Long.parseLong(time) - now) > MAX_SKEW) {
                send(ex, 200, envelope(CLOCK_MISMATCH, "request time differs from server time", now));
                return;
            }
            r.uid = user.matches("\\d+") ? Integer.parseInt(user) : 0;
            Object data;
            try {
                data = route.run(r);
            } catch (ApiError e) {
                send(ex, 200, envelope(e.code, e.getMessage(), e.data));
                return;
            }
            send(ex, 200, envelope(0, "success", data));
        } catch (RuntimeException e) {
            send(ex, 500, envelope(500, String.valueOf(e), null));
        }
    }

    private JsonObject envelope(int code, String msg, Object data) {
        JsonObject o = obj("code", code, "msg", msg);
        o.add("data", data == null ? JsonNull.INSTANCE : gson.toJsonTree(data));
        return o;
    }

    private void send(HttpExchange ex, int status, JsonElement body) throws IOException {
        byte[] bytes = gson.toJson(body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void parseForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    /** multipart/form-data: text parts go to parts, parts with a file name to files. */
    private static void multipart(byte[] raw, String type, Req r) {
        String boundary = "--" + type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
        String text = new String(raw, StandardCharsets.ISO_8859_1);
        for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String head = part.substring(0, split), content = part.substring(split + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            String name = head.replaceAll("(?s).*?[; ]name=\"([^\"]*)\".*", "$1");
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (head.contains("filename=")) r.files.put(name, bytes);
            else r.parts.put(name, new String(bytes, StandardCharsets.UTF_8));
        }
    }

    // ---- the app's endpoints
    private void routes() {
        Store st = store;
        // accounts
        routes.put("/user/registerTourist", r -> st.registerTourist(r.obj()));
        routes.put("/user/exist", r -> st.exists(s(r.obj(), "account", null)));
        routes.put("/user2/sendCode", r -> sent(st.sendCode(s(r.obj(), "email", null))));
        routes.put("/user/sendVerify", r -> sent(st.sendCode(s(r.obj(), "email", null))));
        routes.put("/user/sendResetPasswd", r -> {
            if (!st.exists(s(r.obj(), "email", null))) throw new ApiError(Store.NO_ACCOUNT, "account does not exist");
            return sent(st.sendCode(s(r.obj(), "email", null)));
        });
        routes.put("/user/verify", r -> { st.verify(r.q.get("account"), r.q.get("code")); return null; });
        routes.put("/user/register", r -> st.register(r.obj()));
        routes.put("/user/login/passwd", r -> st.login(r.obj()));
        routes.put("/user/get", r -> st.userData(st.user(r.qi("id"))));
        routes.put("/user/set", r -> { st.set(r.obj(), st.user(i(r.obj(), "id", 0))); return null; });
        routes.put("/user/familyAdd", r -> st.familyAdd(r.obj()));
        routes.put("/user/familyList", r -> st.familyList(r.qi("id")));
        routes.put("/user/familyDel", r -> { st.familyDel(r.qi("id")); return null; });
        routes.put("/user/thirdPartyList", r -> st.user(r.qi("id")).get("bindings"));
        routes.put("/user/thirdPartyBind", r -> { st.bind(i(r.obj(), "userId", 0), s(r.obj(), "sub", ""), i(r.obj(), "type", 0), true); return null; });
        routes.put("/user/thirdPartyUnbind", r -> { st.bind(i(r.obj(), "userId", 0), null, i(r.obj(), "type", 0), false); return null; });
        routes.put("/user/thirdPartyLogin", r -> st.thirdPartyLogin(r.q.get("sub"), r.qi("type")));
        // band whitelist and device configuration
        routes.put("/app/getInfo", r -> appInfo());
        routes.put("/common/firmware3", r -> firmware(r.qi("id"), r.q.getOrDefault("uiVer", "")));
        routes.put("/common/getFeatureList", r -> orEmptyMap(deviceByBle(r.qi("bluetoothId")).get("features")));
        routes.put("/common/getFeatureList2", r -> orEmptyMap(deviceByBle(r.qi("bluetoothId")).get("appFeatures")));
        routes.put("/layout/get", r -> obj("layouts", orEmpty(device(r.qi("deviceId")).get("layouts")), "watchBasePic", null));
        routes.put("/common/getList", r -> orEmpty(deviceByBle(r.qi("bluetooth")).get("ads")));
        routes.put("/device/batteryStrategy", r -> obj("config", s(device(r.qi("deviceId")), "battery", "")));
        routes.put("/watchface/getDiy", r -> {
            JsonObject diy = required(device(r.qi("deviceId")).get("diy")).getAsJsonObject().deepCopy();
            diy.addProperty("md5", store.fileMd5(s(diy, "url", "")));
            return diy;
        });
        routes.put("/common/getSDKLogConfig", r -> orEmpty(((JsonObject) st.devices.getAsJsonArray("devices").get(0)).get("logConfig")));
        // watch faces
        routes.put("/watchface/getMain5", r -> mainFaces(r.qi("deviceId")));
        routes.put("/watchface/getItem2", r -> faceItem(r.uid, r.qi("styleId")));
        routes.put("/watchface/getNewWatchface", r -> newFaces(r.qi("deviceId")));
        routes.put("/watchface/getWatchRank", r -> faceRank(r.qi("deviceId")));
        routes.put("/watchface/like2", r -> st.like(r.uid, i(r.obj(), "deviceId", 0), i(r.obj(), "styleId", 0), true));
        routes.put("/watchface/unlike2", r -> st.like(r.uid, i(r.obj(), "deviceId", 0), i(r.obj(), "styleId", 0), false));
        routes.put("/watchface/likeList2", r -> faceRows(Store.filter(toArray(st.kept("likes")), x -> i(x, "userId", 0) == r.uid
                && i(x, "deviceId", 0) == r.qi("deviceId"))));
        routes.put("/watchface/buyList", r -> faceRows(st.payList(r.uid)));
        routes.put("/watchface/getAiWatchface", r -> aiFaces(r));
        routes.put("/watchface/addHistory", r -> addHistory(r.obj()));
        routes.put("/watchface/getHistoryList", r -> Store.filter(toArray(st.kept("history")), x ->
                s(x, "macAddr", "").equalsIgnoreCase(r.q.getOrDefault("macAddr", "")) && !x.has("deleted")));
        routes.put("/watchface/delHistory", r -> {
            for (JsonElement e : st.kept("history")) if (i(e.getAsJsonObject(), "id", 0) == r.qi("historyId")) { e.getAsJsonObject().addProperty("deleted", true); return null; }
            throw new ApiError(Store.NOT_FOUND, "no such history entry");
        });
        // games and skins
        routes.put("/GameRank/getGameList2", r -> games(r.qi("deviceId"), false));
        routes.put("/GameRank/getGameTotal2", r -> games(r.qi("deviceId"), true));
        routes.put("/GameRank/gameDownload", r -> { game(r.qi("gameId")); st.countDownload(-r.qi("gameId")); return null; });
        routes.put("/skin/list", r -> skins(r.qi("deviceId"), -1));
        routes.put("/skin/getSkin", r -> skins(r.qi("deviceId"), r.qi("bluetoothId")));
        routes.put("/skin/logoConfig", r -> st.skins.get("logos"));
        // keys and unlocked items
        routes.put("/pay/getList", r -> st.payList(r.qi("userId")));
        routes.put("/pay/exchange", r -> { st.exchange(r.obj()); return null; });
        routes.put("/pay/add", r -> { st.payAdd(r.obj()); return null; });
        // leaderboards, PK, gifts, likes, points
        routes.put("/rank/get", r -> st.rank(r.qi("type"), day(r), day(r), null));
        routes.put("/rank/getLocal", r -> st.rank(r.qi("type"), day(r), day(r), r.q.getOrDefault("country", "")));
        routes.put("/rank/getWeek2", r -> st.rankWeek(r.qi("type"), null));
        routes.put("/rank/getWeekLocal2", r -> st.rankWeek(r.qi("type"), r.q.getOrDefault("country", "")));
        routes.put("/GameRank/get", r -> st.gameRank(r.qi("type"), null, null));
        routes.put("/GameRank/getWeek", r -> st.gameRankWeek(r.qi("type"), null));
        routes.put("/GameRank/getLocal", r -> st.gameRank(r.qi("type"), null, r.q.getOrDefault("country", "")));
        routes.put("/GameRank/getWeekLocal", r -> st.gameRankWeek(r.qi("type"), r.q.getOrDefault("country", "")));
        routes.put("/rank/getMain", r -> st.record(r.qi("userId")));
        routes.put("/rank/addLike", r -> { st.addLike(r.qi("targetId")); return null; });
        routes.put("/rank/addPoint", r -> st.settlePk(r.qi("userId")));
        routes.put("/rank/openBox", r -> st.openBox(r.qi("boxId"), r.qi("userId")));
        routes.put("/rank/pkCancel", r -> { st.cancelPk(r.qi("userId")); return null; });
        routes.put("/rank/startSoloGame", r -> st.startPk(r.obj()));
        routes.put("/rank/uploadData", r -> { st.uploadPk(i(r.obj(), "userId", 0), d(r.obj(), "data")); return null; });
        // uploads
        routes.put("/data/day/add", r -> st.addDays(array(r), r.uid));
        routes.put("/data/day/set", r -> st.addDays(array(r), r.uid));
        routes.put("/data/game/set2", r -> obj("id", st.addGameScore(r.obj(), r.uid)));
        routes.put("/analysis/sleep", r -> st.sleepRank(r.qi("deepSleep"), r.qi("wakeUp")));
        for (String p : new String[]{"/data/sportDay/add", "/data/heartRateDay/add", "/data/SleepDay/add", "/alarm/replace",
                "/common/feedback", "/common/reportAdd"}) {
            routes.put(p, r -> { st.keep(p.substring(1), r.body); return st.count(p.substring(1)); });
        }
        routes.put("/data/add", r -> { st.keep("data/add", gson.toJsonTree(r.parts)); return st.count("data/add"); });
        // file store (avatars, feedback pictures, logs): kept and served back at the URL returned
        routes.put("/file/upload", r -> upload(r));
        // notices and weather
        routes.put("/blog/getBlogList", r -> Store.filter(st.notices, x -> i(x, "blogFuncId", 0) == r.qi("blogFuncId")));
        routes.put("/weather/forecastV7", r -> weather(Double.parseDouble(r.q.getOrDefault("lat", "0")), Double.parseDouble(r.q.getOrDefault("lon", "0"))));
    }

    private String upload(Req r) throws ApiError {
        byte[] file = r.files.get("file");
        String bucket = r.parts.getOrDefault("bucket", ""), name = r.parts.getOrDefault("name", "");
        if (file == null || bucket.isEmpty() || name.isEmpty()) throw new ApiError(Store.NOT_FOUND, "bucket, name or file missing");
        String path;
        synchronized (files) {
            path = "/files/" + bucket + "/" + (files.size() + 1) + "/" + name.replaceAll("[^A-Za-z0-9._-]", "_");
            files.put(path, file);
        }
        store.keep("file/upload", obj("userId", r.uid, "bucket", bucket, "name", name, "path", path, "size", file.length));
        return baseUrl + path.substring(1);
    }

    /** The group-bot webhook (unsigned): a text message is kept as "webhook" with the key it came with. */
    private void webhook(HttpExchange ex, Req r) throws IOException {
        JsonElement text = r.obj().get("text");
        // A WeChat Work group bot also accepts markdown, image, news and file messages. This stub
        // answers 40008 to anything other than text.
        if (!"text".equals(s(r.obj(), "msgtype", "")) || text == null || !text.isJsonObject() || !text.getAsJsonObject().has("content")) {
            send(ex, 200, obj("errcode", 40008, "errmsg", "invalid message type"));
            return;
        }
        // Any key is accepted and stored. The real webhook rejects a key that belongs to no bot.
        store.keep("webhook", obj("key", r.q.getOrDefault("key", ""), "content", s(text.getAsJsonObject(), "content", "")));
        send(ex, 200, obj("errcode", 0, "errmsg", "ok"));
    }

    private void serveFile(HttpExchange ex, String path) throws IOException {
        byte[] file;
        synchronized (files) {
            file = files.get(path);
        }
        if (file == null) file = store.encryptedFile(path.substring("/files/".length()));
        if (file == null) {
            send(ex, 404, envelope(404, "no such file: " + path, null));
            return;
        }
        ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
        ex.sendResponseHeaders(200, file.length == 0 ? -1 : file.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(file);
        }
    }

    private static String day(Req r) {
        return r.q.getOrDefault("date", LocalDate.now().toString());
    }

    private static Object sent(String code) throws ApiError {
        if (code == null) throw new ApiError(Store.NO_ACCOUNT, "e-mail missing");
        return null;
    }

    private static JsonArray array(Req r) {
        return r.body.isJsonArray() ? r.body.getAsJsonArray() : new JsonArray();
    }

    private static JsonArray toArray(List<JsonElement> list) {
        JsonArray a = new JsonArray();
        list.forEach(a::add);
        return a;
    }

    private static JsonElement orEmpty(JsonElement e) {
        return e == null ? new JsonArray() : e;
    }

    private static JsonElement orEmptyMap(JsonElement e) {
        return e == null ? new JsonObject() : e;
    }

    private static JsonElement required(JsonElement e) throws ApiError {
        if (e == null) throw new ApiError(Store.NOT_FOUND, "not available for this device");
        return e;
    }

    private JsonObject appInfo() {
        JsonObject out = store.devices.deepCopy();
        for (JsonElement e : out.getAsJsonArray("devices"))
            for (String k : new String[]{"firmware", "features", "appFeatures", "battery", "diy", "ads", "logConfig", "layouts"})
                e.getAsJsonObject().remove(k);
        return out;
    }

    private JsonObject device(int id) throws ApiError {
        for (JsonElement e : store.devices.getAsJsonArray("devices")) if (i(e.getAsJsonObject(), "id", 0) == id) return e.getAsJsonObject();
        throw new ApiError(Store.NOT_FOUND, "unknown device");
    }

    private JsonObject deviceByBle(int bleId) throws ApiError {
        for (JsonElement e : store.devices.getAsJsonArray("devices")) {
            for (JsonElement b : e.getAsJsonObject().getAsJsonArray("ble")) if (i(b.getAsJsonObject(), "id", 0) == bleId) return e.getAsJsonObject();
            if (i(e.getAsJsonObject(), "id", 0) == bleId) return e.getAsJsonObject();
        }
        throw new ApiError(Store.NOT_FOUND, "unknown bluetooth id");
    }

    /**
     * common/firmware3 for a band (bluetooth id) showing UI uiVer: the versions the newest release replaces (type 0), led by
     * the release itself as type 1 with its file unless the band already runs the release's UI (the app offers the file
     * when the band's version is in the list). The file is built from the release's data and served under /files/firmware/.
     */
    private JsonArray firmware(int id, String uiVer) throws ApiError {
        JsonArray out = new JsonArray();
        for (JsonElement e : orEmpty(deviceByBle(id).get("firmware")).getAsJsonArray()) {
            JsonObject f = e.getAsJsonObject();
            if (s(f, "ui", "").equals(uiVer)) {
                for (JsonElement from : orEmpty(f.get("from")).getAsJsonArray()) out.add(obj("type", 0, "firmVer", from.getAsString()));
                break;
            }
            String ver = s(f, "firmVer", ""), path = "/files/firmware/" + id + "-" + ver + ".bin";
            byte[] file = firmwareFile(ver, s(f, "ui", ""), i(f, "size", 4096));
            synchronized (files) {
                files.put(path, file);
            }
            out.add(obj("type", 1, "firmVer", ver, "url", baseUrl + path.substring(1), "md5", md5(file),
                    "execAfterCompletion", i(f, "execAfterCompletion", 0)));
            for (JsonElement from : orEmpty(f.get("from")).getAsJsonArray()) out.add(obj("type", 0, "firmVer", from.getAsString()));
            break;
        }
        return out;
    }

    /** A firmware image: the line "HFFW version uiNum uiSerial" (what the band stand-in installs), then size bytes from the version. */
    static byte[] firmwareFile(String version, String ui, int size) {
        String[] u = ui.split("-");
        byte[] head = ("HFFW " + version + " " + Integer.parseInt(u[0]) + " " + (u.length > 1 ? u[1] : "0") + "\n").getBytes(StandardCharsets.UTF_8);
        byte[] file = java.util.Arrays.copyOf(head, head.length + size);
        java.util.Random r = new java.util.Random(version.hashCode());
        for (int n = head.length; n < file.length; n++) file[n] = (byte) r.nextInt(256);
        return file;
    }

    static String md5(byte[] bytes) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static boolean newer(String a, String b) {
        String[] x = a.replaceAll("[^0-9.]", "").split("\\."), y = b.replaceAll("[^0-9.]", "").split("\\.");
        for (int n = 0; n < Math.max(x.length, y.length); n++) {
            int p = n < x.length && !x[n].isEmpty() ? Integer.parseInt(x[n]) : 0, q = n < y.length && !y[n].isEmpty() ? Integer.parseInt(y[n]) : 0;
            if (p != q) return p > q;
        }
        return false;
    }

    private List<JsonObject> styles(int deviceId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : store.watchFaces.getAsJsonArray("styles"))
            if (deviceId == 0 || Store.listed(e.getAsJsonObject(), "deviceIds", deviceId)) out.add(e.getAsJsonObject());
        return out;
    }

    private JsonObject mainFaces(int deviceId) {
        JsonArray classifies = new JsonArray();
        String base = s(store.watchFaces, "baseUrl", "");
        for (JsonElement c : store.watchFaces.getAsJsonArray("classifies")) {
            JsonObject cat = c.getAsJsonObject().deepCopy();
            JsonArray briefs = new JsonArray();
            for (JsonObject st : styles(deviceId)) {
                if (i(st, "classifyId", 0) != i(cat, "classifyId", -1)) continue;
                briefs.add(store.brief(st));
            }
            cat.add("styleBriefs", briefs);
            if (!briefs.isEmpty()) classifies.add(cat);
        }
        return obj("baseUrl", base, "classifies", classifies, "tagBriefs", store.watchFaces.get("tags"));
    }

    private JsonObject faceItem(int uid, int styleId) throws ApiError {
        JsonObject st = store.style(styleId);
        JsonArray items = new JsonArray();
        for (JsonElement it : st.getAsJsonArray("items")) items.add(store.item(st, it.getAsJsonObject()));
        return obj("srcStyleId", styleId, "name", s(st, "name", ""), "price", i(st, "price", 0),
                "own", store.ownsStyle(uid, st), "like", store.likes(uid, styleId), "items", items,
                // several items are styles to pick from (0), a single one comes in colours (1)
                "styleType", String.valueOf(items.size() > 1 ? 0 : 1), "description", s(st, "description", ""));
    }

    private JsonArray newFaces(int deviceId) {
        JsonArray out = new JsonArray();
        List<JsonObject> list = styles(deviceId);
        list.sort(Comparator.comparingInt((JsonObject o) -> i(o, "id", 0)).reversed());
        for (JsonObject st : list.subList(0, Math.min(3, list.size())))
            out.add(store.item(st, st.getAsJsonArray("items").get(0).getAsJsonObject()));
        return out;
    }

    /** Styles ranked by downloads (history entries), split into key-unlocked and free ones. */
    private JsonObject faceRank(int deviceId) {
        JsonArray vip = new JsonArray(), free = new JsonArray();
        List<JsonObject> list = styles(deviceId);
        list.sort(Comparator.comparingInt((JsonObject o) -> store.downloads(o)).reversed().thenComparingInt(o -> i(o, "id", 0)));
        for (JsonObject st : list) {
            (i(st, "price", 0) > 0 ? vip : free).add(obj("num", store.downloads(st), "style", store.brief(st)));
        }
        return obj("baseUrl", s(store.watchFaces, "baseUrl", ""), "vip", vip, "free", free);
    }

    private JsonArray faceRows(JsonArray rows) throws ApiError {
        JsonArray out = new JsonArray();
        for (JsonElement e : rows) {
            JsonObject x = e.getAsJsonObject();
            int styleId = x.has("styleId") ? i(x, "styleId", 0) : i(x, "itemId", 0);
            JsonObject st = store.style(styleId);
            // the app opens a row's face by its id (PurchaseOrLikeListActivity): the style's
            out.add(obj("id", styleId, "styleId", styleId,
                    "pic", s(st, "pic", ""), "updateTime", Store.l(x, "updateTime", 0)));
        }
        return out;
    }

    /**
     * AI faces for the screen, coloured after the photo's colour (H, S and B in percent): each one's data is the URL-encoded
     * [{"color": [{"pc": layer colour, "wc": same as hex}, ...]}] DialAIListActivity reads, three layers at hue steps of 30;
     * the package at zipUrl is built from the face's data (Store.aiFace), zipMd5 that of the plain zip.
     */
    private JsonArray aiFaces(Req r) {
        JsonArray out = new JsonArray();
        for (JsonElement e : store.watchFaces.getAsJsonArray("ai")) {
            JsonObject a = e.getAsJsonObject();
            if (i(a, "screenId", 0) != r.qi("screenId")) continue;
            JsonArray colours = new JsonArray();
            for (int k = 0; k < Store.AI_LAYERS; k++) {
                int rgb = java.awt.Color.HSBtoRGB(((r.qi("H") + 30 * k + 10 * i(a, "id", 0)) % 360) / 360f, r.qi("S") / 100f, r.qi("B") / 100f) & 0xFFFFFF;
                String hex = String.format("%06X", rgb);
                colours.add(obj("pc", hex, "wc", hex));
            }
            JsonArray data = new JsonArray();
            data.add(obj("color", colours));
            out.add(obj("id", i(a, "id", 0), "data", java.net.URLEncoder.encode(data.toString(), StandardCharsets.UTF_8),
                    "zipUrl", s(store.watchFaces, "baseUrl", "") + s(a, "zipUrl", ""), "zipMd5", store.fileMd5(s(a, "zipUrl", ""))));
        }
        return out;
    }

    private JsonObject addHistory(JsonObject b) throws ApiError {
        synchronized (store) {
            return addHistoryLocked(b);
        }
    }

    private JsonObject addHistoryLocked(JsonObject b) throws ApiError {
        store.style(i(b, "styleId", 0));
        JsonObject row = b.deepCopy();
        row.addProperty("id", store.count("history") + 1);
        row.addProperty("time", System.currentTimeMillis());
        store.keep("history", row);
        store.countDownload(i(b, "itemId", 0));
        return obj("id", i(row, "id", 0));
    }

    private JsonObject game(int id) throws ApiError {
        for (JsonElement e : store.games) if (i(e.getAsJsonObject(), "gameId", 0) == id) return e.getAsJsonObject();
        throw new ApiError(Store.NOT_FOUND, "no such game");
    }

    private JsonArray games(int deviceId, boolean total) {
        JsonArray out = new JsonArray();
        for (JsonElement e : store.games) {
            JsonObject g = e.getAsJsonObject();
            if (deviceId != 0 && !Store.listed(g, "deviceIds", deviceId)) continue;
            out.add(total ? obj("id", i(g, "id", 0), "gameId", i(g, "gameId", 0), "gameName", s(g, "name", ""),
                    "description", s(g, "description", ""), "picUrl", s(g, "picUrl", ""),
                    "downloadData", store.downloads(-i(g, "gameId", 0)), "gameSkins", skinsOf(g))
                    : obj("id", i(g, "gameId", 0), "logoUrl", s(g, "logoUrl", ""), "name", s(g, "name", "")));
        }
        return out;
    }

    /** The game's skins, each binMd5 that of the file built at its binUrl. */
    private JsonArray skinsOf(JsonObject g) {
        JsonArray out = orEmpty(g.get("skins")).getAsJsonArray().deepCopy();
        for (JsonElement e : out) e.getAsJsonObject().addProperty("binMd5", store.fileMd5(s(e.getAsJsonObject(), "binUrl", "")));
        return out;
    }

    private JsonObject skins(int deviceId, int bleId) {
        JsonArray cfgs = Store.filter(store.skins.getAsJsonArray("cfgs"), c -> (deviceId == 0 || i(c, "deviceId", 0) == deviceId)
                && (bleId <= 0 || i(c, "bluetoothId", 0) == bleId) && i(c, "delStatus", 0) == 0);
        return obj("baseUrl", s(store.skins, "baseUrl", ""), "cfgs", cfgs);
    }

    /**
     * Builds each skin zip that skins.json describes ("skin": style_id, color, image, other) as SkinManager reads it:
     * skin.json, style_preview.png and one-colour drawable/<name>.png images, encrypted with the app key (AES-CBC, the IV
     * in front). zipMd5 is the md5 of the plain zip unless the data gives one. Served at baseUrl + zipUrl.
     */
    private void buildSkins() throws IOException {
        String base = s(store.skins, "baseUrl", "");
        for (JsonElement e : store.skins.getAsJsonArray("cfgs")) {
            JsonObject c = e.getAsJsonObject(), skin = c.getAsJsonObject("skin");
            if (skin == null) continue;
            c.remove("skin");
            JsonObject colors = skin.getAsJsonObject("color");
            java.awt.Color fill = java.awt.Color.decode(colors.has("BackGroundColor") ? colors.get("BackGroundColor").getAsString() : "#808080");
            java.io.ByteArrayOutputStream zip = new java.io.ByteArrayOutputStream();
            try (java.util.zip.ZipOutputStream out = new java.util.zip.ZipOutputStream(zip)) {
                zipEntry(out, "skin.json", skin.toString().getBytes(StandardCharsets.UTF_8));
                zipEntry(out, "style_preview.png", png(fill));
                for (Map.Entry<String, JsonElement> img : skin.getAsJsonObject("image").entrySet())
                    zipEntry(out, "drawable/" + img.getValue().getAsString() + ".png", png(fill));
            }
            byte[] plain = zip.toByteArray();
            try {
                if (!c.has("zipMd5")) c.addProperty("zipMd5", String.format("%032x", new java.math.BigInteger(1, MessageDigest.getInstance("MD5").digest(plain))));
                byte[] iv = java.util.Arrays.copyOf(MessageDigest.getInstance("MD5").digest(s(c, "zipUrl", "").getBytes(StandardCharsets.UTF_8)), 16);
                javax.crypto.Cipher aes = javax.crypto.Cipher.getInstance("AES/CBC/PKCS5Padding");
                aes.init(javax.crypto.Cipher.ENCRYPT_MODE, new javax.crypto.spec.SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES"),
                        new javax.crypto.spec.IvParameterSpec(iv));
                byte[] sealed = aes.doFinal(plain), file = java.util.Arrays.copyOf(iv, 16 + sealed.length);
                System.arraycopy(sealed, 0, file, 16, sealed.length);
                files.put("/" + (base + s(c, "zipUrl", "")).substring(baseUrl.length()), file);
            } catch (java.security.GeneralSecurityException x) {
                throw new IOException(x);
            }
        }
    }

    private static void zipEntry(java.util.zip.ZipOutputStream out, String name, byte[] bytes) throws IOException {
        out.putNextEntry(new java.util.zip.ZipEntry(name));
        out.write(bytes);
        out.closeEntry();
    }

    /** A plain one-colour 16x16 PNG. */
    private static byte[] png(java.awt.Color fill) throws IOException {
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(16, 16, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 16; y++) for (int x = 0; x < 16; x++) img.setRGB(x, y, fill.getRGB());
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** A 7-day forecast computed from the place and the date (latitude sets the climate, season by hemisphere). */
    static JsonObject weather(double lat, double lon) {
        JsonArray days = new JsonArray();
        LocalDate today = LocalDate.now();
        for (int n = 0; n < 7; n++) {
            LocalDate date = today.plusDays(n);
            double season = Math.cos(2 * Math.PI * (date.getDayOfYear() - 196) / 365.0) * (lat >= 0 ? 1 : -1);
            double wave = Math.sin((date.toEpochDay() + lon / 15.0) * 0.9) * 3;
            double mean = 28 - Math.abs(lat) * 0.45 + season * Math.min(Math.abs(lat), 60) / 60 * 12 + wave;
            long max = Math.round(mean + 5), min = Math.round(mean - 4);
            int wet = Math.floorMod((int) Math.floor(lat * 7 + lon * 3 + date.toEpochDay() * 5), 10);
            String icon = wet < 4 ? "100" : wet < 7 ? "101" : min <= 0 ? "400" : "305";
            days.add(obj("fxDate", date.toString(), "iconDay", icon, "tempMax", String.valueOf(max), "tempMin", String.valueOf(min),
                    "pressure", String.valueOf(Math.round(1013 - wave * 2 - (wet - 5)))));
        }
        String name = String.format(java.util.Locale.US, "%.1f%s %.1f%s", Math.abs(lat), lat >= 0 ? "N" : "S", Math.abs(lon), lon >= 0 ? "E" : "W");
        JsonObject city = obj("cityId", String.valueOf(Math.round((lat + 90) * 10) * 10000 + Math.round((lon + 180) * 10)),
                "name", name, "cnty", Math.abs(lat) > 66 ? "Polar" : lat >= 0 ? "North" : "South");
        return obj("city", city, "forecast", days);
    }

    // ---- Strava (host from the hitfit.strava setting): OAuth code/token, activity uploads
    private synchronized void strava(HttpExchange ex, String path, Req r) throws IOException {
        Map<String, String> in = new HashMap<>(r.q);
        in.putAll(r.parts);
        if (r.body.isJsonObject()) r.obj().entrySet().forEach(e -> in.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString()));
        if (path.equals("/oauth/authorize") || path.equals("/oauth/mobile/authorize")) {
            // Strava first shows its authorization page to the user, but this stub redirects to
            // redirect_uri at once with a fresh code. It does not look at client_id, and it echoes
            // the scope back without checking it.
            String code = issueStravaCode(), to = in.getOrDefault("redirect_uri", baseUrl);
            ex.getResponseHeaders().set("Location", to + (to.contains("?") ? "&" : "?") + "state=" + in.getOrDefault("state", "") + "&code=" + code + "&scope=" + in.getOrDefault("scope", "activity:write"));
            ex.sendResponseHeaders(302, -1);
            ex.close();
            return;
        }
        if (path.equals("/oauth/token") || path.equals("/api/v3/oauth/token")) {
            // Strava's token exchange requires client_id and client_secret, but this stub ignores
            // them. A refresh token also stays valid here after it has been used.
            Integer athlete = "refresh_token".equals(in.get("grant_type")) ? stravaTokens.get("r:" + in.get("refresh_token")) : stravaCodes.remove(in.getOrDefault("code", ""));
            if (athlete == null) {
                send(ex, 400, obj("message", "Bad Request", "errors", "invalid code or refresh token"));
                return;
            }
            String access = UUID.randomUUID().toString().replace("-", ""), refresh = UUID.randomUUID().toString().replace("-", "");
            // The access token is sent with expires_at, yet this stub never expires it. Strava
            // rejects an access token once it has expired.
            stravaTokens.put(access, athlete);
            stravaTokens.put("r:" + refresh, athlete);
            long now = System.currentTimeMillis() / 1000;
            send(ex, 200, obj("token_type", "Bearer", "access_token", access, "refresh_token", refresh, "expires_at", now + 21600,
                    "expires_in", 21600, "athlete", obj("id", athlete)));
            return;
        }
        // Only the token's existence is checked here. Strava also requires the activity:write
        // scope before it accepts uploads.
        String bearer = String.valueOf(ex.getRequestHeaders().getFirst("Authorization")).replaceFirst("^Bearer ", "");
        Integer athlete = stravaTokens.get(bearer);
        if (athlete == null) {
            send(ex, 401, obj("message", "Authorization Error", "errors", "access token invalid"));
            return;
        }
        List<JsonElement> uploads = store.kept("strava");
        if (path.equals("/api/v3/uploads") && ex.getRequestMethod().equals("POST")) {
            // The stub takes the first file part, whatever its field name, and never checks
            // data_type. Strava reads the part named file and rejects an upload whose data_type is
            // missing or not one of its supported formats.
            byte[] file = r.files.isEmpty() ? null : r.files.values().iterator().next();
            if (file == null || file.length == 0) {
                send(ex, 400, obj("message", "Bad Request", "errors", "file missing"));
                return;
            }
            String ext = in.getOrDefault("external_id", ""), error = null;
            for (JsonElement e : uploads) if (!ext.isEmpty() && ext.equals(s(e.getAsJsonObject(), "external_id", ""))) error = "duplicate of activity " + s(e.getAsJsonObject(), "activity_id", "");
            // Strava processes uploads asynchronously: its first answer says the activity is still
            // being processed, activity_id is null, and the client polls uploads/{id}. This stub
            // reports the activity ready, with an id, in the POST response itself.
            JsonObject up = obj("id", uploads.size() + 1, "id_str", String.valueOf(uploads.size() + 1), "external_id", ext,
                    "error", error, "status", error == null ? "Your activity is ready." : "There was an error processing your activity.",
                    "activity_id", error == null ? uploads.size() + 1 : null);
            JsonObject kept = up.deepCopy();
            kept.add("athlete", obj("id", athlete));
            kept.addProperty("name", in.getOrDefault("name", ""));
            kept.addProperty("data_type", in.getOrDefault("data_type", ""));
            kept.addProperty("size", file.length);
            kept.addProperty("md5", md5(new String(file, StandardCharsets.ISO_8859_1)));
            store.keep("strava", kept);
            send(ex, 201, up);
        } else if (path.startsWith("/api/v3/uploads/")) {
            // This returns the stored record. That record has the athlete, name, data_type, size
            // and md5 fields added, which Strava's upload object does not carry.
            for (JsonElement e : uploads) if (("/api/v3/uploads/" + s(e.getAsJsonObject(), "id", "")).equals(path)) { send(ex, 200, e); return; }
            send(ex, 404, obj("message", "Record Not Found"));
        } else if (path.equals("/api/v3/athlete/activities")) {
            // Strava answers with activity summaries and honours before, after, page and per_page.
            // This stub returns the stored upload records without errors, ignoring all paging
            // parameters.
            send(ex, 200, Store.filter(toArray(uploads), x -> i(x.getAsJsonObject("athlete"), "id", 0) == athlete && x.get("error").isJsonNull()));
        } else {
            send(ex, 404, obj("message", "Record Not Found"));
        }
    }

    /** An authorization code as Strava's login page would hand back (for tests that skip the browser). */
    public synchronized String issueStravaCode() {
        String code = UUID.randomUUID().toString().replace("-", "");
        stravaCodes.put(code, nextAthlete++);
        return code;
    }
}
