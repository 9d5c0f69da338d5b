package de.evlabex.paymentsdk.helpers;

import java.util.Calendar;

/**
 * Date values the card form checks the expiry date against.
 */
public class DateUtil {

    /**
     * Four-digit current year, e.g. 2026.
     */
    public static int getCurrentYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }
}
