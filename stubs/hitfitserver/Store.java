// Stand-in for the HitFit back end's database (accounts, uploads, leaderboards, PK, keys, catalogues); all in memory.
package hitfitserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.Predicate;

public final class Store {

    /** A refused request: the answer carries this code (never 0). */
    public static final class ApiError extends Exception {
        final int code;
        final Object data;

        ApiError(int code, String msg) {
            this(code, msg, null);
        }

        ApiError(int code, String msg, Object data) {
            super(msg);
            this.code = code;
            this.data = data;
        }
    }

    static final int ACCOUNT_EXISTS = 2000, NO_ACCOUNT = 2002, BAD_PASSWORD = 2003, BAD_CODE = 1007, VERIFIED = 2007,
            NOT_FOUND = 4004, NO_KEYS = 4001, NO_PK = 3001, NO_BOX = 3003;
    private static final String[] USER_KEYS = {"id", "account", "password", "lastName", "headUrl", "gender", "birth",
            "height", "weight", "metric", "tempUnit", "progress", "verify", "relation"};
    static final long PK_MILLIS = 2 * 3600_000L;

    final JsonObject devices, watchFaces, skins;
    final JsonArray games, gifts, notices;
    private final Map<Integer, JsonObject> users = new LinkedHashMap<>();
    private final Map<String, Integer> byAccount = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, JsonObject> days = new LinkedHashMap<>();   // "userId|yyyy-MM-dd"
    private final List<JsonObject> gameScores = new ArrayList<>();
    private final Map<Integer, JsonObject> pks = new LinkedHashMap<>();
    private final List<JsonObject> waiting = new ArrayList<>();
    private final Map<String, List<JsonElement>> kept = new LinkedHashMap<>();
    private final Map<Integer, Integer> counts = new HashMap<>();          // downloads per item / game
    private int nextId = 10000, nextPk = 1, nextRow = 1;
    private final Random random = new Random(20240101L);

    Store(Path dataDir, String baseUrl) throws java.io.IOException {
        devices = read(dataDir, "devices.json", baseUrl).getAsJsonObject();
        watchFaces = read(dataDir, "watchfaces.json", baseUrl).getAsJsonObject();
        skins = read(dataDir, "skins.json", baseUrl).getAsJsonObject();
        games = read(dataDir, "games.json", baseUrl).getAsJsonArray();
        gifts = read(dataDir, "gifts.json", baseUrl).getAsJsonArray();
        notices = read(dataDir, "notices.json", baseUrl).getAsJsonArray();
    }

    private static JsonElement read(Path dir, String name, String baseUrl) throws java.io.IOException {
        String text = new String(Files.readAllBytes(dir.resolve(name)), StandardCharsets.UTF_8);
        return JsonParser.parseString(text.replace("{base}", baseUrl));
    }

    // ---- small JSON helpers
    static String s(JsonObject o, String k, String def) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? def : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static long l(JsonObject o, String k, long def) {
        String v = s(o, k, null);
        try {
            return v == null || v.isEmpty() ? def : (long) Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    static int i(JsonObject o, String k, int def) {
        return (int) l(o, k, def);
    }

    static double d(JsonObject o, String k) {
        String v = s(o, k, "0");
        try {
            return Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int n = 0; n < kv.length; n += 2) {
            Object v = kv[n + 1];
            o.add((String) kv[n], v == null ? null : v instanceof JsonElement ? (JsonElement) v
                    : v instanceof Number ? new JsonPrimitive((Number) v) : v instanceof Boolean
                    ? new JsonPrimitive((Boolean) v) : new JsonPrimitive(v.toString()));
        }
        return o;
    }

    static JsonArray filter(JsonArray a, Predicate<JsonObject> p) {
        JsonArray out = new JsonArray();
        for (JsonElement e : a) if (p.test(e.getAsJsonObject())) out.add(e);
        return out;
    }

    static boolean listed(JsonObject o, String k, int v) {
        if (!o.has(k)) return true;
        for (JsonElement e : o.getAsJsonArray(k)) if (e.getAsInt() == v) return true;
        return false;
    }

    static long dayMillis(String date) {
        return LocalDate.parse(date).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    // ---- kept uploads (feedback, logs, reports, alarms, strava ...), countable by tests
    synchronized void keep(String kind, JsonElement e) {
        kept.computeIfAbsent(kind, k -> new ArrayList<>()).add(e);
    }

    public synchronized int count(String kind) {
        return kept.getOrDefault(kind, List.of()).size();
    }

    public synchronized List<JsonElement> kept(String kind) {
        return new ArrayList<>(kept.getOrDefault(kind, List.of()));
    }

    /** The last code "e-mailed" to this address (sign-up, verify or reset), or null. */
    public synchronized String lastCode(String email) {
        return codes.get(email.toLowerCase());
    }

    /** A copy of the account's record, or null (tests read what the server holds). */
    public synchronized JsonObject account(String account) {
        Integer id = account == null ? null : byAccount.get(account.toLowerCase());
        return id == null ? null : users.get(id).deepCopy();
    }

    /** Copies of the family members under the main account id. */
    public synchronized JsonArray family(int mainId) {
        return familyList(mainId).deepCopy();
    }

    // ---- accounts
    synchronized JsonObject user(int id) throws ApiError {
        JsonObject u = users.get(id);
        if (u == null) throw new ApiError(NO_ACCOUNT, "account does not exist");
        return u;
    }

    private JsonObject newUser(String account, String password) {
        int id = nextId++;
        JsonObject u = obj("id", id, "account", account == null ? "tourist:" + id : account, "password", password,
                "lastName", "", "headUrl", "", "gender", "1", "birth", dayMillis("1990-01-01"), "height", "170",
                "weight", "60", "metric", 0, "tempUnit", 0, "progress", 0, "verify", 0, "relation", "", "country", "",
                "mainId", 0, "likes", 0, "score", 0, "totalScore", 0, "winNums", 0, "boxes", 0);
        u.add("keys", new JsonObject());
        u.add("pkRecords", new JsonArray());
        u.add("bindings", new JsonArray());
        users.put(id, u);
        byAccount.put(s(u, "account", "").toLowerCase(), id);
        return u;
    }

    /** UserData as the client reads it, with the day records it uploaded. */
    synchronized JsonObject userData(JsonObject u) {
        JsonObject out = new JsonObject();
        for (String k : USER_KEYS) if (u.has(k)) out.add(k, u.get(k));
        JsonArray list = new JsonArray();
        String prefix = s(u, "id", "") + "|";
        for (Map.Entry<String, JsonObject> e : days.entrySet()) {
            if (!e.getKey().startsWith(prefix)) continue;
            JsonObject d = e.getValue();
            JsonObject x = obj("date", dayMillis(s(d, "date", "")), "calorie", (int) d(d, "calorie"));
            for (String k : new String[]{"steps", "distance", "sportTime", "startTime", "endTime", "totalTime",
                    "deepSleepTime", "lightSleepTime", "awakeSleepTime"}) x.addProperty(k, i(d, k, 0));
            list.add(x);
        }
        out.add("dayDataList", list);
        return out;
    }

    synchronized JsonObject registerTourist(JsonObject b) {
        JsonObject u = newUser(null, "");
        u.addProperty("appVer", s(b, "appVer", ""));
        return userData(u);
    }

    synchronized boolean exists(String account) {
        return account != null && byAccount.containsKey(account.toLowerCase());
    }

    synchronized String sendCode(String email) {
        if (email == null || email.isEmpty()) return null;
        String code = String.format("%04d", random.nextInt(10_000));
        codes.put(email.toLowerCase(), code);
        return code;
    }

    synchronized JsonObject register(JsonObject b) throws ApiError {
        String account = s(b, "account", ""), code = s(b, "code", "");
        if (account.isEmpty()) throw new ApiError(NO_ACCOUNT, "account missing");
        if (exists(account)) throw new ApiError(ACCOUNT_EXISTS, "account already exists");
        if (!code.isEmpty() && !code.equals(codes.get(account.toLowerCase()))) throw new ApiError(BAD_CODE, "wrong code");
        JsonObject u = newUser(account, s(b, "password", ""));
        u.addProperty("verify", code.isEmpty() ? 0 : 1);
        return userData(u);
    }

    synchronized JsonObject login(JsonObject b) throws ApiError {
        Integer id = byAccount.get(s(b, "account", "").toLowerCase());
        if (id == null) throw new ApiError(NO_ACCOUNT, "account does not exist");
        JsonObject u = users.get(id);
        if (!s(u, "password", "").equals(s(b, "password", ""))) throw new ApiError(BAD_PASSWORD, "wrong password");
        return userData(u);
    }

    synchronized void verify(String account, String code) throws ApiError {
        Integer id = account == null ? null : byAccount.get(account.toLowerCase());
        if (id == null) throw new ApiError(NO_ACCOUNT, "account does not exist");
        JsonObject u = users.get(id);
        if (i(u, "verify", 0) == 1) throw new ApiError(VERIFIED, "already verified");
        if (code == null || !code.equals(codes.get(account.toLowerCase()))) throw new ApiError(BAD_CODE, "wrong code");
        u.addProperty("verify", 1);
    }

    /** user/set and family add: copies the sent profile fields, in the types UserData reads. */
    synchronized JsonObject set(JsonObject b, JsonObject u) throws ApiError {
        for (Map.Entry<String, JsonElement> e : b.entrySet()) {
            String k = e.getKey();
            JsonElement v = e.getValue();
            if (k.equals("id") || k.equals("appId") || v.isJsonNull()) continue;
            String text = v.isJsonPrimitive() ? v.getAsString() : v.toString();
            switch (k) {
                case "account":
                    Integer other = byAccount.get(text.toLowerCase());
                    if (other != null && other != i(u, "id", 0)) throw new ApiError(ACCOUNT_EXISTS, "account already exists");
                    byAccount.remove(s(u, "account", "").toLowerCase());
                    byAccount.put(text.toLowerCase(), i(u, "id", 0));
                    u.addProperty(k, text);
                    break;
                case "birth":
                    u.addProperty(k, text.matches("\\d{4}-\\d{2}-\\d{2}") ? dayMillis(text) : l(b, k, 0));
                    break;
                case "height": case "weight":
                    double n = d(b, k);
                    u.addProperty(k, n == Math.rint(n) ? String.valueOf((long) n) : String.valueOf(n));
                    break;
                case "metric": case "tempUnit": case "progress": case "mainId":
                    u.addProperty(k, i(b, k, 0));
                    break;
                default:
                    u.add(k, v.isJsonPrimitive() ? new JsonPrimitive(text) : v);
            }
        }
        return u;
    }

    synchronized JsonObject familyAdd(JsonObject b) throws ApiError {
        int id = i(b, "id", 0);
        JsonObject u = id != 0 && users.containsKey(id) ? users.get(id) : newUser("family_" + nextId, "");
        user(i(b, "mainId", 0));
        return userData(set(b, u));
    }

    synchronized JsonArray familyList(int mainId) {
        JsonArray out = new JsonArray();
        for (JsonObject u : users.values()) if (i(u, "mainId", 0) == mainId && mainId != 0) out.add(userData(u));
        return out;
    }

    /** Deletes a family member, or a main account with its family (the app deletes an account this way). */
    synchronized void familyDel(int id) throws ApiError {
        JsonObject u = user(id);
        if (i(u, "mainId", 0) == 0) for (JsonElement m : familyList(id)) familyDel(i(m.getAsJsonObject(), "id", 0));
        users.remove(id);
        byAccount.remove(s(u, "account", "").toLowerCase());
    }

    synchronized void bind(int userId, String sub, int type, boolean add) throws ApiError {
        JsonObject u = user(userId);
        JsonArray list = u.getAsJsonArray("bindings");
        for (int n = list.size() - 1; n >= 0; n--) {
            JsonObject x = list.get(n).getAsJsonObject();
            if (i(x, "type", 0) == type) list.remove(n);
        }
        if (!add) return;
        for (JsonObject other : users.values()) for (JsonElement e : other.getAsJsonArray("bindings")) {
            if (s(e.getAsJsonObject(), "sub", "").equals(sub) && i(e.getAsJsonObject(), "type", 0) == type)
                throw new ApiError(ACCOUNT_EXISTS, "already bound to another account");
        }
        list.add(obj("type", type, "sub", sub));
    }

    synchronized JsonObject thirdPartyLogin(String sub, int type) throws ApiError {
        for (JsonObject u : users.values()) for (JsonElement e : u.getAsJsonArray("bindings")) {
            JsonObject x = e.getAsJsonObject();
            if (s(x, "sub", "").equals(sub) && i(x, "type", 0) == type) return userData(u);
        }
        throw new ApiError(NO_ACCOUNT, "no account bound");
    }

    // ---- uploads and leaderboards
    synchronized int addDays(JsonArray list, int headerUser) {
        for (JsonElement e : list) {
            JsonObject d = e.getAsJsonObject();
            int uid = i(d, "userId", 0) != 0 ? i(d, "userId", 0) : headerUser;
            d.addProperty("userId", uid);
            days.put(uid + "|" + s(d, "date", ""), d);
        }
        return list.size();
    }

    synchronized long addGameScore(JsonObject b, int headerUser) {
        long id = l(b, "id", 0);
        for (JsonObject g : gameScores) if (id != 0 && l(g, "id", 0) == id) { g.add("val", b.get("val")); return id; }
        JsonObject g = b.deepCopy();
        g.addProperty("id", id = nextRow++);
        if (i(g, "userId", 0) == 0) g.addProperty("userId", headerUser);
        gameScores.add(g);
        return id;
    }

    private static String[] week(String date) {
        LocalDate day = date == null ? LocalDate.now() : LocalDate.parse(date);
        LocalDate monday = day.with(DayOfWeek.MONDAY);
        return new String[]{monday.toString(), monday.plusDays(6).toString()};
    }

    /** Totals per user of steps (1), distance (2) or calories (3) over [from, to], best first. */
    synchronized JsonArray rank(int type, String from, String to, String country) {
        Map<Integer, Double> sum = new HashMap<>();
        String key = type == 2 ? "distance" : type == 3 ? "calorie" : "steps";
        for (JsonObject d : days.values()) {
            String date = s(d, "date", "");
            if (date.compareTo(from) >= 0 && date.compareTo(to) <= 0) sum.merge(i(d, "userId", 0), d(d, key), Double::sum);
        }
        return board(sum, country);
    }

    /** Best score per user in game {@code type}, from {@code from} on. */
    synchronized JsonArray gameRank(int type, String from, String country) {
        Map<Integer, Double> best = new HashMap<>();
        for (JsonObject g : gameScores) {
            if (i(g, "type", -1) != type || (from != null && s(g, "date", "").compareTo(from) < 0)) continue;
            best.merge(i(g, "userId", 0), d(g, "val"), Math::max);
        }
        return board(best, country);
    }

    synchronized JsonArray gameRankWeek(int type, String country) {
        return gameRank(type, week(null)[0], country);
    }

    synchronized JsonArray rankWeek(int type, String country) {
        String[] w = week(null);
        return rank(type, w[0], w[1], country);
    }

    private JsonArray board(Map<Integer, Double> values, String country) {
        List<Map.Entry<Integer, Double>> list = new ArrayList<>(values.entrySet());
        list.sort(Map.Entry.<Integer, Double>comparingByValue().reversed().thenComparing(Map.Entry.comparingByKey()));
        JsonArray out = new JsonArray();
        for (Map.Entry<Integer, Double> e : list) {
            JsonObject u = users.get(e.getKey());
            if (u == null || e.getValue() <= 0) continue;
            if (country != null && !country.isEmpty() && !country.equalsIgnoreCase(s(u, "country", ""))) continue;
            out.add(obj("userId", e.getKey(), "account", s(u, "account", ""), "lastName", s(u, "lastName", ""),
                    "headUrl", s(u, "headUrl", ""), "likes", i(u, "likes", 0), "value", e.getValue()));
            if (out.size() == 100) break;
        }
        return out;
    }

    synchronized void addLike(int target) throws ApiError {
        JsonObject u = user(target);
        u.addProperty("likes", i(u, "likes", 0) + 1);
    }

    /** Percent of uploaded nights with less deep sleep, and with a later wake-up (minutes of day). */
    synchronized JsonObject sleepRank(int deep, int wakeUp) {
        int n = 0, lessDeep = 0, later = 0;
        for (JsonObject d : days.values()) {
            if (i(d, "totalTime", 0) <= 0 && i(d, "deepSleepTime", 0) <= 0) continue;
            n++;
            if (i(d, "deepSleepTime", 0) < deep) lessDeep++;
            if (i(d, "endTime", 0) > wakeUp) later++;
        }
        return obj("deepSleep", n == 0 ? 0 : 100 * lessDeep / n, "wakeUp", n == 0 ? 0 : 100 * later / n);
    }

    // ---- PK matches, points, boxes, keys
    private JsonObject pkOf(int userId) {
        for (JsonObject pk : pks.values())
            for (JsonElement p : pk.getAsJsonArray("players"))
                if (i(p.getAsJsonObject(), "userId", 0) == userId && !p.getAsJsonObject().has("settled")) return pk;
        return null;
    }

    private JsonObject pkItem(JsonObject pk, int userId, int status) {
        JsonObject map = new JsonObject();
        if (pk.has("players")) for (JsonElement e : pk.getAsJsonArray("players")) {
            JsonObject p = e.getAsJsonObject();
            map.add(s(p, "userId", ""), obj("userId", s(p, "userId", ""), "name", s(p, "name", ""),
                    "headUrl", s(p, "headUrl", ""), "startTime", l(pk, "startTime", 0), "data", d(p, "data")));
        }
        return obj("id", i(pk, "id", 0), "pkId", i(pk, "id", 0), "pkType", i(pk, "pkType", 0), "gameType",
                i(pk, "gameType", 0), "startTime", l(pk, "startTime", 0), "personNums", map.size(), "robotLevel", 0,
                "pkStatus", status, "pkData", map.toString(), "userId", userId, "delStatus", 0);
    }

    private JsonObject player(JsonObject u) {
        return obj("userId", i(u, "id", 0), "name", s(u, "lastName", ""), "headUrl", s(u, "headUrl", ""), "data", 0);
    }

    /** Pairs the user with one waiting for the same kind of match, or puts them on the waiting list. */
    synchronized JsonObject startPk(JsonObject b) throws ApiError {
        int uid = i(b, "userId", 0);
        JsonObject u = user(uid), pk = pkOf(uid);
        if (pk != null) return pkItem(pk, uid, 1);
        for (JsonObject w : waiting) {
            if (i(w, "userId", 0) == uid || i(w, "gameType", 0) != i(b, "gameType", 0)
                    || i(w, "pkType", 0) != i(b, "pkType", 0)) continue;
            waiting.remove(w);
            pk = obj("id", nextPk++, "gameType", i(b, "gameType", 0), "pkType", i(b, "pkType", 0),
                    "startTime", System.currentTimeMillis());
            JsonArray players = new JsonArray();
            players.add(player(user(i(w, "userId", 0))));
            players.add(player(u));
            pk.add("players", players);
            pks.put(i(pk, "id", 0), pk);
            return pkItem(pk, uid, 1);
        }
        waiting.removeIf(w -> i(w, "userId", 0) == uid);
        waiting.add(obj("userId", uid, "gameType", i(b, "gameType", 0), "pkType", i(b, "pkType", 0)));
        return pkItem(obj("id", 0, "gameType", i(b, "gameType", 0), "pkType", i(b, "pkType", 0)), uid, 0);
    }

    /** Moves the start of every match back by ms, as if that much time had passed (tests end a running match with it). */
    public synchronized void agePks(long ms) {
        for (JsonObject pk : pks.values()) pk.addProperty("startTime", l(pk, "startTime", 0) - ms);
    }

    synchronized void cancelPk(int uid) throws ApiError {
        if (!waiting.removeIf(w -> i(w, "userId", 0) == uid)) throw new ApiError(NO_PK, "not waiting for a match");
    }

    synchronized void uploadPk(int uid, double value) throws ApiError {
        JsonObject pk = pkOf(uid);
        if (pk == null) throw new ApiError(NO_PK, "no match");
        if (pk.has("closed")) return;
        for (JsonElement e : pk.getAsJsonArray("players"))
            if (i(e.getAsJsonObject(), "userId", 0) == uid) e.getAsJsonObject().addProperty("data", value);
    }

    /** Settles the user's match by the uploaded values: win 3 points, draw 2, loss 1; 5 points open a box. */
    synchronized JsonArray settlePk(int uid) throws ApiError {
        JsonObject u = user(uid), pk = pkOf(uid);
        if (pk == null) throw new ApiError(NO_PK, "no match to settle");
        pk.addProperty("closed", true);
        double mine = 0, best = 0;
        JsonArray out = new JsonArray();
        for (JsonElement e : pk.getAsJsonArray("players")) {
            JsonObject p = e.getAsJsonObject();
            if (i(p, "userId", 0) == uid) { mine = d(p, "data"); p.addProperty("settled", true); } else best = Math.max(best, d(p, "data"));
            out.add(obj("userId", s(p, "userId", ""), "name", s(p, "name", ""), "headUrl", s(p, "headUrl", ""),
                    "startTime", l(pk, "startTime", 0), "data", d(p, "data")));
        }
        int points = mine > best ? 3 : mine == best ? 2 : 1;
        u.addProperty("score", i(u, "score", 0) + points);
        u.addProperty("totalScore", i(u, "totalScore", 0) + points);
        if (mine > best) u.addProperty("winNums", i(u, "winNums", 0) + 1);
        u.getAsJsonArray("pkRecords").add(obj("gameType", i(pk, "gameType", 0), "personNums", out.size(),
                "pkType", i(pk, "pkType", 0), "startTime", l(pk, "startTime", 0), "win", mine > best));
        return out;
    }

    synchronized JsonObject record(int uid) throws ApiError {
        JsonObject u = user(uid), pk = pkOf(uid);
        JsonArray players = new JsonArray();
        if (pk != null) for (JsonElement e : pk.getAsJsonArray("players")) {
            JsonObject p = e.getAsJsonObject();
            players.add(obj("userId", s(p, "userId", ""), "name", s(p, "name", ""), "headUrl", s(p, "headUrl", ""),
                    "startTime", l(pk, "startTime", 0), "data", d(p, "data")));
        }
        JsonObject r = obj("id", pk == null ? 0 : i(pk, "id", 0), "webId", pk == null ? 0 : i(pk, "id", 0),
                "totalKeys", u.get("keys").toString(), "createTime", 0, "updateTime", System.currentTimeMillis(),
                "delStatus", 0, "count", u.getAsJsonArray("pkRecords").size(), "score", i(u, "score", 0),
                "totalScore", i(u, "totalScore", 0), "userId", uid, "winNums", i(u, "winNums", 0),
                "boxNums", i(u, "score", 0) / 5, "likeNums", i(u, "likes", 0));
        r.add("pkWebUser", players);
        r.add("pkRecords", u.get("pkRecords"));
        r.add("boxes", new JsonArray());
        return r;
    }

    /** Opens a box for 5 points; the gift is drawn by the gifts' probabilities. */
    synchronized JsonArray openBox(int boxId, int uid) throws ApiError {
        JsonObject u = user(uid);
        if (i(u, "score", 0) < 5) throw new ApiError(NO_BOX, "no box to open");
        JsonArray pool = filter(gifts, g -> i(g, "boxId", 1) == boxId);
        if (pool.isEmpty()) throw new ApiError(NOT_FOUND, "no such box");
        int total = 0;
        for (JsonElement g : pool) total += i(g.getAsJsonObject(), "probability", 1);
        int roll = new Random(uid * 1_000_003L + i(u, "boxes", 0)).nextInt(total);
        JsonObject gift = null;
        for (JsonElement g : pool) if ((roll -= i(gift = g.getAsJsonObject(), "probability", 1)) < 0) break;
        u.addProperty("score", i(u, "score", 0) - 5);
        u.addProperty("boxes", i(u, "boxes", 0) + 1);
        if (i(gift, "type", 1) == 1) addKeys(u, s(gift, "keysName", "1"), i(gift, "nums", 1));
        JsonArray out = new JsonArray();
        out.add(gift);
        return out;
    }

    synchronized void addKeys(JsonObject u, String kind, int n) {
        JsonObject keys = u.getAsJsonObject("keys");
        keys.addProperty(kind, i(keys, kind, 0) + n);
    }

    /** Keys of a kind given to the user, as a gift box gives them (tests set a balance with it). */
    public synchronized void giveKeys(int uid, String kind, int n) throws ApiError {
        addKeys(user(uid), kind, n);
    }

    public synchronized int keys(int uid, String kind) {
        JsonObject u = users.get(uid);
        return u == null ? 0 : i(u.getAsJsonObject("keys"), kind, 0);
    }

    // ---- owned items (pay/*)
    synchronized JsonArray payList(int uid) {
        JsonArray out = new JsonArray();
        for (JsonElement e : kept("owned"))
            if (i(e.getAsJsonObject(), "userId", 0) == uid) out.add(e);
        return out;
    }

    private boolean owns(int uid, int itemId) {
        for (JsonElement e : payList(uid)) if (i(e.getAsJsonObject(), "itemId", 0) == itemId) return true;
        return false;
    }

    /** Spends the style's price in keys of its kind and records the item as the user's. */
    synchronized void exchange(JsonObject b) throws ApiError {
        int uid = i(b, "userId", 0), itemId = i(b, "itemId", 0);
        JsonObject u = user(uid), style = style(itemId);
        if (owns(uid, itemId)) return;
        int price = Math.max(1, i(style, "price", 1));
        String kind = String.valueOf(Math.max(1, i(style, "keysType", 1)));
        if (keys(uid, kind) < price) throw new ApiError(NO_KEYS, "not enough keys");
        addKeys(u, kind, -price);
        keep("owned", obj("userId", uid, "itemId", itemId, "classifyId", i(b, "classifyId", i(style, "classifyId", 0)),
                "type", i(b, "type", 1), "updateTime", System.currentTimeMillis()));
    }

    synchronized void payAdd(JsonObject b) throws ApiError {
        int uid = i(b, "userId", 0);
        user(uid);
        if (s(b, "orderId", "").isEmpty()) throw new ApiError(NOT_FOUND, "order id missing");
        keep("orders", b);
        if (!owns(uid, i(b, "itemId", 0)))
            keep("owned", obj("userId", uid, "itemId", i(b, "itemId", 0), "classifyId", i(style(i(b, "itemId", 0)), "classifyId", 0), "type", i(b, "type", 2), "updateTime", System.currentTimeMillis()));
    }

    // ---- watch-face catalogue
    synchronized JsonObject style(int id) throws ApiError {
        for (JsonElement e : watchFaces.getAsJsonArray("styles"))
            if (i(e.getAsJsonObject(), "id", 0) == id) return e.getAsJsonObject();
        throw new ApiError(NOT_FOUND, "no such watch face");
    }

    JsonObject brief(JsonObject st) {
        JsonObject b = st.deepCopy();
        b.remove("items");
        b.remove("deviceIds");
        return b;
    }

    JsonObject item(JsonObject st, JsonObject it) {
        // paths under the catalogue's baseUrl, as the app joins them (WatchFaceCtrl.getBaseUrl2)
        return obj("id", i(it, "id", 0), "styleId", i(st, "id", 0), "pic", s(it, "pic", ""),
                "bin", s(it, "bin", ""), "binMd5", fileMd5(s(it, "bin", "")), "count", counts.getOrDefault(i(it, "id", 0), 0),
                "colour", s(it, "colour", "FFFFFF"));
    }

    // ---- files the catalogues name, built from them: a face wf/<item>.bin ["HFDIAL", item, style, name, pattern];
    // a game skin game/<game>-s<bin>.bin [game type, skin number, pattern] (the band reads these two bytes). They are
    // sent as the app reads them (app.util.FileDecryptor): AES-CBC with the app's key, the 16-byte IV first; the
    // catalogues' binMd5 is the MD5 of the plain file.
    synchronized byte[] plainFile(String rel) {
        java.util.regex.Matcher m;
        if ((m = java.util.regex.Pattern.compile("wf/(\\d+)\\.bin").matcher(rel)).matches()) {
            int item = Integer.parseInt(m.group(1));
            for (JsonElement e : watchFaces.getAsJsonArray("styles"))
                for (JsonElement it : e.getAsJsonObject().getAsJsonArray("items"))
                    if (i(it.getAsJsonObject(), "id", 0) == item)
                        return pattern(("HFDIAL" + item + "/" + s(e.getAsJsonObject(), "id", "") + "/" + s(e.getAsJsonObject(), "name", ""))
                                .getBytes(StandardCharsets.UTF_8), 2048 + item % 7 * 256, item);
        }
        if ((m = java.util.regex.Pattern.compile("game/(\\d+)-s(\\d+)\\.bin").matcher(rel)).matches()) {
            int game = Integer.parseInt(m.group(1)), bin = Integer.parseInt(m.group(2));
            for (JsonElement g : games)
                if (i(g.getAsJsonObject(), "gameId", 0) == game) return pattern(new byte[]{(byte) game, (byte) bin}, 1500 + bin * 100, game);
        }
        if ((m = java.util.regex.Pattern.compile("ai/ai-(\\d+)\\.zip").matcher(rel)).matches()) {
            for (JsonElement e : watchFaces.getAsJsonArray("ai"))
                if (i(e.getAsJsonObject(), "id", 0) == Integer.parseInt(m.group(1))) return aiFace(e.getAsJsonObject());
        }
        if ((m = java.util.regex.Pattern.compile("diy-(\\d+)\\.bin").matcher(rel)).matches()) {
            for (JsonElement e : devices.getAsJsonArray("devices"))
                if (i(e.getAsJsonObject(), "id", 0) == Integer.parseInt(m.group(1)) && e.getAsJsonObject().has("scn"))
                    return diyTemplates(e.getAsJsonObject().getAsJsonObject("scn"));
        }
        return null;
    }

    /**
     * The DIY package of a screen: a zip of the face templates WatchFaceCtrl.buildDialResource names, [shape round /
     * normal / long]_[height]_[time position t/m/b/l/r]_[w white / b black].bin, plain and with the GUI_, ChildN_ and ChildO_ prefixes; each ["HFDIY",
     * its name, pattern], encrypted as the files are (DialCreator decrypts a template before building on it).
     */
    private static byte[] diyTemplates(JsonObject screen) {
        int h = i(screen, "height", 0);
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(bytes)) {
            for (String prefix : new String[]{"", "GUI_", "ChildN_", "ChildO_"})
                for (String shape : new String[]{"round", "normal", "long"})
                    for (String colour : new String[]{"w", "b"})
                        for (String at : new String[]{"t", "m", "b", "l", "r"}) {
                        String name = prefix + shape + "_" + h + "_" + at + "_" + colour + ".bin";
                        java.util.zip.ZipEntry entry = new java.util.zip.ZipEntry(name);
                        entry.setTime(0);
                        zip.putNextEntry(entry);
                        zip.write(encrypt(pattern(("HFDIY " + name).getBytes(StandardCharsets.UTF_8), 1024, name.hashCode()), name));
                        zip.closeEntry();
                    }
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    /** Colour layers of an AI face (HitFitServer.aiFaces gives each a colour). */
    static final int AI_LAYERS = 3;

    /**
     * An AI face package as DialAIListActivity reads it once decrypted and unzipped: the layers 0.png .. 2.png at the
     * face's size (white shapes on transparent: the whole face, a band across it, a square in the middle; the app
     * tints each in its colour) and the face template ai.bin ["HFAI", its id, pattern].
     */
    private static byte[] aiFace(JsonObject a) {
        int w = i(a, "width", 240), h = i(a, "height", 240);
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(bytes)) {
            for (int k = 0; k < AI_LAYERS; k++) {
                java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(w, h, java.awt.image.BufferedImage.TYPE_INT_ARGB);
                int inset = k == 0 ? 0 : w / (2 + k);
                for (int y = k == 1 ? h / 3 : inset; y < (k == 1 ? 2 * h / 3 : h - inset); y++)
                    for (int x = inset; x < w - inset; x++) img.setRGB(x, y, 0xFFFFFFFF);
                java.util.zip.ZipEntry entry = new java.util.zip.ZipEntry(k + ".png");
                entry.setTime(0);
                zip.putNextEntry(entry);
                javax.imageio.ImageIO.write(img, "png", zip);
                zip.closeEntry();
            }
            java.util.zip.ZipEntry entry = new java.util.zip.ZipEntry("ai.bin");
            entry.setTime(0);
            zip.putNextEntry(entry);
            zip.write(pattern(("HFAI" + i(a, "id", 0)).getBytes(StandardCharsets.UTF_8), 1024, i(a, "id", 0)));
            zip.closeEntry();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    private static byte[] pattern(byte[] head, int size, int seed) {
        byte[] b = Arrays.copyOf(head, Math.max(size, head.length));
        for (int n = head.length; n < b.length; n++) b[n] = (byte) (n * 31 + seed);
        return b;
    }

    byte[] encryptedFile(String rel) {
        byte[] plain = plainFile(rel);
        return plain == null ? null : encrypt(plain, rel);
    }

    private static byte[] encrypt(byte[] plain, String rel) {
        try {
            byte[] iv = Arrays.copyOf(digest(rel.getBytes(StandardCharsets.UTF_8)), 16);
            javax.crypto.Cipher c = javax.crypto.Cipher.getInstance("AES/CBC/PKCS5Padding");
            c.init(javax.crypto.Cipher.ENCRYPT_MODE, new javax.crypto.spec.SecretKeySpec(HitFitServer.KEY.getBytes(StandardCharsets.UTF_8), "AES"),
                    new javax.crypto.spec.IvParameterSpec(iv));
            byte[] body = c.doFinal(plain), out = Arrays.copyOf(iv, 16 + body.length);
            System.arraycopy(body, 0, out, 16, body.length);
            return out;
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** MD5 (hex) of the plain file at this path under files/ (a full URL also does), "" when none is built there. */
    String fileMd5(String rel) {
        byte[] plain = plainFile(rel.replaceFirst("^.*?files/", ""));
        if (plain == null) return "";
        StringBuilder sb = new StringBuilder();
        for (byte x : digest(plain)) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    private static byte[] digest(byte[] b) {
        try {
            return java.security.MessageDigest.getInstance("MD5").digest(b);
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    synchronized int downloads(JsonObject st) {
        int n = 0;
        for (JsonElement it : st.getAsJsonArray("items")) n += counts.getOrDefault(i(it.getAsJsonObject(), "id", 0), 0);
        return n;
    }

    /** Downloads of a watch-face item (id) or a game (-gameId). */
    synchronized int downloads(int id) {
        return counts.getOrDefault(id, 0);
    }

    synchronized void countDownload(int id) {
        counts.merge(id, 1, Integer::sum);
    }

    synchronized JsonObject like(int uid, int deviceId, int styleId, boolean like) throws ApiError {
        style(styleId);
        List<JsonElement> list = kept.computeIfAbsent("likes", k -> new ArrayList<>());
        list.removeIf(e -> i(e.getAsJsonObject(), "userId", 0) == uid && i(e.getAsJsonObject(), "styleId", 0) == styleId
                && i(e.getAsJsonObject(), "deviceId", 0) == deviceId);
        JsonObject row = obj("userId", uid, "deviceId", deviceId, "styleId", styleId, "updateTime", System.currentTimeMillis());
        if (like) list.add(row);
        return row;
    }

    synchronized boolean likes(int uid, int styleId) {
        for (JsonElement e : kept("likes"))
            if (i(e.getAsJsonObject(), "userId", 0) == uid && i(e.getAsJsonObject(), "styleId", 0) == styleId) return true;
        return false;
    }

    synchronized boolean ownsStyle(int uid, JsonObject st) {
        return i(st, "price", 0) == 0 || owns(uid, i(st, "id", 0));
    }
}
