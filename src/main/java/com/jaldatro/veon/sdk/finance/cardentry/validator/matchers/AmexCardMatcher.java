/*
 * Reports American Express for any digit string that starts with 34 or 37, so a shorter input such
 * as "3" does not match.
 */
package com.jaldatro.veon.sdk.finance.cardentry.validator.matchers;

import com.jaldatro.veon.sdk.finance.cardentry.validator.CardType;

import org.jetbrains.annotations.NotNull;

public final class AmexCardMatcher implements Matcher {
    private static final String THIRTY_FOUR = "34";
    private static final String THIRTY_SEVEN = "37";


    @Override
    public boolean match(@NotNull final String cardNumber) {
        return cardNumber.startsWith(THIRTY_FOUR) || cardNumber.startsWith(THIRTY_SEVEN);
    }

    @Override
    public CardType getCardType() {
        return CardType.AMERICAN_EXPRESS;
    }
}
