/*
 * Keeps the optional status string returned after a password setup; it is stored as received, may
 * be null, and no status value is interpreted here.
 */
package com.jaldatro.veon.sdk.onboarding.model.response;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import org.jetbrains.annotations.Nullable;

public final class SetupPasswordResponse {

    private static final String JSON_STATUS = "status";

    @JsonProperty(JSON_STATUS)
    private final String mStatus;

    @JsonCreator
    public SetupPasswordResponse(@JsonProperty(JSON_STATUS) String status){
        mStatus = status;
    }

    @Nullable
    public String getStatus() {
        return mStatus;
    }

}
