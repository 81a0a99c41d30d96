/*
 * Stands in for the backend's vanpool calls: the day's instance of a vanpool (seed "vanpools"; the
 * seed's vanpool has the id of the program that runs it), the member who volunteers as its driver,
 * riders checking in and out, the start and the end of the drive, where the driver and the riders
 * are; and the driver's 10 s socket request, which stores the driver's location and answers with the
 * rider list; the first such request of a started drive with riders on board earns the HOV reward
 * ("carpool reward" to the driver), kept by TrackingApi, which answers drive_reward_list for the instance.
 * Locations travel as "lng,lat" and [lng, lat]. Rider status: 0 not checked in, 1 on board, 2 checked
 * out. Instance status: 0 open, 1 started, 2 finished, 3 cancelled.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class VanpoolApi {

    static class Vanpool {
        String id, beaconId;
        List<String> members = new ArrayList<>();
        Place start, end;
    }

    static class Place {
        double lat, lng;
        String title;
    }

    static class Instance {
        String id, date, driverId;
        Vanpool vanpool;
        int status;
        boolean rewarded;
        final Map<String, Integer> riders = new LinkedHashMap<>();
    }

    private static class Seed {
        List<Vanpool> vanpools = new ArrayList<>();
    }

    final State state;
    final SocketServer socket;
    final TrackingApi tracking;
    final List<Vanpool> vanpools;
    final Map<String, Instance> instances = new LinkedHashMap<>();
    /** user id → last location [lng, lat] the user sent with a vanpool call. */
    final Map<String, double[]> locations = new HashMap<>();

    VanpoolApi(State state, SocketServer socket, TrackingApi tracking) throws IOException {
        this.state = state;
        this.socket = socket;
        this.tracking = tracking;
        vanpools = State.GSON.fromJson(new String(Files.readAllBytes(Paths.get(State.SEED)), StandardCharsets.UTF_8), Seed.class).vanpools;
    }

    public static void register(BackendServer server) throws IOException {
        VanpoolApi api = new VanpoolApi(server.state, SocketServer.of(server), TrackingApi.of(server));
        server.route("/v7/check-vanpool-instance", api::checkInstance);
        server.route("/v7/choose-driver-role", api::chooseDriver);
        server.route("/v7/vanpool-rider-status", api::riderStatus);
        server.route("/v7/start-vanpool", api::start);
        server.route("/v7/finish-vanpool", api::finish);
        server.route("/v7/vp-rider-location-request", api::locationRequest);
        api.socket.route("/v7/vanpool-driver-location-update", api::driverLocation);
    }

    /** vanpool_id, effective_date, location: the day's instance (made on first ask), its driver, whether a driver is still wanted. */
    String checkInstance(Map<String, String> p) {
        State.User user = state.signedIn(p);
        Vanpool vanpool = vanpool(p.get("vanpool_id"));
        if (user == null || vanpool == null || !vanpool.members.contains(user.id)) {
            return BackendServer.error(user == null ? "Please log in again." : "You are not a member of this vanpool.");
        }
        Instance instance = null;
        for (Instance i : instances.values()) {
            if (i.vanpool == vanpool && i.date.equals(p.get("effective_date"))) {
                instance = i;
            }
        }
        if (instance == null) {
            instance = new Instance();
            instance.id = "vpi-" + (instances.size() + 1);
            instance.vanpool = vanpool;
            instance.date = String.valueOf(p.get("effective_date"));
            instances.put(instance.id, instance);
        }
        remember(user, p);
        JsonObject reply = vanpoolReply(instance, "Vanpool found.");
        reply.add("driver_info", driverInfo(instance));
        reply.addProperty("show_driver_selector", instance.driverId == null && instance.status == 0 ? "yes" : "no");
        reply.add("vanpool_instance", instanceJson(instance));
        return reply.toString();
    }

    /** vanpool_id, vanpool_instance_id, location: the asking member becomes the day's driver unless another one is. */
    String chooseDriver(Map<String, String> p) {
        State.User user = state.signedIn(p);
        Instance instance = instances.get(p.get("vanpool_instance_id"));
        String refused = refused(user, instance);
        if (refused == null && !instance.vanpool.id.equals(p.get("vanpool_id"))) {
            refused = "This vanpool instance belongs to another vanpool.";
        } else if (refused == null && instance.status > 1) {
            refused = "This vanpool has already ended.";
        } else if (refused == null && instance.driverId != null && !instance.driverId.equals(user.id)) {
            refused = name(state.user(instance.driverId, null)) + " is already driving this vanpool.";
        }
        if (refused != null) {
            return BackendServer.error(refused);
        }
        if (instance.driverId == null) {
            tracking.run(instance.id, user.id);
        }
        instance.driverId = user.id;
        instance.riders.remove(user.id);
        remember(user, p);
        JsonObject reply = vanpoolReply(instance, "You are the driver of this vanpool today.");
        JsonObject json = instanceJson(instance);
        json.addProperty("driver_phone", user.phone);
        json.add("rider_list", riderList(instance));
        json.addProperty("picked_rider_number", onBoard(instance));
        reply.add("vanpool_instance", json);
        return reply.toString();
    }

    /** status entry / exit / back-exit of the asking rider; entry answers with the instance to keep (valid_instance). */
    String riderStatus(Map<String, String> p) {
        State.User user = state.signedIn(p);
        Instance instance = instances.get(p.get("vanpool_instance_ID"));
        String refused = refused(user, instance);
        String status = p.get("status");
        Integer now = refused == null ? instance.riders.getOrDefault(user.id, 0) : null;
        if (refused == null && user.id.equals(instance.driverId)) {
            refused = "You are the driver of this vanpool.";
        } else if (refused == null && "entry".equals(status) && instance.status > 1) {
            refused = "This vanpool has already ended.";
        } else if (refused == null && "entry".equals(status) && instance.driverId == null) {
            refused = "No driver is confirmed for this vanpool yet.";
        } else if (refused == null && "entry".equals(status) && now == 1) {
            refused = "You are already checked in.";
        } else if (refused == null && !"entry".equals(status) && now != 1) {
            refused = "You are not checked in to this vanpool.";
        } else if (refused == null && !"entry".equals(status) && !"exit".equals(status) && !"back-exit".equals(status)) {
            refused = "Unknown rider status.";
        }
        if (refused != null) {
            JsonObject reply = BackendServer.reply("error", refused);
            reply.add("valid_instance", BackendServer.reply("error", refused));
            return reply.toString();
        }
        remember(user, p);
        instance.riders.put(user.id, "entry".equals(status) ? 1 : 2);
        if (!"entry".equals(status)) {
            return BackendServer.reply("success", "exit".equals(status) ? "You have checked out of the vanpool. Thank you for riding!"
                    : "You have left the vanpool.").toString();
        }
        JsonObject valid = vanpoolReply(instance, "success");
        valid.addProperty("vanpool_id", instance.vanpool.id);
        valid.add("start_location", lngLat(instance.vanpool.start.lng, instance.vanpool.start.lat));
        valid.add("driver_info", driverInfo(instance));
        if (instance.status == 1) { // the running vanpool: where its driver is
            valid.add("vanpool_instance", instanceJson(instance));
        }
        JsonObject reply = BackendServer.reply("success", "You have checked in to the vanpool with "
                + state.user(instance.driverId, null).firstName + ".");
        reply.add("valid_instance", valid);
        return reply.toString();
    }

    /** The driver starts the day's drive (vanpool_trip_ID = the vanpool, vanpool_instance_ID). */
    String start(Map<String, String> p) {
        State.User user = state.signedIn(p);
        Instance instance = instances.get(p.get("vanpool_instance_ID"));
        String refused = driverRefused(user, instance);
        if (refused == null && !instance.vanpool.id.equals(p.get("vanpool_trip_ID"))) {
            refused = "This vanpool instance belongs to another vanpool.";
        } else if (refused == null && instance.status > 1) {
            refused = "This vanpool has already ended.";
        }
        if (refused != null) {
            return BackendServer.error(refused);
        }
        instance.status = 1;
        remember(user, p);
        return BackendServer.reply("success", "Your vanpool has started with " + onBoard(instance) + " of "
                + (instance.vanpool.members.size() - 1) + " riders on board. Drive safe!").toString();
    }

    /** The driver ends the drive: sector "finish" (arrived) or "cancel"; riders still on board are checked out. */
    String finish(Map<String, String> p) {
        State.User user = state.signedIn(p);
        Instance instance = instances.get(p.get("vanpool_instance_ID"));
        String refused = driverRefused(user, instance);
        String sector = p.get("sector");
        if (refused == null && instance.status > 1) {
            refused = "This vanpool has already ended.";
        } else if (refused == null && !"finish".equals(sector) && !"cancel".equals(sector)) {
            refused = "Unknown sector.";
        }
        if (refused != null) {
            return BackendServer.error(refused);
        }
        int rode = onBoard(instance);
        instance.riders.replaceAll((id, status) -> status == 1 ? 2 : status);
        instance.status = "finish".equals(sector) ? 2 : 3;
        remember(user, p);
        return BackendServer.reply("success", "finish".equals(sector) ? "Your vanpool has finished. "
                + rode + " riders were on board." : "Your vanpool has been cancelled.").toString();
    }

    /**
     * sector "driver" (rider_id): the rider's last known location goes to the driver's socket as
     * "rider location"; sector "rider" (driver_id): the driver's last location is the answer.
     */
    String locationRequest(Map<String, String> p) {
        State.User user = state.signedIn(p);
        Instance instance = instances.get(p.get("vanpool_instance_ID"));
        String refused = refused(user, instance);
        boolean driver = "driver".equals(p.get("sector"));
        String other = driver ? p.get("rider_id") : p.get("driver_id");
        if (refused == null && (driver ? !user.id.equals(instance.driverId) || !instance.vanpool.members.contains(other) || other.equals(user.id)
                : instance.driverId == null || !instance.driverId.equals(other))) {
            refused = driver ? "This rider is not in your vanpool." : "This is not the driver of your vanpool.";
        }
        double[] at = refused == null ? locations.get(other) : null;
        if (refused == null && at == null) {
            refused = name(state.user(other, null)) + "'s location is not known yet.";
        }
        if (refused != null) {
            return BackendServer.error(refused);
        }
        JsonObject reply = BackendServer.reply("success", name(state.user(other, null)) + "'s location.");
        if (!driver) {
            reply.add("driver_location", lngLat(at[0], at[1]));
            return reply.toString();
        }
        JsonObject event = new JsonObject();
        event.addProperty("response", "success");
        event.add("rider_location", lngLat(at[0], at[1]));
        event.addProperty("rider_name", name(state.user(other, null)));
        event.addProperty("rider_id", other);
        return socket.emit(user.id, "rider location", event) ? reply.toString()
                : BackendServer.error("Your live connection is not open.");
    }

    /** Socket "get", every 10 s from the driver (no token): vanpool_instance_ID, user_id, user_email, location. */
    String driverLocation(Map<String, String> p) {
        Instance instance = instances.get(p.get("vanpool_instance_ID"));
        State.User user = state.user(p.get("user_id"), null);
        if (instance == null || user == null || !user.id.equals(instance.driverId) || !user.email.equalsIgnoreCase(p.get("user_email"))) {
            return BackendServer.error("You are not the driver of this vanpool.");
        }
        remember(user, p);
        double[] at = locations.get(user.id);
        if (instance.status == 1 && !instance.rewarded && onBoard(instance) > 0) {
            instance.rewarded = true;
            tracking.reward(instance.id, "With " + onBoard(instance) + " riders on board your vanpool may drive in the HOV lane.",
                    at != null ? at : new double[]{instance.vanpool.start.lng, instance.vanpool.start.lat});
        }
        JsonObject data = new JsonObject();
        data.add("rider_list", riderList(instance));
        data.addProperty("picked_rider_number", onBoard(instance));
        JsonObject reply = BackendServer.reply("success", "Location updated.");
        reply.add("data", data);
        return reply.toString();
    }

    private Vanpool vanpool(String id) {
        for (Vanpool vanpool : vanpools) {
            if (vanpool.id.equals(id)) {
                return vanpool;
            }
        }
        return null;
    }

    /** Why a member's call on this instance is refused; null when it is not. */
    private String refused(State.User user, Instance instance) {
        if (user == null) {
            return "Please log in again.";
        }
        if (instance == null || !instance.vanpool.members.contains(user.id)) {
            return "You are not a member of this vanpool.";
        }
        return null;
    }

    private String driverRefused(State.User user, Instance instance) {
        String refused = refused(user, instance);
        return refused == null && !user.id.equals(instance.driverId) ? "Only the driver can do this." : refused;
    }

    private void remember(State.User user, Map<String, String> p) {
        double[] at = StartApi.lngLat(p.get("location"));
        if (at != null) {
            locations.put(user.id, at);
        }
    }

    private int onBoard(Instance instance) {
        int count = 0;
        for (int status : instance.riders.values()) {
            count += status == 1 ? 1 : 0;
        }
        return count;
    }

    /** The vanpool's own keys: places, titles, route, distance, beacon, rider count. */
    private JsonObject vanpoolReply(Instance instance, String message) {
        Vanpool vanpool = instance.vanpool;
        JsonObject reply = BackendServer.reply("success", message);
        reply.add("vanpool_start_location", lngLat(vanpool.start.lng, vanpool.start.lat));
        reply.add("vanpool_end_location", lngLat(vanpool.end.lng, vanpool.end.lat));
        reply.addProperty("vanpool_start_location_title", vanpool.start.title);
        reply.addProperty("vanpool_end_location_title", vanpool.end.title);
        reply.addProperty("vanpool_route", encode(vanpool.start, vanpool.end));
        reply.addProperty("vanpool_distance", Math.round(State.distanceKm(vanpool.start.lat, vanpool.start.lng, vanpool.end.lat, vanpool.end.lng) * 10) / 10.0);
        reply.addProperty("bacon_id", vanpool.beaconId);
        reply.addProperty("total_rider", vanpool.members.size() - (instance.driverId == null ? 0 : 1));
        return reply;
    }

    private JsonObject instanceJson(Instance instance) {
        JsonObject json = new JsonObject();
        json.addProperty("id", instance.id);
        json.addProperty("vanpool_id", instance.vanpool.id);
        json.addProperty("driver_id", instance.driverId);
        json.addProperty("effective_date", instance.date);
        json.addProperty("vanpool_status", instance.status);
        double[] at = instance.driverId == null ? null : locations.get(instance.driverId);
        if (at != null) {
            json.add("current_location", lngLat(at[0], at[1]));
        }
        return json;
    }

    private JsonObject driverInfo(Instance instance) {
        State.User driver = instance.driverId == null ? null : state.user(instance.driverId, null);
        JsonObject info = new JsonObject();
        info.addProperty("name", driver == null ? "none" : name(driver));
        info.addProperty("image", "/images/users/" + (driver == null ? "none" : driver.id) + ".png");
        info.addProperty("phone", driver == null ? "" : driver.phone);
        return info;
    }

    /** Every member but the driver, with their status today. */
    private JsonArray riderList(Instance instance) {
        JsonArray list = new JsonArray();
        for (String id : instance.vanpool.members) {
            State.User rider = state.user(id, null);
            if (rider == null || id.equals(instance.driverId)) {
                continue;
            }
            JsonObject row = new JsonObject();
            row.addProperty("id", id);
            row.addProperty("name", name(rider));
            row.addProperty("email", rider.email);
            row.addProperty("phone", rider.phone);
            row.addProperty("image", "/images/users/" + id + ".png");
            row.addProperty("status", instance.riders.getOrDefault(id, 0));
            list.add(row);
        }
        return list;
    }

    private static String name(State.User user) {
        return user == null ? "This member" : user.firstName + " " + user.lastName;
    }

    private static JsonArray lngLat(double lng, double lat) {
        JsonArray array = new JsonArray();
        array.add(lng);
        array.add(lat);
        return array;
    }

    /** The route from start to end as an encoded polyline (5 decimals, as the maps web API encodes it). */
    static String encode(Place... points) {
        StringBuilder out = new StringBuilder();
        long lastLat = 0, lastLng = 0;
        for (Place point : points) {
            long lat = Math.round(point.lat * 1e5), lng = Math.round(point.lng * 1e5);
            for (long delta : new long[]{lat - lastLat, lng - lastLng}) {
                long value = delta < 0 ? ~(delta << 1) : delta << 1;
                while (value >= 0x20) {
                    out.append((char) ((0x20 | (value & 0x1f)) + 63));
                    value >>= 5;
                }
                out.append((char) (value + 63));
            }
            lastLat = lat;
            lastLng = lng;
        }
        return out.toString();
    }
}
