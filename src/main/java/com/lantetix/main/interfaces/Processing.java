/*
 * Shows a progress indicator, either plain or with a title and message, and hides it.
 */
package com.lantetix.main.interfaces;

public interface Processing {

    void showProcessing(String title, String message);

    void showProcessing();

    void hideProcessing();
}
