/*
 * Checks two FieldValidator helpers. stringNotNull treats null, the empty string and the literal
 * text "null" as missing, but accepts "0". latLngReverse swaps the two comma-separated halves,
 * turning a lat,lng pair into lng,lat.
 */
package com.lantetix.main.rfhelper.validator;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class FieldValidatorTest {
    @Test
    public void stringNotNullRefusesNullEmptyAndTheTextNull() {
        assertFalse(FieldValidator.stringNotNull(null));
        assertFalse(FieldValidator.stringNotNull(""));
        assertFalse(FieldValidator.stringNotNull("null"));
        assertTrue(FieldValidator.stringNotNull("0"));
    }

    @Test
    public void latLngReverseSwapsTheHalves() {
        assertEquals("-75.69,45.42", FieldValidator.latLngReverse("45.42,-75.69"));
    }
}
