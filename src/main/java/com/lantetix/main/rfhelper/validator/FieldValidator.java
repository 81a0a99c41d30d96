package com.lantetix.main.rfhelper.validator;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;

/**
 * Small checks and conversions on server field values.
 */
public class FieldValidator {

    /**
     * False for null, "" and the text "null" (what org.json gives for a JSON null).
     */
    public static boolean stringNotNull(String value) {
        return value != null && !value.isEmpty() && !value.equals("null");
    }

    /**
     * Swaps the two halves of "a,b", giving "b,a" (lat,lng to lng,lat and back).
     */
    public static String latLngReverse(String latLng) {
        String[] parts = latLng.split(",");
        return parts[1].trim() + "," + parts[0].trim();
    }

    /**
     * Plays the default notification sound once.
     */
    public static void playAlertTone(Context context) {
        Ringtone ringtone = RingtoneManager.getRingtone(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        if (ringtone != null) {
            ringtone.play();
        }
    }
}
