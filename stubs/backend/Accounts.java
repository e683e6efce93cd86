/*
 * Stand-in for the app's backend server, accounts part: sign-up, sign-in (email and social), tokens,
 * password reset, user info and its fields, e-mail verification, prefs, feature access (unpaid unless
 * a test grants it), purchase acks, promotions, notification tokens, OAuth connections, translation.
 */
package backend;

import static backend.BackendStub.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

final class Accounts {
    /** The key and audience NewAccountCreator's JWTVerifier checks the sign-up token with. */
    private static final String JWT_SECRET = "JWT_SECRET_PLACEHOLDER";
    private static final String JWT_AUDIENCE = "audience";
    private static final long TOKEN_SECONDS = 30L * 24 * 3600;
    private static final List<String> LEVELS = List.of("data", "pioneer", "preview", "full", "full_coach");
    private static final SecureRandom RANDOM = new SecureRandom();

    static final class Account {
        String id, email, userName, salt, passwordHash, provider, providerUserId, clientId;
        String accessLevel = "data";
        boolean subscribed, pioneer;
        String resetCode;
        long resetExpires;
    }

    private static final Map<String, Account> ACCOUNTS = new HashMap<>();
    private static final Map<String, String> REFRESH_TOKENS = new HashMap<>();
    private static final Map<String, String[]> OAUTH_STATES = new HashMap<>();

    private Accounts() {}

    static void clear() {
        ACCOUNTS.clear();
        REFRESH_TOKENS.clear();
        OAUTH_STATES.clear();
    }

    static void routes() {
        open("POST", "/b/users", Accounts::signUp);
        open("POST", "/b/email/signin", Accounts::emailSignIn);
        open("POST", "/b/user/signin", Accounts::socialSignIn);
        open("POST", "/b/reset/password", Accounts::resetPassword);
        open("POST", "/b/token/refresh", Accounts::refreshToken);
        open("GET", "/b/stats/user", r -> obj("count", ACCOUNTS.values().stream().filter(a ->
                (r.q("email") != null && a.email.equalsIgnoreCase(r.q("email")))
                        || (r.q("username") != null && a.userName.equalsIgnoreCase(r.q("username")))).count()));
        route("GET", "{U}", r -> user(r.uid));
        route("PUT", "{U}", Accounts::updateUser);
        route("DELETE", "{U}", Accounts::deleteUser);
        route("POST", "{U}/email/send-verification-code", Accounts::sendCode);
        route("POST", "{U}/email/verify", Accounts::verifyCode);
        route("GET", "{U}/prefs", r -> prefs(held(u(r.uid))));
        route("PATCH", "{U}/prefs", Accounts::updatePrefs);
        route("GET", "{U}/feature-access", r -> featureAccess(r.uid));
        route("POST", "/canyon/playstore/ack", Accounts::purchaseAck);
        route("*", "/canyon/users/(" + UUID_RE + ")/promotions/pod-upgrade", Accounts::promotion);
        route("POST", "{U}/notification-token", r -> notificationToken(r, r.uid));
        route("POST", "{V1}/users/notification-token", r -> notificationToken(r, r.uid));
        open("GET", "/b/platform/oauth/connected", r -> file("text/html", "<p>connected</p>".getBytes(StandardCharsets.UTF_8)));
        route("GET", "/b/platform/oauth/([\\w-]+)", Accounts::oauthStart);
        open("GET", "/b/platform/oauth/([\\w-]+)/authorize", Accounts::oauthAuthorize);
        route("DELETE", "/b/platform/oauth/([\\w-]+)", r -> {
            held(connection(r.uid, r.g(1)));
            DB.remove(u(r.uid) + "/oauth/permission/" + r.g(1));
            return DB.remove(connection(r.uid, r.g(1)));
        });
        route("GET", "{U}/platforms", r -> {
            JsonArray a = new JsonArray();
            for (JsonObject c : children("/_platforms/" + r.uid)) a.add(c);
            return a;
        });
        route("GET", "{U}/oauth/permission", r -> { JsonArray a = new JsonArray(); a.add(permissions(r)); return a; });
        route("PUT", "{U}/oauth/permission", r -> {
            JsonObject p = permissions(r);
            merge(p, r.obj(), null);
            return p;
        });
        route("GET", "{U}/activities/import/([\\w-]+)", r -> {
            held(connection(r.uid, r.g(2)));
            return new JsonArray(); // nothing to import: no third-party service holds runs here
        });
        route("GET", "{V1}/users/workouts/fetch/thirdparty", r -> new JsonArray());
        route("POST", "/b/translate", Accounts::translate);
    }

    // region sign-up and sign-in
    private static Object signUp(BackendStub.Req r) {
        JsonObject body = r.obj();
        String email = str(body, "email", "").trim();
        String userName = str(body, "user_name", "").trim();
        String password = str(body, "password", "");
        String provider = str(body, "provider", "");
        if (email.isEmpty() || userName.isEmpty() || (password.isEmpty() && provider.isEmpty())) {
            throw new HttpError(400, "email, user_name and password are required");
        }
        return signedIn(create(java.util.UUID.randomUUID().toString(), body));
    }

    /** A new account and user (NewUser fields) under the given id. */
    static Account create(String id, JsonObject body) {
        String email = str(body, "email", "").trim();
        String userName = str(body, "user_name", "").trim();
        String password = str(body, "password", "");
        String provider = str(body, "provider", "");
        for (Account a : ACCOUNTS.values()) {
            if (a.id.equalsIgnoreCase(id) || a.email.equalsIgnoreCase(email) || a.userName.equalsIgnoreCase(userName)) {
                throw new HttpError(409, "email or user name in use");
            }
        }
        Account a = new Account();
        a.id = id;
        a.email = email;
        a.userName = userName;
        a.clientId = java.util.UUID.randomUUID().toString();
        if (!password.isEmpty()) setPassword(a, password);
        if (!provider.isEmpty()) {
            a.provider = provider;
            a.providerUserId = str(body, "provider_user_id", "");
        }
        ACCOUNTS.put(a.id, a);

        JsonObject user = body.deepCopy();
        for (String k : List.of("password", "provider", "provider_user_id", "has_social", "profile")) user.remove(k);
        long now = now();
        user.addProperty("id", a.id);
        user.addProperty("_owner", a.id);
        user.addProperty("created_time", instant(now));
        // what a NewUser leaves out stays unset: empty, zero (weight and height 0 mark an unfinished profile)
        JsonObject unset = obj("first_name", "", "last_name", "", "units", "meters", "unit_env", "celsius", "gender", "",
                "weight", 0, "height", 0, "birth", obj("day", 0, "month", 0, "year", 0), "time_zone", "UTC", "race", "",
                "locale", "", "profile_medium", "");
        for (String k : unset.keySet()) if (!user.has(k)) user.add(k, unset.get(k));
        user.add("access_types", new JsonArray());
        user.addProperty("auto_cp", true);
        user.add("email_verification", obj("verified", false));
        user.add("prefs", obj("auto_cp", true));
        user.add("training_info", obj("critical_power", 0, "critical_power_auto", 0,
                "weight", num(body, "weight", 0), "updated_time", instant(now),
                "cptest_result", new JsonArray(), "training_zones", new JsonArray()));
        DB.put(u(a.id), user);
        Workouts.createDefaultLibrary(a.id);
        return a;
    }

    private static Object emailSignIn(BackendStub.Req r) {
        JsonObject body = r.obj();
        String email = str(body, "email", "");
        String password = str(body, "password", "");
        if (email.isBlank() || password.isEmpty()) throw new HttpError(400, "email and password are required");
        Account a = ACCOUNTS.values().stream().filter(x -> x.email.equalsIgnoreCase(email)).findFirst()
                .orElseThrow(() -> new HttpError(404, "no account for this email"));
        if (a.passwordHash == null) throw new HttpError(409, a.provider); // LogInFragment reads the provider from "message"
        if (!hash(a.salt, password).equals(a.passwordHash)) throw new HttpError(400, "wrong password");
        return signedIn(a);
    }

    private static Object socialSignIn(BackendStub.Req r) {
        JsonObject body = r.obj();
        String id = str(body, "id", "");
        String provider = str(body, "provider", "");
        if (id.isEmpty() || provider.isEmpty()) throw new HttpError(400, "id and provider are required");
        Account a = ACCOUNTS.values().stream()
                .filter(x -> provider.equals(x.provider) && id.equals(x.providerUserId)).findFirst()
                .orElseThrow(() -> new HttpError(404, "no account for this sign-in"));
        return signedIn(a);
    }

    private static JsonObject signedIn(Account a) {
        JsonObject user = held(u(a.id));
        String refresh = randomToken();
        REFRESH_TOKENS.put(refresh, a.id);
        return obj("id", a.id, "user_name", a.userName, "email", a.email, "token", token(a.id),
                "refresh_token", refresh, "client_id", a.clientId,
                "height", user.has("height") ? user.get("height") : json(0), "weight", user.has("weight") ? user.get("weight") : json(0));
    }

    /**
     * RefreshTokenResponseInterceptor's renewal: a held refresh token of that user and client is spent
     * for a new access token and a new refresh token.
     */
    private static Object refreshToken(BackendStub.Req r) {
        JsonObject body = r.obj();
        String refresh = str(body, "refresh_token", "");
        String uid = REFRESH_TOKENS.get(refresh);
        Account a = uid == null ? null : ACCOUNTS.get(uid);
        if (a == null || !uid.equalsIgnoreCase(str(body, "user_id", "")) || !a.clientId.equals(str(body, "client_id", ""))) {
            throw new HttpError(401, "invalid refresh token");
        }
        REFRESH_TOKENS.remove(refresh);
        String renewed = randomToken();
        REFRESH_TOKENS.put(renewed, uid);
        return obj("access_token", token(uid), "user_id", uid,
                "refresh_token", obj("token", renewed, "expires", instant(now() + TOKEN_SECONDS)));
    }

    /** Records a reset request with a one-hour code; the code travels by e-mail, so it is not answered. */
    private static Object resetPassword(BackendStub.Req r) {
        String email = r.q("email");
        if (email == null || email.isBlank()) throw new HttpError(400, "email is required");
        Account a = ACCOUNTS.values().stream().filter(x -> x.email.equalsIgnoreCase(email)).findFirst()
                .orElseThrow(() -> new HttpError(404, "no account for this email"));
        a.resetCode = digits(6);
        a.resetExpires = now() + 3600;
        return obj("email", a.email, "expires", instant(a.resetExpires));
    }
    // endregion

    // region tokens
    static String token(String uid) {
        long now = now();
        String header = b64(obj("alg", "HS256", "typ", "JWT").toString());
        String payload = b64(obj("ID", uid, "aud", JWT_AUDIENCE, "iat", now, "exp", now + TOKEN_SECONDS).toString());
        return header + "." + payload + "." + sign(header + "." + payload);
    }

    /** The user id a token was issued to, or null when it is forged, expired or its account is gone. */
    static String userOfToken(String token) {
        String[] parts = token.split("\\.");
        if (parts.length != 3 || !sign(parts[0] + "." + parts[1]).equals(parts[2])) return null;
        try {
            JsonObject claims = com.google.gson.JsonParser.parseString(
                    new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8)).getAsJsonObject();
            if (num(claims, "exp", 0) < now()) return null;
            String uid = str(claims, "ID", null);
            return uid != null && ACCOUNTS.containsKey(uid) ? uid : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String sign(String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(JWT_SECRET.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return Base64.getUrlEncoder().withoutPadding().encodeToString(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String b64(String s) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(s.getBytes(StandardCharsets.UTF_8));
    }

    private static void setPassword(Account a, String password) {
        a.salt = randomToken();
        a.passwordHash = hash(a.salt, password);
    }

    private static String hash(String salt, String password) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest((salt + password).getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(d);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String randomToken() {
        byte[] b = new byte[24];
        RANDOM.nextBytes(b);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(b);
    }

    private static String digits(int n) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < n; i++) s.append(RANDOM.nextInt(10));
        return s.toString();
    }
    // endregion

    // region user
    /** The user as GET {U} answers it, with the training info computed from the runs. */
    static JsonObject user(String uid) {
        JsonObject user = held(u(uid)).deepCopy();
        user.add("training_info", Activities.trainingInfo(uid));
        return user;
    }

    private static Object updateUser(BackendStub.Req r) {
        JsonObject user = held(u(r.uid));
        JsonObject body = r.obj();
        List<String> fields = r.fields();
        Account a = ACCOUNTS.get(r.uid);
        for (String k : List.of("email", "user_name")) {
            if (!body.has(k) || (fields != null && !fields.contains(k))) continue;
            String v = str(body, k, "").trim();
            if (v.isEmpty()) throw new HttpError(400, k + " is empty");
            for (Account other : ACCOUNTS.values()) {
                String taken = k.equals("email") ? other.email : other.userName;
                if (other != a && taken.equalsIgnoreCase(v)) throw new HttpError(409, k + " in use");
            }
            if (k.equals("email")) {
                a.email = v;
                user.add("email_verification", obj("verified", false));
            } else {
                a.userName = v;
            }
        }
        if (body.has("password") && (fields == null || fields.contains("password"))) {
            setPassword(a, str(body, "password", ""));
            body.remove("password");
        }
        body.remove("training_info");
        merge(user, body, fields);
        prefs(user);
        if (body.has("weight")) Activities.storedTrainingInfo(r.uid).add("weight", body.get("weight"));
        return user(r.uid);
    }

    private static Object deleteUser(BackendStub.Req r) {
        JsonObject user = user(r.uid);
        DB.subMap(u(r.uid), u(r.uid) + "\uffff").clear();
        DB.values().removeIf(e -> e.isJsonObject() && r.uid.equals(str(e.getAsJsonObject(), "_owner", null)));
        DB.subMap("/_", "/_\uffff").keySet().removeIf(k -> k.contains(r.uid));
        ACCOUNTS.remove(r.uid);
        REFRESH_TOKENS.values().removeIf(r.uid::equals);
        return user;
    }

    private static Object sendCode(BackendStub.Req r) {
        JsonObject verification = obj("code", digits(6), "verified", false, "code_expiry", instant(now() + 900));
        held(u(r.uid)).add("email_verification", verification);
        return verification;
    }

    private static Object verifyCode(BackendStub.Req r) {
        String code = str(r.obj(), "code", "");
        JsonObject verification = child(held(u(r.uid)), "email_verification");
        if (verification == null || !code.equals(str(verification, "code", null))) throw new HttpError(400, "wrong code");
        if (epoch(str(verification, "code_expiry", instant(0))) < now()) throw new HttpError(400, "code expired");
        JsonObject done = obj("verified", true);
        held(u(r.uid)).add("email_verification", done);
        return done;
    }

    private static JsonObject prefs(JsonObject user) {
        JsonObject prefs = child(user, "prefs");
        if (prefs == null) user.add("prefs", prefs = new JsonObject());
        prefs.add("auto_cp", user.get("auto_cp"));
        // notifications not set yet: all on (the app's NotificationPreferences defaults)
        if (!prefs.has("notifications")) prefs.add("notifications", obj("apparel_lifetime", true, "cp_change", true,
                "run_uploaded", true, "scheduled_workout", true, "foot_data_linked", true));
        return prefs;
    }

    private static Object updatePrefs(BackendStub.Req r) {
        JsonObject user = held(u(r.uid));
        JsonObject prefs = prefs(user);
        merge(prefs, r.obj(), null);
        if (prefs.has("auto_cp")) user.add("auto_cp", prefs.get("auto_cp"));
        return prefs;
    }
    // endregion

    // region membership
    static void grant(String uid, String accessLevel, boolean subscribed) {
        Account a = ACCOUNTS.get(uid);
        if (a == null) throw new IllegalArgumentException("no account " + uid);
        a.accessLevel = accessLevel;
        a.subscribed = subscribed;
    }

    private static Object featureAccess(String uid) {
        Account a = ACCOUNTS.get(uid);
        JsonArray keys = new JsonArray();
        for (JsonObject f : children("/b/features")) {
            if (LEVELS.indexOf(str(f, "access_level", "data")) <= LEVELS.indexOf(a.accessLevel)) {
                keys.add(str(f, "key", str(f, "id", "")));
            }
        }
        return obj("user_id", uid, "pioneer", a.pioneer, "subscribed", a.subscribed, "access_level", a.accessLevel,
                "feature_keys", keys, "subscription_history", obj("active", new JsonArray(), "inactive", new JsonArray()));
    }

    /** Records the purchase; it cannot be checked with the store here, so the access level stays as it is. */
    private static Object purchaseAck(BackendStub.Req r) {
        JsonObject ack = r.obj();
        if (str(ack, "token", "").isEmpty()) throw new HttpError(400, "token is required");
        ack.addProperty("verified", false);
        DB.put("/_purchases/" + r.uid + "/" + newId(), ack);
        return ack;
    }

    private static Object promotion(BackendStub.Req r) {
        if (!r.g(1).equalsIgnoreCase(r.uid)) throw new HttpError(403, "not this user's data");
        boolean eligible = !children(u(r.uid) + "/devices/lordeza").isEmpty();
        String path = "/canyon/users/" + r.uid + "/promotions/pod-upgrade";
        JsonElement held = DB.get(path);
        if (r.method.equals("POST")) {
            if (!eligible) throw new HttpError(403, "no pod registered");
            if (held == null) DB.put(path, held = obj("user_eligible", true, "promo_code", "POD-" + digits(8)));
            return held;
        }
        if (!r.method.equals("GET")) throw new HttpError(405, r.method);
        return held != null ? held : obj("user_eligible", eligible, "promo_code", "");
    }

    private static Object notificationToken(BackendStub.Req r, String uid) {
        JsonObject body = r.obj();
        String token = str(body, "token", "");
        if (token.isEmpty()) throw new HttpError(400, "token is required");
        DB.put(u(uid) + "/notification-token/" + token, body);
        return body;
    }
    // endregion

    // region OAuth connections
    private static String connection(String uid, String platform) { return "/_platforms/" + uid + "/" + platform; }

    private static Object oauthStart(BackendStub.Req r) {
        if (DB.containsKey(connection(r.uid, r.g(1)))) throw new HttpError(409, "already connected");
        String state = randomToken();
        OAUTH_STATES.put(state, new String[]{r.uid, r.g(1)});
        return obj("redirect_url", url() + "/b/platform/oauth/" + r.g(1) + "/authorize?state=" + state);
    }

    /** The page the redirect URL opens: it connects the platform and sends the browser on. */
    private static Object oauthAuthorize(BackendStub.Req r) {
        String[] owner = OAUTH_STATES.remove(r.q("state") == null ? "" : r.q("state"));
        if (owner == null || !owner[1].equals(r.g(1))) throw new HttpError(400, "unknown state");
        DB.put(connection(owner[0], owner[1]), obj("platform", owner[1], "connected", true, "status", 1));
        DB.put(u(owner[0]) + "/oauth/permission/" + owner[1], obj("plan", true, "event", true, "workout", true,
                "activity", true, "user_info", true, "workout_export", true));
        return new BackendStub.Raw(302, "text/html", null, url() + "/b/platform/oauth/connected");
    }

    private static JsonObject permissions(BackendStub.Req r) {
        String p = r.q("p");
        if (p == null) throw new HttpError(400, "p is required");
        held(connection(r.uid, p));
        return held(u(r.uid) + "/oauth/permission/" + p);
    }
    // endregion

    /** Looks up each key in the held translations of the locale (then "en") and fills in its args. */
    private static Object translate(BackendStub.Req r) {
        JsonObject body = r.obj();
        String locale = str(body, "locale", "en");
        JsonArray result = new JsonArray();
        for (JsonElement t : array(body, "translations")) {
            String key = str(t.getAsJsonObject(), "key", "");
            JsonElement text = DB.get("/b/translations/" + locale + "/" + key);
            if (text == null) text = DB.get("/b/translations/en/" + key);
            if (text == null) continue;
            String s = text.isJsonObject() ? str(text.getAsJsonObject(), "text", "") : text.getAsString();
            JsonArray args = array(t.getAsJsonObject(), "args");
            for (int i = 0; i < args.size(); i++) {
                String arg = args.get(i).getAsString();
                s = s.replace("%" + (i + 1) + "$s", arg).replace("{" + i + "}", arg);
                s = s.replaceFirst("%s", java.util.regex.Matcher.quoteReplacement(arg));
            }
            result.add(obj("key", key, "text", s));
        }
        if (result.isEmpty()) throw new HttpError(404, "no translation held");
        return result;
    }
}
