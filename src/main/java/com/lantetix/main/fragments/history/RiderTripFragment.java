/*
 * A ListTripFragment subtype with no members of its own; it behaves the same as its parent.
 */
package com.lantetix.main.fragments.history;

public class RiderTripFragment extends ListTripFragment{

}
