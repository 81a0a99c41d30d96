/*
 * Stands in for the backend's push side: the pushes it sends to a user's phone (made here as the
 * data map Firebase delivers, {"data": "<JSON>"}) and the calls with which the app answers a push
 * that asks where the user is: verify-rider-location, generate-parking-token, the vanpool location
 * end point a push names, and verify-unfinished-trip for a commute left unfinished.
 */
package backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class PushApi {

    /** The end point that vanpool_location pushes name in api_end_point. */
    public static final String VANPOOL_END_POINT = "vanpool-rider-location";
    /** How near (m) the user must be to the place a push asks about; a commute's track must end this near. */
    static final double NEAR_M = 200, TRIP_END_M = 350;

    private static final Map<BackendServer, PushApi> APIS = Collections.synchronizedMap(new WeakHashMap<>());

    /** A push that asks the user's phone to show it is at a place: answered once, by one call. */
    static class Check {
        String userId, sector, tripId;
        double lat, lng;
        Map<String, String> data;
        boolean answered;
    }

    final List<Check> checks = new ArrayList<>();
    int tokens;

    public static void register(BackendServer server) {
        PushApi api = new PushApi();
        APIS.put(server, api);
        State state = server.state;
        server.route("/v7/verify-rider-location", p -> api.answer(state, p, "rider_validation", p.get("trip_id"), latLng(p.get("current_location"))));
        server.route("/v7/generate-parking-token", p -> api.answer(state, p, "parking_token_ack", p.get("trip_id"), lngLat(p.get("current_location"))));
        server.route("/v7/" + VANPOOL_END_POINT, p -> api.answer(state, p, "vanpool_location", p.get("vanpool_instance_ID"), lngLat(p.get("location"))));
        server.route("/v7/verify-unfinished-trip", p -> verifyUnfinishedTrip(server, p));
    }

    /** The push area of this backend. */
    public static PushApi of(BackendServer server) {
        return APIS.get(server);
    }

    /** A push as Firebase delivers it: key/value pairs of the payload in its "data" entry. */
    public static Map<String, String> message(String... keyValues) {
        JsonObject data = new JsonObject();
        for (int i = 0; i < keyValues.length; i += 2) {
            data.addProperty(keyValues[i], keyValues[i + 1]);
        }
        return Collections.singletonMap("data", data.toString());
    }

    /**
     * A push that asks where the user is, about a trip (or vanpool run, tripId) and the place at lat,lng
     * where the user should be; the backend keeps it until the phone's answer arrives.
     */
    public Map<String, String> ask(String userId, String tripId, double lat, double lng, String... keyValues) {
        Map<String, String> message = message(keyValues);
        Check check = new Check();
        check.userId = userId;
        check.tripId = tripId;
        check.lat = lat;
        check.lng = lng;
        check.data = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            check.data.put(keyValues[i], keyValues[i + 1]);
        }
        check.sector = check.data.getOrDefault("sector", "").replace("_sound", "");
        synchronized (this) {
            checks.add(check);
        }
        return message;
    }

    /** The phone's answer to a check: the user signed in, the check still open, the phone near its place. */
    synchronized String answer(State state, Map<String, String> p, String sector, String tripId, double[] at) {
        State.User user = state.signedIn(p);
        if (user == null) {
            return BackendServer.error("Please log in again.");
        }
        Check check = null;
        for (Check c : checks) {
            if (!c.answered && c.sector.equals(sector) && c.userId.equals(user.id) && c.tripId.equals(tripId)
                    && same(c, p, "driver_id") && same(c, p, "location_id") && same(c, p, "provider_id") && same(c, p, "provider")) {
                check = c;
            }
        }
        if (check == null) {
            return BackendServer.error("Nothing is waiting for your location on this trip.");
        }
        if (at == null) {
            return BackendServer.error("Your location could not be read.");
        }
        double metres = State.distanceKm(at[0], at[1], check.lat, check.lng) * 1000;
        if (metres > NEAR_M) {
            return BackendServer.error(String.format("You are %.0f m away from the meeting point.", metres));
        }
        check.answered = true;
        if (sector.equals("parking_token_ack")) {
            return BackendServer.reply("success", String.format("Your parking token is P-%04d.", ++tokens)).toString();
        }
        return BackendServer.reply("success", "Your location is confirmed.").toString();
    }

    /** A key the push carried must come back as it was sent (null and "" alike: the services send null as ""). */
    private static boolean same(Check c, Map<String, String> p, String key) {
        String sent = c.data.get(key), back = p.get(key);
        return (sent == null ? "" : sent).equals(back == null ? "" : back);
    }

    /**
     * A commute the app could not finish: counted (as insert-track-data would) only when it is the user's,
     * still open, and its track ends within TRIP_END_M of the trip's end.
     */
    static String verifyUnfinishedTrip(BackendServer server, Map<String, String> p) {
        State.User user = server.state.signedIn(p);
        State.ProgramTrip trip = server.state.programTrip(p.get("program_trip_id"), user);
        if (trip == null || trip.finished) {
            return BackendServer.error(user == null ? "Please log in again." : trip == null ? "This trip could not be found." : "This trip is already finished.");
        }
        String[] track = p.getOrDefault("track_location", "").split("\\|");
        double[] last = lngLat(track[track.length - 1]), end = lngLat(trip.endLocation);
        if (last == null) {
            return BackendServer.error("No track was recorded for this trip.");
        }
        double metres = end == null ? 0 : State.distanceKm(last[0], last[1], end[0], end[1]) * 1000;
        if (metres > TRIP_END_M) {
            return BackendServer.error(String.format("Your track ends %.0f m from your destination, so this commute can't be counted.", metres));
        }
        return server.call("/v7/insert-track-data", p);
    }

    /** "lat,lng" → {lat, lng}; null when unreadable. */
    static double[] latLng(String text) {
        try {
            String[] parts = text.split(",");
            return parts.length == 2 ? new double[]{Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())} : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** "lng,lat" → {lat, lng}; null when unreadable. */
    static double[] lngLat(String text) {
        double[] xy = latLng(text);
        return xy == null ? null : new double[]{xy[1], xy[0]};
    }
}
