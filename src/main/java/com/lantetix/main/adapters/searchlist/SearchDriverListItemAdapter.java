/*
 * Binds SearchDriverListItem rows, taking the flagged state from each item's getFlag_status
 * instead of a separate array. At inflate it stores the row background, the flag button's
 * background and label, the rating bar's visibility and the profile image. Each bind first puts
 * these back and then lets a series of checks overwrite them. Later checks win over earlier ones,
 * so the order of the if blocks decides which label and color a row ends with.
 */
package com.lantetix.main.adapters.searchlist;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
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
import com.lantetix.main.rfhelper.SearchDriverListItem;
import com.lantetix.main.rfhelper.imageloader.ImageLoaderHelper;

import java.util.ArrayList;
import java.util.List;

public class SearchDriverListItemAdapter extends ArrayAdapter<SearchDriverListItem>{
	
	private ArrayList<SearchDriverListItem> objects;

	public SearchDriverListItemAdapter(Context context, int textViewResourceId, ArrayList<SearchDriverListItem> objects) {
		super(context, textViewResourceId, objects);
		this.objects = objects;

	}


	public List<SearchDriverListItem> getData(){
		return objects;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;

		if (rowView == null) {
			LayoutInflater vi; 
			vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = vi.inflate(R.layout.adapter_search_driver_list_item, null);
			// Remember the layout's own look so a recycled row can be put back to it before binding.
			RatingBar newRatingBar = (RatingBar) rowView.findViewById(R.id.ratingBar);
			JoinDriverListAdapterLater.saveBackground(rowView, R.id.driverListBackGround);
			JoinDriverListAdapterLater.saveBackground(rowView.findViewById(R.id.flag_button), R.id.flag_button);
			// Stored as {label, rating visibility or null, image drawable} under the image's id;
			// the bind reads the entries back by index, so the order here and the order there must
			// match.
			rowView.setTag(R.id.userProfileImage, new Object[]{
					((Button) rowView.findViewById(R.id.flag_button)).getText(),
					newRatingBar == null ? null : newRatingBar.getVisibility(),
					((ImageView) rowView.findViewById(R.id.userProfileImage)).getDrawable()});
		}

		// No second array is indexed here, so there is no parallel list to keep in step with
		// objects.
		SearchDriverListItem i = objects.get(position);
		Log.e("i.getQpCandidate() ", i.getQpCandidate());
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
			ImageView imgImage = (ImageView) rowView.findViewById(R.id.userProfileImage);
			rowView.findViewById(R.id.userProfileImage).setTag(position);

			RelativeLayout backRelativeLayout = (RelativeLayout)rowView.findViewById(R.id.driverListBackGround);
			RatingBar ratingBar = (RatingBar) rowView.findViewById(R.id.ratingBar);

			Button t_flag_button=(Button)rowView.findViewById(R.id.flag_button);
			rowView.findViewById(R.id.flag_button).setTag(position);

			// Values are only written when a condition holds. The layout's own background, label,
			// photo and rating visibility are put back first so a recycled row does not keep the
			// previous row's.
			Object[] defaults = (Object[]) rowView.getTag(R.id.userProfileImage);
			JoinDriverListAdapterLater.restoreBackground(backRelativeLayout, R.id.driverListBackGround);
			JoinDriverListAdapterLater.restoreBackground(t_flag_button, R.id.flag_button);
			t_flag_button.setText((CharSequence) defaults[0]);
			imgImage.setImageDrawable((Drawable) defaults[2]);
			if (ratingBar != null) {
				// The stored visibility is null only when the layout has no rating bar, and this
				// call sits behind the same check, so the unboxing does not meet the null case.
				ratingBar.setVisibility((Integer) defaults[1]);
			}
			if (tName != null) {
				tName.setText(i.getDriverName());
			}
			if(tDistanceInTime != null){
				tDistanceInTime.setText(i.getDistanceText());
			}

			if(tTime != null){
				tTime.setText(i.getListDate());
			}

			if(tSex!=null){
				tSex.setText(i.getSex());
			}
			if(tAgeGroup!=null){
				tAgeGroup.setText(i.getAgeGroup());
			}
			if(tCarModel!=null){
				tCarModel.setText(i.getVehicleModel());
			}
			if(tSeatsAvailable!=null){
				tSeatsAvailable.setText(i.getAvailableSeats());
			}
			if(tPrice!=null){
				tPrice.setText("$ " + i.getPrice());
			}

			// Without a photo the image stays at the layout default put back above.
			if(!i.getPhoto().contentEquals("") && !i.getPhoto().isEmpty()){
				ImageLoaderHelper.LoadProfileImage(getContext(), i.getPhoto(), imgImage);
			}

			// Group status "C" sets green; a qp or getThree_plus_candidate value of "yes" then
			// replaces it with blue.
			if(i.getGroupStatus().equals("C")){
				backRelativeLayout.setBackgroundColor(Color.rgb(157,203,110));
			}
			if(i.getQpCandidate().equals("yes")) {
				backRelativeLayout.setBackgroundColor(Color.rgb(110, 127, 203));
				t_flag_button.setText(getContext().getString(R.string.connect));
			}
			if(i.getThree_plus_candidate().equals("yes")) {
				backRelativeLayout.setBackgroundColor(Color.rgb(110, 127, 203));
				t_flag_button.setText(getContext().getString(R.string.join));
			}
			// Flag status must be exactly "Yes". Both inner ifs run in turn, so when both
			// candidate values are "yes" the label ends as connected, where the other adapter ends
			// with joined.
			if(i.getFlag_status().equals("Yes")){
				t_flag_button.setText("Flagged");
				if(i.getThree_plus_candidate().equals("yes")) {
					t_flag_button.setText(getContext().getString(R.string.joined));
				}if(i.getQpCandidate().equals("yes")) {
					t_flag_button.setText(getContext().getString(R.string.connected));
				}
				// The button turns green but stays enabled; this adapter does not disable it.
				t_flag_button.setBackgroundColor(Color.rgb(127, 185, 77));
			}
			// When the status is not "show", the visibility stays at the layout default restored
			// above.
			if(i.getReviewStatus() != null && i.getReviewStatus().contentEquals("show")){
				float driverRating = Float.parseFloat(i.getDriverRating()) ;
				if(ratingBar != null){
					ratingBar.setVisibility(View.VISIBLE);
					ratingBar.setRating(driverRating);
				}
			}
		}

		return rowView;

	}


}
