/*
 * Holds the parsed reply to a card registration: the card id, an integer confirmation mode, and
 * four nullable strings sent under AcsUrl, PaReq, MD and TermUrl. It also carries a test payment
 * amount and a maximum attempts count. Jackson builds it through the annotated constructor, and
 * every value is exposed by a getter, with the Nullable getters marking the values a caller must
 * check before use. Equality and hashing use only the id and the confirmation mode.
 */
package com.jaldatro.veon.sdk.finance.psp.russia.paymentmeans.creditcard.add.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * JSON response to card registration.
 *
 * Response contains the card id and the confirmation details.
 */
public class RegisterCardResponse {
    private static final String JSON_CARD_ID = "Id";
    private static final String JSON_CONFIRMATION_MODE = "ConfirmationMode";
    private static final String JSON_ACS = "AcsUrl";
    private static final String JSON_PA_REQ = "PaReq";
    private static final String JSON_MD = "MD";
    private static final String JSON_TERM_URL = "TermUrl";
    private static final String JSON_TEST_PAYMENT_AMOUNT ="TestPayAmount";
    private static final String JSON_HOLD_MAX_ATTEMPTS = "MaxAttempts";

    @JsonProperty(JSON_CARD_ID)
    private final String mId;

    @JsonProperty(JSON_CONFIRMATION_MODE)
    private final int mConfirmationMode;

    @JsonProperty(JSON_ACS)
    private final String mAcsUrl;

    @JsonProperty(JSON_PA_REQ)
    private final String mPaReq;

    @JsonProperty(JSON_MD)
    private final String mMD;

    @JsonProperty(JSON_TERM_URL)
    private final String mTermUrl;

    @JsonProperty(JSON_TEST_PAYMENT_AMOUNT)
    private final int mTestPaymentAmount;

    /**
     * Read from the MaxAttempts JSON field and exposed through getHoldAllowedAttemptsCount.
     */
    @JsonProperty(JSON_HOLD_MAX_ATTEMPTS)
    private final int mHoldAllowedAttemptsCount;

    /**
     * Used only by hashCode.
     */
    private static final int HASH_MULTIPLIER = 31;

    /**
     * Only the id is marked NotNull. The three int fields are primitives and can never be null,
     * while the string fields marked Nullable may hold null.
     */
    @JsonCreator
    public RegisterCardResponse(@JsonProperty(JSON_CARD_ID) @NotNull String _id,
                                @JsonProperty(JSON_CONFIRMATION_MODE) int _confirmationMode,
                                @JsonProperty(JSON_ACS) @Nullable String _acsUrl,
                                @JsonProperty(JSON_PA_REQ) @Nullable String _paReq,
                                @JsonProperty(JSON_MD) @Nullable String _md,
                                @JsonProperty(JSON_TERM_URL) @Nullable String _termUrl,
                                @JsonProperty(JSON_TEST_PAYMENT_AMOUNT) int _testPaymentAmount,
                                @JsonProperty(JSON_HOLD_MAX_ATTEMPTS) int _holdAllowedAttempts) {
        mId = _id;
        mConfirmationMode = _confirmationMode;
        mAcsUrl = _acsUrl;
        mPaReq = _paReq;
        mMD = _md;
        mTermUrl = _termUrl;
        mTestPaymentAmount = _testPaymentAmount;
        mHoldAllowedAttemptsCount = _holdAllowedAttempts;
    }

    @Override
    public int hashCode() {
        // Takes the id hash (0 for a null id), multiplies it by 31 and adds the mode. For example,
        // a null id with mode 2 gives 31 * 0 + 2 = 2.
        int _result = getId() != null ? getId().hashCode() : 0;
        _result = HASH_MULTIPLIER * _result + getConfirmationMode();
        return _result;
    }

    @Override
    public boolean equals(Object _object) {
        if (this == _object) return true;
        if (_object == null || getClass() != _object.getClass()) return false;

        RegisterCardResponse _that = (RegisterCardResponse) _object;

        // Compares the id null-safely through the getter, then the mode. The four nullable
        // strings, the test amount and the attempts count take no part, which matches hashCode.
        if (getId() != null ? !getId().equals(_that.getId()) : _that.getId() != null) return false;
        return mConfirmationMode == _that.mConfirmationMode;

    }

    public int getHoldAllowedAttemptsCount() {
        return mHoldAllowedAttemptsCount;
    }

    public String getId() {
        return mId;
    }

    public int getConfirmationMode() {
        return mConfirmationMode;
    }

    @Nullable
    public String getAcsUrl() {
        return mAcsUrl;

    }

    @Nullable
    public String getPaReq() {
        return mPaReq;

    }

    @Nullable
    public String getMD() {
        return mMD;

    }

    @Nullable
    public String getTermUrl() {
        return mTermUrl;

    }

    public int getTestPaymentAmount() {
        return mTestPaymentAmount;

    }
}
