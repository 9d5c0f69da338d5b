/*
 * A brand rule: match tests a digit-only card number, and getCardType gives the brand reported on
 * success.
 */
package com.jaldatro.veon.sdk.finance.cardentry.validator.matchers;

import com.jaldatro.veon.sdk.finance.cardentry.validator.CardType;

import org.jetbrains.annotations.NotNull;

public interface Matcher {

    boolean match(@NotNull final String cardNumber);

    CardType getCardType();
}
