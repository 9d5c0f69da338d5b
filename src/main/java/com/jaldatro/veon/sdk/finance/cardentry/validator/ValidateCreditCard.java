/*
 * Static helpers for card entry: two Luhn checksum checks, one on a long and one on text, plus
 * brand detection and an expiry comparison. getCardType strips non-digits and first tries the
 * matcher that succeeded last. It then walks the matcher list in static-initializer order and
 * returns the first brand that matches.
 */
package com.jaldatro.veon.sdk.finance.cardentry.validator;

import android.support.annotation.Nullable;

import com.jaldatro.common.base.Strings;
import com.jaldatro.veon.sdk.finance.cardentry.validator.matchers.AmexCardMatcher;
import com.jaldatro.veon.sdk.finance.cardentry.validator.matchers.DiscoveryCardMatcher;
import com.jaldatro.veon.sdk.finance.cardentry.validator.matchers.JcbCardMatcher;
import com.jaldatro.veon.sdk.finance.cardentry.validator.matchers.MaestroCardMatcher;
import com.jaldatro.veon.sdk.finance.cardentry.validator.matchers.MasterCardMatcher;
import com.jaldatro.veon.sdk.finance.cardentry.validator.matchers.Matcher;
import com.jaldatro.veon.sdk.finance.cardentry.validator.matchers.VisaMatcher;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public final class ValidateCreditCard {
    /**
     * Matches any single non-digit character; numericOnlyString removes every match.
     */
    private static final Pattern DIGIT_PATTERN = Pattern.compile("[\\D]");
    private static final int LUHN_CARD_LENGTH = 19;
    private static final List<Matcher> CARD_MATCHER;
    @Nullable
    private static Matcher sCachedLastFind;

    /**
     * Gives the digit sum of twice a single digit. For i = 7 it returns (13 % 9) + 1 = 5, the same
     * as 1 + 4 from 14. For i = 9 it returns 9.
     */
    private static int doubleDigitSum(final int i) {
        return (i == 0) ? 0 : (((2 * i) - 1) % 9) + 1;
    }
    private ValidateCreditCard() {
    }

    /**
     * Reads digits from the right for at most 19 of them, adding even positions as they are and
     * doubling odd positions through doubleDigitSum. For example, 18 gives 8 + 2 = 10 and is
     * valid. An input of 0 stops after one digit with sum 0, so it is also valid.
     */
    public static boolean isValid(final long creditCardNumber) {
        long digits = creditCardNumber;
        int sum = 0;
        for (int i = 0; i < LUHN_CARD_LENGTH; i++) {
            final int digit = (int) (digits % 10);
            digits /= 10;
            if ((i & 1) == 0) {
                sum += digit;
            } else {
                sum += doubleDigitSum(digit);
            }
            if (digits == 0) {
                break;
            }
        }
        return (sum % 10 == 0);
    }

    /**
     * Applies the same Luhn rule to text. alternate flips before each digit, so the last digit is
     * added as it is, the one before it is doubled, and 9 is taken off any doubled result above 9.
     * A non-digit, including a space, returns false, and so does any input that Strings.isEmpty
     * rejects.
     */
    public static boolean isValid(final String ccNumber) {
        if (!Strings.isEmpty(ccNumber)) {
            int sum = 0;
            boolean alternate = true;
            int nDigits = ccNumber.length();
            for (int i = nDigits - 1; i >= 0; i--) {
                final char aChar = ccNumber.charAt(i);
                if (Character.isDigit(aChar)) {
                    int n = Character.getNumericValue(aChar);
                    if (!alternate) {
                        alternate = true;
                    } else {
                        alternate = false;
                    }
                    if (alternate) {
                        n *= 2;
                        if (n > 9) {
                            n = n - 9;
                        }
                    }
                    sum += n;

                } else {
                    return false;
                }
            }
            return (sum % 10 == 0);
        }
        return false;
    }

    public static CardType getCardType(final CharSequence number) {
        final String cardNumber = numericOnlyString(number);
        // The cached matcher is static and kept across calls. When it no longer matches, it is
        // cleared so that the full scan below decides.
        if (sCachedLastFind != null) {
            boolean found = sCachedLastFind.match(cardNumber);
            if (found) {
                return sCachedLastFind.getCardType();
            }
            sCachedLastFind = null;
        }
        for (final Matcher matcher : CARD_MATCHER) {
            if (matcher.match(cardNumber)) {
                sCachedLastFind = matcher;
                return matcher.getCardType();
            }
        }
        return CardType.UNKNOWN_CARD;
    }

    private static String numericOnlyString(final CharSequence string) {
        return DIGIT_PATTERN.matcher(string).replaceAll("");
    }

    /**
     * The second pair is the reference. The result is true when inputYear is later, or when the
     * years are equal and inputMonth is at least month. With reference (5, 30), input (5, 30)
     * passes, (4, 30) fails and (1, 31) passes.
     */
    public static boolean validateExpiry(final int inputMonth, final int month, final int inputYear, final int year) {
        return (inputYear >= year)
                && ((inputMonth >= month || inputYear != year));
    }

    static {
        // List order decides which matcher wins the scan.
        CARD_MATCHER = new ArrayList<>();
        CARD_MATCHER.add(new AmexCardMatcher());
        CARD_MATCHER.add(new MasterCardMatcher());
        CARD_MATCHER.add(new VisaMatcher());
        CARD_MATCHER.add(new DiscoveryCardMatcher());
        CARD_MATCHER.add(new JcbCardMatcher());
        CARD_MATCHER.add(new MaestroCardMatcher());

    }
}
