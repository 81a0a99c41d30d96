/*
 * Stands in for the backend's trip-history and reward calls (/v7/trip-history, /v7/trip-details,
 * /v7/complete_reward_list): answered from the completed trips and received rewards held here,
 * seeded with a few for alice (101) and bob (102); TrackingApi adds each paid ride that ends and
 * each reward earned.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TripApi {

    /** A completed trip: the driver's trip and the rider's ride on it. */
    public static class Trip {
        public String id, rideId, driverId, riderId, from, to, date, timeTo, currency = "CAD", groupName;
        public double price, fee, groupContribution;

        double driverReceived() {
            return price - fee;
        }
    }

    /** A reward a user has received: type 1 parking, 2 HOV lane. */
    public static class Reward {
        public String userId, title, text;
        public int type;
    }

    public final List<Trip> trips = new ArrayList<>();
    public final List<Reward> rewards = new ArrayList<>();
    private final State state;

    TripApi(State state) {
        this.state = state;
        trip("501", "701", "101", "102", "Parliament Hill, Ottawa", "University of Ottawa", "2024-05-06", "08:45", 12.5, 1.5, null, 0);
        trip("502", "702", "102", "101", "Union Station, Toronto", "CN Tower, Toronto", "2024-05-08", "17:30", 8, 1, "Bay Street Commuters", 2);
        trip("503", "703", "101", "102", "ByWard Market, Ottawa", "Ottawa Airport", "2024-05-10", "06:15", 20, 2.5, null, 0);
        reward("101", "Free parking", "A free parking spot at City Hall for carpooling.", 1);
        reward("101", "HOV lane", "You may use the HOV lane on Highway 417.", 2);
        reward("102", "HOV lane", "You may use the HOV lane on the Gardiner.", 2);
    }

    public static void register(BackendServer server) {
        TripApi api = new TripApi(server.state);
        TrackingApi.of(server).history = api;
        server.route("/v7/trip-history", api::history);
        server.route("/v7/trip-details", api::details);
        server.route("/v7/complete_reward_list", api::rewardList);
    }

    void trip(String id, String rideId, String driverId, String riderId, String from, String to, String date,
                      String timeTo, double price, double fee, String groupName, double groupContribution) {
        Trip t = new Trip();
        t.id = id;
        t.rideId = rideId;
        t.driverId = driverId;
        t.riderId = riderId;
        t.from = from;
        t.to = to;
        t.date = date;
        t.timeTo = timeTo;
        t.price = price;
        t.fee = fee;
        t.groupName = groupName;
        t.groupContribution = groupContribution;
        trips.add(t);
    }

    void reward(String userId, String title, String text, int type) {
        Reward r = new Reward();
        r.userId = userId;
        r.title = title;
        r.text = text;
        r.type = type;
        rewards.add(r);
    }

    private static String money(double amount) {
        return String.format(java.util.Locale.US, "%.2f", amount);
    }

    private static String photo(String userId) {
        return "/images/users/" + userId + ".png";
    }

    private static JsonObject person(State.User user) {
        JsonObject o = new JsonObject();
        o.addProperty("first_name", user.firstName);
        o.addProperty("photo", photo(user.id));
        return o;
    }

    /** user_id, access_token, sector "driver" (trips the user drove) or "rider" (trips the user rode). */
    String history(Map<String, String> p) {
        State.User user = state.signedIn(p);
        if (user == null) {
            return BackendServer.error("Your session has expired. Please log in again.");
        }
        boolean driver = !"rider".equals(p.get("sector"));
        JsonArray data = new JsonArray();
        for (Trip t : trips) {
            if (user.id.equals(driver ? t.driverId : t.riderId)) {
                JsonObject row = new JsonObject();
                row.addProperty("trip_id", t.id);
                row.addProperty("ride_id", t.rideId);
                row.addProperty("currency", t.currency);
                row.addProperty("start_location", t.from);
                row.addProperty("end_location", t.to);
                row.addProperty("date", t.date);
                row.addProperty("time_to", t.timeTo);
                if (driver) {
                    row.add("riderInfo", person(state.user(t.riderId, null)));
                    row.addProperty("trip_earn", money(t.driverReceived()));
                } else {
                    row.add("driverInfo", person(state.user(t.driverId, null)));
                    row.addProperty("ride_price", money(t.price));
                }
                data.add(row);
            }
        }
        JsonObject reply = BackendServer.reply("success", data.size() + " trips");
        reply.add("data", data);
        return reply.toString();
    }

    /** user_id, access_token, trip_id, ride_id: one trip the user drove or rode, both sides' figures. */
    String details(Map<String, String> p) {
        State.User user = state.signedIn(p);
        if (user == null) {
            return detailsError("Your session has expired. Please log in again.");
        }
        for (Trip t : trips) {
            if (t.id.equals(p.get("trip_id")) && t.rideId.equals(p.get("ride_id"))) {
                if (!user.id.equals(t.driverId) && !user.id.equals(t.riderId)) {
                    return detailsError("This trip is not yours.");
                }
                State.User driver = state.user(t.driverId, null), rider = state.user(t.riderId, null);
                JsonObject reply = BackendServer.reply("success", "Trip details");
                reply.addProperty("driver_name", driver.firstName);
                reply.addProperty("driver_photo", photo(driver.id));
                reply.addProperty("rider_name", rider.firstName);
                reply.addProperty("rider_photo", photo(rider.id));
                reply.addProperty("rider_currency", t.currency);
                reply.addProperty("driver_currency", t.currency);
                reply.addProperty("rider_paid", money(t.price));
                reply.addProperty("rf_fee", money(t.fee));
                reply.addProperty("driver_received", money(t.driverReceived()));
                if (t.groupName != null) {
                    String side = user.id.equals(t.riderId) ? "rider" : "driver";
                    reply.addProperty(side + "_group_contribution", money(t.groupContribution));
                    reply.addProperty(side + "_group_name", t.groupName);
                }
                reply.addProperty("date", t.date + " " + t.timeTo);
                reply.addProperty("from", t.from);
                reply.addProperty("to", t.to);
                reply.addProperty("static_map", "/images/maps/trip_" + t.id + ".png");
                return reply.toString();
            }
        }
        return detailsError("This trip could not be found.");
    }

    /** trip-details errors carry their message in data.message, where the app reads it. */
    private static String detailsError(String message) {
        JsonObject reply = BackendServer.reply("error", message);
        JsonObject data = new JsonObject();
        data.addProperty("message", message);
        reply.add("data", data);
        return reply.toString();
    }

    /** user_id, access_token: the rewards the user has received. */
    String rewardList(Map<String, String> p) {
        State.User user = state.signedIn(p);
        if (user == null) {
            return BackendServer.error("Your session has expired. Please log in again.");
        }
        JsonArray data = new JsonArray();
        for (Reward r : rewards) {
            if (user.id.equals(r.userId)) {
                JsonObject row = new JsonObject();
                row.addProperty("title", r.title);
                row.addProperty("text", r.text);
                row.addProperty("type", r.type);
                data.add(row);
            }
        }
        JsonObject reply = BackendServer.reply("success", data.size() + " rewards");
        reply.add("data", data);
        return reply.toString();
    }
}
