/*
 * Stand-in for the app's backend server, runs part: run upload (the recorded LordezaActivity file,
 * multipart), manual runs, run summary and detail, CSV export, delete, pairing to workouts and events,
 * the calendar, training info and critical power (CP tests, CP from runs, history, zones, reset,
 * estimation), power-duration curve, fatigue/fitness, form-power regression, events, courses and race
 * prediction. The computed values follow one plain model: running power = 1.04 J/kg/m x mass x speed,
 * and the power a runner holds for t seconds = CP x (3600 / t)^0.07.
 */
package backend;

import static backend.BackendStub.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.protobuf.CodedInputStream;

import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import unnamed.LordezaActivity;

final class Activities {
    static final double ECOR = 1.04;
    private static final String[] ZONE_NAMES = {"Easy", "Moderate", "Threshold", "Interval", "Repetition"};
    private static final double[] ZONE_BOUNDS = {0, 0.80, 0.90, 1.00, 1.15, 1.30};

    private Activities() {}

    static void routes() {
        route("POST", "{U}/activities/data", Activities::upload);
        route("POST", "{U}/activities/manual", Activities::manual);
        route("GET", "{V1}/activities/(\\d+)", Activities::detail);
        route("GET", "{U}/activities/(\\d+)/(\\w+)", Activities::export);
        open("GET", "/b/files/([\\w.-]+)", r -> {
            byte[] f = FILES.get(r.g(1));
            if (f == null) throw new HttpError(404, "no such file");
            return file(r.g(1).endsWith(".csv") ? "text/csv" : r.g(1).endsWith(".jpg") ? "image/jpeg" : "application/octet-stream", f);
        });
        route("*", "{U}/activities/(\\d+)/pair/event/(\\d+)", Activities::pairEvent);
        route("*", "{U}/activities/(\\d+)/pair/workout/(\\d+)", Activities::pairWorkout);
        route("GET", "{U}/calendar", Activities::calendar);
        route("GET", "{V1}/users/calendar", Activities::calendar);
        route("GET", "{V1}/activities/(\\d+)/map", Activities::mapImage);
        route("GET", "{U}/pdc", Activities::pdc);
        route("GET", "{U}/cp/history", Activities::cpHistory);
        route("GET", "{U}/fatiguefitness/all", r -> fatigueFitness(r.uid));
        route("GET", "{U}/form-power-regression", Activities::formPowerRegression);
        route("POST", "{V1}/training", Activities::cpTest);
        route("PUT", "{V1}/training/zone", r -> {
            if (!r.json().isJsonArray()) throw new HttpError(400, "zones must be a list");
            storedTrainingInfo(r.uid).add("training_zones", r.json());
            return trainingInfo(r.uid);
        });
        route("POST", "{U}/training/onboarding", r -> {
            JsonObject info = obj("first_cp_source", r.obj().get("first_cp_source"), "created_time", instant(now()));
            storedTrainingInfo(r.uid).add("onboarding_info", info);
            return info;
        });
        route("POST", "{U}/training/baseline/reset", Activities::resetBaseline);
        route("POST", "{U}/training/cp/estimation", r -> {
            JsonObject state = r.obj();
            long now = now();
            state.addProperty("status", "started");
            state.addProperty("created_time", instant(now));
            state.addProperty("updated_time", instant(now));
            DB.put(u(r.uid) + "/training/cp/estimation", state);
            return state;
        });
        route("DELETE", "{U}/training/cp/estimation", r -> {
            JsonObject state = held(u(r.uid) + "/training/cp/estimation");
            if (!"started".equals(str(state, "status", ""))) throw new HttpError(400, "estimation is not ongoing");
            state.addProperty("status", "aborted");
            state.addProperty("updated_time", instant(now()));
            return state;
        });
        route("POST", "{U}/events", Activities::createUserEvent);
        route("PUT", "{U}/events/(\\d+)", r -> {
            JsonObject ue = writable(r, DB.get(r.path));
            merge(ue, r.obj(), null);
            ue.addProperty("updated_time", instant(now()));
            ue.addProperty("_updated", now());
            estimate(r.uid, ue);
            return ue;
        });
        route("GET", "{U}/race/courses", Activities::courses);
        route("GET", "{U}/race/prediction", Activities::prediction);
    }

    // region runs
    static List<JsonObject> runs(String uid, boolean withDeleted) {
        List<JsonObject> runs = new ArrayList<>();
        for (JsonObject o : children(V1 + "/activities")) {
            if (uid.equals(str(o, "_owner", null)) && (withDeleted || live(o))) runs.add(o);
        }
        return runs;
    }

    static JsonObject run(BackendStub.Req r, String id) { return writable(r, DB.get(V1 + "/activities/" + id)); }

    private static JsonObject detailOf(long id) { return DB.get("/_details/" + id).getAsJsonObject(); }

    /**
     * Multipart upload of recorded runs: parts "file", "timestamp", "timezone"; header "Workout" pairs it.
     * A pod's offline data holds its stored runs back to back, each a whole record; each becomes a run.
     */
    private static Object upload(BackendStub.Req r) {
        var parts = r.parts();
        if (!(parts.get("file") instanceof byte[] bytes)) throw new HttpError(400, "file part missing");
        JsonArray ids = new JsonArray();
        for (byte[] record : records(bytes)) ids.add(upload(r, parts, record));
        return obj("ids", ids);
    }

    /**
     * The records of a file: a record writes its fields in field-number order, so a field number lower
     * than the one before starts the next record.
     */
    private static List<byte[]> records(byte[] bytes) {
        List<byte[]> records = new ArrayList<>();
        CodedInputStream in = CodedInputStream.newInstance(bytes);
        int start = 0, last = 0;
        try {
            while (true) {
                int at = in.getTotalBytesRead(), tag = in.readTag();
                if (tag == 0) break;
                if (tag >>> 3 < last) {
                    records.add(Arrays.copyOfRange(bytes, start, at));
                    start = at;
                }
                last = tag >>> 3;
                in.skipField(tag);
            }
        } catch (Exception e) {
            throw new HttpError(400, "unreadable activity file");
        }
        records.add(Arrays.copyOfRange(bytes, start, bytes.length));
        return records;
    }

    private static long upload(BackendStub.Req r, Map<String, Object> parts, byte[] bytes) {
        LordezaActivity.ActivityRecord rec;
        try {
            rec = LordezaActivity.ActivityRecord.parseFrom(bytes);
        } catch (Exception e) {
            throw new HttpError(400, "unreadable activity file");
        }
        if (rec.getDataCount() < 2) throw new HttpError(400, "activity file holds no data");
        long start = rec.getTimestamp().getSeconds() > 0 ? rec.getTimestamp().getSeconds() : rec.getData(0).getTimestamp().getSeconds();
        for (JsonObject held : runs(r.uid, false)) {
            if ((long) num(held, "timestamp", 0) == start) return held.get("id").getAsLong();
        }
        long id = newId();
        String source = r.header("source") != null ? r.header("source") : rec.getSource();
        String zone = !rec.getTimezone().isEmpty() ? rec.getTimezone()
                : parts.get("timezone") instanceof String tz ? tz : "UTC";
        JsonObject[] built = summarise(r.uid, id, start, rec, zone, source);
        JsonObject run = built[0];
        DB.put("/_details/" + id, built[1]);
        DB.put(V1 + "/activities/" + id, run);
        FILES.put(id + ".lordeza", bytes);
        double cpBefore = num(storedTrainingInfo(r.uid), "_auto_cp", 0);
        afterRunChange(r.uid, id);
        double cp = cp(r.uid);
        JsonArray samples = array(built[1], "total_power_list");
        double[] power = new double[samples.size()];
        for (int i = 0; i < power.length; i++) power[i] = samples.get(i).getAsDouble();
        run.add("seconds_in_zones", secondsInZones(r.uid, power));
        built[1].add("seconds_in_zones", run.get("seconds_in_zones"));
        if (cp > 0) built[1].addProperty("ftp", cp);
        run.addProperty("stress", stress(num(run, "moving_time", 0), num(run, "average_power", 0), cp));
        // the run's stress so far at each sample (ActivityDetail.stress_list), reaching the run's stress at its end
        JsonArray times = array(built[1], "timestamp_list"), speeds = array(built[1], "speed_list"), stressSoFar = new JsonArray();
        double moved = 0;
        for (int i = 0; i < times.size(); i++) {
            if (i > 0 && speeds.get(i).getAsDouble() > 0.3) moved += Math.min(10, Math.max(0, times.get(i).getAsLong() - times.get(i - 1).getAsLong()));
            stressSoFar.add(stress(moved, num(run, "average_power", 0), cp));
        }
        built[1].add("stress_list", stressSoFar);

        String workout = r.header("Workout") != null ? r.header("Workout") : rec.getWorkoutId() > 0 ? String.valueOf(rec.getWorkoutId()) : null;
        JsonElement uw = workout == null ? null : DB.get(u(r.uid) + "/workouts/" + workout);
        if (live(uw)) pair(run, uw.getAsJsonObject());
        if (rec.getEventId() > 0 && live(DB.get(u(r.uid) + "/events/" + rec.getEventId()))) run.addProperty("event_id", rec.getEventId());
        Workouts.completeEstimation(r.uid);
        if (Math.abs(num(storedTrainingInfo(r.uid), "_auto_cp", 0) - cpBefore) >= 0.5) {
            historyPoint(r.uid, cp(r.uid), new JsonArray(), List.of(id));
        }
        return id;
    }

    /** The run summary (RunSummary) and detail (ActivityDetail) of a recorded activity. */
    private static JsonObject[] summarise(String uid, long id, long start, LordezaActivity.ActivityRecord rec, String zone, String source) {
        int n = rec.getDataCount();
        JsonArray ts = new JsonArray(), power = new JsonArray(), cadence = new JsonArray(), hr = new JsonArray(),
                distance = new JsonArray(), elevation = new JsonArray(), speed = new JsonArray(), gct = new JsonArray(),
                osc = new JsonArray(), stiffness = new JsonArray(), formPower = new JsonArray(), airPower = new JsonArray(),
                impact = new JsonArray(), stride = new JsonArray(), grade = new JsonArray(), loc = new JsonArray(),
                temperature = new JsonArray(), humidity = new JsonArray(), laps = new JsonArray(),
                gctBalance = new JsonArray(), lssBalance = new JsonArray(), ilrBalance = new JsonArray(),
                oscBalance = new JsonArray(), verticalRatio = new JsonArray();
        double[] p = new double[n];
        double moving = 0, powerSum = 0, cadenceSum = 0, gctSum = 0, oscSum = 0, lssSum = 0, hrSum = 0, gain = 0, tempSum = 0, humSum = 0;
        int movingCount = 0, hrCount = 0, envCount = 0;
        boolean duo = false;
        List<double[]> points = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            LordezaActivity.DataPoint d = rec.getData(i);
            LordezaActivity.CommonMetrics c = d.getCommonMetrics();
            LordezaActivity.LordezaMetrics l = d.getLordezaMetrics();
            LordezaActivity.DuoMetrics dm = d.getDuoMetrics();
            long t = d.getTimestamp().getSeconds() > 0 ? d.getTimestamp().getSeconds() : start + i;
            p[i] = l.getPower();
            ts.add(t); power.add(l.getPower()); cadence.add(c.getCadence()); hr.add(c.getHeartRate());
            distance.add(c.getDistance()); elevation.add(c.getElevation()); speed.add(c.getSpeed());
            gct.add(l.getGroundContactTime()); osc.add(l.getVerticalOscillation()); stiffness.add(l.getStiffness());
            formPower.add(l.getVerticalPower()); airPower.add(l.getAirPower()); impact.add(l.getImpact());
            stride.add(c.getStrideLength()); grade.add(c.getGrade());
            temperature.add(d.getDeviceMetrics().getTemperature()); humidity.add(d.getDeviceMetrics().getHumidity());
            gctBalance.add(dm.getGroundTimeBalance()); lssBalance.add(dm.getLegSpringStiffnessBalance());
            ilrBalance.add(dm.getImpactLoadingRateBalance()); oscBalance.add(dm.getVerticalOscillationBalance());
            verticalRatio.add(dm.getVerticalRatio());
            duo |= dm.getGroundTimeBalance() != 0;
            loc.add(obj("Lat", c.getGeoPoint().getLat(), "Lng", c.getGeoPoint().getLng()));
            if (c.getGeoPoint().getLat() != 0 || c.getGeoPoint().getLng() != 0) {
                points.add(new double[]{c.getGeoPoint().getLat(), c.getGeoPoint().getLng()});
            }
            if (d.getEventsList().contains(LordezaActivity.DataPoint.EventType.LAP)) laps.add(t);
            if (i > 0) {
                LordezaActivity.DataPoint prev = rec.getData(i - 1);
                double dt = Math.min(10, Math.max(0, t - (prev.getTimestamp().getSeconds() > 0 ? prev.getTimestamp().getSeconds() : start + i - 1)));
                if (c.getSpeed() > 0.3) moving += dt;
                gain += Math.max(0, c.getElevation() - prev.getCommonMetrics().getElevation());
            }
            if (c.getSpeed() > 0.3 || l.getPower() > 0) {
                movingCount++;
                powerSum += l.getPower(); cadenceSum += c.getCadence(); gctSum += l.getGroundContactTime();
                oscSum += l.getVerticalOscillation(); lssSum += l.getStiffness();
            }
            if (c.getHeartRate() > 0) { hrSum += c.getHeartRate(); hrCount++; }
            if (c.getTemperature() != 0 || c.getHumidity() != 0) { tempSum += c.getTemperature(); humSum += c.getHumidity(); envCount++; }
        }
        long last = ts.get(n - 1).getAsLong();
        if (moving == 0) moving = last - start;
        int count = Math.max(1, movingCount);
        String polyline = Polyline.encode(points);
        List<double[]> coarse = new ArrayList<>();
        for (int i = 0; i < points.size(); i += Math.max(1, points.size() / 100)) coarse.add(points.get(i));
        int hour = Instant.ofEpochSecond(start).atZone(zoneOf(zone)).getHour();
        String name = hour < 5 ? "Night Run" : hour < 12 ? "Morning Run" : hour < 17 ? "Afternoon Run" : hour < 21 ? "Evening Run" : "Night Run";

        JsonObject run = obj("id", id, "timestamp", start, "workout_id", "", "name", name,
                "map", obj("id", "m" + id, "polyline", polyline, "summary_polyline", Polyline.encode(coarse)),
                "moving_time", moving, "distance", distance.get(n - 1).getAsDouble(),
                "average_power", powerSum / count, "average_cadence", cadenceSum / count,
                "average_ground_time", gctSum / count, "average_oscillation", oscSum / count,
                "average_leg_spring", lssSum / count, "stress", 0, "total_elevation_gain", gain,
                "deleted", false, "excluded", false, "favorite", false, "description", "",
                "recording_mode", recordingMode(rec.getRecordingMode()), "apparel_ids", defaultApparel(uid),
                "tags", new JsonArray(), "updated", now(), "source", source,
                "_owner", uid, "_updated", now());
        if (hrCount > 0) run.addProperty("average_heart_rate", hrSum / hrCount);
        if (envCount > 0) {
            run.addProperty("temperature", tempSum / envCount);
            run.addProperty("humidity", humSum / envCount);
        }
        if (!rec.getSurfaceType().isEmpty()) run.addProperty("surface_type", rec.getSurfaceType());
        JsonObject detail = obj("id", id, "weight", weightKg(uid), "source", source, "timestamp", start,
                "updated", now(), "timestamp_list", ts, "total_power_list", power, "cadence_list", cadence,
                "heart_rate_list", hr, "distance_list", distance, "elevation_list", elevation, "speed_list", speed,
                "ground_time_list", gct, "oscillation_list", osc, "leg_spring_list", stiffness,
                "vertical_power_list", formPower, "air_power_list", airPower, "impact_list", impact,
                "stride_length_list", stride, "grade_list", grade, "loc_list", loc, "lap_events", laps,
                "temperature_device_list", temperature, "humidity_device_list", humidity,
                "power_duration", powerDuration(p));
        if (envCount > 0) {
            detail.add("temperature", run.get("temperature"));
            detail.add("humidity", run.get("humidity"));
        }
        if (duo) {
            detail.add("ground_time_balance_list", gctBalance);
            detail.add("leg_spring_stiffness_balance_list", lssBalance);
            detail.add("impact_loading_rate_balance_list", ilrBalance);
            detail.add("vertical_oscillation_balance_list", oscBalance);
            detail.add("vertical_ratio_list", verticalRatio);
        }
        return new JsonObject[]{run, detail};
    }

    private static ZoneId zoneOf(String zone) {
        try { return ZoneId.of(zone); } catch (Exception e) { return ZoneOffset.UTC; }
    }

    private static String recordingMode(LordezaActivity.RecordingMode mode) {
        return switch (mode) {
            case TRAIL -> "trail";
            case TRACK -> "track";
            case INDOOR, TREADMILL -> "indoor";
            default -> "standard";
        };
    }

    /** The user's default shoe, which a new run is counted on. */
    private static JsonArray defaultApparel(String uid) {
        JsonArray ids = new JsonArray();
        for (JsonObject a : children(u(uid) + "/apparel")) {
            if (bool(a, "default") && !bool(a, "retired")) ids.add(a.get("id"));
        }
        return ids;
    }

    /** Best average power over every window length 1..n seconds. */
    static JsonArray powerDuration(double[] p) {
        int n = p.length;
        double[] prefix = new double[n + 1];
        for (int i = 0; i < n; i++) prefix[i + 1] = prefix[i] + p[i];
        JsonArray best = new JsonArray();
        for (int w = 1; w <= n; w++) {
            double max = 0;
            for (int i = 0; i + w <= n; i++) max = Math.max(max, prefix[i + w] - prefix[i]);
            best.add(Math.round(max / w * 10) / 10.0);
        }
        return best;
    }

    static double stress(double seconds, double avgPower, double cp) {
        if (cp <= 0 || avgPower <= 0) return 0;
        double f = avgPower / cp;
        return Math.round(seconds / 3600 * f * f * 100 * 10) / 10.0;
    }

    /** Samples (seconds) per training zone; none while the user has no zones. */
    private static JsonArray secondsInZones(String uid, double[] p) {
        JsonArray zones = array(trainingInfo(uid), "training_zones");
        int[] seconds = new int[zones.size()];
        if (seconds.length == 0) return new JsonArray();
        for (double w : p) {
            int z = 0;
            for (int i = 0; i < zones.size(); i++) {
                if (w >= num(zones.get(i).getAsJsonObject(), "power_low", 0)) z = i;
            }
            seconds[z]++;
        }
        JsonArray out = new JsonArray();
        for (int s : seconds) out.add(s);
        return out;
    }

    private static Object manual(BackendStub.Req r) {
        JsonObject run = r.obj();
        if (!run.has("timestamp")) throw new HttpError(400, "timestamp is required");
        long id = newId();
        run.addProperty("id", id);
        run.addProperty("source", "manual");
        run.addProperty("deleted", false);
        run.addProperty("updated", now());
        if (!run.has("workout_id")) run.addProperty("workout_id", "");
        if (!run.has("map")) run.add("map", obj("id", "m" + id, "polyline", "", "summary_polyline", ""));
        run.addProperty("stress", stress(num(run, "moving_time", 0), num(run, "average_power", 0), cp(r.uid)));
        run.addProperty("_owner", r.uid);
        run.addProperty("_updated", now());
        DB.put(V1 + "/activities/" + id, run);
        return run;
    }

    private static Object detail(BackendStub.Req r) {
        JsonObject run = run(r, r.g(1));
        JsonElement detail = DB.get("/_details/" + r.g(1));
        if (detail == null) { // a manual run: no samples
            detail = obj("id", run.get("id"), "weight", weightKg(r.uid), "source", str(run, "source", "manual"),
                    "timestamp", run.get("timestamp"), "updated", run.get("updated"), "distance_list", new JsonArray());
        }
        List<String> fields = r.fields();
        if (fields == null) return detail;
        JsonObject some = new JsonObject();
        for (var e : detail.getAsJsonObject().entrySet()) {
            if (fields.contains(e.getKey()) || Set.of("id", "weight", "source", "timestamp").contains(e.getKey())) {
                some.add(e.getKey(), e.getValue());
            }
        }
        return some;
    }

    /** CSV export: answers the address of the file, as PostRunFragment downloads it from "url". */
    private static Object export(BackendStub.Req r) {
        run(r, r.g(2));
        if (!r.g(3).equals("csv")) throw new HttpError(404, "no " + r.g(3) + " file held");
        JsonObject d = detailOf(Long.parseLong(r.g(2)));
        String[] columns = {"timestamp_list", "distance_list", "speed_list", "total_power_list", "cadence_list",
                "heart_rate_list", "elevation_list", "ground_time_list", "oscillation_list"};
        StringBuilder csv = new StringBuilder("timestamp,distance,speed,power,cadence,heart_rate,elevation,ground_time,oscillation\n");
        int n = array(d, "timestamp_list").size();
        for (int i = 0; i < n; i++) {
            for (int c = 0; c < columns.length; c++) {
                csv.append(c == 0 ? "" : ",").append(array(d, columns[c]).get(i).getAsString());
            }
            csv.append('\n');
        }
        String name = r.g(2) + ".csv";
        FILES.put(name, csv.toString().getBytes(StandardCharsets.UTF_8));
        return obj("url", url() + "/b/files/" + name);
    }

    /** The route drawn on a plain background, as {"data": base64 PNG} (CalendarRowAdapter). */
    private static Object mapImage(BackendStub.Req r) throws java.io.IOException {
        run(r, r.g(1));
        String[] size = (r.q("resolution") == null ? "600x400" : r.q("resolution")).split("x");
        int w = Integer.parseInt(size[0]), h = Integer.parseInt(size[1]);
        JsonElement detail = DB.get("/_details/" + r.g(1));
        List<double[]> points = new ArrayList<>();
        for (JsonElement p : detail == null ? new JsonArray() : array(detail.getAsJsonObject(), "loc_list")) {
            double lat = num(p.getAsJsonObject(), "Lat", 0), lng = num(p.getAsJsonObject(), "Lng", 0);
            if (lat != 0 || lng != 0) points.add(new double[]{lat, lng});
        }
        var image = new java.awt.image.BufferedImage(w, h, java.awt.image.BufferedImage.TYPE_INT_RGB);
        var g = image.createGraphics();
        g.setColor(java.awt.Color.WHITE);
        g.fillRect(0, 0, w, h);
        if (points.size() > 1) {
            double minLat = points.stream().mapToDouble(p -> p[0]).min().getAsDouble(), maxLat = points.stream().mapToDouble(p -> p[0]).max().getAsDouble();
            double minLng = points.stream().mapToDouble(p -> p[1]).min().getAsDouble(), maxLng = points.stream().mapToDouble(p -> p[1]).max().getAsDouble();
            double scale = 0.9 * Math.min(w / Math.max(maxLng - minLng, 1e-9), h / Math.max(maxLat - minLat, 1e-9));
            g.setColor(java.awt.Color.BLUE);
            g.setStroke(new java.awt.BasicStroke(3));
            for (int i = 1; i < points.size(); i++) {
                g.drawLine((int) (w / 2 + (points.get(i - 1)[1] - (minLng + maxLng) / 2) * scale), (int) (h / 2 - (points.get(i - 1)[0] - (minLat + maxLat) / 2) * scale),
                        (int) (w / 2 + (points.get(i)[1] - (minLng + maxLng) / 2) * scale), (int) (h / 2 - (points.get(i)[0] - (minLat + maxLat) / 2) * scale));
            }
        }
        g.dispose();
        var png = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "png", png);
        return obj("data", java.util.Base64.getEncoder().encodeToString(png.toByteArray()));
    }

    private static void pair(JsonObject run, JsonObject uw) {
        run.addProperty("workout_id", uw.get("id").getAsString());
        uw.addProperty("activity_id", run.get("id").getAsString());
        uw.addProperty("_updated", now());
    }

    private static Object pairEvent(BackendStub.Req r) {
        JsonObject run = run(r, r.g(2));
        if (r.method.equals("POST")) {
            held(u(r.uid) + "/events/" + r.g(3));
            run.addProperty("event_id", Long.parseLong(r.g(3)));
        } else if (r.method.equals("DELETE")) {
            run.remove("event_id");
        } else {
            throw new HttpError(405, r.method);
        }
        run.addProperty("_updated", now());
        return run;
    }

    private static Object pairWorkout(BackendStub.Req r) {
        JsonObject run = run(r, r.g(2));
        JsonObject uw = held(u(r.uid) + "/workouts/" + r.g(3));
        if (r.method.equals("POST")) {
            pair(run, uw);
        } else if (r.method.equals("DELETE")) {
            run.addProperty("workout_id", "");
            uw.addProperty("activity_id", "");
            uw.addProperty("_updated", now());
        } else {
            throw new HttpError(405, r.method);
        }
        run.addProperty("_updated", now());
        Workouts.completeEstimation(r.uid);
        return run;
    }
    // endregion

    // region calendar
    /**
     * SuperCalendarResponse: runs, events, workouts, plans and supplementals, either in [from, to]
     * (newest first, limit per kind; empty lists when none) or changed since updated_after.
     */
    private static Object calendar(BackendStub.Req r) {
        String uid = r.uid;
        boolean withDeleted = "true".equals(r.q("include_deleted"));
        Long updatedAfter = r.q("updated_after") != null ? r.qLong("updated_after") : null;
        long from = r.q("from") != null ? r.qLong("from") : Long.MIN_VALUE;
        long to = r.q("to") != null ? r.qLong("to") : Long.MAX_VALUE;
        int limit = r.q("limit") != null ? (int) r.qLong("limit") : Integer.MAX_VALUE;
        List<String> fields = r.fields();

        List<JsonObject> events = new ArrayList<>(), workouts = new ArrayList<>(), plans = new ArrayList<>(), sups = new ArrayList<>();
        for (JsonObject e : children(u(uid) + "/events")) events.add(eventDetail(e));
        for (var e : DB.subMap(u(uid) + "/workouts/", u(uid) + "/workouts/\uffff").entrySet()) {
            if (isLong(e.getKey().substring(e.getKey().lastIndexOf('/') + 1))) workouts.add(e.getValue().getAsJsonObject());
        }
        for (var e : DB.subMap(u(uid) + "/plans/", u(uid) + "/plans/\uffff").entrySet()) {
            String rest = e.getKey().substring((u(uid) + "/plans/").length());
            if (isLong(rest)) plans.add(e.getValue().getAsJsonObject());
            else if (rest.matches("\\d+/supplementals/\\d+")) sups.add(e.getValue().getAsJsonObject());
        }
        JsonObject result = new JsonObject();
        Object[][] kinds = {{"activities", "ua", runs(uid, true)}, {"events", "ue", events}, {"workouts", "uw", workouts},
                {"plans", "up", plans}, {"supplementals", "us", sups}};
        for (Object[] kind : kinds) {
            if (fields != null && !fields.contains((String) kind[1])) continue;
            @SuppressWarnings("unchecked") List<JsonObject> items = (List<JsonObject>) kind[2];
            JsonArray a = new JsonArray();
            items.stream()
                    .filter(o -> withDeleted || live(o))
                    .filter(o -> updatedAfter == null || num(o, "_updated", 0) >= updatedAfter)
                    .filter(o -> itemTime(o) >= from && itemTime(o) <= to)
                    .sorted(Comparator.comparingLong(Activities::itemTime).reversed())
                    .limit(limit).forEach(a::add);
            result.add((String) kind[0], a);
        }
        return result;
    }

    private static long itemTime(JsonObject o) {
        if (o.has("user_event")) return epoch(str(child(o, "user_event"), "event_date", instant(0)));
        if (o.has("timestamp")) return (long) num(o, "timestamp", 0);
        String t = str(o, "date", str(o, "start_date", null));
        return t == null ? 0 : epoch(t);
    }

    static JsonObject eventDetail(JsonObject ue) {
        JsonElement event = DB.get(V1 + "/events/" + str(ue, "event_id", ""));
        JsonObject ev = event != null ? event.getAsJsonObject() : obj("id", ue.get("event_id"), "name", "", "official", false,
                "distance_in_meter", 0, "date", str(ue, "event_date", ""));
        JsonObject detail = obj("user_event_id", ue.get("id"), "user_event", ue, "event", obj("event", ev, "course", course(ev)));
        detail.add("_updated", ue.get("_updated"));
        if (bool(ue, "deleted")) detail.addProperty("deleted", true);
        return detail;
    }

    private static JsonObject course(JsonObject ev) {
        return obj("id", ev.has("course_id") && !ev.get("course_id").isJsonNull() ? ev.get("course_id") : ev.get("id"),
                "name", str(ev, "name", ""), "distance", num(ev, "distance_in_meter", 0),
                "surface", str(ev, "surface", "road"), "elevation", num(ev, "elevation", 0), "official", bool(ev, "official"));
    }
    // endregion

    // region training info and critical power
    /** The training_info as stored for the user (manual CP, tests, zones, onboarding). */
    static JsonObject storedTrainingInfo(String uid) {
        JsonObject user = held(u(uid));
        JsonObject info = child(user, "training_info");
        if (info == null) user.add("training_info", info = new JsonObject());
        return info;
    }

    /** TrainingBaseline: the stored info with CP (auto from runs when auto_cp), weight, zones and estimation. */
    static JsonObject trainingInfo(String uid) {
        JsonObject info = storedTrainingInfo(uid).deepCopy();
        double auto = cpFromRuns(uid, null);
        double manual = num(info, "_manual_cp", 0);
        double cp = bool(held(u(uid)), "auto_cp") && auto > 0 ? auto : manual > 0 ? manual : auto;
        info.addProperty("critical_power_auto", auto);
        info.addProperty("critical_power", cp);
        info.addProperty("weight", weightKg(uid));
        if (!info.has("updated_time")) info.addProperty("updated_time", instant(now()));
        if (!info.has("cptest_result")) info.add("cptest_result", new JsonArray());
        if (array(info, "training_zones").isEmpty() && cp > 0) {
            JsonArray zones = new JsonArray();
            for (int i = 0; i < ZONE_NAMES.length; i++) {
                zones.add(obj("power_low", Math.round(cp * ZONE_BOUNDS[i]), "power_high", Math.round(cp * ZONE_BOUNDS[i + 1]), "name", ZONE_NAMES[i]));
            }
            info.add("training_zones", zones);
        }
        JsonElement estimation = DB.get(u(uid) + "/training/cp/estimation");
        if (estimation != null) info.add("critical_power_estimation", estimation);
        info.addProperty("critical_power_mode", estimation != null && "started".equals(str(estimation.getAsJsonObject(), "status", ""))
                ? "estimated" : bool(held(u(uid)), "auto_cp") ? "auto" : "manual");
        return info;
    }

    static double cp(String uid) { return num(trainingInfo(uid), "critical_power", 0); }

    static double weightKg(String uid) {
        JsonObject user = held(u(uid));
        double w = num(user, "weight", 0);
        if (!"meters".equals(str(user, "units", "meters"))) w /= 2.20462;
        return w > 0 ? w : 70; // weight unknown: an average adult's
    }

    /** CP from the best efforts of 10 minutes and longer in the last 90 days: max of PDC(t) / (3600/t)^0.07. */
    static double cpFromRuns(String uid, List<Long> only) {
        long since = Math.max(now() - 90L * 24 * 3600, (long) num(storedTrainingInfo(uid), "_reset_at", 0));
        double cp = 0;
        for (JsonObject run : runs(uid, false)) {
            long id = (long) num(run, "id", 0);
            if (bool(run, "excluded") || num(run, "timestamp", 0) < since || !DB.containsKey("/_details/" + id)) continue;
            if (only != null && !only.contains(id)) continue;
            JsonArray pdc = array(detailOf(id), "power_duration");
            for (int t = 600; t <= pdc.size(); t++) cp = Math.max(cp, pdc.get(t - 1).getAsDouble() / Math.pow(3600.0 / t, 0.07));
        }
        return Math.round(cp * 10) / 10.0;
    }

    private static void afterRunChange(String uid, long runId) {
        storedTrainingInfo(uid).addProperty("_auto_cp", cpFromRuns(uid, null));
    }

    static void historyPoint(String uid, double cp, JsonArray sources, List<Long> runIds) {
        List<JsonObject> points = children(u(uid) + "/cp/history");
        if (!points.isEmpty() && Math.abs(num(points.get(points.size() - 1), "critical_power", 0) - cp) < 0.5) return;
        JsonObject env = child(storedTrainingInfo(uid), "env_info");
        long id = newId();
        DB.put(u(uid) + "/cp/history/" + id, obj("user_key", uid, "critical_power", cp, "source", sources,
                "weight", weightKg(uid), "run_ids", runIds, "timestamp", now(),
                "env_info", obj("elevation", num(env, "elevation", 0), "temperature", num(env, "temperature", 0),
                        "humidity", num(env, "humidity", 0), "windBearing", 0, "windSpeed", 0, "windGust", 0)));
    }

    /** Manual CP from best-effort results {label, speed, duration}: power = 1.04 x mass x speed; or {label, power} as given. */
    private static Object cpTest(BackendStub.Req r) {
        JsonObject body = r.obj();
        JsonArray results = array(body, "cptest_result");
        if (results.isEmpty()) throw new HttpError(400, "cptest_result is required");
        double m = weightKg(r.uid), cp = 0;
        JsonArray withPower = new JsonArray();
        for (JsonElement e : results) {
            JsonObject t = e.getAsJsonObject().deepCopy();
            // a manual entry carries its CP as its power
            if (t.has("power") && !t.has("speed")) { cp = Math.max(cp, num(t, "power", 0)); withPower.add(t); continue; }
            double speed = num(t, "speed", 0), duration = num(t, "duration", 0);
            if (speed <= 0 || duration <= 0 || Double.isInfinite(speed)) throw new HttpError(400, "speed and duration must be positive");
            double power = Math.round(ECOR * m * speed * 10) / 10.0;
            t.addProperty("power", power);
            withPower.add(t);
            cp = Math.max(cp, power / Math.pow(3600 / Math.max(duration, 120), 0.07));
        }
        cp = Math.round(cp * 10) / 10.0;
        JsonObject info = storedTrainingInfo(r.uid);
        info.add("cptest_result", withPower);
        if (body.has("env_info")) info.add("env_info", body.get("env_info"));
        info.addProperty("_manual_cp", cp);
        info.addProperty("updated_time", instant(now()));
        historyPoint(r.uid, cp, withPower, List.of());
        return trainingInfo(r.uid);
    }

    private static Object resetBaseline(BackendStub.Req r) {
        boolean all = bool(r.objOrEmpty(), "reset_all");
        JsonObject info = storedTrainingInfo(r.uid);
        info.addProperty("_manual_cp", 0);
        info.add("cptest_result", new JsonArray());
        info.add("training_zones", new JsonArray());
        info.addProperty("updated_time", instant(now()));
        if (all) {
            info.addProperty("_reset_at", now());
            DB.subMap(u(r.uid) + "/cp/history/", u(r.uid) + "/cp/history/\uffff").clear();
        }
        return trainingInfo(r.uid);
    }

    private static Object cpHistory(BackendStub.Req r) {
        DateTimeFormatter f = DateTimeFormatter.ofPattern("MM-dd-yyyy");
        long from = r.q("from") != null ? LocalDate.parse(r.q("from"), f).atStartOfDay(ZoneOffset.UTC).toEpochSecond() : 0;
        long to = r.q("to") != null ? LocalDate.parse(r.q("to"), f).plusDays(1).atStartOfDay(ZoneOffset.UTC).toEpochSecond() : Long.MAX_VALUE;
        JsonArray a = new JsonArray();
        for (JsonObject point : children(u(r.uid) + "/cp/history")) {
            if (num(point, "timestamp", 0) >= from && num(point, "timestamp", 0) < to) a.add(point);
        }
        return a;
    }

    /** PdcResponse: best power per duration over the runs since "from", and the model split of CP x (3600/t)^0.07. */
    private static Object pdc(BackendStub.Req r) {
        long from = r.q("from") != null ? r.qLong("from") : 0;
        List<Double> best = new ArrayList<>();
        List<Long> ids = new ArrayList<>(), times = new ArrayList<>();
        for (JsonObject run : runs(r.uid, false)) {
            long id = (long) num(run, "id", 0);
            if (bool(run, "excluded") || num(run, "timestamp", 0) < from || !DB.containsKey("/_details/" + id)) continue;
            JsonArray pdc = array(detailOf(id), "power_duration");
            for (int i = 0; i < pdc.size(); i++) {
                if (i >= best.size()) { best.add(0.0); ids.add(0L); times.add(0L); }
                if (pdc.get(i).getAsDouble() > best.get(i)) {
                    best.set(i, pdc.get(i).getAsDouble());
                    ids.set(i, id);
                    times.set(i, (long) num(run, "timestamp", 0));
                }
            }
        }
        JsonObject response = obj("curve", obj("power_list", best, "timestamp_list", times, "id_list", ids));
        double cp = cp(r.uid);
        if ("1".equals(r.q("include_breakdown")) && cp > 0) {
            JsonArray alactic = new JsonArray(), anaerobic = new JsonArray(), aerobic = new JsonArray(), total = new JsonArray();
            for (int t = 1; t <= Math.max(best.size(), 3600); t++) {
                double all = cp * Math.pow(3600.0 / Math.max(t, 120), 0.07);
                alactic.add(0); aerobic.add(Math.min(all, cp)); anaerobic.add(Math.max(0, all - cp)); total.add(all);
            }
            response.add("breakdown", obj("alactic", alactic, "anaerobic", anaerobic, "aerobic", aerobic, "total", total));
        }
        return response;
    }

    /** Fitness and fatigue: 42- and 7-day moving averages of the daily run stress, up to today. */
    static JsonObject fatigueFitness(String uid) {
        ZoneId zone = ZoneOffset.UTC;
        LocalDate today = LocalDate.now(zone);
        LocalDate first = today;
        java.util.Map<LocalDate, Double> daily = new java.util.HashMap<>();
        for (JsonObject run : runs(uid, false)) {
            if (bool(run, "excluded")) continue;
            LocalDate day = Instant.ofEpochSecond((long) num(run, "timestamp", 0)).atZone(zone).toLocalDate();
            daily.merge(day, num(run, "stress", 0), Double::sum);
            if (day.isBefore(first)) first = day;
        }
        JsonArray list = new JsonArray();
        double fitness = 0, fatigue = 0;
        for (LocalDate d = first; !d.isAfter(today); d = d.plusDays(1)) {
            double s = daily.getOrDefault(d, 0.0);
            fitness += (s - fitness) / 42;
            fatigue += (s - fatigue) / 7;
            list.add(obj("fitness", fitness, "fatigue", fatigue));
        }
        return obj("today_index", list.size() - 1, "balance_list", list);
    }

    /** Least squares of form (vertical) power on speed over all recorded samples. */
    private static Object formPowerRegression(BackendStub.Req r) {
        double n = 0, sx = 0, sy = 0, sxx = 0, sxy = 0, syy = 0, temp = 0, hum = 0, elev = 0;
        int runs = 0;
        for (JsonObject run : runs(r.uid, false)) {
            JsonElement d = DB.get("/_details/" + str(run, "id", ""));
            if (d == null) continue;
            JsonArray speed = array(d.getAsJsonObject(), "speed_list"), form = array(d.getAsJsonObject(), "vertical_power_list");
            for (int i = 0; i < speed.size(); i++) {
                double x = speed.get(i).getAsDouble(), y = form.get(i).getAsDouble();
                if (x <= 0.3) continue;
                n++; sx += x; sy += y; sxx += x * x; sxy += x * y; syy += y * y;
            }
            runs++;
            temp += num(run, "temperature", 0);
            hum += num(run, "humidity", 0);
            elev += num(run, "total_elevation_gain", 0);
        }
        double denominator = n * sxx - sx * sx;
        if (n < 2 || denominator == 0) throw new HttpError(404, "not enough run data");
        double slope = (n * sxy - sx * sy) / denominator, intercept = (sy - slope * sx) / n;
        double rDenominator = Math.sqrt(denominator * (n * syy - sy * sy));
        double r2 = rDenominator == 0 ? 0 : Math.pow((n * sxy - sx * sy) / rDenominator, 2);
        return obj("coeffs", List.of(intercept, slope), "confidence", r2, "average_temperature", temp / runs,
                "average_humidity", hum / runs, "average_elevation", elev / runs, "user_id", r.uid);
    }
    // endregion

    // region events and race
    private static Object createUserEvent(BackendStub.Req r) {
        JsonObject ue = r.obj();
        held(V1 + "/events/" + str(ue, "event_id", ""));
        long now = now();
        ue.addProperty("deleted", false);
        ue.addProperty("created_time", instant(now));
        ue.addProperty("updated_time", instant(now));
        estimate(r.uid, ue);
        return create(r, u(r.uid) + "/events", ue);
    }

    /** The estimated race time of a user event (UserEvent.estimatedDurationInSeconds). */
    private static void estimate(String uid, JsonObject ue) {
        JsonElement ev = DB.get(V1 + "/events/" + str(ue, "event_id", ""));
        double cp = cp(uid);
        if (ev == null || cp <= 0) return;
        double d = num(ev.getAsJsonObject(), "distance_in_meter", 0);
        double goalPower = num(ue, "goal_power", 0);
        double power = goalPower > 0 ? goalPower : racePower(d, cp, weightKg(uid));
        if (d > 0) ue.addProperty("estimatedDurationInSeconds", Math.round(d / (power / (ECOR * weightKg(uid)))));
    }

    /** The power held over a race of d metres: solves P = CP x (3600/t)^0.07 with t = d / (P / (1.04 m)). */
    static double racePower(double d, double cp, double m) {
        double t = d / (cp / (ECOR * m)), p = cp;
        for (int i = 0; i < 40; i++) {
            p = cp * Math.pow(3600 / Math.max(t, 120), 0.07);
            t = d / (p / (ECOR * m));
        }
        return p;
    }

    private static Object courses(BackendStub.Req r) {
        JsonArray official = new JsonArray(), personal = new JsonArray();
        for (JsonObject ev : children(V1 + "/events")) {
            if (!ev.has("_owner") && bool(ev, "official")) official.add(course(ev));
            else if (r.uid.equals(str(ev, "_owner", null)) && live(ev)) personal.add(course(ev));
        }
        return obj("official_courses", official, "personal_courses", personal);
    }

    /** PowerCalculation, or PowerCourseCalculation with depth=complete. */
    private static Object prediction(BackendStub.Req r) {
        if (r.q("race_distance") == null) throw new HttpError(400, "race_distance is required");
        double d = Double.parseDouble(r.q("race_distance"));
        double cp = cp(r.uid), m = weightKg(r.uid);
        if (d <= 0) throw new HttpError(400, "race_distance must be positive");
        if (cp <= 0) throw new HttpError(400, "no critical power yet");
        double elevation = 0;
        if (r.q("course_id") != null) {
            for (JsonObject ev : children(V1 + "/events")) {
                if (str(ev, "course_id", str(ev, "id", "")).equals(r.q("course_id"))) elevation = num(ev, "elevation", 0);
            }
        }
        double suggested = racePower(d, cp, m);
        double power = r.q("target_power") != null ? Double.parseDouble(r.q("target_power"))
                : r.q("target_time") != null ? ECOR * m * d / Double.parseDouble(r.q("target_time")) : suggested;
        if (!(power > 0) || Double.isInfinite(power)) throw new HttpError(400, "bad target");
        double speed = power / (ECOR * m);
        if ("complete".equals(r.q("depth"))) {
            JsonArray ds = new JsonArray(), ts = new JsonArray(), vs = new JsonArray(), es = new JsonArray(), ps = new JsonArray();
            double step = Math.max(100, d / 200);
            for (double x = 0; x <= d + 1e-6; x = Math.min(d, x + step)) {
                ds.add(x); ts.add(x / speed); vs.add(speed); es.add(elevation); ps.add(power);
                if (x >= d) break;
            }
            return obj("distance_list", ds, "timestamp_list", ts, "speed_list", vs, "elevation_list", es, "total_power_list", ps);
        }
        JsonObject env = child(storedTrainingInfo(r.uid), "env_info");
        return obj("power_range", range(power, 0.02), "time_range", timeRange(d / speed),
                "power_range_suggested", range(suggested, 0.02), "time_range_suggested", timeRange(d / (suggested / (ECOR * m))),
                "training_elevation", num(env, "elevation", 0), "training_humidity", num(env, "humidity", 0),
                "training_temp", num(env, "temperature", 0));
    }

    private static JsonObject range(double target, double spread) {
        return obj("target", target, "min", target * (1 - spread), "max", target * (1 + spread));
    }

    private static JsonObject timeRange(double t) { return obj("target", t, "min", t / 1.02, "max", t / 0.98); }
    // endregion

    /** Google's encoded polyline format, which RunSummary.map carries. */
    static final class Polyline {
        static String encode(List<double[]> points) {
            StringBuilder s = new StringBuilder();
            long lastLat = 0, lastLng = 0;
            for (double[] p : points) {
                long lat = Math.round(p[0] * 1e5), lng = Math.round(p[1] * 1e5);
                value(s, lat - lastLat);
                value(s, lng - lastLng);
                lastLat = lat;
                lastLng = lng;
            }
            return s.toString();
        }

        private static void value(StringBuilder s, long v) {
            v = v < 0 ? ~(v << 1) : v << 1;
            while (v >= 0x20) {
                s.append((char) ((0x20 | (v & 0x1f)) + 63));
                v >>= 5;
            }
            s.append((char) (v + 63));
        }
    }
}
