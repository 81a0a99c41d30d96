/*
 * Stands in for the backend's school-commute calls: the school list, a parent's children (add,
 * update with an optional photo part, list), the daily check of a child's school trip, creating
 * that trip and completing its return. Schools come from the seed; the rest is kept here.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static backend.TransitApi.blank;

public class SchoolApi {

    public final List<School> schools;
    public final Map<String, Child> children = new LinkedHashMap<>();
    /** School trips by id. */
    public final Map<String, SchoolTrip> trips = new LinkedHashMap<>();
    private int nextId = 500;
    private final TransitApi transit;

    public static class School {
        public String id, schoolName, startTime, endTime;
        public List<String> gradeList = new ArrayList<>();
    }

    public static class Child {
        public String id, userId, childName, schoolGrade, schoolId, childBarcode, childPhoto;
    }

    /** A day's school trip of a child; its return leg has its own id. */
    public static class SchoolTrip {
        public String id, returnTripId, childId, userId, effectiveDate, completedBy;
        public Map<String, String> fields;
        public boolean returnCompleted;
    }

    private static class Seed {
        List<School> schools = new ArrayList<>();
    }

    private SchoolApi(List<School> schools, TransitApi transit) {
        this.schools = schools;
        this.transit = transit;
    }

    private static final Map<BackendServer, SchoolApi> OF = new java.util.IdentityHashMap<>();

    public static synchronized void register(BackendServer server) throws IOException {
        TransitApi.register(server);
        Seed seed = State.GSON.fromJson(new String(Files.readAllBytes(Paths.get(State.SEED)), StandardCharsets.UTF_8), Seed.class);
        SchoolApi api = new SchoolApi(seed.schools, TransitApi.of(server));
        OF.put(server, api);
        State state = server.state;
        server.route("/v7/school-list", p -> api.schoolList(state, p));
        server.route("/v7/add-child", p -> api.saveChild(state, p, false));
        server.route("/v7/update-child", p -> api.saveChild(state, p, true));
        server.route("/v7/child-list", p -> api.childList(state, p));
        server.route("/v7/parent-check-status", p -> api.checkStatus(state, p));
        server.route("/v7/create-scc-trip", p -> api.createTrip(state, p));
        server.route("/v7/complete-scc-return-trip", p -> api.completeReturn(state, p));
    }

    public static synchronized SchoolApi of(BackendServer server) {
        return OF.get(server);
    }

    private static final String EXPIRED = "Your session has expired. Please log in again.";

    School school(String id) {
        for (School s : schools) {
            if (s.id.equals(id)) {
                return s;
            }
        }
        return null;
    }

    /** The user's own child with this id, else null. */
    Child child(State.User user, String id) {
        Child c = children.get(id);
        return c != null && c.userId.equals(user.id) ? c : null;
    }

    SchoolTrip tripOn(String childId, String date) {
        for (SchoolTrip t : trips.values()) {
            if (t.childId.equals(childId) && t.effectiveDate.equals(date)) {
                return t;
            }
        }
        return null;
    }

    static JsonObject schoolJson(School s) {
        JsonObject o = new JsonObject();
        o.addProperty("id", s.id);
        o.addProperty("school_name", s.schoolName);
        o.addProperty("start_time", s.startTime);
        o.addProperty("end_time", s.endTime);
        return o;
    }

    String schoolList(State state, Map<String, String> p) {
        if (state.signedIn(p) == null) {
            return BackendServer.error(EXPIRED);
        }
        JsonArray data = new JsonArray();
        for (School s : schools) {
            JsonObject o = schoolJson(s);
            JsonArray grades = new JsonArray();
            s.gradeList.forEach(grades::add);
            o.add("grade_list", grades);
            data.add(o);
        }
        JsonObject reply = BackendServer.reply("success", data.size() + " schools.");
        reply.add("data", data);
        return reply.toString();
    }

    /** add-child / update-child (child_id); photo "Yes" comes with a child_photo file part. */
    String saveChild(State state, Map<String, String> p, boolean update) {
        State.User user = state.signedIn(p);
        if (user == null) {
            return BackendServer.error(EXPIRED);
        }
        Child child = update ? child(user, p.get("child_id")) : new Child();
        if (child == null) {
            return BackendServer.error("This child is not in your list.");
        }
        School school = school(p.get("school_id"));
        if (blank(p.get("child_name"))) {
            return BackendServer.error("Please enter the child's name.");
        }
        if (school == null || !school.gradeList.contains(p.get("school_grade"))) {
            return BackendServer.error("Please choose the child's school and grade.");
        }
        if (blank(p.get("child_barcode"))) {
            return BackendServer.error("Please scan the child's barcode.");
        }
        for (Child other : children.values()) {
            if (other != child && other.childBarcode.equals(p.get("child_barcode"))) {
                return BackendServer.error("This barcode belongs to another child.");
            }
        }
        boolean photo = "yes".equalsIgnoreCase(p.get("photo"));
        if (photo && !p.getOrDefault("child_photo", "").startsWith("/uploads/")) { // a file part
            return BackendServer.error("The photo did not arrive.");
        }
        if (!update) {
            child.id = String.valueOf(++nextId);
            child.userId = user.id;
            children.put(child.id, child);
        }
        child.childName = p.get("child_name").trim();
        child.schoolGrade = p.get("school_grade");
        child.schoolId = school.id;
        child.childBarcode = p.get("child_barcode");
        if (photo) {
            child.childPhoto = p.get("child_photo");
        }
        return BackendServer.reply("success", child.childName + (update ? " is updated." : " is added.")).toString();
    }

    String childList(State state, Map<String, String> p) {
        State.User user = state.signedIn(p);
        if (user == null) {
            return BackendServer.error(EXPIRED);
        }
        JsonArray data = new JsonArray();
        for (Child c : children.values()) {
            if (c.userId.equals(user.id)) {
                JsonObject o = new JsonObject();
                o.addProperty("id", c.id);
                o.addProperty("child_name", c.childName);
                o.addProperty("school_grade", c.schoolGrade);
                o.addProperty("child_photo", c.childPhoto);
                o.addProperty("child_barcode", c.childBarcode);
                o.add("school_id", schoolJson(school(c.schoolId)));
                data.add(o);
            }
        }
        JsonObject reply = BackendServer.reply("success", data.size() + " children.");
        reply.add("data", data);
        return reply.toString();
    }

    /** Today's step for the child: create the school trip, complete its return, or nothing left. */
    String checkStatus(State state, Map<String, String> p) {
        State.User user = state.signedIn(p);
        if (user == null) {
            return BackendServer.error(EXPIRED);
        }
        Child child = child(user, p.get("child_id"));
        if (child == null) {
            return BackendServer.error("This child is not in your list.");
        }
        if (p.get("current_date") == null || !p.get("current_date").matches("\\d{2}-\\d{2}-\\d{4}")) {
            return BackendServer.error("The date is missing.");
        }
        SchoolTrip trip = tripOn(child.id, p.get("current_date"));
        if (trip != null && trip.returnCompleted) {
            return BackendServer.error(child.childName + "'s school trips for today are complete.");
        }
        JsonObject reply = BackendServer.reply("success", trip == null ? "No school trip yet today." : "The return trip is open.");
        reply.addProperty("redirect_to", trip == null ? "create-scc-trip" : "complete-scc-return-trip");
        if (trip != null) {
            reply.addProperty("return_trip_id", trip.returnTripId);
        }
        return reply.toString();
    }

    String createTrip(State state, Map<String, String> p) {
        State.User user = state.signedIn(p);
        if (user == null) {
            return BackendServer.error(EXPIRED);
        }
        Child child = child(user, p.get("child_id"));
        if (child == null) {
            return BackendServer.error("This child is not in your list.");
        }
        if (!child.schoolId.equals(p.get("school_id")) || !child.childBarcode.equals(p.get("child_barcode"))) {
            return BackendServer.error("The child's school or barcode does not match.");
        }
        if (TransitApi.program(state, p.get("program_id")) == null) {
            return BackendServer.error("Please choose a program first.");
        }
        if (blank(p.get("start_location")) || blank(p.get("end_location"))) {
            return BackendServer.error("Please choose where the trip starts and ends.");
        }
        String refused = transit.transitError(p);
        if (refused != null) {
            return BackendServer.error(refused);
        }
        if (blank(p.get("effective_date")) || tripOn(child.id, p.get("effective_date")) != null) {
            return BackendServer.error(child.childName + " already has a school trip on " + p.get("effective_date") + ".");
        }
        SchoolTrip trip = new SchoolTrip();
        trip.id = String.valueOf(++nextId);
        trip.returnTripId = String.valueOf(++nextId);
        trip.childId = child.id;
        trip.userId = user.id;
        trip.effectiveDate = p.get("effective_date");
        trip.fields = new LinkedHashMap<>(p);
        trip.fields.remove("access_token");
        trips.put(trip.id, trip);
        return BackendServer.reply("success", child.childName + "'s school trip is saved.").toString();
    }

    String completeReturn(State state, Map<String, String> p) {
        State.User user = state.signedIn(p);
        if (user == null) {
            return BackendServer.error(EXPIRED);
        }
        SchoolTrip trip = null;
        for (SchoolTrip t : trips.values()) {
            if (t.returnTripId.equals(p.get("return_trip_id"))) {
                trip = t;
            }
        }
        Child child = child(user, p.get("child_id"));
        if (trip == null || child == null || !trip.childId.equals(child.id) || trip.returnCompleted) {
            return BackendServer.error("There is no open return trip for this child.");
        }
        if (!child.childBarcode.equals(p.get("child_barcode"))) {
            return BackendServer.error("The barcode does not match the child.");
        }
        trip.returnCompleted = true;
        trip.completedBy = p.get("user_name");
        return BackendServer.reply("success", child.childName + " is back from school. Thank you, " + trip.completedBy + "!").toString();
    }
}
