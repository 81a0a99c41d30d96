/*
 * Stands in for Google's place web API (maps.googleapis.com /maps/api/place/...), which the Places
 * stand-in (stubs/java .../location/places/GeoDataApi) calls over HTTP: autocomplete and details, in
 * Google's JSON shape, answered from the seed's place list (State.places).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class PlacesApi {

    /**
     * No key parameter is checked on either path, whereas Google answers REQUEST_DENIED when the
     * key is missing or invalid.
     */
    public static void register(BackendServer server) {
        server.route("/maps/api/place/autocomplete/json", p -> autocomplete(server.state, p));
        server.route("/maps/api/place/details/json", p -> details(server.state, p));
    }

    /** input (matched in names and addresses, case ignored); locationbias "rectangle:south,west|north,east" puts the nearest to its middle first. */
    static String autocomplete(State state, Map<String, String> p) {
        String input = p.get("input");
        double[] box = rectangle(p.get("locationbias"));
        JsonObject reply = new JsonObject();
        JsonArray predictions = new JsonArray();
        reply.add("predictions", predictions);
        if (input == null || input.trim().isEmpty() || (p.containsKey("locationbias") && box == null)) {
            reply.addProperty("status", "INVALID_REQUEST");
            return reply.toString();
        }
        String query = input.trim().toLowerCase(Locale.ROOT);
        List<State.Place> places = new ArrayList<>(state.places);
        if (box != null) {
            places.sort(Comparator.comparingDouble(place -> State.distanceKm((box[0] + box[2]) / 2, (box[1] + box[3]) / 2, place.lat, place.lng)));
        }
        // Every place that matches is returned, while Google's autocomplete returns at most five
        // predictions.
        for (State.Place place : places) {
            String description = place.name + ", " + place.address;
            if (!description.toLowerCase(Locale.ROOT).contains(query)) {
                continue;
            }
            JsonObject prediction = new JsonObject();
            prediction.addProperty("place_id", place.id);
            prediction.addProperty("description", description);
            prediction.add("matched_substrings", match(description, query));
            JsonObject parts = new JsonObject();
            parts.addProperty("main_text", place.name);
            parts.add("main_text_matched_substrings", match(place.name, query));
            parts.addProperty("secondary_text", place.address);
            parts.add("secondary_text_matched_substrings", match(place.address, query));
            prediction.add("structured_formatting", parts);
            predictions.add(prediction);
        }
        reply.addProperty("status", predictions.size() > 0 ? "OK" : "ZERO_RESULTS");
        return reply.toString();
    }

    /** placeid → the place's name, address and location. */
    static String details(State state, Map<String, String> p) {
        String id = p.get("placeid");
        JsonObject reply = new JsonObject();
        if (id == null || id.isEmpty()) {
            reply.addProperty("status", "INVALID_REQUEST");
            return reply.toString();
        }
        for (State.Place place : state.places) {
            if (place.id.equals(id)) {
                JsonObject location = new JsonObject();
                location.addProperty("lat", place.lat);
                location.addProperty("lng", place.lng);
                JsonObject geometry = new JsonObject();
                geometry.add("location", location);
                JsonObject result = new JsonObject();
                result.addProperty("place_id", place.id);
                result.addProperty("name", place.name);
                result.addProperty("formatted_address", place.address);
                result.add("geometry", geometry);
                reply.add("result", result);
                reply.addProperty("status", "OK");
                return reply.toString();
            }
        }
        reply.addProperty("status", "NOT_FOUND");
        return reply.toString();
    }

    /** Where the query first occurs in the text, as Google's [{offset, length}]; empty when it doesn't. */
    static JsonArray match(String text, String query) {
        JsonArray matches = new JsonArray();
        int at = text.toLowerCase(Locale.ROOT).indexOf(query);
        if (at >= 0) {
            JsonObject m = new JsonObject();
            m.addProperty("offset", at);
            m.addProperty("length", query.length());
            matches.add(m);
        }
        return matches;
    }

    /** "rectangle:south,west|north,east" → {south, west, north, east}; null when absent or malformed. */
    static double[] rectangle(String value) {
        if (value == null || !value.startsWith("rectangle:")) {
            return null;
        }
        String[] corners = value.substring("rectangle:".length()).split("\\|");
        if (corners.length != 2) {
            return null;
        }
        try {
            String[] sw = corners[0].split(","), ne = corners[1].split(",");
            return new double[]{Double.parseDouble(sw[0]), Double.parseDouble(sw[1]), Double.parseDouble(ne[0]), Double.parseDouble(ne[1])};
        } catch (RuntimeException e) {
            return null;
        }
    }
}
