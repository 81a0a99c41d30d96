/*
 * Stands in for the backend's data store: the in-memory state of the backend stand-in
 * (BackendServer), loaded from the seed file stubs/server/backend/seed.json.
 */
package backend;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public class State {

    /** Read relative to the working directory: the project root when Maven runs the tests. */
    public static final String SEED = "stubs/server/backend/seed.json";

    static final Gson GSON = new GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();

    public String minAppVersion;
    public List<Program> programs = new ArrayList<>();
    public List<User> users = new ArrayList<>();
    public List<Place> places = new ArrayList<>();
    public List<ProgramTrip> programTrips = new ArrayList<>();

    public static class Program {
        public String id, programName, programCode, splash, icon;
        public boolean showVanpool;
        public Area area;

        public boolean covers(double lat, double lng) {
            return area != null && distanceKm(area.lat, area.lng, lat, lng) <= area.radiusKm;
        }
    }

    public static class Area {
        public double lat, lng, radiusKm;
    }

    public static class User {
        public String id, email, password, phone, firstName, lastName;
        public String accessToken = "";
        // profile, wallet, driver and car records: what login and the profile saves answer with
        public String gender = "", ageGroup = "", photo = "", currency = "USD", measurementUnit = "0", companyId = "", companyName = "";
        public String walletId = "", cardNo = "";
        public BigDecimal deposit = BigDecimal.ZERO;
        public String licenceNo = "", transponderId = "", licenceFront = "", licenceBack = "";
        public String carModel = "", carColor = "", plateNo = "", carImage = "";

        public boolean loggedIn() {
            return accessToken != null && !accessToken.isEmpty();
        }

        // ratings given by the other party of a trip (RatingActivity): as a driver, as a rider
        public double driveRating, rideRating;
        public int driveReviewCount, rideReviewCount;
    }

    /** A named place, as the place web API stand-in (PlacesApi) finds it. */
    public static class Place {
        public String id, name, address;
        public double lat, lng;
    }

    /** A commute-challenge trip: created by cc-trip, tracked and finished by insert-track-data. */
    public static class ProgramTrip {
        public String id, userId, programId, groupId, transportType, transitId, transitName, routeTitle,
                startLocation, startTitle, endLocation, endTitle, pathPolyline, tripDate, track = "";
        public long epoch;
        public double distanceM;
        public boolean finished;
    }

    /** The program trip with this id, when it is the user's; else null. */
    public ProgramTrip programTrip(String id, User user) {
        for (ProgramTrip t : programTrips) {
            if (t.id.equals(id) && user != null && t.userId.equals(user.id)) {
                return t;
            }
        }
        return null;
    }

    static State load() throws IOException {
        return GSON.fromJson(new String(Files.readAllBytes(Paths.get(SEED)), StandardCharsets.UTF_8), State.class);
    }

    /** The user with this id, else with this email (case ignored); null when neither matches. */
    public User user(String id, String email) {
        for (User u : users) {
            if (id != null && id.equals(u.id)) {
                return u;
            }
        }
        for (User u : users) {
            if (email != null && email.equalsIgnoreCase(u.email)) {
                return u;
            }
        }
        return null;
    }

    /** The user that the request's user_id names, when access_token is that user's current one; null otherwise. */
    public User signedIn(java.util.Map<String, String> p) {
        User user = user(p.get("user_id"), null);
        return user != null && user.loggedIn() && user.accessToken.equals(p.get("access_token")) ? user : null;
    }

    /** Great-circle distance in km. */
    public static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
