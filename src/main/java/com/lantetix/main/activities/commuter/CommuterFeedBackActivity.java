/*
 * Collects feedback for one program trip. onCreate fills the transit spinner from the intent
 * extras. addPhoto and onActivityResult copy a picked image into the cache, and submitFeedback
 * posts the form. The callbacks show the outcome in a dialog that finishes the screen only on
 * success. photoPath ties these steps together: non-null means a copied photo exists, which
 * selects the multipart upload.
 */
package com.lantetix.main.activities.commuter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.Spinner;

import com.lantetix.main.R;
import com.lantetix.main.interfaces.ServerResponse;
import com.lantetix.main.network.MultipartRequest;
import com.lantetix.main.network.NetworkHelper;
import com.lantetix.main.rfhelper.LanteTixConstants;
import com.lantetix.main.rfhelper.validator.FieldValidator;
import com.lantetix.main.rfhelper.validator.ProfileCompletenessChecker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Feedback on the running commute: which of its transits, a 1-5 rating, an optional review and an
 * optional photo. With a photo it goes up as the "commuter-Feedback" multipart form, else as a plain
 * form.
 */
public class CommuterFeedBackActivity extends Activity implements ServerResponse {
    /**
     * One address serves both the multipart and the plain form post.
     */
    static final String FEEDBACK_URL = "http://203.0.113.10/v7/commuter-feedback";
    /**
     * Request code that onActivityResult checks to recognise the photo pick.
     */
    static final int PHOTO_REQUEST = 1;
    Spinner transitSpinner;
    RatingBar ratingBar;
    EditText reviewText;
    ImageView photoView;
    /**
     * trip_id comes from the intent and is sent as program_trip_id. photoPath stays null until a
     * copy succeeds.
     */
    String trip_id, photoPath;
    private ProgressDialog pd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_commuter_feedback);
        transitSpinner = (Spinner) findViewById(R.id.feedbackTransit);
        ratingBar = (RatingBar) findViewById(R.id.feedbackRating);
        reviewText = (EditText) findViewById(R.id.feedbackReview);
        photoView = (ImageView) findViewById(R.id.feedbackPhoto);

        Bundle extras = getIntent().getExtras();
        // The launching intent must carry extras with "trip_id" and "transit"; otherwise getExtras
        // or trim fails here.
        trip_id = extras.getString("trip_id");
        // "google": the transit steps of the route (walks and lines); "normal": the commute's one mode
        LinkedHashSet<String> transits = new LinkedHashSet<String>();
        if ("google".equals(extras.getString("transit_type"))) {
            // For "google", "transit" must hold a serialized ArrayList of strings, or the cast
            // fails.
            transits.addAll((ArrayList<String>) extras.getSerializable("transit"));
        } else {
            transits.add(extras.getString("transit").trim());
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_item, new ArrayList<String>(transits));
        adapter.setDropDownViewResource(R.layout.adapter_spinner_item);
        transitSpinner.setAdapter(adapter);
    }

    public void addPhoto(View view) {
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.setType("image/*");
        // GET_CONTENT returns a content URI rather than a file, which is why the result is copied.
        startActivityForResult(pick, PHOTO_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PHOTO_REQUEST && resultCode == RESULT_OK && data != null && data.getData() != null) {
            // the upload reads a file path, so the picked picture is copied into the cache
            File file = new File(getCacheDir(), "commuter_feedback.jpg");
            // Cleared before the copy so that a failed copy leaves no path from an earlier pick.
            // The fixed file name means each pick overwrites the previous copy.
            photoPath = null;
            try (InputStream in = getContentResolver().openInputStream(data.getData()); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                // Set only after every byte is written, so submit never sends a partly copied
                // file.
                photoPath = file.getAbsolutePath();
                // Setting null first makes the ImageView reload, since passing the same URI again
                // would keep the old picture.
                photoView.setImageURI(null);
                photoView.setImageURI(Uri.fromFile(file));
            } catch (Exception e) {
                Log.e("CommuterFeedBack", e.toString());
                photoView.setImageURI(null);
            }
        }
    }

    public void submitFeedback(View view) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", ProfileCompletenessChecker.GetUserId(this));
        params.put("access_token", ProfileCompletenessChecker.GetAccessToken(this));
        params.put("program_trip_id", trip_id);
        // The rating is rounded, so 3.5 stars is sent as "4".
        params.put("rating", String.valueOf(Math.round(ratingBar.getRating())));
        params.put("transit_name", String.valueOf(transitSpinner.getSelectedItem()));
        // Tells the server whether a photo part comes with the request.
        params.put("photo_status", photoPath == null ? "0" : "1");
        // A blank review is left out of the form entirely.
        if (FieldValidator.stringNotNull(reviewText.getText().toString().trim())) {
            params.put("review", reviewText.getText().toString().trim());
        }
        pd = ProgressDialog.show(this, getString(R.string.progress_please_wait), getString(R.string.progress_loading));
        if (photoPath != null) {
            // The local path is added only on the multipart path, so the plain form never carries
            // it.
            params.put("photo", photoPath);
            new MultipartRequest(this, getBaseContext()).sendMultiPartRequest(this, FEEDBACK_URL, LanteTixConstants.POST, params, "commuter-Feedback");
        } else {
            new NetworkHelper(this, getBaseContext()).getDataFromServer(this, FEEDBACK_URL, LanteTixConstants.POST, params, "commuter-Feedback");
        }
    }

    @Override
    public void onResponseLoaded(String tag, String response) {
        if (pd != null) {
            pd.dismiss();
        }
        try {
            JSONObject json = new JSONObject(response);
            // The status is compared case-insensitively. A missing status or message throws
            // JSONException, which shows the generic server alert.
            boolean success = json.getString("status").toLowerCase().contentEquals("success");
            // Only success passes done as true, so only then does OK close the screen.
            showAlert(getString(success ? R.string.success : R.string.error), json.getString("message"), success);
        } catch (JSONException e) {
            showAlert(getString(R.string.error_network_server_title), getString(R.string.error_network_server_message), false);
        }
    }

    @Override
    public void onErrorLoaded(String error, String tag) {
        if (pd != null) {
            pd.dismiss();
        }
        Log.e("Error", error);
        showAlert(getString(R.string.error_network_server_title), getString(R.string.error_network_server_message), false);
    }

    private void showAlert(String title, String message, final boolean done) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(title);
        alert.setMessage(message);
        // Not cancelable, so OK is the only way out, which guarantees finish runs after a success.
        alert.setCancelable(false);
        alert.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (done) {
                    finish();
                }
            }
        });
        alert.show();
    }

    public void OnBackButtonClick(View view) {
        finish();
    }
}
