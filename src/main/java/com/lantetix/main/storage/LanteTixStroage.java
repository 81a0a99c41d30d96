/*
 * Named get and set helpers over the Prefs key-value store for the signed-in user's profile,
 * credentials and program branding. Each static field holds a key string, and each accessor passes
 * that key to Prefs. Every getter supplies "" as the default. The fields are public and not final,
 * so reassigning one changes the key that every later read and write uses.
 */
package com.lantetix.main.storage;

public class LanteTixStroage {

    /**
     * Each key string equals its field name, except MenuList, which is stored as "menuList".
     */
    public static String user_id = "user_id";
    public static String userFirstName = "userFirstName";
    public static String access_token = "access_token";
    public static String measurement_unit = "measurement_unit";
    public static String phone = "phone";
    public static String age_group = "age_group";
    public static String gender = "gender";
    public static String age = "age";
    public static String email = "email";
    public static String mobile = "mobile";
    public static String photo = "photo";
    public static String programId = "programId";
    public static String MenuList = "menuList";
    public static String programCode = "programCode";
    public static String tittleLogo = "tittleLogo";
    public static String splashIcon = "splashIcon";
    /**
     * The key string is "setVanpoolResponse", the same text as the setter's name, while the getter
     * is getVanpoolResponse.
     */
    public static String setVanpoolResponse = "setVanpoolResponse";
    public static String beaconID = "beaconID";


    public static String getbeaconID() {
        return Prefs.getString(beaconID, "");

    }
    /**
     * The parameter shadows the field, so the key is reached through the class name; an
     * unqualified beaconID here would be the value, not the key.
     */
    public static void setbeaconID(String beaconID) {
        Prefs.putString(LanteTixStroage.beaconID, beaconID);

    }

    public static String getVanpoolResponse() {
        return Prefs.getString(setVanpoolResponse, "");

    }
    /**
     * Writes under the key held in the field of the same name; Java allows a method and a field to
     * share a name.
     */
    public static void setVanpoolResponse(String VanpoolResponse) {
        Prefs.putString(setVanpoolResponse, VanpoolResponse);

    }

    public static String getSplashIcon() {
        return Prefs.getString(splashIcon, "");

    }

    public static void setSplashIcon(String pscode) {
        Prefs.putString(splashIcon, pscode);

    }

    public static String getProgramCode() {
        return Prefs.getString(programCode, "");

    }

    public static void setProgramCode(String pscode) {
        Prefs.putString(programCode, pscode);

    }


    public static String getTittleLogo() {
        return Prefs.getString(tittleLogo, "");

    }

    public static void setTittleLogo(String pslogo) {
        Prefs.putString(tittleLogo, pslogo);

    }

    public static String getMenuList() {
        return Prefs.getString(MenuList, "");

    }

    public static void setMenuList(String menulist) {
        Prefs.putString(MenuList, menulist);

    }

    public static String getProgramId() {
        return Prefs.getString(programId, "");

    }

    public static void setProgramId(String personName) {
        Prefs.putString(programId, personName);

    }

    public static String getAge() {
        return Prefs.getString(age, "");

    }

    public static String getEmail() {
        return Prefs.getString(email, "");

    }

    public static String getMobile() {
        return Prefs.getString(mobile, "");

    }

    public static String getPhoto() {
        return Prefs.getString(photo, "");

    }

    public static String getUserFirstName() {
        return Prefs.getString(userFirstName, "");

    }

    public static String getMeasurement_unit() {
        return Prefs.getString(measurement_unit, "");

    }

    public static String getAccess_token() {
        return Prefs.getString(access_token, "");

    }

    public static String getPhone() {
        return Prefs.getString(phone, "");

    }

    public static String getAge_group() {
        return Prefs.getString(age_group, "");

    }

    public static String getGender() {
        return Prefs.getString(gender, "");

    }

    /**
     * Reads any key, including ones without a named accessor, with "" as the default.
     */
    public static String getInfo(String key) {
       return Prefs.getString(key, "");

    }

    public static String getUser_id() {
        return Prefs.getString(user_id, "");
    }

    /**
     * Each setter stores its argument under the key field that the matching getter reads.
     */
    public static void setAccess_token(String personName) {
        Prefs.putString(access_token, personName);

    }

    public static void setPhone(String personName) {
        Prefs.putString(phone, personName);

    }

    public static void setAge_group(String personName) {
        Prefs.putString(age_group, personName);

    }

    public static void setUser_id(String personName) {
        Prefs.putString(user_id, personName);

    }

    public static void setMeasurement_unit(String personName) {
        Prefs.putString(measurement_unit, personName);

    }

    public static void setUserFirstName(String personName) {
        Prefs.putString(userFirstName, personName);

    }

    public static void setGender(String personName) {
        Prefs.putString(gender, personName);

    }

    public static void setAge(String personName) {
        Prefs.putString(age, personName);

    }

    public static void setEmail(String personName) {
        Prefs.putString(email, personName);

    }

    public static void setMobile(String personName) {
        Prefs.putString(mobile, personName);

    }

    public static void setPhoto(String personName) {
        Prefs.putString(photo, personName);

    }

}
