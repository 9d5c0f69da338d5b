/*
 * Stateless static helpers for card-entry text: formatWhitespace strips every whitespace
 * character, and the number and last-four formatters build on it, while the expiry helpers pad or
 * cut month text and widen a short year with the current century. Apart from getFullYear, which
 * reads the device clock in the default time zone, results depend only on the input.
 */
package com.jaldatro.veon.sdk.finance.cardentry.formatter;

import android.support.annotation.NonNull;

import com.jaldatro.common.base.Preconditions;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Pattern;

public final class CreditCardFormatter {

    private static final String YEAR_PATTERN = "%1$s%2$s";

    private static final int END_INDEX = 4;
    private static final int DECEMBER = 12;
    private static final int SIXTEEN = 16;
    private static final int NINETEEN = 19;
    private static final int FOUR = 4;
    private static final int TEN = 10;

    private static final Pattern WHITESPACE_PATTERN = Pattern.compile("\\s");

    private CreditCardFormatter() {
        // no instance
    }

    /**
     * Inserts one space after each digit that ends a group of the stripped number. Amex groups are
     * 4-6-5, so '123456789012345' becomes '1234 567890 12345'. A trailing space remains when the
     * input ends exactly on a boundary, so '4111' becomes '4111 '.
     */
    public static String formatCardNumber(@NonNull final CharSequence cardNumber, final boolean isAmex) {
        final String rawCardNumber = formatWhitespace(cardNumber);
        final StringBuilder maskedNumber = new StringBuilder();

        final int length = rawCardNumber.length();
        for (int i = 1; i <= length; i++) {
            maskedNumber.append(rawCardNumber.charAt(i - 1));
            if(isAmex) {
                if (i == FOUR || i == TEN) {
                    maskedNumber.append(' ');
                }
            } else {
                //using 16 digit card as default card format;
                if (i % FOUR == 0 && (i < SIXTEEN || length > SIXTEEN && i < NINETEEN)) {
                    maskedNumber.append(' ');
                }
            }
        }
        return maskedNumber.toString();
    }

    public static String formatWhitespace(@NonNull final CharSequence cardNumber) {
        Preconditions.checkNotNull(cardNumber, "cardNumber");
        return WHITESPACE_PATTERN.matcher(cardNumber).replaceAll("");
    }

    /**
     * Inputs of four characters or fewer are returned whole after whitespace removal.
     */
    public static String formatLastFourDigits(@NonNull final String cardNumber){
        String formattedCardNumber = formatWhitespace(cardNumber);
        if(formattedCardNumber.length() > END_INDEX){
            formattedCardNumber = formattedCardNumber.substring(formattedCardNumber.length() - END_INDEX, formattedCardNumber.length());
        }
        return formattedCardNumber;
    }

    /**
     * A single digit from 2 to 9 gets a leading zero ('5' becomes '05'), while '0' and '1' stay as
     * typed. A two-digit value above 12 keeps only its first digit ('13' becomes '1'). Non-numeric
     * text of length one or two makes parseInt throw NumberFormatException.
     */
    public static String formatExpiryMonth(@NonNull final String expiryMonth) {
        Preconditions.checkNotNull(expiryMonth, "expiryMonth");
        String formattedExpiryMonth = expiryMonth;
        if (expiryMonth.length() == 1) {
            if (Integer.parseInt(expiryMonth) > 1) {
                formattedExpiryMonth = "0" + expiryMonth;
            }
        } else if (expiryMonth.length() == 2) {
            if (Integer.parseInt(expiryMonth) > DECEMBER) {
                formattedExpiryMonth = expiryMonth.subSequence(0, 1).toString();
            }
        }
        return formattedExpiryMonth;
    }

    public static String formatExpiryYear(@NonNull final String expiryYear) {
        Preconditions.checkNotNull(expiryYear, "expiryYear");
        return expiryYear;
    }

    /**
     * No padding is applied: with a current-year prefix of 20, '27' gives '2027' but '7' gives
     * '207'.
     */
    public static String getFullYear(final String inputYear) {
        Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
        final String year = String.valueOf(calendar.get(Calendar.YEAR));
        final String centuryPart = year.substring(0, 2);
        return String.format(Locale.getDefault(), YEAR_PATTERN, centuryPart, inputYear);
    }
}
