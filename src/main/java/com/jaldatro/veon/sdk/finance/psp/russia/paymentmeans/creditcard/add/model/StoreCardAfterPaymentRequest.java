/*
 * Describes the JSON body sent to store a card after a payment: a payment id, an encrypted data
 * string under Enc, a platform and exactly one receipt contact. The constructor rejects null for
 * the first three and then enforces the contact rule. NON_NULL serialization leaves the absent
 * contact out of the JSON. Equality and hashing use the payment id, the encrypted data and the
 * platform.
 */
package com.jaldatro.veon.sdk.finance.psp.russia.paymentmeans.creditcard.add.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.jaldatro.common.base.Preconditions;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 *        Class for store card request, sends additional information from the user.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class StoreCardAfterPaymentRequest {
    private static final String JSON_PAYMENT_ID = "paymentId";
    private static final String JSON_ENC = "Enc";
    private static final String JSON_PLATFORM = "Platform";
    private static final int PRIME_NUMBER = 31;
    private static final String JSON_RECEIPT_EMAIL = "ReceiptEmail";
    private static final String JSON_RECEIPT_PHONE = "ReceiptPhone";

    @JsonProperty(JSON_PAYMENT_ID)
    private final String mPaymentId;

    @JsonProperty(JSON_ENC)
    private final String mEncryptedData;

    @JsonProperty(JSON_PLATFORM)
    private final String mPlatform;

    @JsonProperty(JSON_RECEIPT_EMAIL)
    private final String mReceiptEmail;

    @JsonProperty(JSON_RECEIPT_PHONE)
    private final String mReceiptPhone;

    @JsonCreator
    public StoreCardAfterPaymentRequest(@JsonProperty(JSON_PAYMENT_ID) @NotNull String _paymentId,
                                        @JsonProperty(JSON_ENC) @NotNull  String _encryptedData,
                                        @JsonProperty(JSON_PLATFORM)  @NotNull String _platform,
                                        @JsonProperty(JSON_RECEIPT_EMAIL) @Nullable String _receiptEmail,
                                        @JsonProperty(JSON_RECEIPT_PHONE) @Nullable String _receiptPhone) {
        // The three required values are checked for null in order, payment id first, before any
        // receipt check runs. Each call carries the name of its argument.
        mPaymentId = Preconditions.checkNotNull(_paymentId, "paymentId");
        mEncryptedData = Preconditions.checkNotNull(_encryptedData, "encryptedData");
        mPlatform = Preconditions.checkNotNull(_platform, "platform");
        mReceiptEmail = _receiptEmail;
        mReceiptPhone = _receiptPhone;

        // Together the two checks admit exactly one contact. Email only or phone only passes, no
        // contact fails the first check, and both contacts fail the second.
        Preconditions.checkArgument(mReceiptEmail != null || mReceiptPhone != null, "Either the email or phone must be set");
        Preconditions.checkArgument(mReceiptEmail == null || mReceiptPhone == null, "Both fields cannot be fulfilled at the same time");
    }

    @NotNull
    public String getPaymentId() {
        return mPaymentId;
    }

    @NotNull
    public String getEncryptedData() {
        return mEncryptedData;
    }

    @NotNull
    public String getPlatform() {
        return mPlatform;
    }


    @Override
    public int hashCode() {
        // Combines the payment id, the encrypted data and the platform with 31 as the multiplier,
        // guarding each against null. The receipt fields are excluded, matching equals.
        int _result = mPaymentId != null ? mPaymentId.hashCode() : 0;
        _result = PRIME_NUMBER * _result + (mEncryptedData != null ? mEncryptedData.hashCode() : 0);
        _result = PRIME_NUMBER * _result + (mPlatform != null ? mPlatform.hashCode() : 0);
        return _result;
    }

    @Override
    public boolean equals(Object _o) {
        if (this == _o) return true;
        // Uses instanceof rather than a class comparison, so an instance of a subclass can compare
        // equal to an instance of this class. A null argument also returns false here.
        if (!(_o instanceof StoreCardAfterPaymentRequest)) return false;

        StoreCardAfterPaymentRequest _that = (StoreCardAfterPaymentRequest) _o;

        if (mPaymentId != null ? !mPaymentId.equals(_that.mPaymentId) : _that.mPaymentId != null) return false;
        if (mEncryptedData != null ? !mEncryptedData.equals(_that.mEncryptedData) : _that.mEncryptedData != null)
            return false;
        return !(mPlatform != null ? !mPlatform.equals(_that.mPlatform) : _that.mPlatform != null);
    }
}
