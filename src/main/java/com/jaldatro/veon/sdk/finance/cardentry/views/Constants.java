/*
 * Integer codes for the card entry fields, 0 to 3 from card number to CVV, with NONE as -1.
 */
package com.jaldatro.veon.sdk.finance.cardentry.views;

public final class Constants {
    public static final int NONE = -1;
    public static final int CARD_NUMBER = 0;
    public static final int MONTH_EXP = 1;
    public static final int YEAR_EXP = 2;
    public static final int CVV = 3;

    private Constants() {
    }
}
