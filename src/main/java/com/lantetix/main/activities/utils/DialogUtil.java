package com.lantetix.main.activities.utils;

import android.app.ProgressDialog;

/**
 * Dismisses a dialog without failing when its window has already gone with a finished screen.
 */
public class DialogUtil {

    public static void safeDismiss(ProgressDialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException e) {
                // the window is no longer attached
                e.printStackTrace();
            }
        }
    }
}
