// Stand-in for com.facebook.CallbackManager (the Facebook SDK, a social sign-in service that can't be
// had here): passes activity results on to the SDK's dialogs. The stand-in's share dialog hands the
// link to the system chooser and waits for no result, so no result is ever its own.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {

    /** True when the result belonged to a Facebook dialog. */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    return false;
                }
            };
        }
    }
}
