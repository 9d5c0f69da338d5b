/*
 * Checks how MsisdnValidatorImpl judges a national number against a dialing code, under the build
 * that BuildProvider reads from the test application. Valid numbers pass, short or malformed ones
 * fail with OTHER, and over-long ones fail with MAXIMUM_EXCEEDED. Some dialing codes carry their
 * own length and first-digit rules.
 */
package com.jaldatro.veon.sdk.onboarding.discovery;

import android.app.Application;

import com.jaldatro.veon.sdk.BuildProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MsisdnValidatorImplTest {

    private MsisdnValidator mValidator;

    @Before
    public void setUp() {
        // The global build, as res/values sets veon_build.
        mValidator = new MsisdnValidatorImpl(new BuildProvider(RuntimeEnvironment.getApplication()));
    }

    private MsisdnValidatorResult validate(String countryCode, String number) {
        // toBlocking().single() waits for the validator's observable and fails the test if it
        // emits no item or more than one, so validateMsisdn must emit exactly one result.
        return mValidator.validateMsisdn(countryCode, number).toBlocking().single();
    }

    @Test
    public void acceptsAPlainNumberAndRejectsABadOne() {
        assertTrue(validate("+44", "7700900123").isValid());

        MsisdnValidatorResult tooShort = validate("+44", "770090");
        assertFalse(tooShort.isValid());
        assertEquals(MsisdnInvalidReason.OTHER, tooShort.getMisdnInvalidReason());
        // An eight-digit number also gets OTHER rather than a length reason.
        assertEquals(MsisdnInvalidReason.OTHER, validate("+44", "77777777").getMisdnInvalidReason());
    }

    @Test
    public void maximumLengthLeavesRoomForTheDialingCode() {
        // 15 digits in all: "+44" leaves 13 for the number.
        assertTrue(validate("+44", "1234567890123").isValid());
        // One digit more gives 14 national digits, and 2 + 14 = 16 overall, one past the cap of
        // 15.
        assertEquals(MsisdnInvalidReason.MAXIMUM_EXCEEDED, validate("+44", "12345678901234").getMisdnInvalidReason());
    }

    @Test
    public void countryRulesForUkraineAndKazakhstan() {
        assertTrue(validate("+380", "501234567").isValid());
        assertFalse(validate("+380", "50123456").isValid());
        // For +380, nine digits pass and eight fail. Ten digits give 3 + 10 = 13 overall, which is
        // under 15 yet still MAXIMUM_EXCEEDED, so this code has a tighter cap than the general
        // one.
        assertEquals(MsisdnInvalidReason.MAXIMUM_EXCEEDED, validate("+380", "5012345678").getMisdnInvalidReason());

        assertTrue(validate("+7", "7012345678").isValid());
        // Both +7 numbers have ten digits, but only the one starting with 7 passes, so the rule
        // for this code looks at the first digit and not only the count.
        assertFalse(validate("+7", "9012345678").isValid());
    }

    @Test
    public void leadingZerosAreDroppedBeforeValidation() {
        // suppressZeroDigits emits a pair whose first item is the number with its two leading
        // zeros dropped. Each call subscribes anew, so the next line runs the whole check again
        // just to read the second item.
        assertEquals("7700900123", mValidator.suppressZeroDigits("+44", "007700900123").toBlocking().single().first.toString());
        // The second item is true for this input, which had leading zeros.
        assertTrue(mValidator.suppressZeroDigits("+44", "007700900123").toBlocking().single().second);
    }
}
