package com.lantetix.main;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The start (README): the backend stand-in, then the launcher activity as Android runs it; the user grants the
 * location prompt, one fix comes in, and each screen the app reaches is printed with its visible texts.
 * Run with: mvn -q test -Dtest=Start -Dlantetix.lat=.. -Dlantetix.lng=..
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() {
        AppHost.server();
        ActivityController<Activity> splash = AppHost.launchLauncher();
        print(splash.get());
        AppHost.grantAsked(splash);
        AppHost.feedLocation(Double.parseDouble(System.getProperty("lantetix.lat", "45.4215")),
                Double.parseDouble(System.getProperty("lantetix.lng", "-75.6972")));
        Activity current = splash.get();
        Intent next;
        while ((next = AppHost.nextStarted(12000)) != null && next.getComponent() != null) {
            current = AppHost.launch(next).get();
            print(current);
        }
        AppHost.runUntil(() -> false, 1000);
        print(current);
    }

    private static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName() + " " + AppHost.visibleTexts(activity));
    }
}
