/*
 * Describes each supported card brand as an enum constant holding its display name, card-number
 * length bounds, maximum formatted length, maximum CVV length and drawable icon. The values are
 * fixed at construction and read through getters, and forValue maps a name back to a constant.
 * Each matcher reports one of these constants, and ValidateCreditCard falls back to UNKNOWN_CARD
 * when none matches.
 */
package com.jaldatro.veon.sdk.finance.cardentry.validator;

import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.jaldatro.common.base.Strings;
import com.jaldatro.veon.sdk.finance.cardentry.R;

public enum CardType {

    /**
     * Arguments are name, minimum length, maximum length, maximum formatted length, maximum CVV
     * length and icon. For VISA that means 13 to 19 digits, up to 23 characters formatted and a
     * 3-digit CVV.
     */
    VISA("Visa", CardTypeConstants.CARD_LENGTH_THIRTEEN, CardTypeConstants.CARD_LENGTH_NINETEEN,
            CardTypeConstants.CARD_LENGTH_TWENTY_THREE, CardTypeConstants.CVV_LENGTH_THREE,
            R.drawable.card_entry_ic_visa),
    MASTERCARD("Mastercard", CardTypeConstants.CARD_LENGTH_SIXTEEN, CardTypeConstants.CARD_LENGTH_SIXTEEN,
            CardTypeConstants.CARD_LENGTH_NINETEEN, CardTypeConstants.CVV_LENGTH_THREE,
            R.drawable.card_entry_ic_master),
    /**
     * MAESTRO is the only constant whose maximum CVV length is zero.
     */
    MAESTRO("Maestro", CardTypeConstants.CARD_LENGTH_TWELVE, CardTypeConstants.CARD_LENGTH_NINETEEN,
            CardTypeConstants.CARD_LENGTH_TWENTY_THREE, CardTypeConstants.CVV_LENGTH_ZERO,
            R.drawable.card_entry_ic_maestro),
    AMERICAN_EXPRESS("American Express", CardTypeConstants.CARD_LENGTH_FIFTEEN, CardTypeConstants.CARD_LENGTH_FIFTEEN,
            CardTypeConstants.CARD_LENGTH_SEVENTEEN, CardTypeConstants.CVV_LENGTH_FOUR,
            R.drawable.card_entry_ic_amex),
    DISCOVER("Discover", CardTypeConstants.CARD_LENGTH_SIXTEEN, CardTypeConstants.CARD_LENGTH_NINETEEN,
            CardTypeConstants.CARD_LENGTH_TWENTY_THREE, CardTypeConstants.CVV_LENGTH_THREE,
            R.drawable.card_entry_ic_discover),
    JCB("JCB", CardTypeConstants.CARD_LENGTH_SIXTEEN, CardTypeConstants.CARD_LENGTH_SIXTEEN,
            CardTypeConstants.CARD_LENGTH_NINETEEN, CardTypeConstants.CVV_LENGTH_THREE,
            R.drawable.card_entry_ic_card),
    /**
     * UNKNOWN_CARD takes the widest bounds in the set, 12 to 19 digits and 23 formatted, and
     * shares the generic card icon with JCB.
     */
    UNKNOWN_CARD("Unknown", CardTypeConstants.CARD_LENGTH_TWELVE, CardTypeConstants.CARD_LENGTH_NINETEEN,
            CardTypeConstants.CARD_LENGTH_TWENTY_THREE, CardTypeConstants.CVV_LENGTH_THREE,
            R.drawable.card_entry_ic_card);

    @NonNull
    private final String mName;
    private final int mMinCardLength;
    private final int mMaxCardLength;
    private final int mMaxCvvLength;
    private final int mMaxFormattedCardLength;
    @DrawableRes
    private final int mIconRes;

    /**
     * The fourth parameter is the formatted length and the fifth is the CVV length. Both are ints,
     * so a swapped argument in a new constant would still compile.
     */
    CardType(@NonNull final String name, final int minCardLength, final int maxCardLength,
             final int maxFormattedCardLength, final int maxCvvLength, @DrawableRes final int iconRes) {
        mName = name;
        mMinCardLength = minCardLength;
        mMaxCardLength = maxCardLength;
        mMaxCvvLength = maxCvvLength;
        mMaxFormattedCardLength = maxFormattedCardLength;
        mIconRes = iconRes;
    }

    /**
     * Compares each constant's display name in declaration order, ignoring case, so "visa" gives
     * VISA. An empty input, or a name with no exact match such as "Amex", returns UNKNOWN_CARD
     * rather than null.
     */
    @Nullable
    public static CardType forValue(@Nullable final String value) {
        if (!Strings.isEmpty(value)) {
            for (CardType enumObj : values()) {
                if (enumObj.mName.equalsIgnoreCase(value)) {
                    return enumObj;
                }
            }
            return UNKNOWN_CARD;
        } else {
            return UNKNOWN_CARD;
        }
    }

    @DrawableRes
    public int getIconRes() {
        return mIconRes;
    }

    public int getMaxCardLength() {
        return mMaxCardLength;
    }

    public int getMinCardLength() {
        return mMinCardLength;
    }

    public int getMaxCvvLength() {
        return mMaxCvvLength;
    }

    public int getMaxFormattedCardLength() {
        return mMaxFormattedCardLength;
    }

    @NonNull
    public String getName() {
        return mName;
    }

    /**
     * The CVV values are private, but the enclosing enum can still use them because Java lets an
     * outer class read a nested class's private members.
     */
    public static final class CardTypeConstants {

        private CardTypeConstants() {

        }

        public static final int CARD_LENGTH_TWELVE = 12;
        public static final int CARD_LENGTH_THIRTEEN = 13;
        public static final int CARD_LENGTH_SIXTEEN = 16;
        public static final int CARD_LENGTH_FIFTEEN = 15;
        public static final int CARD_LENGTH_SEVENTEEN = 17;
        public static final int CARD_LENGTH_NINETEEN = 19;
        public static final int CARD_LENGTH_TWENTY_THREE = 23;
        private static final int CVV_LENGTH_FOUR = 4;
        private static final int CVV_LENGTH_THREE = 3;
        private static final int CVV_LENGTH_ZERO = 0;
    }
}
