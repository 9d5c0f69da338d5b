package com.jaldatro.common.base.period;

import org.jetbrains.annotations.NotNull;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A period in ISO 8601 form ("P1M", "P1Y2M10D", "P2W"), optionally repeated ("R/P1M", "R3/P1W").
 * Weeks are held as days, so "P2W" has 14 days.
 */
public final class Period {

    private static final Pattern FORMAT = Pattern.compile(
            "^(?:R(\\d*)/)?P(?!$)(?:(\\d+)Y)?(?:(\\d+)M)?(?:(\\d+)W)?(?:(\\d+)D)?$");

    private final int mYears;
    private final int mMonths;
    private final int mDays;
    private final boolean mRecurrent;
    private final int mRecurrence;
    @NotNull
    private final String mText;

    private Period(int years, int months, int days, boolean recurrent, int recurrence, @NotNull String text) {
        mYears = years;
        mMonths = months;
        mDays = days;
        mRecurrent = recurrent;
        mRecurrence = recurrence;
        mText = text;
    }

    /**
     * @throws IllegalArgumentException if the text is not such a period.
     */
    @NotNull
    public static Period parse(String text) {
        if (text == null) {
            throw new IllegalArgumentException("Period text must not be null.");
        }
        final String value = text.trim();
        final Matcher matcher = FORMAT.matcher(value);
        if (!matcher.matches()) {
            throw new IllegalArgumentException("Not an ISO 8601 period: " + text);
        }
        final boolean recurrent = value.startsWith("R");
        // "R/" repeats without a count, which is every single period.
        final int recurrence = recurrent ? (matcher.group(1).isEmpty() ? 1 : toInt(matcher.group(1), text)) : 0;
        final int years = toInt(matcher.group(2), text);
        final int months = toInt(matcher.group(3), text);
        final int days = toInt(matcher.group(4), text) * 7 + toInt(matcher.group(5), text);
        return new Period(years, months, days, recurrent, recurrence, value);
    }

    private static int toInt(String group, String text) {
        if (group == null) {
            return 0;
        }
        try {
            return Integer.parseInt(group);
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("Period value out of range: " + text, e);
        }
    }

    public int getYears() {
        return mYears;
    }

    public int getMonths() {
        return mMonths;
    }

    /**
     * Days including the weeks given, seven days each.
     */
    public int getDays() {
        return mDays;
    }

    /**
     * Whether the period is repeated ("R" form).
     */
    public boolean isRecurrent() {
        return mRecurrent;
    }

    /**
     * How many times the period repeats: the count after "R", 1 for "R/" without a count, 0 for a
     * period that does not repeat.
     */
    public int getRecurrence() {
        return mRecurrence;
    }

    @Override
    public String toString() {
        return mText;
    }
}
