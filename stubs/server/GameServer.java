/*
 * Stand-in for the game's server, which can't be had. It answers the app's calls to
 * https://puzzles.example, https://crosswords.example and https://api.crosswords.example
 * (paths under /api/v3/) on 127.0.0.1:443 (or -Dstub.address) over TLS, from a seed file (weeks, packs,
 * crosswords, users) and from what it is sent during the run. State lives in memory.
 *
 * System properties: stub.keystore (PKCS12, default target/stub-server.p12),
 * stub.keystore.password (default changeit), stub.seed (default stubs/server/seed.json).
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class GameServer {

    private static final String PREFIX = "/api/v3/";
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    // The app uploads last_played as "yyyy:MM:dd HH:mm:ss" (colons in the date part).
    private static final DateTimeFormatter DATE_UPLOAD = DateTimeFormatter.ofPattern("yyyy:MM:dd HH:mm:ss");
    /** Ranking rule: every crossword a user uploaded as finished is worth this many points. */
    private static final int POINTS_PER_FINISHED = 10;

    private static GameServer instance;

    private final HttpsServer http;
    private final ExecutorService executor;

    // Catalogue from the seed (read-only during a run).
    private final List<JsonObject> weeks = new ArrayList<>();
    private final Map<Integer, JsonObject> packs = new LinkedHashMap<>();
    private final Map<Integer, Integer> packWeek = new LinkedHashMap<>();
    private final Map<Integer, JsonObject> crosswords = new LinkedHashMap<>();
    private final Map<Integer, Integer> crosswordPack = new LinkedHashMap<>();
    // Users, what they own and their progress.
    private final Map<Integer, User> users = new LinkedHashMap<>();
    private int nextUserId;

    private static final class User {
        int id;
        String email, pass, name, surname, nick;
        final Set<Integer> packs = new LinkedHashSet<>();
        final Map<Integer, Progress> progress = new LinkedHashMap<>();
    }

    private static final class Progress {
        String status;
        int time;
        LocalDateTime lastPlayed;
        boolean finished;
    }

    private GameServer() throws Exception {
        loadSeed();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        char[] password = System.getProperty("stub.keystore.password", "changeit").toCharArray();
        try (InputStream in = new FileInputStream(System.getProperty("stub.keystore", "target/stub-server.p12"))) {
            ks.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        // Loads the JDK's TLS tables now, before a test sandbox puts its own security provider first.
        ssl.createSSLEngine();
        http = HttpsServer.create(new InetSocketAddress(System.getProperty("stub.address", "127.0.0.1"), 443), 0);
        http.setHttpsConfigurator(new HttpsConfigurator(ssl));
        http.createContext(PREFIX, this::handle);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.start();
    }

    /** Starts the server once per JVM; later calls return the running instance. */
    public static synchronized GameServer start() {
        if (instance == null) {
            try {
                instance = new GameServer();
            } catch (Exception e) {
                throw new IllegalStateException("stub server could not start", e);
            }
        }
        return instance;
    }

    public static synchronized void stop() {
        if (instance != null) {
            instance.http.stop(0);
            instance.executor.shutdownNow();
            instance = null;
        }
    }

    /** Puts users, owned packs and progress back to the seed. */
    public static synchronized void reset() {
        if (instance != null) {
            synchronized (instance) {
                try {
                    instance.loadSeed();
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    public static void main(String[] args) {
        start();
        System.out.println("stub server on https://" + System.getProperty("stub.address", "127.0.0.1") + ":443" + PREFIX);
    }

    // ---------------------------------------------------------------- seed

    private void loadSeed() throws IOException {
        JsonObject seed;
        try (Reader r = new InputStreamReader(new FileInputStream(
                System.getProperty("stub.seed", "stubs/server/seed.json")), StandardCharsets.UTF_8)) {
            seed = JsonParser.parseReader(r).getAsJsonObject();
        }
        weeks.clear();
        packs.clear();
        packWeek.clear();
        crosswords.clear();
        crosswordPack.clear();
        users.clear();
        for (JsonElement we : seed.getAsJsonArray("weeks")) {
            JsonObject week = we.getAsJsonObject();
            weeks.add(week);
            for (JsonElement pe : week.getAsJsonArray("packs")) {
                JsonObject pack = pe.getAsJsonObject();
                int packId = pack.get("id").getAsInt();
                packs.put(packId, pack);
                packWeek.put(packId, week.get("id").getAsInt());
                for (JsonElement xe : pack.getAsJsonArray("crosswords")) {
                    JsonObject xw = xe.getAsJsonObject();
                    crosswords.put(xw.get("id").getAsInt(), xw);
                    crosswordPack.put(xw.get("id").getAsInt(), packId);
                }
            }
        }
        nextUserId = 1;
        JsonArray seedUsers = seed.has("users") ? seed.getAsJsonArray("users") : new JsonArray();
        for (JsonElement ue : seedUsers) {
            JsonObject u = ue.getAsJsonObject();
            User user = new User();
            user.id = u.get("id").getAsInt();
            user.email = u.get("email").getAsString();
            user.pass = u.get("pass").getAsString();
            user.name = u.get("name").getAsString();
            user.surname = u.get("surname").getAsString();
            user.nick = u.get("nick").getAsString();
            if (u.has("packs")) {
                for (JsonElement p : u.getAsJsonArray("packs")) {
                    user.packs.add(p.getAsInt());
                }
            }
            if (u.has("progress")) {
                for (JsonElement pe : u.getAsJsonArray("progress")) {
                    JsonObject p = pe.getAsJsonObject();
                    Progress progress = new Progress();
                    progress.status = p.get("status").getAsString();
                    progress.time = p.get("time").getAsInt();
                    progress.lastPlayed = parseDate(p.get("last_played").getAsString());
                    progress.finished = p.get("finished").getAsInt() == 1;
                    user.progress.put(p.get("crossword_id").getAsInt(), progress);
                }
            }
            users.put(user.id, user);
            nextUserId = Math.max(nextUserId, user.id + 1);
        }
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        int code = 200;
        JsonElement reply;
        try {
            String path = ex.getRequestURI().getPath().substring(PREFIX.length());
            String method = ex.getRequestMethod();
            Map<String, List<String>> params = new LinkedHashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), params);
            if ("POST".equals(method)) {
                try (InputStream in = ex.getRequestBody()) {
                    parseForm(new String(in.readAllBytes(), StandardCharsets.UTF_8), params);
                }
            }
            synchronized (this) {
                reply = route(method, path, params);
            }
            if (reply == null) {
                code = 404;
                reply = error("not found");
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            code = 400;
            reply = error("bad request");
        }
        byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private JsonElement route(String method, String path, Map<String, List<String>> p) {
        boolean post = "POST".equals(method);
        switch (path) {
            case "crucigrama/user":
                return post ? register(p) : null;
            case "crucigrama/login":
                return post ? login(p) : null;
            case "crucigrama/profile":
                return post ? profile(p) : null;
            case "crucigrama/packs":
                return post ? null : packList();
            case "crucigrama/pack":
                return post ? null : packCrosswords(p);
            case "crucigrama/crosswords":
                return post ? null : userCrosswords(p);
            case "crucigrama/crossword":
                return post ? saveProgress(p) : crosswordWithProgress(p);
            case "crucigrama/sync":
                return post ? sync(p) : null;
            case "puzzle/ranking":
                return post ? null : ranking();
            default:
                return null;
        }
    }

    private static void parseForm(String raw, Map<String, List<String>> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            into.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
        }
    }

    private static String param(Map<String, List<String>> p, String key) {
        List<String> values = p.get(key);
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    private static int intParam(Map<String, List<String>> p, String key) {
        String value = param(p, key);
        try {
            return value == null ? 0 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static JsonObject error(String what) {
        JsonObject o = new JsonObject();
        o.addProperty("error", what);
        return o;
    }

    // ---------------------------------------------------------------- users

    /** The user named by the request: by id when it is one, else by email; null if none. */
    private User user(Map<String, List<String>> p) {
        User byId = users.get(intParam(p, "id"));
        if (byId != null) {
            return byId;
        }
        return userByEmail(param(p, "email"), null);
    }

    private User userByEmail(String email, User except) {
        if (email == null || email.isEmpty()) {
            return null;
        }
        for (User u : users.values()) {
            if (u != except && u.email.equalsIgnoreCase(email)) {
                return u;
            }
        }
        return null;
    }

    private User userByNick(String nick, User except) {
        if (nick == null || nick.isEmpty()) {
            return null;
        }
        for (User u : users.values()) {
            if (u != except && u.nick.equalsIgnoreCase(nick)) {
                return u;
            }
        }
        return null;
    }

    private static JsonObject userJson(User u) {
        JsonObject o = new JsonObject();
        o.addProperty("id", u.id);
        o.addProperty("name", u.name);
        o.addProperty("surname", u.surname);
        o.addProperty("nick", u.nick);
        o.addProperty("email", u.email);
        return o;
    }

    private static String orEmpty(String s) {
        return s == null ? "" : s;
    }

    private JsonElement register(Map<String, List<String>> p) {
        if (userByNick(param(p, "nick"), null) != null) {
            return error("nick");
        }
        if (userByEmail(param(p, "email"), null) != null) {
            return error("email");
        }
        User u = new User();
        u.id = nextUserId++;
        u.email = orEmpty(param(p, "email"));
        u.pass = orEmpty(param(p, "pass"));
        u.name = orEmpty(param(p, "name"));
        u.surname = orEmpty(param(p, "surname"));
        u.nick = orEmpty(param(p, "nick"));
        users.put(u.id, u);
        JsonObject o = new JsonObject();
        o.addProperty("id", u.id);
        return o;
    }

    private JsonElement login(Map<String, List<String>> p) {
        User u = userByEmail(param(p, "email"), null);
        if (u == null || !u.pass.equals(param(p, "pass"))) {
            return error("login");
        }
        return userJson(u);
    }

    private JsonElement profile(Map<String, List<String>> p) {
        User u = users.get(intParam(p, "id"));
        if (u == null) {
            return error("user");
        }
        if (userByNick(param(p, "nick"), u) != null) {
            return error("nick");
        }
        if (userByEmail(param(p, "email"), u) != null) {
            return error("email");
        }
        if (param(p, "email") != null) u.email = param(p, "email");
        if (param(p, "name") != null) u.name = param(p, "name");
        if (param(p, "surname") != null) u.surname = param(p, "surname");
        if (param(p, "nick") != null) u.nick = param(p, "nick");
        String pass = param(p, "pass");
        if (pass != null && !pass.isEmpty()) u.pass = pass;
        return userJson(u);
    }

    // ---------------------------------------------------------------- packs and crosswords

    private JsonElement packList() {
        JsonArray out = new JsonArray();
        for (JsonObject week : weeks) {
            JsonObject w = new JsonObject();
            w.add("id", week.get("id"));
            w.add("title", week.get("title"));
            w.addProperty("changed", week.has("changed") && week.get("changed").getAsBoolean());
            w.addProperty("delete", week.has("delete") ? week.get("delete").getAsInt() : 0);
            JsonArray ps = new JsonArray();
            for (JsonElement pe : week.getAsJsonArray("packs")) {
                JsonObject pack = pe.getAsJsonObject();
                JsonObject o = new JsonObject();
                o.add("id", pack.get("id"));
                o.add("price_num", pack.get("price_num"));
                o.add("appstore_id", pack.get("appstore_id"));
                ps.add(o);
            }
            w.add("packs", ps);
            out.add(w);
        }
        return out;
    }

    private JsonObject packByStoreId(String storeId) {
        for (JsonObject pack : packs.values()) {
            if (!pack.get("appstore_id").isJsonNull() && pack.get("appstore_id").getAsString().equals(storeId)) {
                return pack;
            }
        }
        return null;
    }

    private static boolean isFree(JsonObject pack) {
        JsonElement price = pack.get("price_num");
        return price == null || price.isJsonNull() || price.getAsFloat() == 0f;
    }

    private JsonElement packCrosswords(Map<String, List<String>> p) {
        JsonObject pack = packByStoreId(param(p, "storeid"));
        JsonArray out = new JsonArray();
        if (pack == null) {
            // An element without "id": the app retries, then gives up.
            out.add(error("storeid"));
            return out;
        }
        User u = user(p);
        if (u != null) {
            u.packs.add(pack.get("id").getAsInt());
        }
        for (JsonElement xe : pack.getAsJsonArray("crosswords")) {
            JsonObject xw = xe.getAsJsonObject();
            JsonObject o = new JsonObject();
            o.add("id", xw.get("id"));
            o.add("title", xw.get("title"));
            o.add("solution", xw.get("solution"));
            o.add("across", xw.get("across"));
            o.add("down", xw.get("down"));
            out.add(o);
        }
        return out;
    }

    /** The fields shared by the user's crossword list and the single crossword. */
    private JsonObject savedCrossword(int crosswordId, User u) {
        JsonObject xw = crosswords.get(crosswordId);
        int packId = crosswordPack.get(crosswordId);
        Progress progress = u == null ? null : u.progress.get(crosswordId);
        JsonObject o = new JsonObject();
        o.addProperty("crossword_id", crosswordId);
        o.add("title", xw.get("title"));
        o.addProperty("elapsed_time", progress == null ? 0 : progress.time);
        o.addProperty("pack_id", packId);
        o.addProperty("free", isFree(packs.get(packId)) ? 1 : 0);
        o.addProperty("finished", progress != null && progress.finished ? 1 : 0);
        if (progress == null || progress.lastPlayed == null) {
            o.add("last_played", JsonNull.INSTANCE);
        } else {
            o.addProperty("last_played", DATE.format(progress.lastPlayed));
        }
        return o;
    }

    private JsonElement userCrosswords(Map<String, List<String>> p) {
        User u = user(p);
        JsonArray out = new JsonArray();
        if (u == null) {
            return out;
        }
        for (JsonObject week : weeks) {
            JsonArray list = new JsonArray();
            for (JsonElement pe : week.getAsJsonArray("packs")) {
                JsonObject pack = pe.getAsJsonObject();
                if (!u.packs.contains(pack.get("id").getAsInt())) {
                    continue;
                }
                for (JsonElement xe : pack.getAsJsonArray("crosswords")) {
                    list.add(savedCrossword(xe.getAsJsonObject().get("id").getAsInt(), u));
                }
            }
            if (list.size() > 0) {
                JsonObject w = new JsonObject();
                w.add("id", week.get("id"));
                w.add("title", week.get("title"));
                w.add("crosswords", list);
                out.add(w);
            }
        }
        return out;
    }

    private JsonElement crosswordWithProgress(Map<String, List<String>> p) {
        int crosswordId = intParam(p, "xwid");
        JsonObject xw = crosswords.get(crosswordId);
        if (xw == null) {
            return error("crossword");
        }
        User u = user(p);
        JsonObject o = savedCrossword(crosswordId, u);
        Progress progress = u == null ? null : u.progress.get(crosswordId);
        String solution = xw.get("solution").getAsString();
        String status;
        if (progress != null && progress.status != null) {
            status = progress.status;
        } else {
            // Nothing typed yet: black cells stay '+', letter cells are blank.
            StringBuilder sb = new StringBuilder();
            for (char ch : solution.toCharArray()) {
                sb.append(ch == '+' ? '+' : ' ');
            }
            status = sb.toString();
        }
        o.addProperty("current_status", status);
        o.add("solution", xw.get("solution"));
        o.add("across", xw.get("across"));
        o.add("down", xw.get("down"));
        return o;
    }

    private static LocalDateTime parseDate(String s) {
        if (s == null) {
            return null;
        }
        try {
            return LocalDateTime.parse(s.trim(), DATE_UPLOAD);
        } catch (DateTimeParseException e) {
            try {
                return LocalDateTime.parse(s.trim(), DATE);
            } catch (DateTimeParseException e2) {
                return null;
            }
        }
    }

    private JsonElement saveProgress(Map<String, List<String>> p) {
        User u = user(p);
        if (u == null) {
            return error("user");
        }
        int crosswordId = intParam(p, "crossword_id");
        if (!crosswords.containsKey(crosswordId)) {
            return error("crossword");
        }
        Progress progress = new Progress();
        progress.status = param(p, "status");
        progress.time = intParam(p, "time");
        progress.lastPlayed = parseDate(param(p, "last_played"));
        if (progress.lastPlayed == null) {
            progress.lastPlayed = LocalDateTime.now().withNano(0);
        }
        progress.finished = intParam(p, "finished") == 1;
        u.progress.put(crosswordId, progress);
        JsonObject o = new JsonObject();
        o.addProperty("crossword_id", crosswordId);
        o.addProperty("finished", progress.finished ? 1 : 0);
        o.addProperty("last_played", DATE.format(progress.lastPlayed));
        return o;
    }

    private JsonElement sync(Map<String, List<String>> p) {
        User u = user(p);
        if (u == null) {
            return error("user");
        }
        List<String> skus = new ArrayList<>();
        if (p.get("skus[]") != null) skus.addAll(p.get("skus[]"));
        if (p.get("skus") != null) skus.addAll(p.get("skus"));
        JsonArray granted = new JsonArray();
        for (String sku : skus) {
            JsonObject pack = packByStoreId(sku);
            if (pack != null) {
                u.packs.add(pack.get("id").getAsInt());
                granted.add(pack.get("id"));
            }
        }
        JsonObject o = new JsonObject();
        o.add("packs", granted);
        return o;
    }

    // ---------------------------------------------------------------- ranking

    /**
     * Points: POINTS_PER_FINISHED for each crossword a user uploaded as finished. "global" counts
     * them all; "semanal" only those whose last_played falls in the current week (Monday 00:00 to
     * the next Monday, server's clock). Users with no points are left out; highest first.
     */
    private JsonElement ranking() {
        LocalDateTime weekStart = LocalDate.now().with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY)).atStartOfDay();
        LocalDateTime weekEnd = weekStart.plusWeeks(1);
        List<JsonObject> global = new ArrayList<>();
        List<JsonObject> weekly = new ArrayList<>();
        for (User u : users.values()) {
            int all = 0;
            int week = 0;
            for (Progress progress : u.progress.values()) {
                if (!progress.finished) {
                    continue;
                }
                all += POINTS_PER_FINISHED;
                if (progress.lastPlayed != null && !progress.lastPlayed.isBefore(weekStart)
                        && progress.lastPlayed.isBefore(weekEnd)) {
                    week += POINTS_PER_FINISHED;
                }
            }
            if (all > 0) global.add(score(u.nick, all));
            if (week > 0) weekly.add(score(u.nick, week));
        }
        JsonObject o = new JsonObject();
        o.add("global", sorted(global));
        o.add("semanal", sorted(weekly));
        return o;
    }

    private static JsonObject score(String nick, int points) {
        JsonObject o = new JsonObject();
        o.addProperty("nick", nick);
        o.addProperty("points", points);
        return o;
    }

    private static JsonArray sorted(List<JsonObject> scores) {
        scores.sort(Comparator.comparingInt((JsonObject o) -> -o.get("points").getAsInt())
                .thenComparing(o -> o.get("nick").getAsString()));
        JsonArray out = new JsonArray();
        scores.forEach(out::add);
        return out;
    }
}
