/*
 * Immutable model of a one-time payment reply read by Jackson: a required id, a status, and four
 * nullable values named AcsUrl, PaReq, MD and TermUrl. The constructor stores each argument as
 * given and the getters return it. MD, PaReq and TermUrl line up with the three inputs of
 * MtopupUtils.generatePostData.
 */
package com.jaldatro.veon.sdk.finance.psp.russia.transaction.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class OneTimePaymentResponse
{
    private static final int HASH_MULTIPLIER = 31;
    private static final String JSON_CARD_ID = "Id";
    private static final String JSON_STATUS = "Status";
    private static final String JSON_ACS = "AcsUrl";
    private static final String JSON_PA_REQ = "PaReq";
    private static final String JSON_MD = "MD";
    private static final String JSON_TERM_URL = "TermUrl";

    @JsonProperty(JSON_CARD_ID)
    @NotNull
    private final String mId;
    @JsonProperty(JSON_STATUS)
    private final String mStatus;
    @JsonProperty(JSON_ACS)
    @Nullable
    private final String mAcsUrl;
    @JsonProperty(JSON_PA_REQ)
    @Nullable
    private final String mPaReq;
    @JsonProperty(JSON_MD)
    @Nullable
    private final String mMD;
    @JsonProperty(JSON_TERM_URL)
    @Nullable
    private final String mTermUrl;

    /**
     * Stores each argument without any check. Jackson passes null for any key missing from the
     * JSON, so even id and status hold null if the reply omits them.
     */
    @JsonCreator
    public OneTimePaymentResponse(@JsonProperty(JSON_CARD_ID) @NotNull final String id,
                                  @JsonProperty(JSON_STATUS) final String status,
                                  @JsonProperty(JSON_ACS) @Nullable final String acsUrl,
                                  @JsonProperty(JSON_PA_REQ) @Nullable final String paReq,
                                  @JsonProperty(JSON_MD) @Nullable final String md,
                                  @JsonProperty(JSON_TERM_URL) @Nullable final String termUrl)
    {
        mId = id;
        mStatus = status;
        mAcsUrl = acsUrl;
        mPaReq = paReq;
        mMD = md;
        mTermUrl = termUrl;
    }

    public String getId()
    {
        return mId;
    }

    public String getStatus()
    {
        return mStatus;
    }

    /**
     * Null when the reply carried no AcsUrl key. The same holds for the three getters below.
     */
    @Nullable
    public String getAcsUrl()
    {
        return mAcsUrl;
    }

    @Nullable
    public String getPaReq()
    {
        return mPaReq;
    }

    @Nullable
    public String getMD()
    {
        return mMD;
    }

    @Nullable
    public String getTermUrl()
    {
        return mTermUrl;
    }
}
