/*
 * Shows a multi-select date picker that runs from now to 90 days ahead and preselects the dates
 * passed in the "date" extra. On Done it returns the chosen dates as year-month-day strings in a
 * "date" extra with RESULT_OK. onCreate sets the range and then calls initButtonListeners, which
 * parses the incoming strings and wires the Done button. showCalendarInDialog and
 * onConfigurationChanged share theDialog and dialogView, unfixing and re-fixing the dialog
 * calendar's dimensions around a configuration change.
 */
package com.lantetix.main.calendar;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.lantetix.main.R;
import com.squareup.timessquare.CalendarPickerView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;

public class CalendarView extends Activity {
	private final static String TAG = "SampleTimesSquareActivi";
	private CalendarPickerView calendar;
	private final Set<Button> modeButtons = new LinkedHashSet<Button>();
	private CalendarPickerView dialogView;
	private AlertDialog theDialog;
	/**
	 * Output strings built on Done; Previousdates holds the incoming ones and must be non-null,
	 * since initButtonListeners calls toString and size on it directly.
	 */
	ArrayList<String> dates;
	ArrayList<String> Previousdates;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_calendar_picker);
		dates = new ArrayList<String>();
		Previousdates = new ArrayList<String>();
		Previousdates = (ArrayList<String>) getIntent().getSerializableExtra(
				"date");
		final Calendar endDate = Calendar.getInstance();
		// Upper bound of the picker; with init below, only days from now through 90 days ahead are
		// selectable.
		endDate.add(Calendar.DATE, 90);
		
		final Calendar startDate = Calendar.getInstance();
		startDate.add(Calendar.HOUR, 0);
		calendar = (CalendarPickerView) findViewById(R.id.calendar_view);
		calendar
				.init(startDate.getTime(), endDate.getTime())
				.inMode(CalendarPickerView.SelectionMode.MULTIPLE);
		initButtonListeners(endDate, startDate);

	}

	private void initButtonListeners(Calendar endDate, Calendar startDate) {
		ArrayList<Date> dates = new ArrayList<Date>();
		Calendar myCalendar = Calendar.getInstance();
		myCalendar.add(Calendar.HOUR, 72);
		Log.e("prvious", Previousdates.toString());
		if (Previousdates.size() > 0) {
			for (int i = 0; i < Previousdates.size(); i++) {
				// Incoming strings must be a four-digit year, month and day joined by hyphens; a
				// string that fails to parse leaves newDate null, and setTime then throws.
				DateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd",
						Locale.ENGLISH);
				Date newDate = null;
				try {
					newDate = simpleDateFormat.parse(Previousdates.get(i)
							.toString());
				} catch (ParseException e) {
					e.printStackTrace();
				}
				Calendar previuosDate = Calendar.getInstance();
				previuosDate.setTime(newDate);
				// Preselecting the earlier picks still in range means they are returned again unless
				// the user deselects them.
				try {
					// selectDate throws IllegalArgumentException for a date outside the init
					// range; catching it skips that date instead of ending the activity.
					calendar.selectDate(previuosDate.getTime(), true);
				} catch (IllegalArgumentException e) {
					Log.e("prvious", "out of range: " + Previousdates.get(i));
				}
				dates.add(previuosDate.getTime());
			}

		}
		findViewById(R.id.done_button).setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) {
				Log.e("date all ", calendar.getSelectedDates().toString());
				for (int i = 0; i < calendar.getSelectedDates().size(); i++) {
					// Each selected Date's toString text is parsed with this pattern; if parsing
					// fails newDate stays null and setTime below throws.
					DateFormat simpleDateFormat = new SimpleDateFormat(
							"E MMM dd HH:mm:ss Z yyyy", Locale.ENGLISH);
					Date newDate = null;
					try {
						newDate = simpleDateFormat.parse(calendar
								.getSelectedDates().get(i).toString());
					} catch (ParseException e) {
						e.printStackTrace();
					}
					System.out.println(newDate);
					Calendar myCalendar = Calendar.getInstance();
					myCalendar.setTime(newDate);
					String month,date;
					// Calendar.MONTH is zero-based, so values 0 to 8 are January to September: for
					// example 2 becomes "03", while 9 becomes "10" with no padding.
					if ((myCalendar.get(Calendar.MONTH)) < 9) {
						month = "0"
								+ String.valueOf(myCalendar.get(Calendar.MONTH) + 1);
					} else {
						month = String.valueOf(myCalendar.get(Calendar.MONTH) + 1);
					}
					Log.e("date",String.valueOf(5));
					// Days below 10 get a leading zero, e.g. 5 becomes "05", giving the same
					// hyphenated form that is parsed on input.
					if ((myCalendar.get(Calendar.DATE)) < 10) {
						date=  "0" + String.valueOf(myCalendar.get(Calendar.DATE));
					} else {
						date = String.valueOf(myCalendar.get(Calendar.DATE));
					}
					String finaldate = myCalendar.get(Calendar.YEAR) + "-"
							+ month + "-"
							+ date;
					// Appends to the field; inside this method the local list named dates shadows
					// it.
					CalendarView.this.dates.add(finaldate);
					Log.e("store", CalendarView.this.dates.get(i));
				}
				Intent returnIntent = new Intent();
				// ArrayList is Serializable, so the caller can read it with getSerializableExtra
				// under the same "date" key used for input.
				returnIntent.putExtra("date", CalendarView.this.dates);
				setResult(RESULT_OK, returnIntent);
				finish();
			}
		});
		
	}
	public void OnBackButtonClick(View v) {
		this.finish();
	}

	/**
	 * Inflates a CalendarPickerView from the given layout into an AlertDialog and calls
	 * fixDialogDimens once the dialog is shown; onConfigurationChanged relies on the theDialog and
	 * dialogView set here.
	 */
	private void showCalendarInDialog(String title, int resourceId) 
	{
		dialogView = (CalendarPickerView) getLayoutInflater().inflate(resourceId,null, false);
		theDialog = new AlertDialog.Builder(this).setTitle(title)
				.setView(dialogView).setNeutralButton("Dismiss",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									final int which) {
								dialog.dismiss();
							}
						}).create();
		theDialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(final DialogInterface dialog) {
				Log.d(TAG, "onShow: fix the dimens!");
				dialogView.fixDialogDimens();
			}
		});
		theDialog.show();
	}

	/**
	 * Enables every mode button except the active one, so the current mode cannot be picked again.
	 */
	private void setButtonsEnabled(Button activeButton) {
		for (Button modeButton : modeButtons) {
			modeButton.setEnabled(modeButton != activeButton);
		}
	}

	@Override
	public void onConfigurationChanged(final Configuration newConfig) {
		final boolean isDialogShowing = (theDialog != null && theDialog
				.isShowing());
		if (isDialogShowing) {
			Log.d(TAG,
					"Config change: unfix the dimens so I'll get remeasured!");
			// Runs before super so the dialog's calendar is free to take its new measured size.
			dialogView.unfixDialogDimens();
		}
		// Allow the hierarchy to get remeasured.
		super.onConfigurationChanged(newConfig);
		if (isDialogShowing) {
			// Posting runs the re-fix later on the UI thread, after the configuration change has
			// been handled.
			dialogView.post(new Runnable() {
				@Override
				public void run() {
					Log.d(TAG, "Config change done: re-fix the dimens!");
					dialogView.fixDialogDimens();
				}
			});
		}
	}
}
