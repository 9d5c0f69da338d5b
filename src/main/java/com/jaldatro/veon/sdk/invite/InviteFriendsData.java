/*
 * Request body for asking the server for a new invitation code; Jackson writes the optional reward
 * id as rewardId.
 */
package com.jaldatro.veon.sdk.invite;

import com.fasterxml.jackson.annotation.JsonProperty;

import org.jetbrains.annotations.Nullable;

final class InviteFriendsData {
    @JsonProperty("rewardId")
    private final String mRewardId;

    InviteFriendsData(@Nullable String rewardId) {
        mRewardId = rewardId;
    }

    public String getRewardId() {
        return mRewardId;
    }
}
