/*
 * Reports the result of phone number detection as an msisdn and a token, both optional. Nothing is
 * checked at construction; isDetected tells whether both values came back usable.
 */
package com.jaldatro.veon.sdk.onboarding.model.response;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.jaldatro.common.base.Strings;

import org.jetbrains.annotations.Nullable;

public final class DetectMsisdnResponse {

    private static final String JSON_MSISDN = "msisdn";
    private static final String JSON_TOKEN = "token";

    @JsonProperty(JSON_MSISDN)
    @Nullable
    private final String mMsisdn;

    @JsonProperty(JSON_TOKEN)
    @Nullable
    private final String mToken;

    @JsonCreator
    public DetectMsisdnResponse(@JsonProperty(JSON_MSISDN) @Nullable String msisdn,
                                @JsonProperty(JSON_TOKEN) @Nullable String token) {
        mMsisdn = msisdn;
        mToken = token;
    }

    public boolean isDetected() {
        // True only when Strings.isBlank flags neither field, e.g. an msisdn paired with a token
        // it flags gives false.
        return !Strings.isBlank(mMsisdn) && !Strings.isBlank(mToken);
    }

    @Nullable
    public String getMsisdn() {
        return mMsisdn;
    }

    @Nullable
    public String getToken() {
        return mToken;
    }

    @Override
    public String toString() {
        // Prints both the msisdn and the token unmasked.
        return "DetectMsisdnResponse{" + ", mMsisdn='" + mMsisdn + '\'' + ", mToken='" + mToken + '\'' + '}';
    }
}
