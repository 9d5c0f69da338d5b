/*
 * Reports Mastercard when a digit string falls in one of its prefix ranges, using a four-digit
 * check first and then a two-digit check for the remaining ranges.
 */
package com.jaldatro.veon.sdk.finance.cardentry.validator.matchers;

import com.jaldatro.veon.sdk.finance.cardentry.validator.CardType;

import org.jetbrains.annotations.NotNull;

public final class MasterCardMatcher implements Matcher {
    private static final int FOUR = 4;
    private static final int TWO_THOUSAND_SEVEN_HUNDRED_TWENTY = 2720;
    private static final int TWO_THOUSAND_TWO_HUNDRED_TWENTY_ONE = 2221;
    private static final int TWO = 2;
    private static final int FIVE_THOUSAND_THREE_HUNDRED_NINETY_TWO = 5392;
    private static final int FIFTY_THREE = 53;
    private static final int ZERO = 0;
    private static final int FIFTY_ONE = 51;
    private static final int FIFTY_FIVE = 55;


    @Override
    public boolean match(@NotNull final String cardNumber) {
        boolean toReturn = false;
        if (cardNumber.length() >= FOUR) {
            final int fourDigitsInt = Integer.parseInt(cardNumber.substring(ZERO, FOUR));
            final int firstTwoDigitsInt = Integer.parseInt(cardNumber.substring(ZERO, TWO));
            // First four digits of 2221 to 2720 match, as does a 53 prefix unless it is exactly
            // 5392. For example, 2500 and 5391 match, but 5392 does not.
            if (fourDigitsInt >= TWO_THOUSAND_TWO_HUNDRED_TWENTY_ONE && fourDigitsInt <= TWO_THOUSAND_SEVEN_HUNDRED_TWENTY) {
                toReturn = true;
            } else if (firstTwoDigitsInt == FIFTY_THREE && fourDigitsInt != FIVE_THOUSAND_THREE_HUNDRED_NINETY_TWO) {
                toReturn = true;
            }
        }
        if (!toReturn && cardNumber.length() >= TWO) {
            final int firstTwoDigitsInt = Integer.parseInt(cardNumber.substring(ZERO, TWO));
            // Two digits are enough for 51, 52, 54 and 55. 53 is skipped here, so "53" alone does
            // not match until four digits show it is not 5392.
            if ((firstTwoDigitsInt >= FIFTY_ONE && firstTwoDigitsInt < FIFTY_THREE)
                    || (firstTwoDigitsInt > FIFTY_THREE && firstTwoDigitsInt <= FIFTY_FIVE)) {
                toReturn = true;
            }
        }
        return toReturn;
    }

    @Override
    public CardType getCardType() {
        return CardType.MASTERCARD;
    }
}
