/*
 * Describes the JSON body that creates a payment: amount, card number, expiry, holder name,
 * platform, validation code, payment point id and exactly one receipt contact, all kept as
 * strings. Jackson builds it through the annotated constructor, which checks the receipt rule
 * after assigning every field. Serialization writes the fields under their annotated names and
 * leaves out nulls. Equality and hashing cover only the amount through the validation code, so the
 * two agree with each other while ignoring the payment point and receipt fields.
 */
package com.jaldatro.veon.sdk.finance.psp.russia.paymentmeans.creditcard.add.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.jaldatro.common.base.Preconditions;

import org.jetbrains.annotations.Nullable;

/**
 * JSON request as body of payment creation.
 *
 * Contains amount, PAN, expiration date, holder of the card and platform.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class PaymentRequest {
    /**
     * Multiplier folded into hashCode at each step after the first field.
     */
    private static final int PRIME_NUMBER = 31;


    private static final String JSON_AMOUNT = "Amount";
    private static final String JSON_CARD_NUMBER = "cardNumber";
    private static final String JSON_EXPIRY = "Expiry";
    private static final String JSON_HOLDER_NAME = "HolderName";
    private static final String JSON_PLATFORM = "Platform";
    private static final String JSON_VALIDATION = "ValidationCode";
    private static final String JSON_PAYMENT_POINT = "PaymentPointId";
    private static final String JSON_RECEIPT_EMAIL = "ReceiptEmail";
    private static final String JSON_RECEIPT_PHONE = "ReceiptPhone";

    @JsonProperty(JSON_AMOUNT)
    private final String mAmount;

    @JsonProperty(JSON_CARD_NUMBER)
    private final String mCardNumber;

    @JsonProperty(JSON_EXPIRY)
    private final String mExpiry;

    @JsonProperty(JSON_HOLDER_NAME)
    private final String mHolderName;

    @JsonProperty(JSON_PLATFORM)
    private final String mPlatform;

    @JsonProperty(JSON_VALIDATION)
    private final String mValidationCode;

    @JsonProperty(JSON_PAYMENT_POINT)
    private final String mPaymentPointId;

    @JsonProperty(JSON_RECEIPT_EMAIL)
    private final String mReceiptEmail;

    /**
     * The receipt fields have no getters in this class, so they reach callers only through the
     * serialized JSON.
     */
    @JsonProperty(JSON_RECEIPT_PHONE)
    private final String mReceiptPhone;

    /**
     * Only the two receipt arguments are marked Nullable. The other seven are stored unchecked, so
     * a null passed for any of them is kept and then dropped from the JSON by NON_NULL.
     */
    @JsonCreator
    public PaymentRequest(@JsonProperty(JSON_AMOUNT) String _amount,
                          @JsonProperty(JSON_CARD_NUMBER) String _cardNumber,
                          @JsonProperty(JSON_EXPIRY) String _expiry,
                          @JsonProperty(JSON_HOLDER_NAME) String _holderName,
                          @JsonProperty(JSON_PLATFORM) String _platform,
                          @JsonProperty(JSON_VALIDATION) String _validationCode,
                          @JsonProperty(JSON_PAYMENT_POINT) String _paymentPointId,
                          @JsonProperty(JSON_RECEIPT_EMAIL) @Nullable String _receiptEmail,
                          @JsonProperty(JSON_RECEIPT_PHONE) @Nullable String _receiptPhone) {
        mAmount = _amount;
        mCardNumber = _cardNumber;
        mExpiry = _expiry;
        mHolderName = _holderName;
        mPlatform = _platform;
        mValidationCode = _validationCode;
        mPaymentPointId = _paymentPointId;
        mReceiptEmail = _receiptEmail;
        mReceiptPhone = _receiptPhone;

        // Every field is assigned before these checks, which together demand exactly one contact.
        // An email with a null phone passes both checks, both null fails the first, and both set
        // fails the second.
        Preconditions.checkArgument(mReceiptEmail != null || mReceiptPhone != null, "Either the email or phone must be set");
        Preconditions.checkArgument(mReceiptEmail == null || mReceiptPhone == null, "Both fields cannot be fulfilled at the same time");
    }

    public String getAmount() {
        return mAmount;
    }

    public String getCardNumber() {
        return mCardNumber;
    }

    public String getExpiry() {
        return mExpiry;
    }

    public String getHolderName() {
        return mHolderName;
    }

    public String getPlatform() {
        return mPlatform;
    }

    public String getValidationCode() {
        return mValidationCode;
    }

    public String getPaymentPointId() {
        return mPaymentPointId;
    }

    @Override
    public boolean equals(Object _o) {
        if (this == _o) return true;
        if (_o == null || getClass() != _o.getClass()) return false;

        PaymentRequest _that = (PaymentRequest) _o;

        // Each field is compared null-safely, and the first mismatch returns false. The payment
        // point id and receipt contacts are not compared, so requests that differ only in those
        // fields are equal.
        if (mAmount != null ? !mAmount.equals(_that.mAmount) : _that.mAmount != null) return false;
        if (mCardNumber != null ? !mCardNumber.equals(_that.mCardNumber) : _that.mCardNumber != null) return false;
        if (mExpiry != null ? !mExpiry.equals(_that.mExpiry) : _that.mExpiry != null) return false;
        if (mHolderName != null ? !mHolderName.equals(_that.mHolderName) : _that.mHolderName != null) return false;
        if (mPlatform != null ? !mPlatform.equals(_that.mPlatform) : _that.mPlatform != null) return false;
        return mValidationCode != null ? mValidationCode.equals(_that.mValidationCode) : _that.mValidationCode == null;
    }

    @Override
    public int hashCode() {
        // Starts from the amount hash (0 when null) and multiplies by 31 before adding each
        // further field, so field order changes the result. With every compared field null the
        // result is 0, and int overflow simply wraps.
        int _result = mAmount != null ? mAmount.hashCode() : 0;
        _result = PRIME_NUMBER * _result + (mCardNumber != null ? mCardNumber.hashCode() : 0);
        _result = PRIME_NUMBER * _result + (mExpiry != null ? mExpiry.hashCode() : 0);
        _result = PRIME_NUMBER * _result + (mHolderName != null ? mHolderName.hashCode() : 0);
        _result = PRIME_NUMBER * _result + (mPlatform != null ? mPlatform.hashCode() : 0);
        _result = PRIME_NUMBER * _result + (mValidationCode != null ? mValidationCode.hashCode() : 0);
        return _result;
    }
}
