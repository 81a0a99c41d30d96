// Stand-in for com.facebook.FacebookSdk (the Facebook SDK, a social sign-in service that can't be had
// here). The stand-in's dialogs use the system share chooser and need no set-up.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    private FacebookSdk() {
    }

    public static void sdkInitialize(Context context) {
    }
}
