/*
 * Tests the validators that ValidatorFactory builds from a form type, one rule and a feedback
 * text. Whole and decimal numbers compare by value, text and barcode rules compare length, and
 * time and date rules compare HHmm and ddMMyyyy values. A rule that can't be parsed refuses every
 * value. Choice, picture, video and drawing types get no validator.
 */
package com.fl.and.keyboard;

import static com.fl.and.data.FormularType.DATO;
import static com.fl.and.data.FormularType.DECIMALTAL;
import static com.fl.and.data.FormularType.STREGKODE;
import static com.fl.and.data.FormularType.TAL;
import static com.fl.and.data.FormularType.TEKST;
import static com.fl.and.data.FormularType.TID;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fl.and.data.FormularType;

import org.junit.Test;

public class ValidatorTest {

    /**
     * True means the value passes the rule.
     */
    private static boolean ok(FormularType type, String rule, String value) {
        return ValidatorFactory.getValidator(type, rule, "fejl").doValidate(value);
    }

    @Test
    public void numberOperators() {
        assertTrue(ok(TAL, "<=10", "10"));
        assertFalse(ok(TAL, "<=10", "11"));
        assertTrue(ok(TAL, "<10", "9"));
        assertFalse(ok(TAL, "<10", "10"));
        assertTrue(ok(TAL, ">=10", "10"));
        assertFalse(ok(TAL, ">=10", "9"));
        assertTrue(ok(TAL, ">10", "11"));
        assertFalse(ok(TAL, ">10", "10"));
        // Empty input fails even an upper bound.
        assertFalse(ok(TAL, "<=10", ""));
        // A value too large for an int is refused.
        assertFalse(ok(TAL, "<=2000000000", "9999999999"));
    }

    @Test
    public void decimalOperatorsTakeCommaOrPoint() {
        // Comma and point are interchangeable as the decimal mark on both sides of the rule.
        assertTrue(ok(DECIMALTAL, "<=2,5", "2.5"));
        assertTrue(ok(DECIMALTAL, "<=2.5", "2,5"));
        assertFalse(ok(DECIMALTAL, "<=2,5", "2,51"));
        assertTrue(ok(DECIMALTAL, "<2,5", "2,49"));
        assertFalse(ok(DECIMALTAL, "<2,5", "2,5"));
        // "2,50" equals "2,5", so trailing zeros don't change the result.
        assertTrue(ok(DECIMALTAL, ">=2,5", "2,50"));
        assertFalse(ok(DECIMALTAL, ">=2,5", "2,4"));
        assertTrue(ok(DECIMALTAL, ">2,5", "3"));
        assertFalse(ok(DECIMALTAL, ">2,5", "2,5"));
        // A lone comma is refused.
        assertFalse(ok(DECIMALTAL, "<=2000000000", ","));
    }

    @Test
    public void textAndBarcodeRulesAreLengths() {
        // For text the rule's number is a length: 8 characters pass "<=8" and 9 fail.
        assertTrue(ok(TEKST, "<=8", "AB12345C"));
        assertFalse(ok(TEKST, "<=8", "AB12345CD"));
        assertTrue(ok(TEKST, "<3", "AB"));
        assertFalse(ok(TEKST, "<3", "ABC"));
        assertTrue(ok(STREGKODE, ">=3", "ABC"));
        assertFalse(ok(STREGKODE, ">=3", "AB"));
        assertTrue(ok(FormularType.FORMULARTEXT, ">0", "A"));
        assertFalse(ok(FormularType.FORMULARTEXT, ">0", ""));
        // "=" requires the exact length.
        assertTrue(ok(TEKST, "=4", "ABCD"));
        assertFalse(ok(TEKST, "=4", "ABC"));
    }

    @Test
    public void timeOperatorsReadHHmm() {
        assertTrue(ok(TID, "<1200", "0905"));
        // A colon between hours and minutes is accepted in both rule and value.
        assertTrue(ok(TID, "<12:00", "09:05"));
        assertFalse(ok(TID, "<1200", "1200"));
        assertTrue(ok(TID, "<=1200", "1200"));
        assertFalse(ok(TID, "<=1200", "1201"));
        assertTrue(ok(TID, ">0800", "0801"));
        assertFalse(ok(TID, ">0800", "0800"));
        assertTrue(ok(TID, ">=0800", "0800"));
        assertFalse(ok(TID, ">=0800", "0759"));
    }

    @Test
    public void dateOperatorsReadDdMMyyyy() {
        assertTrue(ok(DATO, "<01012030", "31122029"));
        assertFalse(ok(DATO, "<01012030", "01012030"));
        assertTrue(ok(DATO, "<=01012030", "01012030"));
        assertFalse(ok(DATO, "<=01012030", "02012030"));
        assertTrue(ok(DATO, ">01012030", "02012030"));
        assertFalse(ok(DATO, ">01012030", "01012030"));
        assertTrue(ok(DATO, ">=01012030", "01012030"));
        assertFalse(ok(DATO, ">=01012030", "31122029"));
        // 32 January and 30 February are no real dates, so they fail even against a rule their
        // digits would pass.
        assertFalse(ok(DATO, ">=01012020", "32012030"));
        assertFalse(ok(DATO, ">=01012020", "30022030"));
    }

    @Test
    public void unparsableRuleRefusesEveryValue() {
        // A rule with no operator, no number or a non-numeric number makes every value fail.
        assertFalse(ok(TAL, "10", "5"));
        assertFalse(ok(TAL, "<=", "5"));
        assertFalse(ok(TAL, "<=ti", "5"));
        assertFalse(ok(DECIMALTAL, "2,5", "1"));
        assertFalse(ok(DECIMALTAL, "<=x", "1"));
        assertFalse(ok(TEKST, "8", "AB"));
        assertFalse(ok(TID, "1200", "0905"));
        assertFalse(ok(TID, "<tolv", "0905"));
        assertFalse(ok(DATO, "01012030", "01012020"));
        // A rule holding an impossible date such as 31 February counts as unparsable too.
        assertFalse(ok(DATO, "<=31022030", "01012020"));
        for (FormularType t : new FormularType[]{FormularType.VALGFELT, FormularType.BILLEDE, FormularType.VIDEO, FormularType.TEGNING}) {
            // These types get null, so a caller has no validator to call for them.
            assertNull(ValidatorFactory.getValidator(t, "<=10", "fejl"));
        }
        // The feedback text reaches the validator's field unchanged.
        assertEquals("fejl", ValidatorFactory.getValidator(TAL, "<=10", "fejl").feedback);
    }
}
