/*
 * Lets a rider or driver pick one or more future dates and a time, turns each date into
 * epoch-millisecond pickup windows, and submits them as a recurring ride or drive. The date and
 * time fields, the two margin spinners and the multi-select calendar all feed the shared
 * selectedDates list. SheduleBtnClicked normalizes that list, and recurrentApi validates it and
 * expands it into parallel before, after and epoch lists. The role extra picks the path: drivers
 * first fetch a route from the Google Directions API and then post a recurring trip, while riders
 * post a recurring ride directly. Replies come back through onResponseLoaded or onErrorLoaded,
 * whose dialogs clear the lists and move on to tracking, search, detail or home screens.
 */
package com.lantetix.main.activities.ride;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.lantetix.main.R;
import com.lantetix.main.activities.HomeActivity;
import com.lantetix.main.activities.instabug.InstabugActivity;
import com.lantetix.main.activities.searchlist.later.SearchDriversActivityLater;
import com.lantetix.main.activities.tracking.later.TrackRiderLaterActivity;
import com.lantetix.main.activities.trip.UpcomingTripDetailsActivity;
import com.lantetix.main.adapters.location.RouteItemAdapter;
import com.lantetix.main.calendar.CalendarView;
import com.lantetix.main.interfaces.ServerResponse;
import com.lantetix.main.network.NetworkHelper;
import com.lantetix.main.rfhelper.LanteTixConstants;
import com.lantetix.main.rfhelper.RouteItem;
import com.lantetix.main.rfhelper.gps.GPSTracker;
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
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ServerResponse so NetworkHelper can hand each reply back to onResponseLoaded or
 * onErrorLoaded, tagged with the sector string that was set just before the request.
 */
public class RideLaterActivity extends InstabugActivity implements ServerResponse {
    private static final String TAG = "SampleTimesSquareActivity";
    private static final String FRAGMENT_TAG = "CURRENT_FRAGMENT";
    /**
     * Progress dialog shown while a request is in flight. It is created by callServerApi and
     * CallServerApiForRideRecurrence, and it is dismissed by the alert helpers, the response
     * handlers and onStop.
     */
    private ProgressDialog pd;

    /**
     * These pickup and drop strings, and the rider fields below through rider_gender, are read
     * only when building the extras for the tracking screen. This class never assigns them
     * anything beyond their initial values.
     */
    String latlngFrom_rider, latlngto_rider;
    String latPick;
    String longPick;

    private CalendarPickerView dialogView;
    private AlertDialog theDialog;
    /**
     * Longitude-first "lng,lat" text filled by getCurrentLocation and forwarded to the driver
     * search screen after a recurring ride succeeds.
     */
    String currentLngLatString = "";

    private RouteItemAdapter m_adapter;
    /**
     * Route alternatives parsed from the directions reply and wrapped by m_adapter. The entry at
     * index 0 is the one submitted with the recurring trip.
     */
    private ArrayList<RouteItem> m_parts = new ArrayList<RouteItem>();
    String url;
    /**
     * Sector tag of the most recent request. NetworkHelper echoes it back, and onResponseLoaded
     * compares it to decide how to parse the reply.
     */
    String apiSector;

    String summary = "";

    /**
     * Hour of day (0-23) and minute from the last time-picker choice.
     */
    private int selectMinute;
    private int selectHour;
    private CalendarPickerView calendar;
    EditText date, time, repeatDate;
    /**
     * Epoch milliseconds of the window end and window start for the date most recently processed
     * in recurrentApi's loop.
     */
    long unixTimebefore, unixTimeafter;
    /**
     * Window starts as epoch-millisecond strings, one per date, in the same order as
     * selectedDates. They are rebuilt each time recurrentApi runs.
     */
    ArrayList<String> selectedDatesBefore;
    /**
     * Window ends as epoch-millisecond strings, kept parallel to selectedDatesBefore and
     * selectedDates.
     */
    ArrayList<String> selectedDatesAfter;
    /**
     * Chosen dates as zero-padded "yyyy-MM-dd" strings, kept sorted and free of duplicates.
     * recurrentApi later rewrites each entry in place into a date-time string, and successful or
     * failed requests clear the list.
     */
    ArrayList<String> selectedDates;
    /**
     * Dates in "yyyy-MM-dd" form that initButtonListeners marks as selected on the calendar.
     */
    ArrayList<String> Previousdates;
    /**
     * Set to "date" by dateBtnClick. StartDatePicker compares it against "repeat" to decide which
     * field to fill.
     */
    String dateMode;
    /**
     * Margin spinners whose items are minute counts. recurrentApi parses the selected item with
     * Integer.parseInt, so every entry must be a plain integer.
     */
    Spinner before, after;
    static int year;
    static int month;
    static int day;
    Context context;
    String amPm;
    /**
     * Request map received through the "map" intent extra. Both submit paths add their fields into
     * this same map before posting it, and the ride reply handler reads group_id from it.
     */
    HashMap<String, String> params;
    TextView headerTitle;
    /**
     * Read from the "role" extra. The value "driver" sends recurrentApi down the route-then-trip
     * path; any other value sends it down the ride path.
     */
    String role;
    private final Set<Button> modeButtons = new LinkedHashSet<>();

    //Rider stored data
    String timePrevious = " ";
    String timeAhead = " ";
    String flagRiderImage = "";
    String riderAge = "";
    String confirmRiderName = "";
    String riderPhone = "";
    String trackUserId = "";
    String ride_id = "";
    String rider_gender = "";


    long selectTimeInLong;

    /**
     * Epoch milliseconds of each selected date at the chosen time, appended by recurrentApi's
     * first pass. SheduleBtnClicked clears it first because recurrentApi only appends.
     */
    ArrayList<String> SelectedDateListLng;
    /**
     * Scratch list of the calendar's selected days, rebuilt on every schedule tap before being
     * merged into selectedDates.
     */
    ArrayList<String> dates;
    long diffInHours = 0;

    /**
     * Values of the most recently parsed directions route. They are overwritten on each pass of
     * the route loop, so after parsing they hold the last route.
     */
    String distanceValue = "";
    String distanceText = "";
    String durationText = "";
    String pointOverviewPolyLine = "";
    /**
     * Becomes true once a recurrence request returns status success. After that, the OK button of
     * showAlert and showSuccessAlert finishes the activity instead of just closing the dialog.
     */
    Boolean recurrenceFlag;
    /**
     * Record whether the successful request was a drive or a ride. The redirect dialogs use them
     * to pick the "uds" or "urs" redirect extra for the home screen.
     */
    Boolean recurrenceDriveFlag = false;
    Boolean recurrenceLanteTix = false;

    /**
     * Builds the screen with defaults: the date field holds today, the time field holds now plus
     * five minutes, both spinners sit on their third item, and the calendar allows 90 days of
     * multi-selection with today preselected.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature has to be requested before the content view is set, which is why it
        // comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ride_later);
        m_adapter = new RouteItemAdapter(getApplicationContext(), R.layout.adapter_route_item, m_parts);

        SelectedDateListLng = new ArrayList<>();
        recurrenceFlag = false;
        date = (EditText) findViewById(R.id.date);
        time = (EditText) findViewById(R.id.time);
        before = (Spinner) findViewById(R.id.beforeSpinner);
        // Index 2 picks the third entry of each margin spinner as the default window.
        before.setSelection(2);
        after = (Spinner) findViewById(R.id.afterspinner);
        after.setSelection(2);
        repeatDate = (EditText) findViewById(R.id.repeatDate);
        headerTitle = (TextView) findViewById(R.id.titleText);
        selectedDates = new ArrayList<String>();
        selectedDatesBefore = new ArrayList<String>();
        selectedDatesAfter = new ArrayList<String>();


        context = getApplicationContext();


        // The unchecked cast expects the caller to put a HashMap<String,String> under "map";
        // getExtras() also has to contain "role".
        params = (HashMap<String, String>) getIntent().getSerializableExtra("map");
        role = getIntent().getExtras().getString("role").toString();


        Calendar now = Calendar.getInstance();
        // A single format pass yields the date and the time joined by a comma, for example a text
        // ending in ",07:45 PM". Splitting on the comma gives the date part at index 0 and the
        // time part at index 1.
        SimpleDateFormat date_formate = new SimpleDateFormat("yyyy/MM/dd,hh:mm a", Locale.ENGLISH);
        String dateVale = date_formate.format(now.getTime());
        String Finaldate = dateVale;
        String[] dateArray = Finaldate.split(",");
        Date dd = new Date();
        dd.setTime(now.getTimeInMillis());


        // The date field holds "yyyy/MM/dd " with a trailing space. Readers trim it or swap '/'
        // for '-' before comparing or parsing.
        date.setText(dateArray[0] + " ");

        setFinishOnTouchOutside(false);
        // The default time is five minutes ahead, so the default date-time is still in the future
        // when recurrentApi's past-time check runs shortly after.
        now.add(Calendar.MINUTE, 5);
        Finaldate = date_formate.format(now.getTime());
        String[] timeArray = Finaldate.split(",");
        time.setText(timeArray[1]);







        dates = new ArrayList<String>();
        Previousdates = new ArrayList<String>();


        Calendar rangeEnd = Calendar.getInstance();
        // The selectable range runs from now to 90 days ahead.
        rangeEnd.add(Calendar.DAY_OF_MONTH, 90);

        Calendar rangeStart = Calendar.getInstance();
        // Adding zero hours leaves rangeStart at the current moment.
        rangeStart.add(Calendar.HOUR, 0);


        calendar = (CalendarPickerView) findViewById(R.id.calendar_view);
        // Multiple-selection mode lets the user tick several days. SheduleBtnClicked reads all of
        // them through getSelectedDates.
        calendar
                .init(rangeStart.getTime(), rangeEnd.getTime()) //
                .inMode(CalendarPickerView.SelectionMode.MULTIPLE);
        initButtonListeners(rangeEnd, rangeStart);
        // Preselecting today means today is submitted unless the user unticks it.
        calendar.selectDate(rangeStart.getTime(), true);

    }

    /**
     * Re-selects each date in Previousdates on the calendar, parsing "yyyy-MM-dd" text. onCreate
     * creates Previousdates empty just before calling this, so that call selects nothing.
     */
    private void initButtonListeners(Calendar rangeEnd, final Calendar rangeStart) {
        ArrayList<Date> selected = new ArrayList<>();
        Calendar todayDate = Calendar.getInstance();
        todayDate.add(Calendar.HOUR, 72);
        if(Previousdates.size() > 0){
            for(int k = 0; k < Previousdates.size(); k++){
                SimpleDateFormat date_formate = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                Date dateStart = null;
                try {
                    // On a parse failure dateStart stays null and is then passed to
                    // Calendar.setTime.
                    dateStart = date_formate.parse(Previousdates.get(k).toString());
                } catch (ParseException e1) {
                    e1.printStackTrace();
                }
                Calendar now = Calendar.getInstance();
                now.setTime(dateStart);
                calendar.selectDate(now.getTime(), true);
                selected.add(now.getTime());
            }
        }
    }




    /**
     * Keeps an open calendar dialog correctly sized across rotation: its fixed dimensions are
     * released before the new configuration is applied and fixed again afterwards.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Captured before super runs, because the dialog has to be unfixed before the new
        // configuration is applied so it gets remeasured.
        final boolean wasShowing = theDialog != null && theDialog.isShowing();
        if (wasShowing) {
            Log.d("Tag", "Config change: unfix the dimens so I'll get remeasured!");
            dialogView.unfixDialogDimens();
        }

        super.onConfigurationChanged(newConfig);

        if (wasShowing) {
            // Posting to the view defers the re-fix until after the next layout pass, when the new
            // dimensions exist.
            dialogView.post(new Runnable() {
                @Override
                public void run() {
                    Log.d("Tag", "Config change done: re-fix the dimens!");
                    dialogView.fixDialogDimens();
                }
            });
        }
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Dismissing here keeps the progress dialog from staying attached once the activity leaves
        // the screen.
        if (pd != null) pd.dismiss();
    }


    /**
     * performClick on a Spinner opens its dropdown, so the plus button behaves like tapping the
     * spinner itself.
     */
    public void beforePlusBtnClicked(View view) {
        before.performClick();
    }


    public void afterPlusBtnClicked(View view) {
        after.performClick();
    }


    /**
     * Converts the date field from "yyyy/MM/dd " to "yyyy-MM-dd" so it matches the list's format,
     * and adds it only if it is absent. It then opens CalendarView with request code 1; the
     * returned list arrives in onActivityResult.
     */
    public void repeatPlusBtnClicked(View view) {
        Intent cal = new Intent(this, CalendarView.class);
        String SelectedDate = date.getText().toString().replace('/', '-').trim();
        if (!(selectedDates.contains(SelectedDate))) {
            selectedDates.add(date.getText().toString().replace('/', '-').trim());
        }
        cal.putExtra("date", selectedDates);
        startActivityForResult(cal, 1);
    }


    public void OnBackButtonClick(View v)
    {
        finish();
    }


    public void dateBtnClick(View view) {
        // The "date" mode tells StartDatePicker to write the picked day into the date field.
        dateMode = "date";
        new StartDatePicker().show(getFragmentManager(), "date");
    }


    /**
     * Opens a time picker preset from the time field. It first converts the "hh:mm a" text to a
     * 24-hour hour: "07:30 PM" gives 7 % 12 + 12 = 19, "12:10 AM" gives 0, and "12:10 PM" gives 0
     * + 12 = 12.
     */
    public void SetTimeBtnClkd(View view) {
        String sTime = time.getText().toString();
        String timeStringArray[] = sTime.split(" ");
        // The field must contain a space followed by AM or PM, otherwise index 1 does not exist.
        String am_pm = timeStringArray[1];


        String[] startDate = timeStringArray[0].split(":");
        int intDate = Integer.parseInt(startDate[0]) % 12;
        if (am_pm.equals("PM")) {
            intDate += 12;
        }
        int intMinute = Integer.parseInt(startDate[1]);
        // The last argument false shows the picker in AM/PM style, matching the field's format.
        TimePickerDialog tpd = new TimePickerDialog(RideLaterActivity.this, new TimePickerDialog.OnTimeSetListener() {
            // Writes the choice back as "hh:mm a" in English, the same shape recurrentApi and this
            // method parse later.
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                Calendar cal = Calendar.getInstance();
                cal.set(Calendar.HOUR_OF_DAY, hourOfDay);
                cal.set(Calendar.MINUTE, minute);
                java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("hh:mm a", Locale.ENGLISH);
                long timeInMili = cal.getTimeInMillis();
                Date dateTime = new Date();
                dateTime.setTime(timeInMili);
                time.setText(format.format(dateTime));
                selectHour = hourOfDay;
                selectMinute = minute;
            }

        }, intDate, intMinute, false);
        tpd.setTitle("Select Time");
        tpd.show();
    }


    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * Handles the CalendarView result for request code 1. It replaces selectedDates with the
     * returned list, re-adds the main date if it is missing, and clears the window lists so they
     * are rebuilt from the new dates.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                selectedDates = (ArrayList<String>) data.getSerializableExtra("date");
                String SelectedDate = date.getText().toString().replace('/', '-').trim();
                if (!(selectedDates.contains(SelectedDate))) {
                    selectedDates.add(SelectedDate);
                }
                // Zero-padded "yyyy-MM-dd" strings sort lexicographically in date order, so this
                // sort is chronological.
                Collections.sort(selectedDates);
                Log.e("trecurring date", selectedDates.toString());
                if(!selectedDatesBefore.isEmpty())
                    selectedDatesBefore.clear();
                if(!selectedDatesAfter.isEmpty())
                    selectedDatesAfter.clear();
                // Replacing the brackets of the list text with spaces turns "[a, b]" into " a, b "
                // for display.
                repeatDate.setText(selectedDates.toString().replace('[', ' ').replace(']', ' '));
            }
        }
    }


    /**
     * Validates and expands selectedDates. It returns false if a date cannot be parsed or any date
     * at the chosen time is already past. Otherwise it fills the epoch, before and after lists,
     * rewrites the dates, starts the request for the current role and returns true.
     */
    public boolean recurrentApi() {
        HashMap<String, String> recurrentParams = new HashMap<String, String>();
        Date d;
        // The pattern matches "yyyy-MM-dd" plus a space plus the time field's "hh:mm a" text.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm a", Locale.ENGLISH);
        Long todayDate = Calendar.getInstance().getTimeInMillis();
        for (int a = 0; a < selectedDates.size(); a++) {
            d = new Date();
            try {
                d = sdf.parse(selectedDates.get(a).toString().trim() + " " + time.getText().toString().trim());
            } catch (ParseException e1) {
                e1.printStackTrace();
                return false;
            }
            Calendar cal = Calendar.getInstance();
            cal.setTime(d);
            long enteredTimeInMilies = cal.getTimeInMillis();
            // Any single past date rejects the whole batch. For example, today with a time earlier
            // than now returns false, and SheduleBtnClicked then clears the lists and shows the
            // validation alert.
            if(enteredTimeInMilies < todayDate) {
                return false;
            }
            else{
                SelectedDateListLng.add(String.valueOf(cal.getTimeInMillis()));
            }

        }
        // The second pass computes each date's pickup window and then converts the date entry in
        // place into a 24-hour date-time string.
        for (int i = 0; i < selectedDates.size(); i++) {
            Date date = new Date();
            try {
                date = sdf.parse(selectedDates.get(i).toString().trim() + " " + time.getText());
            } catch (ParseException e1) {
                e1.printStackTrace();
                Log.e("Exception",e1.toString());

            }
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            // The window end is the chosen time plus the "after" spinner's minutes; for example,
            // 07:30 PM with 15 gives 07:45 PM in epoch milliseconds.
            cal.add(Calendar.MINUTE, Integer.parseInt(after.getSelectedItem().toString()));
            unixTimeafter = cal.getTimeInMillis();
            selectedDatesAfter.add(String.valueOf(unixTimeafter));
            try {
                date = sdf.parse(selectedDates.get(i).toString() + " " + time.getText());
            } catch (ParseException e1) {
                e1.printStackTrace();
            }

            Calendar beforeTime = Calendar.getInstance();
            beforeTime.setTime(date);
            // The window start is the chosen time minus the "before" spinner's minutes.
            beforeTime.add(Calendar.MINUTE, -Integer.parseInt(before.getSelectedItem().toString()));
            unixTimebefore = beforeTime.getTimeInMillis();//converting to unix timestamp
            selectedDatesBefore.add(String.valueOf(unixTimebefore));
            String sTime = time.getText().toString();
            String timeStringArray[] = sTime.split(" ");
            String am_pm = timeStringArray[1];
            Log.e("LLL", time.getText().toString());
            Log.e("gggg", ""+am_pm.contains("PM"));
            Log.e("gggg", am_pm);
            // AM branch: hour 12 becomes 0, so "12:15 AM" becomes "00:15" and "09:05 AM" stays
            // "09:05".
            if (!am_pm.contains("PM")) {
                String[] startDate = timeStringArray[0].split(":");
                int intDate = Integer.parseInt(startDate[0]);
                if (intDate == 12) {
                    intDate = 0;
                }
                String timeWithSec = String.format("%02d", intDate) + ":" + startDate[1];
                // The entry becomes "yyyy-MM-ddTHH:mm:10.499Z" with fixed seconds text. The hour
                // is the local clock hour; no timezone conversion happens here.
                String dateWithTime = selectedDates.get(i).toString() + "T" + timeWithSec + ":10.499Z";
                selectedDates.set(i, dateWithTime);
            } else {
                // PM branch: hours below 12 gain 12, so "07:30 PM" becomes "19:30", while "12:05
                // PM" stays "12:05".
                String[] startDate = timeStringArray[0].split(":");
                int intDate = Integer.parseInt(startDate[0]);
                if (intDate < 12) {
                    intDate += 12;
                }
                if(intDate == 24){
                    intDate = 0;
                }
                String timeWithSec = String.format("%02d",intDate) + ":" + startDate[1];
                String dateWithTime = selectedDates.get(i).toString() + "T" + timeWithSec + ":10.499Z";
                selectedDates.set(i, dateWithTime);
            }
        }
        Log.e("selectedDates", selectedDates.toString());
        Log.e("selectedDatesAfter", selectedDatesAfter.toString());
        Log.e("selectedDatesBefore", selectedDatesBefore.toString());
        recurrentParams.put("trip_date", selectedDates.toString());
        recurrentParams.put("start_time_to", selectedDatesAfter.toString());
        recurrentParams.put("start_time_from", selectedDatesBefore.toString());
        // Drivers need a route first, so their path goes through the directions call. Riders post
        // the recurring ride directly.
        if (role.equals("driver")) {
            this.callServerApi();
        } else {
            this.CallServerApiForRideRecurrence();
        }
        return true;
    }



    /**
     * Same flow as repeatPlusBtnClicked: normalize the main date, add it if absent and open
     * CalendarView for request code 1.
     */
    public void repeatBtn(View view) {
        Intent cal = new Intent(this, CalendarView.class);
        String SelectedDate = date.getText().toString().replace('/', '-').trim();
        if (!(selectedDates.contains(SelectedDate))) {
            selectedDates.add(date.getText().toString().replace('/', '-').trim());
        }
        cal.putExtra("date", selectedDates);
        startActivityForResult(cal, 1);
    }


    /**
     * Merges the calendar's ticked days into selectedDates, resets the derived lists, shows the
     * result and submits through recurrentApi. If recurrentApi rejects the dates, every list is
     * cleared so the next attempt starts from scratch.
     */
    public void SheduleBtnClicked(View view) {
        Log.e("date all ", calendar.getSelectedDates().toString());
        dates.clear();
        for (int i = 0; i < calendar.getSelectedDates().size(); i++) {

            // Parses each selected Date's toString text back into a Date so its fields can be
            // read.
            DateFormat format = new SimpleDateFormat("E MMM dd HH:mm:ss Z yyyy", Locale.ENGLISH);
            Date date = null;
            try {
                date = format.parse(calendar.getSelectedDates().get(i).toString());
            } catch (ParseException e) {
                e.printStackTrace();
            }

            System.out.println(date);

            Calendar cal = Calendar.getInstance();
            cal.setTime(date);

            String month;
            // Calendar months are zero-based: index 2 gives "03" and index 11 gives "12", and
            // indexes 0-8 get a leading zero.
            if ((cal.get(Calendar.MONTH)) < 9) {
                month = "0" + String.valueOf(cal.get(Calendar.MONTH) + 1);
            } else {
                month = String.valueOf(cal.get(Calendar.MONTH) + 1);
            }

            Log.e("date", String.valueOf(5));
            String date_in_single = "";

            // Days 1-9 are zero-padded, so day 7 gives "07", keeping every entry in fixed-width
            // "yyyy-MM-dd" form.
            if (cal.get(Calendar.DATE) <= 9) {
                date_in_single = "0" + String.valueOf(cal.get(Calendar.DATE));
            } else {
                date_in_single = String.valueOf(cal.get(Calendar.DATE));
            }

            String mydate = cal.get(Calendar.YEAR) + "-" + month + "-" + date_in_single;

            dates.add(mydate);
            Log.e("store", dates.get(i));
        }
        // Adds only days not already present, so dates chosen through the repeat screen and ticked
        // on the calendar appear once.
        for (String picked : dates) {
            if (!selectedDates.contains(picked)) {
                selectedDates.add(picked);
            }
        }
        Log.e("sel dates ", selectedDates.toString());
        Collections.sort(selectedDates);
        Log.e("trecurring date", selectedDates.toString());
        if (!selectedDatesBefore.isEmpty())
            selectedDatesBefore.clear();
        if (!selectedDatesAfter.isEmpty())
            selectedDatesAfter.clear();
        // recurrentApi only appends to the epoch list, so it has to be emptied here before each
        // submission.
        SelectedDateListLng.clear();
        repeatDate.setText(selectedDates.toString().replace('[', ' ').replace(']', ' '));
        Log.e("repeatDate ", repeatDate.getText().toString());

        // Submits only when the displayed date text passes stringNotNull; otherwise it shows the
        // missing-date error.
        if (FieldValidator.stringNotNull(repeatDate.getText().toString().trim())) {
            if (!recurrentApi()) {
                if (!selectedDates.isEmpty())
                    selectedDates.clear();
                if (!selectedDatesBefore.isEmpty())
                    selectedDatesBefore.clear();
                if (!selectedDatesAfter.isEmpty())
                    selectedDatesAfter.clear();
                if(!dates.isEmpty())
                    dates.clear();
                showAlert(getString(R.string.error), getString(R.string.schedule_time_validation));
            }
        }

        else {
            showAlert(getString(R.string.error), getString(R.string.ride_later_date_error));
        }
    }


    /**
     * Dispatches each reply on its sector tag. The parameter shadows the apiSector field. A
     * directions reply continues the driver flow. Trip and ride replies either navigate on success
     * or show an error dialog that finishes the activity.
     */
    public void onResponseLoaded(String apiSector, String response) {
        // The generic server message stays the text shown if JSON parsing fails before a message
        // is read.
        String message = this.getString(R.string.error_network_server_message);
        String redirectTo = "";
        String conflictRideId = "";
        String ConflictDrive_id = "";

        if (apiSector.contentEquals("googleApiForRoutes")) {
            //Digest Google Routes
            this.OnResponseLoadedForGoogleApiCall(response);
        }

        //Recurring Drive
        if(apiSector.equals("recurrent_trip")) {
            try {

                // In a "recurrent_trip" reply, getString throws JSONException when a required key
                // is missing, which lands in the catch and shows the generic error.
                JSONObject jsonObjectRoot = new JSONObject(response);
                // The status is lower-cased so "Success" and "SUCCESS" match as well.
                String status = jsonObjectRoot.getString("status").toLowerCase();
                if (status.equals("success")) {
                    redirectTo = jsonObjectRoot.getString("redirectTo");
                    conflictRideId = jsonObjectRoot.getString("conflict_ride_id");
                    ConflictDrive_id = jsonObjectRoot.getString("conflict_drive_id");
                    message = jsonObjectRoot.getString("message");
                    selectedDates.clear();
                    // Marks that a drive recurrence succeeded. The dialogs use this to finish the
                    // activity and to pick the "uds" home redirect.
                    recurrenceFlag = true;
                    recurrenceDriveFlag = true;
                    recurrenceLanteTix = false;
                    if (pd != null) pd.dismiss();

                    String mytitle = "";
                    // The title reads success only when both conflict ids are empty. A non-empty
                    // id means the server found a clashing ride or drive.
                    if (!FieldValidator.stringNotNull(conflictRideId) && !FieldValidator.stringNotNull(ConflictDrive_id)) {
                        mytitle = getString(R.string.success);
                    }
                    else {
                        mytitle = getString(R.string.error);
                    }

                    // A "track" redirect opens the tracking screen with the trip id and route from
                    // trip_data; any other value shows the redirect dialog.
                    if (redirectTo.contentEquals("track")) {
                        JSONObject item = jsonObjectRoot.getJSONObject("trip_data");
                        Intent intent = new Intent(RideLaterActivity.this, TrackRiderLaterActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("latLngToString", getIntent().getExtras().getString("latLngToString"));
                        bundle.putString("latLngFromString", getIntent().getExtras().getString("latLngFromString"));
                        bundle.putString("trip_id", item.getString("id") );
                        bundle.putString("route", item.getString("route_location"));
                        bundle.putString("is_paired", "0");
                        bundle.putString("latLngPickString", latlngFrom_rider);
                        bundle.putString("latLngDropString", latlngto_rider);
                        bundle.putString("latPick", latPick);
                        bundle.putString("longPick", longPick);
                        bundle.putString("flagRiderImage", flagRiderImage);
                        bundle.putString("riderAge", riderAge);
                        bundle.putString("confirmRiderName", confirmRiderName);
                        bundle.putString("riderPhone", riderPhone);
                        bundle.putString("trackUserId", trackUserId);
                        bundle.putString("ride_id", ride_id);
                        bundle.putString("rider_gender", rider_gender);
                        intent.putExtras(bundle);
                        // REORDER_TO_FRONT brings an existing tracking screen forward instead of
                        // stacking a second one.
                        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        startActivity(intent);
                        finish();
                    }
                    else {
                        showRedirectDriveAlert(mytitle, message, redirectTo, conflictRideId, ConflictDrive_id);
                    }
                }
                else {
                    // On a non-success status the server's message replaces the generic text when
                    // present. showResponseErrorAlert then finishes the activity after OK.
                    if (jsonObjectRoot.has("message")) {
                        message = jsonObjectRoot.getString("message");
                    }
                    if (jsonObjectRoot.has("data")) {
                        message = jsonObjectRoot.optString("message", message);
                    }
                    if (pd != null) pd.dismiss();
                    showResponseErrorAlert(getString(R.string.error), message);
                }
            }
            catch (JSONException e1) {
                showAlert(getString(R.string.error), message);
            }
        }

        if (apiSector.equals("recurrent_ride")) {
            try {
                // In a "recurrent_ride" reply, the ride id and the conflict ids decide between
                // going straight to driver search and showing a redirect dialog.
                JSONObject jsonObjectRoot = new JSONObject(response);
                String status = jsonObjectRoot.getString("status").toLowerCase();
                if (status.equals("success")) {
                    redirectTo = jsonObjectRoot.getString("redirectTo");
                    conflictRideId = jsonObjectRoot.getString("conflict_ride_id");
                    ConflictDrive_id = jsonObjectRoot.getString("conflict_drive_id");
                    selectedDates.clear();
                    recurrenceFlag = true;
                    recurrenceDriveFlag = false;
                    // Marks that a ride recurrence succeeded, which selects the "urs" home
                    // redirect in the dialogs.
                    recurrenceLanteTix = true;
                    String mytitle = "";
                    if (!FieldValidator.stringNotNull(conflictRideId) && !FieldValidator.stringNotNull(ConflictDrive_id)) {
                        mytitle = getString(R.string.success);
                    }
                    else {
                        mytitle = getString(R.string.error);
                    }
                    // The search intent is built up front but started only when the server returns
                    // a non-empty ride_id and redirectTo is "search".
                    Intent intent = new Intent(RideLaterActivity.this, SearchDriversActivityLater.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("latLngToString", getIntent().getExtras().getString("latLngToString"));
                    bundle.putString("latLngFromString", getIntent().getExtras().getString("latLngFromString"));
                    bundle.putString("lngLatToString", getIntent().getExtras().getString("lngLatToString"));
                    bundle.putString("lngLatFromString", getIntent().getExtras().getString("lngLatFromString"));
                    bundle.putString("currentLngLatString", currentLngLatString);
                    // group_id comes from the request map the caller passed in.
                    bundle.putString("group_id", params.get("group_id"));
                    bundle.putString("ride_id", jsonObjectRoot.getString("ride_id"));
                    intent.putExtras(bundle);
                    if (FieldValidator.stringNotNull(jsonObjectRoot.getString("ride_id"))) {
                        if (pd != null) pd.dismiss();
                        if (redirectTo.contentEquals("search")) {
                            startActivity(intent);
                            finish();
                        }
                        else {
                            showRedirectRideAlert(mytitle, jsonObjectRoot.getString("message"), redirectTo, conflictRideId, ConflictDrive_id);
                        }
                    }
                    else {
                        if (pd != null) pd.dismiss();
                        showRedirectRideAlert(mytitle, jsonObjectRoot.getString("message"), redirectTo, conflictRideId, ConflictDrive_id);
                    }
                }
                else {
                    // Same failure handling as the trip branch: use the server's message if
                    // present, then show an error dialog that finishes the activity.
                    if (jsonObjectRoot.has("message")) {
                        message = jsonObjectRoot.getString("message");
                    }
                    if (jsonObjectRoot.has("data")) {
                        message = jsonObjectRoot.optString("message", message);
                    }
                    showResponseErrorAlert(getString(R.string.error), message);
                }

            }
            catch (JSONException e1) {
                showAlert(getString(R.string.error), message);
            }
        }
    }


    /**
     * Receives the network error text in the sector argument and matches it against Volley
     * exception class names and socket messages to choose the alert. The date selection is cleared
     * first so the user picks again.
     */
    public void onErrorLoaded(String apiSector, String response) {
        Log.e("Error", apiSector);
        if (! selectedDates.isEmpty()) {
            selectedDates.clear();
            repeatDate.setText("");
        }

        // Both text checks must match, so an unreachable network and a refused connection get
        // different titles even though both are NoConnectionError.
        if ((apiSector.contains("com.android.volley.NoConnectionError")) && (apiSector.contains("Network is unreachable"))) {
            showAlert(getResources().getString(R.string.error_network_internet_title), getResources().getString(R.string.error_network_internet_message));
        }
        else if ((apiSector.contains("com.android.volley.NoConnectionError")) && (apiSector.contains("Connection refused"))) {
            showAlert(getResources().getString(R.string.error_remote_server_title), getResources().getString(R.string.error_remote_server_message));
        }
        else if (apiSector.contains("com.android.volley.AuthFailureError")) {
            showAlert(getResources().getString(R.string.Unauthorized), getResources().getString(R.string.Unauthorized_message));

        }
        else {
            showAlert(getResources().getString(R.string.error_network_server_title), getResources().getString(R.string.error_network_server_message));

        }
    }


    /**
     * Shows a non-cancelable alert after dismissing the progress dialog. Pressing OK clears the
     * date selection, and once a recurrence has succeeded it also finishes the activity.
     */
    private void showAlert(String title, String message) {
        if (pd != null) pd.dismiss();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (! selectedDates.isEmpty()) {
                    selectedDates.clear();
                    repeatDate.setText("");
                }
                if (recurrenceFlag) {
                    dialog.dismiss();
                    finish();
                }
                else {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }




    /**
     * Like showAlert, but both branches finish the activity, so a server-side rejection closes
     * this screen.
     */
    private void showResponseErrorAlert(String title, String message) {
        if (pd != null) pd.dismiss();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (! selectedDates.isEmpty()) {
                    selectedDates.clear();
                    repeatDate.setText("");
                }
                if (recurrenceFlag) {
                    dialog.dismiss();
                    finish();
                }
                else {
                    dialog.dismiss();
                    finish();
                }
            }
        });
        builder.show();
    }


    /**
     * Like showAlert, but OK leaves selectedDates untouched.
     */
    private void showSuccessAlert(String title, String message) {
        if (pd != null) pd.dismiss();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (recurrenceFlag) {
                    dialog.dismiss();
                    finish();
                }
                else {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }




    /**
     * Starts the driver path: it shows the progress dialog and requests directions. The dialog
     * stays up until the trip reply or an error alert dismisses it.
     */
    public void callServerApi(){

        //DIALOG
        pd = ProgressDialog.show(this, getString(R.string.progress_please_wait), getString(R.string.progress_loading));


        CallGoogleApiForRoutes();
    }


    public void CallGoogleApiForRoutes() {
        // Origin and destination come from the latLngFromString and latLngToString extras. With
        // alternatives=true the reply can hold several routes, all of which are parsed.
        String url = "https://maps.googleapis.com/maps/api/directions/json?" +
                "origin=" + this.getIntent().getExtras().getString("latLngFromString") +
                "&destination=" + this.getIntent().getExtras().getString("latLngToString") +
                "&alternatives=true" +
                "&key=" + "YOUR_GOOGLE_MAPS_API_KEY";
        HashMap<String, String> headers = new HashMap<String, String>();
        this.apiSector = "googleApiForRoutes";
        // The reply returns to onResponseLoaded under the "googleApiForRoutes" sector.
        new NetworkHelper(this, getBaseContext()).getDataFromServer(this, url, LanteTixConstants.GET, headers, this.apiSector);

    }

    /**
     * Turns each route in the directions reply into a RouteItem with summary, distance, duration
     * and overview polyline, then submits the trip for the first route. An empty routes array or a
     * malformed reply shows the route error alert.
     */
    public void OnResponseLoadedForGoogleApiCall(String response) {

        JSONObject JsonRecommendedRoutesCount ;
        JSONArray routes;
        int recommendedRoutesCount = 0;
        try {
            JsonRecommendedRoutesCount = new JSONObject(response);
            routes = JsonRecommendedRoutesCount.getJSONArray("routes");
            recommendedRoutesCount = routes.length();

            if (recommendedRoutesCount >= 1) {
                for(int i = 0; i < recommendedRoutesCount; i++){
                    JSONObject route = routes.getJSONObject(i);
                    JSONArray legs = route.getJSONArray("legs");
                    // Only the first leg is read; a request without waypoints returns one leg per
                    // route.
                    JSONObject legObject = legs.getJSONObject(0);

                    JSONObject distnaceObject = legObject.getJSONObject("distance");
                    // distance.value is in metres. It is later sent as trip_distance.
                    this.distanceValue = distnaceObject.getString("value");
                    this.distanceText = distnaceObject.getString("text");

                    JSONObject durationObject = legObject.getJSONObject("duration");
                    this.durationText = durationObject.getString("text");

                    JSONObject pointOverviewPolyLineJSONObject = route.getJSONObject("overview_polyline");
                    this.pointOverviewPolyLine = pointOverviewPolyLineJSONObject.getString("points");

                    this.summary = route.getString("summary");

                    RouteItem newRouteItemObj = new RouteItem(this.summary, this.distanceText, this.distanceValue, this.durationText, this.pointOverviewPolyLine, "");
                    m_parts.add(newRouteItemObj);

                }

                //Select Route and Schedule Ride/Drive
                this.CallServerApiForRecurrence(m_parts.get(0));
            }
            else {
                // A zero-length routes array means no route was found between the two points.
                if (pd != null) pd.dismiss();
                showAlert(getResources().getString(R.string.error_remote_google_route_title), getResources().getString(R.string.error_remote_google_route_message));
            }
        }
        catch (JSONException e1) {
            showAlert(getResources().getString(R.string.error_remote_google_route_title), getResources().getString(R.string.error_remote_google_route_message));
        }
    }



    /**
     * Builds and posts the recurring-trip request for one route. It converts the route's duration
     * text to minutes, derives each trip's end time from its window end, and adds user, route,
     * date and window fields to params.
     */
    public void CallServerApiForRecurrence(RouteItem ri) {
        String[] endTimeMin = ri.getDurationText().split(" ");
        int mindur = 0;
        // Reads number/unit pairs from the duration text: "1 hour 25 mins" gives 1*60 + 25 = 85,
        // and "45 mins" gives 45. Units not starting with "hour" count as minutes.
        for (int k = 0; k + 1 < endTimeMin.length; k += 2) {
            mindur += Integer.parseInt(endTimeMin[k]) * (endTimeMin[k + 1].startsWith("hour") ? 60 : 1);
        }
        String trip_date = "";
        ArrayList<String> selectedEndTime = new ArrayList<>();
        try {
            // trip_date is the comma-joined rewritten dates. Each end time is that date's window
            // end plus the route minutes, for example window end plus 85 minutes.
            for (int i = 0; i < selectedDates.size(); i++) {
                if (trip_date.equals("")) {
                    trip_date = selectedDates.get(i).toString();
                } else {
                    trip_date = trip_date + "," + selectedDates.get(i).toString();
                }
                // Relies on selectedDatesAfter being parallel to selectedDates. Any exception ends
                // the loop and keeps the entries built so far.
                Long ts = Long.parseLong(selectedDatesAfter.get(i).toString());
                Date d = new Date(ts);
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(d);
                calendar.add(Calendar.MINUTE, mindur);
                selectedEndTime.add(String.valueOf(calendar.getTimeInMillis()));
            }
        }
        catch (Exception e) {

        }
        Date d;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd hh:mm", Locale.ENGLISH);
        d = new Date();
        try {
            // Parses the date field and the time field together into selectTimeInLong; a parse
            // failure leaves it unchanged.
            d = sdf.parse(date.getText().toString().trim() + " " + time.getText().toString().trim());
            Log.e("DDD", d.toString());
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(d);
            selectTimeInLong = calendar.getTimeInMillis();

        } catch (ParseException e1) {
            e1.printStackTrace();

        }
        String user_id   = ProfileCompletenessChecker.GetUserId(context);
        String access_token = ProfileCompletenessChecker.GetAccessToken(context);
        String trip_distance = ri.getDistanceValue();
        String route_title = ri.getSummaryName();
        String route_location = ri.getOverviewPolyLine();
        Log.e("trip_date: ",trip_date);
        params.put("user_id", user_id);
        params.put("access_token", access_token);
        params.put("trip_distance", trip_distance);
        params.put("trip_title", route_title);
        params.put("route", route_location);
        params.put("trip_date", trip_date);
        // The list fields are sent in ArrayList.toString form, like "[a, b]", as single string
        // values.
        params.put("trip_date_epoch", SelectedDateListLng.toString());
        params.put("start_time_to", selectedDatesAfter.toString());
        params.put("start_time_from", selectedDatesBefore.toString());
        params.put("trip_end_time", selectedEndTime.toString());
        params.put("end_location", FieldValidator.latLngReverse(this.getIntent().getExtras().getString("latLngToString")));
        params.put("start_location", FieldValidator.latLngReverse(this.getIntent().getExtras().getString("latLngFromString")));
        String url = "http:"+ "//203.0.113.10"+"/v7" + "/recurring-trip";
        // The "recurrent_trip" sector routes the server reply to the matching branch of
        // onResponseLoaded.
        this.apiSector = "recurrent_trip";
        new NetworkHelper(this, getBaseContext()).getDataFromServer(context, url, LanteTixConstants.POST, params, this.apiSector);
    }


    /**
     * Posts the recurring-ride request. It reads the device location first so currentLngLatString
     * can be forwarded to driver search, then sends the comma-joined dates and the window lists
     * under ride-specific keys.
     */
    public  void CallServerApiForRideRecurrence(){
        // Runs before the progress dialog is shown, so a GPS-settings prompt from CheckEnableGPS
        // can appear under it.
        this.getCurrentLocation();
        pd = ProgressDialog.show(this, getString(R.string.progress_please_wait), getString(R.string.progress_loading));
        String trip_Date_String = "";
        Log.e("selectedDates.size()", ""+selectedDates.size());
        try {
            for (int i = 0; i < selectedDates.size(); i++) {
                if (trip_Date_String.equals(""))
                    trip_Date_String = selectedDates.get(i).toString();
                else
                    trip_Date_String = trip_Date_String + "," + selectedDates.get(i).toString();
            }
        }
        catch (Exception e) {
            Log.e("exp","expp");
        }
        Log.e("here trip_Date_Strig", trip_Date_String);
        Log.e(" selectedDatesBefore", selectedDatesBefore.toString());
        Log.e(" selectedDatesAfter", selectedDatesAfter.toString());
        Log.e("SelectedDateListLng", SelectedDateListLng.toString());
        // Ride keys differ from trip keys: ride_date, pickup_time_from, pickup_time_to and
        // ride_date_epoch carry the same data as the trip fields.
        params.put("ride_date",trip_Date_String);
        params.put("pickup_time_to", selectedDatesAfter.toString());
        params.put("pickup_time_from", selectedDatesBefore.toString());
        params.put("ride_date_epoch",SelectedDateListLng.toString());
        String url = "http:"+ "//203.0.113.10"+"/v7" + "/recurring-ride";
        // The "recurrent_ride" sector selects the ride branch of onResponseLoaded.
        this.apiSector = "recurrent_ride";
        Log.e("Params", params.toString());
        new NetworkHelper(this, this.getBaseContext()).getDataFromServer(context, url, LanteTixConstants.POST, params, this.apiSector);
    }

    //=========================================
    //get current location
    //=========================================
    public void getCurrentLocation(){
        // Uses GPSTracker for a location fix. When none can be obtained it asks CheckEnableGPS to
        // prompt for location settings and leaves currentLngLatString unchanged.
        Log.e("getCurrentLocation","getCurrentLocation");
        GPSTracker gps = new GPSTracker(this);
        // Check if GPS enabled
        if (!gps.canGetLocation()) {
            Log.e("GPS","Failed to get current location");
            CheckEnableGPS(this.context);
        }
        else {
            Double lat = gps.getLatitude();
            Double lng = gps.getLongitude();
            // The string is built longitude first, "lng,lat", the reverse of the lat/lng extras.
            this.currentLngLatString = String.valueOf(lng) + "," + String.valueOf(lat);
            Log.e("currentLngLatString",currentLngLatString);
        }
    }

    /**
     * Reads the comma-separated LOCATION_PROVIDERS_ALLOWED setting. When no provider is listed, it
     * shows a dialog whose Settings button opens the system location settings.
     */
    private void CheckEnableGPS(Context con){

        String provider = Settings.Secure.getString(con.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
        if(!provider.equals("")){
            //GPS Enabled
        }else{
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.error_app_gps_title);
            builder.setMessage(R.string.error_app_gps_message);
            builder.setPositiveButton(R.string.settings, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                    startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                }
            });
            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });
            builder.setCancelable(false);
            builder.create().show();
        }
    }




    /**
     * Non-cancelable dialog for the ride result. OK routes on nextStep: ride-list or drive-list go
     * home with a redirect extra, while ride-details or drive-details open the detail screen with
     * the given ids. Any other value goes home, using "uds" or "urs" depending on which recurrence
     * succeeded.
     */
    private void showRedirectRideAlert(String title, String message, String nextStep, String ride_id, String trip_id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(false);
        String nextStepTitle;
        nextStepTitle = getString(R.string.upcoming_ride_details);
        if (nextStep.contentEquals("drive-list")) {
            nextStepTitle = getString(R.string.upcoming_trip_details);
        }
        else if (nextStep.contentEquals("ride-list")) {
            nextStepTitle = getString(R.string.upcoming_ride_details);
        }
        else if (nextStep.contentEquals("ride-details")) {
            nextStepTitle = getString(R.string.ride_details);
        }
        else if (nextStep.contentEquals("drive-details")) {
            nextStepTitle = getString(R.string.drive_dtails);
        }
        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (nextStep.contentEquals("ride-list")) {
                    Intent intent = new Intent(RideLaterActivity.this, HomeActivity.class);
                    Bundle bundle = new Bundle();
                    // "urs" is added only when the ride recurrence flag is set; otherwise the home
                    // screen gets an empty bundle.
                    if (recurrenceLanteTix) {
                        bundle.putString("redirect", "urs");
                    }
                    intent.putExtras(bundle);
                    // CLEAR_TOP removes any activities above an existing home instance, so the
                    // user lands there without stale screens behind it.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    finish();
                    startActivity(intent);
                    finish();
                }
                else if (nextStep.contentEquals("drive-list")) {
                    Intent intent = new Intent(RideLaterActivity.this, HomeActivity.class);
                    Bundle bundle = new Bundle();
                    if (recurrenceDriveFlag)  {
                        bundle.putString("redirect", "uds");
                    }
                    intent.putExtras(bundle);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    finish();
                    startActivity(intent);
                    finish();
                }
                else if (nextStep.contentEquals("ride-details")) {
                    Intent intent = new Intent(RideLaterActivity.this, UpcomingRideDetailsActivity.class); //ride details
                    Bundle bundle = new Bundle();
                    bundle.putString("ride_id", ride_id );
                    bundle.putString("trip_id", trip_id);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    finish();
                }
                else if (nextStep.contentEquals("drive-details")) {
                    Intent intent = new Intent(RideLaterActivity.this, UpcomingTripDetailsActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("ride_id", ride_id );
                    bundle.putString("trip_id", trip_id);
                    // The drive-details screen gets an empty flag_no extra along with both ids.
                    bundle.putString("flag_no", "");
                    intent.putExtras(bundle);
                    startActivity(intent);
                    finish();
                }
                else {
                    Intent intent = new Intent(RideLaterActivity.this, HomeActivity.class);
                    Bundle bundle = new Bundle();
                    if (recurrenceDriveFlag)  {
                        bundle.putString("redirect", "uds");
                    }
                    else if (recurrenceLanteTix) {
                        bundle.putString("redirect", "urs");
                    }
                    intent.putExtras(bundle);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    finish();
                    startActivity(intent);
                }
            }
        });
        // Guards against show throwing, for example when the activity window is no longer valid by
        // the time the reply arrives.
        try {
            builder.show();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Drive counterpart of showRedirectRideAlert with the same routing. The caller passes the
     * conflicting ride id fourth and the conflicting drive id fifth, so drive_id fills the ride_id
     * extra.
     */
    private void showRedirectDriveAlert(String title, String message, String nextStep, String drive_id, String trip_id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(false);
        String nextStepTitle;
        nextStepTitle = getString(R.string.upcoming_trip_details);
        if (nextStep.contentEquals("drive-list")) {
            nextStepTitle = getString(R.string.upcoming_trip_details);
        }
        else if (nextStep.contentEquals("ride-list")) {
            nextStepTitle = getString(R.string.upcoming_ride_details);
        }
        else if (nextStep.contentEquals("ride-details")) {
            nextStepTitle = getString(R.string.ride_details);
        }
        else if (nextStep.contentEquals("drive-details")) {
            nextStepTitle = getString(R.string.drive_dtails);
        }
        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (nextStep.contentEquals("drive-list")) {
                    Intent intent = new Intent(RideLaterActivity.this, HomeActivity.class);
                    Bundle bundle = new Bundle();
                    if (recurrenceDriveFlag)  {
                        bundle.putString("redirect", "uds");
                    }
                    intent.putExtras(bundle);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    finish();
                    startActivity(intent);
                    finish();
                }
                else if (nextStep.contentEquals("ride-list")) {
                    Intent intent = new Intent(RideLaterActivity.this, HomeActivity.class);
                    Bundle bundle = new Bundle();
                    if (recurrenceLanteTix) {
                        bundle.putString("redirect", "urs");
                    }
                    intent.putExtras(bundle);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    finish();
                    startActivity(intent);
                    finish();
                }
                else if (nextStep.contentEquals("ride-details")) {
                    Log.e("dddd", "dfdf");
                    Intent intent = new Intent(RideLaterActivity.this, UpcomingRideDetailsActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("ride_id", drive_id );
                    bundle.putString("trip_id", trip_id);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    finish();
                }
                else if (nextStep.contentEquals("drive-details")) {
                    Intent intent = new Intent(RideLaterActivity.this, UpcomingTripDetailsActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("ride_id", drive_id );
                    bundle.putString("trip_id", trip_id);
                    bundle.putString("flag_no", "");
                    intent.putExtras(bundle);
                    startActivity(intent);
                    finish();
                }
                else {
                    Intent intent = new Intent(RideLaterActivity.this, HomeActivity.class);
                    Bundle bundle = new Bundle();
                    if (recurrenceDriveFlag)      {
                        bundle.putString("redirect", "uds");
                    }
                    else if (recurrenceLanteTix) {
                        bundle.putString("redirect", "urs");
                    }
                    intent.putExtras(bundle);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    finish();
                    startActivity(intent);
                }
            }
        });
        try {
           builder.show();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Date-picker fragment that writes the picked day back into the hosting RideLaterActivity's
     * date field as "yyyy/MM/dd ". It opens on the current date because its start fields are taken
     * from a Calendar created with the fragment.
     */
    @SuppressLint("ValidFragment")
    public static class StartDatePicker extends DialogFragment implements
            DatePickerDialog.OnDateSetListener {
        public Calendar c = Calendar.getInstance();
        public int startYear = c.get(Calendar.YEAR);
        public int startMonth = c.get(Calendar.MONTH);
        public int startDay = c.get(Calendar.DAY_OF_MONTH);


        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            return new DatePickerDialog(getActivity(), this, startYear, startMonth, startDay);
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            startYear = year;
            startMonth = month;
            startDay = day;
            String startDayString = "", monthValue = "";
            // Assumes the host is a RideLaterActivity, since it reads that activity's dateMode and
            // fields directly.
            RideLaterActivity activity = (RideLaterActivity) getActivity();
            if (activity.dateMode.equals("repeat")) {
                activity.repeatDate.setText(String.valueOf(year + 1) + "/" + String.valueOf(month) + "/" + String.valueOf(day) + " ");
            } else {
                // The picker's month is zero-based: index 0-8 becomes "01"-"09", and index 10
                // becomes "11".
                if (startMonth < 9) {
                    monthValue = "0" + String.valueOf(startMonth + 1);
                } else {
                    monthValue = String.valueOf(startMonth + 1);
                }
                // Days below 10 get a leading zero, so day 5 becomes "05".
                if (startDay < 10) {
                    startDayString = "0" + String.valueOf(startDay);
                } else {
                    startDayString = String.valueOf(startDay);
                }
            }
            // Writes the same "yyyy/MM/dd " shape with a trailing space that onCreate uses, which
            // the repeat and schedule code trims or converts to "yyyy-MM-dd".
            activity.date.setText(String.valueOf(year) + "/" + monthValue + "/" + startDayString + " ");
        }
    }
}
