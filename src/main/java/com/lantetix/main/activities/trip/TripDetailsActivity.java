/*
 * Shows the details of one trip for the current user, as either its rider or its driver. onCreate
 * binds the views and reads the ride id, trip id and role type from the intent extras. Each
 * onResume posts those ids with the stored user id and access token through NetworkHelper, which
 * answers through onResponseLoaded or onErrorLoaded. The shared progress dialog is opened before
 * each request and dismissed in both callbacks. The role type decides which response keys fill the
 * name, price, fee, photo and contribution views.
 */
package com.lantetix.main.activities.trip;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantetix.main.R;
import com.lantetix.main.activities.instabug.InstabugActivity;
import com.lantetix.main.interfaces.ServerResponse;
import com.lantetix.main.network.NetworkHelper;
import com.lantetix.main.rfhelper.LanteTixConstants;
import com.lantetix.main.rfhelper.imageloader.ImageLoaderHelper;
import com.lantetix.main.rfhelper.validator.ProfileCompletenessChecker;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TripDetailsActivity extends InstabugActivity implements ServerResponse {
	/**
	 * Image loader reused for the profile photo and the static map image.
	 */
	ImageLoaderHelper imageload;
	TextView  rider_paid, price, pick_up_point, name, from, to,
			date, drop, lanteTixFee, ridelagPrice, contriibution;
	ImageView proPic, mapImg,identyImage ;
	/**
	 * Set once from the intent extras; a type equal to "rider" picks the rider branch of the
	 * response handling, and any other value picks the driver branch.
	 */
	String trip, ride, type;
	/**
	 * Progress dialog for the request in flight; null until the first call.
	 */
	private ProgressDialog pd;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_trip_details_layout);
		imageload = new ImageLoaderHelper();
		name = (TextView) findViewById(R.id.name);
		date = (TextView) findViewById(R.id.date);
		rider_paid = (TextView) findViewById(R.id.RiderPaid);
		price = (TextView) findViewById(R.id.price);
		 pick_up_point = (TextView) findViewById(R.id.pick_up_point);
		from = (TextView) findViewById(R.id.from);
		 to = (TextView) findViewById(R.id.to);
		drop = (TextView) findViewById(R.id.drop);
		lanteTixFee = (TextView) findViewById(R.id.ride_flag_fee);
		 ridelagPrice = (TextView) findViewById(R.id.ride_flag_price);
		 proPic =(ImageView) findViewById(R.id.userProfileImage);
		 mapImg =(ImageView) findViewById(R.id.mapImage);
		identyImage=(ImageView) findViewById(R.id.identifyImg);
		contriibution=(TextView) findViewById(R.id.contribution);
		// The extras must carry "ride_id", "trip_id" and "type", since callServerApi and
		// onResponseLoaded use them.
		Bundle bundle = getIntent().getExtras();
		ride = bundle.getString("ride_id");
		trip = bundle.getString("trip_id");
		type = bundle.getString("type");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Trip details are fetched on every resume, so they reload when the screen comes back into
		// view. Each call closes the previous progress dialog and opens a new one.
		callServerApi();
	}
	// Call the server API
	public void callServerApi() {
		// Dismissing first keeps repeated resumes from stacking progress dialogs.
		if (pd != null) {
			pd.dismiss();
		}
		pd =  ProgressDialog.show(this,
				getString(R.string.progress_please_wait),
				getString(R.string.progress_loading));
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", ProfileCompletenessChecker.GetUserId(this));
		params.put("access_token", ProfileCompletenessChecker.GetAccessToken(this));
		params.put("ride_id", ride);
		params.put("trip_id", trip);
		// call server
		NetworkHelper net = new NetworkHelper(this, getBaseContext());
		net.getDataFromServer(this,
				"https://203.0.113.10/v7/trip-details",
				LanteTixConstants.POST, params, "");

	}

	@Override
	public void onResponseLoaded(String tag, String response) {
		String errorMessage = getString(R.string.error_network_server_message);
		if (pd != null) {
			pd.dismiss();
		}
		// Any missing key makes getString throw JSONException, which ends the update at that
		// point; views already set keep their new text, the rest keep their old text, and an
		// error alert shows.
		try {
			JSONObject jsonParams = new JSONObject(response);
			String status = jsonParams.getString("status");
			// "success" is matched in any letter case, while the "error" check below must match
			// exactly. Data keys are read from the top-level object, not from a nested "data"
			// object.
			if (status.toLowerCase().contentEquals("success")) {
				JSONObject data = new JSONObject(response);
				if(type.equals("rider")) {
					name.setText(data.getString("driver_name"));
					rider_paid.setText(getResources().getString(R.string.rider_paid));
					// The amount string is parsed and shown with two decimals, so rider_paid
					// "12.5" is shown after the currency as "  $12.50".
					price.setText( " " + data
							.getString("rider_currency") + "  $" +String.format("%.2f",Double.parseDouble(data.getString("rider_paid"))));
					lanteTixFee.setText(" ");
					ridelagPrice.setText(" ");
					// Riders see no platform fee, so both fee views are cleared and hidden.
					ridelagPrice.setVisibility(View.GONE);
					lanteTixFee.setVisibility(View.GONE);;
					lanteTixFee.setVisibility(View.GONE);
					ridelagPrice.setVisibility(View.GONE);
					imageload.LoadImage(this, data.getString("driver_photo"), proPic);
					identyImage.setBackgroundResource(R.drawable.ic_rider_icon);
					// The contribution line is shown only when the response has a rider group
					// contribution; otherwise its view is hidden.
					if(!data.has("rider_group_contribution")){
            			contriibution.setVisibility(View.GONE);
            		}
            		else {
            			contriibution.setText(getResources().getString(R.string.rider_contribution) + "  $  " + String.format("%.2f",Double
        						.parseDouble(data.getString("rider_group_contribution"))) + "  " +
        						getResources().getString(R.string.in_circle) + "  "+data.getString("rider_group_name") );

					}


				}
				else{
					// Driver branch: shows the rider's name and photo, the amount received and the
					// platform fee.
					identyImage.setBackgroundResource(R.drawable.ic_driver_icon);
					name.setText(data.getString("rider_name"));
					rider_paid.setText( getResources().getText(R.string.driver_received));
					if(!data.has("driver_group_contribution")){
            			contriibution.setVisibility(View.GONE);
            		}
            		else {
            			contriibution.setText(getResources().getString(R.string.rider_contribution) + "  $  " + String.format("%.2f",Double
        						.parseDouble(data.getString("driver_group_contribution")))+
        						getResources().getString(R.string.in_circle)+data.getString("driver_group_name") );

					}
					lanteTixFee.setText(getResources().getText(R.string.ride_flag_fee));
					// The fee amount uses the rider currency, while the received price below uses
					// the driver currency.
					ridelagPrice.setText( " " + data
							.getString("rider_currency") + "  $" +
							String.format("%.2f",Double.parseDouble(data.getString("rf_fee"))));
					price.setText(" " +data
							.getString("driver_currency")+"  $"+ String.format("%.2f",Double.parseDouble(data.getString("driver_received"))));
					imageload.LoadImage(this, data.getString("rider_photo"), proPic);
				}
				// Date, route and map are shared by both roles. The "to" value goes into the drop
				// view, and the from/to view labelled "to" is not set here.
				date.setText(data.getString("date"));
                from.setText(data.getString("from"));
                drop.setText(data.getString("to"));
                imageload.LoadImage(this, data.getString("static_map").toString(),
                		mapImg);
                Log.e("static_map: ", data.getString("static_map"));
			 }
			// An error response carries its message in a nested "data" object, which is shown to
			// the user.
			if (status.contentEquals("error")) {
				// Handle unsuccessful case
				JSONObject jsonObject = new JSONObject(response);
				JSONObject dataObject = jsonObject.getJSONObject("data");
				String message = dataObject.getString("message");
				showAlert(getString(R.string.error), message);

			}
		}  catch (JSONException e) {
			showAlert(getString(R.string.error), errorMessage);
		}
	}

	@Override
	public void onErrorLoaded(String error, String tag) {
		if (pd != null) {
			pd.dismiss();
		}
		Log.e("Error", error);
		// The checks match substrings of the error text in order, so a NoConnectionError is told
		// apart by its cause before the auth and generic cases.
		if (error.contains("com.android.volley.NoConnectionError")
				&& error.contains("Network is unreachable")) {
			showAlert(
					getResources().getString(R.string.error_network_internet_title),
					getResources()
							.getString(R.string.error_network_internet_message));
		} else if (error.contains("com.android.volley.NoConnectionError")
				&& error.contains("Connection refused")) {
			showAlert(
					getResources().getString(R.string.error_remote_server_title),
					getResources().getString(R.string.error_remote_server_message));
		} else if (error.contains("com.android.volley.AuthFailureError")) {
			showAlert(getResources().getString(R.string.Unauthorized),
					getResources().getString(R.string.Unauthorized_message));
		} else {
			showAlert(
					getResources().getString(R.string.error_network_server_title),
					getResources().getString(R.string.error_network_server_message));
		}
	}

	/**
	 * Closes the screen; the View argument fits the signature of a click handler.
	 */
	public void OnBackButtonClick(View view) {
		finish();
	}

	/**
	 * Shows a dialog with one OK button that only dismisses it.
	 */
	private void showAlert(String title, String message) {

		AlertDialog.Builder alert = new AlertDialog.Builder(this);

		alert.setTitle(title);

		alert.setMessage(message);

		// Alert dialog button
		alert.setPositiveButton(getString(R.string.ok),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				});
		// Alert
		alert.show();
	}

	/**
	 * Reads "status" from an already parsed object. On success, any type other than "driver" gets
	 * the "Driver received" label and blank fee texts. Other statuses show the top-level
	 * "message". Any exception is only printed.
	 */
	private void parseJSON(JSONObject response) {
		try {
			String status = response.getString("status");

			if (status.toLowerCase().equals("success")) {


				if (!type.equals("driver")) {
					rider_paid.setText("Driver received");
					lanteTixFee.setText(" ");
					ridelagPrice.setText(" ");
				}

			} else {
				String message = response.getString("message");
				showAlert(getString(R.string.error), message);
			}

		} catch (Exception e) {

			e.printStackTrace();
		}
	}
}
