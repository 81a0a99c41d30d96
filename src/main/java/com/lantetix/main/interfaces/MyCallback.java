/*
 * A single callback with no arguments and no result, run on demand.
 */
package com.lantetix.main.interfaces;

public interface MyCallback {
    void run();
}
