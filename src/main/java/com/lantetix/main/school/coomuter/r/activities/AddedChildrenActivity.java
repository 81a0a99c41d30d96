/*
 * Shows the signed-in parent's children, fetched from the child-list endpoint through
 * NetworkHelper each time the screen resumes. The reply comes back through this activity's
 * ServerResponse callbacks. A "success" status fills the list through AddChildrenAdaptar, and any
 * other status, or a Volley error, shows an alert. The add button opens AddStudentActivity and
 * marks it when the parent has no children yet.
 */
package com.lantetix.main.school.coomuter.r.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lantetix.main.R;
import com.lantetix.main.activities.instabug.InstabugActivity;
import com.lantetix.main.interfaces.ServerResponse;
import com.lantetix.main.network.NetworkHelper;
import com.lantetix.main.rfhelper.LanteTixConstants;
import com.lantetix.main.rfhelper.validator.ProfileCompletenessChecker;
import com.lantetix.main.school.coomuter.r.adaptar.AddChildrenAdaptar;
import com.lantetix.main.school.coomuter.r.response.dto.childlist.ChildListResponse;
import com.lantetix.main.school.coomuter.r.response.dto.childlist.Datum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The parent's children, loaded on every resume; each row edits the child or starts its school trip.
 */
public class AddedChildrenActivity extends InstabugActivity implements ServerResponse {
    ListView listView;
    TextView emptyText;
    /**
     * Replaced only by a successful reply, so until one arrives OnAddChildClick treats the parent
     * as having no children.
     */
    List<Datum> children = new ArrayList<>();
    private ProgressDialog pd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_added_children);
        listView = (ListView) findViewById(R.id.listView);
        emptyText = (TextView) findViewById(R.id.emptyText);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading in onResume refreshes the list after returning from AddStudentActivity. A new
        // dialog is shown for each request, and either callback dismisses it.
        pd = ProgressDialog.show(this, getString(R.string.progress_please_wait), getString(R.string.progress_loading));
        Map<String, String> dataToSend = new HashMap<>();
        dataToSend.put("user_id", ProfileCompletenessChecker.GetUserId(this));
        dataToSend.put("access_token", ProfileCompletenessChecker.GetAccessToken(this));
        NetworkHelper networkHelper = new NetworkHelper(this, this);
        // Sends the stored user id and access token, and the tag "child-list" comes back as the
        // identifier of onResponseLoaded.
        networkHelper.getDataFromServer(this, "http://203.0.113.10/v7/child-list", LanteTixConstants.POST, dataToSend, "child-list");
    }

    public void OnAddChildClick(View view) {
        Intent intent = new Intent(AddedChildrenActivity.this, AddStudentActivity.class);
        // AddStudentActivity gets no_child="yes" only when the last loaded list was empty.
        if (children.isEmpty()) {
            intent.putExtra("no_child", "yes");
        }
        startActivity(intent);
    }

    public void OnBackButtonClick(View view) {
        finish();
    }

    @Override
    public void onResponseLoaded(String identifier, String response) {
        pd.dismiss();
        ChildListResponse childList = new Gson().fromJson(response, ChildListResponse.class);
        // Only the status decides between showing the data and showing the server's message.
        if (childList.getStatus().equals("success")) {
            children = childList.getData();
            listView.setAdapter(new AddChildrenAdaptar(this, children));
            // Set on every successful reload, so the empty text shows for zero children and hides
            // again once children exist.
            emptyText.setVisibility(children.isEmpty() ? View.VISIBLE : View.GONE);
        } else {
            showAlert(getString(R.string.alert), childList.getMessage());
        }
    }

    @Override
    public void onErrorLoaded(String identifier, String error) {
        pd.dismiss();
        // NetworkHelper passes the VolleyError's text as the first argument, so identifier holds
        // that text. The checks run from most to least specific: a NoConnectionError whose text
        // says "Connection refused" means the server is unreachable, any other NoConnectionError
        // means no internet, and everything else is a server error.
        if (identifier.contains("com.android.volley.NoConnectionError") && identifier.contains("Connection refused")) {
            showAlert(getString(R.string.error_remote_server_title), getString(R.string.error_remote_server_message));
        } else if (identifier.contains("com.android.volley.NoConnectionError")) {
            showAlert(getString(R.string.error_network_internet_title), getString(R.string.error_network_internet_message));
        } else {
            showAlert(getString(R.string.error_network_server_title), getString(R.string.error_network_server_message));
        }
    }

    private void showAlert(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message);
        // OK only closes the dialog; the screen stays open and reloads on its next resume.
        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        builder.show();
    }
}
