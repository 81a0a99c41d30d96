// Stand-in for com.google.firebase.messaging.RemoteMessage (Firebase Cloud Messaging, not usable
// here): one delivered push, carrying its data payload as a string map.
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class RemoteMessage {

    private final Map<String, String> data;

    public RemoteMessage(Map<String, String> data) {
        this.data = Collections.unmodifiableMap(new LinkedHashMap<String, String>(data));
    }

    /** The payload's key/value pairs; its toString is "{key=value, ...}" as Firebase's map gives it. */
    public Map<String, String> getData() {
        return data;
    }
}
