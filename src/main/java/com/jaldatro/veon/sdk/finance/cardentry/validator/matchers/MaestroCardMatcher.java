/*
 * Reports Maestro by trying three prefix rules in turn, each only when the earlier ones failed.
 * The rules are a first-two-digit range, a set of 50 prefixes with a six-digit exclusion, and a
 * short list of 6 prefixes.
 */
package com.jaldatro.veon.sdk.finance.cardentry.validator.matchers;

import com.jaldatro.veon.sdk.finance.cardentry.validator.CardType;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class MaestroCardMatcher implements Matcher {

    private static final int FIFTY_SIX = 56;
    private static final int FIFTY_EIGHT = 58;
    private static final int ZERO = 0;
    private static final int TWO = 2;
    private static final String FIFTY = "50";
    private static final int FOUR = 4;
    private static final int FIVE_HUNDRED_AND_SIX_THOUSAND_AND_NINETY_NINE = 506099;
    private static final int FIVE_HUNDRED_AND_SIX_THOUSAND_ONE_HUNDRED_NINETY_EIGHT = 506198;
    private static final String SIX_STR = "6";
    private static final int SIX = 6;
    private static final String FIFTY_THOUSAND_AND_NINETEEN = "5019";
    private static final String FIFTY_THOUSAND_AND_SIXTY_ONE = "5061";
    private static final String FIFTY_THOUSAND_AND_SIXTY = "5060";
    private static final List<String> START_WITH_SIX = Collections.unmodifiableList(Arrays.asList("6304", "6390", "67"));


    @Override
    public boolean match(@NotNull final String cardNumber) {
        boolean toReturn = false;
        final int length = cardNumber.length();
        if (length >= TWO) {
            final int firstTwoDigitsInt = Integer.parseInt(cardNumber.substring(ZERO, TWO));
            // A first-two-digit value of 56 to 58 matches once two digits are present.
            if (firstTwoDigitsInt >= FIFTY_SIX && firstTwoDigitsInt <= FIFTY_EIGHT) {
                toReturn = true;
            }
        }
        if (!toReturn && cardNumber.startsWith(FIFTY)) {
            if (length >= FOUR) {
                // A 50 prefix needs four digits. Any prefix other than 5019, 5060 or 5061, such as
                // 5020, matches outright, while those three go through the six-digit check below.
                if (cardNumber.startsWith(FIFTY_THOUSAND_AND_NINETEEN) || cardNumber.startsWith(FIFTY_THOUSAND_AND_SIXTY) || cardNumber.startsWith(FIFTY_THOUSAND_AND_SIXTY_ONE)) {
                    if (cardNumber.length() >= SIX) {
                        final long firstSixDigitsInt = Long.parseLong(cardNumber.substring(ZERO, SIX));
                        // 5019 never matches here. For 5060 and 5061, the six-digit prefix must
                        // lie outside 506099 to 506198, so 506000 and 506199 match while 506150
                        // and any shorter input do not.
                        if (!cardNumber.startsWith(FIFTY_THOUSAND_AND_NINETEEN) && (firstSixDigitsInt < FIVE_HUNDRED_AND_SIX_THOUSAND_AND_NINETY_NINE || firstSixDigitsInt > FIVE_HUNDRED_AND_SIX_THOUSAND_ONE_HUNDRED_NINETY_EIGHT)) {
                            toReturn = true;
                        }
                    }

                } else {
                    toReturn = true;
                }
            }
        }
        if (!toReturn && cardNumber.startsWith(SIX_STR)) {
            // A 6 prefix matches only through 6304, 6390 or 67, so "6" or "63" alone is not yet
            // Maestro.
            for (String startWithSix : START_WITH_SIX) {
                if (cardNumber.startsWith(startWithSix)) {
                    toReturn = true;
                    break;
                }
            }
        }
        return toReturn;
    }

    @Override
    public CardType getCardType() {
        return CardType.MAESTRO;
    }
}
