// Stand-in for com.google.android.gms.common.GooglePlayServicesUtil (Google Play services, which
// cannot run here): the stand-ins need no Play services app, so they are always available.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

public final class GooglePlayServicesUtil {

    private GooglePlayServicesUtil() {
    }

    public static int isGooglePlayServicesAvailable(android.content.Context context) {
        return ConnectionResult.SUCCESS;
    }

    /** A dialog telling of the error code; the request code would start a fix, which there is none of. */
    public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
        return new AlertDialog.Builder(activity).setMessage("Google Play services are unavailable (error " + errorCode + ").").create();
    }
}
