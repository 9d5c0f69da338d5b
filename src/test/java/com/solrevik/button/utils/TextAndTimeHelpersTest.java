/*
 * Checks text and time helpers against literal results under a plain Application: relative date
 * ranges, elapsed-time formatting, day headers, contact name fallbacks, input validation, ASCII
 * and substring checks, and an MD5 hash. Because each case compares against fixed text, any change
 * in wording or string resources shows up here.
 */
package com.solrevik.button.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.solrevik.button.db.model.CombinedContact;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TextAndTimeHelpersTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void rangeShowsTheLargestUnitAgo() {
        Calendar now = Calendar.getInstance();
        Calendar earlier = (Calendar) now.clone();
        // 3725 seconds is 1 hour, 2 minutes and 5 seconds; only the largest whole unit is shown,
        // giving one hour.
        earlier.add(Calendar.SECOND, -3725);
        assertEquals("1 hour ago", DateHelper.getRange(context, now, earlier));

        Calendar weeksAgo = (Calendar) now.clone();
        // 20 days is 2 whole weeks and 6 days, so the count is rounded down to 2.
        weeksAgo.add(Calendar.DAY_OF_YEAR, -20);
        assertEquals("2 weeks ago", DateHelper.getRange(context, now, weeksAgo));

        Calendar later = (Calendar) now.clone();
        // A time after the reference is shown as now rather than as a future range.
        later.add(Calendar.MINUTE, 5);
        assertEquals("now", DateHelper.getRange(context, now, later));

        // 3725000 ms gives 1:02:05 with an hour part, while 7400 ms gives 0:07, dropping the 400
        // ms and showing no hour part.
        assertEquals("1:02:05", TimeHelper.formatTimeText(3725000L));
        assertEquals("0:07", TimeHelper.formatTimeText(7400L));
    }

    @Test
    public void messageHeaderFollowsTheCalendarDate() {
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        Calendar yesterdayNoon = (Calendar) today.clone();
        // Twelve hours before today's midnight is noon of the previous calendar day, so the header
        // follows the date rather than the length of the gap.
        yesterdayNoon.add(Calendar.HOUR_OF_DAY, -12);
        assertEquals("Yesterday", DateHelper.getMessageHeader(context, today, yesterdayNoon.getTime()));
    }

    @Test
    public void contactNamesFallBackInOrder() {
        CombinedContact contact = new CombinedContact();
        contact.setFirstName("Ann");
        contact.setLastName("Lee");
        // With no display name, first and last names are joined by a space; once a display name is
        // set it wins and the builder's earlier content is not in the result; a contact with no
        // names, or null, gives the fallback.
        assertEquals("Ann Lee", ButtonTextUtils.composeName(contact, "Unknown"));
        contact.setDisplayName("Annie");
        assertEquals("Annie", ButtonTextUtils.composeName(new StringBuilder("stale"), contact, "Unknown"));
        assertEquals("Unknown", ButtonTextUtils.composeName(new CombinedContact(), "Unknown"));
        assertEquals("Unknown", ButtonTextUtils.composeName(null, "Unknown"));
    }

    @Test
    public void typedNamesAndEmailsAreChecked() {
        assertNull(ButtonTextUtils.getEmailError(context, "ann@example.com"));
        // An empty address counts as no error while an address with nothing after the @ fails; a
        // blank name fails only when the flag is true.
        assertNull(ButtonTextUtils.getEmailError(context, ""));
        assertEquals("Enter a valid e-mail address", ButtonTextUtils.getEmailError(context, "ann@"));
        assertEquals("Enter a name", ButtonTextUtils.getNameError(context, "  ", true));
        assertNull(ButtonTextUtils.getNameError(context, "", false));
        assertTrue(ButtonTextUtils.isAsciiOnly("hello"));
        assertFalse(ButtonTextUtils.isAsciiOnly("привет"));
        assertTrue(ButtonTextUtils.searchFound("Ann Lee", "lee"));
        // The expected value is the standard MD5 digest of "abc", written as 32 lowercase hex
        // digits.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", EncryptHelper.hashMD5("abc"));
    }
}
