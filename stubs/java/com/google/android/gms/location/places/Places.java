// Stand-in for com.google.android.gms.location.places.Places (Google Play services Places, which
// cannot run here): its Geo Data API asks Google's place web API over HTTP, which
// NetworkHelper.serverUrl points at the backend stand-in.
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.Api;

public final class Places {

    public static final Api GEO_DATA_API = new Api();
    public static final GeoDataApi GeoDataApi = new GeoDataApi();

    private Places() {
    }
}
