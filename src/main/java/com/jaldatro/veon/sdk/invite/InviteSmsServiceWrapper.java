package com.jaldatro.veon.sdk.invite;

import org.jetbrains.annotations.NotNull;

import rx.Single;

/**
 * Supplies the reward id and the invitation text for the SMS invite flow.
 */
public interface InviteSmsServiceWrapper {

    Single<String> getRewardId();

    /**
     * Called with the invitation link from InvitationEssentialData.
     */
    Single<String> getInvitationText(@NotNull String deeplink);

}
