/*
 * Reports whether any running service has exactly the fully qualified class name of serviceClass,
 * by scanning the list that ActivityManager returns.
 */
package com.lantetix.main.activities.utils;

import android.app.ActivityManager;
import android.content.Context;

/**
 * Tells whether a service of the app is running.
 */
public class CheckRunningService {

    public static boolean isMyServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for the whole list rather than a capped number of entries.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
