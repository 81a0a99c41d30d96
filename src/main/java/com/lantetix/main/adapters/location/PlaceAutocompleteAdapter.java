package com.lantetix.main.adapters.location;

import android.content.Context;
import android.graphics.Typeface;
import android.text.style.CharacterStyle;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.data.DataBufferUtils;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.AutocompletePrediction;
import com.google.android.gms.location.places.AutocompletePredictionBuffer;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.model.LatLngBounds;
import com.lantetix.main.R;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * Adapter that handles Autocomplete requests from the Places Geo Data API.
 * Results are frozen {@link AutocompletePrediction} objects to avoid holding
 * a reference to the {@link com.google.android.gms.common.data.DataBuffer} object
 *
 * Note that this adapter requires a valid {@link com.google.android.gms.common.api.GoogleApiClient}.
 * The API client must be maintained in the encapsulating Activity, including all lifecycle and
 * connection states. The API client must be connected with the {@link Places#GEO_DATA_API} API.
 */
public class PlaceAutocompleteAdapter
    extends ArrayAdapter<AutocompletePrediction> implements Filterable
{

    private static final String TAG = "PlaceAutocomAdapter";
    private static final CharacterStyle STYLE_REGULAR = new StyleSpan(Typeface.NORMAL);

    /**
     * Current results returned by this adapter
     */
    private ArrayList<AutocompletePrediction> mResultList;

    private Context mContext;

    /**
     * Filter applied to autocomplete requests
     */
    private AutocompleteFilter mPlaceFilter;

    /**
     * The API client to connect with the Places API
     */
    private GoogleApiClient mGoogleApiClient;

    /**
     * The bounds used for autocomplete requests
     */
    private LatLngBounds mBounds;

    /**
     * Initializes with a resource for text rows and autocomplete query bounds @see ArrayAdapter#ArrayAdapter(Context, int)
     */
    public PlaceAutocompleteAdapter(Context context,
                                    GoogleApiClient apiClient,
                                    LatLngBounds bounds,
                                    AutocompleteFilter filter) {

        // The row layout and text id passed to the superclass are not used for display, because
        // getView inflates its own layout and rows come from mResultList.
        super(context, android.R.layout.simple_expandable_list_item_2, android.R.id.text1);
        mGoogleApiClient = apiClient;
        mBounds = bounds;
        mPlaceFilter = filter;
        mContext = context;
    }

    /**
     * Sets the bounds for all subsequent queries.
     */
    public void setBounds(LatLngBounds bounds) {
        // This only affects queries issued after the call; results already shown are not fetched
        // again.
        mBounds = bounds;
    }

    @Override
    public int getCount() {
        // A null list means no query has succeeded yet or the last one failed. Both cases report
        // zero rows.
        if(mResultList != null) {
            if (mResultList.isEmpty()) {
                return 0;
            } else {
                return mResultList.size();
            }
        }else{
            return 0;
        }
    }


    @Override
    public AutocompletePrediction getItem(int position) {
        // Valid only for positions below getCount(); a positive count implies mResultList is
        // non-null.
        return mResultList.get(position);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A new row is inflated on every call and convertView is ignored, so no state from an
        // earlier row carries over.
        LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = layoutInflater.inflate(R.layout.adapter_place_autocomplete_item, parent, false);

        final AutocompletePrediction item = getItem(position);
        TextView placeTitle = (TextView) view.findViewById(R.id.placeTitle);
        TextView placeAddress = (TextView) view.findViewById(R.id.placeAddress);
        // STYLE_REGULAR is applied to the matched substrings, so they look the same as the rest of
        // the text.
        placeTitle.setText(item.getPrimaryText(STYLE_REGULAR));
        placeAddress.setText(item.getSecondaryText(STYLE_REGULAR));

        return view;
    }

    /**
     * Returns the filter for the current set of autocomplete results.
     */
    @Override
    public Filter getFilter() {
        Filter filter = new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                // This runs on the filter's worker thread, which is why getAutocomplete may block
                // here. A null constraint leaves mResultList unchanged and yields zero results.
                if (constraint != null) {
                    // Query the autocomplete API for the (constraint) search string.
                    ArrayList<AutocompletePrediction> resultList = getAutocomplete(constraint);
                    // A failed query sets mResultList to null, which makes getCount return zero.
                    if (resultList != null) {
                        // The API successfully returned results.
                        results.values = resultList;
                        results.count = resultList.size();
                    }
                }
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                if (constraint != null && results != null) {
                    mResultList = (ArrayList<AutocompletePrediction>) results.values;
                }
                // A count of zero covers both a failed query and an empty one, and both invalidate
                // the data set.
                if (results != null && results.count > 0) {
                    // The API returned at least one result, update the data.
                    notifyDataSetChanged();
                } else {
                    // The API did not return any results, invalidate the data set.
                    notifyDataSetInvalidated();
                }
            }

            @Override
            public CharSequence convertResultToString(Object resultValue) {
                // Override this method to display a readable result in the AutocompleteTextView
                // when clicked.
                if (resultValue instanceof AutocompletePrediction) {
                    // Passing null applies no style, so the input field gets plain text.
                    return ((AutocompletePrediction) resultValue).getFullText(null);
                } else {
                    return super.convertResultToString(resultValue);
                }
            }
        };
        return filter;
    }

    /**
     * Submits an autocomplete query to the Places Geo Data Autocomplete API.
     * Results are returned as frozen AutocompletePrediction objects, ready to be cached.
     * Returns an empty list if no results were found.
     * Returns null if the API client is not connected or the query did not complete
     * successfully.
     * This method MUST be called off the main UI thread, as it will block until data is returned
     * from the API, which may include a network request.
     *
     * @param constraint Autocomplete query string
     * @return Results from the autocomplete API or null if the query was not successful.
     * @see Places#GeoDataApi
     */
    private ArrayList<AutocompletePrediction> getAutocomplete(CharSequence constraint) {
        // When the client is disconnected, no request is sent and null is returned, as for a
        // failed query.
        if (mGoogleApiClient.isConnected()) {

            PendingResult<AutocompletePredictionBuffer> results =
                    Places.GeoDataApi
                            .getAutocompletePredictions(mGoogleApiClient, constraint.toString(),
                                    mBounds, mPlaceFilter);

            // This method should have been called off the main UI thread. Block and wait for at most 60s
            // for a result from the API.
            AutocompletePredictionBuffer autocompletePredictions = results
                    .await(60, TimeUnit.SECONDS);

            // Confirm that the query completed successfully, otherwise return null
            final Status status = autocompletePredictions.getStatus();
            // The buffer is released here because freezeAndClose, which would otherwise close it,
            // is not reached on this path.
            if (!status.isSuccess()) {
                autocompletePredictions.release();
                return null;
            }

            // Freeze the results immutable representation that can be stored safely.
            return DataBufferUtils.freezeAndClose(autocompletePredictions);
        }
        return null;
    }
}
