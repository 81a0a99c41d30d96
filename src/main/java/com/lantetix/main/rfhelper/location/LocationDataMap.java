/*
 * Keeps a per-key record of saved locations in the app's private SharedPreferences file. The
 * record is one JSON object under "locationMap" whose values are JSON object strings holding
 * title, address, lat, lng and freq. Every store reads the whole map with loadMapFromSF, changes
 * one entry and writes the whole map back through saveMapToSF. Storing a key that already exists
 * raises its freq by one; only the overload that takes a map adds new keys.
 */
package com.lantetix.main.rfhelper.location;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationDataMap {

    public static HashMap<String, Integer> sortedMap = new HashMap<String, Integer>();

    /**
     * Serializes the whole map to one JSON string and replaces the stored value. Each value is
     * already JSON text, so it is stored as an escaped string inside the outer object, and
     * loadMapFromSF parses it back.
     */
    private static void saveMapToSF(Map<String, String> inputMap, Context context) {
        SharedPreferences pSharedPref = context.getSharedPreferences("LanteTixContentMemory", Context.MODE_PRIVATE);
        if (pSharedPref != null) {
            JSONObject jsonObject = new JSONObject(inputMap);
            String jsonString = jsonObject.toString();
            SharedPreferences.Editor editor = pSharedPref.edit();
            // The removal is committed first, then the put is committed on the same editor, so the
            // stored value ends up as the new string.
            editor.remove("locationMap").commit();
            editor.putString("locationMap", jsonString);
            editor.commit();
        }
    }

    /**
     * For an existing key the given mapObject is ignored and only freq changes; for example, a
     * stored freq of "3" becomes "4". All five fields must be present, or the JSONException is
     * caught and nothing is saved, and freq must parse as an integer. A new entry is stored
     * exactly as given, so it needs a freq field for later increments to succeed.
     */
    public static void storeLocationObject(String key, Map<String, String> mapObject, Context context) {

        Map<String, String> loadedMap = loadMapFromSF(context);

        if (loadedMap.containsKey(key)) {
            try {
                //read map and increase freq
                JSONObject entry = new JSONObject(loadedMap.get(key).toString());

                int freq = Integer.valueOf(entry.getString("freq")) + 1;
                String address = entry.getString("address");
                String title = entry.getString("title");
                String lat = entry.getString("lat");
                String lng = entry.getString("lng");

                Map<String, String> dataMap = new HashMap<>();

                dataMap.put("title", title);
                dataMap.put("address", address);
                dataMap.put("lat", lat);
                dataMap.put("lng", lng);
                dataMap.put("freq", String.valueOf(freq));

                loadedMap.put(key, new JSONObject(dataMap).toString());
                saveMapToSF(loadedMap, context);

            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {
            // store the given map as a new entry
            loadedMap.put(key, new JSONObject(mapObject).toString());
            saveMapToSF(loadedMap, context);
        }
    }

    /**
     * Increments freq for an existing key only; an unknown key leaves the stored data unchanged.
     */
    public static void storeLocationObject(String key, Context context) {

        Map<String, String> loadedMap = loadMapFromSF(context);

        if (loadedMap.containsKey(key)) {
            try {
                //read map and increase freq
                JSONObject entry = new JSONObject(loadedMap.get(key).toString());

                int freq = Integer.valueOf(entry.getString("freq")) + 1;
                String address = entry.getString("address");
                String title = entry.getString("title");
                String lat = entry.getString("lat");
                String lng = entry.getString("lng");

                Map<String, String> dataMap = new HashMap<>();

                dataMap.put("title", title);
                dataMap.put("address", address);
                dataMap.put("lat", lat);
                dataMap.put("lng", lng);
                dataMap.put("freq", String.valueOf(freq));

                loadedMap.put(key, new JSONObject(dataMap).toString());
                saveMapToSF(loadedMap, context);

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Returns an empty map when nothing is stored, because the default is an empty JSON object.
     * Each value is parsed as a JSON object and re-serialized. If one fails, the exception is
     * caught and the map holds only the entries read before it, in the order keys() returned them.
     */
    public static Map<String, String> loadMapFromSF(Context context) {
        Map<String, String> outputMap = new HashMap<>();
        SharedPreferences pSharedPref = context.getSharedPreferences("LanteTixContentMemory", Context.MODE_PRIVATE);

        if (pSharedPref != null) {
            try {
                String jsonString = pSharedPref.getString("locationMap", (new JSONObject()).toString()); //"empty JSON"
                JSONObject jsonObject = new JSONObject(jsonString);
                Iterator<String> keysItr = jsonObject.keys();
                while (keysItr.hasNext()) {
                    String key = keysItr.next();
                    String value = jsonObject.getString(key);
                    outputMap.put(key, new JSONObject(value).toString());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return outputMap;
    }


    /**
     * Returns the raw JSON string stored for keyParam. If the key is absent or the stored data
     * cannot be parsed, the exception is caught and the empty string is returned.
     */
    public static String loadMapFromSFByKey(Context context, String keyParam) {
        String value = "";
        SharedPreferences pSharedPref = context.getSharedPreferences("LanteTixContentMemory", Context.MODE_PRIVATE);

        if (pSharedPref != null) {
            try {
                String jsonString = pSharedPref.getString("locationMap", (new JSONObject()).toString()); //"empty JSON"
                JSONObject jsonObject = new JSONObject(jsonString);
                value = jsonObject.getString(keyParam);

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return value;
    }
}
