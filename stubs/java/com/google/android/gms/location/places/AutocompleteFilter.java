// Stand-in for com.google.android.gms.location.places.AutocompleteFilter (Google Play services Places,
// which cannot run here). The app passes none (null), so it holds no place type.
package com.google.android.gms.location.places;

public final class AutocompleteFilter {

    private AutocompleteFilter() {
    }
}
