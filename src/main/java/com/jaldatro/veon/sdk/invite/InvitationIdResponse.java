/*
 * Jackson-mapped response body whose invitationId field holds the code returned when a new
 * invitation is requested.
 */
package com.jaldatro.veon.sdk.invite;

import com.fasterxml.jackson.annotation.JsonProperty;

public class InvitationIdResponse {
    @JsonProperty("invitationId")
    private String mInvitationId;

    String getInvitationId() {
        return mInvitationId;
    }
}
