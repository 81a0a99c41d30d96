/*
 * Stands in for the backend's live tracking of a drive and its rider: the tracking screens' socket.io
 * requests (location, accept-hail, decline-hail, start-together, send-acknowledge, end-trip), the
 * events pushed to them, and trip-payment and drive_reward_list over HTTP. Each party sends its
 * "location" every few seconds; the answer, and an event to the sender ("Track Rider" to a driver,
 * "Track Driver" to a rider), tell where the other party is, or "Not connected" when the other has
 * sent nothing for ONLINE_MS. A drive goes live with its driver's first location, or with open() from
 * the area that publishes it (which also tells its end, for the "no hail" distance). Riders reach it
 * through ride(), called by the areas whose requests put a rider on a drive: a hail ("Driver Hailed")
 * waits for the driver's accept-hail or decline-hail; an agreed (scheduled) ride is carried at once.
 * cancel() tells the other party when a drive or a ride is deleted ("Cancel Drive", "Cancel Ride").
 * Then start-together → "startTogether" to the rider → send-acknowledge → "socketAcknowledge" to the
 * driver; trip-payment moves the fare from the rider's wallet to the driver's; start-together
 * (rideconfirm) → "rideConfirm" and the carpool's HOV reward ("carpool reward") to the driver;
 * end-trip → "endTrip" to the rider. A paid ride that ends, and the HOV reward, enter the history
 * (TripApi, which hands itself here). A drive's screen tracks its first rider; agreed riders who come
 * after ride along: the second makes it a three-plus carpool ("Three Plus Rider" to the driver,
 * threePlusStatus 1). Each rider on board is started, pays and ends as the first, the driver's
 * start-together and end-trip reaching them all; the driver's screen hears of its first rider alone.
 * Another area's run (a vanpool's day) keeps its rewards here too (run(), reward()).
 * Places travel as "lng,lat" and are kept as [lng, lat]. The stand-in issues no parking tokens.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

public class TrackingApi {

    static final long ONLINE_MS = 12_000;
    static final int QP_M = 50; // the two are already together: a quick pickup, no alerts
    static final int REVIEW_COUNT_LOWER_LIMIT = 3;
    static final double RATING_LOWER_LIMIT = 3.5;
    static final String DENIED = "Your session has expired. Please log in again.";

    private static final Map<BackendServer, TrackingApi> APIS = new IdentityHashMap<>();

    /** A rider on a drive, as the area that puts them together knows it. */
    public static class Ride {
        public String tripId, rideId, pickTitle, dropTitle;
        /** "quick-connect" (the driver's app accepts at once) or "flag" (the driver answers); null: already agreed. */
        public String requestType;
        public State.User rider;
        public double[] pick, drop;
        public double price, fee;
        /** Told the driver's answer to a hail (true: accepted); may be null. */
        public Consumer<Boolean> answer;
        boolean acknowledged, paid, started;
    }

    static class Trip {
        final String id, driverId;
        double[] end;
        Ride hail, ride;
        /** Riders after the first, carried as agreed: with one, the carpool is three-plus. */
        final List<Ride> along = new ArrayList<>();
        boolean ended;
        final List<JsonObject> rewards = new ArrayList<>();
        int unread;

        Trip(String id, String driverId) {
            this.id = id;
            this.driverId = driverId;
        }

        /** The first rider, then those along. */
        List<Ride> riders() {
            List<Ride> riders = new ArrayList<>(along);
            if (ride != null) {
                riders.add(0, ride);
            }
            return riders;
        }

        /** This user's ride on board, or null. */
        Ride of(String userId) {
            return riders().stream().filter(r -> r.rider.id.equals(userId)).findFirst().orElse(null);
        }
    }

    final State state;
    final SocketServer socket;
    final Map<String, Trip> trips = new HashMap<>();
    /** user id → last location [lng, lat, time in ms]. */
    final Map<String, double[]> at = new HashMap<>();
    /** The trip history and completed rewards, set by TripApi.register. */
    TripApi history;

    TrackingApi(State state, SocketServer socket) {
        this.state = state;
        this.socket = socket;
    }

    public static void register(BackendServer server) {
        TrackingApi api = of(server);
        api.socket.route("/v7/location", api::location);
        api.socket.route("/v7/accept-hail", p -> api.answer(p, true));
        api.socket.route("/v7/decline-hail", p -> api.answer(p, false));
        api.socket.route("/v7/start-together", api::startTogether);
        api.socket.route("/v7/send-acknowledge", api::acknowledge);
        api.socket.route("/v7/end-trip", api::endTrip);
        server.route("/v7/trip-payment", api::pay);
        server.route("/v7/drive_reward_list", api::rewards);
    }

    /** The tracking of this backend, for the areas that open drives and put riders on them. */
    public static synchronized TrackingApi of(BackendServer server) {
        return APIS.computeIfAbsent(server, s -> new TrackingApi(s.state, SocketServer.of(s)));
    }

    // ---- for other areas ---------------------------------------------------------------------

    /** A published drive and its end [lng, lat]: until a rider is on it, the driver hears how far the end is. */
    public void open(String tripId, String driverId, double[] end) {
        trips.computeIfAbsent(tripId, id -> new Trip(id, driverId)).end = end;
    }

    /** True while the drive's driver is on its tracking screen: not ended, and a fresh location of theirs. */
    public boolean driving(String tripId) {
        Trip t = trips.get(tripId);
        return t != null && !t.ended && fresh(t.driverId) != null;
    }

    /** True once the drive's trip has ended. */
    public boolean ended(String tripId) {
        Trip t = trips.get(tripId);
        return t != null && t.ended;
    }

    /** Puts a rider on a drive: a hail reaches its connected driver, an agreed ride after the first rides along; false when it could not. */
    public boolean ride(Ride r) {
        Trip t = trips.get(r.tripId);
        if (t == null || t.ended || t.ride != null && r.requestType != null) {
            return false;
        }
        if (t.ride != null) {
            t.along.add(r);
            JsonObject e = new JsonObject();
            e.addProperty("rider_name", r.rider.firstName);
            e.addProperty("rider_image", r.rider.photo);
            socket.emit(t.driverId, "Three Plus Rider", e);
            return true;
        }
        if (r.requestType == null) {
            t.ride = r;
            t.hail = null; // a hail still waiting can no longer be taken
            return true;
        }
        JsonObject user = new JsonObject();
        user.addProperty("id", r.rider.id);
        user.addProperty("phone", r.rider.phone);
        user.addProperty("first_name", r.rider.firstName);
        user.addProperty("currency", r.rider.currency);
        user.addProperty("gender", r.rider.gender);
        user.addProperty("age_group", r.rider.ageGroup);
        user.addProperty("photo", r.rider.photo);
        if (r.rider.rideReviewCount > 0) {
            user.addProperty("ride_rating", r.rider.rideRating);
            user.addProperty("ride_review_count", r.rider.rideReviewCount);
        }
        JsonObject info = new JsonObject();
        info.addProperty("id", r.rideId);
        info.addProperty("pick_location_title", r.pickTitle);
        info.addProperty("drop_location_title", r.dropTitle);
        info.add("drop_location", lngLat(r.drop));
        info.add("user_id", user);
        JsonObject e = new JsonObject();
        e.addProperty("response", r.rider.firstName + (r.requestType.equals("flag") ? " asks to ride with you." : " joined your carpool."));
        e.addProperty("request_type", r.requestType);
        e.addProperty("price", r.price);
        e.addProperty("rf_fee", r.fee);
        e.addProperty("price_in_driver_currency", r.price);
        e.addProperty("groupMsg", "");
        e.addProperty("review_count_lower_limit", REVIEW_COUNT_LOWER_LIMIT);
        e.addProperty("rating_lower_limit", RATING_LOWER_LIMIT);
        e.add("ridesInfo", info);
        if (fresh(t.driverId) == null || !socket.emit(t.driverId, "Driver Hailed", e)) {
            return false;
        }
        t.hail = r;
        return true;
    }

    /** The driver deleted the drive ("Cancel Drive" to its rider), or the rider the ride ("Cancel Ride" to the driver). */
    public void cancel(String tripId, boolean byDriver, String message) {
        Trip t = trips.get(tripId);
        if (t == null || t.ended) {
            return;
        }
        JsonObject e = new JsonObject();
        e.addProperty("message", message);
        if (byDriver) {
            t.ended = true;
            for (Ride r : t.riders()) {
                e.addProperty("ride_id", r.rideId);
                socket.emit(r.rider.id, "Cancel Drive", e);
            }
        } else if (t.ride != null) {
            e.addProperty("trip_id", t.id);
            socket.emit(t.driverId, "Cancel Ride", e);
            t.ride = null;
        }
    }

    /** A rider who rides along leaves the drive (the ride is deleted). */
    public void leave(String tripId, String rideId) {
        Trip t = trips.get(tripId);
        if (t != null) {
            t.along.removeIf(r -> r.rideId.equals(rideId));
        }
    }

    /** Another area's run (a vanpool's day) under its driver: its reward list starts empty. */
    public void run(String runId, String driverId) {
        trips.put(runId, new Trip(runId, driverId));
    }

    // ---- socket requests ---------------------------------------------------------------------

    /** location ("lng,lat"), sector driver or rider, trip_id: stores it, answers with the other party. */
    String location(Map<String, String> p) {
        State.User u = state.signedIn(p);
        double[] here = StartApi.lngLat(p.get("location"));
        if (u == null || here == null) {
            return BackendServer.error(u == null ? DENIED : "Your location could not be read.");
        }
        at.put(u.id, new double[]{here[0], here[1], System.currentTimeMillis()});
        Trip t = trips.get(p.get("trip_id"));
        return "driver".equals(p.get("sector")) ? driverLocation(u, here, t, p.get("trip_id")) : riderLocation(u, here, t);
    }

    private String driverLocation(State.User u, double[] here, Trip t, String tripId) {
        if (t == null && tripId != null) {
            trips.put(tripId, t = new Trip(tripId, u.id));
        }
        if (t == null || !t.driverId.equals(u.id) || t.ended) {
            return BackendServer.error(t != null && t.ended ? "This drive has ended." : "This drive is not yours.");
        }
        double[] rider = t.ride == null ? null : fresh(t.ride.rider.id);
        boolean online = t.ride != null && socket.connected(t.ride.rider.id);
        JsonObject e = new JsonObject(), data = new JsonObject();
        if (t.ride == null) {
            e.addProperty("response", "no hail");
            if (t.end != null) {
                e.addProperty("drop_distance", meters(here, t.end));
            }
        } else if (rider != null) {
            e.addProperty("response", "success");
            e.addProperty("distance", meters(here, rider));
            e.addProperty("drop_distance", meters(here, t.ride.drop));
            e.addProperty("qp_status", meters(here, rider) <= QP_M ? "yes" : "no");
            e.addProperty("lat", rider[1]);
            e.addProperty("long", rider[0]);
        } else {
            e.addProperty("response", "Not connected");
            data.addProperty("rider_online", online ? 1 : 0);
            data.addProperty("msg", t.ride.rider.firstName + (online ? " has not shared a location yet." : " is not online."));
            data.addProperty("distance", meters(here, t.ride.pick));
            e.add("data", data);
            e.addProperty("latRiderPick", t.ride.pick[1]);
            e.addProperty("longRiderPick", t.ride.pick[0]);
        }
        if (t.ride != null || t.end != null) {
            socket.emit(u.id, "Track Rider", e);
        }
        data = new JsonObject();
        data.addProperty("is_hailed", t.ride == null ? "0" : "1");
        data.addProperty("rider_online", online ? "1" : "0");
        data.addProperty("perkingTokenStatus", 0);
        data.addProperty("threePlusStatus", t.along.isEmpty() ? 0 : 1);
        double[] shown = rider != null ? rider : t.ride == null ? null : t.ride.pick;
        if (shown != null) {
            data.addProperty("lat", shown[1]);
            data.addProperty("long", shown[0]);
        }
        JsonObject reply = BackendServer.reply("success", "");
        reply.add("data", data);
        reply.addProperty("reward_candidate", t.ride == null ? "no" : "yes");
        reply.addProperty("is_received_validated", t.rewards.isEmpty() ? "no" : "yes");
        reply.addProperty("totalNotification", t.unread);
        return reply.toString();
    }

    private String riderLocation(State.User u, double[] here, Trip t) {
        boolean mine = t != null && !t.ended && t.of(u.id) != null;
        double[] driver = mine ? fresh(t.driverId) : null;
        JsonObject e = new JsonObject();
        if (driver == null) {
            e.addProperty("response", "Not connected");
            socket.emit(u.id, "Track Driver", e);
            return BackendServer.error(mine ? "Your driver is not connected." : "Your driver has not taken this ride.");
        }
        String qp = meters(here, driver) <= QP_M ? "yes" : "no";
        e.addProperty("response", "success");
        e.addProperty("is_hailed", "1");
        e.addProperty("distance", meters(here, driver));
        e.addProperty("qp_distance_unit", QP_M);
        e.addProperty("lat", driver[1]);
        e.addProperty("long", driver[0]);
        socket.emit(u.id, "Track Driver", e);
        JsonObject data = new JsonObject();
        data.addProperty("lat", driver[1]);
        data.addProperty("long", driver[0]);
        data.addProperty("qp_status", qp);
        JsonObject reply = BackendServer.reply("success", "");
        reply.add("data", data);
        return reply.toString();
    }

    /** The driver's answer to the hail for ride_id on trip_id; accepting puts the rider on the drive. */
    String answer(Map<String, String> p, boolean accept) {
        State.User u = state.signedIn(p);
        Trip t = trips.get(p.get("trip_id"));
        Ride r = t == null || u == null || !u.id.equals(t.driverId) ? null : t.hail;
        if (r == null || !r.rideId.equals(p.get("ride_id"))) {
            return BackendServer.error(u == null ? DENIED : "This request is no longer open.");
        }
        t.hail = null;
        if (r.answer != null) {
            r.answer.accept(accept);
        }
        if (!accept) {
            return BackendServer.reply("success", "You declined " + r.rider.firstName + ".").toString();
        }
        t.ride = r;
        double[] from = at.get(u.id);
        JsonObject reply = BackendServer.reply("success", "Pick up " + r.rider.firstName + " at " + r.pickTitle + ".");
        reply.addProperty("polyline", GoogleApi.encode(Arrays.asList(new double[]{from[1], from[0]}, new double[]{r.pick[1], r.pick[0]})));
        reply.addProperty("riderPhone", r.rider.phone);
        reply.addProperty("riderLat", r.pick[1]);
        reply.addProperty("riderLong", r.pick[0]);
        return reply.toString();
    }

    /**
     * sector starttogether: the driver (access_token) asks the rider (user_id), and each other rider on board
     * not yet started, to start: "startTogether".
     * sector rideconfirm: the rider, once paid, confirms to the driver (user_id): "rideConfirm" and the reward
     * when the first rider.
     */
    String startTogether(Map<String, String> p) {
        State.User caller = null;
        for (State.User u : state.users) {
            if (u.loggedIn() && u.accessToken.equals(p.get("access_token"))) {
                caller = u;
            }
        }
        if (caller == null) {
            return BackendServer.error(DENIED);
        }
        boolean confirm = "rideconfirm".equals(p.get("sector"));
        Ride r = confirm ? paired(p.get("user_id"), caller.id, p.get("trip_id")) : paired(caller.id, p.get("user_id"), p.get("trip_id"));
        if (r == null) {
            return BackendServer.error(confirm ? "This ride is not with this driver." : "You have no rider to start with.");
        }
        Trip t = trips.get(r.tripId);
        JsonObject e = new JsonObject();
        e.addProperty("response", "success");
        if (confirm) {
            if (!r.paid) {
                return BackendServer.error("Please pay for the ride first.");
            }
            r.started = true;
            if (r == t.ride) {
                e.addProperty("msg", caller.firstName + " is on board.");
                socket.emit(t.driverId, "rideConfirm", e);
                reward(t);
            }
            return BackendServer.reply("success", "Your ride has started.").toString();
        }
        for (Ride x : t.riders()) {
            if (x != r && !x.started) {
                socket.emit(x.rider.id, "startTogether", e);
            }
        }
        JsonObject reply = BackendServer.reply("success", "");
        if (r.acknowledged) {
            reply.addProperty("socketStatus", "alreadysent");
        } else if (socket.emit(r.rider.id, "startTogether", e)) {
            reply.addProperty("socketStatus", "success");
        } else {
            reply = BackendServer.reply("error", r.rider.firstName + " is not connected.");
            reply.addProperty("socketStatus", "failed");
        }
        return reply.toString();
    }

    /** The rider (user_id) got the driver's (tracked_user_id) start: "socketAcknowledge" to the driver when the first rider. */
    String acknowledge(Map<String, String> p) {
        Ride r = paired(p.get("tracked_user_id"), p.get("user_id"), null);
        if (r == null) {
            return BackendServer.error("This ride is not with this driver.");
        }
        r.acknowledged = true;
        Trip t = trips.get(r.tripId);
        JsonObject e = new JsonObject();
        e.addProperty("response", "success");
        if (r == t.ride) {
            socket.emit(t.driverId, "socketAcknowledge", e);
        }
        return BackendServer.reply("success", "").toString();
    }

    /** The driver ends trip_id: each rider on board hears "endTrip". */
    String endTrip(Map<String, String> p) {
        State.User u = state.signedIn(p);
        Trip t = trips.get(p.get("trip_id"));
        if (u == null || t == null || !t.driverId.equals(u.id) || t.ended) {
            return BackendServer.error(u == null ? DENIED : "This drive is not live.");
        }
        t.ended = true;
        String message = t.ride != null && t.ride.paid
                ? String.format("Your trip has ended. %s paid %s.", t.ride.rider.firstName, money(t.ride.price)) : "Your trip has ended.";
        JsonObject e = new JsonObject();
        e.addProperty("response", "success");
        e.addProperty("msg", "Your ride with " + u.firstName + " has ended.");
        long now = System.currentTimeMillis();
        for (Ride r : t.riders()) {
            socket.emit(r.rider.id, "endTrip", e);
            if (r.paid) {
                history.trip(t.id, r.rideId, t.driverId, r.rider.id, r.pickTitle, r.dropTitle, String.format("%tF", now),
                        String.format("%tR", now), r.price + r.fee, r.fee, null, 0);
            }
        }
        return BackendServer.reply("success", message).toString();
    }

    // ---- HTTP --------------------------------------------------------------------------------

    /** The rider (user_id) pays trip_id's fare and fee from the wallet; the driver gets the fare. */
    String pay(Map<String, String> p) {
        State.User u = state.signedIn(p);
        Trip t = trips.get(p.get("trip_id"));
        if (u == null) {
            return BackendServer.error(DENIED);
        }
        Ride r = t == null ? null : t.of(u.id);
        if (r == null || t.ended || !t.driverId.equals(p.get("driver_id"))) {
            return BackendServer.error("This ride is not with this driver.");
        }
        if (r.paid) {
            return BackendServer.reply("success", "This ride is already paid.").toString();
        }
        BigDecimal fare = money(r.price), due = fare.add(money(r.fee));
        if (u.deposit.compareTo(due) < 0) {
            return BackendServer.error("Your wallet holds " + u.deposit + " and this ride costs " + due + ". Please refill your wallet.");
        }
        State.User driver = state.user(t.driverId, null);
        u.deposit = u.deposit.subtract(due);
        driver.deposit = driver.deposit.add(fare);
        r.paid = true;
        return BackendServer.reply("success", "You paid " + due + " for your ride.").toString();
    }

    /** The reward notices of the driver's trip_id; they are read now. */
    String rewards(Map<String, String> p) {
        State.User u = state.signedIn(p);
        Trip t = trips.get(p.get("trip_id"));
        if (u == null || t == null || !t.driverId.equals(u.id)) {
            return BackendServer.error(u == null ? DENIED : "This drive is not yours.");
        }
        t.unread = 0;
        JsonArray list = new JsonArray();
        t.rewards.forEach(list::add);
        JsonObject reply = BackendServer.reply("success", "");
        reply.add("list", list);
        return reply.toString();
    }

    // ---- helpers ------------------------------------------------------------------------------

    /** A carpool under way earns the HOV reward: a notice for the list and "carpool reward" where the driver is. */
    private void reward(Trip t) {
        double[] where = at.get(t.driverId);
        reward(t.id, "With " + t.ride.rider.firstName + " on board you may drive in the HOV lane.", where == null ? t.ride.pick : where);
    }

    /** The HOV reward of a drive or run (trip_id of drive_reward_list): a notice for its list and "carpool reward" to its driver at [lng, lat]. */
    public void reward(String tripId, String text, double[] where) {
        Trip t = trips.get(tripId);
        JsonObject notice = new JsonObject();
        notice.addProperty("notification_title", "HOV lane");
        notice.addProperty("notification_text", text);
        notice.addProperty("notification_type", 2);
        notice.addProperty("receive_status", 1);
        t.rewards.add(notice);
        history.reward(t.driverId, notice.get("notification_title").getAsString(), notice.get("notification_text").getAsString(), 2);
        t.unread++;
        JsonObject e = new JsonObject();
        e.addProperty("message_title", "HOV lane");
        e.addProperty("message", text);
        e.add("reward_location", lngLat(where));
        e.addProperty("reward_type", 2);
        e.addProperty("reward_status", "success");
        socket.emit(t.driverId, "carpool reward", e);
    }

    /** This rider's ride on board a live drive of this driver (trip_id when given). */
    private Ride paired(String driverId, String riderId, String tripId) {
        for (Trip t : trips.values()) {
            Ride r = t.ended || !t.driverId.equals(driverId) || (tripId != null && !tripId.equals(t.id)) ? null : t.of(riderId);
            if (r != null) {
                return r;
            }
        }
        return null;
    }

    /** Where this user was within ONLINE_MS, or null. */
    private double[] fresh(String userId) {
        double[] p = at.get(userId);
        return p != null && System.currentTimeMillis() - p[2] <= ONLINE_MS ? p : null;
    }

    private static int meters(double[] a, double[] b) {
        return (int) Math.round(State.distanceKm(a[1], a[0], b[1], b[0]) * 1000);
    }

    private static JsonArray lngLat(double[] p) {
        JsonArray a = new JsonArray();
        a.add(p[0]);
        a.add(p[1]);
        return a;
    }

    private static BigDecimal money(double amount) {
        return BigDecimal.valueOf(amount).setScale(2, RoundingMode.HALF_UP);
    }
}
