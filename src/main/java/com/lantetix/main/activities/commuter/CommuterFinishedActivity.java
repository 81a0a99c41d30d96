/*
 * Shows the summary screen after a commute trip ends. It loads a report for the trip id passed in
 * the intent from the show-report endpoint, renders the returned HTML in a WebView and keeps the
 * savings figures and share text in fields. onResume starts the request, and the ServerResponse
 * callbacks close the progress dialog and either fill the screen or turn the failure into an
 * alert. From here the user can share a link titled with the report's share text, open the
 * scheduler for the same trip, or go back, landing on HomeActivity when this activity is the
 * task's root.
 */
package com.lantetix.main.activities.commuter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareButton;
import com.facebook.share.widget.ShareDialog;
import com.lantetix.main.R;
import com.lantetix.main.activities.HomeActivity;
import com.lantetix.main.activities.utils.CheckRunningService;
import com.lantetix.main.interfaces.ServerResponse;
import com.lantetix.main.network.NetworkHelper;
import com.lantetix.main.rfhelper.LanteTixConstants;
import com.lantetix.main.rfhelper.imageloader.ImageLoaderHelper;
import com.lantetix.main.rfhelper.validator.FieldValidator;
import com.lantetix.main.rfhelper.validator.ProfileCompletenessChecker;
import com.lantetix.main.services.BackgroundLocationService;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CommuterFinishedActivity extends Activity implements ServerResponse {
	/**
	 * Filled from a successful report response. They start empty, so sharing before the report
	 * arrives uses an empty title rather than null.
	 */
	public String dollerSaved = "", co2Saved = "", description = "", distanceSaved ="";
	ImageView titleLogo;
    /**
     * Trip id from the launching intent. It is sent as trip_id in the report request and passed on
     * to the scheduler.
     */
    public String commuter_trip_id;
    WebView web;
    private ShareButton fbShareBtn;
    CallbackManager callbackManager;
    ShareDialog shareDialog;
    /**
     * Progress dialog for the report request. getReportData checks it to avoid a second concurrent
     * request, and both response callbacks dismiss it.
     */
    private ProgressDialog pd;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	
    	// The SDK is initialised before the layout is inflated, because the layout contains the
    	// SDK's ShareButton.
    	FacebookSdk.sdkInitialize(getApplicationContext());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commuter_finshed_layout);
        
        
        String logoUrl = ProfileCompletenessChecker.getProgramIcon(this);
        titleLogo = (ImageView)findViewById(R.id.titleLogo);
        ImageLoaderHelper.LoadSplashImage(this, logoUrl, titleLogo);
        
        // The launching intent must carry extras: getExtras returns null otherwise, and the
        // getString calls below would throw.
        Bundle extra = getIntent().getExtras();
        
        //------------------------Facebook----------------------/
        callbackManager = CallbackManager.Factory.create();
        shareDialog = new ShareDialog(this);
        
        commuter_trip_id = extra.getString("commuter_trip_id");
        String trip_id = ProfileCompletenessChecker.getCommuterTripId(this);
        
        web =(WebView)findViewById(R.id.condition);
        boolean isServiceRunning = CheckRunningService.isMyServiceRunning(this,BackgroundLocationService.class);
        
        // The location service is stopped only when it is running and no commuter trip id is
        // stored; with a stored id it keeps running.
        if(isServiceRunning==true && !FieldValidator.stringNotNull(trip_id)){
        	stopService(new Intent(this,BackgroundLocationService.class));
        }
        
        // Both branches clear the stored alert trip id and counter location. Arriving from a
        // notification also shows the completion dialog, which clears them itself.
        if ("notification".equals(extra.getString("from"))) {
            showCompleteAlert();
        } else {
            ProfileCompletenessChecker.removeCommuterAlertTripID(this);
            ProfileCompletenessChecker.removeCommuteCounterLoc(this);
        }
        
        fbShareBtn = (ShareButton)findViewById(R.id.share_btn);
		fbShareBtn.setEnabled(true);
    }
    
	
	protected void onResume()
	{
		super.onResume();
		
		// Runs on every resume, including the first one after onCreate, so the report is requested
		// again whenever the screen returns to the foreground.
		getReportData();
	}

	
    public void showCompleteAlert()
    {
    	ProfileCompletenessChecker.removeCommuterAlertTripID(this);
        ProfileCompletenessChecker.removeCommuteCounterLoc(this);
    	
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle(R.string.challenge_completed_title);
		alert.setMessage(this.getResources().getString(R.string.challenge_completed)+"");
		alert.setCancelable(false);

		alert.setPositiveButton(getString(R.string.ok),new DialogInterface.OnClickListener()
		{

			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();	
			}
		});
		alert.show();	
    }
    
    /*
     * getReportData() method is used to call the show-report api
     * 
     */
    
    public void getReportData()
    {
    	// A dialog still showing means a request is in flight, so a quick pause and resume does
    	// not send a duplicate.
    	if (pd != null && pd.isShowing()) {
    		return;
    	}
    	pd = ProgressDialog.show (this,getString(R.string.progress_please_wait),getString(R.string.progress_loading));
    	
    	String userId = ProfileCompletenessChecker.GetUserId(this);
        String accessToken = ProfileCompletenessChecker.GetAccessToken(this);
        String programID = ProfileCompletenessChecker.getProgramID(this);
    	
        Map<String, String> requestParams = new HashMap<String, String>();
        requestParams.put("user_id", userId);
        requestParams.put("access_token", accessToken);
        requestParams.put("trip_id", this.commuter_trip_id);
        requestParams.put("program_id", programID);
        
        NetworkHelper helper = new NetworkHelper(this,getBaseContext());
        // The answer arrives in onResponseLoaded or onErrorLoaded with the tag "reportData".
        helper.getDataFromServer(this,"http://203.0.113.1/v7/show-report", LanteTixConstants.POST, requestParams, "reportData");
    }

    
    @Override
    public void onResponseLoaded(String tag, String response)
    {
        // The dialog is dismissed before parsing, so it closes on success, on server failure and
        // on malformed JSON alike.
        if (pd != null)
        {
            pd.dismiss();
        }
        
        
        try
        {
            JSONObject jsonObj = new JSONObject(response);
            // Status is compared in lower case, so "Success" and "SUCCESS" also count. Any missing
            // key below throws JSONException and ends in the generic server-error alert.
            if (jsonObj.getString("status").toLowerCase().contentEquals("success")) {
            	
            	// On success the message field holds HTML, and description becomes the title used
            	// by shareOnFacebook.
            	web.loadData(jsonObj.getString("message"), "text/html", "UTF-8");
            	dollerSaved = jsonObj.getString("dollarSaved");
            	co2Saved = jsonObj.getString("co2save");
            	distanceSaved = jsonObj.getString("distance");
                description = jsonObj.getString("shareText");
            } else {
                String message = jsonObj.getString("message");
                showAlert(getResources().getString(R.string.error), message);
            }
        } catch (JSONException e)
        {
            Log.e("Error", e.toString());
            showAlert(getResources().getString(R.string.error_network_server_title), getResources().getString(R.string.error_network_server_message));
        }
    }

    @Override
    public void onErrorLoaded(String error,String tag)
    {
        if(pd!=null)
        {
            pd.dismiss();
        }
        Log.e("Error", error);
        // Errors for the "setLaguage" tag are only logged. For other tags the order matters: the
        // three NoConnectionError cases are told apart by a second substring, and an error
        // matching none of them, including other Volley errors, gets the generic server alert.
        if (!tag.contentEquals("setLaguage")) {
            if(error.contains("com.android.volley.NoConnectionError") && error.contains("Network is unreachable"))
            {
                showAlert(getResources().getString(R.string.error_network_internet_title), getResources().getString(R.string.error_network_internet_message));
            }
            else if(error.contains("com.android.volley.NoConnectionError") && error.contains("Connection refused"))
            {
                showAlert(getResources().getString(R.string.error_remote_server_title), getResources().getString(R.string.error_remote_server_message));
            } else if(error.contains("com.android.volley.NoConnectionError") && error.contains("maps.googleapis.com"))
            {
                showAlert(getResources().getString(R.string.error_remote_google_server_title), getResources().getString(R.string.error_remote_google_server_message));
            }
            else if(error.contains("com.android.volley.AuthFailureError"))
            {
                showAlert(getResources().getString(R.string.Unauthorized),getResources().getString(R.string.Unauthorized_message));
            } else
            {
                showAlert(getResources().getString(R.string.error_network_server_title), getResources().getString(R.string.error_network_server_message) );
            }
        }
    }

    private void showAlert(String title, String message)
    {
        // The progress dialog is dismissed first so it never sits on top of the alert. The alert
        // is not cancelable, so only its OK button closes it.
        if (pd != null) {
            pd.dismiss();
        }
        final AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(title);
        alert.setMessage(message);
        alert.setCancelable(false);

        alert.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
            }
        });
        alert.show();
    }
    
    /*
     * resetButton() method used to disable button and then again enable it after one second.
     * 
     */
    
    private void resetButton(final View view) {
    	  // Disabling the view for 1000 ms stops a double tap from running its action twice. The
    	  // Handler is created on the calling UI thread, so the re-enable runs there too.
    	  view.setEnabled(false);
    	  final Handler handler = new Handler();
    	  handler.postDelayed(new Runnable() {
    	    @Override
    	    public void run() {
    	        view.setEnabled(true);
    	    }
    	  }, 1000);  
    	}

    
    public void redirectToSchedule(View view)
    {
    	Intent intent = new Intent(CommuterFinishedActivity.this,CommuterShedulerActivity.class);
    	
    	Bundle bundle = new Bundle();
    	bundle.putString("commuter_trip_id", commuter_trip_id);
    	intent.putExtras(bundle);
    	// finish is called before starting the scheduler, so this screen leaves the back stack and
    	// finishing the scheduler does not return here.
    	finish();
		startActivity(intent);
    }
    
    
    public void shareOnFacebook(View view) {
	    // The share dialog opens only when the SDK reports it can show link content; otherwise the
	    // tap does nothing beyond the one-second button lock. The title is description, which
	    // stays empty until a report has loaded.
	    resetButton(view);
			
	    if (ShareDialog.canShow(ShareLinkContent.class)) {
	    	
	        ShareLinkContent linkContent = new ShareLinkContent.Builder()
	                .setContentUrl(Uri.parse("http://www.shareprogram.example/"))
	                .setContentTitle(description).build();
	        
	        shareDialog.show(linkContent);
	    }
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    // Results are forwarded to the SDK's CallbackManager so the SDK can process the results of
	    // dialogs it started.
	    callbackManager.onActivityResult(requestCode, resultCode, data);
	}
	
	/*
     * showProgressAlert() method is used to show alert message.
     * 
     */
    
    private void showProgressAlert(String title, String message) {
        // Unlike showAlert, this builder leaves any progress dialog open.
        final AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(title);
        alert.setMessage(message);
        alert.setCancelable(false);

        alert.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

            }
        });
        alert.show();
    }
    
    
    public void OnBackButtonClick(View view) {
        resetButton(view);
        // When this activity is the only one in its task, finishing alone would leave the app, so
        // HomeActivity is started with CLEAR_TOP. Otherwise finishing returns to the previous
        // screen.
        if (this.isTaskRoot()) {
            this.finish();
            Intent intent = new Intent(this, HomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);

        } else {
            finish();
        }
    }
    
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // The back key repeats OnBackButtonClick's routing without the button lock. For back,
        // super.onKeyDown is never called, so the default back action does not also run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (this.isTaskRoot()) {
                this.finish();
                Intent intent = new Intent(this, HomeActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);

            } else
            {
                this.finish();
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

}
