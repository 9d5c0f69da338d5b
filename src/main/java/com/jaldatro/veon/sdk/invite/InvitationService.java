/*
 * Public entry point of the invite feature: it stores an invitation code found in an incoming
 * intent, later activates that code with the server, builds code-plus-link data for sharing, sends
 * SMS invitations and fetches top contacts. The Completable methods report only success or
 * failure.
 */
package com.jaldatro.veon.sdk.invite;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.Nullable;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import rx.Completable;
import rx.Observable;

public interface InvitationService {
    Completable retrieveInvitation(@NotNull Intent intent);
    Completable lookUpAndActivateInvitationCode();

    Observable<InvitationEssentialData> getInvitationEssentialData(@NotNull Activity activity,
                                                                   @NotNull SocialInviteParamsWrapper paramsWrapper,
                                                                   @Nullable String rewardId);
    Observable<InviteSmsFriendsRequest> sendInvitationSms(@NotNull String invitationId, @NotNull InviteSmsFriendsRequest invitation);
    Observable<List<String>> getTopContacts();
}
