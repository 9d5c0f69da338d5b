/*
 * Static helpers that turn a card number into a masked display string and read the last four
 * characters back out of such a string.
 */
package com.jaldatro.veon.sdk.finance.psp.utils;

import com.jaldatro.common.base.Preconditions;
import com.jaldatro.common.timber.Timber;

import org.jetbrains.annotations.NotNull;

public final class CreditCardTailFormatter {
    public static final int TAIL_LENGTH = 4;
    static final String PAN_MASK = "**** **** **** %s";
    private static final String SIMULATED_TAIL = "X";

    private CreditCardTailFormatter() {
    }

    /**
     * Keeps the last tailLength characters behind a fixed mask of three starred groups whatever
     * tailLength is: "1234567812345678" with 4 gives "**** **** **** 5678", with 2 gives "****
     * **** **** 78".
     */
    public static String getMaskedCreditCardNumber(@NotNull final String inputCreditCardNumber,
                                                  final int tailLength) {
        Preconditions.checkNotNull(inputCreditCardNumber, "inputCreditCardNumber");
        Preconditions.checkArgument(tailLength > 0, "tailLength must be > 0");

        final String tail;

        // A number shorter than tailLength becomes that many X characters: "12" with 4 gives "****
        // **** **** XXXX".
        if (inputCreditCardNumber.length() - tailLength < 0) {
            Timber.w("invalid tail, using simulated tail");
            final StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < tailLength; i++) {
                stringBuilder.append(SIMULATED_TAIL);
            }
            tail = stringBuilder.toString();
        } else {
            tail = inputCreditCardNumber.substring(inputCreditCardNumber.length() - tailLength);
        }

        return String.format(PAN_MASK, tail);
    }

    @NotNull
    public static String getTail(@NotNull String maskedCard) {
        Preconditions.checkNotNull(maskedCard, "maskedCard");

        int length = maskedCard.length();

        // A string shorter than TAIL_LENGTH is returned whole: "**** **** **** 5678" gives "5678",
        // while "12" gives "12".
        return length >= TAIL_LENGTH ? maskedCard.substring(length - TAIL_LENGTH, length) : maskedCard;
    }
}
