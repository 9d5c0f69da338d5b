/*
 * Wraps an association status together with the identity provider reported with it. The status
 * goes through Preconditions.checkNotNull, while a provider id that Strings.isBlank flags is
 * replaced by Opco.UNKNOWN's value, so callers get that placeholder instead of a blank.
 */
package com.jaldatro.veon.sdk.onboarding.model.response;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.jaldatro.common.base.Preconditions;
import com.jaldatro.common.base.Strings;
import com.jaldatro.veon.sdk.onboarding.identity.Opco;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class AssociationStatusResponse {

    private static final String JSON_STATUS = "status";
    /**
     * The provider id arrives under identityProviderId but is kept and exposed as opco.
     */
    private static final String JSON_OPCO = "identityProviderId";

    @JsonProperty(JSON_STATUS)
    private final AssociationStatus mStatus;

    @JsonProperty(JSON_OPCO)
    private final String mOpco;

    @JsonCreator
    public AssociationStatusResponse(@JsonProperty(JSON_STATUS) @NotNull AssociationStatus status,
                                     @JsonProperty(JSON_OPCO) @Nullable String opco) {
        mStatus = Preconditions.checkNotNull(status, JSON_STATUS);
        // A missing key reaches this point as null from Jackson; anything Strings.isBlank flags
        // becomes Opco.UNKNOWN.getValue().
        mOpco = Strings.isBlank(opco)? Opco.UNKNOWN.getValue(): opco;
    }

    @NotNull
    public AssociationStatus getStatus() {
        return mStatus;
    }

    public String getOpco() {
        return mOpco;
    }
}
