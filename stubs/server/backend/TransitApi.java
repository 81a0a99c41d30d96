/*
 * Stands in for the backend's commute-trip calls that the commuter and the school screens share:
 * /v7/custom-transits (a program's own transit lines, from the seed) and /v7/cc-trip (creates a
 * commuter trip, State.ProgramTrip, which the commute calls then track, finish or delete).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public class TransitApi {

    private static final Map<BackendServer, TransitApi> OF = Collections.synchronizedMap(new IdentityHashMap<>());

    /** The seed's custom transits: id, program_id, name. */
    public final List<Transit> transits;
    private int nextId = 1000;

    public static class Transit {
        public String id, programId, name;
    }

    private static class Seed {
        List<Transit> customTransits = new ArrayList<>();
    }

    private TransitApi(List<Transit> transits) {
        this.transits = transits;
    }

    /** Once per server: the school calls register it first when they come first. */
    public static void register(BackendServer server) throws IOException {
        if (OF.containsKey(server)) {
            return;
        }
        Seed seed = State.GSON.fromJson(new String(Files.readAllBytes(Paths.get(State.SEED)), StandardCharsets.UTF_8), Seed.class);
        TransitApi api = new TransitApi(seed.customTransits);
        OF.put(server, api);
        server.route("/v7/custom-transits", p -> api.customTransits(server.state, p));
        server.route("/v7/cc-trip", p -> api.ccTrip(server.state, p));
    }

    /** This server's trips and transits. */
    public static TransitApi of(BackendServer server) {
        return OF.get(server);
    }

    static State.Program program(State state, String id) {
        for (State.Program program : state.programs) {
            if (program.id.equals(id)) {
                return program;
            }
        }
        return null;
    }

    /** The program's transit with this id; null when the program has none such. */
    public Transit transit(String programId, String id) {
        for (Transit t : transits) {
            if (t.programId.equals(programId) && t.id.equals(id)) {
                return t;
            }
        }
        return null;
    }

    static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    /** user_id, access_token, program_id → data[] {id, name}. */
    String customTransits(State state, Map<String, String> p) {
        if (state.signedIn(p) == null) {
            return BackendServer.error("Your session has expired. Please log in again.");
        }
        if (program(state, p.get("program_id")) == null) {
            return BackendServer.error("Please choose a program first.");
        }
        JsonArray data = new JsonArray();
        for (Transit t : transits) {
            if (t.programId.equals(p.get("program_id"))) {
                JsonObject o = new JsonObject();
                o.addProperty("id", t.id);
                o.addProperty("name", t.name);
                data.add(o);
            }
        }
        JsonObject reply = BackendServer.reply("success", data.size() + " transits.");
        reply.add("data", data);
        return reply.toString();
    }

    /**
     * A transit check shared with the school trip: type 5 needs a route, 6 one of the program's
     * transits, 7 a transit name. Null when the trip's transit is fine, else the refusal.
     */
    String transitError(Map<String, String> p) {
        String type = p.get("transport_type");
        if ("5".equals(type) && blank(p.get("path_polyline"))) {
            return "The route is missing.";
        }
        if ("6".equals(type) && transit(p.get("program_id"), p.get("transit_id")) == null) {
            return "Please choose one of the program's transits.";
        }
        if ("7".equals(type) && blank(p.get("transit_name"))) {
            return "Please enter the transit's name.";
        }
        return type == null || !type.matches("[0-8]") ? "Unknown kind of trip." : null;
    }

    /** Creates a commuter trip → data {id, and the fields sent}. */
    String ccTrip(State state, Map<String, String> p) {
        State.User user = state.signedIn(p);
        if (user == null) {
            return BackendServer.error("Your session has expired. Please log in again.");
        }
        if (program(state, p.get("program_id")) == null) {
            return BackendServer.error("Please choose a program first.");
        }
        if (blank(p.get("start_location")) || blank(p.get("end_location"))) {
            return BackendServer.error("Please choose where the trip starts and ends.");
        }
        String refused = transitError(p);
        if (refused != null) {
            return BackendServer.error(refused);
        }
        State.ProgramTrip trip = new State.ProgramTrip();
        trip.id = String.valueOf(++nextId);
        trip.userId = user.id;
        trip.programId = p.get("program_id");
        trip.groupId = p.get("group_id");
        trip.transportType = p.get("transport_type");
        trip.transitId = p.get("transit_id");
        trip.transitName = p.get("transit_name");
        trip.routeTitle = p.get("route_title");
        trip.startLocation = p.get("start_location");
        trip.startTitle = p.get("start_location_title");
        trip.endLocation = p.get("end_location");
        trip.endTitle = p.get("end_location_title");
        trip.pathPolyline = p.get("path_polyline");
        trip.tripDate = p.get("trip_date");
        try {
            trip.epoch = Long.parseLong(p.get("trip_date_epoch"));
            trip.distanceM = Double.parseDouble(p.get("trip_distance"));
        } catch (RuntimeException e) {
            return BackendServer.error("The trip's date or distance is missing.");
        }
        state.programTrips.add(trip);
        JsonObject data = State.GSON.toJsonTree(trip).getAsJsonObject();
        JsonObject reply = BackendServer.reply("success", "Your trip is saved.");
        reply.add("data", data);
        return reply.toString();
    }
}
