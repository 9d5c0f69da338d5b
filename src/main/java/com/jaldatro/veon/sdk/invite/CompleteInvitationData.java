/*
 * Request body for completing an invitation; Jackson writes it as a single status field that the
 * constructor always sets to accepted.
 */
package com.jaldatro.veon.sdk.invite;

import com.fasterxml.jackson.annotation.JsonProperty;

final class CompleteInvitationData {
    private static final String ACCEPTED = "accepted";

    @JsonProperty("status")
    private String mStatus;

    CompleteInvitationData() {
        mStatus = ACCEPTED;
    }

    public String getStatus() {
        return mStatus;
    }
}
