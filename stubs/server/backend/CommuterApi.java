/*
 * Stands in for the backend's commute-challenge calls: finishing a program trip with its tracked
 * points (insert-track-data), deleting an unfinished one, trip feedback, the savings report of a
 * trip or of a program (show-report), repeat reminders for a trip (set-reminder), and the driving
 * route a driver picks for a drive (save-routes), which also opens the drive for live tracking.
 */
package backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Handles the commute-challenge calls for one BackendServer. register() makes an instance per
 * server, keeps it in OF for of(), and maps six /v7 paths to handlers. finish, delete and report
 * work only on the shared State's program trips. remind, feedback and saveRoute also keep their
 * results in this instance's maps. Most handlers refuse a call without a signed-in user, and every
 * refusal comes before anything is stored, so a refused call changes nothing. saveRoute also opens
 * the drive in TrackingApi.
 */
public class CommuterApi {

    /**
     * These are the per-kilometre costs of driving alone, which report() scales by
     * carShareAvoided. A 10 km trip with share 1.0 saves 10 × 0.251 = 2.51 kg CO2 and 10 × 0.55 =
     * $5.50.
     */
    static final double CAR_CO2_KG_PER_KM = 0.251, CAR_DOLLARS_PER_KM = 0.55;

    /**
     * The map is keyed by server identity (==, not equals), so each started server finds its own
     * CommuterApi and so its own routes, reminders and feedback.
     */
    private static final Map<BackendServer, CommuterApi> OF = Collections.synchronizedMap(new IdentityHashMap<>());

    /** A drive's picked route: its driver, encoded path, title, distance in metres, end time (ms). */
    public static class Route {
        public String driverId, path, title;
        public double distanceM;
        public long endTime;
    }

    /** Routes picked for drives: drive id → route. */
    public final Map<String, Route> routes = new HashMap<>();
    /** Reminders: trip id → the epochs asked for. */
    final Map<String, List<Long>> reminders = new HashMap<>();
    /** Feedback: trip id → rating, transit name, review, photo status. */
    public final Map<String, Map<String, String>> feedback = new HashMap<>();

    /**
     * finish, delete and report close over only the shared State, while remind, feedback and
     * saveRoute go through this server's own instance. BackendServer.call runs each handler while
     * holding the State lock, so handlers reached through call() never run at the same time.
     */
    public static void register(BackendServer server) {
        CommuterApi api = new CommuterApi();
        OF.put(server, api);
        State state = server.state;
        server.route("/v7/insert-track-data", p -> finish(state, p));
        server.route("/v7/delete-program-trip", p -> delete(state, p));
        server.route("/v7/show-report", p -> report(state, p));
        server.route("/v7/set-reminder", p -> api.remind(state, p));
        server.route("/v7/commuter-feedback", p -> api.feedback(state, p));
        server.route("/v7/save-routes", p -> api.saveRoute(server, p));
    }

    /** This server's commute calls: the routes picked for drives. */
    public static CommuterApi of(BackendServer server) {
        return OF.get(server);
    }

    /**
     * A trip counts only if it exists, belongs to the signed-in user and is unfinished. Once
     * finished is set, a second finish of the same trip is refused.
     */
    static String finish(State state, Map<String, String> p) {
        State.User user = state.signedIn(p);
        if (user == null) {
            return BackendServer.error("Please log in again.");
        }
        State.ProgramTrip trip = state.programTrip(p.get("program_trip_id"), user);
        if (trip == null || trip.finished) {
            return BackendServer.error(trip == null ? "This trip could not be found." : "This trip is already finished.");
        }
        // Keeps only the points StartApi.lngLat can read, each led by '|': "1,2|x|3,4" becomes
        // "|1,2|3,4". A missing track_location gives an empty string.
        StringBuilder track = new StringBuilder();
        for (String point : p.getOrDefault("track_location", "").split("\\|")) {
            if (StartApi.lngLat(point) != null) {
                track.append('|').append(point.trim());
            }
        }
        trip.track = track.toString();
        // A null trip_distance throws inside parseDouble, just like an unreadable one. Either way
        // distanceM keeps its earlier value, which the report then uses.
        try {
            trip.distanceM = Double.parseDouble(p.get("trip_distance"));
        } catch (RuntimeException e) {
            // keep the planned distance
        }
        trip.finished = true;
        return BackendServer.reply("success", "Your commute has been recorded.").toString();
    }

    static String delete(State state, Map<String, String> p) {
        // The user, possibly null, goes straight to programTrip, which decides whether a trip
        // comes back. Only an existing, unfinished trip is removed, so finished trips stay
        // reportable.
        State.ProgramTrip trip = state.programTrip(p.get("trip_id"), state.signedIn(p));
        if (trip == null || trip.finished) {
            return BackendServer.error("This trip can't be deleted.");
        }
        state.programTrips.remove(trip);
        return BackendServer.reply("success", "The trip was deleted.").toString();
    }

    /** The savings of one finished trip (trip_id) or of all the user's finished trips in program_id. */
    static String report(State state, Map<String, String> p) {
        State.User user = state.signedIn(p);
        if (user == null) {
            return BackendServer.error("Please log in to see your report.");
        }
        String tripId = p.get("trip_id");
        List<State.ProgramTrip> trips = new ArrayList<>();
        for (State.ProgramTrip t : state.programTrips) {
            // A non-empty trip_id selects that one trip, whatever its program. Otherwise each trip
            // whose programId equals program_id is chosen, and a missing program_id matches none.
            boolean asked = tripId != null && !tripId.isEmpty() ? t.id.equals(tripId) : t.programId != null && t.programId.equals(p.get("program_id"));
            if (asked && t.finished && t.userId.equals(user.id)) {
                trips.add(t);
            }
        }
        if (trips.isEmpty()) {
            return BackendServer.error("You have no finished commutes to report yet.");
        }
        // Worked example: a 5000 m trip of type "0" and a 10000 m trip of type "3" give km = 15.
        // CO2 is 5×0.251×1 + 10×0.251×0.6 = 2.761 kg, and money is 5×0.55 + 10×0.55×0.6 = $6.05.
        double km = 0, co2 = 0, dollars = 0;
        for (State.ProgramTrip t : trips) {
            double tripKm = t.distanceM / 1000, share = carShareAvoided(t.transportType);
            km += tripKm;
            co2 += tripKm * CAR_CO2_KG_PER_KM * share;
            dollars += tripKm * CAR_DOLLARS_PER_KM * share;
        }
        // Locale.ENGLISH keeps '.' as the decimal mark whatever the JVM's default locale. The same
        // rounded texts feed the HTML, the three fields and shareText, so they agree: 2.761 shows
        // as "2.76" everywhere.
        String kmText = String.format(Locale.ENGLISH, "%.1f", km), co2Text = String.format(Locale.ENGLISH, "%.2f", co2),
                dollarText = String.format(Locale.ENGLISH, "%.2f", dollars);
        String html = "<h3>" + (trips.size() == 1 ? "Your commute" : "Your " + trips.size() + " commutes") + "</h3>"
                + "<p>Distance: " + kmText + " km</p><p>CO2 saved: " + co2Text + " kg</p><p>Money saved: $" + dollarText + "</p>";
        JsonObject reply = BackendServer.reply("success", html);
        reply.addProperty("dollarSaved", dollarText);
        reply.addProperty("co2save", co2Text);
        reply.addProperty("distance", kmText);
        reply.addProperty("shareText", "I saved " + co2Text + " kg of CO2 and $" + dollarText + " commuting " + kmText + " km without driving alone.");
        return reply.toString();
    }

    /** The part of a solo car trip that the mode saves: walking and biking all of it, sharing a part. */
    static double carShareAvoided(String transportType) {
        // A null type counts as "" and, like any code not listed, gets the 0.6 share.
        switch (transportType == null ? "" : transportType) {
            case "0": case "1": return 1.0;
            case "2": case "8": return 0.8;
            case "4": return 0.5;
            default: return 0.6; // transit
        }
    }

    /** trip_date "d1,d2" and trip_date_epoch "[ms, ms]": one future time per date. */
    String remind(State state, Map<String, String> p) {
        State.User user = state.signedIn(p);
        if (user == null) {
            return BackendServer.error("Please log in again.");
        }
        // With no reference_trip_id, the user's finished trip with the largest epoch is used, and
        // the first one met wins a tie. With an id, that trip is looked up even if it is
        // unfinished.
        String tripId = p.getOrDefault("reference_trip_id", "");
        State.ProgramTrip latest = null;
        for (State.ProgramTrip t : state.programTrips) { // none named (the report tab): the user's latest finished trip
            if (tripId.isEmpty() && t.finished && t.userId.equals(user.id) && (latest == null || t.epoch > latest.epoch)) {
                latest = t;
            }
        }
        State.ProgramTrip trip = tripId.isEmpty() ? latest : state.programTrip(tripId, user);
        if (trip == null) {
            return BackendServer.error("This trip could not be found.");
        }
        // Brackets and spaces are stripped, so "[a, b]" becomes "a,b". The request is refused
        // unless trip_date has just as many comma-separated entries.
        String dates = p.getOrDefault("trip_date", "").trim(), epochText = p.getOrDefault("trip_date_epoch", "").replaceAll("[\\[\\] ]", "");
        if (dates.isEmpty() || epochText.isEmpty() || dates.split(",").length != epochText.split(",").length) {
            return BackendServer.error("The reminder dates and times don't match. Please pick them again.");
        }
        List<Long> epochs = new ArrayList<>();
        // Every epoch is checked before any is stored, so one past time refuses the whole request.
        // A value Long.parseLong can't read throws out of the handler, and BackendServer.exchange
        // answers that with status 500.
        for (String e : epochText.split(",")) {
            long epoch = Long.parseLong(e);
            if (epoch < System.currentTimeMillis()) {
                return BackendServer.error("A reminder time has already passed.");
            }
            epochs.add(epoch);
        }
        // Reminders add to a trip's earlier ones. A time already held, even one repeated in this
        // same request, is kept once, though the reply counts every time sent.
        List<Long> set = reminders.computeIfAbsent(trip.id, k -> new ArrayList<>());
        for (Long epoch : epochs) {
            if (!set.contains(epoch)) {
                set.add(epoch);
            }
        }
        return BackendServer.reply("success", epochs.size() == 1 ? "Your reminder is set." : "Your " + epochs.size() + " reminders are set.").toString();
    }

    /** id (the drive), route (encoded), trip_title, trip_distance (m), trip_end_time (ms). */
    String saveRoute(BackendServer server, Map<String, String> p) {
        State.User user = server.state.signedIn(p);
        if (user == null) {
            return BackendServer.error("Please log in again.");
        }
        String id = p.get("id");
        Route picked = routes.get(id);
        // A null or empty id is refused, as is an id already saved by another driver. The same
        // driver may save again, replacing the route.
        if (id == null || id.isEmpty() || (picked != null && !picked.driverId.equals(user.id))) {
            return BackendServer.error("This drive could not be found.");
        }
        List<double[]> path = GoogleApi.decode(p.get("route"));
        Route route = new Route();
        // A missing distance or end time throws inside the parse and is refused here, before the
        // path size is checked.
        try {
            route.distanceM = Double.parseDouble(p.get("trip_distance"));
            route.endTime = Long.parseLong(p.get("trip_end_time"));
        } catch (RuntimeException e) {
            return BackendServer.error("The route's distance or end time could not be read.");
        }
        if (path.size() < 2) {
            return BackendServer.error("Please pick a route.");
        }
        route.driverId = user.id;
        route.path = p.get("route");
        route.title = p.get("trip_title");
        routes.put(id, route);
        // The drive is opened for live tracking only after its route is stored. TrackingApi gets
        // the last decoded point with its two coordinates in swapped order.
        double[] end = path.get(path.size() - 1);
        TrackingApi.of(server).open(id, user.id, new double[]{end[1], end[0]});
        return BackendServer.reply("success", "Your route is saved.").toString();
    }

    String feedback(State state, Map<String, String> p) {
        State.User user = state.signedIn(p);
        if (user == null || state.programTrip(p.get("program_trip_id"), user) == null) {
            return BackendServer.error(user == null ? "Please log in again." : "This trip could not be found.");
        }
        // The rating is rounded: "4.6" gives 5, while "5.5" gives 6 and is refused. A missing or
        // unreadable rating becomes 0, which is refused too.
        int rating;
        try {
            rating = (int) Math.round(Double.parseDouble(p.get("rating")));
        } catch (RuntimeException e) {
            rating = 0;
        }
        if (rating < 1 || rating > 5) {
            return BackendServer.error("Please rate your commute from 1 to 5 stars.");
        }
        Map<String, String> entry = new HashMap<>();
        entry.put("rating", String.valueOf(rating));
        entry.put("transit_name", p.get("transit_name"));
        entry.put("review", p.get("review"));
        entry.put("photo_status", p.get("photo_status"));
        entry.put("photo", p.get("photo"));
        // A later feedback for the same trip replaces the earlier entry, and the stored rating is
        // the rounded whole number.
        feedback.put(p.get("program_trip_id"), entry);
        return BackendServer.reply("success", "Thank you for your feedback.").toString();
    }
}
