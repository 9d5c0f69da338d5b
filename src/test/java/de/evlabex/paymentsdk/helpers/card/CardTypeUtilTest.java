/*
 * Unit tests for CardTypeUtil's brand detection from a number prefix, its restriction to allowed
 * brands, its Luhn check and its long-Visa mode. The long-Visa mode is static state in
 * CardTypeUtil, so the @After method switches it off after every test to keep one test's detection
 * from leaking into the next.
 */
package de.evlabex.paymentsdk.helpers.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.evlabex.paymentsdk.CardBrand;

import org.junit.After;
import org.junit.Test;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.Set;

public class CardTypeUtilTest {

    @After
    public void resetLongVisa() {
        CardTypeUtil.setLongVisa(false);
    }

    @Test
    public void detectsBrandFromNumberPrefix() {
        assertEquals(CardType.VISA, CardTypeUtil.detectCard("4111", null));
        assertEquals(CardType.MASTERCARD, CardTypeUtil.detectCard("5105", null));
        assertEquals(CardType.MASTERCARD, CardTypeUtil.detectCard("2221", null));
        assertEquals(CardType.MIR, CardTypeUtil.detectCard("2200", null));
        assertEquals(CardType.AMEX, CardTypeUtil.detectCard("3714", null));
        assertEquals(CardType.ARCA, CardTypeUtil.detectCard("9051", null));
        // The two digits 22 could still grow into MIR (2200) or MASTERCARD (2221), so no brand is
        // decided yet; a lone 7 matches no brand.
        assertEquals(CardType.INCOMPLETE, CardTypeUtil.detectCard("22", null));
        assertEquals(CardType.UNKNOWN, CardTypeUtil.detectCard("7", null));
    }

    @Test
    public void allowedBrandsLimitDetection() {
        Set<CardType> allowed = CardTypeUtil.convertCardBrandsToCardTypes(
                new HashSet<>(Arrays.asList(CardBrand.MASTERCARD, CardBrand.AMEX)));

        assertEquals(EnumSet.of(CardType.MASTERCARD, CardType.AMEX), allowed);
        // A Visa prefix outside the allowed set reports UNKNOWN rather than VISA.
        assertEquals(CardType.UNKNOWN, CardTypeUtil.detectCard("4111", allowed));
        assertEquals(CardType.AMEX, CardTypeUtil.detectCard("3714", allowed));
    }

    @Test
    public void luhnCheckIgnoresSpacesAndNeedsThirteenDigits() {
        assertTrue(CardTypeUtil.isValid("4111 1111 1111 1111"));
        // This number differs from the valid one only in its last digit, so the Luhn sum fails.
        // 424242424242 has just twelve digits and fails on length.
        assertFalse(CardTypeUtil.isValid("4111111111111112"));
        assertFalse(CardTypeUtil.isValid("424242424242"));
    }

    @Test
    public void visaLongerThanSixteenDigitsStaysLongUntilReset() {
        // Seventeen digits switch detection into long mode.
        assertEquals(CardType.VISA_LONG, CardTypeUtil.detectCard("41111111111111111", null));
        // Even a short Visa prefix now gives VISA_LONG, which shows the mode persists across
        // calls.
        assertEquals(CardType.VISA_LONG, CardTypeUtil.detectCard("4111", null));
        // A long Visa counts as complete at 19 digits, while a plain Visa is not complete at 18.
        assertTrue(CardTypeUtil.cardNumberComplete(19, CardType.VISA_LONG));
        assertFalse(CardTypeUtil.cardNumberComplete(18, CardType.VISA));

        CardTypeUtil.setLongVisa(false);
        assertEquals(CardType.VISA, CardTypeUtil.detectCard("4111", null));
    }
}
