package com.lantetix.main;

import android.app.Application;

import com.lantetix.main.storage.Prefs;

/**
 * The app's Application: gives Prefs its context before any screen starts.
 */
public class LanteTixApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Prefs.init(this);
    }
}
