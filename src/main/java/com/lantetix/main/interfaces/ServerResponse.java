/*
 * Receives request results; sector comes first on success but last on error.
 */
package com.lantetix.main.interfaces;

public interface ServerResponse {

    void onResponseLoaded(String sector, String serverResponse);
    void onErrorLoaded(String errorString, String sector);
}
