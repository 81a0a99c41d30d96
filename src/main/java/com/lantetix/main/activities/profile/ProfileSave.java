/*
 * Shared save path for the profile screens. A screen builds its own fields, and send adds the user
 * id and access token, shows a progress dialog and posts through MultipartRequest or NetworkHelper
 * under the screen's tag. This object receives the reply. Two static helpers cover picking a
 * gallery photo and turning the result into a file path that a multipart save can use.
 */
package com.lantetix.main.activities.profile;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.lantetix.main.R;
import com.lantetix.main.interfaces.ServerResponse;
import com.lantetix.main.network.MultipartRequest;
import com.lantetix.main.network.NetworkHelper;
import com.lantetix.main.rfhelper.LanteTixConstants;
import com.lantetix.main.rfhelper.validator.ProfileCompletenessChecker;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * Sends a profile, driver or car save of the logged-in user (as a multipart upload when a photo
 * goes with it) and stores the records the reply carries; the screen finishes on success and
 * otherwise tells why.
 */
public class ProfileSave implements ServerResponse {
    /**
     * The screen that started the save: it is the context for the dialogs and is finished on
     * success.
     */
    final Activity activity;
    private ProgressDialog pd;

    public ProfileSave(Activity activity) {
        this.activity = activity;
    }

    public void send(String url, Map<String, String> params, String sector, boolean multipart) {
        // Written into the caller's own map, overwriting any entries with the same keys.
        params.put("user_id", ProfileCompletenessChecker.GetUserId(activity));
        params.put("access_token", ProfileCompletenessChecker.GetAccessToken(activity));
        pd = ProgressDialog.show(activity, "", activity.getString(R.string.please_wait));
        if (multipart) {
            new MultipartRequest(this, activity).sendMultiPartRequest(activity, url, LanteTixConstants.POST, params, sector);
        } else {
            new NetworkHelper(this, activity).getDataFromServer(activity, url, LanteTixConstants.POST, params, sector);
        }
    }

    @Override
    public void onResponseLoaded(String sector, String serverResponse) {
        if (pd != null)
            pd.dismiss();
        try {
            JSONObject reply = new JSONObject(serverResponse);
            // The status is compared case-sensitively. The full reply is stored before finish, so
            // the screen underneath reads the updated records.
            if (reply.getString("status").equals("success")) {
                ProfileCompletenessChecker.SetProfileInfo(reply, activity);
                activity.finish();
            } else {
                // A missing "message" throws JSONException and falls back to the generic server
                // alert.
                showAlert(activity.getString(R.string.error), reply.getString("message"));
            }
        } catch (JSONException e) {
            Log.e("profile save", e.toString());
            showAlert(activity.getString(R.string.error_network_server_title), activity.getString(R.string.error_network_server_message));
        }
    }

    @Override
    public void onErrorLoaded(String errorString, String sector) {
        if (pd != null)
            pd.dismiss();
        // Volley errors are matched by substrings of their text; anything unmatched gets the
        // generic server alert.
        if (errorString.contains("com.android.volley.NoConnectionError") && errorString.contains("Network is unreachable")) {
            showAlert(activity.getString(R.string.error_network_internet_title), activity.getString(R.string.error_network_internet_message));
        } else if (errorString.contains("com.android.volley.NoConnectionError") && errorString.contains("Connection refused")) {
            showAlert(activity.getString(R.string.error_remote_server_title), activity.getString(R.string.error_remote_server_message));
        } else if (errorString.contains("com.android.volley.AuthFailureError")) {
            showAlert(activity.getString(R.string.Unauthorized), activity.getString(R.string.Unauthorized_message));
        } else {
            showAlert(activity.getString(R.string.error_network_server_title), activity.getString(R.string.error_network_server_message));
        }
    }

    private void showAlert(String title, String message) {
        // With a null listener, OK only closes the dialog, leaving the screen open for another
        // try.
        new AlertDialog.Builder(activity).setTitle(title).setMessage(message).setPositiveButton(activity.getString(R.string.ok), null).show();
    }

    /** Asks the gallery for a photo; the answer comes to the activity's onActivityResult. */
    public static void pickImage(Activity activity, int requestCode) {
        // The picked image's URI comes back to the given activity under requestCode.
        activity.startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), requestCode);
    }

    /** The file path of the photo the gallery returned; "" when there is none. */
    public static String imagePath(Context context, Intent data) {
        Uri uri = data == null ? null : data.getData();
        if (uri == null) {
            return "";
        }
        // A file URI already holds the path. Other URIs are looked up in the media store's DATA
        // column, and no row gives "".
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        try {
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : "";
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }
}
