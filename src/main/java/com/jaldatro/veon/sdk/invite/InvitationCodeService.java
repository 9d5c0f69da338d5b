/*
 * Contract for reading an invitation code out of an incoming deep link and for building a
 * shareable short invitation link, both exposed as Rx streams.
 */
package com.jaldatro.veon.sdk.invite;

import android.app.Activity;
import android.content.Intent;

import org.jetbrains.annotations.NotNull;

import rx.Observable;

public interface InvitationCodeService {
    Observable<String> retrieveDeepLink(@NotNull Intent intent);
    Observable<String> createInvitationLink(@NotNull Activity context, @NotNull SocialInviteParamsWrapper params, @NotNull String invitationId);
}
