/*
 * Shows trips a rider can join as list rows, each with a Join button whose state comes from the
 * flagList entry at the same position ("1" marks a joined row). A tap shows a progress dialog and
 * stores the matching candidate map in the JoinDriverListFragment found among the activity's
 * fragments. It then posts the trip id with the user's id and access token through NetworkHelper,
 * which answers through onResponseLoaded or onErrorLoaded on this adapter. On a success status the
 * response builds a TrackDriverActivity intent from that candidate and shows an alert whose OK
 * button starts it. The pd and track fields carry state between these steps, so a click must come
 * before either callback and a success response before the alert.
 */
package com.lantetix.main.adapters.searchlist;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantetix.main.R;
import com.lantetix.main.activities.tracking.now.TrackDriverActivity;
import com.lantetix.main.fragments.search.JoinDriverListFragment;
import com.lantetix.main.interfaces.ServerResponse;
import com.lantetix.main.network.NetworkHelper;
import com.lantetix.main.rfhelper.LanteTixConstants;
import com.lantetix.main.rfhelper.imageloader.ImageLoaderHelper;
import com.lantetix.main.rfhelper.validator.ProfileCompletenessChecker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JoinDriverListAdapterLater extends ArrayAdapter<JoinDriverListItem> implements ServerResponse {
	Context mContext;
	private ProgressDialog pd;
	/**
	 * Same list handed to ArrayAdapter; getView reads rows from it by position, so its order must
	 * match flagList and the fragment's candidate list.
	 */
	private ArrayList<JoinDriverListItem> objects;
	private static final String FRAGMENT_TAG = "CURRENT_FRAGMENT";
	String trip_id;
	/**
	 * Parallel to objects by position; an entry of "1" marks that row as joined.
	 */
	String[] flagList;
	/**
	 * Built in onResponseLoaded and started by the alert's OK button; it stays null until a
	 * success response arrives.
	 */
	private Intent track;

	
	public JoinDriverListAdapterLater(Context context, int textViewResourceId,
                                      ArrayList<JoinDriverListItem> objects,String[] flagList) {
		super(context, textViewResourceId, objects);
		this.objects = objects;
		this.flagList = flagList;
		mContext = context;
	}

	public List<JoinDriverListItem> getData(){
		return objects;
	}

	@Override 
	public View getView(final int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		// Backgrounds are saved only on a fresh inflate, so the saved state is the layout's own
		// and not a color set for an earlier row that this view showed.
		if (rowView == null) {
			LayoutInflater vi; 
			vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = vi.inflate(R.layout.adapter_join_driver_list_item, null);
			saveBackground(rowView.findViewById(R.id.driverListBackGround), R.id.driverListBackGround);
			saveBackground(rowView.findViewById(R.id.flag_button), R.id.flag_button);
		}

		// The catch covers a position past the end of flagList; the row is then returned with
		// whatever was bound before that read.
		try {
			final JoinDriverListItem i = objects.get(position);
			if (i != null) {
				// This is how you obtain a reference to the TextViews.
				// These TextViews are created in the XML files we defined.

				TextView tName = (TextView) rowView.findViewById(R.id.name_text);
				rowView.findViewById(R.id.name_text).setTag(position);
				TextView tDistanceInTime = (TextView) rowView.findViewById(R.id.distance_in_time_text);
				TextView tTime = (TextView) rowView.findViewById(R.id.time_text);
				TextView tSex = (TextView) rowView.findViewById(R.id.sex_text);
				TextView tAgeGroup = (TextView) rowView.findViewById(R.id.age_text);
				TextView tCarModel = (TextView) rowView.findViewById(R.id.car_model_text);
				TextView tSeatsAvailable = (TextView) rowView.findViewById(R.id.seatsAvailable);
				TextView tPrice = (TextView) rowView.findViewById(R.id.drivingRate);
				RatingBar ratingBar = (RatingBar) rowView.findViewById(R.id.ratingBar);
				ImageView imgImage = (ImageView) rowView.findViewById(R.id.userProfileImage);
				rowView.findViewById(R.id.userProfileImage).setTag(position);
				RelativeLayout backRelativeLayout = (RelativeLayout)rowView.findViewById(R.id.driverListBackGround);

				Button t_flag_button=(Button)rowView.findViewById(R.id.flag_button);
				rowView.findViewById(R.id.flag_button).setTag(position);

				if (tName != null) {
					tName.setText(i.getDriverName());                            
				}
				if(tDistanceInTime != null){
					tDistanceInTime.setText(i.getDistanceText());
				}else{
					tDistanceInTime.setText("");
				}
				// The distance text is written and then hidden on every bind, and the price below
				// is handled the same way.
				tDistanceInTime.setVisibility(View.GONE);


				if(tTime != null){
					tTime.setText(i.getListDate());
				}else{
					tTime.setText("");
				}

				if(tSex!=null){
					tSex.setText(i.getSex());
				}else{
					tSex.setText("");
				}
				if(tAgeGroup!=null){
					tAgeGroup.setText(i.getAgeGroup());
				}else{
					tAgeGroup.setText("");
				}
				if(tCarModel!=null){
					tCarModel.setText(i.getVehicleModel());
				}else{
					tCarModel.setText("");
				}
				if(tSeatsAvailable!=null){
					tSeatsAvailable.setText(i.getAvailableSeats());
				}else{
					tSeatsAvailable.setText("2");
				}
				if(tPrice!=null){
					tPrice.setText("$ " + i.getPrice());
				}else{
					tPrice.setText("$ 0.00");
				}
				tPrice.setVisibility(View.GONE);

				// An empty photo clears the image so a recycled row does not keep the previous
				// driver's picture.
				if(!i.getPhoto().contentEquals("") && !i.getPhoto().isEmpty()){
					ImageLoaderHelper.LoadProfileImage(getContext(), i.getPhoto(), imgImage);
				}else{
					imgImage.setImageDrawable(null);
				}

				Log.e("getGroupStatus: ",i.getGroupStatus());

				// For status "C" the background is reset to the layout's own background. Any other
				// status resets it to white.
				if(i.getGroupStatus().equals("C") || i.getGroupStatus().contentEquals("C")){
					Log.e("in if GroupStatus: ",i.getGroupStatus());
					restoreBackground(backRelativeLayout, R.id.driverListBackGround);
				}else{
					backRelativeLayout.setBackgroundColor(mContext.getResources().getColor(R.color.White));
				}


				trip_id = i.getTripId();

				Log.e("flaglist "+flagList[position],"pos"+String.valueOf(position));

				// Joined rows get a disabled green button and a gray background that overrides the
				// status background set above; for example, status "C" with flag "1" ends gray.
				if(flagList[position].equals("1")){
					t_flag_button.setText("Joined");
					t_flag_button.setBackgroundColor(Color.rgb(127, 185, 77));
					t_flag_button.setEnabled(false);
					backRelativeLayout.setBackgroundColor(Color.GRAY);
				}else{
					t_flag_button.setText("Join");
					// The saved button background is put back because a recycled view may still
					// carry the green color from a joined row.
					restoreBackground(t_flag_button, R.id.flag_button);
					t_flag_button.setEnabled(true);
				}

				// A new listener is set on each bind so the captured position and item match the
				// row this view now shows.
				t_flag_button.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Kept in a field so the network callbacks can dismiss it.
						pd = ProgressDialog.show(mContext, mContext.getString(R.string.progress_please_wait), mContext.getString(R.string.progress_loading));
						// Needs a JoinDriverListFragment to be attached, with finalCandidateList
						// in the same order as the rows; onResponseLoaded reads this selection
						// back.
						joinList().selectedCandidate = joinList().finalCandidateList.get(position);
						sendJoinRequest(i.getTripId());
					}
				});

				// The rating text is parsed only when the review status is "show"; otherwise the
				// bar is hidden so a recycled row drops the earlier rating.
				if(i.getReviewStatus() != null && i.getReviewStatus().contentEquals("show")){
					float driverRating = Float.parseFloat(i.getDriverRating()) ;
					if(ratingBar != null){
						ratingBar.setVisibility(View.VISIBLE);
						ratingBar.setRating(driverRating);
					}
				}else{
					if(ratingBar != null){
						ratingBar.setVisibility(View.GONE);
					}
				}
			}
		}catch(ArrayIndexOutOfBoundsException e){
			Log.e("later driver item", e.toString());
		}

		return rowView;

	}

	/** Keeps the view's own background under key, for restoreBackground when its row is reused. */
	static void saveBackground(View v, int key) {
		// A ConstantState is stored instead of the Drawable so each restore can build its own
		// instance; a view with no background stores null.
		Drawable bg = v.getBackground();
		v.setTag(key, bg == null ? null : bg.getConstantState());
	}

	static void restoreBackground(View v, int key) {
		// If nothing was saved under this key on this view, the tag is null and the background is
		// removed.
		Drawable.ConstantState cs = (Drawable.ConstantState) v.getTag(key);
		// newDrawable gives a new instance on each call, so views restored from the same state do
		// not share one Drawable.
		v.setBackgroundDrawable(cs == null ? null : cs.newDrawable(v.getResources()));
	}

	/** The list fragment showing this adapter; its candidates are in row order. */
	private JoinDriverListFragment joinList() {
		// Returns the first JoinDriverListFragment found, or null when none is attached; the cast
		// needs the context to be a FragmentActivity.
		for (Fragment f : ((FragmentActivity) mContext).getSupportFragmentManager().getFragments()) {
			if (f instanceof JoinDriverListFragment) {
				return (JoinDriverListFragment) f;
			}
		}
		return null;
	}

	private void sendJoinRequest(String trip_id){

		// The tag "trackLocation" is passed back to the callbacks, which do not check it.
		String userId = ProfileCompletenessChecker.GetUserId(mContext);
		String accessToken = ProfileCompletenessChecker.GetAccessToken(mContext);

		Map<String, String> param = new HashMap<String, String>();
		param.put("user_id", userId);
		param.put("access_token", accessToken);
		param.put("trip_id", trip_id);
		new NetworkHelper(this, mContext).getDataFromServer(mContext,  "https://203.0.113.10/v7/join-existing-driver", LanteTixConstants.POST, param, "trackLocation");
	}


	@Override
	public void onResponseLoaded(String tag, String responseData) {
		// Dismissed first so the dialog closes whatever the response holds.
		pd.dismiss();
		try {
			JSONObject object = new JSONObject(responseData);
			Log.e("Server response", responseData);
			// The status is lower-cased before comparing, so "SUCCESS" and "Success" both count;
			// any other status ends here with no message.
			if(object.getString("status").toLowerCase().contentEquals("success")){
				HashMap<String, String> driver = joinList().selectedCandidate;
				track = new Intent(mContext, TrackDriverActivity.class);
				track.putExtra("flaggedDriver", driver);
				track.putExtra("acceptResponse", responseData);
				// A missing ride_id makes getString throw JSONException, and the catch below then
				// skips the alert.
				track.putExtra("ride_id", object.getString("ride_id"));
				// Coordinates are joined as text in both orders; current lat "1.5" and long
				// "103.8" give latLngFromString "1.5,103.8" and lngLatFromString "103.8,1.5".
				track.putExtra("latLngFromString", driver.get("driver_currentLat") + "," + driver.get("driver_currentLong"));
				track.putExtra("latLngToString", driver.get("driver_endLat") + "," + driver.get("driver_endLong"));
				track.putExtra("lngLatFromString", driver.get("driver_currentLong") + "," + driver.get("driver_currentLat"));
				track.putExtra("lngLatToString", driver.get("driver_endLong") + "," + driver.get("driver_endLat"));
				// The intent is started only when the user presses OK in this alert.
				showAlert(mContext.getString(R.string.success_text), mContext.getString(R.string.successfully_joined));
			}
		} catch (JSONException e) {
		}
	}

	@Override
	public void onErrorLoaded(String tag, String message) {
		pd.dismiss();
		// Only the tag is logged; the message is not shown to the user.
		Log.e("Error", tag);
	}

	/**
	 * Pressing OK opens the joined driver's tracking.
	 */
	private void showAlert(String title, String message){
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton(mContext.getString(R.string.ok), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				mContext.startActivity(track);
			}
		});
		// If show throws, the exception is printed and no alert appears, so track is not started.
		try {
			builder.show();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

}
