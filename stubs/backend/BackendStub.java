/*
 * Stand-in for the app's backend server: the HTTP API that FuelUtil, the workers, CalendarDownloader,
 * LogInFragment and NewAccountCreator reach under App.lordezaApiUri. It runs in-process on
 * 127.0.0.1, keeps what the app sends in memory (a store keyed by request path) and answers from it
 * in the JSON shapes of the app's model classes. Tests call start()/stop(); main() is the start
 * command. The groups live in Accounts, Activities, Workouts and Gear.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class BackendStub {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final String V1 = "/b/api/v1";
    static final String UUID_RE = "[0-9a-fA-F]{8}(?:-[0-9a-fA-F]{4}){3}-[0-9a-fA-F]{12}";

    /** Everything the server holds, keyed by request path; keys under "/_" are internal. */
    static final TreeMap<String, JsonElement> DB = new TreeMap<>();
    static final Map<String, byte[]> FILES = new HashMap<>();
    private static final AtomicLong IDS = new AtomicLong(100_000_000L);
    private static final List<Route> ROUTES = new ArrayList<>();
    /** POST to one of these creates a child with a new id; POST elsewhere stores the body at the path. */
    private static final List<Pattern> COLLECTIONS = new ArrayList<>();
    private static final List<Pattern> STRING_IDS = new ArrayList<>();
    /** Lists that answer [] while nothing is held (collections do too). */
    private static final List<Pattern> LISTS = new ArrayList<>();
    /** Items the app reads a "deleted" flag from: DELETE marks them, so calendar updates carry the removal. */
    private static final List<Pattern> SOFT_DELETE = new ArrayList<>();

    private static HttpServer server;
    private static String baseUrl;

    interface Handler { Object handle(Req r) throws Exception; }
    private record Route(String method, Pattern pattern, boolean open, Handler handler) {}
    record Raw(int status, String type, byte[] body, String location) {}

    static final class HttpError extends RuntimeException {
        final int status;
        HttpError(int status, String message) { super(message); this.status = status; }
    }

    static {
        collection("{U}/apparel", false); collection("{U}/watch", false); collection("{U}/events", false);
        collection("{V1}/events", false); collection("{V1}/workouts", false); collection("{U}/plans/template", false);
        collection("{U}/plans/library", true); collection("{V1}/users/workouts/library/{id}/collections", true);
        for (String list : List.of("{V1}/apparel/brands", "{V1}/apparel/models", "/b/features", "{U}/devices/lordeza")) {
            LISTS.add(compile(list));
        }
        softDelete("{V1}/activities/\\d+"); softDelete("{U}/events/\\d+"); softDelete("{U}/workouts/\\d+");
        softDelete("{U}/plans/\\d+"); softDelete("{U}/plans/\\d+/supplementals/\\d+"); softDelete("{U}/watch/\\d+");
        Accounts.routes();
        Activities.routes();
        Workouts.routes();
        Gear.routes();
        route("*", "/(b|canyon)/.*", BackendStub::generic);
    }

    private BackendStub() {}

    // region lifecycle
    /** Starts the server on a free port of 127.0.0.1 and returns its base URL (App.lordezaApiUri). */
    public static synchronized String start() { return start(0); }

    public static synchronized String start(int port) {
        if (server != null) return baseUrl;
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new IllegalStateException("backend stand-in cannot bind 127.0.0.1:" + port, e);
        }
        server.createContext("/", BackendStub::serve);
        server.setExecutor(Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "backend-stand-in");
            thread.setDaemon(true);
            return thread;
        }));
        server.start();
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        return baseUrl;
    }

    /** Stops the server and forgets everything it held. */
    public static synchronized void stop() {
        if (server != null) server.stop(0);
        server = null;
        baseUrl = null;
        synchronized (DB) {
            DB.clear();
            FILES.clear();
            Accounts.clear();
        }
    }

    public static synchronized String url() { return baseUrl; }

    /**
     * Puts server-side content (catalogues such as firmware, apparel models, workout libraries, plan
     * templates, phase types, translations) at a path; an array is stored as one child per element.
     */
    public static void seed(String path, String json) {
        synchronized (DB) {
            JsonElement e = JsonParser.parseString(json);
            if (e.isJsonArray()) {
                for (JsonElement item : e.getAsJsonArray()) {
                    JsonObject o = item.getAsJsonObject();
                    String id = o.has("id") ? o.get("id").getAsString() : String.valueOf(newId());
                    if (!o.has("id")) o.addProperty("id", Long.parseLong(id));
                    DB.put(path + "/" + id, o);
                }
            } else {
                DB.put(path, e);
            }
        }
    }

    /**
     * Creates an account with a given id, as sign-up would (e.g. the internal tester id the base-URL override needs),
     * holding the given access types (e.g. "stryder", staff); its username is the e-mail's prefix with what the
     * app's username check refuses (anything but letters, digits and '-') made '-'.
     */
    public static void createUser(String id, String email, String password, String... accessTypes) {
        synchronized (DB) {
            Accounts.create(id, obj("email", email, "user_name", email.split("@")[0].replaceAll("[^A-Za-z0-9-]", "-"), "password", password));
            held(u(id)).add("access_types", json(accessTypes));
        }
    }

    /** Sets a user's membership; only a test's own call does this, the purchase ack never does. */
    public static void grantAccess(String userId, String accessLevel, boolean subscribed) {
        synchronized (DB) { Accounts.grant(userId, accessLevel, subscribed); }
    }

    /**
     * The start command: --port N (0 or none: a free port), --seed file.json ({"path": json, ...}),
     * --user id:email:password[:type,type] (an account with that id and those access types).
     */
    public static void main(String[] args) throws Exception {
        int port = 0;
        for (int i = 0; i + 1 < args.length; i += 2) {
            if (args[i].equals("--port")) port = Integer.parseInt(args[i + 1]);
        }
        String url = start(port);
        for (int i = 0; i + 1 < args.length; i += 2) {
            if (args[i].equals("--seed")) {
                JsonObject seeds = JsonParser.parseString(Files.readString(Path.of(args[i + 1]))).getAsJsonObject();
                for (Map.Entry<String, JsonElement> s : seeds.entrySet()) seed(s.getKey(), s.getValue().toString());
            } else if (args[i].equals("--user")) {
                String[] user = args[i + 1].split(":", 4);
                createUser(user[0], user[1], user[2], user.length > 3 ? user[3].split(",") : new String[0]);
            }
        }
        System.out.println(url);
        Thread.currentThread().join();
    }
    // endregion

    // region routing
    static void route(String method, String pattern, Handler h) { ROUTES.add(new Route(method, compile(pattern), false, h)); }

    static void open(String method, String pattern, Handler h) { ROUTES.add(new Route(method, compile(pattern), true, h)); }

    private static void collection(String pattern, boolean stringIds) {
        COLLECTIONS.add(compile(pattern));
        if (stringIds) STRING_IDS.add(compile(pattern));
    }

    private static void softDelete(String pattern) { SOFT_DELETE.add(compile(pattern)); }

    private static Pattern compile(String p) {
        return Pattern.compile(p.replace("{U}", V1 + "/users/(" + UUID_RE + ")")
                .replace("{V1}", V1).replace("{id}", "([^/]+)") + "/?");
    }

    private static boolean any(List<Pattern> patterns, String path) {
        for (Pattern p : patterns) if (p.matcher(path).matches()) return true;
        return false;
    }

    private static void serve(HttpExchange ex) throws IOException {
        Object result;
        int status = 200;
        try {
            Req r = new Req(ex);
            synchronized (DB) { result = dispatch(r); }
        } catch (HttpError e) {
            status = e.status;
            result = obj("message", e.getMessage());
        } catch (Exception e) {
            status = 500;
            result = obj("message", String.valueOf(e));
        }
        byte[] body;
        String type = "application/json; charset=utf-8";
        if (result instanceof Raw raw) {
            status = raw.status;
            body = raw.body == null ? new byte[0] : raw.body;
            type = raw.type;
            if (raw.location != null) ex.getResponseHeaders().add("Location", raw.location);
        } else {
            body = result == null ? new byte[0] : GSON.toJson(out((JsonElement) result)).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().add("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(body); }
    }

    private static Object dispatch(Req r) throws Exception {
        for (Route rt : ROUTES) {
            if (!rt.method.equals("*") && !rt.method.equals(r.method)) continue;
            Matcher m = rt.pattern.matcher(r.path);
            if (!m.matches()) continue;
            r.m = m;
            if (!rt.open) authorize(r);
            return rt.handler.handle(r);
        }
        throw new HttpError(404, "no such path");
    }

    /** The app sends "Authorization: Bearer: <token>" (FuelExtensions.addAuthHeader). */
    private static void authorize(Req r) {
        String header = r.header("Authorization");
        if (header == null || !header.startsWith("Bearer:")) throw new HttpError(401, "missing token");
        r.uid = Accounts.userOfToken(header.substring("Bearer:".length()).trim());
        if (r.uid == null) throw new HttpError(401, "invalid token");
        Matcher m = Pattern.compile(V1 + "/users/(" + UUID_RE + ")(/.*)?").matcher(r.path);
        if (m.matches() && !m.group(1).equalsIgnoreCase(r.uid)) throw new HttpError(403, "not this user's data");
    }
    // endregion

    // region generic store
    /** Store semantics for every path without a special handler. */
    static Object generic(Req r) {
        String p = r.path.endsWith("/") ? r.path.substring(0, r.path.length() - 1) : r.path;
        JsonElement held = DB.get(p);
        switch (r.method) {
            case "GET" -> {
                if (live(held)) return readable(r, held);
                if (any(COLLECTIONS, p) || any(LISTS, p) || !children(p).isEmpty()) return list(r, p);
                throw new HttpError(404, "not held");
            }
            case "POST" -> {
                if (any(COLLECTIONS, p)) return create(r, p, r.obj());
                JsonObject o = r.obj();
                o.addProperty("_updated", now());
                DB.put(p, o);
                return o;
            }
            case "PUT", "PATCH" -> {
                JsonObject o = writable(r, held);
                merge(o, r.obj(), r.fields());
                o.addProperty("_updated", now());
                return o;
            }
            case "DELETE" -> {
                writable(r, held);
                return delete(p);
            }
            default -> throw new HttpError(405, r.method);
        }
    }

    static JsonObject create(Req r, String collection, JsonObject o) {
        if (any(STRING_IDS, collection)) o.addProperty("id", UUID.randomUUID().toString());
        else o.addProperty("id", newId());
        o.addProperty("_owner", r.uid);
        o.addProperty("_updated", now());
        DB.put(collection + "/" + o.get("id").getAsString(), o);
        return o;
    }

    /** Children of a path the caller may see, filtered by query parameters that name their fields. */
    static JsonArray list(Req r, String p) {
        JsonArray a = new JsonArray();
        boolean withDeleted = "true".equals(r.q("include_deleted"));
        for (JsonObject o : children(p)) {
            if (!withDeleted && !live(o)) continue;
            if (o.has("_owner") && !o.get("_owner").getAsString().equals(r.uid)) continue;
            boolean keep = true;
            for (Map.Entry<String, String> q : r.query.entrySet()) {
                JsonElement f = o.get(q.getKey());
                if (f != null && f.isJsonPrimitive() && !f.getAsString().equalsIgnoreCase(q.getValue())) keep = false;
            }
            if (keep) a.add(o);
        }
        return a;
    }

    static JsonObject delete(String p) {
        JsonObject o = DB.get(p).getAsJsonObject();
        if (any(SOFT_DELETE, p)) {
            o.addProperty("deleted", true);
            o.addProperty("_updated", now());
        } else {
            DB.subMap(p + "/", p + "/\uffff").clear();
            DB.remove(p);
        }
        return o;
    }

    private static JsonElement readable(Req r, JsonElement held) {
        if (held.isJsonObject() && held.getAsJsonObject().has("_owner")
                && !held.getAsJsonObject().get("_owner").getAsString().equals(r.uid)) {
            throw new HttpError(404, "not held");
        }
        return held;
    }

    /** A live object the caller owns; content without an owner is the server's and read-only. */
    static JsonObject writable(Req r, JsonElement held) {
        if (!live(held) || !held.isJsonObject()) throw new HttpError(404, "not held");
        JsonObject o = held.getAsJsonObject();
        if (!o.has("_owner")) {
            if (r.path.startsWith(V1 + "/users/" + r.uid) || r.path.startsWith("/canyon/users/" + r.uid)) return o;
            throw new HttpError(403, "server content");
        }
        if (!o.get("_owner").getAsString().equals(r.uid)) throw new HttpError(404, "not held");
        return o;
    }

    static void merge(JsonObject into, JsonObject from, List<String> fields) {
        for (Map.Entry<String, JsonElement> e : from.entrySet()) {
            if (e.getKey().equals("id") || e.getKey().startsWith("_")) continue;
            if (fields == null || fields.contains(e.getKey())) into.add(e.getKey(), e.getValue());
        }
    }
    // endregion

    // region helpers
    static boolean live(JsonElement e) {
        return e != null && !(e.isJsonObject() && bool(e.getAsJsonObject(), "deleted"));
    }

    /** Direct children of a path that are JSON objects. */
    static List<JsonObject> children(String p) {
        List<JsonObject> result = new ArrayList<>();
        for (Map.Entry<String, JsonElement> e : DB.subMap(p + "/", p + "/\uffff").entrySet()) {
            if (e.getKey().indexOf('/', p.length() + 1) < 0 && e.getValue().isJsonObject()) {
                result.add(e.getValue().getAsJsonObject());
            }
        }
        return result;
    }

    /** A live held object, or 404. */
    static JsonObject held(String p) {
        JsonElement e = DB.get(p);
        if (!live(e) || !e.isJsonObject()) throw new HttpError(404, "not held: " + p);
        return e.getAsJsonObject();
    }

    static String u(String uid) { return V1 + "/users/" + uid; }

    static long newId() { return IDS.incrementAndGet(); }

    static long now() { return Instant.now().getEpochSecond(); }

    static String instant(long epochSecond) { return Instant.ofEpochSecond(epochSecond).toString(); }

    static long epoch(String instant) {
        try {
            return Instant.parse(instant).getEpochSecond();
        } catch (Exception e) {
            return java.time.OffsetDateTime.parse(instant).toEpochSecond();
        }
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) o.add((String) kv[i], json(kv[i + 1]));
        return o;
    }

    static JsonElement json(Object v) {
        if (v == null) return com.google.gson.JsonNull.INSTANCE;
        if (v instanceof JsonElement e) return e;
        if (v instanceof Number n) return new JsonPrimitive(n);
        if (v instanceof Boolean b) return new JsonPrimitive(b);
        if (v instanceof String s) return new JsonPrimitive(s);
        return GSON.toJsonTree(v);
    }

    static double num(JsonObject o, String k, double def) {
        JsonElement e = o == null ? null : o.get(k);
        if (e == null || !e.isJsonPrimitive()) return def;
        try { return e.getAsDouble(); } catch (NumberFormatException ex) { return def; }
    }

    static String str(JsonObject o, String k, String def) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || !e.isJsonPrimitive() ? def : e.getAsString();
    }

    static boolean bool(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e != null && e.isJsonPrimitive() && e.getAsJsonPrimitive().isBoolean() && e.getAsBoolean();
    }

    static JsonObject child(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    static JsonArray array(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    static boolean isLong(String s) { return s != null && s.matches("-?\\d+"); }

    /** A copy without the internal "_" keys. */
    static JsonElement out(JsonElement e) {
        if (e.isJsonObject()) {
            JsonObject o = new JsonObject();
            for (Map.Entry<String, JsonElement> m : e.getAsJsonObject().entrySet()) {
                if (!m.getKey().startsWith("_")) o.add(m.getKey(), out(m.getValue()));
            }
            return o;
        }
        if (e.isJsonArray()) {
            JsonArray a = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) a.add(out(x));
            return a;
        }
        return e;
    }

    static Raw file(String type, byte[] body) { return new Raw(200, type, body, null); }

    static Raw empty() { return new Raw(200, "application/json", null, null); }
    // endregion

    /** One request: method (after X-HTTP-Method-Override, which Fuel uses for PATCH), path, query, body. */
    static final class Req {
        final String method;
        final String path;
        final Map<String, String> query = new LinkedHashMap<>();
        final byte[] body;
        private final HttpExchange ex;
        Matcher m;
        String uid;
        private JsonElement parsed;

        Req(HttpExchange ex) throws IOException {
            this.ex = ex;
            String override = ex.getRequestHeaders().getFirst("X-HTTP-Method-Override");
            method = (override != null ? override : ex.getRequestMethod()).toUpperCase();
            path = ex.getRequestURI().getPath();
            String raw = ex.getRequestURI().getRawQuery();
            if (raw != null) {
                for (String kv : raw.split("&")) {
                    if (kv.isEmpty()) continue;
                    int i = kv.indexOf('=');
                    String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8);
                    query.putIfAbsent(k, i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
                }
            }
            try (InputStream in = ex.getRequestBody()) { body = in.readAllBytes(); }
        }

        String header(String name) { return ex.getRequestHeaders().getFirst(name); }

        String g(int i) { return m.group(i); }

        String q(String name) { return query.get(name); }

        long qLong(String name) {
            String v = q(name);
            if (v == null || !v.matches("-?\\d+(\\.\\d+)?")) throw new HttpError(400, "missing or bad " + name);
            return (long) Double.parseDouble(v);
        }

        /** The ?fields= list, or null when absent. */
        List<String> fields() {
            String f = q("fields");
            return f == null ? null : List.of(f.split(","));
        }

        /** The body as JSON; 400 when empty or malformed. */
        JsonElement json() {
            if (parsed == null) {
                String s = new String(body, StandardCharsets.UTF_8).trim();
                if (s.isEmpty()) throw new HttpError(400, "empty body");
                try {
                    parsed = JsonParser.parseString(s);
                } catch (Exception e) {
                    throw new HttpError(400, "malformed body");
                }
            }
            return parsed;
        }

        JsonObject obj() {
            if (!json().isJsonObject()) throw new HttpError(400, "body is not an object");
            return json().getAsJsonObject().deepCopy();
        }

        JsonObject objOrEmpty() { return body.length == 0 ? new JsonObject() : obj(); }

        /** multipart/form-data parts by name: text fields as strings, files as byte arrays. */
        Map<String, Object> parts() {
            String type = header("Content-Type");
            Matcher bm = type == null ? null : Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
            if (bm == null || !bm.find()) throw new HttpError(400, "not multipart");
            byte[] delimiter = ("--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1);
            Map<String, Object> parts = new HashMap<>();
            int at = indexOf(body, delimiter, 0);
            while (at >= 0) {
                int start = at + delimiter.length;
                if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
                int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                int next = indexOf(body, delimiter, headersEnd < 0 ? start : headersEnd);
                if (headersEnd < 0 || next < 0) throw new HttpError(400, "malformed multipart body");
                String headers = new String(body, start, headersEnd - start, StandardCharsets.ISO_8859_1);
                byte[] content = java.util.Arrays.copyOfRange(body, headersEnd + 4, Math.max(headersEnd + 4, next - 2));
                Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
                if (name.find()) {
                    parts.put(name.group(1), headers.contains("filename=") ? content : new String(content, StandardCharsets.UTF_8));
                }
                at = next;
            }
            return parts;
        }

        private static int indexOf(byte[] hay, byte[] needle, int from) {
            outer:
            for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
                for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
                return i;
            }
            return -1;
        }
    }
}
