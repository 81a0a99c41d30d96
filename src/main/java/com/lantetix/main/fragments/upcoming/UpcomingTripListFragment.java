/*
 * Shows the signed-in driver's upcoming trips in a swipeable list, and lets the driver open a trip
 * or delete it. Every onResume empties storeData and calls callServerApi, which posts the driver's
 * id and access token. onResponseLoaded turns the reply into one HashMap per trip, sorts the list
 * by "notifaonStatus" and attaches a fresh UpcomingTripAdaptar. Swiping a row and tapping its
 * delete item runs explain, then deleteTrip; deleteTrip saves the row index in tripDeletePosition,
 * and the delete reply removes that row from storeData. The progress dialog pd is shared by both
 * requests and is dismissed in each response and error path.
 */
package com.lantetix.main.fragments.upcoming;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;

import com.lantetix.main.R;
import com.lantetix.main.activities.HomeActivity;
import com.lantetix.main.activities.trip.UpcomingTripDetailsActivity;
import com.lantetix.main.activities.trip.UpcomingTripFlagListActivity;
import com.lantetix.main.adapters.upcoming.UpcomingTripAdaptar;
import com.lantetix.main.interfaces.ServerResponse;
import com.lantetix.main.network.NetworkHelper;
import com.lantetix.main.rfhelper.LanteTixConstants;
import com.lantetix.main.rfhelper.validator.FieldValidator;
import com.lantetix.main.rfhelper.validator.ProfileCompletenessChecker;
import com.lantetix.main.school.coomuter.r.activities.HIghSchoolHomeActivity;
import com.lantetix.main.swipe.SwipeMenu;
import com.lantetix.main.swipe.SwipeMenuCreator;
import com.lantetix.main.swipe.SwipeMenuItem;
import com.lantetix.main.swipe.SwipeMenuListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class UpcomingTripListFragment extends Fragment implements
		ServerResponse{

	/**
	 * Backing list for the adapter, with one map per trip. Its keys are filled in
	 * onResponseLoaded, and its order after sortList decides which row each list position refers
	 * to.
	 */
	ArrayList<HashMap<String, String>> storeData;
	ArrayList<String> trip_id, date, flag_no, start_Location, end_Location,
			mobile_no, status, price, ride_id, img_url;
	Context context;
	ArrayList<Integer> sortingMethodReturns;
	private ProgressDialog pd;
	private UpcomingTripAdaptar tripAdp;
	private String user_id, access_token;
	private SwipeMenuListView tripList;
	/**
	 * Index saved by deleteTrip and read when the delete reply arrives, so storeData has to keep
	 * the same order between the request and the reply.
	 */
	private int tripDeletePosition;
	private static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 1,
			REQUEST_APP_SETTINGS = 168;
	private static final int RESULT_LOAD_IMAGE_GAL = 133;
	int j = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with no parent, so the view is not attached here; the fragment system adds the
		// returned view to the container.
		LayoutInflater activityInflater = LayoutInflater.from(getActivity());
		final View view = activityInflater.inflate(R.layout.fragment_upcoming_trip_list,
				null);
		((ImageButton) view.findViewById(R.id.drawerButton))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The drawer belongs to the host activity, so the click is passed on to
						// whichever of the two home activities is hosting the fragment.
						if (getActivity() instanceof HomeActivity) {
							((HomeActivity) getActivity()).openDrawer();
						}
						if (getActivity() instanceof HIghSchoolHomeActivity) {
							((HIghSchoolHomeActivity) getActivity())
									.openDrawer();
						}

					}
				});
		context=getActivity();
		tripList = (SwipeMenuListView) view.findViewById(R.id.list);
		trip_id = new ArrayList<String>();
		ride_id = new ArrayList<String>();
		start_Location = new ArrayList<String>();
		end_Location = new ArrayList<String>();
		date = new ArrayList<String>();
		status = new ArrayList<String>();
		flag_no = new ArrayList<String>();
		mobile_no = new ArrayList<String>();
		price = new ArrayList<String>();
		img_url = new ArrayList<String>();
		storeData = new ArrayList<HashMap<String, String>>();
		sortingMethodReturns = new ArrayList<Integer>();
		// The token and user id are read once per view creation and reused by both the list
		// request and the delete request.
		access_token=ProfileCompletenessChecker.GetAccessToken(context)
				.toString();
		user_id=ProfileCompletenessChecker.GetUserId(context)
				.toString();
		setSwipeListView();
		// The list gets an adapter only in onResume and onResponseLoaded; this one is not attached
		// to tripList.
		tripAdp = new UpcomingTripAdaptar(getActivity(), storeData,
				storeData.size());
		return view;
	}

	private void setSwipeListView() {

		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
			
				// The first menu item has no width or title, so the visible "Delete" item is at
				// index 1; onMenuItemClick depends on that when it switches on index.
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						getContext());
				menu.addMenuItem(deleteItem);
				SwipeMenuItem close = new SwipeMenuItem(
						getContext());

						close.setBackground(new ColorDrawable(Color.rgb(0xF9,
								0x3F, 0x25)));
						close.setWidth(dp2px(90));
						close.setTitle("Delete");
						close.setTitleColor(Color.WHITE);
						close.setTitleSize(18);
						menu.addMenuItem(close);
					}
		};
		tripList.setMenuCreator(creator);
		tripList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, final View view,
					int position, long id) {

				try {
					HashMap<String, String> viewData = new HashMap<String, String>();
					// The map flags drive the routing. Price "o" with a flag count above 0 means
					// riders are waiting, and the flag list opens; for example, flag_no "3" opens
					// it. Price "n" (no rider), or a " $" price with flag_no "99999" (rider
					// matched), opens the details screen instead.
					if (storeData.size() > 0) {
						viewData = storeData.get(position);
						Log.e("price", viewData.get("price"));
						if ((viewData.get("price").equals("o")) &&(Integer.parseInt(viewData.get("flag_no"))!=99999)) {
							if (Integer.parseInt(viewData.get("flag_no")) > 0) {
								if (Integer.parseInt(viewData.get("flag_no")) !=99999) {
									Intent detailView = new Intent(context,
											UpcomingTripFlagListActivity.class);
									Bundle bundle = new Bundle();
									bundle.putString("trip_id",
											viewData.get("trip_id"));
									detailView.putExtras(bundle);
									startActivity(detailView);
								}
							}
							
						} else {
							Intent detailView = new Intent(getActivity(),
									UpcomingTripDetailsActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("trip_id", viewData.get("trip_id"));
							bundle.putString("ride_id", viewData.get("ride_id"));
							bundle.putString("flag_no", viewData.get("flag_no"));
							// The whole row map goes along as a Serializable extra, besides the
							// three separate bundle strings.
							detailView.putExtra("map", viewData);
							detailView.putExtras(bundle);
							startActivity(detailView);

						}
					}
				
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}

		});
		tripList.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu,
					int index) {
				Log.e("delete", String.valueOf(position) + "   "
						+ String.valueOf(index));
				// Only index 1, the "Delete" item, is handled. Returning false lets the list
				// handle the menu close as it normally would.
				switch (index) {
				case 1:
					explain(position);
					break;

				}
				return false;
			}
		});
	
	}


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	private void explain(final int position) {
		String message, button;
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		HashMap<String, String> tripInfo = storeData.get(position);
		Log.e("RRR",storeData.get(position).get("flag_no"));
		// A ride_id of "o" marks a trip with no matched rider, set in onResponseLoaded. That case,
		// or a trip_id that fails FieldValidator.stringNotNull, shows the unpaired-drive text; a
		// paired trip shows the cancel text. Both use the same delete button label.
		if ((tripInfo.get("ride_id").equals("o"))
				|| !FieldValidator.stringNotNull(tripInfo
						.get("trip_id"))) {
			message = getResources().getString(
					R.string.delete_unpair_drive_msg);
			button = getResources().getString(R.string.delete);

		} else {
			message = getResources().getString(R.string.cancel_dialog_unpaired);
			button = getResources().getString(R.string.delete);
		}
		builder.setTitle("Confirm");
		// The positive button only dismisses. The delete action is on the negative button, so
		// tapping it is what calls deleteTrip.
		builder.setMessage(message)
				.setPositiveButton(
						getResources().getString(R.string.dismiss),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
							}
						})
				.setNegativeButton(button,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								deleteTrip(position);

							}
						});
		builder.show();
	}

	public void callServerApi() {
		// An older spinner is dismissed before a new one replaces it, because pd holds only one
		// dialog reference.
		if (pd != null) {
			pd.dismiss();
		}
		pd = ProgressDialog.show(getActivity(),
				getString(R.string.progress_please_wait),
				getString(R.string.progress_loading));
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", user_id);
		params.put("access_token", access_token);
		params.put("sector", "driver");
		NetworkHelper req = new NetworkHelper(this,getActivity().getApplicationContext());
		// The last argument is the request tag. onResponseLoaded sends any tag that lacks
		// "delete-trip" to the list-loading branch.
		req.getDataFromServer(
				getActivity().getApplicationContext(),
				"http://203.0.113.10/v7/upcoming-trip",
				LanteTixConstants.POST, params, "");

	}

	@Override
	public void onResponseLoaded(String tag, String response) {
		if (!isAdded()) { // the screen was closed or turned while the call ran
			return;
		}
		// Replies are routed by tag: tags that contain "delete-trip" come from deleteTrip, and
		// every other tag is handled as the trip list.
		if (tag.contains("delete-trip")) {
			Log.e("response", response);
			try {
				if (pd != null) {
					pd.dismiss();
				}
				JSONObject jObject = new JSONObject(response);
				String status = jObject.getString("status").toString();
				status = status.toLowerCase();
				if (status.equals("success")) {
					final String msg = jObject.getString("message");

					// Removes the row whose index deleteTrip saved, re-sorts, and rebuilds the
					// adapter so the row positions match storeData again.
					storeData.remove(tripDeletePosition);
					sortList("notifaonStatus", storeData);
					tripList.setAdapter(new UpcomingTripAdaptar(getActivity(),
							storeData, storeData.size()));
					tripList.invalidateViews();
				} else {
					String msg = jObject.getString("message");
					showAlert(getString(R.string.error), msg);
				}
			} catch (Exception e) {
				if (pd != null) {
					pd.dismiss();
				}
				Log.e("Exception", String.valueOf(e));
				showAlert(getString(R.string.error), getResources()
						.getString(R.string.error_network_server_message));
			}
		} else {
			try {
				if (pd != null) {
					pd.dismiss();
				}
				JSONObject jObject = new JSONObject(response);
				JSONArray jArray = jObject.getJSONArray("data");

				String status = jObject.getString("status").toString();
				status = status.toLowerCase();
				if (status.equals("success")) {
					// The list is cleared only when status is "success". Other statuses leave
					// storeData as it was, and onResume already empties it before each load.
					storeData.clear();
					for (int i = 0; i < jArray.length(); i++) {
						HashMap<String, String> viewData = new HashMap<String, String>();
						jObject = jArray.getJSONObject(i);
						// notification_status "new" becomes "NEW" and every other value becomes
						// "old". sortList compares these strings, and "NEW" sorts first because
						// 'N' comes before 'o'.
						if (jObject.getString("notification_status").equals(
								"new")) {
							viewData.put("notifaonStatus", "NEW");
						} else {
							viewData.put("notifaonStatus", "old");
						}
						JSONObject rider_info = jObject
								.getJSONObject("riderInfo");
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");					
						viewData.put("date", jObject.getString("date"));
						viewData.put("trip_id", jObject.getString("trip_id"));
						viewData.put("start_location_title",
								jObject.getString("start_location_title"));
						viewData.put("end_location_title",
								jObject.getString("end_location_title"));
						viewData.put("flag_no", jObject.getString("flag_no"));
						// When no rider has been matched, price and name are chosen from flag_no.
						// For example, flag_no "2" gives the waiting-rider name with price "o",
						// and flag_no "0" gives the no-rider name with price "n". The value "o"
						// also marks phone, ride_id and img_url as absent.
						if (rider_info.getString("status").equals("error")) {
							if (Integer.parseInt(jObject.getString("flag_no")
									.toString()) > 0) {
								viewData.put("first_name",
										context.getString(
												R.string.waiting_rider));
								viewData.put("price", "o");
							} else {
								viewData.put("first_name",
										context.getString(
												R.string.no_rider));
								viewData.put("price", "n");
							}
							viewData.put("phone", "o");
							viewData.put("ride_id", "o");
							viewData.put("img_url", "o");

						}
						if (rider_info.getString("status").equals("success")) {
							// A matched rider overwrites flag_no with 99999, which the item click
							// uses to skip the flag list.
							viewData.put("flag_no", "99999");
							viewData.put("first_name",
									rider_info.getString("first_name"));
							viewData.put("phone",
									rider_info.getString("phone"));
							JSONObject ride_id = rider_info
									.getJSONObject("ride_id");
							double price_display = Double
									.parseDouble((ride_id
											.getString("ride_price_in_driver_currency")));
							// The price is formatted to two decimals with a leading space and
							// dollar sign; for example, "12.5" becomes " $12.50".
							viewData.put("price", " $"
									+ String.format("%.2f", price_display));
							viewData.put("ride_id", ride_id.getString("id")
									.toString());
							viewData.put("img_url",
									jObject.getJSONObject("riderInfo")
											.getString("photo"));
						}
						storeData.add(viewData);

					}
				}
			} catch (Exception e) {
				if (pd != null) {
					pd.dismiss();
				}
				e.printStackTrace();
				showAlert(getString(R.string.error), getResources()
						.getString(R.string.error_network_server_message));
			}

			// Runs after the try/catch as well, so if parsing fails partway, the rows added before
			// the failure are still sorted and shown.
			sortList("notifaonStatus", storeData);
			tripAdp = new UpcomingTripAdaptar(getActivity(), storeData,
					storeData.size());
			tripList.setAdapter(tripAdp);
			tripList.invalidate();

		}
	}

	/**
	 * set method for deleting trip
	 */
	private void deleteTrip(int pos) {

		// The spinner is shown before the index check, and the delete reply or error callback
		// dismisses it.
		pd = ProgressDialog.show(getActivity(),
				getString(R.string.progress_please_wait),
				getString(R.string.progress_loading));
		HashMap<String, String> deleteMap = new HashMap<String, String>();
		if (!storeData.isEmpty()) {
			try {
				deleteMap = storeData.get(pos);
				// Saved before the request goes out, so that onResponseLoaded removes the same
				// row.
				tripDeletePosition = pos;
				Log.e("position:-", String.valueOf(tripDeletePosition));
				Map<String, String> params = new HashMap<String, String>();
				Log.e("url  ", "http://203.0.113.10/v7/delete-trip");
				params.put("user_id", user_id);
				params.put("trip_id", deleteMap.get("trip_id"));
				params.put("access_token",access_token);
				NetworkHelper req = new NetworkHelper(this,getActivity().getApplicationContext());
				req.getDataFromServer(
						getActivity().getApplicationContext(),
						"http://203.0.113.10/v7/delete-trip",
						LanteTixConstants.POST, params, "delete-trip");
			} catch (ArrayIndexOutOfBoundsException e) {
				Log.e("ArrayOutBound", e.toString());
			}

		}
	}

	/**
	 * Converts density-independent pixels to pixels for this screen, truncating the fraction. At
	 * density 2.0, for example, 90 dp becomes 180 px for the swipe button width.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}

	@Override
	public void onResume() {
		super.onResume();
		// Shows an empty list before each reload so old rows are not visible while the request
		// runs. This also refreshes the list when the user returns from the detail screens.
		storeData.clear();
		tripAdp = new UpcomingTripAdaptar(getActivity(), storeData,
				storeData.size());
		tripList.setAdapter(tripAdp);
		tripList.invalidate();
		callServerApi();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}

	public void sortList(final String value,
			ArrayList<HashMap<String, String>> list) {

		// The key's values are compared as integers when the left value parses as one, and as
		// strings otherwise. For the "notifaonStatus" key this is a string sort, so "NEW" rows
		// come before "old" rows. Collections.sort is stable, so rows with equal keys keep their
		// server order.
		Collections.sort(list, new Comparator<Map<String, String>>() {
			@Override
			public int compare(Map<String, String> lhs, Map<String, String> rhs) {
				boolean isInteger = false;
				try {
					Integer.parseInt(lhs.get(value));
					isInteger = true;
				} catch (Exception e) {
					isInteger = false;
				}
				if (isInteger) {
					return Integer.valueOf(lhs.get(value)).compareTo(
							Integer.valueOf(rhs.get(value)));
				} else {
					return lhs.get(value).compareTo(rhs.get(value));
				}
			}
		});
		for (Map<String, String> map : list) {
			for (Map.Entry<String, String> entry : map.entrySet()) {
				String key = entry.getKey();
				String value_sorted = entry.getValue();
			}

		}
	}

	@Override
	public void onErrorLoaded(String tag, String errorMessage) {
		// The spinner is dismissed before the isAdded check, so it is closed even when the
		// fragment is gone and no alert can be shown.
		if (pd != null) {
			pd.dismiss();
		}
		if (!isAdded()) {
			return;
		}
		Log.e("Error", tag);
		// The error type is found by searching the tag text for Volley exception class names and
		// messages. Unreachable network, refused connection and auth failure each get their own
		// alert, and anything else falls through to the generic server alert.
		if (tag.contains("com.android.volley.NoConnectionError")
				&& tag.contains("Network is unreachable")) {
			showAlert(
					getResources().getString(R.string.error_network_internet_title),
					getResources().getString(R.string.error_network_internet_message));
		} else if (tag.contains("com.android.volley.NoConnectionError")
				&& tag.contains("Connection refused")) {
			showAlert(
					getResources().getString(R.string.error_remote_server_title),
					getResources().getString(R.string.error_remote_server_message));
		} else if (tag.contains("com.android.volley.AuthFailureError")) {
			showAlert(
					getResources().getString(R.string.Unauthorized),
					getResources().getString(R.string.Unauthorized_message));
		} else {
			showAlert(getResources()
					.getString(R.string.error_network_server_title),
					getResources().getString(R.string.error_network_server_message));
		}
	}

	/**
	 * Non-cancelable, so the user must tap OK to close it. It uses the platform AlertDialog,
	 * unlike the support-library builder in explain.
	 */
	private void showAlert(String title, String message) {
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity());
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setCancelable(false);
		builder.setPositiveButton(getString(R.string.ok),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.show();
	}

	/**
	 * Does the same row removal as the delete branch of onResponseLoaded, but only after OK is
	 * tapped, and it reads tripDeletePosition at that moment.
	 */
	private void showDeleteSuccessAlert(String title, String message) {
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity());
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setCancelable(false);
		builder.setPositiveButton(getString(R.string.ok),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

						storeData.remove(tripDeletePosition);
						sortList("notifaonStatus", storeData);
						tripList.setAdapter(new UpcomingTripAdaptar(
								getActivity(), storeData, storeData.size()));
						tripList.invalidateViews();

					}
				});
		builder.show();
	}
}
