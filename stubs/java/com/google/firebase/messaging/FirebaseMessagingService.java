// Stand-in for com.google.firebase.messaging.FirebaseMessagingService (Firebase Cloud Messaging, not
// usable here): the app's push service. Whoever delivers a push (the backend stand-in's message, a
// test) hands it to onMessageReceived of the running service.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    /** Called with each push delivered to this service; the app overrides it. */
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    /** Messages are delivered, not bound to. */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
