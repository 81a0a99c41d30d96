// Stand-in for com.google.android.gms.common.ConnectionResult (Google Play services, which cannot run
// here). The stand-in GoogleApiClient always connects, so no result of a failed connection is made.
package com.google.android.gms.common;

public class ConnectionResult {
}
