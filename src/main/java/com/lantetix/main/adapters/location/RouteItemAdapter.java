/*
 * Builds each list row for a route: it reuses or inflates the row layout, alternates the
 * background by position, fills the summary, duration and distance texts from the RouteItem, then
 * parses the item's transit JSON and adds one small step view per step to a container. The step
 * view's icon is chosen by travel mode and, for transit steps, by vehicle type. Rows are read by
 * position from the list handed to the constructor. All step views are rebuilt on every getView
 * call.
 */
package com.lantetix.main.adapters.location;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantetix.main.R;
import com.lantetix.main.rfhelper.RouteItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RouteItemAdapter extends ArrayAdapter<RouteItem> {
    /**
     * The list given to the constructor, also passed to the base adapter. getView indexes it by
     * position, so it must hold an item for every position the list view asks for.
     */
    private ArrayList<RouteItem> objects;

    public RouteItemAdapter (Context context, int textViewResourceId, ArrayList<RouteItem> objects) {
        super(context, textViewResourceId, objects);
        this.objects = objects;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A recycled row keeps whatever the previous position set on it, so every field below is
        // set again for each position.
        View v = convertView;

        if (v == null) {
            LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.adapter_route_item, null);
        }

        RouteItem item = objects.get(position);

        if (item != null) {
            // Even positions get GhostWhite and odd ones White, so positions 0, 1, 2, 3 alternate
            // GhostWhite, White, GhostWhite, White. Both branches set a colour so a recycled row
            // never keeps the old one.
            if(position %2 == 0) {
                v.setBackgroundColor(getContext().getResources().getColor(R.color.GhostWhite));
            }else{
                v.setBackgroundColor(getContext().getResources().getColor(R.color.White));
            }

            LinearLayout transitContainer = (LinearLayout) v.findViewById(R.id.transitMainContainer);
            // A recycled row still holds the previous route's step views. Without clearing, the
            // new route's icons would be appended after them.
            transitContainer.removeAllViews();

            ImageView img = (ImageView) v.findViewById(R.id.route_item_image);
            TextView summaryLabel = (TextView) v.findViewById(R.id.summaryLabel);
            TextView summaryText = (TextView) v.findViewById(R.id.summaryText);
            TextView timeText = (TextView) v.findViewById(R.id.time_text);
            TextView distanceText = (TextView) v.findViewById(R.id.distance_text);

            // The icon is the same for every route; the null check lets a layout without this view
            // still render.
            if(img != null) {
                img.setImageResource(R.drawable.ic_location_item_icon);
            }

            if(summaryText != null) {
                summaryText.setText(item.getSummaryName());
            }else{
                summaryText.setText("");
            }

            if(timeText != null) {
                timeText.setText(item.getDurationText());
            }else{
                timeText.setText("");
            }
            if(distanceText != null){
                distanceText.setText(item.getDistanceText());
            }else{
                distanceText.setText("");
            }

            //Transit Icons
            try{
                // getTransitArray must hold a JSON object text with a "steps" array. If parsing
                // fails, "steps" is missing or a required key is absent, the exception is caught
                // below. Steps added before the failure stay in the container.
                JSONObject jObject = new JSONObject(item.getTransitArray());
                JSONArray steps = jObject.getJSONArray("steps");
                // An empty steps array adds no icons, leaving the container empty after the clear
                // above.
                if(steps.length() >= 1){
                    LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    for(int i=0; i<steps.length(); i++){
                        JSONObject step = steps.getJSONObject(i);
                        // Each step gets a freshly inflated view, so its icon, text and divider
                        // start from the layout's defaults rather than from another row.
                        View stepView = inflater.inflate(R.layout.adapter_transit_item, null);
                        ImageView itemIcon = (ImageView) stepView.findViewById(R.id.itemIcon);
                        TextView itemText = (TextView) stepView.findViewById(R.id.itemText);
                        TextView itemDivider = (TextView) stepView.findViewById(R.id.itemDivider);
                        // getString throws if travel_mode is missing, ending the loop at that
                        // step. Modes are lower-cased first, so "WALKING" and "walking" both
                        // match. Modes other than walking and transit match neither branch, yet
                        // their step view is still added with the layout defaults.
                        String travelMode = step.getString("travel_mode");
                        if(travelMode.toLowerCase().contentEquals("walking")){
                            itemIcon.setImageResource(R.drawable.ic_walk);
                            itemText.setVisibility(View.GONE);
                            // The divider separates consecutive icons, so it is hidden only after
                            // the last step. With three steps, dividers show after steps 0 and 1
                            // only.
                            if(i == steps.length()-1){
                                itemDivider.setVisibility(View.GONE);
                            }else{
                                itemDivider.setVisibility(View.VISIBLE);
                            }
                        }else if(travelMode.toLowerCase().contentEquals("transit")){
                            // Transit steps require transit_details.line. A line without a name or
                            // vehicle type still shows, with an empty name or the marker icon.
                            JSONObject transitDetails = step.getJSONObject("transit_details");
                            JSONObject line = transitDetails.getJSONObject("line");
                            String lineName = "";
                            // short_name is preferred, then name.
                            if(line.has("short_name")){
                                // short_name wins when present. Otherwise optString returns an
                                // empty string if name is also absent, so the text shows nothing
                                // rather than throwing.
                                lineName = line.getString("short_name");
                            }else{
                                lineName = line.optString("name");
                            }
                            JSONObject vehicle = line.optJSONObject("vehicle");
                            // A line without a vehicle object yields an empty type. That matches
                            // none of the named types and lands on the marker icon branch below.
                            String vehilceType = vehicle == null ? "" : vehicle.optString("type");
                            // Each vehicle branch sets an icon, shows the line name and hides the
                            // divider on the last step. On other steps the divider keeps the
                            // visibility the inflated layout gives it. For example, a "BUS" line
                            // with short_name "42" shows the bus icon and the text "42".
                            if(vehilceType.toLowerCase().contentEquals("bus")){
                                itemIcon.setImageResource(R.drawable.ic_bus2);
                                itemText.setVisibility(View.VISIBLE);
                                itemText.setText(lineName);
                                if(i == steps.length()-1){
                                    itemDivider.setVisibility(View.GONE);
                                }
                            }else if(vehilceType.toLowerCase().contentEquals("share_taxi") || vehilceType.toLowerCase().contentEquals("intercity_bus")){
                                itemIcon.setImageResource(R.drawable.ic_bus);
                                itemText.setVisibility(View.VISIBLE);
                                itemText.setText(lineName);
                                if(i == steps.length()-1){
                                    itemDivider.setVisibility(View.GONE);
                                }
                            }else if(vehilceType.toLowerCase().contentEquals("tram")){
                                itemIcon.setImageResource(R.drawable.ic_tram2);
                                itemText.setVisibility(View.VISIBLE);
                                itemText.setText(lineName);
                                if(i == steps.length()-1){
                                    itemDivider.setVisibility(View.GONE);
                                }
                            }else if(vehilceType.toLowerCase().contentEquals("trolleybus")){
                                itemIcon.setImageResource(R.drawable.ic_tram);
                                itemText.setVisibility(View.VISIBLE);
                                itemText.setText(lineName);
                                if(i == steps.length()-1){
                                    itemDivider.setVisibility(View.GONE);
                                }
                            }else if(vehilceType.toLowerCase().contentEquals("metro_rail")){
                                itemIcon.setImageResource(R.drawable.ic_metro);
                                itemText.setVisibility(View.VISIBLE);
                                itemText.setText(lineName);
                                if(i == steps.length()-1){
                                    itemDivider.setVisibility(View.GONE);
                                }
                            }else if(vehilceType.toLowerCase().contentEquals("heavy_rail") || vehilceType.toLowerCase().contentEquals("rail")){
                                itemIcon.setImageResource(R.drawable.ic_rail2);
                                itemText.setVisibility(View.VISIBLE);
                                itemText.setText(lineName);
                                if(i == steps.length()-1){
                                    itemDivider.setVisibility(View.GONE);
                                }
                            }else if(vehilceType.toLowerCase().contentEquals("commuter_train") || vehilceType.toLowerCase().contentEquals("high_speed_train")){
                                itemIcon.setImageResource(R.drawable.ic_rail);
                                itemText.setVisibility(View.VISIBLE);
                                itemText.setText(lineName);
                                if(i == steps.length()-1){
                                    itemDivider.setVisibility(View.GONE);
                                }
                            }else if(vehilceType.toLowerCase().contentEquals("monorail")){
                                itemIcon.setImageResource(R.drawable.ic_monorail);
                                itemText.setVisibility(View.VISIBLE);
                                itemText.setText(lineName);
                                if(i == steps.length()-1){
                                    itemDivider.setVisibility(View.GONE);
                                }
                            }else if(vehilceType.toLowerCase().contentEquals("subway")){
                                itemIcon.setImageResource(R.drawable.ic_subway2);
                                itemText.setVisibility(View.VISIBLE);
                                itemText.setText(lineName);
                                if(i == steps.length()-1){
                                    itemDivider.setVisibility(View.GONE);
                                }
                            }else if(vehilceType.toLowerCase().contentEquals("ferry")) {
                                itemIcon.setImageResource(R.drawable.ic_ferry);
                                itemText.setVisibility(View.VISIBLE);
                                itemText.setText(lineName);
                                if (i == steps.length() - 1) {
                                    itemDivider.setVisibility(View.GONE);
                                }
                            }else if(vehilceType.toLowerCase().contentEquals("funicular")){
                                itemIcon.setImageResource(R.drawable.ic_funicular);
                                itemText.setVisibility(View.VISIBLE);
                                itemText.setText(lineName);
                                if(i == steps.length()-1){
                                    itemDivider.setVisibility(View.GONE);
                                }
                            }else if(vehilceType.toLowerCase().contentEquals("gondola_lift") || vehilceType.toLowerCase().contentEquals("cable_car")){
                                itemIcon.setImageResource(R.drawable.ic_gondola);
                                itemText.setVisibility(View.VISIBLE);
                                itemText.setText(lineName);
                                if(i == steps.length()-1){
                                    itemDivider.setVisibility(View.GONE);
                                }
                            }else{
                                // Any vehicle type not listed above, including an empty one, gets
                                // the marker icon with the line name.
                                itemIcon.setImageResource(R.drawable.ic_map_marker_from);
                                itemText.setVisibility(View.VISIBLE);
                                itemText.setText(lineName);
                                if(i == steps.length()-1){
                                    itemDivider.setVisibility(View.GONE);
                                }
                            }
                        }

                        // Step views are added in the order of the steps array, so icons read in
                        // travel order.
                        transitContainer.addView(stepView);
                    }
                }
            }catch (JSONException err){
                // The error is only logged. The row is still returned with its texts set and any
                // step views added before the failure.
                Log.e("JSONException", "" + err);
            }
        }
        // When the item at this position is null, the view is returned without any of the steps
        // above being applied.
        return v;
    }
}
