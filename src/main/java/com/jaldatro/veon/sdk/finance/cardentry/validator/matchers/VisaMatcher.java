/*
 * Reports Visa for any digit string that starts with 4. There is no length check, so the single
 * digit "4" already matches.
 */
package com.jaldatro.veon.sdk.finance.cardentry.validator.matchers;

import com.jaldatro.veon.sdk.finance.cardentry.validator.CardType;

import org.jetbrains.annotations.NotNull;

public final class VisaMatcher implements Matcher {

    private static final String FOUR = "4";


    @Override
    public boolean match(@NotNull final String cardNumber) {
        return cardNumber.startsWith(FOUR);
    }

    @Override
    public CardType getCardType() {
        return CardType.VISA;
    }
}
