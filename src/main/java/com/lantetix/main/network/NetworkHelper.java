package com.lantetix.main.network;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.lantetix.main.interfaces.ServerResponse;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Sends the app's form requests through one shared Volley queue. The reply body, or the
 * VolleyError's text, goes back to the ServerResponse listener together with the caller's tag.
 */
public class NetworkHelper {

    public static ProgressDialog pd;
    private static RequestQueue requestQueue;
    // scheme, host and port of the app's REST server (203.0.113.x) and of the Google web APIs
    private static final Pattern SERVER_HOST = Pattern.compile("^https?://(203\\.0\\.113\\.\\d{1,3}|maps\\.googleapis\\.com)(:\\d+)?(?=[/?#]|$)");

    protected ServerResponse serverResponse;
    protected Context context;

    public NetworkHelper(ServerResponse serverResponse, Context context) {
        this.serverResponse = serverResponse;
        this.context = context;
    }

    /**
     * When the system property lantetix.server is set (e.g. "http://127.0.0.1:8080"), a URL on
     * 203.0.113.x or maps.googleapis.com gets that scheme and host instead, keeping its path and
     * query. The bare host, which the IO.socket(...) sites name, is the socket.io server: it goes
     * to the system property lantetix.socket instead when that is set. Unset, and for any other
     * URL, the URL is returned unchanged.
     */
    public static String serverUrl(String url) {
        String server = System.getProperty("lantetix.server");
        if (server == null || server.isEmpty() || url == null) {
            return url;
        }
        Matcher matcher = SERVER_HOST.matcher(url);
        if (!matcher.lookingAt()) {
            return url;
        }
        String rest = url.substring(matcher.end()), socket = System.getProperty("lantetix.socket");
        return (rest.isEmpty() || rest.equals("/")) && socket != null && !socket.isEmpty() ? socket : server + rest;
    }

    /**
     * POST sends params as form fields, a null value as "". GET callers put the query in the URL.
     */
    public void getDataFromServer(Context context, String url, int method, final Map<String, String> params, final String tag) {
        Log.e("getDataFromServer ", url);
        StringRequest stringRequest = new StringRequest(method, serverUrl(url),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        serverResponse.onResponseLoaded(tag, response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("errorString: ", error.toString());
                serverResponse.onErrorLoaded(error.toString(), tag);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> form = new HashMap<String, String>();
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    form.put(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
                }
                return form;
            }
        };
        // A POST changes server state, so it is sent once and not retried on a timeout.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getRequestQueue(context).add(stringRequest);
    }

    private static synchronized RequestQueue getRequestQueue(Context context) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return requestQueue;
    }

    public static boolean haveNetworkConnection(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }
}
