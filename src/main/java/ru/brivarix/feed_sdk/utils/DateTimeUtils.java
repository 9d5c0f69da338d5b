package ru.brivarix.feed_sdk.utils;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;

/**
 * Dates of offers, which the server sends as ISO 8601 strings (for example
 * "2018-03-01T10:00:00+03:00"). Days are compared in the device time zone.
 */
public final class DateTimeUtils {

    private static final DateTimeFormatter PARSER = ISODateTimeFormat.dateTimeParser().withOffsetParsed();
    private static final String SHORT_DATE_PATTERN = "dd.MM.yyyy";
    private static final String DAY_PATTERN = "d MMMM";

    private DateTimeUtils() {
    }

    /**
     * @return the date as "dd.MM.yyyy", or "" when it can't be read
     */
    public static String convertToShortDate(@Nullable String date) {
        LocalDate localDate = toLocalDate(date);
        return localDate == null ? "" : localDate.toString(SHORT_DATE_PATTERN);
    }

    /**
     * @return day and month name, for example "1 March", or "" when the date can't be read
     */
    public static String format(@Nullable String date) {
        LocalDate localDate = toLocalDate(date);
        return localDate == null ? "" : DateTimeFormat.forPattern(DAY_PATTERN).print(localDate);
    }

    /**
     * @return whether both dates fall on the same day; false when either can't be read
     */
    public static boolean isTheSameDay(@Nullable String firstDate, @Nullable String secondDate) {
        LocalDate first = toLocalDate(firstDate);
        LocalDate second = toLocalDate(secondDate);
        return first != null && first.equals(second);
    }

    public static boolean isToday(@Nullable String date) {
        LocalDate localDate = toLocalDate(date);
        return localDate != null && localDate.equals(LocalDate.now());
    }

    public static boolean isYesterday(@Nullable String date) {
        LocalDate localDate = toLocalDate(date);
        return localDate != null && localDate.equals(LocalDate.now().minusDays(1));
    }

    /**
     * @return whether an offer ending at endDate ends tomorrow
     */
    public static boolean isExpiresTomorrow(@Nullable String endDate) {
        LocalDate localDate = toLocalDate(endDate);
        return localDate != null && localDate.equals(LocalDate.now().plusDays(1));
    }

    @Nullable
    private static LocalDate toLocalDate(@Nullable String date) {
        if (TextUtils.isEmpty(date)) {
            return null;
        }
        try {
            DateTime dateTime = PARSER.parseDateTime(date);
            return dateTime.withZone(DateTimeZone.getDefault()).toLocalDate();
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
