/*
 * Reports Discover for a digit string with a Discover prefix, checking fixed prefixes first and
 * then numeric ranges on the leading three or six digits.
 */
package com.jaldatro.veon.sdk.finance.cardentry.validator.matchers;

import com.jaldatro.veon.sdk.finance.cardentry.validator.CardType;

import org.jetbrains.annotations.NotNull;

public final class DiscoveryCardMatcher implements Matcher {

    private static final String SIX_THOUSAND_ELEVEN = "6011";
    private static final int SIX_HUNDRED_AND_FORTY_FOUR = 644;
    private static final int SIX_HUNDRED_AND_FORTY_NINE = 649;
    private static final int SIX_HUNDRED_FIFTY_THOUSAND_TWENTY_SEVEN = 650027;
    private static final int SIX_HUNDRED_FIFTY_THOUSAND_TWO = 650002;
    private static final String SIXTY_FIVE = "65";
    private static final int SIX = 6;
    private static final String SIXTY_TWO = "62";
    private static final int ZERO = 0;
    private static final int THREE = 3;

    @Override
    public boolean match(@NotNull final String cardNumber) {
        final int length = cardNumber.length();
        // Prefixes 62 and 6011 match at any length.
        if (cardNumber.startsWith(SIXTY_TWO) || cardNumber.startsWith(SIX_THOUSAND_ELEVEN)) {
            return true;
        }
        if (length >= THREE) {
            // Integer.parseInt needs digits only, and getCardType strips everything else before
            // calling.
            final int digitInt = Integer.parseInt(cardNumber.substring(ZERO, THREE));
            if (digitInt >= SIX_HUNDRED_AND_FORTY_FOUR && digitInt <= SIX_HUNDRED_AND_FORTY_NINE) {
                return true;
            }
            // A 65 prefix needs six digits and then matches unless those six digits fall in 650002
            // to 650027. So 650100 matches and 650010 does not, while a 65 input of three to five
            // digits returns false.
            if (cardNumber.startsWith(SIXTY_FIVE)) {
                if (length >= SIX) {
                    final int sixDigitPrefix = Integer.parseInt(cardNumber.substring(ZERO, SIX));
                    final boolean withoutRange = sixDigitPrefix < SIX_HUNDRED_FIFTY_THOUSAND_TWO || sixDigitPrefix > SIX_HUNDRED_FIFTY_THOUSAND_TWENTY_SEVEN;
                    return withoutRange;
                }
            }

        }
        return false;
    }

    @Override
    public CardType getCardType() {
        return CardType.DISCOVER;
    }
}
