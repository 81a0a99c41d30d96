/*
 * Stands in for the Google web APIs the app calls for routes and addresses (maps.googleapis.com
 * /maps/api/directions/json and /maps/api/geocode/json), which can't be had here. Routes are
 * worked out from the two points asked for: a direct line and the two right-angled ways round, as
 * encoded polylines with distance and duration from their geometry (mode speeds); transit mode
 * rides the area's lines between short walks. Addresses come from the seeded places or the point.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class GoogleApi {

    /** Transit lines of the area: vehicle type, short name, name; route i rides line i. */
    final String[][] lines = {{"BUS", "12", "Crosstown"}, {"SUBWAY", "1", "Line 1"}, {"TRAM", "3", "Riverside"}};

    /**
     * No key parameter is checked on either path here, whereas Google's web APIs answer
     * REQUEST_DENIED when the key is missing or invalid.
     */
    public static void register(BackendServer server) {
        GoogleApi api = new GoogleApi();
        server.route("/maps/api/directions/json", p -> api.directions(p));
        server.route("/maps/api/geocode/json", p -> geocode(server.state, p));
    }

    String directions(Map<String, String> p) {
        // Only "lat,lng" text is read, so an origin or destination given as an address or place ID
        // gets INVALID_REQUEST. Google's Directions API accepts addresses and place IDs and
        // resolves them itself.
        double[] from = latLng(p.get("origin")), to = latLng(p.get("destination"));
        JsonObject reply = new JsonObject();
        JsonArray routes = new JsonArray();
        reply.add("routes", routes);
        if (from == null || to == null) {
            reply.addProperty("status", "INVALID_REQUEST");
            return reply.toString();
        }
        String mode = p.containsKey("mode") ? p.get("mode") : "driving";
        double direct = State.distanceKm(from[0], from[1], to[0], to[1]);
        if (mode.equals("transit") && direct > 100) { // no line runs that far
            reply.addProperty("status", "ZERO_RESULTS");
            return reply.toString();
        }
        List<double[][]> ways = new ArrayList<>();
        ways.add(new double[][]{from, to});
        if ("true".equals(p.get("alternatives")) && direct > 0) {
            ways.add(new double[][]{from, {from[0], to[1]}, to});
            ways.add(new double[][]{from, {to[0], from[1]}, to});
        }
        for (int i = 0; i < ways.size(); i++) {
            routes.add(route(ways.get(i), mode, i));
        }
        reply.addProperty("status", "OK");
        return reply.toString();
    }

    JsonObject route(double[][] corners, String mode, int index) {
        List<double[]> path = densify(corners);
        double km = length(path);
        JsonObject leg = new JsonObject();
        JsonArray steps = new JsonArray();
        long seconds;
        if (mode.equals("transit") && km > 0.8) {
            // walk the first and last tenth, ride the line between
            int a = path.size() / 10, b = path.size() - 1 - path.size() / 10;
            String[] line = lines[index % lines.length];
            double rideKmh = line[0].equals("BUS") ? 20 : 35;
            long walk1 = step(steps, path.subList(0, a + 1), "WALKING", 5, null);
            long ride = step(steps, path.subList(a, b + 1), "TRANSIT", rideKmh, line) + 300; // a wait at the stop
            long walk2 = step(steps, path.subList(b, path.size()), "WALKING", 5, null);
            seconds = walk1 + ride + walk2;
            // Departure here is always the current time, and any departure_time or arrival_time
            // parameter is ignored. Google's transit routing plans around the time asked for.
            long now = System.currentTimeMillis();
            leg.add("departure_time", time(now));
            leg.add("arrival_time", time(now + seconds * 1000));
        } else {
            String travel = mode.equals("transit") || mode.equals("walking") ? "WALKING"
                    : mode.equals("bicycling") ? "BICYCLING" : "DRIVING";
            seconds = step(steps, path, travel, travel.equals("WALKING") ? 5 : travel.equals("BICYCLING") ? 15 : 40, null);
        }
        leg.add("distance", distance(km));
        leg.add("duration", duration(seconds));
        leg.add("start_location", point(path.get(0)));
        leg.add("end_location", point(path.get(path.size() - 1)));
        leg.add("steps", steps);
        JsonObject route = new JsonObject();
        route.addProperty("summary", summary(corners));
        JsonArray legs = new JsonArray();
        legs.add(leg);
        route.add("legs", legs);
        JsonObject overview = new JsonObject();
        overview.addProperty("points", encode(path));
        route.add("overview_polyline", overview);
        return route;
    }

    /** Adds one step along the points at the given speed; returns its seconds. */
    static long step(JsonArray steps, List<double[]> points, String travel, double kmh, String[] line) {
        double km = length(points);
        long seconds = Math.round(km / kmh * 3600);
        JsonObject step = new JsonObject();
        step.addProperty("travel_mode", travel);
        step.add("distance", distance(km));
        step.add("duration", duration(seconds));
        step.add("start_location", point(points.get(0)));
        step.add("end_location", point(points.get(points.size() - 1)));
        JsonObject polyline = new JsonObject();
        polyline.addProperty("points", encode(points));
        step.add("polyline", polyline);
        if (line != null) {
            JsonObject vehicle = new JsonObject(), l = new JsonObject(), details = new JsonObject();
            vehicle.addProperty("type", line[0]);
            l.addProperty("short_name", line[1]);
            l.addProperty("name", line[2]);
            l.add("vehicle", vehicle);
            details.add("line", l);
            details.addProperty("num_stops", Math.max(1, Math.round(km / 0.6)));
            step.add("transit_details", details);
        }
        steps.add(step);
        return seconds;
    }

    /** The corners joined by points about 100 m apart. */
    static List<double[]> densify(double[][] corners) {
        List<double[]> path = new ArrayList<>();
        path.add(corners[0]);
        for (int c = 1; c < corners.length; c++) {
            double[] a = corners[c - 1], b = corners[c];
            int n = Math.max(1, (int) Math.ceil(State.distanceKm(a[0], a[1], b[0], b[1]) / 0.1));
            for (int i = 1; i <= n; i++) {
                path.add(new double[]{a[0] + (b[0] - a[0]) * i / n, a[1] + (b[1] - a[1]) * i / n});
            }
        }
        return path;
    }

    static double length(List<double[]> path) {
        double km = 0;
        for (int i = 1; i < path.size(); i++) {
            km += State.distanceKm(path.get(i - 1)[0], path.get(i - 1)[1], path.get(i)[0], path.get(i)[1]);
        }
        return km;
    }

    /** "Direct north-east", "East, then north"...: the headings of the legs between the corners. */
    static String summary(double[][] corners) {
        List<String> parts = new ArrayList<>();
        for (int c = 1; c < corners.length; c++) {
            double dLat = corners[c][0] - corners[c - 1][0], dLng = corners[c][1] - corners[c - 1][1];
            String ns = dLat > 0 ? "north" : dLat < 0 ? "south" : "", ew = dLng > 0 ? "east" : dLng < 0 ? "west" : "";
            parts.add(ns + (ns.isEmpty() || ew.isEmpty() ? "" : "-") + ew);
        }
        String text = corners.length == 2 ? "Direct " + parts.get(0) : String.join(", then ", parts);
        return Character.toUpperCase(text.charAt(0)) + text.substring(1);
    }

    /** Google's encoded polyline format (1e5 precision, zig-zag, 5-bit chunks + 63). */
    static String encode(List<double[]> path) {
        StringBuilder out = new StringBuilder();
        long lastLat = 0, lastLng = 0;
        for (double[] point : path) {
            long lat = Math.round(point[0] * 1e5), lng = Math.round(point[1] * 1e5);
            chunk(out, lat - lastLat);
            chunk(out, lng - lastLng);
            lastLat = lat;
            lastLng = lng;
        }
        return out.toString();
    }

    /** The points of an encoded polyline, {lat, lng} each; malformed text ends the list where it breaks. */
    static List<double[]> decode(String encoded) {
        List<double[]> points = new ArrayList<>();
        long[] value = new long[2];
        int i = 0, n = encoded == null ? 0 : encoded.length();
        while (i < n) {
            for (int k = 0; k < 2; k++) {
                long result = 0;
                int shift = 0, b;
                do {
                    if (i >= n) {
                        return points;
                    }
                    b = encoded.charAt(i++) - 63;
                    result |= (long) (b & 0x1f) << shift;
                    shift += 5;
                } while (b >= 0x20);
                value[k] += (result & 1) != 0 ? ~(result >> 1) : result >> 1;
            }
            points.add(new double[]{value[0] / 1e5, value[1] / 1e5});
        }
        return points;
    }

    private static void chunk(StringBuilder out, long delta) {
        long v = delta < 0 ? ~(delta << 1) : delta << 1;
        while (v >= 0x20) {
            out.append((char) ((0x20 | (v & 0x1f)) + 63));
            v >>= 5;
        }
        out.append((char) (v + 63));
    }

    static JsonObject distance(double km) {
        JsonObject o = new JsonObject();
        o.addProperty("value", Math.round(km * 1000));
        o.addProperty("text", km < 1 ? Math.round(km * 1000) + " m" : String.format(Locale.ENGLISH, "%.1f km", km));
        return o;
    }

    /** "1 min", "25 mins", "1 hour 5 mins", "2 hours", as Google writes them. */
    static JsonObject duration(long seconds) {
        long minutes = Math.max(1, Math.round(seconds / 60.0)), h = minutes / 60, m = minutes % 60;
        String text = (h > 0 ? h + (h == 1 ? " hour" : " hours") : "")
                + (h > 0 && m > 0 ? " " : "") + (m > 0 ? m + (m == 1 ? " min" : " mins") : "");
        JsonObject o = new JsonObject();
        o.addProperty("value", seconds);
        o.addProperty("text", text);
        return o;
    }

    static JsonObject time(long millis) {
        JsonObject o = new JsonObject();
        o.addProperty("value", millis / 1000);
        o.addProperty("text", new SimpleDateFormat("h:mma", Locale.ENGLISH).format(new Date(millis)).toLowerCase(Locale.ENGLISH));
        return o;
    }

    static JsonObject point(double[] p) {
        JsonObject o = new JsonObject();
        o.addProperty("lat", p[0]);
        o.addProperty("lng", p[1]);
        return o;
    }

    /** "lat,lng" → {lat, lng}; null when missing, malformed or out of range. */
    static double[] latLng(String text) {
        try {
            String[] parts = text.split(",");
            double lat = Double.parseDouble(parts[0].trim()), lng = Double.parseDouble(parts[1].trim());
            return parts.length == 2 && Math.abs(lat) <= 90 && Math.abs(lng) <= 180 ? new double[]{lat, lng} : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * latlng "lat,lng": a seeded place within 300 m answers with its name and address; else, with
     * a seeded place within 50 km, the point itself in that place's town; else no result.
     */
    static String geocode(State state, Map<String, String> p) {
        // Only reverse geocoding is served. A request with an address parameter, which Google's
        // Geocoding API resolves forward, leaves at null here and is answered with
        // INVALID_REQUEST.
        double[] at = latLng(p.get("latlng"));
        JsonObject reply = new JsonObject();
        JsonArray results = new JsonArray();
        reply.add("results", results);
        State.Place nearest = null;
        for (State.Place place : state.places) {
            if (at != null && (nearest == null || State.distanceKm(at[0], at[1], place.lat, place.lng) < State.distanceKm(at[0], at[1], nearest.lat, nearest.lng))) {
                nearest = place;
            }
        }
        double km = nearest == null ? Double.MAX_VALUE : State.distanceKm(at[0], at[1], nearest.lat, nearest.lng);
        if (km > 50) {
            reply.addProperty("status", at == null ? "INVALID_REQUEST" : "ZERO_RESULTS");
            return reply.toString();
        }
        String point = String.format(Locale.ENGLISH, "%.5f, %.5f", at[0], at[1]);
        String name = km <= 0.3 ? nearest.name : point;
        String address = km <= 0.3 ? nearest.address : point + ", " + nearest.address.substring(nearest.address.indexOf(',') + 1).trim();
        JsonObject component = new JsonObject(), result = new JsonObject();
        component.addProperty("long_name", name);
        component.addProperty("short_name", name);
        JsonArray components = new JsonArray();
        components.add(component);
        result.add("address_components", components);
        result.addProperty("formatted_address", address);
        JsonObject geometry = new JsonObject();
        geometry.add("location", point(km <= 0.3 ? new double[]{nearest.lat, nearest.lng} : at));
        result.add("geometry", geometry);
        // At most one result is returned, with one component and no types list. Google usually
        // returns several results of different precision, each with typed address components.
        results.add(result);
        reply.addProperty("status", "OK");
        return reply.toString();
    }
}
