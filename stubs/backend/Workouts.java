/*
 * Stand-in for the app's backend server, training part: workouts and their estimates, scheduled user
 * workouts, rescheduling, recommendations, the workout libraries and collections, training plans
 * (scheduling, update, delete, templates, libraries, generation from phase templates, phases, the
 * plan list and levels board) and the get-started CP estimation runs. A workout is estimated from its
 * segments: power = share of CP, speed = power / (1.04 x mass), stress = hours x share^2 x 100.
 */
package backend;

import static backend.BackendStub.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

final class Workouts {
    private static final double[] ZONE_MID = {0.70, 0.85, 0.95, 1.075, 1.225};
    private static final double[] ZONE_FLOOR = {0.80, 0.90, 1.00, 1.15};
    private static final long DAY = 24 * 3600;

    private Workouts() {}

    static void routes() {
        route("POST", "{V1}/users/workouts/estimate", r -> estimate(r.uid, r.obj()));
        route("POST", "{V1}/users/workouts/estimate/block", r -> {
            JsonObject w = obj("blocks", List.of(r.obj()));
            return estimate(r.uid, w).get(0);
        });
        route("GET", "{V1}/workouts/library", r -> libraries(V1 + "/workouts/library", r.uid));
        route("GET", "{V1}/users/workouts/library", r -> libraries(V1 + "/users/workouts/library", r.uid));
        route("POST", "{V1}/users/workouts/library/{id}/collections", r -> {
            JsonObject lib = writable(r, DB.get(V1 + "/users/workouts/library/" + r.g(1)));
            JsonObject c = r.obj();
            c.addProperty("order", children(r.path).size());
            if (!c.has("workouts")) c.add("workouts", new JsonArray());
            create(r, r.path, c);
            lib.getAsJsonArray("content").add(c.get("id"));
            return c;
        });
        route("DELETE", "{V1}/users/workouts/library/{id}/collections/{id}", r -> {
            JsonObject lib = writable(r, DB.get(V1 + "/users/workouts/library/" + r.g(1)));
            writable(r, DB.get(r.path));
            lib.getAsJsonArray("content").remove(new com.google.gson.JsonPrimitive(r.g(2)));
            return delete(r.path);
        });
        route("POST", "{U}/workouts", r -> {
            String rec = r.q("rec_id");
            return createUserWorkout(r.uid, r.obj(), r.qLong("timestamp"), "", rec);
        });
        route("PUT", "{U}/workouts/reschedule", Workouts::reschedule);
        route("GET", "{U}/workouts/recommendations", Workouts::recommend);
        route("GET", "{U}/workouts/recommendations/qualified", r -> {
            boolean runs = !Activities.runs(r.uid, false).isEmpty(), cp = Activities.cp(r.uid) > 0;
            return obj("qualified", runs && cp, "reason", !cp ? "no_critical_power" : !runs ? "no_runs" : "");
        });
        route("PATCH", "{U}/workouts/recommendations/{id}", r -> {
            JsonObject rec = held("/_recommendations/" + r.uid + "/" + r.g(2));
            long selected = (long) num(r.obj(), "selected_id", -1);
            boolean offered = false;
            for (JsonElement w : array(rec, "workouts")) {
                offered |= num(child(child(w.getAsJsonObject(), "estimated_workout"), "workout"), "id", 0) == selected;
            }
            if (!offered) throw new HttpError(400, "selected_id was not recommended");
            rec.addProperty("selected_id", selected);
            return rec;
        });
        route("PUT", "{U}/workouts/(\\d+)", Workouts::updateUserWorkout);
        route("POST", "{U}/plans", Workouts::schedulePlan);
        route("PUT", "{U}/plans/(\\d+)", Workouts::updatePlan);
        route("DELETE", "{U}/plans/(\\d+)", r -> {
            writable(r, DB.get(r.path));
            for (JsonObject item : planItems(r.uid, r.g(2))) {
                item.addProperty("deleted", true);
                item.addProperty("_updated", now());
            }
            return delete(r.path);
        });
        route("POST", "{U}/plans/(\\d+)/workouts", r -> {
            JsonObject plan = held(u(r.uid) + "/plans/" + r.g(2));
            long start = epoch(str(plan, "start_date", instant(0)));
            return createUserWorkout(r.uid, r.obj(), start + r.qLong("day") * DAY, r.g(2), null);
        });
        route("PATCH", "{U}/plans/(\\d+)/workouts/(\\d+)", Workouts::swapPlanWorkout);
        route("DELETE", "{U}/plans/(\\d+)/workouts/(\\d+)", r -> {
            JsonObject uw = planWorkout(r);
            uw.addProperty("deleted", true);
            uw.addProperty("_updated", now());
            return uw;
        });
        route("GET", "{U}/plans/library", Workouts::planLibraries);
        route("POST", "{U}/plans/template/generate", Workouts::generatePlan);
        route("POST", "{U}/plans/template/phases/generate", r -> generatePhase(r.uid, r.obj()));
        route("GET", "{V1}/plans", Workouts::planList);
        route("GET", "{V1}/plans/phases", Workouts::phases);
        route("GET", "{V1}/plans/levels-board", Workouts::levelsBoard);
        route("POST", "{U}/training/cp/estimation/easy-runs", Workouts::easyRuns);
        route("POST", "{U}/training/cp/estimation/single-workout", r -> {
            JsonObject body = r.obj();
            if (!body.has("workout_timestamp")) throw new HttpError(400, "workout_timestamp is required");
            JsonObject w = workout("Critical Power Run", segment("warmup", 1, 0, 600), segment("work", 0, 100, 1200), segment("cooldown", 1, 0, 600));
            JsonObject uw = createUserWorkout(r.uid, w, (long) num(body, "workout_timestamp", 0), "", null);
            return obj("current_training_status", body.get("current_training_status"), "user_workout_ids", List.of(uw.get("id")),
                    "status", "started");
        });
    }

    // region estimates
    /** One WorkoutStats {duration, distance, stress, intensity_zones} per block of the workout. */
    static JsonArray estimate(String uid, JsonObject workout) {
        double cp = Activities.cp(uid), m = Activities.weightKg(uid);
        JsonArray zones = array(Activities.trainingInfo(uid), "training_zones");
        JsonArray result = new JsonArray();
        for (JsonElement b : array(workout, "blocks")) {
            JsonObject block = b.getAsJsonObject();
            double repeat = Math.max(1, num(block, "repeat", 1)), duration = 0, distance = 0, stress = 0;
            int[] inZones = new int[5];
            for (JsonElement s : array(block, "segments")) {
                JsonObject seg = s.getAsJsonObject();
                double f = share(seg, cp, zones), speed = cp > 0 ? f * cp / (Activities.ECOR * m) : 0, t = 0, d = 0;
                if ("distance".equals(str(seg, "duration_type", ""))) {
                    String unit = str(seg, "distance_unit_selected", "meter");
                    d = num(seg, "duration_distance", 0) * (unit.equals("km") ? 1000 : unit.equals("mile") ? 1609.344 : 1);
                    t = speed > 0 ? d / speed : 0;
                } else {
                    JsonObject time = child(seg, "duration_time");
                    t = num(time, "hour", 0) * 3600 + num(time, "minute", 0) * 60 + num(time, "second", 0);
                    d = speed * t;
                }
                duration += t;
                distance += d;
                if (cp > 0) stress += t / 3600 * f * f * 100;
                int z = 0;
                while (z < ZONE_FLOOR.length && f >= ZONE_FLOOR[z]) z++;
                inZones[z] += (int) Math.round(t * repeat);
            }
            JsonObject stats = obj("intensity_zones", inZones);
            if (duration > 0) stats.addProperty("duration", duration * repeat);
            if (distance > 0) stats.addProperty("distance", distance * repeat);
            if (cp > 0) stats.addProperty("stress", Math.round(stress * repeat * 10) / 10.0);
            result.add(stats);
        }
        return result;
    }

    /** The share of CP a segment asks for. */
    private static double share(JsonObject seg, double cp, JsonArray zones) {
        switch (str(seg, "intensity_type", "")) {
            case "percentage" -> {
                JsonObject p = child(seg, "intensity_percent");
                return p != null && p.has("min") && p.has("max") ? (num(p, "min", 0) + num(p, "max", 0)) / 200 : num(p, "value", 75) / 100;
            }
            case "zone" -> {
                int z = (int) Math.max(1, Math.min(5, num(seg, "zone_selected", 1))) - 1;
                if (cp > 0 && z < zones.size()) {
                    JsonObject zone = zones.get(z).getAsJsonObject();
                    return (num(zone, "power_low", 0) + num(zone, "power_high", 0)) / 2 / cp;
                }
                return ZONE_MID[z];
            }
            case "rpe" -> { return 0.5 + 0.06 * num(seg, "rpe_selected", 5); }
            default -> {
                return switch (str(seg, "intensity_class", "work")) {
                    case "walk" -> 0.5;
                    case "rest" -> 0.6;
                    case "warmup", "cooldown" -> 0.7;
                    default -> 0.9;
                };
            }
        }
    }

    private static JsonObject totals(JsonArray blocks) {
        double duration = 0, distance = 0, stress = 0;
        int[] zones = new int[5];
        for (JsonElement b : blocks) {
            JsonObject s = b.getAsJsonObject();
            duration += num(s, "duration", 0);
            distance += num(s, "distance", 0);
            stress += num(s, "stress", 0);
            JsonArray z = array(s, "intensity_zones");
            for (int i = 0; i < z.size() && i < 5; i++) zones[i] += z.get(i).getAsInt();
        }
        return obj("duration", (int) Math.round(duration), "distance", distance, "stress", stress, "intensity_zones", zones);
    }

    private static void applyEstimate(String uid, JsonObject uw) {
        JsonObject t = totals(estimate(uid, child(uw, "workout")));
        for (String k : List.of("duration", "distance", "stress", "intensity_zones")) uw.add(k, t.get(k));
    }
    // endregion

    // region user workouts
    /** A NetworkUserWorkoutInfo on the calendar; a workout without a held id is created first. */
    static JsonObject createUserWorkout(String uid, JsonObject workout, long timestamp, String sourceId, String recommendationId) {
        long wid = (long) num(workout, "id", -1);
        JsonElement held = DB.get(V1 + "/workouts/" + wid);
        JsonObject w;
        if (wid > 0 && live(held)) {
            w = held.getAsJsonObject().deepCopy();
        } else {
            w = workout.deepCopy();
            w.addProperty("id", wid = newId());
            w.addProperty("_owner", uid);
            DB.put(V1 + "/workouts/" + wid, w.deepCopy());
        }
        long id = newId();
        JsonObject uw = obj("id", id, "activity_id", "", "source_id", sourceId, "order", 0, "deleted", false,
                "date", instant(timestamp), "workout", out(w), "_updated", now());
        if (recommendationId != null) uw.addProperty("recommendation_id", recommendationId);
        applyEstimate(uid, uw);
        DB.put(u(uid) + "/workouts/" + id, uw);
        return uw;
    }

    private static Object updateUserWorkout(BackendStub.Req r) {
        JsonObject uw = writable(r, DB.get(r.path));
        JsonObject body = r.obj();
        JsonObject w = child(body, "workout");
        if (w != null) {
            if (num(w, "id", -1) <= 0) w.add("id", child(uw, "workout").get("id"));
            uw.add("workout", w);
        }
        for (String k : List.of("recommendation_id", "previous_workout_id")) if (body.has(k)) uw.add(k, body.get(k));
        applyEstimate(r.uid, uw);
        uw.addProperty("_updated", now());
        return uw;
    }

    /** Shifts each listed user workout by its shift_days; the ones not held are reported back. */
    private static Object reschedule(BackendStub.Req r) {
        JsonObject body = r.obj();
        JsonArray ids = array(body, "ids"), shifts = array(body, "shift_days"), orders = array(body, "orders");
        if (ids.isEmpty() || shifts.size() != ids.size()) throw new HttpError(400, "ids and shift_days must match");
        JsonArray failed = new JsonArray(), errors = new JsonArray();
        for (int i = 0; i < ids.size(); i++) {
            JsonElement e = DB.get(u(r.uid) + "/workouts/" + ids.get(i).getAsString());
            if (!live(e)) {
                failed.add(ids.get(i));
                errors.add("not held: " + ids.get(i).getAsString());
                continue;
            }
            JsonObject uw = e.getAsJsonObject();
            uw.addProperty("date", instant(epoch(str(uw, "date", instant(0))) + shifts.get(i).getAsLong() * DAY));
            if (i < orders.size()) uw.add("order", orders.get(i));
            uw.addProperty("_updated", now());
        }
        return obj("failure_ids", failed, "errors", errors);
    }

    /** Picks the three workouts whose stress suits today's form (fitness - fatigue). */
    private static Object recommend(BackendStub.Req r) {
        String type = r.q("type");
        List<JsonObject> candidates = new ArrayList<>();
        for (JsonObject w : children(V1 + "/workouts")) {
            if (!live(w) || (w.has("_owner") && !r.uid.equals(str(w, "_owner", "")))) continue;
            if (type != null && !type.equals(str(w, "type", "")) && !array(w, "tags").contains(new com.google.gson.JsonPrimitive(type))) continue;
            candidates.add(w);
        }
        if (candidates.isEmpty()) throw new HttpError(404, "no workouts to recommend");
        JsonObject ff = Activities.fatigueFitness(r.uid);
        JsonObject today = array(ff, "balance_list").get((int) num(ff, "today_index", 0)).getAsJsonObject();
        double form = num(today, "fitness", 0) - num(today, "fatigue", 0);
        Map<JsonObject, Double> stress = new java.util.HashMap<>();
        for (JsonObject w : candidates) stress.put(w, num(totals(estimate(r.uid, w)), "stress", 0));
        double mean = stress.values().stream().mapToDouble(Double::doubleValue).average().orElse(0);
        Comparator<JsonObject> order = form < -10 ? Comparator.comparingDouble(stress::get)
                : form > 5 ? Comparator.comparingDouble((JsonObject w) -> stress.get(w)).reversed()
                : Comparator.comparingDouble((JsonObject w) -> Math.abs(stress.get(w) - mean));
        JsonArray picked = new JsonArray();
        candidates.stream().sorted(order).limit(3).forEach(w -> {
            JsonArray blocks = estimate(r.uid, w);
            picked.add(obj("estimated_workout", obj("workout", out(w), "estimates", blocks,
                    "intensity_zones", totals(blocks).get("intensity_zones")), "labels", new JsonArray()));
        });
        JsonObject rec = obj("id", UUID.randomUUID().toString(), "workouts", picked, "selected_id", -1);
        DB.put("/_recommendations/" + r.uid + "/" + rec.get("id").getAsString(), rec);
        return rec;
    }
    // endregion

    // region libraries
    static void createDefaultLibrary(String uid) {
        String id = UUID.randomUUID().toString();
        DB.put(V1 + "/users/workouts/library/" + id, obj("id", id, "title", "My Workouts", "content", new JsonArray(), "_owner", uid));
    }

    /** NetworkWorkoutLibraryContent for each library: the library, its collections and their workouts. */
    private static JsonArray libraries(String path, String uid) {
        JsonArray result = new JsonArray();
        for (JsonObject lib : children(path)) {
            if (lib.has("_owner") && !uid.equals(str(lib, "_owner", ""))) continue;
            JsonObject collections = new JsonObject(), workouts = new JsonObject();
            for (JsonObject c : children(path + "/" + str(lib, "id", "") + "/collections")) {
                collections.add(str(c, "id", ""), c);
                for (JsonElement wid : array(c, "workouts")) {
                    JsonElement w = DB.get(V1 + "/workouts/" + wid.getAsString());
                    if (live(w)) workouts.add(wid.getAsString(), obj("workout", w, "estimates", estimate(uid, w.getAsJsonObject())));
                }
            }
            result.add(obj("library", lib, "collections", collections, "workouts", workouts));
        }
        return result;
    }
    // endregion

    // region plans
    private static List<JsonObject> planItems(String uid, String planId) {
        List<JsonObject> items = new ArrayList<>(children(u(uid) + "/plans/" + planId + "/supplementals"));
        for (JsonObject uw : children(u(uid) + "/workouts")) if (planId.equals(str(uw, "source_id", ""))) items.add(uw);
        return items;
    }

    private static JsonObject template(String uid, String id) {
        JsonElement t = DB.get(u(uid) + "/plans/template/" + id);
        if (!live(t)) t = DB.get(V1 + "/plans/" + id);
        if (!live(t) || !t.isJsonObject()) throw new HttpError(404, "no plan template " + id);
        return out(t).getAsJsonObject();
    }

    private static JsonArray infos(JsonObject plan) {
        JsonArray infos = array(plan, "workout_infos");
        if (infos.isEmpty()) for (JsonElement irs : array(plan, "workout_info_irs")) infos.add(irs.getAsJsonObject().get("info"));
        return infos;
    }

    /** UserTrainingPlanNetwork from a template, starting at start_ts; its workouts and supplementals go on the calendar. */
    private static Object schedulePlan(BackendStub.Req r) {
        if (r.q("id") == null) throw new HttpError(400, "id is required");
        JsonObject plan = template(r.uid, r.q("id"));
        long start = r.qLong("start_ts");
        boolean dry = "true".equals(r.q("dry_run"));
        plan.add("workout_infos", infos(plan));
        long id = dry ? -1 : newId();
        JsonObject prefs = new JsonObject();
        try {
            prefs = JsonParser.parseString(new String(Base64.getDecoder().decode(r.q("planprefs") == null ? "" : r.q("planprefs")), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException ignored) {
            // plan preferences are optional
        }
        JsonObject up = obj("id", id, "event_id", (long) num(prefs, "event_id", -1), "paused", false, "deleted", false,
                "public", bool(plan, "public"), "race_type", r.q("race_type") == null ? "" : r.q("race_type"),
                "start_date", instant(start), "updated_time", instant(now()), "plan", plan);
        if (r.q("end_ts") != null) up.addProperty("end_date", instant(r.qLong("end_ts")));
        if (dry) return up;
        up.addProperty("_updated", now());
        DB.put(u(r.uid) + "/plans/" + id, up);
        for (JsonElement e : array(plan, "workout_info_irs")) {
            JsonObject info = child(e.getAsJsonObject(), "info");
            JsonObject uw = createUserWorkout(r.uid, child(e.getAsJsonObject(), "workout"), start + (long) num(info, "day", 0) * DAY, String.valueOf(id), null);
            uw.add("order", info.get("order"));
        }
        for (JsonElement e : array(plan, "supplemental_infos")) {
            JsonObject s = e.getAsJsonObject().deepCopy();
            long sid = newId();
            s.addProperty("id", sid);
            s.addProperty("date", instant(start + (long) num(s, "day", 0) * DAY));
            s.addProperty("source", "lordeza");
            s.addProperty("source_id", String.valueOf(id));
            s.addProperty("deleted", false);
            s.addProperty("_updated", now());
            DB.put(u(r.uid) + "/plans/" + id + "/supplementals/" + sid, s);
        }
        return up;
    }

    /** TrainingPlanUpdate; a new start date moves the plan's workouts and supplementals with it. */
    private static Object updatePlan(BackendStub.Req r) {
        JsonObject up = writable(r, DB.get(r.path));
        JsonObject body = r.obj();
        long oldStart = epoch(str(up, "start_date", instant(0)));
        if (str(body, "start_date", "").isEmpty()) body.remove("start_date");
        merge(up, body, List.of("event_id", "paused", "race_type", "start_date"));
        long shift = epoch(str(up, "start_date", instant(0))) - oldStart;
        for (JsonObject item : planItems(r.uid, r.g(2))) {
            if (shift != 0 && item.has("date")) item.addProperty("date", instant(epoch(str(item, "date", instant(0))) + shift));
            item.addProperty("_updated", now());
        }
        up.addProperty("updated_time", instant(now()));
        up.addProperty("_updated", now());
        return up;
    }

    private static JsonObject planWorkout(BackendStub.Req r) {
        held(u(r.uid) + "/plans/" + r.g(2));
        return held(u(r.uid) + "/workouts/" + r.g(3));
    }

    /** Either a full NetworkUserWorkoutInfo, or {workout_id, previous_workout_id, recommendation_id} ("" clears). */
    private static Object swapPlanWorkout(BackendStub.Req r) {
        JsonObject uw = planWorkout(r);
        JsonObject body = r.obj();
        if (body.has("workout")) {
            merge(uw, body, List.of("workout", "recommendation_id", "previous_workout_id", "order"));
        } else {
            String wid = str(body, "workout_id", "");
            if (!wid.isEmpty() && !wid.equals("0")) uw.add("workout", out(held(V1 + "/workouts/" + wid)));
            for (String k : List.of("previous_workout_id", "recommendation_id")) {
                if (str(body, k, "").isEmpty()) uw.remove(k);
                else uw.add(k, body.get(k));
            }
        }
        applyEstimate(r.uid, uw);
        uw.addProperty("_updated", now());
        return uw;
    }

    /** The user's plan libraries, each with the templates filed in it. */
    private static Object planLibraries(BackendStub.Req r) {
        JsonArray result = new JsonArray();
        for (JsonObject lib : children(u(r.uid) + "/plans/library")) {
            JsonObject copy = lib.deepCopy();
            JsonArray content = new JsonArray();
            for (JsonObject t : children(u(r.uid) + "/plans/template")) {
                if (live(t) && str(lib, "id", "").equals(str(t, "library", null))) content.add(obj("plan", t));
            }
            copy.add("content", content);
            result.add(copy);
        }
        return result;
    }

    /** WorkoutInfoIrs for each day of the phase: the held phase template of each workout type in the week structure. */
    private static JsonArray generatePhase(String uid, JsonObject req) {
        JsonArray week = array(req, "week_structure");
        if (week.isEmpty()) throw new HttpError(400, "week_structure is required");
        double scale = num(req, "scale_ratio", num(req, "scale", 1));
        JsonArray irs = new JsonArray();
        for (int day = (int) num(req, "start_day", 0); day <= (int) num(req, "end_day", 6); day++) {
            JsonObject structure = week.get(day % 7 % week.size()).getAsJsonObject();
            for (JsonElement e : array(structure, "workouts")) {
                String type = str(e.getAsJsonObject(), "type", "");
                JsonElement template = DB.get(V1 + "/plans/phases/template/" + type);
                if (!live(template)) continue;
                JsonObject w = out(template).getAsJsonObject();
                w.addProperty("id", -1);
                scale(w, scale);
                JsonObject t = totals(estimate(uid, w));
                irs.add(obj("info", obj("id", -1, "order", (int) num(e.getAsJsonObject(), "order", 0), "day", day,
                        "stress", t.get("stress"), "intensity_zones", t.get("intensity_zones"), "duration", t.get("duration"),
                        "distance", t.get("distance"), "workout_key", type), "workout", w));
            }
        }
        return irs;
    }

    private static void scale(JsonObject w, double factor) {
        for (JsonElement b : array(w, "blocks")) {
            for (JsonElement s : array(b.getAsJsonObject(), "segments")) {
                JsonObject seg = s.getAsJsonObject();
                seg.addProperty("duration_distance", num(seg, "duration_distance", 0) * factor);
                JsonObject time = child(seg, "duration_time");
                if (time == null) continue;
                long t = Math.round((num(time, "hour", 0) * 3600 + num(time, "minute", 0) * 60 + num(time, "second", 0)) * factor);
                seg.add("duration_time", obj("hour", t / 3600, "minute", t % 3600 / 60, "second", t % 60));
            }
        }
    }

    /** TrainingPlan built phase after phase (CreateTrainingPlanRequestV2). */
    private static Object generatePlan(BackendStub.Req r) {
        JsonObject req = r.obj();
        List<JsonObject> phases = new ArrayList<>();
        for (JsonElement p : array(req, "phases")) phases.add(p.getAsJsonObject());
        if (phases.isEmpty()) throw new HttpError(400, "phases are required");
        phases.sort(Comparator.comparingDouble(p -> num(p, "order", 0)));
        JsonArray irs = new JsonArray(), planPhases = new JsonArray(), infos = new JsonArray();
        int day = 0;
        for (JsonObject p : phases) {
            int end = day + (int) Math.max(1, num(p, "num_weeks", 1)) * 7 - 1;
            irs.addAll(generatePhase(r.uid, obj("start_day", day, "end_day", end, "scale_ratio", num(p, "scale", 1),
                    "week_structure", req.get("week_structure"))));
            planPhases.add(obj("name", str(p, "name", ""), "summary", str(p, "description", ""), "start_day", day, "end_day", end));
            day = end + 1;
        }
        for (JsonElement e : irs) infos.add(e.getAsJsonObject().get("info"));
        return obj("id", -1, "name", str(req, "race_type", ""), "description", "", "week_length", 7,
                "goal_type", req.get("race_type"), "phases", planPhases, "workout_info_irs", irs, "workout_infos", infos);
    }

    /** TrainingPlanIrsListResponse: the held plans of the goal, scored by days per week and CP fit. */
    private static Object planList(BackendStub.Req r) {
        JsonObject prefs;
        try {
            prefs = JsonParser.parseString(new String(Base64.getMimeDecoder().decode(r.q("planprefs")), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new HttpError(400, "planprefs must be base64 JSON");
        }
        double cp = prefs.has("cp_override") ? num(prefs, "cp_override", 0) : Activities.cp(r.uid);
        List<JsonObject> plans = new ArrayList<>();
        Map<JsonObject, int[]> stats = new java.util.HashMap<>();
        for (var e : DB.subMap(V1 + "/plans/", V1 + "/plans/\uffff").entrySet()) {
            String rest = e.getKey().substring((V1 + "/plans/").length());
            if (!isLong(rest) || !live(e.getValue())) continue;
            JsonObject plan = e.getValue().getAsJsonObject();
            if (prefs.has("goal_type") && plan.has("goal_type") && !str(plan, "goal_type", "").equals(str(prefs, "goal_type", ""))) continue;
            int[] week = weekStats(plan);
            int score = 100 - 20 * Math.abs(week[0] - (int) num(prefs, "days_per_week", week[0]));
            if (bool(prefs, "filter_by_cp") && (cp < num(plan, "critical_power_min", 0) || cp > num(plan, "critical_power_max", Double.MAX_VALUE))) score -= 50;
            stats.put(plan, new int[]{Math.max(0, score), week[0], week[1]});
            plans.add(plan);
        }
        plans.sort(Comparator.comparingInt((JsonObject p) -> stats.get(p)[0]).reversed());
        JsonArray irs = new JsonArray(), scores = new JsonArray(), seconds = new JsonArray(), days = new JsonArray();
        for (JsonObject p : plans) {
            irs.add(p);
            scores.add(stats.get(p)[0]);
            days.add(stats.get(p)[1]);
            seconds.add(stats.get(p)[2]);
        }
        return obj("plan_irs", irs, "scores", scores, "seconds_per_week", seconds, "days_per_week", days);
    }

    /** Days with a workout and seconds of running in the plan's first week, and its number of weeks. */
    private static int[] weekStats(JsonObject plan) {
        java.util.Set<Integer> days = new java.util.HashSet<>();
        int seconds = 0, lastDay = 0;
        for (JsonElement e : infos(plan)) {
            int day = (int) num(e.getAsJsonObject(), "day", 0);
            lastDay = Math.max(lastDay, day);
            if (day < 7) {
                days.add(day);
                seconds += (int) num(e.getAsJsonObject(), "duration", 0);
            }
        }
        return new int[]{days.size(), seconds, lastDay / 7 + 1};
    }

    /** PhasesStructureResponse: the held phase types in order, sharing the weeks evenly. */
    private static Object phases(BackendStub.Req r) {
        JsonElement types = DB.get(V1 + "/plans/phases/types");
        if (types == null || !types.isJsonObject() || types.getAsJsonObject().size() == 0) throw new HttpError(404, "no phase types held");
        int weeks = (int) r.qLong("length");
        if (weeks <= 0) throw new HttpError(400, "length must be positive");
        List<String> keys = new ArrayList<>(types.getAsJsonObject().keySet());
        if (weeks < keys.size()) keys = keys.subList(keys.size() - weeks, keys.size());
        JsonArray breakdown = new JsonArray();
        for (int i = 0; i < keys.size(); i++) {
            int n = weeks / keys.size() + (i < weeks % keys.size() ? 1 : 0);
            breakdown.add(obj("order", i, "phase_type", keys.get(i), "num_weeks", n));
        }
        return obj("total_weeks", weeks, "breakdown", breakdown);
    }

    /** LevelsBoard: the held plans of the goal grouped by their level. */
    private static Object levelsBoard(BackendStub.Req r) {
        String goal = r.q("goal");
        TreeMap<Integer, List<JsonObject>> levels = new TreeMap<>();
        for (var e : DB.subMap(V1 + "/plans/", V1 + "/plans/\uffff").entrySet()) {
            if (!isLong(e.getKey().substring((V1 + "/plans/").length())) || !live(e.getValue())) continue;
            JsonObject plan = e.getValue().getAsJsonObject();
            if (plan.has("level") && (goal == null || goal.equals(str(plan, "goal_type", "")))) {
                levels.computeIfAbsent((int) num(plan, "level", 0), k -> new ArrayList<>()).add(plan);
            }
        }
        if (levels.isEmpty()) throw new HttpError(404, "no plans with levels held");
        JsonArray data = new JsonArray();
        levels.forEach((level, plans) -> {
            int minDays = Integer.MAX_VALUE, maxDays = 0;
            double weeks = 0, cpMin = Double.MAX_VALUE, cpMax = 0;
            for (JsonObject p : plans) {
                int[] s = weekStats(p);
                minDays = Math.min(minDays, s[0]);
                maxDays = Math.max(maxDays, s[0]);
                weeks += s[2];
                cpMin = Math.min(cpMin, num(p, "critical_power_min", 0));
                cpMax = Math.max(cpMax, num(p, "critical_power_max", 0));
            }
            data.add(obj("level", level, "critical_power_min", cpMin, "critical_power_max", cpMax,
                    "duration_in_weeks", weeks / plans.size(), "runs_per_week", obj("min", minDays, "max", maxDays)));
        });
        return obj("goal_type", goal, "plan_source", r.q("plan_source"), "levels_data", data);
    }
    // endregion

    // region get-started estimation
    private static JsonObject segment(String intensityClass, int zone, int percent, int seconds) {
        return obj("intensity_class", intensityClass, "desc", "", "desc_no_cp", "", "flexible", false,
                "intensity_type", zone > 0 ? "zone" : "percentage", "intensity_percent", obj("value", percent),
                "zone_selected", zone, "rpe_selected", 0, "grade", 0, "distance_unit_selected", "meter",
                "duration_type", "time", "duration_distance", 0,
                "duration_time", obj("hour", seconds / 3600, "minute", seconds % 3600 / 60, "second", seconds % 60));
    }

    private static JsonObject workout(String title, JsonObject... segments) {
        return obj("id", -1, "title", title, "desc", "", "objective", "", "tags", new JsonArray(),
                "blocks", List.of(obj("repeat", 1, "segments", List.of(segments))));
    }

    private static Object easyRuns(BackendStub.Req r) {
        JsonObject body = r.obj();
        JsonArray times = array(body, "workout_timestamps");
        int seconds = (int) num(body, "workout_duration", 0);
        if (times.isEmpty() || seconds <= 0) throw new HttpError(400, "workout_timestamps and workout_duration are required");
        JsonArray ids = new JsonArray();
        for (JsonElement t : times) ids.add(createUserWorkout(r.uid, workout("Easy Run", segment("work", 1, 0, seconds)), t.getAsLong(), "", null).get("id"));
        return obj("workout_ids", ids);
    }

    /** When every workout of an ongoing estimation has a run paired, its CP comes from those runs. */
    static void completeEstimation(String uid) {
        JsonElement e = DB.get(u(uid) + "/training/cp/estimation");
        if (e == null || !"started".equals(str(e.getAsJsonObject(), "status", ""))) return;
        JsonObject state = e.getAsJsonObject();
        List<Long> runIds = new ArrayList<>();
        for (JsonElement id : array(state, "user_workout_ids")) {
            JsonElement uw = DB.get(u(uid) + "/workouts/" + id.getAsString());
            String run = uw == null ? "" : str(uw.getAsJsonObject(), "activity_id", "");
            if (run.isEmpty()) return;
            runIds.add(Long.parseLong(run));
        }
        double cp = Activities.cpFromRuns(uid, runIds);
        if (runIds.isEmpty() || cp <= 0) return;
        state.addProperty("status", "completed");
        state.addProperty("completed", true);
        state.addProperty("result", cp);
        state.addProperty("updated_time", instant(now()));
        Activities.storedTrainingInfo(uid).addProperty("_manual_cp", cp);
        Activities.historyPoint(uid, cp, new JsonArray(), runIds);
    }
    // endregion
}
