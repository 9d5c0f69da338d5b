/*
 * Request body that Jackson serialises under the keys rewardId, invitationText and invitees. It is
 * filled through the nested Builder: the constructor takes the reward id, invitees and text are
 * added step by step, and build requires both of them before creating the request.
 */
package com.jaldatro.veon.sdk.invite;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.jaldatro.common.base.Preconditions;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

@SuppressWarnings ("WeakerAccess")
public final class InviteSmsFriendsRequest {
    @JsonProperty("rewardId")
    private final String mRewardId;
    @JsonProperty("invitationText")
    private final String mInvitationText;
    @JsonProperty("invitees")
    private final List<Invitee> mInvitees;

    private InviteSmsFriendsRequest(Builder builder) {
        this.mRewardId = builder.mRewardId;
        this.mInvitationText = builder.mInvitationText;
        // The request keeps a reference to the builder's own list, not a copy, so an invitee added
        // to the same builder after build also appears in this request.
        this.mInvitees = builder.mInvitees;
    }

    // Nothing checks this value, so it can be null.
    public String getRewardId() {
        return mRewardId;
    }

    @NotNull
    public String getInvitationText() {
        return mInvitationText;
    }

    @NotNull
    public List<Invitee> getInvitees() {
        return mInvitees;
    }

    public final static class Builder {
        private final String mRewardId;
        private String mInvitationText;
        private List<Invitee> mInvitees;

        public Builder(String rewardId) {
            mRewardId = rewardId;
        }

        /**
         * This setter and addInvitee are package-private, so only code in this package can supply
         * the text and the invitees.
         */
        Builder setInvitationText(String invitationText) {
            mInvitationText = invitationText;
            return this;
        }

        Builder addInvitee(@NotNull String msisdn) {
            Preconditions.checkNotNull(msisdn);
            // The list is created on the first invitee. A builder that never had one added still
            // holds null, and build then rejects it.
            if (mInvitees == null) {
                mInvitees = new ArrayList<>();
            }
            mInvitees.add(new Invitee(msisdn));
            return this;
        }

        /**
         * Build fails through Preconditions.checkNotNull unless at least one invitee was added and
         * the text was set. For example, new Builder(id).setInvitationText(t).build() with no
         * addInvitee fails at the first check.
         */
        public InviteSmsFriendsRequest build() {
            Preconditions.checkNotNull(mInvitees);
            Preconditions.checkNotNull(mInvitationText);
            return new InviteSmsFriendsRequest(this);
        }
    }
}
