/*
 * Payment card option carrying the full number, expiry month and year, security code and an
 * optional card type, with a masked form of the number as its label. Neither this class nor
 * PaymentOption overrides equals, so equality is the object identity inherited from Object.
 */
package com.jaldatro.veon.sdk.finance.psp.model;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import static com.jaldatro.common.base.Preconditions.checkNotNull;
import static com.jaldatro.veon.sdk.finance.psp.model.PaymentOptionType.PAYMENT_CARD;
import static com.jaldatro.veon.sdk.finance.psp.utils.CreditCardTailFormatter.getMaskedCreditCardNumber;

public final class CreditCard extends PaymentOption {

    private static final int HASH_MULTIPLIER = 31;
    private static final int LAST_FOUR_DIGITS = 4;

    @NotNull
    private final String mCardNumber;

    @NotNull
    private final String mMonth;

    @NotNull
    private final String mYear;

    @NotNull
    private final String mSecurityCode;
    @Nullable
    private final String mCardType;

    public CreditCard(@NotNull final String cardNumber,
                      @NotNull final String month,
                      @NotNull final String year,
                      @NotNull final String securityCode,
                      @Nullable final String cardType) {
        // Java requires the super call to come first. The label is therefore built by
        // getMaskedCreditCardNumber, with 4 as its second argument, before the card number's own
        // null check runs.
        super(PAYMENT_CARD, getMaskedCreditCardNumber(cardNumber, LAST_FOUR_DIGITS));
        mCardNumber = checkNotNull(cardNumber, "cardNumber");
        mMonth = checkNotNull(month, "month");
        mYear = checkNotNull(year, "year");
        mSecurityCode = checkNotNull(securityCode, "securityCode");
        mCardType = cardType;
    }

    /**
     * Returns the unmasked number; only the label is masked.
     */
    public String getCardNumber() {
        return mCardNumber;
    }

    public String getSecurityCode() {
        return mSecurityCode;
    }

    @Nullable
    public String getCardType() {
        return mCardType;
    }

    public String getMonth() {
        return mMonth;
    }

    public String getYear() {
        return mYear;
    }
}
