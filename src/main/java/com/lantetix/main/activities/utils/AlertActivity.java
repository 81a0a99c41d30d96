/*
 * Shows a one-off alert for an incoming notification and picks the dialog from the intent's
 * "sector" extra. It plays the default notification sound for every sector except
 * "commuter-report". onCreate reads the location once into two string fields and then routes to
 * one of several dialog builders. Their buttons close the activity, open another screen with ids
 * copied from the intent extras, or post to the server through NetworkHelper. Replies come back to
 * onResponseLoaded or onErrorLoaded, keyed by request name, and may open further dialogs. The
 * ringtone, trip and driver ids, and cc_trip_id are fields shared between the dialog step and
 * those reply handlers.
 */
package com.lantetix.main.activities.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantetix.main.R;
import com.lantetix.main.activities.commuter.CommuterFinishedActivity;
import com.lantetix.main.activities.rating.RatingActivity;
import com.lantetix.main.activities.ride.UpcomingRideDetailsActivity;
import com.lantetix.main.activities.searchlist.later.SearchDriversActivityLater;
import com.lantetix.main.activities.trip.UpcomingTripDetailsActivity;
import com.lantetix.main.activities.trip.UpcomingTripFlagListActivity;
import com.lantetix.main.interfaces.ServerResponse;
import com.lantetix.main.network.NetworkHelper;
import com.lantetix.main.rfhelper.LanteTixConstants;
import com.lantetix.main.rfhelper.gps.GPSTracker;
import com.lantetix.main.rfhelper.validator.FieldValidator;
import com.lantetix.main.rfhelper.validator.ProfileCompletenessChecker;
import com.lantetix.main.vanpool.activity.VanpoolRiderHomeActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ServerResponse so that each NetworkHelper request started here reports its reply or
 * error back to this activity.
 */
public class AlertActivity extends Activity implements View.OnClickListener,
		ServerResponse {
	LinearLayout btnBar;
	Button ok_btn, yes_btn, no_btn, cancel_btn, flag_list_btn;
	LinearLayout flagBtnBarLayout;

	/**
	 * Longitude first: a fix at latitude 12.5 and longitude 77.25 gives "77.25,12.5". Both
	 * location strings stay empty when getCurrentLocation finds no GPS fix.
	 */
	String currentLngLatString = "";
	/**
	 * Latitude first, "12.5,77.25" for the same fix; only the rider validation request sends this
	 * order.
	 */
	String currentLatLngString = "";
	/**
	 * Filled from intent extras before or during a dialog and read later by sendServerAck and the
	 * redirect handlers; only provider starts as an empty string, the others start null.
	 */
	String trip_id, driver_id, ride_id, provider = "";
	String getMessage = "";
	TextView message;
	private ProgressDialog pd;
	/**
	 * Stays null when the sector is "commuter-report" or sound setup threw, which is why every
	 * stop call checks it first.
	 */
	Ringtone ringtone;
	/**
	 * Set by sendCCDataToValidate and read by showCCSuccessAlet after the stored trip info has
	 * been cleared.
	 */
	String cc_trip_id = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
		// The intent must carry a non-null "sector" extra; without it this line throws before any
		// dialog is built.
		String sector = getIntent().getExtras().getString("sector").toString();

		
		if(!sector.contentEquals("commuter-report"))
		{
			// Any failure to get or play the sound is logged and ignored, so the alert still
			// appears and ringtone may remain null.
			try {
				Uri notification = RingtoneManager
						.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
				ringtone = RingtoneManager.getRingtone(getApplicationContext(),
						notification);
				ringtone.play();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
		
		
		

		// Read before any dialog so that requests and redirect bundles built later already have a
		// location string.
		getCurrentLocation();

		// For "rider_validation" the message is not read and stays empty, and that sector matches
		// no branch below, so it ends in the plain success dialog with an empty message.
		if (!sector.contentEquals("rider_validation")) {
			try {
				getMessage = getIntent().getExtras().getString("message")
						.toString();
			} catch (Exception e) {
				// A missing message extra yields an empty dialog body instead of an exception.
				getMessage = "";
			}
		}

		// Sectors are matched exactly and case-sensitively; any unmatched value falls through to
		// the plain success dialog in the last branch.
		if (sector.contentEquals("token")) {
			showAlertAndFinish(getString(R.string.new_notification), getMessage);
		} else if (sector.contentEquals("ack_sound")) {
			showAcknowledgeAlert();
		} else if (sector.contentEquals("flag")) {
			showFlagAlert();
		} else if (sector.contentEquals("upcoming_trip")) {
			// The sector string passed here is used by showAlertAndRedirect as a route key, not as
			// the dialog title.
			showAlertAndRedirect("upcoming_trip", getMessage);
		} else if (sector.contentEquals("upcoming_ride")) {
			showAlertAndRedirect("upcoming_ride", getMessage);
		} else if (sector.contentEquals("search_driver")) {
			showAlertAndRedirect("search_driver", getMessage);
		} else if (sector.contentEquals("review_user")) {
			showAlertAndRedirect("review_user", getMessage);
		} else if (sector.contentEquals("commuter-report")) {
			showReportAlertAndRedirect(getMessage);
		} else if (sector.contentEquals("cc_unfinished")) {
			showCCValidationAlert(getMessage);
		} else if (sector.contentEquals("rider_validation_sound")) {
			showAlertAndValidate(getString(R.string.success), getMessage);
		} else if (sector.contentEquals("refresh_rider")) {
			showVanpoolRide(getString(R.string.success), getMessage);
		} else {
			showAlertAndFinish(getString(R.string.success), getMessage);
		}
	}
	
	/**
	 * Reached only from the Yes button of showAlertAndValidate. Requires the trip_id, driver_id,
	 * location_id, provider_id and type extras, posts them with the stored credentials and the
	 * latitude-first location, and gets its reply in onResponseLoaded under the name
	 * "trackLocation".
	 */
	private void functionForRiderValidation(){
		trip_id = getIntent().getExtras().getString("trip_id").toString();
		Log.e("trip_id : ", trip_id);
		driver_id = getIntent().getExtras().getString("driver_id").toString();
		
		
		String locationId = getIntent().getExtras().getString("location_id").toString();
		String providerId = getIntent().getExtras().getString("provider_id").toString();
		String type = getIntent().getExtras().getString("type").toString();
		
		
		// Credentials come from the stored profile, not from the intent.
		String user_id = ProfileCompletenessChecker.GetUserId(this);
		String access_token = ProfileCompletenessChecker
				.GetAccessToken(this);

		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", user_id);
		params.put("access_token", access_token);
		params.put("current_location", currentLatLngString);
		params.put("trip_id", trip_id);
		params.put("driver_id", driver_id);
		params.put("location_id", locationId);
		params.put("provider_id", providerId);
		params.put("type", type);

		

		NetworkHelper helper = new NetworkHelper(this, getBaseContext());
		helper.getDataFromServer(this, "http://203.0.113.10/v7/verify-rider-location",
				LanteTixConstants.POST, params, "trackLocation");
	
	}
	
	
	/**
	 * Single OK button that opens the vanpool home screen with the vanpool_id extra copied through
	 * unchanged.
	 */
	private void showVanpoolRide(String title, String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setCancelable(false);
		builder.setPositiveButton(getString(R.string.ok),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						
						Intent intent = new Intent(AlertActivity.this,
								VanpoolRiderHomeActivity.class);

						Log.e("vanpool_id", getIntent().getExtras().getString("vanpool_id"));
						
						intent.putExtra("vanpool_id", getIntent().getExtras().getString("vanpool_id"));
						// CLEAR_TOP removes any activities above an existing
						// VanpoolRiderHomeActivity in the task, so that instance receives this
						// intent.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_CLEAR_TOP);
						
						startActivity(intent);
						
						finish();
						
						

					}
				});

		builder.show();

	}
	
	
	
	
	
	
	
	

	/**
	 * Yes starts the rider validation request and leaves the activity open until the reply
	 * arrives; No stops the sound and closes.
	 */
	private void showAlertAndValidate(String title, String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setCancelable(false);
		builder.setPositiveButton(getString(R.string.yes),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						functionForRiderValidation();

					}
				});
		builder.setNegativeButton(getString(R.string.no),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (ringtone != null) {
							ringtone.stop();
						}
						finish();
					}
				});

		builder.show();

	}

	/**
	 * The commuter_trip_id extra is read only when OK is tapped, so it is required only at that
	 * moment.
	 */
	private void showReportAlertAndRedirect(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.challenge_completed_title));
		builder.setMessage(message);
		builder.setCancelable(false);
		builder.setPositiveButton(getString(R.string.ok),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

						String commuter_trip_id = getIntent().getExtras()
								.getString("commuter_trip_id").toString();

						Bundle bundle = new Bundle();
						bundle.putString("commuter_trip_id", commuter_trip_id);
						
						Intent intent = new Intent(AlertActivity.this,
								CommuterFinishedActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.putExtras(bundle);
						// finish() only schedules this activity to close, so starting the next
						// screen right after still works.
						finish();
						startActivity(intent);

					}
				});

		builder.show();

	}

	/**
	 * OK starts validation of the commuter trip stored on the device, not of anything in the
	 * intent.
	 */
	private void showCCValidationAlert(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.challenge_completed_title));
		builder.setMessage(message);
		builder.setCancelable(false);
		builder.setPositiveButton(getString(R.string.ok),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

						sendCCDataToValidate();

					}
				});

		builder.show();
	}

	/**
	 * Builds the unfinished-trip validation request from values stored by
	 * ProfileCompletenessChecker; the reply is handled by the "ccvalidation" branch of
	 * onResponseLoaded.
	 */
	private void sendCCDataToValidate() {

		String commuter_trip_id = ProfileCompletenessChecker
				.getCommuterTripId(this);

		if (FieldValidator.stringNotNull(commuter_trip_id)) {

		    // Kept in a field because showCCSuccessAlet clears the stored trip info before it
		    // opens the finished screen.
		    cc_trip_id = commuter_trip_id;

			String commuter_program_id = ProfileCompletenessChecker
					.getProgramID(this);
			String user_id = ProfileCompletenessChecker.GetUserId(this);
			String access_token = ProfileCompletenessChecker
					.GetAccessToken(this);
			String commuter_group_id = ProfileCompletenessChecker
					.getCommuterGroupID(this);
			String commuter_track_data = ProfileCompletenessChecker
					.getTrackData(this);

			// Only a group id equal to "open" in any case ("OPEN", "Open") gives "open"; anything
			// else, such as "12", is sent as "closed".
			String group_status = "closed";

			if (commuter_group_id.toLowerCase().contentEquals("open"))
				group_status = "open";
			String commuter_trip_distance_meter = ProfileCompletenessChecker
					.getCommuterDistanceMeter(this);

			Map<String, String> params = new HashMap<String, String>();
			params.put("user_id", user_id);
			params.put("access_token", access_token);
			params.put("program_trip_id", commuter_trip_id);
			params.put("group_status", group_status);
			params.put("group_id", commuter_group_id);
			params.put("track_location", commuter_track_data);
			params.put("trip_distance", commuter_trip_distance_meter);
			params.put("program_id", commuter_program_id);

			NetworkHelper helper = new NetworkHelper(this, getBaseContext());
			// The request name "ccvalidation" routes the reply to the first branch of
			// onResponseLoaded.
			helper.getDataFromServer(this, "http://203.0.113.10/v7/verify-unfinished-trip",
					LanteTixConstants.POST, params, "ccvalidation");
		} else {
			// No stored trip id means there is nothing to validate, so the error dialog is shown
			// right away.
			showCCErrorAlet(getString(R.string.cc_app_error));
		}
	}

	/**
	 * Whatever caused the error, OK clears the stored commuter trip info before closing.
	 */
	private void showCCErrorAlet(String message) {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(message);
		builder.setCancelable(false);
		builder.setPositiveButton(getString(R.string.ok),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						ProfileCompletenessChecker
								.removeCurrentCommuterTripInfo(AlertActivity.this);

						dialog.dismiss();
						finish();
					}
				});
		builder.show();
	}

	/**
	 * Clears the stored trip info, then opens the finished screen with the remembered cc_trip_id
	 * and from=validation.
	 */
	private void showCCSuccessAlet(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(message);
		builder.setCancelable(false);
		builder.setPositiveButton(getString(R.string.ok),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						ProfileCompletenessChecker
								.removeCurrentCommuterTripInfo(AlertActivity.this);
						dialog.dismiss();

						Bundle bundle = new Bundle();
						bundle.putString("commuter_trip_id", cc_trip_id);
						bundle.putString("from", "validation");
						Intent intent = new Intent(AlertActivity.this,
								CommuterFinishedActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.putExtras(bundle);
						finish();
						startActivity(intent);

					}
				});
		builder.show();

	}

	/**
	 * Takes one reading at creation time; nothing here updates the strings afterwards.
	 */
	private void getCurrentLocation() {

		GPSTracker gps = new GPSTracker(this);

		// check if GPS enabled
		if (!gps.canGetLocation()) {

			Log.e("GPS", "Failed to get current location");

		} else {

			double latitude = gps.getLatitude();
			double longitude = gps.getLongitude();
			currentLngLatString = String.valueOf(longitude) + ","
					+ String.valueOf(latitude);
			currentLatLngString = String.valueOf(latitude) + ","
					+ String.valueOf(longitude);

		}
	}

	/**
	 * Copies the ids into fields for sendServerAck. showAlert also calls this again after a failed
	 * acknowledgement so the user can retry.
	 */
	private void showAcknowledgeAlert() {
		trip_id = getIntent().getExtras().getString("trip_id").toString();
		driver_id = getIntent().getExtras().getString("driver_id").toString();
		provider = getIntent().getExtras().getString("provider").toString();

		showAlertAndAcknowledge(getString(R.string.success), getMessage);
	}

	/**
	 * The trip and ride ids are read up front because the flag redirect uses the fields, not the
	 * extras.
	 */
	private void showFlagAlert() {
		trip_id = getIntent().getExtras().getString("trip_id").toString();
		ride_id = getIntent().getExtras().getString("ride_id").toString();
		showFlagAlertAndRedirect(getString(R.string.notification_alert_title),
				getMessage);
	}

	/**
	 * The dialog cannot be cancelled, so OK is the only way out; it stops the sound and closes.
	 */
	private void showAlertAndFinish(String title, String message) {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setCancelable(false);
		builder.setPositiveButton(getString(R.string.ok),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (ringtone != null) {
							ringtone.stop();
						}
						finish();
					}
				});
		builder.show();
	}

	/**
	 * Yes posts the acknowledgement and keeps the activity open for the reply; No stops the sound
	 * and closes.
	 */
	private void showAlertAndAcknowledge(String title, String message) {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setCancelable(false);
		builder.setPositiveButton(getString(R.string.yes),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						sendServerAck();

					}
				});
		builder.setNegativeButton(getString(R.string.no),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (ringtone != null) {
							ringtone.stop();
						}
						finish();
					}
				});

		builder.show();

	}

	/**
	 * Proceed opens the flag list for the stored trip and ride ids; Cancel just closes.
	 */
	private void showFlagAlertAndRedirect(String title, String message) {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setCancelable(false);
		builder.setPositiveButton(getString(R.string.proceed),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (ringtone != null) {
							ringtone.stop();
						}
						finish();
						Intent intent = new Intent(AlertActivity.this,
								UpcomingTripFlagListActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("trip_id", trip_id);
						bundle.putString("ride_id", ride_id);
						intent.putExtras(bundle);
						startActivity(intent);

					}

				});
		builder.setNegativeButton(getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (ringtone != null) {
							ringtone.stop();
						}
						finish();

					}

				});

		builder.show();

	}

	/**
	 * The title parameter only picks the destination; the dialog title is always the notification
	 * alert string. Extras for each destination are read when Proceed is tapped, and a key
	 * matching no branch just closes.
	 */
	private void showAlertAndRedirect(String title, String message) {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.notification_alert_title));
		builder.setMessage(message);
		builder.setCancelable(false);
		builder.setPositiveButton(getString(R.string.proceed),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (ringtone != null) {
							ringtone.stop();
						}
						finish();
						if (title.contentEquals("upcoming_trip")) {
							trip_id = getIntent().getExtras()
									.getString("trip_id").toString();
							ride_id = getIntent().getExtras()
									.getString("ride_id").toString();
							Bundle bundle = new Bundle();
							bundle.putString("trip_id", trip_id);
							bundle.putString("ride_id", ride_id);
							Intent intent = new Intent(AlertActivity.this,
									UpcomingTripDetailsActivity.class);
							intent.putExtras(bundle);
							startActivity(intent);
						} else if (title.contentEquals("upcoming_ride")) {
							trip_id = getIntent().getExtras()
									.getString("trip_id").toString();
							ride_id = getIntent().getExtras()
									.getString("ride_id").toString();
							Bundle bundle = new Bundle();
							bundle.putString("trip_id", trip_id);
							bundle.putString("ride_id", ride_id);
							Intent intent = new Intent(AlertActivity.this,
									UpcomingRideDetailsActivity.class);
							intent.putExtras(bundle);
							startActivity(intent);

						} else if (title.contentEquals("search_driver")) {
							ride_id = getIntent().getExtras()
									.getString("ride_id").toString();

							Bundle bundle = new Bundle();
							bundle.putString("group_id", getIntent().getExtras()
									.getString("group_id").toString());
							bundle.putString("ride_id", ride_id);
							bundle.putString("latLngToString", getIntent()
									.getExtras().getString("latLngToString")
									.toString());
							bundle.putString("latLngFromString", getIntent()
									.getExtras().getString("latLngFromString")
									.toString());
							bundle.putString("lngLatFromString", getIntent()
									.getExtras().getString("lngLatFromString")
									.toString());
							bundle.putString("lngLatToString", getIntent()
									.getExtras().getString("lngLatToString")
									.toString());
							// Passes the longitude-first current location read in onCreate.
							bundle.putString("currentLngLatString",
									currentLngLatString);
							Intent intent = new Intent(AlertActivity.this,
									SearchDriversActivityLater.class);
							intent.putExtras(bundle);
							startActivity(intent);
						} else if (title.contentEquals("review_user")) {

							trip_id = getIntent().getExtras()
									.getString("trip_id").toString();
							ride_id = getIntent().getExtras()
									.getString("ride_id").toString();

							Intent nextScr = new Intent(AlertActivity.this,
									RatingActivity.class);
							nextScr.putExtra("trip_id", trip_id);
							nextScr.putExtra("ride_id", ride_id);
							nextScr.putExtra("sector", getIntent().getExtras().getString("review_sector"));

							// setFlags replaces every existing flag, so it must come before
							// addFlags or CLEAR_TOP would be lost.
							nextScr.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
							nextScr.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

							startActivity(nextScr);
						}

					}

				});
		builder.setNegativeButton(getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (ringtone != null) {
							ringtone.stop();
						}
						finish();

					}

				});

		builder.show();

	}

	/**
	 * Shows a blocking progress dialog, posts the acknowledgement with the longitude-first
	 * location, and waits for the reply named "acknowledge".
	 */
	private void sendServerAck() {

		// Kept in a field so both reply handlers can dismiss it.
		pd = ProgressDialog.show(this,
				getString(R.string.progress_please_wait),
				getString(R.string.progress_loading));

		String user_id = ProfileCompletenessChecker.GetUserId(this);
		String access_token = ProfileCompletenessChecker
				.GetAccessToken(this);

		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", user_id);
		params.put("access_token", access_token);
		params.put("trip_id", trip_id);
		params.put("driver_id", driver_id);
		params.put("provider", provider);
		params.put("current_location", currentLngLatString);

		NetworkHelper helper = new NetworkHelper(this, getBaseContext());
		helper.getDataFromServer(this,
				"http://203.0.113.10/v7/generate-parking-token", LanteTixConstants.POST,
				params, "acknowledge");
	}

	@Override
	public void onResponseLoaded(String name, String response) {
		// Runs for every reply; the isShowing check covers requests that never showed a progress
		// dialog.
		if ((pd != null) && pd.isShowing()) {
			pd.dismiss();
		}

		// Names are compared case-insensitively; "acknowledge" and "trackLocation" replies take
		// the else branch.
		if (name.toLowerCase().contentEquals("ccvalidation")) {
			try {
				JSONObject obj = new JSONObject(response);

				String status = obj.getString("status");
				String message = obj.getString("message");

				if (status.toLowerCase().contentEquals("success")) {
					showCCSuccessAlet(message);
				} else {
					showCCErrorAlet(message);
				}
			} catch (JSONException e) {
				if ((pd != null) && pd.isShowing()) {
					pd.dismiss();
				}
				showCCErrorAlet(getString(R.string.cc_app_error));
			}

		} else {
			try {
				JSONObject obj = new JSONObject(response);

				String status = obj.getString("status");
				String message = obj.getString("message");

				// A success status stops the sound and closes without a further dialog.
				if (status.toLowerCase().contentEquals("success")) {
					if (ringtone != null) {
						ringtone.stop();
					}
					finish();
				} else {
					// The server's own message is shown; OK on that dialog may reopen the
					// acknowledgement prompt.
					showAlert(getResources().getString(
							R.string.error_network_server_title), message);

				}
			} catch (JSONException e) {
				if ((pd != null) && pd.isShowing()) {
					pd.dismiss();
				}
				if (ringtone != null) {
					ringtone.stop();
				}
				finish();
			}
		}

	}

	/**
	 * Sorts the error by substrings of its text. The two NoConnectionError cases need their second
	 * phrase to match, and anything unmatched gets the generic server error dialog.
	 */
	@Override
	public void onErrorLoaded(String errorString, String name) {
		if (pd != null && pd.isShowing()) {
			DialogUtil.safeDismiss(pd);
		}

		Log.e("Error", errorString);
		if (errorString.contains("com.android.volley.NoConnectionError")
				&& errorString.contains("Network is unreachable")) {
			showAlert(
					getResources().getString(
							R.string.error_network_internet_title),
					getResources().getString(
							R.string.error_network_internet_message));
		} else if (errorString.contains("com.android.volley.NoConnectionError")
				&& errorString.contains("Connection refused")) {
			showAlert(getResources().getString(
					R.string.error_remote_server_title), getResources()
					.getString(R.string.error_remote_server_message));
		} else if (errorString
				.contains("com.android.volley.AuthFailureError")) {
			showAlert(getResources().getString(R.string.Unauthorized),
					getResources().getString(R.string.Unauthorized_message));
		} else {
			showAlert(
					getResources().getString(
							R.string.error_network_server_title),
					getResources().getString(
							R.string.error_network_server_message));
		}
	}

	/**
	 * OK stops the sound and then either offers the acknowledgement again for the "ack_sound"
	 * sector or closes.
	 */
	private void showAlert(String title, String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setCancelable(false);
		builder.setPositiveButton(getString(R.string.ok),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (ringtone != null) {
							ringtone.stop();
						}
						// Compares against the original intent's sector, so a retry is offered
						// only for acknowledgement alerts.
						if ("ack_sound".contentEquals(getIntent().getExtras().getString("sector"))) {
							showAcknowledgeAlert();
						} else {
							finish();
						}
					}
				});
		builder.show();
	}

	/**
	 * Each of the three handled button ids just closes the activity; other ids do nothing.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ok_btn_id:
			finish();
			break;
		case R.id.yes_btn_id:

			finish();
			break;

		case R.id.no_btn_id:

			finish();
			break;

		}

	}

}
