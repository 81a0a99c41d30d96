/*
 * Schedules reminders for a finished commuter trip. The user picks several days on a multi-select
 * CalendarPickerView covering the next 90 days, plus one time of day, and these are posted to
 * set-reminder with the intent's trip id. ScheduleBtnClicked turns the selected days into
 * zero-padded yyyy-MM-dd strings, recurrentApi rejects the set if any day at that time is already
 * past and rewrites the entries as timestamps, and callServerApi sends them with their epoch
 * milliseconds. After ScheduleBtnClicked, selectedDates and dates are one list, so clearing either
 * clears both. The static NetworkHelper.pd dialog opens in callServerApi and is closed by the
 * callbacks and alerts.
 */
package com.lantetix.main.activities.commuter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TimePicker;

import com.lantetix.main.R;
import com.lantetix.main.activities.instabug.InstabugActivity;
import com.lantetix.main.interfaces.ServerResponse;
import com.lantetix.main.network.NetworkHelper;
import com.lantetix.main.rfhelper.LanteTixConstants;
import com.lantetix.main.rfhelper.validator.FieldValidator;
import com.lantetix.main.rfhelper.validator.ProfileCompletenessChecker;
import com.squareup.timessquare.CalendarPickerView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class CommuterShedulerActivity extends InstabugActivity implements 
ServerResponse {
	/**
	 * time holds "hh:mm AM/PM" text that SetTimeBtnClkd and recurrentApi both split on the space.
	 * repeatDate shows the chosen days as a bracket-free list.
	 */
	EditText date,repeatDate,time;
	HashMap<String, String> params;
	private AlertDialog theDialog;
	private CalendarPickerView dialogView;
	private int selectHour,selectMinute;
	/**
	 * Epoch milliseconds of each selected day at the chosen time, rebuilt by each recurrentApi
	 * call and sent as trip_date_epoch.
	 */
	private ArrayList<String> SelectedDateListLng = new ArrayList<String>();
	private String trip_id;
	ArrayList<String> Previousdates;
	private static final String TAG = "SampleTimesSquareActivity";
	private CalendarPickerView calendar;
	private final Set<Button> modeButtons = new LinkedHashSet<Button>();
	ArrayList<String> dates,selectedDates;
	EditText formTime;
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
    	// The title feature is requested before super.onCreate and setContentView, since window
    	// features cannot change once content is set.
    	this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_commuter_reminder);
		
		// Id of the finished trip, sent as reference_trip_id.
		trip_id = getIntent().getStringExtra("commuter_trip_id");
		Calendar now = Calendar.getInstance();

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd,hh:mm a",Locale.ENGLISH);
		String nowText = sdf.format(now.getTime());

		String[] dateArr = nowText.split(",");

		Date dt = new Date();

		long nowMillis = now.getTimeInMillis();
		dt.setTime(nowMillis);

		date   = (EditText) this.findViewById(R.id.date);
		
		repeatDate = (EditText) this.findViewById(R.id.repeatDate);
		time   = (EditText) this.findViewById(R.id.time);
		
		// Touches outside the window do not finish this activity.
		setFinishOnTouchOutside(false);
		
		// The default reminder time is 11 minutes ahead: at 10:52 AM the field shows "11:03 AM".
		// Only the time part is kept, even when the addition crosses midnight.
		now.add(Calendar.MINUTE, 11);

		SimpleDateFormat sdftime = new SimpleDateFormat("yyyy/MM/dd,hh:mm a",Locale.ENGLISH);
		String timeLater = sdftime.format(now.getTime());

		// Splitting on the comma leaves the date in [0] and the "hh:mm a" time in [1], the only
		// part used.
		String[] dateArrTime = timeLater.split(",");

		time.setText(dateArrTime[1]);
		
		dates = new ArrayList<String>();
		Previousdates = new ArrayList<String>();
		
		final Calendar rangeEnd = Calendar.getInstance();
    	// Selectable days run from now to 90 days ahead.
    	rangeEnd.add(Calendar.DAY_OF_MONTH, 90); 

    	
		final Calendar rangeStart = Calendar.getInstance();
		rangeStart.add(Calendar.HOUR, 0);

		calendar = (CalendarPickerView) findViewById(R.id.calendar_view);

		// MULTIPLE mode lets the user toggle any number of days, and ScheduleBtnClicked reads them
		// all.
		calendar
				.init(rangeStart.getTime(), rangeEnd.getTime())
				.inMode(CalendarPickerView.SelectionMode.MULTIPLE);

		initButtonListeners(rangeEnd,rangeStart);
	}
    
    private void resetButton(final View view) {
	  view.setEnabled(false);
	  final Handler handler = new Handler();
	  handler.postDelayed(new Runnable() {
	    @Override
	    public void run() {
	        view.setEnabled(true);
	    }
	  }, 1000);  
	}
	
	/**
	 * Re-selects on the calendar each "yyyy-MM-dd" string held in Previousdates; with an empty
	 * list nothing is selected.
	 */
	private void initButtonListeners(Calendar rangeEnd,Calendar rangeStart) {

		Date dt = null;
		ArrayList<Date> arraySelectedDates = new ArrayList<Date>();
		Calendar inThreeDays = Calendar.getInstance();
		inThreeDays.add(Calendar.HOUR, 72);

		if(Previousdates.size()>0)
		{
			for(int i = 0; i<Previousdates.size();i++)
			{
				dt = null;
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",Locale.ENGLISH);
				try {
					dt = sdf.parse(Previousdates.get(i).toString());
				} catch (ParseException e) {
					e.printStackTrace();
				}

				Calendar Previousdatecal = Calendar.getInstance();
				Previousdatecal.setTime(dt);;

				this.calendar.selectDate(Previousdatecal.getTime(),true);

				arraySelectedDates.add(Previousdatecal.getTime());
			}

		}
		
		

	}
	
	
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		boolean isDialogOpen = theDialog != null && theDialog.isShowing();
		if (isDialogOpen) {
			// Content width/height will change with config -- unfix em before config change, resize + fix
			// after.
			Log.d("Tag", "Config change: unfix the dimens so I'll get remeasured!");
			dialogView.unfixDialogDimens();
		}
		super.onConfigurationChanged(newConfig);
		if (isDialogOpen) {
			dialogView.post(new Runnable() {
				@Override public void run() {
					Log.d("Tag", "Config change done: re-fix the dimens!");
					dialogView.fixDialogDimens();
				}
			});
		}
	}
	
	@Override 
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{ 
		// Request code 1 returns a list of "yyyy-MM-dd" strings under the "date" extra.
		if (requestCode == 1) { 
			// Make sure the request was successful 
			if (resultCode == RESULT_OK) { 
				selectedDates = (ArrayList<String>) data.getSerializableExtra("date");
				
				// date field uses '/' separators, the list uses '-'
				String dateText = date.getText().toString().replace('/', '-');
				// The day in the date field, converted to dashes, is added only if the returned
				// list lacks it, so it appears once. Because the strings are zero-padded
				// yyyy-MM-dd, a plain string sort is also chronological.
				boolean contains = selectedDates.contains(dateText.trim());
				
				if(!contains){
					selectedDates.add(date.getText().toString().replace('/', '-'));
				}
					
				
				Collections.sort(selectedDates); // keep the dates in order
				
				// Brackets become spaces, so a two-item list prints as " a, b " and an empty list
				// as two spaces.
				repeatDate.setText(selectedDates.toString().replace('[', ' ').replace(']', ' '));

			}
		}
	}
	
	@SuppressLint("SimpleDateFormat")
	public void SetTimeBtnClkd(View view) {
		
		resetButton(view);
		
		// The field must hold "hh:mm AM" or "hh:mm PM". For example, "03:05 PM" gives hour 15 and
		// minute 5, "12:30 AM" gives hour 0 and "12:30 PM" stays 12. The picker opens at that time
		// in 12-hour mode.
		String strTime = time.getText().toString();
		String[] timeArr = strTime.split(" ");

		String options = timeArr[1];
		String[] hours = timeArr[0].split(":");
		int hrs = Integer.parseInt(hours[0]);
		if (options.equals("PM") && hrs < 12) {
			hrs = hrs + 12;
		} else if (!options.equals("PM") && hrs == 12) {
			hrs = 0;
		}
		int mins = Integer.parseInt(hours[1]);

		
		TimePickerDialog timePickerDialog = new TimePickerDialog(CommuterShedulerActivity.this, new TimePickerDialog.OnTimeSetListener() {
			@Override
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				// Only the hour and minute of today's calendar are changed, just to format the
				// picked time as English "hh:mm a"; 15:05 becomes "03:05 PM".
				Calendar calNow = Calendar.getInstance(); // your current calendar
				Calendar calSet = (Calendar) calNow.clone();
				
				calSet.set(Calendar.HOUR_OF_DAY, hourOfDay);
				calSet.set(Calendar.MINUTE, minute);
		
				SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a",Locale.ENGLISH);
				java.util.Date dt = null;
				long pickedMillis = calSet.getTimeInMillis();
				dt = new java.util.Date();
				dt.setTime(pickedMillis);
		        
				time.setText(sdf.format(dt));
				
				selectHour = hourOfDay;
				selectMinute = minute;
			}
		}, hrs, mins, false);
		
		timePickerDialog.setTitle("Select Time");
		timePickerDialog.show();	
	}
	
	public void ScheduleBtnClicked(View view) {
		
		resetButton(view);
		
		// Each selected day is read back from its Date text and rebuilt as yyyy-MM-dd. Month and
		// day are padded so that later string sorting matches date order.
		for(int i = 0; i < calendar.getSelectedDates().size(); i++){
			
			DateFormat df = new SimpleDateFormat("E MMM dd HH:mm:ss Z yyyy",Locale.ENGLISH);
			
			Date result = null;
			try {
				result = df.parse(calendar.getSelectedDates().get(i).toString());
			} catch (ParseException e) {
				e.printStackTrace();
			}
			
			System.out.println(result);

			Calendar calendarNew = Calendar.getInstance();
			calendarNew.setTime(result);
			// go convert month in double if single  
			String tempMonth = (calendarNew.get(Calendar.MONTH) < 9) ? "0"+String.valueOf(calendarNew.get(Calendar.MONTH)+1) : String.valueOf(calendarNew.get(Calendar.MONTH)+1);

			// go convert day in double if single 
			String tempDay = (calendarNew.get(Calendar.DATE) <= 9) ? "0"+String.valueOf(calendarNew.get(Calendar.DATE)) : String.valueOf(calendarNew.get(Calendar.DATE));

			String pickedDate = calendarNew.get(Calendar.YEAR)+"-"+tempMonth+"-"+tempDay;
			// dates is not emptied here, so days from an earlier press remain unless a failure or
			// a server callback has already cleared the list.
			dates.add(pickedDate);
		}
		// From here selectedDates and dates are the same list object.
		selectedDates = dates;
		Collections.sort(selectedDates); 
		repeatDate.setText(selectedDates.toString().replace('[', ' ').replace(']', ' '));
		// With no day selected, the text trims to an empty string before this check.
		if(FieldValidator.stringNotNull(repeatDate.getText().toString().trim())){
					
					// false means a day could not be parsed or lies before now. No request is sent
					// in that case, and the list is emptied before the validation alert.
					boolean isSetRemiderSuccess = recurrentApi();
					if(!isSetRemiderSuccess){
						selectedDates.clear();
						dates.clear();
						showAlert(getString(R.string.error), getString(R.string.schedule_time_validation));
					}
		}else{
			showAlert(getString(R.string.error), getString(R.string.ride_later_date_error));
		}
		
	}
	
	@SuppressLint("SimpleDateFormat")
	public boolean recurrentApi() {
		boolean validate =true;
		// Cleared so the epoch list holds only this run's days.
		SelectedDateListLng.clear();
		
		HashMap<String, String> params = new HashMap<String, String>();
		
		
		SimpleDateFormat simpDate;
		simpDate = new SimpleDateFormat("yyyy-MM-dd hh:mm a",Locale.ENGLISH);
		Calendar c = Calendar.getInstance(); 
		long currentTime = c.getTimeInMillis();
		// Each day joined with the time, as "<day> 03:05 PM", is parsed with "yyyy-MM-dd hh:mm a".
		// The first unparsable or past entry stops the loop, and the method returns false.
		for(int i=0;i<selectedDates.size();i++){
			Date date = new Date();
			try {
				date = simpDate.parse(selectedDates.get(i).toString().trim() +" "+time.getText().toString().trim());
			} catch (ParseException e) {
				e.printStackTrace();
				Log.e("Exception", e.toString());
				validate = false;
				break;
			}
			Calendar cal = Calendar.getInstance();
			cal.setTime(date);
			// Compared with the moment this method started, so a time earlier today rejects today.
			if(cal.getTimeInMillis() < currentTime){
				validate = false;
				break; 
				
			}
			SelectedDateListLng.add(String.valueOf(cal.getTimeInMillis()));
		}
		if(!validate){
			return false;
		}
		
		
		// This second pass converts the 12-hour text to 24-hour: "03:05 PM" gives "15:05", "12:15
		// PM" stays "12:15" and "12:15 AM" gives "00:15".
		for(int i=0;i<selectedDates.size();i++){
			String timeTripCustom = "";
			//code for converting 12 hr.m format to 24 hr.m
			String[] timeArr=time.getText().toString().split(" ");
		    if(timeArr[1].equals("PM")){ 
		           String[] hourMinute=timeArr[0].split(":");
		           int h=Integer.parseInt(hourMinute[0]);
		           if(h<12)
		                  h=h+12;
		               if(h==24){
		                   h=0;
		               }
		           timeTripCustom=String.format("%02d", h)+":"+hourMinute[1];
		    }
		    else{
		           String[] hourMinute=timeArr[0].split(":");
		           int h=Integer.parseInt(hourMinute[0]);
		           if(h==12)
		                  h=0;
		           timeTripCustom=String.format("%02d", h)+":"+hourMinute[1];
		    }
			//trip_date e.g. 2015-11-19T22:23:10.499Z
			String TripTimeStamp = selectedDates.get(i).toString()+"T"+timeTripCustom+":10.499Z";
			// Each entry is overwritten in place with its date, "T", the 24-hour time and a fixed
			// seconds-and-zone suffix. After this loop selectedDates no longer holds plain
			// yyyy-MM-dd strings.
			selectedDates.set(i, TripTimeStamp);
		}
		params.put("trip_date",  selectedDates.toString());
		
			// The request goes out before true is returned, and the result comes back through the
			// ServerResponse callbacks.
			callServerApi();
		return true;
	}
	
	
	/*
	 * callServerApi() method calls the set-reminder api for the selected dates
	 * 
	 */
	public void callServerApi(){
		String user_id = ProfileCompletenessChecker.GetUserId(CommuterShedulerActivity.this);
		String access_token = ProfileCompletenessChecker.GetAccessToken(CommuterShedulerActivity.this);
		// The dialog is stored in NetworkHelper's static field, which the callbacks and alerts
		// here dismiss.
		NetworkHelper.pd = ProgressDialog.show (this,getString(R.string.progress_please_wait),getString(R.string.progress_loading));
		
		String currentStrDate ="";
		try{
			
			// Entries are joined with commas and no spaces, unlike the epoch list below, which is
			// sent as the list's "[a, b]" text.
			for(int i=0;i<selectedDates.size();i++){
				if(currentStrDate.equals(""))
					currentStrDate = selectedDates.get(i).toString();
				else
					currentStrDate+=","+selectedDates.get(i).toString();
							
			}
		}catch(Exception e){
			Log.e("exp","expp");
		}
		
		Map<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("user_id", user_id);
		requestParams.put("access_token", access_token);
		requestParams.put("reference_trip_id", trip_id);
		requestParams.put("trip_date", currentStrDate);
		requestParams.put("trip_date_epoch", SelectedDateListLng.toString());
		
		NetworkHelper helper = new NetworkHelper(this,getBaseContext());
		helper.getDataFromServer(this,"http://203.0.113.1/v7/set-reminder", LanteTixConstants.POST, requestParams, "set-reminder");
	}


	@Override
	public void onResponseLoaded(String tag, String response) {
		String message = null;
		message = getString(R.string.error_network_server_message);
		
		// Only the "set-reminder" tag is handled; responses with other tags are ignored.
		if(tag.equals("set-reminder"))
        {
        	try
            {
                JSONObject json = new JSONObject(response);
                if(json.getString("status").toLowerCase().equals("success"))
                    {                                   
                    	// On success the shared list is cleared, and the OK button of the redirect
                    	// alert finishes the activity.
                    	selectedDates.clear();
                        if(NetworkHelper.pd!=null)
                        {
                        	NetworkHelper.pd.dismiss();
                        }
                        String responseMsg = json.getString("message");
                        
                        showRedirectAlert(getString(R.string.success), responseMsg);
                        
                    
                            
                    }
                else
                {
                    // The default server-error text is replaced by the response's message when one
                    // is present.
                    if(json.has("message"))
                    {
                           message = json.getString("message");
                    }
                    if(json.has("data"))
                    {
                        message = json.optString("message", message);
                    }
                    if(NetworkHelper.pd!=null)
                    {
                    	NetworkHelper.pd.dismiss();
                    }
                    showAlert(getString(R.string.error), message); 
                }
            }catch(JSONException e){
                // Malformed JSON shows the default server-error text, and showAlert closes the
                // progress dialog.
                showAlert(getString(R.string.error), message);
            }
        }
		
	}

	@Override
	public void onErrorLoaded(String error, String tag) {
		Log.e("Error", error);
		if(NetworkHelper.pd!=null)
		{
			NetworkHelper.pd.dismiss();
		}
		// A failed send empties the list and its display, so the next press rebuilds it from the
		// calendar.
		if(!selectedDates.isEmpty())
		{
			selectedDates.clear();
			repeatDate.setText("");
		}
		// The Volley class name in the error text picks the alert. NoConnectionError is split by a
		// second substring into no network and refused connection, AuthFailureError shows the
		// unauthorised alert, and anything else shows the generic server alert.
		if(error.contains("com.android.volley.NoConnectionError") && error.contains("Network is unreachable"))
		{
			showAlert(getResources().getString(R.string.error_network_internet_title), getResources().getString(R.string.error_network_internet_message));
		}
		else if(error.contains("com.android.volley.NoConnectionError") && error.contains("Connection refused"))
		{
			showAlert(getResources().getString(R.string.error_remote_server_title), getResources().getString(R.string.error_remote_server_message));
		}
		else if(error.contains("com.android.volley.AuthFailureError"))
		{
			showAlert(getResources().getString(R.string.Unauthorized),getResources().getString(R.string.Unauthorized_message));
		} else
		{
			showAlert(getResources().getString(R.string.error_network_server_title), getResources().getString(R.string.error_network_server_message) );
		}
	}
	
	
	private void showAlert(String title, String message)
    {
        if (NetworkHelper.pd != null)
        {
            NetworkHelper.pd.dismiss();
        }
        final AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(title);
        alert.setMessage(message);
        alert.setCancelable(false);

        alert.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener()
        {

            @Override
            public void onClick(DialogInterface dialog, int which)
            {	if(!selectedDates.isEmpty())
    			{
            		selectedDates.clear();
            		repeatDate.setText("");
    			}
                dialog.dismiss();
            }
        });
        alert.show();
    }
	
	private void showRedirectAlert(String title, String message)
    {
        if (NetworkHelper.pd != null)
        {
            NetworkHelper.pd.dismiss();
        }
        final AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(title);
        alert.setMessage(message);
        alert.setCancelable(false);

        alert.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener()
        {

            @Override
            public void onClick(DialogInterface dialog, int which)
            {
            	if(!selectedDates.isEmpty())
    			{
    				selectedDates.clear();
    				repeatDate.setText("");
    			}
                dialog.dismiss();
                // Finishing after success leaves the scheduler. When it was opened from
                // CommuterFinishedActivity, that screen has already finished.
                finish();
               
            }
        });
        alert.show();
    }
	
	
	private void showProgressAlert(String title, String message)
    {
        // Unlike showAlert, this leaves the progress dialog open and keeps the selected days.
        final AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(title);
        alert.setMessage(message);
        alert.setCancelable(false);

        alert.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener()
        {

            @Override
            public void onClick(DialogInterface dialog, int which)
            {

                dialog.dismiss();

            }
        });
        alert.show();
    }
	
	public void OnBackButtonClick(View view) {
        // This only finishes; unlike the summary screen, there is no HomeActivity fallback.
        this.finish();
    }
}
