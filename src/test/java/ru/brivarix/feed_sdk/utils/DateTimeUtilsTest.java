/*
 * Checks DateTimeUtils under Robolectric with Joda-Time's default zone pinned to Europe/Moscow, so
 * day comparisons and short-date formatting give the same answer on any machine; each test
 * restores the previous zone afterwards.
 */
package ru.brivarix.feed_sdk.utils;

import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DateTimeUtilsTest {

    private DateTimeZone savedZone;

    @Before
    public void setUp() {
        // Kept for tearDown, because the default zone is JVM-wide and would otherwise leak into
        // later tests.
        savedZone = DateTimeZone.getDefault();
        DateTimeZone.setDefault(DateTimeZone.forID("Europe/Moscow"));
    }

    @After
    public void tearDown() {
        DateTimeZone.setDefault(savedZone);
    }

    @Test
    public void daysAreComparedInTheDeviceTimeZone() {
        // 23:30 UTC on 1 March is already 2 March in Moscow
        assertTrue(DateTimeUtils.isTheSameDay("2020-03-01T23:30:00Z", "2020-03-02T09:00:00+03:00"));
        // 20:00 UTC is 23:00 on 1 March in Moscow, still the day before.
        assertFalse(DateTimeUtils.isTheSameDay("2020-03-01T20:00:00Z", "2020-03-02T09:00:00+03:00"));
        assertEquals("02.03.2020", DateTimeUtils.convertToShortDate("2020-03-01T23:30:00Z"));
    }

    @Test
    public void unreadableDatesMatchNothing() {
        assertFalse(DateTimeUtils.isTheSameDay("", "2020-03-02T09:00:00+03:00"));
        assertFalse(DateTimeUtils.isTheSameDay("not a date", "not a date"));
        assertFalse(DateTimeUtils.isToday(null));
        // This string is in the display format and names 31 February, and the result is an empty
        // string rather than an exception.
        assertEquals("", DateTimeUtils.convertToShortDate("31.02.2020"));
    }

    @Test
    public void anOfferEndingTomorrowIsToldApart() {
        // LocalDate.now() uses the pinned Moscow zone, and noon keeps each string well inside its
        // day.
        String tomorrow = LocalDate.now().plusDays(1).toString() + "T12:00:00";
        String today = LocalDate.now().toString() + "T12:00:00";
        assertTrue(DateTimeUtils.isExpiresTomorrow(tomorrow));
        assertFalse(DateTimeUtils.isExpiresTomorrow(today));
        assertTrue(DateTimeUtils.isToday(today));
    }
}
