package com.jaldatro.veon.sdk.finance.psp.russia.receipt;

/**
 * The identity the receipt goes to. The provider starts at NO_PREFERENCE.
 */
public enum ReceiptPreference {
    /**
     * The default state which means no preference at all.
     */
    NO_PREFERENCE,

    /**
     * Email selected for the current subject
     */
    EMAIL,

    /**
     * MSISDN selected for the current subject
     */
    MSISDN
}
