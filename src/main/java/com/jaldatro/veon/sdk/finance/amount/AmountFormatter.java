package com.jaldatro.veon.sdk.finance.amount;

import android.support.annotation.NonNull;

import com.jaldatro.common.base.Preconditions;
import com.jaldatro.common.timber.Timber;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;

import org.jetbrains.annotations.NotNull;

/**
 * Keeps the grouping separator count from the previous call, so each edit field needs its own
 * instance.
 */
public class AmountFormatter {

    private final static String FORMAT_NO_DECIMAL = "###,###";
    /**
     * The pattern has no fraction digits, so format() drops decimals. With comma grouping, 1234567
     * becomes "1,234,567". DecimalFormat is not synchronized, so use it from one thread.
     */
    private static final NumberFormat FORMATTER = new DecimalFormat(FORMAT_NO_DECIMAL);
    /**
     * Separator count from the previous call; a change means a separator was added or removed.
     */
    private int mPreviousGroupingSeparatorAmount;

    private static int getStringOccurrence(@NotNull String input, char charToken) {

        Preconditions.checkNotNull(input, "input");

        int occurrence = 0;
        char[] chars = input.toCharArray();
        for (char thisChar : chars) {
            if (thisChar == charToken) {
                occurrence++;
            }
        }
        return occurrence;
    }

    @NonNull
    public static BigDecimal parseAmount(@NotNull String amountFormatted) {

        Preconditions.checkNotNull(amountFormatted, "amountFormatted");

        // Returned when parsing fails, for example on empty text.
        BigDecimal amount = new BigDecimal("0.00");

        String groupingSeparator = String.valueOf(DecimalFormatSymbols.getInstance().getGroupingSeparator());
        // Removes separators of the current default locale, so "1,234" becomes "1234" before
        // parsing.
        String amountFormattedWithoutGrouping = amountFormatted.replace(groupingSeparator, "");

        try {
            // Parsing stops at the first character it cannot read, so "12a" gives 12.
            amount = new BigDecimal(FORMATTER.parse(amountFormattedWithoutGrouping).toString());
        } catch (ParseException e) {
            Timber.w("parseAmount: %s", e.getMessage());
        }

        return amount;
    }

    /**
     * Adds thousand separators to the provided amount; such separators
     * will follow default locale rules.
     *
     * @param amount - amount value
     * @return Formatted amount that will be ready to use in text
     */
    @NonNull
    public static String formatAmount(@NotNull BigDecimal amount) {

        Preconditions.checkNotNull(amount, "amount");

        return FORMATTER.format(amount);
    }

    /**
     * Formats the amount text and computes the new cursor position after a character
     * was added to or deleted from the amount edit text view built for top-up screens
     *
     * @param text                input for formatting amount string
     * @param cursorPosition      Current Cursor position for the top-up amount edit text view
     * @param isDeletionOperation If the the top-up amount was deleted partially or wholly
     * @return The formatted top-up amount and the new cursor position
     */
    @NonNull
    AmountFormatModel getAmountFormat(@NonNull String text,
                                      int cursorPosition, boolean isDeletionOperation) {

        Preconditions.checkNotNull(text, "text");

        StringBuilder stringBuilder = new StringBuilder();
        // Returned when formatting throws: empty text with the cursor at 0.
        AmountFormatModel amountFormatModel = new AmountFormatModel(0, "");
        int newCursorPosition = cursorPosition;

        char groupingSeparatorChar = DecimalFormatSymbols.getInstance().getGroupingSeparator();
        String decimalSeparator = String.valueOf(DecimalFormatSymbols.getInstance().getDecimalSeparator());


        try {

            int groupingSeparatorAmount = 0;

            // Reformatting the parsed value turns "12345" into "12,345" with comma grouping.
            String textFormatted = formatAmount(parseAmount(text));

            stringBuilder.append(textFormatted);
            textFormatted = stringBuilder.toString();

            // if the amount is performing forward editing
            newCursorPosition = isDeletionOperation ? newCursorPosition : ++newCursorPosition;

            groupingSeparatorAmount += getStringOccurrence(textFormatted, groupingSeparatorChar);

            // Moves one more step for a separator that appeared or disappeared. Typing "4" after
            // "123": the cursor goes to 4, and "1,234" now has one separator where there were 0
            // before, so the cursor ends at 5, the end of the text.
            if (groupingSeparatorAmount >= 1
                    && mPreviousGroupingSeparatorAmount != groupingSeparatorAmount) {
                newCursorPosition = isDeletionOperation ? --newCursorPosition : ++newCursorPosition;
                mPreviousGroupingSeparatorAmount = groupingSeparatorAmount;
            }

            // The last separator vanished on deletion, so the cursor steps back.
            if (isDeletionOperation
                    && groupingSeparatorAmount == 0
                    && mPreviousGroupingSeparatorAmount != groupingSeparatorAmount) {
                newCursorPosition--;
                mPreviousGroupingSeparatorAmount = groupingSeparatorAmount;
            }

            if (isDeletionOperation
                    && !textFormatted.contains(decimalSeparator)
                    && mPreviousGroupingSeparatorAmount != groupingSeparatorAmount) {
                newCursorPosition = cursorPosition;
                mPreviousGroupingSeparatorAmount = groupingSeparatorAmount;
            }
            // Clamping keeps the index inside the formatted text, as setSelection needs.
            if (newCursorPosition > textFormatted.length()) {
                newCursorPosition = textFormatted.length();
            } else if (newCursorPosition < 0) {
                newCursorPosition = 0;
            }

            amountFormatModel = new AmountFormatModel(newCursorPosition, textFormatted);

        } catch (NumberFormatException | IndexOutOfBoundsException e) {
            Timber.d("getAmountFormat: %s", e.getMessage());
        }

        return amountFormatModel;
    }
}
