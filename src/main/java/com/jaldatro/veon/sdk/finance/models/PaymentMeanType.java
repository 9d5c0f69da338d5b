/*
 * Enumerates the payment means a restriction can apply to, converting from JSON strings and from
 * payment option types. The transformers compare each restriction's type against one of these
 * constants.
 */
package com.jaldatro.veon.sdk.finance.models;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;
import com.jaldatro.common.base.Preconditions;
import com.jaldatro.common.base.Strings;
import com.jaldatro.veon.sdk.finance.psp.model.PaymentOptionType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public enum PaymentMeanType {
    PAYMENT_CARD("PAYMENT_CARD"),
    PAYPAL("PAYPAL"),
    WALLET("WALLET"),
    UNKNOWN("UNKNOWN");

    private final String mType;

    PaymentMeanType(final String type) {
        mType = type;
    }

    @NotNull
    @JsonCreator
    public static PaymentMeanType fromValue(@Nullable final String value) {
        if (Strings.isEmpty(value)) {
            return UNKNOWN;
        }
        for (final PaymentMeanType paymentMeanType : PaymentMeanType.values()) {
            if (paymentMeanType.mType.equalsIgnoreCase(value)) {
                return paymentMeanType;
            }
        }
        return UNKNOWN;
    }

    @NotNull
    public static PaymentMeanType fromPaymentOptionType(@NotNull final PaymentOptionType type) {
        // A null type fails here before the switch.
        Preconditions.checkNotNull(type, "type");
        // WALLET, SAVED_PAYMENT_MEAN and PAYMENT_CARD options all map to PAYMENT_CARD, not to the
        // WALLET constant; PAYPAL maps to PAYPAL, and any other option throws
        // IllegalArgumentException.
        switch (type) {
            case WALLET:
            case SAVED_PAYMENT_MEAN:
            case PAYMENT_CARD:
                return PAYMENT_CARD;
            case PAYPAL:
                return PAYPAL;
            default:
                throw new IllegalArgumentException("fromPaymentOptionType: The type is not valid");
        }
    }

    public String getType() {
        return mType;
    }

    @NotNull
    @JsonValue
    @Override
    public String toString() {
        return mType;
    }
}
