/*
 * Asks for a star rating of the other trip party and posts it to the rate-user endpoint with the
 * trip, ride and sector extras from the launching intent. submitRating shows a progress dialog and
 * starts the request with this activity as the ServerResponse listener. onResponseLoaded or
 * onErrorLoaded then dismisses the dialog and shows an alert. Only a success alert leads home when
 * confirmed, so after an error the user stays and can submit again.
 */
package com.lantetix.main.activities.rating;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lantetix.main.R;
import com.lantetix.main.activities.HomeActivity;
import com.lantetix.main.activities.instabug.InstabugActivity;
import com.lantetix.main.interfaces.ServerResponse;
import com.lantetix.main.network.NetworkHelper;
import com.lantetix.main.rfhelper.LanteTixConstants;
import com.lantetix.main.rfhelper.validator.ProfileCompletenessChecker;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Rates the other party of a finished trip (extras trip_id, ride_id, sector): sector "rider" rates
 * the driver, "driver" rates the rider. Once stored, the user goes home.
 */
public class RatingActivity extends InstabugActivity implements ServerResponse {
    /**
     * Created in submitRating; the callbacks check it for null before dismissing.
     */
    private ProgressDialog pd;
    private RatingBar ratingBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rating);
        ratingBar = (RatingBar) findViewById(R.id.ratingBar);
        // Any sector other than "rider", including a missing one, titles the screen for rating the
        // rider. getExtras returns null when the intent carries no extras, so this screen must be
        // launched with them.
        boolean rider = "rider".equals(getIntent().getExtras().getString("sector"));
        ((TextView) findViewById(R.id.titleText)).setText(rider ? R.string.rate_your_driver : R.string.rate_your_rider);
    }

    public void submitRating(View v) {
        // A bar left at zero stars is rejected before any request is made.
        if (ratingBar.getRating() < 1) {
            showAlert(getString(R.string.error), getString(R.string.rating_choose_stars), false);
            return;
        }
        pd = ProgressDialog.show(this, getString(R.string.progress_please_wait), getString(R.string.progress_loading));
        Bundle extras = getIntent().getExtras();
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", ProfileCompletenessChecker.GetUserId(this));
        params.put("access_token", ProfileCompletenessChecker.GetAccessToken(this));
        params.put("trip_id", extras.getString("trip_id"));
        params.put("ride_id", extras.getString("ride_id"));
        params.put("sector", extras.getString("sector"));
        // Math.round on the float rating sends a whole number: 3.5 stars becomes 4, and 2.4
        // becomes 2.
        params.put("rating", String.valueOf(Math.round(ratingBar.getRating())));
        new NetworkHelper(this, this).getDataFromServer(this, "http://203.0.113.10/v7/rate-user", LanteTixConstants.POST, params, "rate");
    }

    @Override
    public void onResponseLoaded(String sector, String response) {
        if (pd != null) pd.dismiss();
        try {
            JSONObject object = new JSONObject(response);
            // A status other than "success", compared case-insensitively, shows the server message
            // as an error. A missing status or message key throws, which is only logged and leaves
            // no alert on screen.
            boolean success = object.getString("status").toLowerCase().equals("success");
            showAlert(getString(success ? R.string.success : R.string.error), object.getString("message"), success);
        } catch (JSONException e) {
            Log.e(TAG, e.toString());
        }
    }

    @Override
    public void onErrorLoaded(String errorString, String sector) {
        if (pd != null) pd.dismiss();
        showAlert(getString(R.string.error_network_server_title), getString(R.string.error_network_server_message), false);
    }

    /**
     * The dialog is not cancellable, so the OK button is the only way out, and the decision to go
     * home always runs through it.
     */
    private void showAlert(String title, String message, final boolean home) {
        new AlertDialog.Builder(this).setTitle(title).setMessage(message).setCancelable(false)
                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (home) {
                            goHome(null);
                        }
                    }
                }).show();
    }

    /** Later: home without rating. */
    public void goHome(View v) {
        Intent intent = new Intent(RatingActivity.this, HomeActivity.class);
        // CLEAR_TOP closes the activities above an existing HomeActivity in the task instead of
        // stacking another copy on top of them.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
}
