/*
 * Immutable model of a payment status reply read by Jackson. The @JsonCreator constructor matches
 * JSON keys to parameters by name, runs every value except the detail text through
 * Preconditions.checkNotNull under its parameter name, and stores it. The getters return the
 * stored values unchanged. The same key constants name both the fields and the constructor
 * parameters, so a wire key is renamed in one place.
 */
package com.jaldatro.veon.sdk.finance.psp.russia.transaction.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.jaldatro.common.base.Preconditions;

import java.math.BigDecimal;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class GetPaymentStatusResponse
{
    /**
     * Wire key names, which differ from the Java names. For example, "Ctn" feeds the msisdn field
     * and "Details" feeds the detail field.
     */
    private static final String JSON_CARD_ID = "Id";
    private static final String JSON_STATUS = "Status";
    private static final String JSON_AMOUNT = "Amount";
    private static final String JSON_DETAIL = "Details";
    private static final String JSON_TAIL = "Tail";
    private static final String JSON_MSISDN = "Ctn";
    private static final String JSON_ENC = "Enc";

    @JsonProperty(JSON_CARD_ID)
    private final String mId;
    @JsonProperty(JSON_STATUS)
    private final String mStatus;
    @JsonProperty(JSON_AMOUNT)
    private final BigDecimal mAmount;
    @JsonProperty(JSON_DETAIL)
    private final String mDetail;
    @JsonProperty(JSON_TAIL)
    private final String mTail;
    @JsonProperty(JSON_MSISDN)
    private final String mMsisdn;
    @JsonProperty(JSON_ENC)
    private final String mEnc;

    /**
     * Jackson matches arguments by key, not by position, so the parameter order here need not
     * follow the JSON or the field order. A JSON number for "Amount" is read straight into
     * BigDecimal, so its decimal digits are kept.
     */
    @JsonCreator
    public GetPaymentStatusResponse(@JsonProperty(JSON_CARD_ID) @NotNull final String id,
                                    @JsonProperty(JSON_STATUS) @NotNull final String status,
                                    @JsonProperty(JSON_TAIL) @NotNull final String tail,
                                    @JsonProperty(JSON_DETAIL) @Nullable final String detail,
                                    @JsonProperty(JSON_AMOUNT) @NotNull final BigDecimal amount,
                                    @JsonProperty(JSON_MSISDN) @NotNull final String msisdn,
                                    @JsonProperty(JSON_ENC) @NotNull final String enc)
    {
        mId = Preconditions.checkNotNull(id, "id");
        mStatus = Preconditions.checkNotNull(status, "status");
        mAmount = Preconditions.checkNotNull(amount, "amount");
        // Details is the one value stored without a check, and it stays null when the key is
        // absent. Callers of getDetail must handle null.
        mDetail = detail;
        mTail = Preconditions.checkNotNull(tail, "tail");
        mMsisdn = Preconditions.checkNotNull(msisdn, "msisdn");
        mEnc = Preconditions.checkNotNull(enc, "enc");
    }

    @NotNull
    public String getId()
    {
        return mId;
    }

    @NotNull
    public String getStatus()
    {
        return mStatus;
    }

    @NotNull
    public BigDecimal getAmount()
    {
        return mAmount;
    }

    @Nullable
    public String getDetail()
    {
        return mDetail;
    }

    @NotNull
    public String getTail()
    {
        return mTail;
    }

    @NotNull
    public String getMsisdn()
    {
        return mMsisdn;
    }

    @NotNull
    public String getEnc()
    {
        return mEnc;
    }
}
