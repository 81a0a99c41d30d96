package com.lantetix.main.activities.utils;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A chooser limited to the given apps: of the packages, in their order, those installed that handle
 * the target are offered. When none is, the plain chooser over every app that handles it.
 */
public class CustomChooserIntent {

    public static Intent create(PackageManager packageManager, Intent target, String title, List<String> packages) {
        List<Intent> targets = new ArrayList<Intent>();
        for (String packageName : packages) {
            Intent intent = new Intent(target).setPackage(packageName);
            if (!packageManager.queryIntentActivities(intent, 0).isEmpty()) {
                targets.add(intent);
            }
        }
        if (targets.isEmpty()) {
            return Intent.createChooser(target, title);
        }
        Intent chooser = Intent.createChooser(targets.remove(0), title);
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, targets.toArray(new Parcelable[targets.size()]));
        return chooser;
    }
}
