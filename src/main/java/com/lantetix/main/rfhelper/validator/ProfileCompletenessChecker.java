/*
 * Keeps per-user app state as strings in one private SharedPreferences file, through static
 * methods that each open the file again. SetProfileInfo or SetNewValueToSharedPreferences splits a
 * login response into user profile, wallet, driver and car JSON texts. The Get* readers and the
 * is*Valid checks later parse those texts back, falling back to an empty string or false when a
 * text or key is absent. Currency, measurement, country, program, status and commuter-trip values
 * are stored as plain strings under fixed keys, mostly in setter and getter pairs that share the
 * key.
 */
package com.lantetix.main.rfhelper.validator;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static accessors over the "LanteTixContentMemory" preferences file, opened with mode 0
 * (private). Profile, wallet, driver and car data are kept as JSON text and parsed again on every
 * read. Every write uses commit(), which writes synchronously, and its result is ignored.
 */
public class ProfileCompletenessChecker {

	/**
	 * Keys written together, in one commit, by SetGroupInfo.
	 */
	public static final String LastGroupID="LastGroupID";
	public static final String LastGroupName="LastGroupName";

	/**
	 * LOGGED_IN_RESPONSE holds the whole login response as JSON text. The four *_INFO keys that
	 * follow hold its userInfo, walletInfo, driverInfo and carInfo objects separately, so each
	 * reader parses only the part it needs.
	 */
	public static final String LOGGED_IN_RESPONSE="userLogin";
	public static final String USER_PROFILE_INFO="userProfileInfo";
	public static final String WALLET_INFO="walletInfo";
	public static final String DRIVER_INFO="driverInfo";
	public static final String CAR_INFO="carInfo";
	/**
	 * These three keys hold plain strings, not JSON, and GetMeasurementUnit, GetCurrency and
	 * GetCountry return them exactly as stored.
	 */
	public static final String MEASUREMENT_INFO="measurement_info";
	public static final String CURRENCY_INFO="currency_info";
	public static final String COUNTRY_INFO="country_info";
	/**
	 * Holds whatever string callers pass to setDontShowMeChecked; an unset key reads back as the
	 * empty string.
	 */
	public static final String DONT_SHOW_ME_CHECKED="DONT_SHOW_ME_CHECKED";

	/**
	 * Filled only by SetPriceRate. DRIVER_PRICE_INFO gets the whole price_values object, and the
	 * other two get its price_imperial and price_metric arrays, all as JSON text.
	 */
	public static final String PRICE_IMPERIAL="PricesInImperial";
	public static final String PRICE_METRIC="PricesInMetric";
	public static final String DRIVER_PRICE_INFO="FullPriceValues";
	
	SharedPreferences sharedPreferences;	
	
	
	/**
	 * Returns "" until setDontShowMeChecked has stored a value.
	 */
	public static String getDontShowMeChecked(Context mContext)
	{
		SharedPreferences sharedPreferences=mContext.getSharedPreferences("LanteTixContentMemory", Context.MODE_PRIVATE);
		String str=sharedPreferences.getString(DONT_SHOW_ME_CHECKED, "");
		return str;
	}
	/**
	 * Overwrites any earlier value in a single commit.
	 */
	public static void setDontShowMeChecked(String str,Context mContext)
	{
		SharedPreferences sharedPreferences=mContext.getSharedPreferences("LanteTixContentMemory", Context.MODE_PRIVATE);
		Editor editor=sharedPreferences.edit();
		editor.putString(DONT_SHOW_ME_CHECKED, str);		
		editor.commit();
		
	}
	
	/**
	 * True only when the stored profile parses as JSON and has a non-empty access_token. With no
	 * profile stored, the default text is not a JSON object, so parsing throws and the result is
	 * false. A profile without the access_token key makes getString throw, which also gives false.
	 */
	public static final boolean isUserLogin(Context context)
	{
		
		final SharedPreferences globalVariable=context.getSharedPreferences("LanteTixContentMemory", Context.MODE_PRIVATE);
		String userProfileInfo=globalVariable.getString(USER_PROFILE_INFO, "");
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(userProfileInfo);
			
			
			if(jsonObject.getString("access_token").isEmpty()) 
			return false;	
			else
				return true;
		} catch (JSONException e) {			
			return false;
		}
		
	
	}

	/**
	 * Same lookup as isUserLogin, but on the photo field. It returns false when the profile is
	 * missing or unparsable, lacks photo, or holds an empty one.
	 */
	public static final boolean isUserHasImage(Context context)
	{

		final SharedPreferences globalVariable=context.getSharedPreferences("LanteTixContentMemory", Context.MODE_PRIVATE);
		String userProfileInfo=globalVariable.getString(USER_PROFILE_INFO, "");
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(userProfileInfo);


			if(jsonObject.getString("photo").isEmpty())
				return false;
			else
				return true;
		} catch (JSONException e) {
			return false;
		}


	}
	
	
	/**
	 * Requires both a non-empty email and a pass from FieldValidator.stringNotNull. A missing
	 * profile or email key ends in the catch and returns false.
	 */
	public static final boolean isEmailExist(Context context)
	{
		
		final SharedPreferences globalVariable=context.getSharedPreferences("LanteTixContentMemory", Context.MODE_PRIVATE);
		String userProfileInfo=globalVariable.getString(USER_PROFILE_INFO, "");
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(userProfileInfo);
			
			String email=jsonObject.getString("email");
			// isEmpty is tested first, so an empty email returns false without calling
			// FieldValidator.
			if(email.isEmpty() || !FieldValidator.stringNotNull(email)) 
			return false;	
			else
				return true;
		} catch (JSONException e) {			
			return false;
		}
		
	
	}
	/**
	 * Applies the same rule as isEmailExist to the phone field.
	 */
	public static final boolean isPhoneExist(Context context)
	{
		
		final SharedPreferences globalVariable=context.getSharedPreferences("LanteTixContentMemory", Context.MODE_PRIVATE);
		String userProfileInfo=globalVariable.getString(USER_PROFILE_INFO, "");
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(userProfileInfo);
			
			String phone=jsonObject.getString("phone");
			if(phone.isEmpty() || !FieldValidator.stringNotNull(phone)) 
			return false;	
			else
				return true;
		} catch (JSONException e) {			
			return false;
		}
		
	
	}

	/**
	 * Read-modify-write of the stored profile: only access_token is replaced, and every other
	 * field is written back unchanged. If no profile is stored or it does not parse, the catch
	 * logs and returns false and nothing is written. A token therefore cannot be saved before a
	 * login response has been stored.
	 */
	public static final boolean setNewAccessToken(Context context,String accessToken)
	{

		final SharedPreferences globalVariable=context.getSharedPreferences("LanteTixContentMemory", Context.MODE_PRIVATE);
		String userProfileInfo=globalVariable.getString(USER_PROFILE_INFO, "");
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(userProfileInfo);
			jsonObject.put("access_token",accessToken);
			SharedPreferences.Editor editor = globalVariable.edit();
			editor.putString(USER_PROFILE_INFO, jsonObject.toString());
			editor.commit();

			return true;
		} catch (Exception e) {
			Log.e("EE ",e.toString());
			return false;
		}


	}

/**
 * Passes only when status is present and not exactly "error" and driving_licence_no is non-empty.
 * licence_image must also be an object whose licence_front and licence_back are both present,
 * non-null and accepted by FieldValidator.stringNotNull. Any missing key throws JSONException,
 * which the catch turns into false.
 */
public static final boolean isDriverInfoValid(Context context)
{
	final SharedPreferences globalVariable=context.getSharedPreferences("LanteTixContentMemory", Context.MODE_PRIVATE);
	String driverInfo=globalVariable.getString(DRIVER_INFO, "");

	JSONObject driverInfoJsonObject;
	try {
		driverInfoJsonObject = new JSONObject(driverInfo);
		// contentEquals is an exact, case-sensitive comparison. A missing status key throws and
		// yields false.
		if(driverInfoJsonObject.getString("status").contentEquals("error"))
			return false; 


		// An empty licence number fails here, before licence_image is examined.
		if((driverInfoJsonObject.getString("driving_licence_no").isEmpty())){
			return false;
		}
		else{
			// getJSONObject needs licence_image to be a nested object; a missing key or a value of
			// another type throws and yields false.
			JSONObject licenceImage=driverInfoJsonObject.getJSONObject("licence_image");
			String licence_front=licenceImage.getString("licence_front");
			String licence_back=licenceImage.getString("licence_back");

			// isNull is true for an absent key and for a JSON null value. For example,
			// licence_front "f.jpg" with licence_back null yields false.
			if(!licenceImage.isNull("licence_front")){
				if(!licenceImage.isNull("licence_back")){
					if(!FieldValidator.stringNotNull(licence_front)) 
						return false;
					if(!FieldValidator.stringNotNull(licence_back)) 
						return false;
				}
				else{
					return false;

				}
			}
			else{

				return false;
			}
		}
	}catch (JSONException e) {

		return false;
	}
	// Reached only after every check above has passed.
	return true;
}

/**
 * Validates the stored car JSON in a fixed order: status, then plate number, then model, then the
 * top-level car_image. The first failing check returns false. Any missing key or unparsable nested
 * text throws and also gives false.
 */
public static final boolean isCarInfoValid(Context context)
{										
	final SharedPreferences globalVariable=context.getSharedPreferences("LanteTixContentMemory", Context.MODE_PRIVATE);
	String carInfo=globalVariable.getString(CAR_INFO, "");

	JSONObject carInfoJsonObject;
	try {
		carInfoJsonObject = new JSONObject(carInfo);
		if(carInfoJsonObject.getString("status").contentEquals("error"))
			return false;   

		// car_data and info are fetched as strings and parsed again, so each may be stored as
		// JSON-encoded text. Android's getString also turns a nested object into its JSON text, so
		// an embedded object parses the same way.
		JSONObject carData=new JSONObject(carInfoJsonObject.getString("car_data"));
		JSONObject info=new JSONObject(carData.getString("info"));
		String car_model=info.getString("car_model");
		String plate_no=info.getString("plate_no");
		// The plate must be non-empty, pass FieldValidator.stringNotNull and differ from the
		// literal text "no value". For example, plate_no "ABC123" passes all three checks, while
		// "" returns false at the first.
		if(plate_no.isEmpty()) 

			return false;        
		else if(!FieldValidator.stringNotNull(plate_no) || plate_no.equals("no value"))
			return false;   

		// The model is tested only after the plate has passed; an empty car_model returns false.
		if(car_model.isEmpty())

			return false;    
		else if(!FieldValidator.stringNotNull(car_model))
			return false;      



		// car_image is read from the top level of the car JSON, not from car_data. An absent or
		// JSON null value reaches the else branch and returns false.
		if(!carInfoJsonObject.isNull("car_image")){

			String carImage=carInfoJsonObject.getString("car_image");
			if(!FieldValidator.stringNotNull(carImage)) 

				return false;        
		}
		else {

			return false;      
		}



	} catch (JSONException e) {

		return false;
	}

	return true;

}
/**
 * Runs the status and plate checks of isCarInfoValid and skips the model and image checks.
 * car_model is still fetched with getString, so the key must exist even though its value is never
 * tested; without it the method returns false.
 */
public static final boolean isPlateInfoValid(Context context)
{										
	final SharedPreferences globalVariable=context.getSharedPreferences("LanteTixContentMemory", Context.MODE_PRIVATE);
	String carInfo=globalVariable.getString(CAR_INFO, "");

	JSONObject carInfoJsonObject;
	try {
		carInfoJsonObject = new JSONObject(carInfo);
		if(carInfoJsonObject.getString("status").contentEquals("error"))
			return false;   

		JSONObject carData=new JSONObject(carInfoJsonObject.getString("car_data"));
		JSONObject info=new JSONObject(carData.getString("info"));
		String car_model=info.getString("car_model");
		String plate_no=info.getString("plate_no");
		if(plate_no.isEmpty()) 

			return false;        
		else if(!FieldValidator.stringNotNull(plate_no) || plate_no.equals("no value"))
			return false;   

		


	} catch (JSONException e) {

		return false;
	}

	return true;

}
/**
 * Returns the profile's id as text; getString converts a numeric id such as 42 to "42". A missing
 * profile or id gives "".
 */
public static final String GetUserId(Context context){
	final SharedPreferences globalVariable=context.getSharedPreferences("LanteTixContentMemory", Context.MODE_PRIVATE);
	String loginedInfo=globalVariable.getString(USER_PROFILE_INFO, "");
	JSONObject jsonObjectUserInfo;
	try {
		jsonObjectUserInfo = new JSONObject(loginedInfo);
		String has_programme=jsonObjectUserInfo.getString("id");
		return has_programme;
	} catch (JSONException e) {			
		return "";
	}


}

/**
 * Returns the token that isUserLogin tests and setNewAccessToken replaces, or "" when the profile
 * or key is missing.
 */
public static final String GetAccessToken(Context context){
	final SharedPreferences globalVariable=context.getSharedPreferences("LanteTixContentMemory", Context.MODE_PRIVATE);
	String loginedInfo=globalVariable.getString(USER_PROFILE_INFO, "");
	JSONObject jsonObjectUserInfo;
	try {
		jsonObjectUserInfo = new JSONObject(loginedInfo);
		String has_programme=jsonObjectUserInfo.getString("access_token");
		return has_programme;
	} catch (JSONException e) {			
		return "";
	}


}

/**
 * Returns the raw email text without the checks isEmailExist applies; "" when absent.
 */
public static final String GetUserEmail(Context context){
	final SharedPreferences globalVariable=context.getSharedPreferences("LanteTixContentMemory", Context.MODE_PRIVATE);
	String loginedInfo=globalVariable.getString(USER_PROFILE_INFO, "");
	JSONObject jsonObjectUserInfo;
	try {
		jsonObjectUserInfo = new JSONObject(loginedInfo);
		String has_programme=jsonObjectUserInfo.getString("email");
		return has_programme;
	} catch (JSONException e) {			
		return "";
	}


}
/**
 * Returns only first_name; no other name field is read.
 */
public static final String GetUserName(Context context){
	final SharedPreferences globalVariable=context.getSharedPreferences("LanteTixContentMemory", Context.MODE_PRIVATE);
	String loginedInfo=globalVariable.getString(USER_PROFILE_INFO, "");
	JSONObject jsonObjectUserInfo;
	try {
		jsonObjectUserInfo = new JSONObject(loginedInfo);
		String has_programme=jsonObjectUserInfo.getString("first_name");
		return has_programme;
	} catch (JSONException e) {			
		return "";
	}


}
/**
 * Returns the phone text unchecked, unlike isPhoneExist; "" when absent.
 */
public static final String GetUserPhone(Context context){
	final SharedPreferences globalVariable=context.getSharedPreferences("LanteTixContentMemory", Context.MODE_PRIVATE);
	String loginedInfo=globalVariable.getString(USER_PROFILE_INFO, "");

	JSONObject jsonObjectUserInfo;
	try {
		jsonObjectUserInfo = new JSONObject(loginedInfo);
		String has_programme=jsonObjectUserInfo.getString("phone");
		return has_programme;
	} catch (JSONException e) {			
		return "";
	}


}
/**
 * Reads id from the wallet JSON, written by SetWalletInfo or by a profile save, not from the user
 * profile; "" when missing.
 */
public static final String GetWalletId(Context context){
	final SharedPreferences globalVariable=context.getSharedPreferences("LanteTixContentMemory", Context.MODE_PRIVATE);
	String loginedInfo=globalVariable.getString(WALLET_INFO, "");
	JSONObject jsonObjectWalletInfo;
	try {
		jsonObjectWalletInfo = new JSONObject(loginedInfo);
		String has_programme=jsonObjectWalletInfo.getString("id");
		return has_programme;
	} catch (JSONException e) {			
		return "";
	}


}

/**
 * Reads credit_card_no from the wallet JSON; GetCardNumber below performs the same lookup.
 */
public static final String getCardNumber(Context context){
	final SharedPreferences globalVariable=context.getSharedPreferences("LanteTixContentMemory", Context.MODE_PRIVATE);
	String loginedInfo=globalVariable.getString(WALLET_INFO, "");
	JSONObject jsonObjectWalletInfo;
	try {
		jsonObjectWalletInfo = new JSONObject(loginedInfo);
		String has_programme=jsonObjectWalletInfo.getString("credit_card_no");
		return has_programme;
	} catch (JSONException e) {
		return "";
	}


}

	/**
	 * Returns the currency string as SetCurrencyInfo stored it, without parsing; "" when unset.
	 */
	public static final String GetCurrency(Context context){
		final SharedPreferences globalVariable=context.getSharedPreferences("LanteTixContentMemory", Context.MODE_PRIVATE);
		String loginedInfo=globalVariable.getString(CURRENCY_INFO, "");
		return loginedInfo;


	}
	/**
	 * Returns the measurement unit as SetMeasurementInfo stored it; "" when unset.
	 */
	public static final String GetMeasurementUnit(Context context){
		final SharedPreferences globalVariable=context.getSharedPreferences("LanteTixContentMemory", Context.MODE_PRIVATE);
		String loginedInfo=globalVariable.getString(MEASUREMENT_INFO, "");
		return loginedInfo;


	}
	/**
	 * Returns the country as SetCountryInfo stored it; "" when unset.
	 */
	public static final String GetCountry(Context context){
		final SharedPreferences globalVariable=context.getSharedPreferences("LanteTixContentMemory", Context.MODE_PRIVATE);
		String loginedInfo=globalVariable.getString(COUNTRY_INFO, "");
		return loginedInfo;


	}

	/**
	 * Same lookup and same "" fallback as getCardNumber.
	 */
	public static final String GetCardNumber(Context context){
		final SharedPreferences globalVariable=context.getSharedPreferences("LanteTixContentMemory", Context.MODE_PRIVATE);
		String loginedInfo=globalVariable.getString(WALLET_INFO, "");
		JSONObject jsonObjectWalletInfo;
		try {
			jsonObjectWalletInfo = new JSONObject(loginedInfo);
			String has_programme=jsonObjectWalletInfo.getString("credit_card_no");
			return has_programme;
		} catch (JSONException e) {
			return "";
		}


	}


/**
 * Stores the text unparsed. A malformed value is saved as is and later makes GetWalletId and both
 * card number getters return "".
 */
public static final void SetWalletInfo(String walletInfo,Context context) {

	SharedPreferences globalVariable=context.getSharedPreferences("LanteTixContentMemory", Context.MODE_PRIVATE);
	Editor editor=globalVariable.edit();
	editor.putString(WALLET_INFO, walletInfo);		
	editor.commit();

}
	public static final void SetMeasurementInfo(String m_unit,Context context) {

		SharedPreferences globalVariable=context.getSharedPreferences("LanteTixContentMemory", Context.MODE_PRIVATE);
		Editor editor=globalVariable.edit();
		editor.putString(MEASUREMENT_INFO, m_unit);
		editor.commit();

	}
	/**
	 * Both group keys go through one editor and one commit, so they are saved together.
	 */
	public static final void SetGroupInfo(String g_id,String g_name,Context context) {

		SharedPreferences globalVariable=context.getSharedPreferences("LanteTixContentMemory", Context.MODE_PRIVATE);
		Editor editor=globalVariable.edit();
		editor.putString(LastGroupID, g_id);
		editor.putString(LastGroupName, g_name);
		editor.commit();

	}
	public static final void SetCurrencyInfo(String currency,Context context) {

		SharedPreferences globalVariable=context.getSharedPreferences("LanteTixContentMemory", Context.MODE_PRIVATE);
		Editor editor=globalVariable.edit();
		editor.putString(CURRENCY_INFO, currency);
		editor.commit();

	}
	public static final void SetCountryInfo(String country,Context context) {

		SharedPreferences globalVariable=context.getSharedPreferences("LanteTixContentMemory", Context.MODE_PRIVATE);
		Editor editor=globalVariable.edit();
		editor.putString(COUNTRY_INFO, country);
		editor.commit();

	}

/**
 * Stores the raw value; getWTStatus returns its default only while the key is unset.
 */
public static final void setWTStatus(String value,Context context){
	SharedPreferences globalVariable=context.getSharedPreferences("LanteTixContentMemory",Context.MODE_PRIVATE);
	Editor editor=globalVariable.edit();
	editor.putString("WTStatus",value);
	editor.commit();
}
/**
 * Defaults differ per key: "0" here, "lantetix" for accessStatus, "no" for skipMessage and "" for
 * the program keys.
 */
public static final String getWTStatus(Context context){
	SharedPreferences globalVariable=context.getSharedPreferences("LanteTixContentMemory",Context.MODE_PRIVATE);
	return globalVariable.getString("WTStatus","0");
}

public static final void setAccessStatus(String value,Context context){
	SharedPreferences globalVariable=context.getSharedPreferences("LanteTixContentMemory",Context.MODE_PRIVATE);
	Editor editor=globalVariable.edit();
	editor.putString("accessStatus",value);
	editor.commit();
}
	public static final String getAccessStatus(Context context){
		SharedPreferences globalVariable=context.getSharedPreferences("LanteTixContentMemory",Context.MODE_PRIVATE);
		return globalVariable.getString("accessStatus","lantetix");
	}

	/**
	 * setProgramID, setProgramType, setProgramIcon, setProgramTitle and setProgramResponse each
	 * write one key with its own commit, so a run of them is not saved atomically.
	 */
	public static final void setProgramID(String value,Context context){
		SharedPreferences globalVariable=context.getSharedPreferences("LanteTixContentMemory",Context.MODE_PRIVATE);
		Editor editor=globalVariable.edit();
		editor.putString("programID",value);
		editor.commit();
	}
	public static final String getProgramID(Context context){
		SharedPreferences globalVariable=context.getSharedPreferences("LanteTixContentMemory",Context.MODE_PRIVATE);
		return globalVariable.getString("programID","");
	}
	public static final void setProgramType(String value,Context context){
		SharedPreferences globalVariable=context.getSharedPreferences("LanteTixContentMemory",Context.MODE_PRIVATE);
		Editor editor=globalVariable.edit();
		editor.putString("programType",value);
		editor.commit();
	}
	public static final String getProgramType(Context context){
		SharedPreferences globalVariable=context.getSharedPreferences("LanteTixContentMemory",Context.MODE_PRIVATE);
		return globalVariable.getString("programType","");
	}
	public static final void setProgramIcon(String value,Context context){
		SharedPreferences globalVariable=context.getSharedPreferences("LanteTixContentMemory",Context.MODE_PRIVATE);
		Editor editor=globalVariable.edit();
		editor.putString("ProgramIcon",value);
		editor.commit();
	}

	public static final String getProgramIcon(Context context){
		SharedPreferences globalVariable=context.getSharedPreferences("LanteTixContentMemory",Context.MODE_PRIVATE);
		return globalVariable.getString("ProgramIcon","");
	}
	public static final void setProgramTitle(String value,Context context){
		SharedPreferences globalVariable=context.getSharedPreferences("LanteTixContentMemory",Context.MODE_PRIVATE);
		Editor editor=globalVariable.edit();
		editor.putString("ProgramTitle",value);
		editor.commit();
	}
	public static final String getProgramTitle(Context context){
		SharedPreferences globalVariable=context.getSharedPreferences("LanteTixContentMemory",Context.MODE_PRIVATE);
		return globalVariable.getString("ProgramTitle","");
	}

	/**
	 * Stores the response text as given; getProgramResponse hands it back unparsed.
	 */
	public static final void setProgramResponse(String value,Context context){
		SharedPreferences globalVariable=context.getSharedPreferences("LanteTixContentMemory",Context.MODE_PRIVATE);
		Editor editor=globalVariable.edit();
		editor.putString("ProgramResponse",value);
		editor.commit();
	}


public static final String getProgramResponse(Context context){
	SharedPreferences globalVariable=context.getSharedPreferences("LanteTixContentMemory",Context.MODE_PRIVATE);
	return globalVariable.getString("ProgramResponse","");
}

public static final void setSkipMessage(String value,Context context){
	SharedPreferences globalVariable=context.getSharedPreferences("LanteTixContentMemory",Context.MODE_PRIVATE);
	Editor editor=globalVariable.edit();
	editor.putString("skipMessage",value);
	editor.commit();
}
public static final String getSkipMessage(Context context){
	SharedPreferences globalVariable=context.getSharedPreferences("LanteTixContentMemory",Context.MODE_PRIVATE);
	return globalVariable.getString("skipMessage","no");
}

/**
 * Writes empty strings over six trip location keys instead of removing them, so later reads see ""
 * rather than a getter's default. The keys are split across two editors committed one after the
 * other, so the two halves are saved in separate commits.
 */
public static final void clearPreferance(String flag,Context context){
	SharedPreferences globalVariable=context.getSharedPreferences("",Context.MODE_PRIVATE);
	SharedPreferences globalVariable2=context.getSharedPreferences("",Context.MODE_PRIVATE);
	Editor editor=globalVariable.edit();
	Editor editor2=globalVariable2.edit();

	editor.putString("latLongFrom", "");
	editor2.putString("latLongTo","");
	editor.putString("fromTitle", "");
	editor2.putString("toTitle", "");
	editor.putString("locationLatLngFromServer","");
	editor2.putString("locationLatLngToServer","");

	editor.commit();
	editor2.commit();
}


/**
 * Stores the login response and its userInfo, walletInfo, driverInfo and carInfo parts. The editor
 * commits only after every part has been read. A missing part leaves the previous profile,
 * currency and measurement in place, sets no "flag", and the exception is logged and passed on.
 */
public static final void SetProfileInfo(JSONObject profileInfo,Context context) throws JSONException {

	try {
		SharedPreferences globalVariable=context.getSharedPreferences("LanteTixContentMemory", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = globalVariable.edit();
		// The full response is staged first. Like every put on this editor, it stays pending until
		// the commit at the end.
		editor.putString(LOGGED_IN_RESPONSE, profileInfo.toString());

		
		// getJSONObject needs userInfo to be a nested object; a string or missing value throws
		// here, before anything is committed.
		JSONObject userprofileInfo=profileInfo.getJSONObject("userInfo");		
		
			editor.putString(USER_PROFILE_INFO, userprofileInfo.toString());
			// Currency and measurement go through their own setters, which commit at once, so
			// they run only after every part below has been read.
		
			JSONObject walletInfo=profileInfo.getJSONObject("walletInfo");
		
			editor.putString(WALLET_INFO, walletInfo.toString());
		
			JSONObject driverInfo=profileInfo.getJSONObject("driverInfo");
		
			editor.putString(DRIVER_INFO, driverInfo.toString());
		
			JSONObject carInfo=profileInfo.getJSONObject("carInfo");
			editor.putString(CAR_INFO, carInfo.toString());
			
			// SetCurrencyInfo commits on its own. If measurement_unit is then missing, the new
			// currency stays saved while this editor's profile writes are dropped.
			SetCurrencyInfo(userprofileInfo.getString("currency").toString(),context);
			SetMeasurementInfo(userprofileInfo.getString("measurement_unit").toString(),context);
			// flag is set to "true" only when the save is complete; RemoveProfileInfo does not
			// reset it.
			editor.putString("flag", "true");
			editor.commit();
		} catch (Exception e) {
			Log.e("SetProfileInfo", e.toString());
			// Rethrowing e fits the throws JSONException clause because Java's precise rethrow
			// sees only JSONException and unchecked exceptions from the try body.
			throw e;
		}
}

	/**
	 * Saves price_values and its two arrays in one commit or not at all. A missing price_values,
	 * price_metric or price_imperial throws before the commit, and the empty catch drops the
	 * exception, leaving older price data in place. For example, price_values holding only
	 * price_metric commits nothing.
	 */
	public static final void SetPriceRate(JSONObject profileInfo,Context context) {

		try {
			SharedPreferences globalVariable=context.getSharedPreferences("LanteTixContentMemory", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = globalVariable.edit();

			JSONObject price_values=profileInfo.getJSONObject("price_values");	
								
				editor.putString(DRIVER_PRICE_INFO, price_values.toString());

			JSONArray pricesInMetric=	price_values.getJSONArray("price_metric");
				editor.putString(PRICE_METRIC, pricesInMetric.toString());
			JSONArray pricesInImperial=	price_values.getJSONArray("price_imperial");
				editor.putString(PRICE_IMPERIAL, pricesInImperial.toString());
			
				editor.commit();
			} catch (Exception e) {}
	}
	
	
/**
 * On Android a putString with null removes the key. Afterwards the profile readers get their ""
 * default and isUserLogin returns false. Currency, measurement, country, flag, prices and commuter
 * keys stay in place.
 */
public static final void RemoveProfileInfo(Context context) {

	try {
		SharedPreferences globalVariable=context.getSharedPreferences("LanteTixContentMemory", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = globalVariable.edit();
		editor.putString(LOGGED_IN_RESPONSE, null);
		editor.putString(USER_PROFILE_INFO, null);
		editor.putString(WALLET_INFO, null);
		editor.putString(DRIVER_INFO, null);
		editor.putString(CAR_INFO, null);
			editor.commit();
			editor.commit();
		} catch (Exception e) {}
}

/**
 * Saves a login response and reports the outcome. It returns 1 when status is exactly "success"
 * and every part was read. It returns 2 when status differs or any read throws; the stack trace is
 * printed and nothing staged on this editor is committed.
 */
public static final int SetNewValueToSharedPreferences(Context context,JSONObject response){
	
	SharedPreferences globalVariable=context.getSharedPreferences("LanteTixContentMemory", Context.MODE_PRIVATE);

	try{
		String status=response.getString("status");
		if(status.equals("success")){
			SharedPreferences.Editor editor = globalVariable.edit();
			editor.putString(LOGGED_IN_RESPONSE, response.toString());

			JSONObject userprofileInfo=response.getJSONObject("userInfo");

				editor.putString(USER_PROFILE_INFO, userprofileInfo.toString());
				// Unlike SetProfileInfo, currency and measurement commit here before walletInfo,
				// driverInfo and carInfo are read. A response missing one of those still updates
				// currency and measurement while the method returns 2.
				SetCurrencyInfo(userprofileInfo.getString("currency").toString(),context);
				SetMeasurementInfo(userprofileInfo.getString("measurement_unit").toString(),context);

				JSONObject walletInfo=response.getJSONObject("walletInfo");
			
				editor.putString(WALLET_INFO, walletInfo.toString());
	
				JSONObject driverInfo=response.getJSONObject("driverInfo");
			
				editor.putString(DRIVER_INFO, driverInfo.toString());
			
				JSONObject carInfo=response.getJSONObject("carInfo");
				editor.putString(CAR_INFO, carInfo.toString());
			// flag goes into the same commit as the profile parts, so it is saved only together
			// with them.
			editor.putString("flag", "true");
			editor.commit();
			return 1;
		}
		else
			return 2;
	} catch (Exception e) {
		e.printStackTrace();
		return 2;
	}
	
}

	/**
	 * Saves fifteen trip values under COMMUTER_ keys in one commit, so readers see either the old
	 * trip or the new one in full. The four Log.e calls run before the try and print trip details
	 * at error level.
	 */
	public static final void setCurrentCommuterTripInfo(Context context,
														String latLngToString,
														String latLngFromString,
														String trip_id,
														String group_id,
														String route,
														String time,
														String distance,
														String distance_meter,
														String start_location,
														String end_location,
														String transit_summary,
														String transport_type,
														String transit_data,
														String transit_id,
														String transit_name
	){
		Log.e("latLngToString: ",latLngToString);
		Log.e("transport_type: ",transport_type);
		Log.e("end_location: ",end_location);
		Log.e("trip_id: ",trip_id);
		try {
			SharedPreferences globalVariable=context.getSharedPreferences("LanteTixContentMemory", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = globalVariable.edit();
			editor.putString("COMMUTER_latLngToString", latLngToString);
			editor.putString("COMMUTER_latLngFromString", latLngFromString);
			editor.putString("COMMUTER_trip_id", trip_id);
			editor.putString("COMMUTER_group_id", group_id);
			editor.putString("COMMUTER_route", route);
			editor.putString("COMMUTER_time", time);
			editor.putString("COMMUTER_distance", distance);
			editor.putString("COMMUTER_distance_meter", distance_meter);
			editor.putString("COMMUTER_start_location", start_location);
			editor.putString("COMMUTER_end_location", end_location);
			editor.putString("COMMUTER_transit_summary", transit_summary);
			editor.putString("COMMUTER_transport_type", transport_type);
			editor.putString("COMMUTER_transit_data", transit_data);
			editor.putString("COMMUTER_transit_id", transit_id);
			editor.putString("COMMUTER_transit_name", transit_name);

			editor.commit();
			editor.commit();
		} catch (Exception e) {}
	}


	/**
	 * Blanks the fifteen trip keys plus COMMUTER_track_data and COMMUTER_Validation_Location in
	 * one commit. COMMUTER_prev_vanpool, the finish-alert keys and COMMUTER_counter_location keep
	 * their values.
	 */
	public static final void removeCurrentCommuterTripInfo(Context context){
		try {
			SharedPreferences globalVariable=context.getSharedPreferences("LanteTixContentMemory", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = globalVariable.edit();
			editor.putString("COMMUTER_latLngToString", "");
			editor.putString("COMMUTER_latLngFromString", "");
			editor.putString("COMMUTER_trip_id", "");
			editor.putString("COMMUTER_group_id", "");
			editor.putString("COMMUTER_route", "");
			editor.putString("COMMUTER_time", "");
			editor.putString("COMMUTER_distance", "");
			editor.putString("COMMUTER_distance_meter", "");
			editor.putString("COMMUTER_start_location", "");
			editor.putString("COMMUTER_end_location","");
			editor.putString("COMMUTER_transit_summary", "");
			editor.putString("COMMUTER_transport_type", "");
			editor.putString("COMMUTER_transit_data", "");
			editor.putString("COMMUTER_track_data", "");
			editor.putString("COMMUTER_transit_id", "");
			editor.putString("COMMUTER_transit_name", "");
			editor.putString("COMMUTER_Validation_Location","");
			editor.commit();
			editor.commit();
		} catch (Exception e) {}
	}

	/**
	 * These COMMUTER_ getters return "" both when a value was never stored and after
	 * removeCurrentCommuterTripInfo, so callers cannot tell the two apart.
	 */
	public static final String getCommuterTripId(Context context){
		SharedPreferences globalVariable=context.getSharedPreferences("LanteTixContentMemory", Context.MODE_PRIVATE);
		return globalVariable.getString("COMMUTER_trip_id","");
	}
	public static final String getCommuterLatLngToString(Context context){
		SharedPreferences globalVariable=context.getSharedPreferences("LanteTixContentMemory", Context.MODE_PRIVATE);
		return globalVariable.getString("COMMUTER_latLngToString","");
	}

	public static final String getCommuterLatLngFromString(Context context){
		SharedPreferences globalVariable=context.getSharedPreferences("LanteTixContentMemory", Context.MODE_PRIVATE);
		return globalVariable.getString("COMMUTER_latLngFromString","");
	}

	public static final String getCommuterGroupID(Context context){
		SharedPreferences globalVariable=context.getSharedPreferences("LanteTixContentMemory", Context.MODE_PRIVATE);
		return globalVariable.getString("COMMUTER_group_id","");
	}

	public static final String getCommuterRoute(Context context){
		SharedPreferences globalVariable=context.getSharedPreferences("LanteTixContentMemory", Context.MODE_PRIVATE);
		return globalVariable.getString("COMMUTER_route","");
	}

	public static final String getCommuterTime(Context context){
		SharedPreferences globalVariable=context.getSharedPreferences("LanteTixContentMemory", Context.MODE_PRIVATE);
		return globalVariable.getString("COMMUTER_time","");
	}

	public static final String getCommuterDistance(Context context){
		SharedPreferences globalVariable=context.getSharedPreferences("LanteTixContentMemory", Context.MODE_PRIVATE);
		return globalVariable.getString("COMMUTER_distance","");
	}

	public static final String getCommuterDistanceMeter(Context context){
		SharedPreferences globalVariable=context.getSharedPreferences("LanteTixContentMemory", Context.MODE_PRIVATE);
		return globalVariable.getString("COMMUTER_distance_meter","");
	}

	public static final String getCommuterStartLocation(Context context){
		SharedPreferences globalVariable=context.getSharedPreferences("LanteTixContentMemory", Context.MODE_PRIVATE);
		return globalVariable.getString("COMMUTER_start_location","");
	}

	public static final String getCommuterEndLocation(Context context){
		SharedPreferences globalVariable=context.getSharedPreferences("LanteTixContentMemory", Context.MODE_PRIVATE);
		return globalVariable.getString("COMMUTER_end_location","");
	}

	public static final String getCommuterTransitSummary(Context context){
		SharedPreferences globalVariable=context.getSharedPreferences("LanteTixContentMemory", Context.MODE_PRIVATE);
		return globalVariable.getString("COMMUTER_transit_summary","");
	}

	public static final String getCommuterTransportType(Context context){
		SharedPreferences globalVariable=context.getSharedPreferences("LanteTixContentMemory", Context.MODE_PRIVATE);
		return globalVariable.getString("COMMUTER_transport_type","");
	}

	public static final String getCommuterTransitData(Context context){
		SharedPreferences globalVariable=context.getSharedPreferences("LanteTixContentMemory", Context.MODE_PRIVATE);
		return globalVariable.getString("COMMUTER_transit_data","");
	}

	public static final String getCommuterTransitID(Context context){
		SharedPreferences globalVariable=context.getSharedPreferences("LanteTixContentMemory", Context.MODE_PRIVATE);
		return globalVariable.getString("COMMUTER_transit_id","");
	}

	public static final String getCommuterTransitName(Context context){
		SharedPreferences globalVariable=context.getSharedPreferences("LanteTixContentMemory", Context.MODE_PRIVATE);
		return globalVariable.getString("COMMUTER_transit_name","");
	}

	/**
	 * Set separately from setCurrentCommuterTripInfo, which does not write this key, but cleared
	 * with the trip by removeCurrentCommuterTripInfo.
	 */
	public static final void setTrackData(Context context,String data){
		SharedPreferences globalVariable=context.getSharedPreferences("LanteTixContentMemory", Context.MODE_PRIVATE);
		Editor editor=globalVariable.edit();
		editor.putString("COMMUTER_track_data",data);
		editor.commit();
	}
	public static final String getTrackData(Context context){
		SharedPreferences globalVariable=context.getSharedPreferences("LanteTixContentMemory", Context.MODE_PRIVATE);
		return globalVariable.getString("COMMUTER_track_data","");
	}

	/**
	 * Kept across trips: removeCurrentCommuterTripInfo does not clear this key.
	 */
	public static final void setPreviousVanpoolID(Context context,String ID){
		SharedPreferences globalVariable=context.getSharedPreferences("LanteTixContentMemory", Context.MODE_PRIVATE);
		Editor editor=globalVariable.edit();
		editor.putString("COMMUTER_prev_vanpool",ID);
		editor.commit();
	}
	public static final String getPreviousVanpoolID(Context context){
		SharedPreferences globalVariable=context.getSharedPreferences("LanteTixContentMemory", Context.MODE_PRIVATE);
		return globalVariable.getString("COMMUTER_prev_vanpool","");
	}


	/**
	 * Set on its own, yet cleared with the trip by removeCurrentCommuterTripInfo.
	 */
	public static final void setValidFinishLatLngToString(Context context,String validFinish){
		SharedPreferences globalVariable=context.getSharedPreferences("LanteTixContentMemory", Context.MODE_PRIVATE);
		Editor editor=globalVariable.edit();
		editor.putString("COMMUTER_Validation_Location",validFinish);
		editor.commit();
	}
	public static final String getValidFinishLatLngToString(Context context){
		SharedPreferences globalVariable=context.getSharedPreferences("LanteTixContentMemory", Context.MODE_PRIVATE);
		return globalVariable.getString("COMMUTER_Validation_Location","");
	}
	/**
	 * Trip id and location are written in one commit and cleared together by
	 * removeCommuterAlertTripID; removeCurrentCommuterTripInfo leaves them in place.
	 */
	public static final void setCommuterAlertTripID(Context context,String ID,String location){
		SharedPreferences globalVariable=context.getSharedPreferences("LanteTixContentMemory", Context.MODE_PRIVATE);
		Editor editor=globalVariable.edit();
		editor.putString("COMMUTER_finish_alert_trip",ID);
		editor.putString("COMMUTER_finish_alert_location",location);
		editor.commit();
	}

	public static final String getCommuterAlertTripID(Context context){
		SharedPreferences globalVariable=context.getSharedPreferences("LanteTixContentMemory", Context.MODE_PRIVATE);
		return globalVariable.getString("COMMUTER_finish_alert_trip","");
	}

	public static final String getCommuterAlertTripLoc(Context context){
		SharedPreferences globalVariable=context.getSharedPreferences("LanteTixContentMemory", Context.MODE_PRIVATE);
		return globalVariable.getString("COMMUTER_finish_alert_location","");
	}
	public static final void removeCommuterAlertTripID(Context context){
		SharedPreferences globalVariable=context.getSharedPreferences("LanteTixContentMemory", Context.MODE_PRIVATE);
		Editor editor=globalVariable.edit();
		editor.putString("COMMUTER_finish_alert_trip","");
		editor.putString("COMMUTER_finish_alert_location","");
		editor.commit();
	}
	/**
	 * Survives removeCurrentCommuterTripInfo; only removeCommuteCounterLoc blanks this key.
	 */
	public static final void setCommuteCounterLoc(Context context,String loc){
		SharedPreferences globalVariable=context.getSharedPreferences("LanteTixContentMemory", Context.MODE_PRIVATE);
		Editor editor=globalVariable.edit();
		editor.putString("COMMUTER_counter_location",loc);
		editor.commit();
	}
	public static final String getCommuteCounterLoc(Context context){
		SharedPreferences globalVariable=context.getSharedPreferences("LanteTixContentMemory", Context.MODE_PRIVATE);
		return globalVariable.getString("COMMUTER_counter_location","");
	}
	public static final void removeCommuteCounterLoc(Context context){
		SharedPreferences globalVariable=context.getSharedPreferences("LanteTixContentMemory", Context.MODE_PRIVATE);
		Editor editor=globalVariable.edit();
		editor.putString("COMMUTER_counter_location","");
		editor.commit();
	}

	/**
	 * Same profile lookup as GetUserId, on company_id; a numeric id comes back as its decimal
	 * text.
	 */
	public static final String GetCompanyId(Context context){
		final SharedPreferences globalVariable=context.getSharedPreferences("LanteTixContentMemory", Context.MODE_PRIVATE);
		String loginedInfo=globalVariable.getString(USER_PROFILE_INFO, "");

		JSONObject jsonObjectUserInfo;
		try {
			jsonObjectUserInfo = new JSONObject(loginedInfo);
			String id=jsonObjectUserInfo.getString("company_id");
			return id;
		} catch (JSONException e) {
			return "";
		}


	}

	/**
	 * Reads company_name from the profile; "" when the profile or the key is missing.
	 */
	public static final String GetCompanyName(Context context){
		final SharedPreferences globalVariable=context.getSharedPreferences("LanteTixContentMemory", Context.MODE_PRIVATE);
		String loginedInfo=globalVariable.getString(USER_PROFILE_INFO, "");

		JSONObject jsonObjectUserInfo;
		try {
			jsonObjectUserInfo = new JSONObject(loginedInfo);
			String id=jsonObjectUserInfo.getString("company_name");
			return id;
		} catch (JSONException e) {
			return "";
		}
	}
}
