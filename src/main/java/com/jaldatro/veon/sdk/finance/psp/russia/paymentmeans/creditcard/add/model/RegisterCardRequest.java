/*
 * Describes the JSON body for registering a card: card number, expiry, platform and exactly one of
 * receipt email or phone. Jackson builds it through the annotated constructor and writes the
 * non-null fields under their annotated names. Equality and hashing use only the card number,
 * expiry and platform.
 */
package com.jaldatro.veon.sdk.finance.psp.russia.paymentmeans.creditcard.add.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.jaldatro.common.base.Preconditions;

import org.jetbrains.annotations.Nullable;

/**
 * JSON request as body of card registration.
 *
 * Contains PAN, expiration date and platform.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class RegisterCardRequest {
    private static final String JSON_CARDNUMBER = "cardNumber";
    private static final String JSON_EXPIRY = "Expiry";
    private static final String JSON_PLATFORM = "Platform";
    private static final String JSON_RECEIPT_EMAIL = "ReceiptEmail";
    private static final String JSON_RECEIPT_PHONE = "ReceiptPhone";

    /**
     * Multiplier that hashCode applies before adding each field after the first.
     */
    public static final int PRIME_NUMBER = 31;

    @JsonProperty(JSON_CARDNUMBER)
    private final String mCardNumber;

    @JsonProperty(JSON_EXPIRY)
    private final String mExpiry;

    @JsonProperty(JSON_PLATFORM)
    private final String mPlatform;

    @JsonProperty(JSON_RECEIPT_EMAIL)
    private final String mReceiptEmail;

    @JsonProperty(JSON_RECEIPT_PHONE)
    private final String mReceiptPhone;

    /**
     * The receipt arguments are the only ones marked Nullable. Card number, expiry and platform
     * are stored without any check.
     */
    @JsonCreator
    public RegisterCardRequest(@JsonProperty(JSON_CARDNUMBER) String _cardNumber,
                               @JsonProperty(JSON_EXPIRY) String _expiry,
                               @JsonProperty(JSON_PLATFORM) String _platform,
                               @JsonProperty(JSON_RECEIPT_EMAIL) @Nullable String _receiptEmail,
                               @JsonProperty(JSON_RECEIPT_PHONE) @Nullable String _receiptPhone) {
        mCardNumber = _cardNumber;
        mExpiry = _expiry;
        mPlatform = _platform;
        mReceiptEmail = _receiptEmail;
        mReceiptPhone = _receiptPhone;

        // These run after all assignments, and the pair of checks allows exactly one receipt
        // contact. For example, a phone with a null email passes, while both null or both set is
        // rejected.
        Preconditions.checkArgument(mReceiptEmail != null || mReceiptPhone != null, "Either the email or phone must be set");
        Preconditions.checkArgument(mReceiptEmail == null || mReceiptPhone == null, "Both fields cannot be fulfilled at the same time");
    }

    public String getCardNumber() {
        return mCardNumber;
    }

    public String getExpiry() {
        return mExpiry;
    }

    @Override
    public int hashCode() {

        // The hash is built from the same three fields that equals compares; with all three null
        // it is 0. The receipt fields are left out, so they do not affect where an instance lands
        // in a hash map or set.
        int _result = mCardNumber != null ? mCardNumber.hashCode() : 0;
        _result = PRIME_NUMBER * _result + (mExpiry != null ? mExpiry.hashCode() : 0);
        _result = PRIME_NUMBER * _result + (mPlatform != null ? mPlatform.hashCode() : 0);

        return _result;
    }

    @Override
    public boolean equals(Object _o) {
        if (this == _o) return true;
        if (_o == null || getClass() != _o.getClass()) return false;

        RegisterCardRequest _that = (RegisterCardRequest) _o;

        if (mCardNumber != null ? !mCardNumber.equals(_that.mCardNumber) : _that.mCardNumber != null) return false;
        if (mExpiry != null ? !mExpiry.equals(_that.mExpiry) : _that.mExpiry != null) return false;
        return mPlatform != null ? mPlatform.equals(_that.mPlatform) : _that.mPlatform == null;
    }
}
