/*
 * Reports JCB when the first four digits, read as a number, fall between 3528 and 3589 inclusive.
 * For example, 3530 matches, while 3590 and any input under four digits do not.
 */
package com.jaldatro.veon.sdk.finance.cardentry.validator.matchers;

import com.jaldatro.veon.sdk.finance.cardentry.validator.CardType;

import org.jetbrains.annotations.NotNull;

public final class JcbCardMatcher implements Matcher {
    private static final int THREE_THOUSAND_FIVE_HUNDRED_TWENTY_EIGHT = 3528;
    private static final int THREE_THOUSAND_FIVE_HUNDRED_EIGHTY_NINE = 3589;
    private static final int FOUR = 4;
    private static final int ZERO = 0;


    @Override
    public boolean match(@NotNull final String cardNumber) {
        if (cardNumber.length() >= FOUR) {
            // Relies on digit-only input, since Integer.parseInt throws NumberFormatException
            // otherwise.
            final int fourDigitsInt = Integer.parseInt(cardNumber.substring(ZERO, FOUR));
            if (fourDigitsInt >= THREE_THOUSAND_FIVE_HUNDRED_TWENTY_EIGHT && fourDigitsInt <= THREE_THOUSAND_FIVE_HUNDRED_EIGHTY_NINE) {
                return true;
            }
        }
        return false;
    }

    @Override
    public CardType getCardType() {
        return CardType.JCB;
    }
}
