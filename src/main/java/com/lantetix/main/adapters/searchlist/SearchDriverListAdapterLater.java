/*
 * Binds SearchDriverListItem rows into a list whose button label and colors depend on two things:
 * the flagList entry at the same position ("1" marks a flagged row) and the item's getQpCandidate
 * and getThree_plus_candidate values. Rows are inflated once and then recycled. The flag button's
 * layout background is saved at inflate through JoinDriverListAdapterLater.saveBackground and put
 * back for unflagged rows. resetButton disables a view for a moment and re-enables it from a
 * Handler; unlike the join adapter, this one sets no click listeners and sends no requests.
 */
package com.lantetix.main.adapters.searchlist;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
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

public class SearchDriverListAdapterLater extends ArrayAdapter<SearchDriverListItem>{
    Context mContext;
    private ArrayList<SearchDriverListItem> objects;
    String[] flagList;

    public SearchDriverListAdapterLater(Context context, int textViewResourceId, ArrayList<SearchDriverListItem> objects, String[] flagList) {
        super(context, textViewResourceId, objects);
        this.objects = objects;
        this.flagList = flagList;
        mContext = context;
    }

    /**
     * Disables the view for 1500 ms; the Handler is built on the calling thread's Looper, so this
     * must run on a thread that has one, such as the main thread.
     */
    private void resetButton(final View v) {
        v.setEnabled(false);
        Handler mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                v.setEnabled(true);
            }
        }, 1500);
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
            // Only the flag button's background is saved; the row background is set to a color on
            // each bind instead.
            JoinDriverListAdapterLater.saveBackground(rowView.findViewById(R.id.flag_button), R.id.flag_button);
        }

        // The catch covers a position past the end of flagList; the row is then returned with only
        // part of it bound.
        try{

            SearchDriverListItem i = objects.get(position);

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

                if (tName != null) {
                    tName.setText(i.getDriverName());
                }
                // Distance and price stay visible here, unlike in the join adapter, which hides
                // them.
                if(tDistanceInTime != null){
                    tDistanceInTime.setText(i.getDistanceText());
                }else{
                    tDistanceInTime.setText("");
                }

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

                // An empty photo clears the image so a recycled row does not show the previous
                // driver's picture.
                if(!i.getPhoto().contentEquals("") && !i.getPhoto().isEmpty()){
                    ImageLoaderHelper.LoadProfileImage(getContext(), i.getPhoto(), imgImage);
                }else{
                    imgImage.setImageDrawable(null);
                }

                Log.e("getGroupStatus: ",i.getGroupStatus());
                if(i.getGroupStatus().equals("C") || i.getGroupStatus().contentEquals("C")){
                    Log.e("in if GroupStatus: ",i.getGroupStatus());
                    backRelativeLayout.setBackgroundColor(Color.rgb(157,203,110));
                }else {
                    backRelativeLayout.setBackgroundColor(mContext.getResources().getColor(R.color.White));
                }

                if(i.getQpCandidate().equals("yes") || i.getQpCandidate().contentEquals("yes")) {
                    backRelativeLayout.setBackgroundColor(mContext.getResources().getColor(R.color.White));
                }else {
                    backRelativeLayout.setBackgroundColor(mContext.getResources().getColor(R.color.White));
                }

                Log.e("flaglist later"+flagList[position],"pos"+String.valueOf(i.getThree_plus_candidate()));


                // In a flagged row the label starts as "Flagged" and becomes joined when
                // getThree_plus_candidate is "yes", or else connected when getQpCandidate is
                // "yes"; both "yes" gives joined. The button turns green and disabled and the row
                // turns gray.
                if(flagList[position].equals("1")){
                    t_flag_button.setText("Flagged");
                    if(i.getThree_plus_candidate().equals("yes")) {
                        t_flag_button.setText(getContext().getString(R.string.joined));
                    }else if(i.getQpCandidate().equals("yes")) {
                        t_flag_button.setText(getContext().getString(R.string.connected));
                    }
                    t_flag_button.setBackgroundColor(Color.rgb(127, 185, 77));
                    t_flag_button.setEnabled(false);
                    backRelativeLayout.setBackgroundColor(Color.GRAY);
                }else{

                    // In an unflagged row the label starts as "Flag", a qp "yes" changes it to
                    // connect, and a getThree_plus_candidate "yes" then overrides that with join,
                    // so both "yes" gives join.
                    t_flag_button.setText("Flag");
                    // Re-enabled with its saved background put back, because a recycled view may
                    // come from a flagged row.
                    t_flag_button.setEnabled(true);
                    JoinDriverListAdapterLater.restoreBackground(t_flag_button, R.id.flag_button);
                    if(i.getQpCandidate().equals("yes")) {
                        backRelativeLayout.setBackgroundColor(mContext.getResources().getColor(R.color.White));
                        t_flag_button.setText(getContext().getString(R.string.connect));
                    }
                    if(i.getThree_plus_candidate().equals("yes")) {
                        backRelativeLayout.setBackgroundColor(mContext.getResources().getColor(R.color.White));
                        t_flag_button.setText(getContext().getString(R.string.join));
                    }
                }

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

}
