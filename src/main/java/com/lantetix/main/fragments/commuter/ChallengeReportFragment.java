/*
 * Shows the commuter challenge report. Each time the screen resumes, it posts the stored user id,
 * access token and program id to the report endpoint and shows a progress dialog until
 * NetworkHelper calls back through ServerResponse. On success it puts the returned HTML into the
 * WebView and keeps the savings figures and share text in fields. The Facebook share button builds
 * its link content from that share text, but only for a logged-in user; otherwise it shows a login
 * prompt. Volley error text is matched to pick which localized alert to show.
 */
package com.lantetix.main.fragments.commuter;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareButton;
import com.facebook.share.widget.ShareDialog;
import com.lantetix.main.R;
import com.lantetix.main.activities.HomeActivity;
import com.lantetix.main.activities.UserLoginActivity;
import com.lantetix.main.activities.commuter.CommuterShedulerActivity;
import com.lantetix.main.interfaces.ServerResponse;
import com.lantetix.main.network.NetworkHelper;
import com.lantetix.main.rfhelper.LanteTixConstants;
import com.lantetix.main.rfhelper.imageloader.ImageLoaderHelper;
import com.lantetix.main.rfhelper.validator.ProfileCompletenessChecker;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChallengeReportFragment extends Fragment implements View.OnClickListener, ServerResponse {

    /**
     * Application context, assigned in onCreateView; onCreateView always runs before onResume, so
     * it is set before getReportData reads profile values with it.
     */
    Context context;
    Button backBtn;
    WebView web;
    /**
     * These four are filled only by a success response; of them, only shareText is read again, as
     * the share title in onClick.
     */
    String dollerSaved;
    String co2Saved;
    String distanceSaved;
    String shareText;
    CallbackManager callbackManager;
    ShareDialog shareDialog;
    /**
     * The single progress dialog, which also serves as an in-flight marker for getReportData.
     */
    private ProgressDialog pd;
    ShareLinkContent content;
    private ShareButton profileBtn ;
    ImageView titleLogo;
    Button reminder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The SDK is initialized here, before the CallbackManager and ShareDialog below are
        // created.
        FacebookSdk.sdkInitialize(getActivity().getApplicationContext());
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_commuter_finshed_layout, null);

        ImageButton drawerBtn = (ImageButton) rootView.findViewById(R.id.drawerButton);
        // The cast assumes the host is HomeActivity; any other host throws ClassCastException on
        // tap.
        drawerBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ((HomeActivity) getActivity()).openDrawer();
            }
        });

        context= getActivity().getApplicationContext();
        String programIcon = ProfileCompletenessChecker.getProgramIcon(context);
        titleLogo    = (ImageView)rootView.findViewById(R.id.titleLogo);
        // The title logo shows the program icon taken from the stored profile.
        ImageLoaderHelper.LoadSplashImage(context, programIcon, titleLogo);

        //Facebook sharing settings code
        callbackManager  = CallbackManager.Factory.create();
        // Built on this fragment so share results come back through onActivityResult, which passes
        // them to callbackManager.
        shareDialog = new ShareDialog(this);

        web = (WebView)rootView.findViewById(R.id.condition);
        profileBtn = (ShareButton) rootView.findViewById(R.id.fb_share_btn);

        reminder = (Button) rootView.findViewById(R.id.reminder);
        backBtn = (Button) rootView.findViewById(R.id.backButton);
        // Back returns to the commuter screen through the host activity rather than popping a back
        // stack.
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HomeActivity) getActivity()).showCommuterFragment();
            }
        });

        profileBtn.setEnabled(true);
        // The fragment is the listener itself; onClick acts only when the id is fb_share_btn.
        profileBtn.setOnClickListener(this);

        reminder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), CommuterShedulerActivity.class));
            }
        });

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The report is fetched on every resume, so returning from the scheduler or the login
        // screen shows fresh data.
        getReportData();
    }

    public void getReportData(){

        // A dialog that is still showing means a request is already in flight, so a second request
        // and a second dialog are not started.
        if(pd != null && pd.isShowing()){
            return;
        }
        pd = ProgressDialog.show(getActivity(),getString(R.string.progress_please_wait), getString(R.string.progress_loading));

        String userID       = ProfileCompletenessChecker.GetUserId(context);
        String accessToken  = ProfileCompletenessChecker.GetAccessToken(context);
        String programID    = ProfileCompletenessChecker.getProgramID(context);

        Map<String, String> postMap = new HashMap<>();

        postMap.put("user_id", userID);
        postMap.put("access_token", accessToken);
        postMap.put("program_id", programID);

        /* Call Server for the Report Page*/
        NetworkHelper networkHelper = new NetworkHelper(this, getActivity().getBaseContext());
        // The tag "reportData" is handed back to the callbacks; onErrorLoaded only treats
        // "setLaguage" specially, so this request gets the full error mapping.
        networkHelper.getDataFromServer(context, "http://203.0.113.10/v7/show-report", LanteTixConstants.POST, postMap, "reportData");

    }

    @Override
    public void onResponseLoaded(String TAG, String result) {

        // The dialog is dismissed before the isAdded check so it does not remain on screen when
        // the fragment has gone.
        if(pd!= null){
            pd.dismiss();
        }
        if (!isAdded()) { // the screen was closed or turned while the report loaded
            return;
        }

        try {

            JSONObject jObject = new JSONObject(result);
            String status = jObject.getString("status");

            // Case-insensitive match, so "Success" and "SUCCESS" both count as success.
            if (status.toLowerCase().contentEquals("success")) {

                // On success "message" is an HTML body for the WebView; on failure it is plain
                // text for the alert.
                web.loadData(jObject.getString("message"), "text/html", "UTF-8");
                // getString throws JSONException on a missing key, which falls to the generic
                // server alert, even though the WebView content above has already loaded.
                dollerSaved = jObject.getString("dollarSaved");
                co2Saved    = jObject.getString("co2save");
                distanceSaved   = jObject.getString("distance");
                shareText   = jObject.getString("shareText");

            }else{
                // A failure hides both the share and reminder buttons for the rest of this view's
                // life.
                profileBtn.setVisibility(View.GONE);
                reminder.setVisibility(View.GONE);
                String message = jObject.getString("message");
                showAlert(getResources().getString(R.string.error), message);
            }

        } catch (JSONException e) {
            showAlert(getResources().getString(R.string.error_network_server_title),
                    getResources().getString(R.string.error_network_server_message));
        }

    }

    @Override
    public void onErrorLoaded(String result, String TAG) {

        if(pd!= null){
            pd.dismiss();
        }
        if (!isAdded()) {
            return;
        }

        Log.e("Error",result);
        // Errors tagged "setLaguage" are ignored. Other errors are checked in order:
        // NoConnectionError with "Network is unreachable", then with "Connection refused", then
        // with the maps host, then AuthFailureError, and anything else gets the generic server
        // alert.
        if(TAG.contentEquals("setLaguage")){}
        else{
            //Error in Network
            if (result.contains("com.android.volley.NoConnectionError") && result.contains("Network is unreachable")) {
                showAlert(getResources().getString(R.string.error_network_internet_title),
                        getResources().getString(R.string.error_network_internet_message));


            } else if (result.contains("com.android.volley.NoConnectionError") && result.contains("Connection refused")) {
                showAlert(getResources().getString(R.string.error_remote_server_title),
                        getResources().getString(R.string.error_remote_server_message));


            } else if (result.contains("com.android.volley.NoConnectionError") && result.contains("maps.googleapis.com")) {
                showAlert(getResources().getString(R.string.error_remote_google_server_title),
                        getResources().getString(R.string.error_remote_google_server_message));

            } else if (result.contains("com.android.volley.AuthFailureError")) {
                showAlert(getResources().getString(R.string.Unauthorized), getResources().getString(R.string.Unauthorized_message));}
            else {
                showAlert(getResources().getString(R.string.error_network_server_title),
                        getResources().getString(R.string.error_network_server_message));
            }

        }


    }

    private void showAlert(String title, String message){

        // The progress dialog is dismissed here too, so the spinner is never left under the alert.
        if(pd!= null){
            pd.dismiss();
        }


        AlertDialog.Builder altdial = new AlertDialog.Builder(getContext());
        altdial.setTitle(title);
        altdial.setMessage(message);
        // The alert is not cancelable, so it closes only through OK.
        altdial.setCancelable(false);
        altdial.setPositiveButton(getString(R.string.ok),new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        altdial.show();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onClick(View v) {

        // Login state is read on every click, so logging in elsewhere takes effect without
        // recreating the view.
        boolean isUserLogin = ProfileCompletenessChecker.isUserLogin(context);

        if(v.getId() == R.id.fb_share_btn) {

            if(isUserLogin){
                // The content is rebuilt on each click from the shareText of the latest successful
                // load and handed to the ShareButton.
                ShareLinkContent content = new ShareLinkContent.Builder()
                        .setContentUrl(Uri.parse("http://www.commuteprogram.example/"))
                        .setContentTitle(shareText)
                        .build();

                profileBtn.setShareContent(content);
            }else{
                showLoginAlert();
            }

        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results must reach the CallbackManager so that the Facebook share flow can finish its
        // callbacks.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }


    public void showLoginAlert() {

        // setButton and setButton2 below fill this dialog's first and second button slots.
        final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();

        // Setting Dialog Title
        alertDialog.setTitle(getResources().getString(R.string.error_home_login_title));

        alertDialog.setMessage(getResources().getString(R.string.error_home_login_message));
        alertDialog.setCancelable(false);
        alertDialog.setButton(getResources().getString(R.string.login), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                // After login the user comes back here, and onResume reloads the report.
                alertDialog.dismiss();
                startActivity(new Intent(getActivity(), UserLoginActivity.class));

            }
        });

        alertDialog.setButton2(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }


}
