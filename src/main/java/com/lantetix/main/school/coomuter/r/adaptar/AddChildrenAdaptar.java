/*
 * Shows one row per child with photo, name, school and grade, and runs the parent's trip check for
 * the chosen child. Tapping edit opens AddStudentActivity with that child's Datum. Tapping go
 * stores the child in SchoolCommuterConstant.chaildData and posts a parent-check-status request.
 * On success, redirect_to "create-scc-trip" opens SchoolHomeActivity, and
 * "complete-scc-return-trip" posts a second request that reads the stored child, so go must run
 * before it. That second request is named "return-trip", and its success shows the server's
 * message; a failure at any step ends in an alert.
 */
package com.lantetix.main.school.coomuter.r.adaptar;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantetix.main.R;
import com.lantetix.main.interfaces.ServerResponse;
import com.lantetix.main.network.NetworkHelper;
import com.lantetix.main.rfhelper.LanteTixConstants;
import com.lantetix.main.rfhelper.imageloader.ImageLoaderHelper;
import com.lantetix.main.rfhelper.validator.ProfileCompletenessChecker;
import com.lantetix.main.school.coomuter.r.activities.AddStudentActivity;
import com.lantetix.main.school.coomuter.r.activities.SchoolHomeActivity;
import com.lantetix.main.school.coomuter.r.response.dto.childlist.Datum;
import com.lantetix.main.school.coomuter.r.util.DateUtil;
import com.lantetix.main.school.coomuter.r.util.SchoolCommuterConstant;
import com.lantetix.main.storage.LanteTixStroage;
import com.squareup.picasso.Picasso;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AddChildrenAdaptar extends BaseAdapter implements ServerResponse {
    String sector;

    /**
     * Delay in milliseconds, one second, for which resetButton keeps a tapped button disabled.
     */
    long TIME = 1 * 1000;

    int total;
    Button accept, decline;
    int position;
    RelativeLayout relativeLayout;
    private LayoutInflater inflater = null;
    Activity context;
    View v1;
    String[] name;
    private ProgressDialog pd;
    String type;
    int listcount;
    List<Datum> dataList;
    String[] instituteName;
    String[] studentGrade;
    ImageLoaderHelper imageload;

    public AddChildrenAdaptar(Activity a, List<Datum> data) {


        this.dataList = data;
        // Both total and listcount are read from the list size once, so getCount keeps this number
        // even if the list passed in later grows or shrinks.
        total = data.size();


        this.context = a;
        this.listcount = data.size();
        imageload = new ImageLoaderHelper();
        inflater = (LayoutInflater) this.context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);


    }

    @Override
    public int getCount() {
        return listcount;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, boxed as an Integer, not the Datum; code that needs the
        // child reads dataList by position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    String message;

    /**
     * Handles replies to both requests this adapter sends, told apart by requestname. The progress
     * dialog is closed first so it goes away whatever the outcome.
     */
    @Override
    public void onResponseLoaded(String requestname, String response) {
        if (pd != null)
            pd.dismiss();
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.getString("status").equals("success")) {

                // Only the second request uses the "return-trip" name, so any other successful
                // reply is treated as the parent-check-status result.
                if (requestname.equals("return-trip")) {
                    message = jsonObject.getString("message");
                    successAlert(message);
                } else {

                    // A missing redirect_to makes getString throw, which lands in the catch below
                    // and shows the generic server error. Both values are checked in turn, and a
                    // reply matching neither does nothing further.
                    if (jsonObject.getString("redirect_to").equals("create-scc-trip")) {

                        Intent intent = new Intent(context, SchoolHomeActivity.class);
                        context.startActivity(intent);
                    }
                    if (jsonObject.getString("redirect_to").equals("complete-scc-return-trip")) {
                        completeSCCReturnTrip(jsonObject.getString("return_trip_id"));

                    }

                }
            } else {
                // Starts from the generic server text and replaces it with the reply's "message"
                // when there is one.
                message = context.getString(R.string.error_network_server_message);
                if (jsonObject.has("message"))
                    message = jsonObject.getString("message");
                if (jsonObject.has("data"))
                    message = jsonObject.optString("message", message);
                showAlert(context.getString(R.string.error), message);
            }
        } catch (Exception e) {
            Log.e("Exception", e.toString(), e);
            showAlert(context.getResources().getString(R.string.error_network_server_title), context.getResources().getString(R.string.error_network_server_message));
        }

    }

    /**
     * Posts the completion of a return trip. The child's barcode and id come from
     * SchoolCommuterConstant.chaildData, which the go button sets, so this depends on a go tap
     * having happened first. The reply is named "return-trip", which sends it to the
     * success-message branch of onResponseLoaded.
     */
    private void completeSCCReturnTrip(String return_trip_id) {
        pd = ProgressDialog.show(this.context, this.context.getString(R.string.progress_please_wait), this.context.getString(R.string.progress_loading));
        Calendar calendar = Calendar.getInstance();

        Map<String, String> map = new HashMap<>();
        map.put("user_id", ProfileCompletenessChecker.GetUserId(context));
        map.put("access_token", ProfileCompletenessChecker.GetAccessToken(context));
        map.put("child_barcode", SchoolCommuterConstant.chaildData.getChildBarcode());
        map.put("current_date", DateUtil.getCurrentTime_Day_Month_Year());
        map.put("child_id", SchoolCommuterConstant.chaildData.getId());
        map.put("program_id", LanteTixStroage.getProgramId());
        map.put("user_name", ProfileCompletenessChecker.GetUserName(context));
        map.put("return_trip_id", return_trip_id);


        NetworkHelper networkHelper = new NetworkHelper(this, context);
        networkHelper.getDataFromServer(context, "http://203.0.113.10/v7/complete-scc-return-trip", LanteTixConstants.POST, map, "return-trip");

    }

    /**
     * Errors are told apart by the text of the first argument: if it holds Volley's
     * NoConnectionError class name, the no-internet message is shown, otherwise the server
     * message.
     */
    @Override
    public void onErrorLoaded(String requestname, String message) {
        pd.dismiss();
        if (requestname.contains("com.android.volley.NoConnectionError")) {
            showAlert(context.getResources().getString(R.string.error_network_internet_title), context.getResources().getString(R.string.error_network_internet_message));
        } else {
            showAlert(context.getResources().getString(R.string.error_network_server_title), context.getResources().getString(R.string.error_network_server_message));
        }
    }


    /**
     * Shows the server's success text; OK only closes the dialog. Any exception from show() is
     * printed instead of propagating.
     */
    private void successAlert(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.success));
        builder.setMessage(message);
        builder.setPositiveButton(context.getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();


            }
        });
        try {
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shared error alert with a single OK button that only closes it.
     */
    private void showAlert(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(context.getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        try {
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A new row is inflated on every call and convertView is not reused, so each row gets a
        // fresh Holder.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = inflater.inflate(R.layout.adapter_children, parent, false);
        Holder holder = new Holder(view);
        view.setTag(holder);

        // Photo loading is wrapped so a bad photo value is logged and the rest of the row is still
        // filled; with no photo the layout's own image stays.
        try {
            if (dataList.get(position).getChildPhoto() == null) {
                Log.e("exception ", 1 + "");
            } else {
                Log.e("exception ", "2");
                ImageLoaderHelper.LoadImage(context, dataList.get(position).getChildPhoto(), holder.pic);
            }

        } catch (Exception e) {
            Log.e("exception ", e.toString());
        }

        // Each button carries its row position as a tag, read back in the click handlers below.
        holder.editBtn.setTag(position);
        holder.goBtn.setTag(position);
        holder.name.setText(dataList.get(position).getChildName());
        holder.instituteName.setText(dataList.get(position).getSchoolId().getSchoolName());
        holder.studentGrade.setText(dataList.get(position).getSchoolGrade());
        holder.editBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Disables the tapped button for TIME so quick repeat taps cannot open the editor
                // twice.
                resetButton(view);

                Intent intent = new Intent(context, AddStudentActivity.class);
                int position = (int) view.getTag();
                // putExtra accepts this Datum only because it is Serializable or Parcelable; the
                // editor reads it under the "child_Data" key.
                intent.putExtra("child_Data", dataList.get(position));
                context.startActivity(intent);

            }
        });

        holder.goBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                resetButton(view);
                int position = (int) view.getTag();
                Log.e("go pos ", position + "");
                // Stored here because completeSCCReturnTrip reads the child from this static
                // field, not from the list.
                SchoolCommuterConstant.chaildData = dataList.get(position);
                submitRequest(position);


            }
        });


        return view;
    }

    /**
     * Loads imagePath into view with Picasso, showing a placeholder while loading and another
     * image on failure; fit with centerCrop sizes it to the view. A null or empty path, or a null
     * view, does nothing. A view that is not an ImageView throws a ClassCastException, which is
     * caught and logged.
     */
    private void showImage(String imagePath, View view) {
        try {
            Log.e("", "image path: " + imagePath);
            if (imagePath != null && !imagePath.isEmpty() && view != null) {
                ImageView imageView = (ImageView) view;
                Picasso.with(context).load(imagePath).placeholder(R.drawable.ic_child_place_holder).error(R.drawable.no_image_big).fit().centerCrop().into(imageView);
            }
        } catch (Exception e) {
            Log.e("", e.getMessage(), e);
        }

    }

    /**
     * Shows a progress dialog and posts the user's id, the access token, the id of the child at
     * position and today's date. The request name "parent-check-status" is what onResponseLoaded
     * later receives as requestname.
     */
    public void submitRequest(int position) {

        pd = ProgressDialog.show(this.context, this.context.getString(R.string.progress_please_wait), this.context.getString(R.string.progress_loading));
        Map<String, String> map = new HashMap<>();
        map.put("user_id", ProfileCompletenessChecker.GetUserId(context));
        map.put("access_token", ProfileCompletenessChecker.GetAccessToken(context));
        map.put("child_id", dataList.get(position).getId());
        map.put("current_date", DateUtil.getCurrentTime_Day_Month_Year());
        sector = "parent-check-status";
        NetworkHelper networkHelper = new NetworkHelper(this, context);
        networkHelper.getDataFromServer(context, "http://203.0.113.10/v7/parent-check-status", LanteTixConstants.POST, map, sector);

    }


    /**
     * Disables v and posts a re-enable after TIME on a Handler bound to the calling thread's
     * looper, here the UI thread since it runs from a click.
     */
    private void resetButton(final View v) {

        v.setEnabled(false);
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // re-enable the button once TIME has passed to block repeated taps
                v.setEnabled(true);

            }
        }, TIME);
    }


    /**
     * Holds the views of one child row, looked up once when the row is inflated.
     */
    public class Holder {
        ImageView pic;
        Button goBtn;
        TextView name;
        TextView instituteName;
        TextView studentGrade;
        ImageButton editBtn;

        public Holder(View v) {

            name = (TextView) v.findViewById(R.id.nameTittle);
            instituteName = (TextView) v.findViewById(R.id.schoolNameText);
            studentGrade = (TextView) v.findViewById(R.id.gradeIconlNameText);
            pic = (ImageView) v.findViewById(R.id.userProfileImage);
            editBtn = (ImageButton) v.findViewById(R.id.editClick);
            goBtn = (Button) v.findViewById(R.id.goBtn);


        }
    }
}
