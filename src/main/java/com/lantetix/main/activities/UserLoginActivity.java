/*
 * Login screen. It posts email and password and stores the reply's profile through
 * ProfileCompletenessChecker. When other screens lie beneath it in the task, it simply closes.
 * When it is the task root, it sends a verify-location request with the device position and user
 * identity, then routes to the program menu or to Home. Both requests answer through the same two
 * callbacks and are told apart by their request tag. pd holds whichever progress dialog is
 * currently showing.
 */
package com.lantetix.main.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.Gson;
import com.lantetix.main.R;
import com.lantetix.main.activities.instabug.InstabugActivity;
import com.lantetix.main.interfaces.ServerResponse;
import com.lantetix.main.network.NetworkHelper;
import com.lantetix.main.rfhelper.LanteTixConstants;
import com.lantetix.main.rfhelper.gps.GPSTracker;
import com.lantetix.main.rfhelper.validator.FieldValidator;
import com.lantetix.main.rfhelper.validator.ProfileCompletenessChecker;
import com.lantetix.main.school.coomuter.r.activities.SchoolCommuterMainMenuActivity;
import com.lantetix.main.school.coomuter.r.response.dto.menu.MenuListResponse;
import com.lantetix.main.storage.LanteTixStroage;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class UserLoginActivity extends InstabugActivity implements ServerResponse {
    EditText email, password;
    Button login;
    private ProgressDialog pd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_user_login);
        email = (EditText) findViewById(R.id.email);
        password = (EditText) findViewById(R.id.password);
        login = (Button) findViewById(R.id.login);
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The email is trimmed but the password is not, so spaces stay part of the
                // password both in this check and in the sent value.
                if (!FieldValidator.stringNotNull(email.getText().toString().trim()) || !FieldValidator.stringNotNull(password.getText().toString())) {
                    showAlert(getString(R.string.login), getString(R.string.error_login_fields));
                    return;
                }
                Map<String, String> params = new HashMap<>();
                params.put("email", email.getText().toString().trim());
                params.put("password", password.getText().toString());
                // The dialog stays until one of the callbacks dismisses it.
                pd = ProgressDialog.show(UserLoginActivity.this, "", getString(R.string.please_wait));
                new NetworkHelper(UserLoginActivity.this, UserLoginActivity.this).getDataFromServer(UserLoginActivity.this, "http://203.0.113.1/v7/login", LanteTixConstants.POST, params, "login");
            }
        });
    }

    @Override
    public void onResponseLoaded(String requestTag, String response) {
        if (pd != null)
            pd.dismiss();
        try {
            JSONObject resObj = new JSONObject(response);
            // Only the verifyLocation tag is routed; every other tag is treated as the login
            // reply.
            if (requestTag.equals("verifyLocation")) {
                route(resObj);
            } else if (ProfileCompletenessChecker.SetNewValueToSharedPreferences(this, resObj) != 1) {
                showAlert(getString(R.string.login), resObj.getString("message"));
            } else if (!isTaskRoot()) {
                finish();
            } else {
                // ask where the splash asks, now as the signed-in user: the programs here are offered to him
                GPSTracker tracker = new GPSTracker(this);
                Map<String, String> params = new HashMap<>();
                // Longitude comes first: a position at longitude 151.2 and latitude -33.8 is sent
                // as "151.2,-33.8".
                params.put("location", tracker.getLongitude() + "," + tracker.getLatitude());
                params.put("app_version", "4.9");
                params.put("device", "droid");
                params.put("user_email", ProfileCompletenessChecker.GetUserEmail(this));
                params.put("user_phone", ProfileCompletenessChecker.GetUserPhone(this));
                params.put("user_id", ProfileCompletenessChecker.GetUserId(this));
                // Reuses pd for the second request; the login dialog was already dismissed at the
                // top of this callback.
                pd = ProgressDialog.show(UserLoginActivity.this, "", getString(R.string.please_wait));
                new NetworkHelper(UserLoginActivity.this, UserLoginActivity.this).getDataFromServer(UserLoginActivity.this, "http://203.0.113.1/v7/verify-location", LanteTixConstants.POST, params, "verifyLocation");
            }
        } catch (JSONException e) {
            // On a reply that is not JSON, the dialog is gone and nothing is shown, so the user
            // stays on this screen.
            Log.e("login", e.toString());
        }
    }

    /** The splash's routing for a signed-in user: the program menu where programs with a vanpool are near, else Home. */
    private void route(JSONObject resObj) {
        // The menu list is stored only when the status is success and redirectTo is "programsf",
        // both compared case-insensitively. optString gives "" for missing keys, so an empty
        // object stores nothing.
        if (resObj.optString("status").toLowerCase().equals("success") && resObj.optString("redirectTo").toLowerCase().equals("programsf")) {
            LanteTixStroage.setMenuList(resObj.toString());
        }
        // The Gson check compares "success" and "yes" case-sensitively, and equals called on the
        // literals tolerates null fields. An empty reply therefore goes to Home.
        MenuListResponse getMenuList = new Gson().fromJson(resObj.toString(), MenuListResponse.class);
        if ("success".equals(getMenuList.getStatus()) && "yes".equals(getMenuList.getShowVanpool())) {
            Intent schoolCommuter = new Intent(UserLoginActivity.this, SchoolCommuterMainMenuActivity.class);
            // The whole reply goes along as the "data" extra.
            schoolCommuter.putExtra("data", resObj.toString());
            startActivity(schoolCommuter);
        } else {
            Intent i = new Intent(UserLoginActivity.this, HomeActivity.class);
            // The "lanteTix" status makes HomeActivity store it without touching the program
            // fields.
            i.putExtra("accessStatus", "lanteTix");
            startActivity(i);
        }
        // Finishing in both branches keeps Back on the next screen from returning to login.
        finish();
    }

    @Override
    public void onErrorLoaded(String requestTag, String dataFromServer) {
        if (pd != null)
            pd.dismiss();
        // Here the second argument is compared with the request tag and the first is searched for
        // the error text. A failed verify-location goes through route with an empty object, which
        // leads Home.
        if (dataFromServer.equals("verifyLocation")) {
            // as the splash: an unanswered start-up call goes Home
            route(new JSONObject());
            return;
        }
        // Volley errors are matched by substrings of their text. Any error not matched below gets
        // the generic server alert.
        if (requestTag.contains("com.android.volley.NoConnectionError") && requestTag.contains("Network is unreachable")) {
            showAlert(getResources().getString(R.string.error_network_internet_title), getResources().getString(R.string.error_network_internet_message));
        } else if (requestTag.contains("com.android.volley.NoConnectionError") && requestTag.contains("Connection refused")) {
            showAlert(getResources().getString(R.string.error_remote_server_title), getResources().getString(R.string.error_remote_server_message));
        } else if (requestTag.contains("com.android.volley.AuthFailureError")) {
            showAlert(getResources().getString(R.string.Unauthorized), getResources().getString(R.string.Unauthorized_message));
        } else {
            showAlert(getResources().getString(R.string.error_network_server_title), getResources().getString(R.string.error_network_server_message));
        }
    }

    /**
     * The alert only closes itself and leaves the user on the login screen.
     */
    private void showAlert(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }
}
