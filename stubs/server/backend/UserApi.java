/*
 * Stands in for the backend's account calls: login (/v7/login) and the profile, driver and car
 * saves (/v7/update-profile, /v7/update-driver-info, /v7/car-profile), answered from the users in
 * State. Every success carries the user's four records (userInfo, walletInfo, driverInfo, carInfo)
 * that the app stores as its login state.
 */
package backend;

import com.google.gson.JsonObject;

import java.math.RoundingMode;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class UserApi {

    public static void register(BackendServer server) {
        server.route("/v7/login", p -> login(server.state, p));
        server.route("/v7/update-profile", p -> saveProfile(server.state, p));
        server.route("/v7/update-driver-info", p -> saveDriver(server.state, p));
        server.route("/v7/car-profile", p -> saveCar(server.state, p));
    }

    /** email, password: a fresh access_token on success. */
    static String login(State state, Map<String, String> p) {
        State.User u = state.user(null, p.get("email"));
        if (u == null || !u.password.equals(p.get("password"))) {
            return BackendServer.error("The email or password is incorrect.");
        }
        u.accessToken = UUID.randomUUID().toString();
        return records(u, "You are logged in.");
    }

    /** user_id, access_token, first_name, last_name, phone, gender, age_group, measurement_unit, company_id, company_name, avatar (a file part, optional). */
    static String saveProfile(State state, Map<String, String> p) {
        State.User u = state.signedIn(p);
        if (u == null) {
            return BackendServer.error("Please log in again.");
        }
        if (blank(p.get("first_name")) || blank(p.get("last_name"))) {
            return BackendServer.error("Please enter your first and last name.");
        }
        u.firstName = p.get("first_name");
        u.lastName = p.get("last_name");
        u.phone = or(p.get("phone"), u.phone);
        u.gender = or(p.get("gender"), u.gender);
        u.ageGroup = or(p.get("age_group"), u.ageGroup);
        u.measurementUnit = or(p.get("measurement_unit"), u.measurementUnit);
        u.companyId = or(p.get("company_id"), u.companyId);
        u.companyName = or(p.get("company_name"), u.companyName);
        u.photo = or(p.get("avatar"), u.photo);
        return records(u, "Your profile has been saved.");
    }

    /** user_id, access_token, driving_licence_no, transponder_id, licence_image_front/back (file parts, sent when licence_photo_front/back is "yes"). */
    static String saveDriver(State state, Map<String, String> p) {
        State.User u = state.signedIn(p);
        if (u == null) {
            return BackendServer.error("Please log in again.");
        }
        if (blank(p.get("driving_licence_no"))) {
            return BackendServer.error("Please enter your driving licence number.");
        }
        u.licenceNo = p.get("driving_licence_no");
        u.transponderId = or(p.get("transponder_id"), "");
        u.licenceFront = or(p.get("licence_image_front"), u.licenceFront);
        u.licenceBack = or(p.get("licence_image_back"), u.licenceBack);
        return records(u, "Your driver profile has been saved.");
    }

    /** user_id, access_token, car_model, car_color, plate_no, car_image (a file part, optional). */
    static String saveCar(State state, Map<String, String> p) {
        State.User u = state.signedIn(p);
        if (u == null) {
            return BackendServer.error("Please log in again.");
        }
        if (blank(p.get("car_model")) || blank(p.get("plate_no"))) {
            return BackendServer.error("Please enter your car's model and plate number.");
        }
        u.carModel = p.get("car_model");
        u.carColor = or(p.get("car_color"), "");
        u.plateNo = p.get("plate_no");
        u.carImage = or(p.get("car_image"), u.carImage);
        return records(u, "Your car profile has been saved.");
    }

    static String records(State.User u, String message) {
        JsonObject reply = BackendServer.reply("success", message);
        JsonObject user = obj("id", u.id, "access_token", u.accessToken, "email", u.email, "phone", u.phone,
                "first_name", u.firstName, "last_name", u.lastName, "gender", u.gender, "age_group", u.ageGroup,
                "photo", u.photo, "currency", u.currency, "measurement_unit", u.measurementUnit,
                "company_id", u.companyId, "company_name", u.companyName);
        if (u.rideReviewCount > 0) {
            // the user's rating once rated, under the key the other user records carry
            user.addProperty("ride_rating", String.format(Locale.US, "%.2f", u.rideRating));
        }
        reply.add("userInfo", user);
        reply.add("walletInfo", walletInfo(u));
        JsonObject driver = obj("status", blank(u.licenceNo) ? "error" : "success", "driving_licence_no", u.licenceNo,
                "transponder_id", u.transponderId);
        driver.add("licence_image", obj("licence_front", u.licenceFront, "licence_back", u.licenceBack));
        reply.add("driverInfo", driver);
        JsonObject carData = new JsonObject();
        carData.add("info", obj("car_model", u.carModel, "car_color", u.carColor, "plate_no", u.plateNo));
        JsonObject car = obj("status", blank(u.plateNo) ? "error" : "success", "car_image", u.carImage);
        car.add("car_data", carData);
        reply.add("carInfo", car);
        return reply.toString();
    }

    static JsonObject walletInfo(State.User u) {
        return obj("id", u.walletId, "credit_card_no", u.cardNo, "user_deposit", u.deposit.setScale(2, RoundingMode.HALF_UP).toPlainString());
    }

    static JsonObject obj(String... keysAndValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            o.addProperty(keysAndValues[i], keysAndValues[i + 1]);
        }
        return o;
    }

    static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static String or(String value, String otherwise) {
        return blank(value) ? otherwise : value;
    }
}
