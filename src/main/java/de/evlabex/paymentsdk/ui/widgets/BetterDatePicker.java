package de.evlabex.paymentsdk.ui.widgets;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.DatePicker;
import android.widget.NumberPicker;

/**
 * Spinner date picker for card expiry dates: month and year only, months shown as numbers.
 */
public class BetterDatePicker extends DatePicker {

    public BetterDatePicker(Context context) {
        super(context);
    }

    public BetterDatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BetterDatePicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Earliest selectable date in milliseconds.
     */
    public void setMinimumDate(long minDate) {
        setMinDate(minDate);
    }

    /**
     * Shows "01" to "12" instead of month names.
     */
    public void replaceMonthWithNumber() {
        NumberPicker monthSpinner = findSpinner("month");
        if (monthSpinner != null) {
            String[] months = new String[12];
            for (int i = 0; i < months.length; i++) {
                months[i] = String.format("%02d", i + 1);
            }
            monthSpinner.setDisplayedValues(months);
        }
    }

    /**
     * Hides the day spinner; the picked day is not used.
     */
    public void removeDaySpinner() {
        NumberPicker daySpinner = findSpinner("day");
        if (daySpinner != null) {
            daySpinner.setVisibility(View.GONE);
        }
    }

    /**
     * The spinners are the platform's own views, found by their platform id names.
     */
    private NumberPicker findSpinner(String name) {
        int id = Resources.getSystem().getIdentifier(name, "id", "android");
        if (id == 0) {
            return null;
        }
        View spinner = findViewById(id);
        return spinner instanceof NumberPicker ? (NumberPicker) spinner : null;
    }
}
