/*
 * Stands in for the backend's start-up call (/v7/verify-location): which programs cover the
 * device's position, whether the app must be updated, and where the splash goes next.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;

public class StartApi {

    public static void register(BackendServer server) {
        server.route("/v7/verify-location", p -> verifyLocation(server.state, p));
    }

    /** location "lng,lat", app_version, device; when logged in also user_email, user_phone, user_id. */
    static String verifyLocation(State state, Map<String, String> p) {
        double[] lngLat = lngLat(p.get("location"));
        if (lngLat == null) {
            return BackendServer.error("Your location could not be read.");
        }
        String device = p.get("device");
        if (device == null || device.isEmpty()) {
            return BackendServer.error("Unknown device.");
        }
        JsonArray programs = new JsonArray();
        boolean vanpool = false;
        for (State.Program program : state.programs) {
            if (program.covers(lngLat[1], lngLat[0])) {
                JsonObject o = new JsonObject();
                o.addProperty("id", program.id);
                o.addProperty("program_name", program.programName);
                o.addProperty("program_code", program.programCode);
                o.addProperty("splash", program.splash);
                o.addProperty("icon", program.icon);
                programs.add(o);
                vanpool |= program.showVanpool;
            }
        }
        State.User user = state.user(p.get("user_id"), p.get("user_email"));
        if (user == null && (p.get("user_id") != null || p.get("user_email") != null)) {
            return BackendServer.error("Your account could not be found. Please log in again.");
        }
        boolean inProgram = programs.size() > 0;
        JsonObject reply = BackendServer.reply("success",
                inProgram ? "Programs are available at your location." : "No program covers your location.");
        reply.addProperty("needUpdate", compareVersions(p.get("app_version"), state.minAppVersion) < 0 ? "yes" : "no");
        reply.addProperty("redirectTo", inProgram ? "programsf" : "lanteTix");
        if (inProgram) {
            reply.add("programs", programs);
            reply.addProperty("showVanpool", vanpool && user != null && user.loggedIn() ? "yes" : "no");
        }
        return reply.toString();
    }

    /** "lng,lat" → {lng, lat}; null when missing, malformed or out of range. */
    static double[] lngLat(String location) {
        if (location == null) {
            return null;
        }
        String[] parts = location.split(",");
        try {
            double lng = Double.parseDouble(parts[0].trim()), lat = Double.parseDouble(parts[1].trim());
            return parts.length == 2 && Math.abs(lat) <= 90 && Math.abs(lng) <= 180 ? new double[]{lng, lat} : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Dotted versions compared part by part as numbers ("4.10" > "4.9"); missing parts count as 0. */
    static int compareVersions(String a, String b) {
        String[] x = (a == null ? "" : a).split("\\."), y = (b == null ? "" : b).split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(number(x, i), number(y, i));
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static int number(String[] parts, int i) {
        String digits = i < parts.length ? parts[i].replaceAll("\\D.*", "") : "";
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }
}
