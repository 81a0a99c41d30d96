// Stand-in for com.google.android.gms.common.ConnectionResult (Google Play services, which cannot run
// here). The stand-in GoogleApiClient always connects, so no result of a failed connection is made.
package com.google.android.gms.common;

public class ConnectionResult {

    public static final int SUCCESS = 0;
    public static final int NETWORK_ERROR = 7;
    public static final int INTERNAL_ERROR = 8;
    public static final int TIMEOUT = 14;
    public static final int INTERRUPTED = 15;

    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
