/*
 * Declares a callback that hands one string of data to its implementer.
 */
package com.lantetix.main.activities.utils;

public interface CommuterAlartCallback {
	public void data(String data);
}
