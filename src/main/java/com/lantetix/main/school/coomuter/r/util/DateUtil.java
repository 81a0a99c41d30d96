/*
 * Static helpers that turn the device clock into text and convert a 24-hour time of day into
 * 12-hour form. They share no state and build a new SimpleDateFormat on each call, so results
 * follow the default time zone.
 */
package com.lantetix.main.school.coomuter.r.util;

import android.util.Log;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtil {
    /**
     * Day and month are two digits and the year four, joined by hyphens. The same string is logged
     * before it is returned.
     */
    public static String getCurrentTime_Day_Month_Year(){

        DateFormat dateFormat=new SimpleDateFormat("dd-MM-yyyy");
        Calendar calendar = Calendar.getInstance();
        Log.e("current time " ,dateFormat.format(calendar.getTime()));
        return dateFormat.format(calendar.getTime());
    }

    /**
     * Parses the input as HH:mm:ss and rewrites it in 12-hour style, e.g. "14:05:09" becomes
     * "02:05:09 PM" under an English default locale.
     */
    public static String getDateInTimeZone(String time) {

    Calendar calendar = Calendar.getInstance();
    TimeZone tz = calendar.getTimeZone();
    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
    Date parsedTime;
    // falls back to the input when it cannot be parsed
    String dayTime = time;
    try {
        sdf = new SimpleDateFormat("HH:mm:ss", Locale.US);
        parsedTime=sdf.parse(time);

        SimpleDateFormat twelveHourFormat = new SimpleDateFormat("hh:mm:ss a");
        dayTime = twelveHourFormat.format(parsedTime);
        Log.e("getDateInTimeZone " ,dayTime);



    } catch (ParseException e) {
        e.printStackTrace();
    }
    return  dayTime;
}

    /**
     * Millisecond timestamp with a literal T and no zone suffix, e.g. one ending in
     * "T14:05:09.123".
     */
    public static String getDateISOFormat() {
        Calendar myPastCal = Calendar.getInstance();

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS",
                Locale.ENGLISH);

        return formatter.format(myPastCal.getTime());
    }

}
