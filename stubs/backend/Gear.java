/*
 * Stand-in for the app's backend server, gear part: apparel (shoes with the distance run in them),
 * pods (upsert, duo setups, health logs, foot data, latest firmware from the held catalogue), watches
 * and the profile photo upload.
 */
package backend;

import static backend.BackendStub.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

final class Gear {
    private Gear() {}

    static void routes() {
        route("GET", "{U}/apparel", r -> {
            JsonArray a = new JsonArray();
            for (JsonObject o : children(r.path)) {
                if (live(o) && (!bool(o, "retired") || "true".equals(r.q("include_retired")))) a.add(withLifetime(r.uid, o));
            }
            return a;
        });
        route("POST", "{U}/apparel", r -> {
            JsonObject a = r.obj();
            if (child(a, "apparel_model") == null) throw new HttpError(400, "apparel_model is required");
            String now = instant(now());
            a.addProperty("created_time", now);
            a.addProperty("updated_time", now);
            if (!a.has("retired")) a.addProperty("retired", false);
            create(r, r.path, a);
            defaultOnly(r.uid, a);
            return withLifetime(r.uid, a);
        });
        route("PUT", "{U}/apparel/(\\d+)", r -> {
            JsonObject a = writable(r, DB.get(r.path));
            merge(a, r.obj(), r.fields());
            a.addProperty("updated_time", instant(now()));
            defaultOnly(r.uid, a);
            return withLifetime(r.uid, a);
        });
        route("POST", "{U}/devices/lordeza/duo", r -> {
            JsonObject setup = duo(r);
            for (String k : List.of("device_a_id", "device_b_id")) pod(r.uid, str(setup, k, "")).add("latest_duo_setup", setup);
            return setup;
        });
        route("DELETE", "{U}/devices/lordeza/duo", r -> {
            JsonObject setup = duo(r);
            boolean found = false;
            for (String k : List.of("device_a_id", "device_b_id")) {
                JsonObject pod = pod(r.uid, str(setup, k, ""));
                if (setup.equals(child(pod, "latest_duo_setup"))) {
                    pod.remove("latest_duo_setup");
                    found = true;
                }
            }
            if (!found) throw new HttpError(404, "no such duo setup");
            return setup;
        });
        route("POST", "{U}/devices/lordeza/([^/]+)/healthlog", r -> {
            pod(r.uid, r.g(2));
            return upload(r, r.path, Map.of());
        });
        route("POST", "{U}/devices/lordeza/([^/]+)", r -> upsertPod(r.uid, r.g(2), r.obj()));
        route("POST", "{V1}/users/device", r -> {
            if (r.q("id") == null || r.q("id").isEmpty()) throw new HttpError(400, "id is required");
            return upsertPod(r.uid, r.q("id"), obj("device_id", r.q("id"), "device_fw_rev", r.q("fw"),
                    "device_sw_rev", r.q("sw"), "device_model", r.q("model")));
        });
        route("POST", "{U}/foot-data", r -> {
            JsonObject record = upload(r, r.path, Map.of());
            // the pod's footpath entries, 8 bytes each starting with its run's start time (u32 LE): each is
            // linked to the run whose time holds it, the latest such run where windows overlap
            byte[] bytes = (byte[]) r.parts().get("file");
            for (int at = 0; at + 8 <= bytes.length; at += 8) {
                long t = (bytes[at] & 0xFF) | (bytes[at + 1] & 0xFF) << 8 | (bytes[at + 2] & 0xFF) << 16 | (bytes[at + 3] & 0xFFL) << 24;
                JsonObject match = null;
                for (JsonObject run : Activities.runs(r.uid, false)) {
                    double start = num(run, "timestamp", 0);
                    if (t >= start && t <= start + num(run, "moving_time", 0) + 60 && (match == null || start > num(match, "timestamp", 0))) match = run;
                }
                if (match != null) {
                    match.add("foot_data_id", record.get("id"));
                    match.addProperty("_updated", now());
                }
            }
            return record;
        });
        route("POST", "{U}/watch", r -> {
            JsonObject w = r.obj();
            if (child(w, "model") == null) throw new HttpError(400, "model is required");
            // the watch setup wizard saves a watch without a nickname; Settings lists watches by nickname
            if (str(w, "nickname", "").isBlank()) w.addProperty("nickname", str(child(w, "model"), "name", ""));
            w.addProperty("user_id", r.uid);
            w.addProperty("deleted", false);
            w.addProperty("created", now());
            w.addProperty("updated", now());
            return create(r, r.path, w);
        });
        route("PATCH", "{U}/watch/(\\d+)", r -> {
            JsonObject w = writable(r, DB.get(r.path));
            merge(w, r.obj(), List.of("nickname"));
            w.addProperty("updated", now());
            return w;
        });
        route("GET", "{U}/firmwares/latest/([^/]+)", Gear::latestFirmware);
        route("POST", "{V1}/users/photo", r -> {
            if (!(r.parts().get("file") instanceof byte[] image) || image.length == 0) throw new HttpError(400, "file part missing");
            String name = "photo-" + r.uid + "-" + newId() + ".jpg";
            FILES.put(name, image);
            String link = url() + "/b/files/" + name;
            held(u(r.uid)).addProperty("profile_medium", link);
            return obj("photo_url", link);
        });
    }

    /** Apparel with the distance and number of the runs counted on it. */
    private static JsonObject withLifetime(String uid, JsonObject apparel) {
        double distance = 0;
        int runs = 0;
        for (JsonObject run : Activities.runs(uid, false)) {
            if (array(run, "apparel_ids").contains(apparel.get("id"))) {
                distance += num(run, "distance", 0);
                runs++;
            }
        }
        JsonObject a = apparel.deepCopy();
        a.addProperty("lifetime_distance", distance);
        a.addProperty("lifetime_runs", runs);
        return a;
    }

    /** Only one pair is the default. */
    private static void defaultOnly(String uid, JsonObject apparel) {
        if (!bool(apparel, "default")) return;
        for (JsonObject other : children(u(uid) + "/apparel")) {
            if (!other.get("id").equals(apparel.get("id"))) other.addProperty("default", false);
        }
    }

    private static JsonObject pod(String uid, String deviceId) { return held(u(uid) + "/devices/lordeza/" + deviceId); }

    private static JsonObject duo(BackendStub.Req r) {
        JsonObject setup = r.obj();
        if (str(setup, "device_a_id", "").isEmpty() || str(setup, "device_b_id", "").isEmpty()) {
            throw new HttpError(400, "device_a_id and device_b_id are required");
        }
        return obj("device_a_id", setup.get("device_a_id"), "device_b_id", setup.get("device_b_id"));
    }

    private static JsonObject upsertPod(String uid, String deviceId, JsonObject body) {
        String path = u(uid) + "/devices/lordeza/" + deviceId;
        JsonElement held = DB.get(path);
        JsonObject pod = held != null ? held.getAsJsonObject() : obj("device_id", deviceId);
        for (Map.Entry<String, JsonElement> e : body.entrySet()) {
            if (!e.getValue().isJsonNull() && !e.getKey().equals("device_id")) pod.add(e.getKey(), e.getValue());
        }
        pod.addProperty("device_updated_time", instant(now()));
        DB.put(path, pod);
        return pod;
    }

    /** A multipart file upload recorded with its text fields under a new id. */
    private static JsonObject upload(BackendStub.Req r, String path, Map<String, String> extra) {
        Map<String, Object> parts = r.parts();
        if (!(parts.get("file") instanceof byte[] bytes) || bytes.length == 0) throw new HttpError(400, "file part missing");
        long id = newId();
        JsonObject record = obj("id", id, "size", bytes.length, "uploaded", instant(now()));
        r.query.forEach(record::addProperty);
        parts.forEach((k, v) -> { if (v instanceof String s) record.addProperty(k, s); });
        extra.forEach(record::addProperty);
        DB.put(path + "/" + id, record);
        FILES.put(path.substring(path.lastIndexOf('/') + 1) + "-" + id, bytes);
        return record;
    }

    /** The newest held firmware of the model that is newer than what the user's pods run; empty when none. */
    private static Object latestFirmware(BackendStub.Req r) {
        String model = r.g(2);
        String current = null;
        for (JsonObject pod : children(u(r.uid) + "/devices/lordeza")) {
            if (model.equals(str(pod, "device_model", null))) {
                String fw = str(pod, "device_fw_rev", "");
                if (current == null || compare(fw, current) < 0) current = fw;
            }
        }
        JsonObject newest = null;
        for (JsonObject fw : children("/b/firmwares/" + model)) {
            if (r.q("swrev") != null && fw.has("swrev") && !r.q("swrev").equals(str(fw, "swrev", ""))) continue;
            if (current != null && compare(str(fw, "version", ""), current) <= 0) continue;
            if (newest == null || compare(str(fw, "version", ""), str(newest, "version", "")) > 0) newest = fw;
        }
        return newest != null ? newest : empty();
    }

    private static int compare(String a, String b) {
        String[] x = a.split("\\D+"), y = b.split("\\D+");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length && !x[i].isEmpty() ? Long.parseLong(x[i]) : 0, q = i < y.length && !y[i].isEmpty() ? Long.parseLong(y[i]) : 0;
            if (p != q) return Long.compare(p, q);
        }
        return 0;
    }
}
