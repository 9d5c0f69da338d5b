/*
 * Stores and clears a pending invitation code and can block later saves, each operation deferred
 * as a Completable or Observable.
 */
package com.jaldatro.veon.sdk.invite;

import org.jetbrains.annotations.NotNull;

import rx.Completable;
import rx.Observable;

interface InviteStateHolder
{
    Completable onInvitationCodeActivated();

    Completable disableInvitationRetrieval();

    Observable<String> getActivationCode();

    Completable saveInvitationCode( @NotNull String invitationCode );
}
