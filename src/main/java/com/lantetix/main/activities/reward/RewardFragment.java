/*
 * Shows the signed-in user's completed rewards in a swipeable list, and fetches them again from
 * the server each time the fragment resumes. onCreateView inflates the layout, wires the drawer
 * button and reads the access token and user id. callServerApi later posts those two values while
 * a progress dialog is showing. The network helper reports back through the ServerResponse
 * callbacks: onResponseLoaded builds the list adapter from the parsed reply, and onErrorLoaded
 * maps the failure text to a matching alert. Both callbacks close the progress dialog and stop
 * early if the fragment is no longer attached.
 */
package com.lantetix.main.activities.reward;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lantetix.main.R;
import com.lantetix.main.activities.HomeActivity;
import com.lantetix.main.adapters.CompleteRewardAdaptar;
import com.lantetix.main.interfaces.ServerResponse;
import com.lantetix.main.network.NetworkHelper;
import com.lantetix.main.rfhelper.LanteTixConstants;
import com.lantetix.main.rfhelper.validator.ProfileCompletenessChecker;
import com.lantetix.main.school.coomuter.r.activities.HIghSchoolHomeActivity;
import com.lantetix.main.services.response.rewardComplete.CompleteRewardResponse;
import com.lantetix.main.swipe.SwipeMenuListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RewardFragment extends Fragment implements ServerResponse {
    private ProgressDialog pd;
    private String access_token;
    private SwipeMenuListView rideList;
    private String user_id;
    private int rideDeletePosition;
    Context context;
    private String trip_id;
    private String currentLngLatString = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    ArrayList<String> ride_id;
    ArrayList<String> status;
    ArrayList<String> pick_latlng;
    ArrayList<String> drop_latng;
    ArrayList<String> start_Location;
    ArrayList<String> end_Location;
    ArrayList<String> img_url;
    ArrayList<String> driver_mobile;
    ArrayList<String> date;
    ArrayList<String> flag_no;
    ArrayList<String> price;
    ArrayList<String> trip_id_list;
    ArrayList<HashMap<String, String>> storeData;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with a null root, so layout params on the layout's root element are not applied
        // against the fragment container.
        View myInflatedView = LayoutInflater.from(getActivity()).inflate(
                R.layout.fragment_complete_reward, null);

        ImageButton drawerButton = (ImageButton) myInflatedView
                .findViewById(R.id.drawerButton);
        drawerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fragment can sit in either home activity, and each check opens that
                // activity's drawer; in any other host the tap does nothing.
                if (getActivity() instanceof HomeActivity) {
                    ((HomeActivity) getActivity()).openDrawer();
                }
                if (getActivity() instanceof HIghSchoolHomeActivity) {
                    ((HIghSchoolHomeActivity) getActivity()).openDrawer();
                }

            }
        });

        context = getActivity().getApplicationContext();
        rideList = (SwipeMenuListView)
                myInflatedView.findViewById(R.id.list);
        storeData = new ArrayList<HashMap<String, String>>();
        // The token and id are read once here, and the fragment lifecycle runs onCreateView before
        // onResume, so callServerApi always finds them set.
        access_token = ProfileCompletenessChecker.GetAccessToken(context)
                .toString();
        user_id = ProfileCompletenessChecker.GetUserId(context).toString();

        return myInflatedView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Requests the list of completed rewards for the current user.
     * The result is delivered to onResponseLoaded or onErrorLoaded.
     */

    public void callServerApi() {
        // Needs the activity rather than the application context because a dialog must attach to a
        // window; it stays up until one of the two callbacks dismisses it.
        pd = ProgressDialog.show(getActivity(),
                getString(R.string.progress_please_wait),
                getString(R.string.progress_loading));

        Map<String, String> reqParams = new HashMap<String, String>();


        // These two values are the only parameters sent with the POST request.
        reqParams.put("user_id", user_id);
        reqParams.put("access_token", access_token);

        // Make the asynchronous call to the API.
        new NetworkHelper(this, getActivity()
                .getApplicationContext()).getDataFromServer(getActivity()
                .getApplicationContext(), "http://203.0.113.10/v7/complete_reward_list",
                LanteTixConstants.POST, reqParams, "");
    }


    /**
     * Fills the list with the completed rewards on success,
     * otherwise shows the server's message.
     */
    @Override
    public void onResponseLoaded(String tag, String response) {

        // Dismissed before the isAdded check, so the dialog is closed even when the fragment has
        // already gone.
        if (pd != null)
            pd.dismiss();
        if (!isAdded()) // the screen was closed or turned while the call ran
            return;
        Log.e("respose", tag);
        try {
            Log.e("respose", response);
            JSONObject obj = new JSONObject(response);
            // A missing status key throws here and falls through to the catch, which shows the
            // generic server error. Any status other than "success" (compared in lower case, so
            // "SUCCESS" also passes) shows the server's own message instead.
            if (obj.getString("status").toString().toLowerCase().equals("success")) {
                Gson gson = new GsonBuilder().create();
                // The same reply text is parsed a second time, into the typed response object that
                // the adapter reads.
                CompleteRewardResponse pojo = gson.fromJson(response, CompleteRewardResponse.class);

                // Each successful load sets a fresh adapter, replacing whatever the list showed
                // before.
                rideList.setAdapter(new CompleteRewardAdaptar(getActivity(), pojo));

            } else {
                String message = obj.getString("message");
                showAlert(getString(R.string.error), message);
            }
        } catch (Exception e) {
            Log.e("Exception", String.valueOf(e));
            showAlert(getString(R.string.error_network_server_title),
                    getString(R.string.error_network_server_message));
        }


    }

    @Override
    public void onErrorLoaded(String tag, String error) {
        if (pd != null)
            pd.dismiss();
        if (!isAdded())
            return;
        Log.e("Error", tag);
        // The failure text arrives in tag and is matched by substring. The first two branches both
        // need NoConnectionError and differ only in the cause text: an unreachable network reports
        // missing internet, while a refused connection reports the remote server as down.
        if (tag.contains("com.android.volley.NoConnectionError")
                && tag.contains("Network is unreachable")) {
            showAlert(
                    getResources().getString(
                            R.string.error_network_internet_title),
                    getResources().getString(
                            R.string.error_network_internet_message));
        } else if (tag.contains("com.android.volley.NoConnectionError")
                && tag.contains("Connection refused")) {
            showAlert(getResources().getString(R.string.error_remote_server_title),
                    getResources().getString(
                            R.string.error_remote_server_message));

        } else if (tag.contains("com.android.volley.AuthFailureError")) {
            showAlert(getResources().getString(R.string.Unauthorized),
                    getResources().getString(R.string.Unauthorized_message));

        } else {
            showAlert(getResources()
                            .getString(R.string.error_network_server_title),
                    getResources().getString(
                            R.string.error_network_server_message));
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Every resume empties storeData and requests the list again, so returning to this screen
        // always reloads it.
        storeData.clear();

        callServerApi();

    }

    /**
     * Builds the dialog on getActivity(); both callbacks reach this only after their isAdded
     * check, so the activity is present.
     */
    private void showAlert(String title, String msg) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle(title);
        builder.setMessage(msg);
        // The single button only closes the dialog; nothing else reacts to the choice.
        builder.setPositiveButton(getString(R.string.ok),
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();

                    }
                });

        builder.show();


    }

}
