/*
 * Stands in for the backend's rides and drives scheduled later: recurring-trip / recurring-ride
 * (schedule), upcoming-trip (both sides' lists), upcoming-ride-details, upcoming-trip-details,
 * delete-ride, delete-trip, trip-flaglist, accept-later-flag, decline-later-flag,
 * validate-more-rider and join-existing-driver (join a nearby carpool now), and four calls the app
 * names no path for: create-trip (a drive now), search-driver-later (a rider's later driver search),
 * flag-driver-later (the rider flags a drive; the driver accepts or declines it) and rate-user (rating the other party of
 * a trip, kept on the user in State, whence every driver and rider row reads it). Drives, rides and
 * flags live here; the live side of a drive and its rider is TrackingApi's, reached through its entry
 * points: a scheduled drive is opened there, a join is a quick-connect hail (or, with its driver not
 * online, an agreed ride), a flag a "flag" hail whose answer settles the flag, an accepted flag an agreed
 * ride, and a deleted drive or ride is told to the other party. A drive takes riders up to its seats,
 * one ride a user: the first is its rider, those after it ride along (a three-plus carpool).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class RideApi {

    static final double MATCH_KM = 10, NEAR_KM = 5, FEE = 0.1;
    static final long HOUR = 3600_000L;
    static final String DENIED = "Your session has expired. Please log in again.";

    static class Drive {
        String id, groupId, startTitle, endTitle, title, route;
        State.User driver;
        double[] start, end;
        long at, from, to, endTime;
        double rate;
        int seats;
        Ride rider;
        final List<Ride> along = new ArrayList<>();
        boolean rated;

        int taken() {
            return (rider == null ? 0 : 1) + along.size();
        }
    }

    static class Ride {
        String id, groupId, pickTitle, dropTitle;
        State.User rider;
        double[] pick, drop;
        long at, from, to;
        Drive drive;
        boolean unseen, rated;
    }

    static class Flag {
        Drive drive;
        Ride ride;
        String state = "0"; // "0" open, "1" accepted, "2" declined
    }

    final State state;
    final TrackingApi tracking;
    final List<Drive> drives = new ArrayList<>();
    final List<Ride> rides = new ArrayList<>();
    final List<Flag> flags = new ArrayList<>();
    int nextId = 5001;

    RideApi(State state, TrackingApi tracking) {
        this.state = state;
        this.tracking = tracking;
    }

    public static void register(BackendServer server) {
        RideApi api = new RideApi(server.state, TrackingApi.of(server));
        api.signed(server, "/v7/recurring-trip", api::recurringTrip);
        api.signed(server, "/v7/recurring-ride", api::recurringRide);
        api.signed(server, "/v7/create-trip", api::driveNow);
        api.signed(server, "/v7/upcoming-trip", api::upcoming);
        api.signed(server, "/v7/upcoming-ride-details", api::rideDetails);
        api.signed(server, "/v7/upcoming-trip-details", api::tripDetails);
        api.signed(server, "/v7/delete-ride", api::deleteRide);
        api.signed(server, "/v7/delete-trip", api::deleteTrip);
        api.signed(server, "/v7/trip-flaglist", api::flagList);
        api.signed(server, "/v7/accept-later-flag", (u, p) -> api.answer(u, p, true));
        api.signed(server, "/v7/decline-later-flag", (u, p) -> api.answer(u, p, false));
        api.signed(server, "/v7/search-driver-later", api::search);
        api.signed(server, "/v7/flag-driver-later", api::flag);
        api.signed(server, "/v7/validate-more-rider", api::nearby);
        api.signed(server, "/v7/join-existing-driver", api::join);
        api.signed(server, "/v7/rate-user", api::rate);
    }

    interface Call {
        String answer(State.User user, Map<String, String> p);
    }

    /** Serves the path for the user whose user_id and access_token match; anyone else is refused. */
    void signed(BackendServer server, String path, Call call) {
        server.route(path, p -> {
            State.User u = state.signedIn(p);
            return u != null ? call.answer(u, p) : BackendServer.error(DENIED);
        });
    }

    // ---- scheduling -------------------------------------------------------------------------

    /** A drive per date: start_time_from/_to, trip_end_time, trip_date_epoch are "[ms, ms]" lists. */
    String recurringTrip(State.User u, Map<String, String> p) {
        double[] start = StartApi.lngLat(p.get("start_location")), end = StartApi.lngLat(p.get("end_location"));
        long[] at = longs(p.get("trip_date_epoch")), from = longs(p.get("start_time_from")),
                to = longs(p.get("start_time_to")), ends = longs(p.get("trip_end_time"));
        if (start == null || end == null || at.length == 0 || from.length != at.length || to.length != at.length
                || ends.length != at.length) {
            return BackendServer.error("The drive's places or dates could not be read.");
        }
        JsonObject reply = BackendServer.reply("success", "");
        List<Drive> made = new ArrayList<>();
        for (int i = 0; i < at.length; i++) {
            if (clash(reply, u, from[i], to[i])) {
                continue;
            }
            Drive d = newDrive(u, p, start, end);
            d.at = at[i];
            d.from = from[i];
            d.to = to[i];
            d.endTime = ends[i];
            made.add(d);
            tracking.open(d.id, u.id, d.end);
        }
        if (reply.has("redirectTo")) {
            reply.addProperty("message", made.size() + " of " + at.length + " drives scheduled: "
                    + reply.get("message").getAsString());
        } else if (made.size() == 1 && made.get(0).at - System.currentTimeMillis() <= HOUR) {
            reply.addProperty("redirectTo", "track");
            reply.addProperty("message", "Your drive starts within the hour.");
            JsonObject trip = new JsonObject();
            trip.addProperty("id", made.get(0).id);
            trip.addProperty("route_location", made.get(0).route);
            reply.add("trip_data", trip);
        } else {
            reply.addProperty("redirectTo", "drive-list");
            reply.addProperty("message", "Your drive is scheduled for " + dates(made) + ".");
        }
        ids(reply);
        return reply.toString();
    }

    /**
     * A drive now (create-trip: the app names no path for it), from the home screen's places and
     * offer; its route is picked next (save-routes, which opens it for tracking). Riders near its start
     * can join it for the hour.
     */
    String driveNow(State.User u, Map<String, String> p) {
        double[] start = StartApi.lngLat(p.get("start_location")), end = StartApi.lngLat(p.get("end_location"));
        if (start == null || end == null) {
            return BackendServer.error("Please choose where the drive starts and ends.");
        }
        Drive d = newDrive(u, p, start, end);
        d.at = d.from = d.to = System.currentTimeMillis();
        d.endTime = d.at + HOUR;
        JsonObject reply = BackendServer.reply("success", "Pick the route of your drive.");
        reply.addProperty("trip_id", d.id);
        return reply.toString();
    }

    /** A new drive of the user's, with the places, titles, route and offer asked for; its times are the caller's. */
    Drive newDrive(State.User u, Map<String, String> p, double[] start, double[] end) {
        Drive d = new Drive();
        d.id = String.valueOf(nextId++);
        d.driver = u;
        d.groupId = text(p.get("group_id"));
        d.start = start;
        d.end = end;
        d.startTitle = text(p.get("start_location_title"));
        d.endTitle = text(p.get("end_location_title"));
        d.title = text(p.get("trip_title"));
        d.route = text(p.get("route"));
        d.rate = number(p.get("trip_price_rate"), 0.5);
        d.seats = (int) number(p.get("seats"), 3);
        drives.add(d);
        return d;
    }

    /** A ride per date: pickup_time_from/_to, ride_date_epoch lists; places from the home screen's map. */
    String recurringRide(State.User u, Map<String, String> p) {
        double[] pick = StartApi.lngLat(p.get("start_location")), drop = StartApi.lngLat(p.get("end_location"));
        long[] at = longs(p.get("ride_date_epoch")), from = longs(p.get("pickup_time_from")), to = longs(p.get("pickup_time_to"));
        if (pick == null || drop == null || at.length == 0 || from.length != at.length || to.length != at.length) {
            return BackendServer.error("The ride's places or dates could not be read.");
        }
        JsonObject reply = BackendServer.reply("success", "");
        List<Ride> made = new ArrayList<>();
        for (int i = 0; i < at.length; i++) {
            if (clash(reply, u, from[i], to[i])) {
                continue;
            }
            Ride r = new Ride();
            r.id = String.valueOf(nextId++);
            r.rider = u;
            r.groupId = text(p.get("group_id"));
            r.pick = pick;
            r.drop = drop;
            r.pickTitle = text(p.get("start_location_title"));
            r.dropTitle = text(p.get("end_location_title"));
            r.at = at[i];
            r.from = from[i];
            r.to = to[i];
            rides.add(r);
            made.add(r);
        }
        reply.addProperty("ride_id", made.isEmpty() ? "" : made.get(0).id);
        if (reply.has("redirectTo")) {
            reply.addProperty("message", made.size() + " of " + at.length + " rides scheduled: "
                    + reply.get("message").getAsString());
        } else {
            reply.addProperty("redirectTo", made.size() == 1 ? "search" : "ride-list");
            reply.addProperty("message", "Your ride is scheduled for " + dates(made) + ".");
        }
        ids(reply);
        return reply.toString();
    }

    /** True when the user already drives or rides in the window; the first clash sets the redirect. */
    boolean clash(JsonObject reply, State.User u, long from, long to) {
        for (Drive d : drives) {
            if ((d.driver == u || d.rider != null && d.rider.rider == u) && d.from <= to && from <= d.to) {
                if (!reply.has("redirectTo")) {
                    boolean own = d.driver == u;
                    reply.addProperty("redirectTo", own ? "drive-details" : "ride-details");
                    reply.addProperty("conflict_drive_id", d.id);
                    reply.addProperty("conflict_ride_id", d.rider == null ? "o" : d.rider.id);
                    reply.addProperty("message", "You already " + (own ? "drive" : "ride") + " at " + date(d.at) + ".");
                }
                return true;
            }
        }
        for (Ride r : rides) {
            if (r.rider == u && r.from <= to && from <= r.to) {
                if (!reply.has("redirectTo")) {
                    reply.addProperty("redirectTo", "ride-details");
                    reply.addProperty("conflict_ride_id", r.id);
                    reply.addProperty("conflict_drive_id", r.drive == null ? "o" : r.drive.id);
                    reply.addProperty("message", "You already ride at " + date(r.at) + ".");
                }
                return true;
            }
        }
        return false;
    }

    static void ids(JsonObject reply) {
        for (String key : new String[]{"conflict_ride_id", "conflict_drive_id"}) {
            if (!reply.has(key)) {
                reply.addProperty(key, "");
            }
        }
    }

    // ---- lists and details ------------------------------------------------------------------

    /** sector "rider": the user's rides; "driver": the user's drives; ended ones are left out. */
    String upcoming(State.User u, Map<String, String> p) {
        boolean rider = "rider".equals(p.get("sector"));
        if (!rider && !"driver".equals(p.get("sector"))) {
            return BackendServer.error("Unknown sector.");
        }
        long now = System.currentTimeMillis();
        JsonArray data = new JsonArray();
        if (rider) {
            for (Ride r : rides) {
                if (r.rider == u && r.to >= now && (r.drive == null || !tracking.ended(r.drive.id))) {
                    data.add(rideRow(r));
                }
            }
        } else {
            for (Drive d : drives) {
                if (d.driver == u && d.endTime >= now && !tracking.ended(d.id)) {
                    data.add(driveRow(d));
                }
            }
        }
        JsonObject reply = BackendServer.reply("success", data.size() + " upcoming");
        reply.add("data", data);
        return reply.toString();
    }

    JsonObject rideRow(Ride r) {
        JsonObject o = new JsonObject();
        o.addProperty("date", date(r.at));
        o.addProperty("ride_id", r.id);
        if (r.drive != null) {
            o.addProperty("ride_price", money(price(r, r.drive)));
            o.addProperty("ride_rf_fee", money(price(r, r.drive) * FEE));
        }
        o.addProperty("start_location", r.pickTitle);
        o.addProperty("end_location", r.dropTitle);
        o.add("pick_location", point(r.pick));
        o.add("drop_location", point(r.drop));
        o.addProperty("notification_status", (r.drive != null ? r.unseen : open(null, r) > 0) ? "new" : "old");
        JsonObject info = new JsonObject();
        if (r.drive == null) {
            info.addProperty("status", "error");
        } else {
            info.addProperty("status", "success");
            info.addProperty("first_name", r.drive.driver.firstName);
            info.addProperty("trip_id", r.drive.id);
            info.addProperty("phone", r.drive.driver.phone);
            info.addProperty("photo", r.drive.driver.photo);
        }
        o.add("driverInfo", info);
        return o;
    }

    JsonObject driveRow(Drive d) {
        JsonObject o = new JsonObject();
        int open = open(d, null);
        o.addProperty("notification_status", open > 0 ? "new" : "old");
        o.addProperty("date", date(d.at));
        o.addProperty("trip_id", d.id);
        o.addProperty("start_location_title", d.startTitle);
        o.addProperty("end_location_title", d.endTitle);
        o.addProperty("flag_no", String.valueOf(open));
        JsonObject info = new JsonObject();
        if (d.rider == null) {
            info.addProperty("status", "error");
        } else {
            info.addProperty("status", "success");
            info.addProperty("first_name", d.rider.rider.firstName);
            info.addProperty("phone", d.rider.rider.phone);
            info.addProperty("photo", d.rider.rider.photo);
            JsonObject ride = new JsonObject();
            ride.addProperty("id", d.rider.id);
            ride.addProperty("ride_price_in_driver_currency", money(price(d.rider, d)));
            info.add("ride_id", ride);
        }
        o.add("riderInfo", info);
        return o;
    }

    /** The rider's ride (ride_id); reading it clears its "new" mark. */
    String rideDetails(State.User u, Map<String, String> p) {
        Ride r = ride(p.get("ride_id"), u);
        if (r == null) {
            return BackendServer.error("This ride no longer exists.");
        }
        r.unseen = false;
        JsonObject o = BackendServer.reply("success", "");
        o.addProperty("pick_time_from", r.from);
        o.addProperty("ride_date", date(r.at));
        o.addProperty("pick_location_title", r.pickTitle);
        o.addProperty("drop_location_title", r.dropTitle);
        o.addProperty("rider_group", r.groupId.isEmpty() ? "none" : r.groupId);
        if (!r.groupId.isEmpty()) {
            o.addProperty("rider_group_id", r.groupId);
        }
        o.add("pick_location", point(r.pick));
        o.add("drop_location", point(r.drop));
        Drive d = r.drive;
        if (d != null) {
            double price = price(r, d);
            o.addProperty("ride_price", money(price));
            o.addProperty("ride_rf_fee", money(price * FEE));
            o.add("tripInfo", tripInfo(r, d));
        }
        return o.toString();
    }

    /** The rider's drive, as upcoming-ride-details and the join-existing-driver reply give it. */
    JsonObject tripInfo(Ride r, Drive d) {
        double price = price(r, d);
        JsonObject t = new JsonObject();
        t.add("start_location", point(d.start));
        t.add("end_location", point(d.end));
        t.addProperty("driver_name", d.driver.firstName);
        t.addProperty("driver_phone", d.driver.phone);
        t.addProperty("driver_photo", d.driver.photo);
        t.addProperty("later_trip_status", tracking.driving(d.id) ? "3" : "0"); // "3": the driver went online
        t.addProperty("trip_id", d.id);
        t.addProperty("polyline", d.route);
        t.addProperty("driver_id", d.driver.id);
        t.addProperty("driver_age_group", d.driver.ageGroup);
        t.addProperty("driver_gender", d.driver.gender);
        t.addProperty("price", money(price));
        t.addProperty("rf_fee", money(price * FEE));
        t.addProperty("price_in_driver_currency", money(price));
        t.addProperty("driver_currency", d.driver.currency);
        t.addProperty("vehicle_model", d.driver.carModel);
        t.addProperty("car_image", d.driver.carImage);
        t.addProperty("group_status", sameGroup(d, r) ? "C" : "O");
        t.addProperty("driver_group_id", d.groupId);
        t.addProperty("drive_review_status", d.driver.driveReviewCount > 0 ? "show" : "hide");
        t.addProperty("drive_rating", String.format(Locale.US, "%.2f", d.driver.driveRating));
        t.addProperty("drive_review_count", String.valueOf(d.driver.driveReviewCount));
        return t;
    }

    /** The driver's drive (trip_id), with its rider when one is paired. */
    String tripDetails(State.User u, Map<String, String> p) {
        Drive d = drive(p.get("trip_id"), u);
        if (d == null) {
            return BackendServer.error("This drive no longer exists.");
        }
        JsonObject o = BackendServer.reply("success", "");
        o.addProperty("start_time_from", d.from);
        o.addProperty("trip_end_time", d.endTime);
        o.addProperty("trip_date", date(d.at));
        o.addProperty("start_location_title", d.startTitle);
        o.addProperty("end_location_title", d.endTitle);
        o.addProperty("seats", String.valueOf(d.seats - d.taken()));
        o.addProperty("trip_group", d.groupId.isEmpty() ? "none" : d.groupId);
        o.addProperty("trip_price_rate", money(d.rate));
        o.addProperty("measurement_unit", d.driver.measurementUnit);
        o.add("start_location", point(d.start));
        o.add("end_location", point(d.end));
        o.addProperty("polyline", d.route);
        Ride r = d.rider;
        if (r == null) {
            o.addProperty("flag_no", String.valueOf(open(d, null)));
        } else {
            JsonObject i = new JsonObject();
            i.addProperty("rider_phone", r.rider.phone);
            i.addProperty("pick_location_title", r.pickTitle);
            i.addProperty("drop_location_title", r.dropTitle);
            i.addProperty("ride_price_in_driver_currency", money(price(r, d)));
            i.addProperty("rider_photo", r.rider.photo);
            i.add("pick_location", point(r.pick));
            i.add("drop_location", point(r.drop));
            i.addProperty("rider_age_group", r.rider.ageGroup);
            i.addProperty("rider_name", r.rider.firstName);
            i.addProperty("rider_id", r.rider.id);
            i.addProperty("ride_id", r.id);
            i.addProperty("rider_gender", r.rider.gender);
            o.add("rideInfo", i);
        }
        return o.toString();
    }

    // ---- deletes ----------------------------------------------------------------------------

    String deleteRide(State.User u, Map<String, String> p) {
        Ride r = ride(p.get("ride_id"), u);
        if (r == null) {
            return BackendServer.error("This ride no longer exists.");
        }
        rides.remove(r);
        if (r.drive != null && r.drive.along.remove(r)) {
            tracking.leave(r.drive.id, r.id);
        } else if (r.drive != null) {
            r.drive.rider = null;
            tracking.cancel(r.drive.id, false, r.rider.firstName + " cancelled the ride on " + date(r.at) + ".");
        }
        flags.removeIf(f -> f.ride == r);
        return BackendServer.reply("success", "Your ride on " + date(r.at) + " is deleted.").toString();
    }

    String deleteTrip(State.User u, Map<String, String> p) {
        Drive d = drive(p.get("trip_id"), u);
        if (d == null) {
            return BackendServer.error("This drive no longer exists.");
        }
        drives.remove(d);
        tracking.cancel(d.id, true, d.driver.firstName + " cancelled the drive on " + date(d.at) + ".");
        if (d.rider != null) {
            d.rider.drive = null;
        }
        d.along.forEach(r -> r.drive = null);
        flags.removeIf(f -> f.drive == d);
        return BackendServer.reply("success", "Your drive on " + date(d.at) + " is deleted.").toString();
    }

    // ---- flags ------------------------------------------------------------------------------

    /** The riders who flagged the driver's drive (trip_id), answered or not. */
    String flagList(State.User u, Map<String, String> p) {
        Drive d = drive(p.get("trip_id"), u);
        if (d == null) {
            return BackendServer.error("This drive no longer exists.");
        }
        JsonArray data = new JsonArray();
        for (Flag f : flags) {
            if (f.drive == d) {
                JsonObject o = new JsonObject(), rider = new JsonObject(), ride = new JsonObject();
                o.addProperty("trip_id", d.id);
                rider.addProperty("first_name", f.ride.rider.firstName);
                if (f.ride.rider.rideReviewCount > 0) {
                    rider.addProperty("ride_rating", String.format(Locale.US, "%.2f", f.ride.rider.rideRating));
                    rider.addProperty("ride_review_count", String.valueOf(f.ride.rider.rideReviewCount));
                }
                rider.addProperty("photo", f.ride.rider.photo);
                o.add("rider_id", rider);
                ride.addProperty("id", f.ride.id);
                ride.addProperty("hail_accepted", f.state);
                ride.add("pick_location", point(f.ride.pick));
                ride.add("drop_location", point(f.ride.drop));
                ride.addProperty("pickup_time_from", f.ride.from);
                ride.addProperty("pickup_time_to", f.ride.to);
                ride.addProperty("pick_location_title", f.ride.pickTitle);
                ride.addProperty("drop_location_title", f.ride.dropTitle);
                o.add("ride_id", ride);
                data.add(o);
            }
        }
        JsonObject reply = BackendServer.reply("success", data.size() + " requests");
        reply.addProperty("rating_lower_limit", "3.0");
        reply.addProperty("review_count_lower_limit", "3");
        reply.add("data", data);
        return reply.toString();
    }

    /** The driver accepts or declines from the flag list. */
    String answer(State.User u, Map<String, String> p, boolean accept) {
        Drive d = drive(p.get("trip_id"), u);
        Flag flag = null;
        for (Flag f : flags) {
            if (f.drive == d && f.ride.id.equals(p.get("ride_id"))) {
                flag = f;
            }
        }
        return settle(flag, accept);
    }

    /** Answers an open flag: accepting pairs the ride (the tracking carries it) and declines the drive's other open flags. */
    String settle(Flag flag, boolean accept) {
        if (flag == null || !flags.contains(flag) || !flag.state.equals("0")) {
            return BackendServer.error("This request is no longer open.");
        }
        Drive d = flag.drive;
        if (!accept) {
            flag.state = "2";
            return BackendServer.reply("success", flag.ride.rider.firstName + "'s request is declined.").toString();
        }
        if (d.taken() >= d.seats || flag.ride.drive != null) {
            return BackendServer.error("This drive is full or the ride already has its driver.");
        }
        for (Flag f : flags) {
            if (f.drive == d && f.state.equals("0") && d.taken() + 1 >= d.seats) {
                f.state = "2";
            }
        }
        flag.state = "1";
        Ride r = flag.ride;
        flags.removeIf(f -> f.ride == r && f.drive != d);
        seat(d, r);
        r.unseen = true;
        tracking.ride(live(r, d, null));
        return BackendServer.reply("success", r.rider.firstName + " rides with you on " + date(d.at) + ".").toString();
    }

    /** Later drives that suit the rider's ride (ride_id): near its pickup and drop, in its window. */
    String search(State.User u, Map<String, String> p) {
        Ride r = ride(p.get("ride_id"), u);
        if (r == null) {
            return BackendServer.error("This ride no longer exists.");
        }
        if (r.drive != null) {
            return BackendServer.error("This ride already has a driver.");
        }
        JsonArray data = new JsonArray();
        for (Drive d : drives) {
            if (suits(d, r) || flagged(d, r)) {
                JsonObject row = row(d, r.pick, price(r, d), sameGroup(d, r));
                row.addProperty("three_plus_candidate", d.rider != null ? "yes" : "no");
                row.addProperty("flag_status", flagged(d, r) ? "Yes" : "No");
                data.add(row);
            }
        }
        JsonObject reply = BackendServer.reply("success", data.size() + " drivers found");
        reply.add("data", data);
        return reply.toString();
    }

    /** The rider flags a drive for the ride: the driver sees it in the list and the flag list. */
    String flag(State.User u, Map<String, String> p) {
        Ride r = ride(p.get("ride_id"), u);
        Drive d = drive(p.get("trip_id"), null);
        if (r == null || d == null || !suits(d, r)) {
            return BackendServer.error("This driver can no longer be flagged.");
        }
        if (flagged(d, r)) {
            return BackendServer.error("You already flagged this driver.");
        }
        Flag f = new Flag();
        f.drive = d;
        f.ride = r;
        flags.add(f);
        TrackingApi.Ride hail = live(r, d, "flag"); // reaches the driver now when online; the answer settles the flag
        hail.answer = yes -> settle(f, yes);
        tracking.ride(hail);
        return BackendServer.reply("success", d.driver.firstName + " is asked to take you along.").toString();
    }

    boolean suits(Drive d, Ride r) {
        return d.taken() < d.seats && d.driver != r.rider && d.from <= r.to && r.from <= d.to
                && km(d.start, r.pick) <= MATCH_KM && km(d.end, r.drop) <= MATCH_KM;
    }

    boolean flagged(Drive d, Ride r) {
        for (Flag f : flags) {
            if (f.drive == d && f.ride == r) {
                return true;
            }
        }
        return false;
    }

    /** Open flags of a drive, or of a ride. */
    int open(Drive d, Ride r) {
        int n = 0;
        for (Flag f : flags) {
            if (f.state.equals("0") && (f.drive == d || f.ride == r)) {
                n++;
            }
        }
        return n;
    }

    // ---- joining a carpool now --------------------------------------------------------------

    /** Drives near current_location ("lng,lat") that start within the hour or are under way. */
    String nearby(State.User u, Map<String, String> p) {
        double[] here = StartApi.lngLat(p.get("current_location"));
        if (here == null) {
            return BackendServer.error("Your location could not be read.");
        }
        List<String> shown = Arrays.asList(text(p.get("id_list")).split(","));
        JsonArray data = new JsonArray();
        for (Drive d : drives) {
            if (joinable(d, u) && km(d.start, here) <= NEAR_KM && !shown.contains(d.id)) {
                data.add(row(d, here, km(d.start, d.end) * d.rate, false));
            }
        }
        JsonObject reply = BackendServer.reply("success", data.size() + " carpools near you");
        reply.add("data", data);
        return reply.toString();
    }

    /**
     * The rider joins the drive now: a ride along the drive's way, paired at once; its online driver
     * is hailed (quick-connect), else the tracking carries it as agreed. The reply is what the rider's
     * tracking screen reads (trip_id, ride_id, polyline, driverPhone, tripInfo).
     */
    String join(State.User u, Map<String, String> p) {
        Drive d = drive(p.get("trip_id"), null);
        if (d == null || !joinable(d, u)) {
            return BackendServer.error("This carpool can no longer be joined.");
        }
        Ride r = new Ride();
        r.id = String.valueOf(nextId++);
        r.rider = u;
        r.groupId = d.groupId;
        r.pick = d.start;
        r.drop = d.end;
        r.pickTitle = d.startTitle;
        r.dropTitle = d.endTitle;
        r.at = d.at;
        r.from = d.from;
        r.to = d.to;
        TrackingApi.Ride hail = live(r, d, "quick-connect");
        if (!tracking.ride(hail)) {
            hail.requestType = null;
            if (!tracking.ride(hail)) {
                return BackendServer.error("This carpool can no longer be joined.");
            }
        }
        r.unseen = true;
        seat(d, r);
        rides.add(r);
        JsonObject reply = BackendServer.reply("success", "You joined " + d.driver.firstName + "'s carpool.");
        reply.addProperty("trip_id", d.id);
        reply.addProperty("ride_id", r.id);
        reply.addProperty("polyline", d.route);
        reply.addProperty("driverPhone", d.driver.phone);
        reply.add("tripInfo", tripInfo(r, d));
        return reply.toString();
    }

    boolean joinable(Drive d, State.User u) {
        long now = System.currentTimeMillis();
        return d.taken() < d.seats && d.driver != u && (d.rider == null || d.rider.rider != u) && d.along.stream().noneMatch(r -> r.rider == u)
                && d.from - HOUR <= now && now <= d.endTime;
    }

    /** The ride takes a seat on the drive: the first is its rider, the others ride along. */
    static void seat(Drive d, Ride r) {
        r.drive = d;
        if (d.rider == null) {
            d.rider = r;
        } else {
            d.along.add(r);
        }
    }

    // ---- rating -----------------------------------------------------------------------------

    /** sector "rider" rates the driver of trip_id, "driver" the rider of ride_id; rating 1-5, once. */
    String rate(State.User u, Map<String, String> p) {
        Drive d = drive(p.get("trip_id"), null);
        Ride r = d == null ? null : d.rider;
        double stars = number(p.get("rating"), 0);
        boolean rider = "rider".equals(p.get("sector"));
        if (r == null || !r.id.equals(p.get("ride_id")) || (rider ? r.rider : d.driver) != u) {
            return BackendServer.error("This trip could not be found.");
        }
        if (stars < 1 || stars > 5) {
            return BackendServer.error("Please choose from 1 to 5 stars.");
        }
        if (rider ? r.rated : d.rated) {
            return BackendServer.error("You already rated this trip.");
        }
        if (rider) {
            r.rated = true;
            State.User x = d.driver;
            x.driveRating = (x.driveRating * x.driveReviewCount + stars) / ++x.driveReviewCount;
        } else {
            d.rated = true;
            State.User x = r.rider;
            x.rideRating = (x.rideRating * x.rideReviewCount + stars) / ++x.rideReviewCount;
        }
        return BackendServer.reply("success", "Thank you for your rating.").toString();
    }

    // ---- rows and helpers -------------------------------------------------------------------

    /** A driver row as validate-more-rider and the later search give it. */
    JsonObject row(Drive d, double[] from, double price, boolean sameGroup) {
        JsonObject o = new JsonObject(), rating = new JsonObject(), trip = new JsonObject(), vehicle = new JsonObject();
        State.User x = d.driver;
        o.addProperty("id", d.id);
        o.addProperty("price", money(price));
        o.addProperty("driver_group_id", d.groupId);
        o.addProperty("rider_group_id", sameGroup ? d.groupId : "");
        o.addProperty("rf_fee", money(price * FEE));
        o.addProperty("price_in_driver_currency", money(price));
        o.addProperty("driver_currency", x.currency);
        o.addProperty("group_status", sameGroup ? "C" : "O");
        o.addProperty("qp_candidate", "no");
        o.addProperty("online_candidate", tracking.driving(d.id) ? "yes" : "no");
        o.addProperty("group_income", "0");
        o.addProperty("first_name", x.firstName);
        o.addProperty("photo", x.photo);
        o.addProperty("gender", x.gender);
        o.addProperty("age_group", x.ageGroup);
        rating.addProperty("review_status", x.driveReviewCount > 0 ? "show" : "hide");
        rating.addProperty("driver_rating", String.format(Locale.US, "%.2f", x.driveRating));
        rating.addProperty("review_count", String.valueOf(x.driveReviewCount));
        o.add("rating", rating);
        trip.addProperty("trip_date", date(d.at));
        trip.addProperty("distance", String.format(Locale.US, "%.1f", km(from, d.start)));
        trip.addProperty("driver_currentLat", d.start[1]);
        trip.addProperty("driver_currentLong", d.start[0]);
        trip.addProperty("driver_endLat", d.end[1]);
        trip.addProperty("driver_endLong", d.end[0]);
        trip.addProperty("driver_id", x.id);
        trip.addProperty("deviation", "0");
        o.add("trip", trip);
        vehicle.addProperty("vehicle_model", x.carModel);
        vehicle.addProperty("vehicle_color", x.carColor);
        JsonArray images = new JsonArray();
        images.add(x.carImage);
        vehicle.add("car_image", images);
        vehicle.addProperty("available_seats", String.valueOf(d.seats - d.taken()));
        o.add("vehicle", vehicle);
        return o;
    }

    /** The ride on the drive as the tracking carries it; requestType: see TrackingApi.Ride. */
    TrackingApi.Ride live(Ride r, Drive d, String requestType) {
        TrackingApi.Ride t = new TrackingApi.Ride();
        t.tripId = d.id;
        t.rideId = r.id;
        t.requestType = requestType;
        t.rider = r.rider;
        t.pick = r.pick;
        t.drop = r.drop;
        t.pickTitle = r.pickTitle;
        t.dropTitle = r.dropTitle;
        t.price = price(r, d);
        t.fee = t.price * FEE;
        return t;
    }

    /** The drive with this id; only the driver's own when a driver is given. */
    Drive drive(String id, State.User driver) {
        for (Drive d : drives) {
            if (d.id.equals(id) && (driver == null || d.driver == driver)) {
                return d;
            }
        }
        return null;
    }

    Ride ride(String id, State.User rider) {
        for (Ride r : rides) {
            if (r.id.equals(id) && r.rider == rider) {
                return r;
            }
        }
        return null;
    }

    static boolean sameGroup(Drive d, Ride r) {
        return !d.groupId.isEmpty() && d.groupId.equals(r.groupId);
    }

    /** What the rider pays the driver: the ride's length at the drive's rate. */
    static double price(Ride r, Drive d) {
        return km(r.pick, r.drop) * d.rate;
    }

    static double km(double[] a, double[] b) {
        return State.distanceKm(a[1], a[0], b[1], b[0]);
    }

    static JsonArray point(double[] lngLat) {
        JsonArray a = new JsonArray();
        a.add(lngLat[0]);
        a.add(lngLat[1]);
        return a;
    }

    static String date(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd hh:mm a", Locale.ENGLISH).format(new Date(ms));
    }

    static String dates(List<?> made) {
        List<String> all = new ArrayList<>();
        for (Object o : made) {
            all.add(date(o instanceof Drive ? ((Drive) o).at : ((Ride) o).at));
        }
        return String.join(", ", all);
    }

    static String money(double value) {
        return String.format(Locale.US, "%.2f", value);
    }

    static String text(String value) {
        return value == null ? "" : value;
    }

    static double number(String value, double otherwise) {
        try {
            return Double.parseDouble(value);
        } catch (RuntimeException e) {
            return otherwise;
        }
    }

    /** "[1, 2]" or "1,2" → {1, 2}; fractions dropped; empty on anything unreadable. */
    static long[] longs(String list) {
        String[] parts = text(list).replaceAll("[\\[\\] ]", "").split(",");
        try {
            long[] out = new long[parts[0].isEmpty() ? 0 : parts.length];
            for (int i = 0; i < out.length; i++) {
                out[i] = Long.parseLong(parts[i].split("\\.")[0]);
            }
            return out;
        } catch (NumberFormatException e) {
            return new long[0];
        }
    }
}
