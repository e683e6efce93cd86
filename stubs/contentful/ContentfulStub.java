/*
 * Stand-in for the Contentful Content Delivery API, the content service behind the Discover tab
 * (App.client, a com.contentful.java.cda.CDAClient). It runs in-process on 127.0.0.1 and serves one
 * space from data that ships with it (stubs/contentful/discover-tab.json): the space, its locales and
 * content types, and its entries and assets as arrays, filtered by content_type and sys.id, in one
 * locale (with the locales' fallbacks) or all of them (locale=*), with the linked entries and assets
 * of include levels in "includes". Asset files the data names by a path are served from the same
 * server. The client is pointed at it by its endpoint setting (CDAClient.Builder.setEndpoint(url)).
 * Tests call start()/stop(); main() is the start command.
 */
package contentful;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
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
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ContentfulStub {
    /** The data the stand-in serves when started without another file. */
    public static final String DEFAULT_DATA = "stubs/contentful/discover-tab.json";

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Pattern SPACE = Pattern.compile("/spaces/([^/]+)/?");
    private static final Pattern COLLECTION =
            Pattern.compile("/spaces/([^/]+)/environments/([^/]+)/(locales|content_types|entries|assets)/?");
    private static final Pattern FILE = Pattern.compile("/files/([^/]+)");

    private static HttpServer server;
    private static String baseUrl;
    private static JsonObject data;

    private ContentfulStub() {}

    /** Starts the server with the shipped data on a free port; returns the endpoint for setEndpoint. */
    public static synchronized String start() { return start(Path.of(DEFAULT_DATA), 0); }

    public static synchronized String start(Path dataFile, int port) {
        if (server != null) return baseUrl;
        try {
            data = JsonParser.parseString(Files.readString(dataFile)).getAsJsonObject();
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new IllegalStateException("content service stand-in cannot start", e);
        }
        server.createContext("/", ContentfulStub::serve);
        server.setExecutor(Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "contentful-stand-in");
            thread.setDaemon(true);
            return thread;
        }));
        server.start();
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        return baseUrl;
    }

    public static synchronized void stop() {
        if (server != null) server.stop(0);
        server = null;
        baseUrl = null;
        data = null;
    }

    /** The start command: --port N (0 or none: a free port), --data file.json. Prints the endpoint. */
    public static void main(String[] args) throws Exception {
        int port = 0;
        Path file = Path.of(DEFAULT_DATA);
        for (int i = 0; i + 1 < args.length; i += 2) {
            if (args[i].equals("--port")) port = Integer.parseInt(args[i + 1]);
            if (args[i].equals("--data")) file = Path.of(args[i + 1]);
        }
        System.out.println(start(file, port));
        Thread.currentThread().join();
    }

    private static final class ApiError extends RuntimeException {
        final int status;
        final String id;
        ApiError(int status, String id, String message) { super(message); this.status = status; this.id = id; }
    }

    private static void serve(HttpExchange ex) throws IOException {
        int status = 200;
        byte[] body;
        String type = "application/vnd.contentful.delivery.v1+json";
        try {
            String path = ex.getRequestURI().getRawPath();
            Matcher file = FILE.matcher(path);
            if (!"GET".equals(ex.getRequestMethod())) throw new ApiError(405, "MethodNotAllowed", "Only GET is served.");
            if (file.matches()) {
                JsonElement b64 = data.getAsJsonObject("files").get(file.group(1));
                if (b64 == null) throw new ApiError(404, "NotFound", "The resource could not be found.");
                body = Base64.getDecoder().decode(b64.getAsString());
                type = Files.probeContentType(Path.of(file.group(1)));
            } else {
                authorize(ex);
                body = GSON.toJson(answer(path, query(ex.getRequestURI().getRawQuery()))).getBytes(StandardCharsets.UTF_8);
            }
        } catch (ApiError e) {
            status = e.status;
            body = GSON.toJson(error(e.id, e.getMessage())).getBytes(StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            status = 500;
            body = GSON.toJson(error("ServerError", String.valueOf(e))).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().add("Content-Type", type == null ? "application/octet-stream" : type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(body); }
    }

    private static void authorize(HttpExchange ex) {
        String header = ex.getRequestHeaders().getFirst("Authorization");
        String token = header != null && header.startsWith("Bearer ") ? header.substring(7).trim() : "";
        if (token.isEmpty()) {
            throw new ApiError(401, "AccessTokenInvalid", "The access token you sent could not be found or is invalid.");
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            q.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return q;
    }

    private static JsonObject answer(String path, Map<String, String> q) {
        Matcher space = SPACE.matcher(path);
        if (space.matches()) {
            JsonObject o = new JsonObject();
            o.add("sys", sys("Space", space.group(1)));
            o.addProperty("name", "Discover");
            o.add("locales", locales());
            return o;
        }
        Matcher m = COLLECTION.matcher(path);
        if (!m.matches()) throw new ApiError(404, "NotFound", "The resource could not be found.");
        String spaceId = m.group(1), env = m.group(2), kind = m.group(3);
        List<JsonObject> all = new ArrayList<>();
        switch (kind) {
            case "locales" -> {
                for (JsonElement l : locales()) {
                    JsonObject locale = l.getAsJsonObject().deepCopy();
                    locale.add("sys", sys("Locale", locale.get("code").getAsString()));
                    all.add(locale);
                }
            }
            case "content_types" -> {
                for (JsonElement t : data.getAsJsonArray("contentTypes")) {
                    JsonObject type = t.getAsJsonObject().deepCopy();
                    JsonObject s = sys("ContentType", type.getAsJsonObject("sys").get("id").getAsString());
                    s.add("space", link("Space", spaceId));
                    s.add("environment", link("Environment", env));
                    type.add("sys", s);
                    all.add(type);
                }
            }
            default -> {
                String locale = q.getOrDefault("locale", defaultLocale());
                if (!locale.equals("*") && locale(locale) == null) {
                    throw new ApiError(400, "BadRequest", "Unknown locale: " + locale);
                }
                String contentType = q.get("content_type");
                String id = q.get("sys.id");
                for (JsonElement e : data.getAsJsonArray(kind)) {
                    JsonObject stored = e.getAsJsonObject();
                    JsonObject s = stored.getAsJsonObject("sys");
                    if (contentType != null && !contentType.equals(s.get("contentType").getAsString())) continue;
                    if (id != null && !id.equals(s.get("id").getAsString())) continue;
                    all.add(render(stored, kind.equals("entries") ? "Entry" : "Asset", spaceId, env, locale));
                }
                return array(all, q, spaceId, env, locale);
            }
        }
        return array(all, q, spaceId, env, null);
    }

    private static JsonObject array(List<JsonObject> all, Map<String, String> q, String space, String env, String locale) {
        int skip = Math.max(0, Integer.parseInt(q.getOrDefault("skip", "0")));
        int limit = Integer.parseInt(q.getOrDefault("limit", "100"));
        if (limit < 0 || limit > 1000) throw new ApiError(400, "BadRequest", "The limit must be between 0 and 1000.");
        JsonArray items = new JsonArray();
        for (int i = skip; i < Math.min(all.size(), skip + limit); i++) items.add(all.get(i));
        JsonObject o = new JsonObject();
        JsonObject s = new JsonObject();
        s.addProperty("type", "Array");
        o.add("sys", s);
        o.addProperty("total", all.size());
        o.addProperty("skip", skip);
        o.addProperty("limit", limit);
        o.add("items", items);
        if (locale != null) {
            int depth = Math.min(10, Math.max(0, Integer.parseInt(q.getOrDefault("include", "1"))));
            JsonObject includes = includes(items, depth, space, env, locale);
            if (includes.size() > 0) o.add("includes", includes);
        }
        return o;
    }

    /** The entries and assets that the items link to, level by level, up to depth levels. */
    private static JsonObject includes(JsonArray items, int depth, String space, String env, String locale) {
        Map<String, JsonObject> seen = new LinkedHashMap<>();
        for (JsonElement item : items) seen.put(key(item.getAsJsonObject().getAsJsonObject("sys")), null);
        JsonObject includes = new JsonObject();
        List<JsonElement> level = new ArrayList<>();
        items.forEach(level::add);
        for (int d = 0; d < depth && !level.isEmpty(); d++) {
            List<JsonObject> links = new ArrayList<>();
            for (JsonElement resource : level) collectLinks(resource.getAsJsonObject().get("fields"), links);
            List<JsonElement> next = new ArrayList<>();
            for (JsonObject linkSys : links) {
                String type = linkSys.get("linkType").getAsString();
                String id = linkSys.get("id").getAsString();
                if (seen.containsKey(type + ":" + id)) continue;
                JsonObject stored = find(type.equals("Entry") ? "entries" : "assets", id);
                if (stored == null) continue;
                JsonObject rendered = render(stored, type, space, env, locale);
                seen.put(type + ":" + id, rendered);
                if (!includes.has(type)) includes.add(type, new JsonArray());
                includes.getAsJsonArray(type).add(rendered);
                next.add(rendered);
            }
            level = next;
        }
        return includes;
    }

    private static void collectLinks(JsonElement e, List<JsonObject> out) {
        if (e == null) return;
        if (e.isJsonArray()) {
            for (JsonElement c : e.getAsJsonArray()) collectLinks(c, out);
        } else if (e.isJsonObject()) {
            JsonObject o = e.getAsJsonObject();
            JsonElement s = o.get("sys");
            if (s != null && s.isJsonObject() && "Link".equals(str(s.getAsJsonObject(), "type"))) {
                out.add(s.getAsJsonObject());
                return;
            }
            for (Map.Entry<String, JsonElement> c : o.entrySet()) collectLinks(c.getValue(), out);
        }
    }

    /** A stored entry or asset as the API gives it: full sys, fields of one locale or of all. */
    private static JsonObject render(JsonObject stored, String type, String space, String env, String locale) {
        JsonObject storedSys = stored.getAsJsonObject("sys");
        JsonObject s = sys(type, storedSys.get("id").getAsString());
        for (String k : List.of("createdAt", "updatedAt", "revision")) {
            if (storedSys.has(k)) s.add(k, storedSys.get(k));
        }
        s.add("space", link("Space", space));
        s.add("environment", link("Environment", env));
        if (type.equals("Entry")) s.add("contentType", link("ContentType", storedSys.get("contentType").getAsString()));
        JsonObject fields = new JsonObject();
        for (Map.Entry<String, JsonElement> f : stored.getAsJsonObject("fields").entrySet()) {
            JsonObject perLocale = f.getValue().getAsJsonObject();
            if (locale.equals("*")) {
                JsonObject all = new JsonObject();
                perLocale.entrySet().forEach(l -> all.add(l.getKey(), fileUrls(l.getValue())));
                fields.add(f.getKey(), all);
            } else {
                // Contentful gives a field's value in the asked locale, else along its fallback chain.
                for (String code = locale; code != null; code = fallback(code)) {
                    if (perLocale.has(code)) {
                        fields.add(f.getKey(), fileUrls(perLocale.get(code)));
                        break;
                    }
                }
            }
        }
        if (!locale.equals("*")) s.addProperty("locale", locale);
        JsonObject o = new JsonObject();
        o.add("sys", s);
        o.add("fields", fields);
        return o;
    }

    /** A file url that is a path on this server becomes absolute. */
    private static JsonElement fileUrls(JsonElement value) {
        if (!value.isJsonObject() || !value.getAsJsonObject().has("url")) return value.deepCopy();
        JsonObject file = value.getAsJsonObject().deepCopy();
        String url = file.get("url").getAsString();
        if (url.startsWith("/") && !url.startsWith("//")) file.addProperty("url", baseUrl + url.substring(1));
        return file;
    }

    private static JsonObject find(String kind, String id) {
        for (JsonElement e : data.getAsJsonArray(kind)) {
            if (id.equals(e.getAsJsonObject().getAsJsonObject("sys").get("id").getAsString())) return e.getAsJsonObject();
        }
        return null;
    }

    private static JsonArray locales() { return data.getAsJsonArray("locales"); }

    private static JsonObject locale(String code) {
        for (JsonElement l : locales()) {
            if (code.equals(l.getAsJsonObject().get("code").getAsString())) return l.getAsJsonObject();
        }
        return null;
    }

    private static String defaultLocale() {
        for (JsonElement l : locales()) {
            if (l.getAsJsonObject().get("default").getAsBoolean()) return l.getAsJsonObject().get("code").getAsString();
        }
        return locales().get(0).getAsJsonObject().get("code").getAsString();
    }

    private static String fallback(String code) {
        JsonObject l = locale(code);
        return l == null ? null : str(l, "fallbackCode");
    }

    private static String key(JsonObject sys) { return sys.get("type").getAsString() + ":" + sys.get("id").getAsString(); }

    private static String str(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static JsonObject sys(String type, String id) {
        JsonObject s = new JsonObject();
        s.addProperty("type", type);
        s.addProperty("id", id);
        return s;
    }

    private static JsonObject link(String linkType, String id) {
        JsonObject s = new JsonObject();
        s.addProperty("type", "Link");
        s.addProperty("linkType", linkType);
        s.addProperty("id", id);
        JsonObject o = new JsonObject();
        o.add("sys", s);
        return o;
    }

    private static JsonObject error(String id, String message) {
        JsonObject o = new JsonObject();
        o.add("sys", sys("Error", id));
        o.addProperty("message", message);
        return o;
    }
}
