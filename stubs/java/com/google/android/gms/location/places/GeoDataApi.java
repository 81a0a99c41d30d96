// Stand-in for com.google.android.gms.location.places.GeoDataApi (Google Play services Places, which
// cannot run here): asks Google's place web API (autocomplete and details, JSON) over HTTP at the
// address NetworkHelper.serverUrl gives, which is the backend stand-in when `lantetix.server` is set.
// await runs the call on the calling thread; setResultCallback runs it on a thread of its own and
// answers on the main thread.
package com.google.android.gms.location.places;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.lantetix.main.network.NetworkHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

public final class GeoDataApi {

    private static final String WEB_API = "https://maps.googleapis.com/maps/api/place/";
    private static final int NETWORK_ERROR = 7, ERROR = 13;

    GeoDataApi() {
    }

    /** Predictions for the query, biased to the bounds when given (nearest first). */
    public PendingResult<AutocompletePredictionBuffer> getAutocompletePredictions(GoogleApiClient client, final String query, LatLngBounds bounds, AutocompleteFilter filter) {
        final String url = WEB_API + "autocomplete/json?input=" + encode(query) + (bounds == null ? "" : "&locationbias="
                + encode("rectangle:" + bounds.southwest.latitude + "," + bounds.southwest.longitude + "|" + bounds.northeast.latitude + "," + bounds.northeast.longitude));
        return new WebCall<AutocompletePredictionBuffer>() {
            @Override
            AutocompletePredictionBuffer answer(Status status, JSONObject reply) {
                List<AutocompletePrediction> predictions = new ArrayList<AutocompletePrediction>();
                JSONArray found = reply == null ? null : reply.optJSONArray("predictions");
                for (int i = 0; found != null && i < found.length(); i++) {
                    predictions.add(new AutocompletePrediction(found.optJSONObject(i)));
                }
                return new AutocompletePredictionBuffer(status, predictions);
            }
        }.at(url);
    }

    /** The place with this id: one place, or none when the call fails. */
    public PendingResult<PlaceBuffer> getPlaceById(GoogleApiClient client, final String placeId) {
        return new WebCall<PlaceBuffer>() {
            @Override
            PlaceBuffer answer(Status status, JSONObject reply) {
                JSONObject place = reply == null ? null : reply.optJSONObject("result");
                JSONObject geometry = place == null ? null : place.optJSONObject("geometry");
                JSONObject location = geometry == null ? null : geometry.optJSONObject("location");
                if (location == null) {
                    return new PlaceBuffer(status, Collections.<Place>emptyList());
                }
                return new PlaceBuffer(status, Collections.singletonList(new Place(new LatLng(location.optDouble("lat"), location.optDouble("lng")))));
            }
        }.at(WEB_API + "details/json?placeid=" + encode(placeId));
    }

    private static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A GET of the web API: a reply whose "status" is OK or ZERO_RESULTS is a success. */
    private abstract static class WebCall<R> extends PendingResult<R> {
        private String url;

        WebCall() {
            super(null);
        }

        /** The result from the call's status and its reply (null unless the call succeeded). */
        abstract R answer(Status status, JSONObject reply);

        WebCall<R> at(String url) {
            this.url = NetworkHelper.serverUrl(url);
            return this;
        }

        @Override
        public R await(long time, TimeUnit unit) {
            int timeout = (int) Math.min(Integer.MAX_VALUE, unit.toMillis(time));
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(timeout);
                connection.setReadTimeout(timeout);
                InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] chunk = new byte[4096];
                for (int n; in != null && (n = in.read(chunk)) > 0; ) {
                    body.write(chunk, 0, n);
                }
                connection.disconnect();
                JSONObject reply = new JSONObject(body.toString("UTF-8"));
                String status = reply.optString("status");
                boolean ok = status.equals("OK") || status.equals("ZERO_RESULTS");
                return answer(new Status(ok ? 0 : ERROR), ok ? reply : null);
            } catch (IOException | JSONException e) {
                return answer(new Status(NETWORK_ERROR), null);
            }
        }

        @Override
        public void setResultCallback(final ResultCallback<? super R> callback) {
            final Handler main = new Handler(Looper.getMainLooper());
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final R result = await(60, TimeUnit.SECONDS);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!canceled) {
                                callback.onResult(result);
                            }
                        }
                    });
                }
            }).start();
        }
    }
}
