/*
 * Checks the date picker's round trip. Dates go in as a list of yyyy-MM-dd strings under the date
 * extra, and after the done button the screen returns a list under the same key. All dates are
 * built relative to today, so the tests hold on any day. The same format is used to build the
 * expected results.
 */
package com.lantetix.main.calendar;

import android.app.Activity;
import android.content.Intent;

import com.lantetix.main.AppHost;
import com.lantetix.main.R;
import com.squareup.timessquare.CalendarPickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Picking more dates for a later ride: the earlier picks stay chosen and come back with the new one. */
@RunWith(RobolectricTestRunner.class)
public class CalendarViewTest {

    @Test
    public void returnsTheEarlierAndTheNewDates() {
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        Calendar first = Calendar.getInstance(), second = Calendar.getInstance();
        // Both dates lie in the future, the earlier first, matching the order the result must
        // keep.
        first.add(Calendar.DATE, 2);
        second.add(Calendar.DATE, 5);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CalendarView.class)
                .putExtra("date", new ArrayList<>(Arrays.asList(day.format(first.getTime()))));
        CalendarView screen = AppHost.<CalendarView>launch(intent).get();
        ((CalendarPickerView) screen.findViewById(R.id.calendar_view)).selectDate(second.getTime());
        screen.findViewById(R.id.done_button).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The earlier pick comes first and the new one after it; the returned Serializable is
        // compared with a List by equals.
        assertEquals(Arrays.asList(day.format(first.getTime()), day.format(second.getTime())),
                shadowOf(screen).getResultIntent().getSerializableExtra("date"));
    }

    @Test
    public void anEarlierPickNowPastIsLeftOutAndTheRestKept() {
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        Calendar past = Calendar.getInstance(), ahead = Calendar.getInstance();
        // Yesterday is already past, so the screen leaves it out of the result.
        past.add(Calendar.DATE, -1);
        ahead.add(Calendar.DATE, 3);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CalendarView.class)
                .putExtra("date", new ArrayList<>(Arrays.asList(day.format(past.getTime()), day.format(ahead.getTime()))));
        CalendarView screen = AppHost.<CalendarView>launch(intent).get();
        // Done is pressed without a new pick, so only the future date comes back.
        screen.findViewById(R.id.done_button).performClick();
        assertEquals(Arrays.asList(day.format(ahead.getTime())), shadowOf(screen).getResultIntent().getSerializableExtra("date"));
    }
}
