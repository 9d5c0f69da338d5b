package com.solrevik.button.eventbus.common;

/**
 * A date picked in a dialog: year, month (0-based, as Calendar.MONTH) and day of month.
 */
public class BEDateChanged {
    private final int year;
    private final int month;
    private final int day;

    public BEDateChanged(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }
}
