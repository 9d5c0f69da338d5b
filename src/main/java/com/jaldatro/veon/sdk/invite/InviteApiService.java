/*
 * Server calls of the invite feature as Rx types: complete an invitation, obtain a new invitation
 * code, fetch top contacts and send SMS invitations for a given invitation id.
 */
package com.jaldatro.veon.sdk.invite;

import android.support.annotation.Nullable;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import rx.Completable;
import rx.Single;

interface InviteApiService {
    Completable completeInvitation(@NotNull String invitationId);
    Single<String> getInvitationCode(@Nullable String rewardId);
    Single<List<String>> getTopContacts();
    Completable sendSmsInvitations(@NotNull String invitationId,
            @NotNull InviteSmsFriendsRequest invitation);
}
