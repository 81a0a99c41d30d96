/*
 * Lets the user pick one of several driving routes between two points and saves the chosen route
 * for a trip. On its first resume it asks the Google Directions API for alternative routes, parses
 * each one into a RouteItem in m_parts and lists them. Tapping a route computes the trip's end
 * time from that route's duration and posts the route to the trip server. The shared apiSector
 * string tags each request so onResponseLoaded can send the reply to the right branch. When the
 * recurrence extra is "true", the first parsed route is also saved at once as a recurring trip.
 */
package com.lantetix.main.activities.locationlist;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lantetix.main.R;
import com.lantetix.main.activities.instabug.InstabugListActivity;
import com.lantetix.main.activities.tracking.now.TrackRiderActivity;
import com.lantetix.main.adapters.location.RouteItemAdapter;
import com.lantetix.main.interfaces.ServerResponse;
import com.lantetix.main.network.NetworkHelper;
import com.lantetix.main.rfhelper.LanteTixConstants;
import com.lantetix.main.rfhelper.RouteItem;
import com.lantetix.main.rfhelper.validator.FieldValidator;
import com.lantetix.main.rfhelper.validator.ProfileCompletenessChecker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own network callback and list click listener, so every reply and every tap comes
 * back to this one instance.
 */
public class SetRouteActivity extends InstabugListActivity implements
		ServerResponse, AdapterView.OnItemClickListener {

	private ProgressDialog pd;
	/**
	 * Set to a single space when absent so later equals checks never see null; only "true"
	 * triggers the recurring-trip request.
	 */
	String recurrencrFlag;
	private ArrayList<RouteItem> m_parts = new ArrayList<RouteItem>();
	private RouteItemAdapter m_adapter;
	private Runnable viewParts;
	/**
	 * Set on tap and read both when posting the route and when building the tracking intent after
	 * success, so it must not change between the request and its reply.
	 */
	RouteItem clickedRouteItem = new RouteItem();
	private ListView listView;
	/**
	 * Tag passed to NetworkHelper and echoed back to onResponseLoaded; the values used here are
	 * googleApiForRoutes, setRoute, recurrence and recurrent_trip.
	 */
	private String apiSector;
	String latLngToString;
	String latLngFromString;
	Context context;
	/**
	 * Scratch values overwritten for each route while parsing; the RouteItem built in each loop
	 * pass carries its own values.
	 */
	String distanceValue = "", distanceText = "", durationText = "";
	String pointOverviewPolyLine = "";
	String trip_id;
	String group_id;
	String summary = "";
	/**
	 * Epoch milliseconds: starts as the time extra, is replaced by start plus route duration when
	 * a route is tapped, and is sent as trip_end_time.
	 */
	long endTime;
	Date date;
	/**
	 * When "true", a successful save shows a confirmation instead of opening tracking, and
	 * dismissing any alert closes the screen.
	 */
	String laterFlag = " ";
	String laterMsg;
	/**
	 * Guards onResume so the directions request runs only once per instance, not on every return
	 * to the foreground.
	 */
	private boolean routesRequested;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_set_route_layout);
		context = getApplicationContext();
		// Extras are read without a null check, so the launching intent must carry a bundle.
		Bundle bundle = getIntent().getExtras();
		latLngToString = bundle.getString("latLngToString");
		latLngFromString = bundle.getString("latLngFromString");
		trip_id = bundle.getString("trip_id");
		group_id = bundle.getString("group_id");
		listView = (ListView) findViewById(android.R.id.list);
		listView.setOnItemClickListener(this);
		apiSector = "googleApiForRoutes";
		laterFlag = getIntent().getExtras().getString("later");
		recurrencrFlag = getIntent().getExtras().getString("recurrence");
		if (!FieldValidator.stringNotNull(recurrencrFlag)) {
			recurrencrFlag = " ";
		}
		// getLong gives 0 when the time extra is missing.
		endTime = getIntent().getExtras().getLong("time");
		if (!FieldValidator.stringNotNull(laterFlag)) {
			laterFlag = " ";
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!routesRequested) {
			routesRequested = true;
			callServerApi("googleApiForRoutes");
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * Dispatches on the sector name; any other value does nothing.
	 */
	public void callServerApi(String apiSector) {

		if (apiSector.contentEquals("setRoute")) {
			this.apiSector = "setRoute";
			CallServerApiForSetRoute(clickedRouteItem);
		}
		if (apiSector.contentEquals("googleApiForRoutes")) {
			this.apiSector = "googleApiForRoutes";
			CallGoogleApiForRoutes();
		}
	}

	public void CallGoogleApiForRoutes() {
		// The dialog stays up until onResponseLoaded or onErrorLoaded dismisses it.
		pd = ProgressDialog.show(this,
				getString(R.string.progress_please_wait),
				getString(R.string.progress_loading));
		// alternatives=true asks for several routes instead of one; origin and destination are the
		// raw strings passed in by the caller.
		String url = "https://maps.googleapis.com/maps/api/directions/json?origin="
				+ latLngFromString
				+ "&destination="
				+ latLngToString
				+ "&alternatives=true&key=YOUR_GOOGLE_API_KEY";
		Map<String, String> params = new HashMap<String, String>();

		apiSector = "googleApiForRoutes";
		// The params map is empty for this GET; the reply comes back to onResponseLoaded tagged
		// googleApiForRoutes.
		new NetworkHelper(this, getBaseContext()).getDataFromServer(this, url,
				LanteTixConstants.GET, params, apiSector);
	}

	/**
	 * Posts the chosen route's distance, summary and encoded polyline with the user's credentials;
	 * trip_end_time uses endTime as set by onItemClick.
	 */
	public void CallServerApiForSetRoute(RouteItem r) {
		String user_id = ProfileCompletenessChecker.GetUserId(context);
		String access_token = ProfileCompletenessChecker
				.GetAccessToken(context);
		String trip_distance = r.getDistanceValue();
		String trip_title = r.getSummaryName();
		String route = r.getOverviewPolyLine();
		Map<String, String> params = new HashMap<String, String>();

		params.put("user_id", user_id);
		params.put("access_token", access_token);
		params.put("trip_distance", trip_distance);
		params.put("trip_title", trip_title);
		params.put("route", route);
		params.put("id", trip_id);
		params.put("trip_end_time", String.valueOf(endTime));
		apiSector = "setRoute";

		new NetworkHelper(this, getBaseContext()).getDataFromServer(context,
				"http://203.0.113.10/v7/save-routes", LanteTixConstants.POST, params,
				apiSector);
	}

	@Override
	public void onResponseLoaded(String apiSector, String response) {
		// Fallback text used whenever the server sends no message or the JSON cannot be parsed.
		String MessageBody = getString(R.string.error_network_server_message);
		if (pd != null)
			pd.dismiss();
		if (apiSector.contentEquals("googleApiForRoutes"))
			OnResponseLoadedForGoogleApiCall(response);
		if (apiSector.contentEquals("recurrent_trip")) {
			try {
				JSONObject recObj = new JSONObject(response);
				// Status is compared case-insensitively, so "Success" and "SUCCESS" both count.
				if (recObj.getString("status").toLowerCase().equals("success")) {
					showAlert(getString(R.string.success),
							getString(R.string.trip_save));
				} else {
					if (recObj.has("message")) {
						MessageBody = recObj.getString("message");
					}
					showAlert(getString(R.string.error), MessageBody);
				}
			} catch (JSONException ex) {
				showAlert(getString(R.string.error), MessageBody);
			}
		}
		if (apiSector.contentEquals("setRoute")) {
			try {
				JSONObject mainobj = new JSONObject(response);
				String status = mainobj.getString("status");
				if (status.toLowerCase().equals("success")) {
					// A trip saved for later only gets a confirmation; otherwise the route and
					// trip ids are handed to the tracking screen.
					if (laterFlag.contentEquals("true")) {
						showAlert(getString(R.string.success),
								getString(R.string.trip_save));
					} else {
						Intent mainIntent = new Intent(this,
								TrackRiderActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("latLngToString", latLngToString);
						bundle.putString("latLngFromString", latLngFromString);
						bundle.putString("trip_id", trip_id);
						bundle.putString("group_id", group_id);
						bundle.putString("route",
								clickedRouteItem.getOverviewPolyLine());
						mainIntent.putExtras(bundle);
						// Finishing here removes this screen from the back stack, so Back from
						// tracking does not return to the route list.
						finish();
						startActivity(mainIntent);
					}

				} else {
					if (mainobj.has("message")) {
						MessageBody = mainobj.getString("message");
					}
					// When a data key is present the message key is read again with optString,
					// keeping the earlier text if message is absent.
					if (mainobj.has("data")) {
						MessageBody = mainobj.optString("message", MessageBody);
					}
					showAlert(getString(R.string.error), MessageBody);
				}

			} catch (JSONException ex) {
				showAlert(getString(R.string.error), MessageBody);
			}
		}
	}

	@Override
	public void onErrorLoaded(String Code, String Response) {
		if (pd != null)
			pd.dismiss();
		Log.e("Error", Code);
		// Volley errors are sorted by substrings of the code text; the first two branches need
		// both the NoConnectionError class and the cause text to match, and anything unmatched
		// gets the generic server error.
		if (Code.contains("com.android.volley.NoConnectionError")
				&& Code.contains("Network is unreachable")) {
			showAlert(
					getResources().getString(R.string.error_network_internet_title),
					getResources()
							.getString(R.string.error_network_internet_message));
		} else if (Code.contains("com.android.volley.NoConnectionError")
				&& Code.contains("Connection refused")) {
			showAlert(
					getResources().getString(R.string.error_remote_server_title),
					getResources()
							.getString(R.string.error_remote_server_message));
		}

		else if (Code.contains("com.android.volley.AuthFailureError")) {
			showAlert(
					getResources().getString(R.string.Unauthorized),
					getResources().getString(R.string.Unauthorized_message));
		}

		else {
			showAlert(
					getResources().getString(R.string.error_network_server_title),
					getResources()
							.getString(R.string.error_network_server_message));
		}
	}

	public void OnResponseLoadedForGoogleApiCall(String response) {
		// Cleared first so a repeated response does not append duplicate routes.
		m_parts.clear();
		try {
			JSONObject json = new JSONObject(response);
			JSONArray routeArray = json.getJSONArray("routes");
			for (int j = 0; j < routeArray.length(); j++) {
				JSONObject routes = routeArray.getJSONObject(j);
				// Only the first leg is read; a request with no waypoints gives one leg per route.
				JSONObject leg = routes.getJSONArray("legs").getJSONObject(0);
				JSONObject distance = leg.getJSONObject("distance");
				// value is the distance in metres as text and is what gets posted; text is the
				// display form.
				distanceValue = distance.getString("value");
				distanceText = distance.getString("text");
				JSONObject duration = leg.getJSONObject("duration");
				durationText = duration.getString("text");
				JSONObject OverviewPolyLine = routes
						.getJSONObject("overview_polyline");
				pointOverviewPolyLine = OverviewPolyLine.getString("points");
				summary = routes.getString("summary");
				RouteItem r = new RouteItem(summary, distanceText,
						distanceValue, durationText, pointOverviewPolyLine, "");
				m_parts.add(r);
			}

		} catch (JSONException ex) {
			// A parse error stops the loop at the failing route; routes parsed before it stay in
			// m_parts and are still listed.
			showAlert(getString(R.string.error),
					getString(R.string.error_network_server_message));
		}
		// With recurrence on, the first route is saved as a recurring trip without waiting for a
		// tap; an empty route list skips this.
		if (recurrencrFlag.equals("true") && !m_parts.isEmpty()) {
			apiSector = "recurrence";
			RouteItem r = m_parts.get(0);
			CallServerApiForRecurrence(r);
		}
		m_adapter = new RouteItemAdapter(getApplicationContext(),
				R.layout.adapter_route_item, m_parts);
		setListAdapter(m_adapter);
		// The background thread only posts message 0 to handler, which rebuilds the adapter on the
		// main thread with the activity as its context.
		viewParts = new Runnable() {
			public void run() {
				handler.sendEmptyMessage(0);
			}
		};
		listView = (ListView) findViewById(android.R.id.list);
		listView.setOnItemClickListener(this);
		Thread thread = new Thread(null, viewParts, "LanteTixBackground");
		thread.start();
	}

	/**
	 * Created during field initialisation on the main thread, so handleMessage runs on the UI
	 * thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			m_adapter = new RouteItemAdapter(SetRouteActivity.this,
					R.layout.adapter_route_item, m_parts);
			setListAdapter(m_adapter);
		}
	};

	/**
	 * Not cancelable, so the user must press OK to leave it.
	 */
	private void showAlert(String title, String message) {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle(title);
		alert.setMessage(message);
		alert.setCancelable(false);

		alert.setPositiveButton(getString(R.string.ok),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// For later trips OK also closes the screen, after errors as well as after
						// success.
						if (laterFlag.equals("true")) {
							dialog.dismiss();
							finish();
						} else {
							dialog.dismiss();
						}

					}
				});
		alert.show();
	}

	public void OnBackButtonClick(View view) {
		finish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		pd = ProgressDialog.show(this,
				getString(R.string.progress_please_wait),
				getString(R.string.progress_loading));
		// position indexes m_parts directly, matching the order the adapter shows.
		clickedRouteItem = m_parts.get(position);
		String duration_array[] = clickedRouteItem.getDurationText()
				.split(" ");
		try {
			// Start time is read again from the extra rather than from endTime, so repeated taps
			// do not stack durations; for example 12:00 with "1 hour 5 mins" gives 65 minutes and
			// an endTime of 13:05.
			Date d = new Date(getIntent().getExtras().getLong("time"));
			Calendar c = Calendar.getInstance();
			c.setTime(d);
			c.add(Calendar.MINUTE, durationMinutes(duration_array));
			endTime = c.getTimeInMillis();
		} catch (Exception e) {
			Log.e("exp", "expp");
		}

		apiSector = "setRoute";
		callServerApi(apiSector);
	}

	/** Google's duration text split at spaces ("25 mins", "1 hour 5 mins", "1 day 2 hours") in minutes. */
	private static int durationMinutes(String[] parts) {
		// Reads number-and-unit pairs: a unit starting with day counts 1440 minutes, hour counts
		// 60, anything else counts as minutes; "1 day 2 hours" gives 1440 + 120 = 1560, and an odd
		// trailing token is ignored.
		int minutes = 0;
		for (int i = 0; i + 1 < parts.length; i += 2) {
			int n = Integer.parseInt(parts[i]);
			minutes += parts[i + 1].startsWith("day") ? n * 1440 : parts[i + 1].startsWith("hour") ? n * 60 : n;
		}
		return minutes;
	}

	public void CallServerApiForRecurrence(RouteItem r) {
		String duration_array[] = r.getDurationText().split(" ");
		String dateNew = "";
		ArrayList<String> end_time_to_array_to;
		// The three lists come from the launching intent and are read by the same index, so date
		// and start_time_from must be at least as long as start_time_to.
		ArrayList<String> date_array = (ArrayList<String>) (getIntent()
				.getSerializableExtra("date"));
		ArrayList<String> start_time_from_array = (ArrayList<String>) (getIntent()
				.getSerializableExtra("start_time_from"));
		ArrayList<String> start_time_to_array = (ArrayList<String>) (getIntent()
				.getSerializableExtra("start_time_to"));
		end_time_to_array_to = new ArrayList<String>();
		try {
			for (int i = 0; i < start_time_to_array.size(); i++) {
				// Dates are joined with commas in list order, for example d1,d2.
				if (dateNew.equals("")) {
					dateNew = date_array.get(i).toString();
				} else {
					dateNew = dateNew + ","
							+ date_array.get(i).toString();
				}
				// Each start_time_to entry is epoch milliseconds; its end time is that value plus
				// the route duration.
				Date d = new Date(Long.parseLong(start_time_to_array.get(i)
						.toString()));
				Calendar c = Calendar.getInstance();
				c.setTime(d);
				c.add(Calendar.MINUTE, durationMinutes(duration_array));
				endTime = c.getTimeInMillis();
				
				// After the loop endTime holds the value for the last occurrence.
				end_time_to_array_to.add(String.valueOf(endTime));
			}

		} catch (Exception e) {

		}

		String user_id = ProfileCompletenessChecker.GetUserId(context);
		String access_token = ProfileCompletenessChecker
				.GetAccessToken(context);
		String trip_distance = r.getDistanceValue();
		String trip_title = r.getSummaryName();
		String route = r.getOverviewPolyLine();
		// The base parameters come from the launcher's map extra and are extended in place.
		Map<String, String> params = (Map<String, String>) getIntent().getSerializableExtra("map");
		params.put("user_id", user_id);
		params.put("access_token", access_token);
		params.put("trip_distance", trip_distance);
		params.put("trip_title", trip_title);
		params.put("route", route);
		params.put("trip_date", dateNew);
		// Lists are sent in their ArrayList toString form, such as [a, b].
		params.put("start_time_to", start_time_to_array.toString());
		params.put("start_time_from", start_time_from_array.toString());
		params.put("trip_end_time", end_time_to_array_to.toString());
		params.put("end_location", latLngToString);
		params.put("start_location", latLngFromString);

		// The recurrent_trip tag routes the reply to the recurring-trip branch of
		// onResponseLoaded.
		apiSector = "recurrent_trip";

		new NetworkHelper(this, getBaseContext()).getDataFromServer(context,
				"http://203.0.113.10/v7/recurring-trip", LanteTixConstants.POST,
				params, apiSector);

	}
}
