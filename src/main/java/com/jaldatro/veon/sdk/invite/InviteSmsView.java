/*
 * Contract between the SMS share presenter and its screen: the screen supplies share events and
 * the selected phone numbers, and returns functions that bind start, error and completion states
 * to its UI.
 */
package com.jaldatro.veon.sdk.invite;

import com.jaldatro.common.rx.loaders.stateful.states.FetchingError;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingStart;

import java.util.Collection;

import rx.Observable;
import rx.Subscription;
import rx.functions.Func1;

interface InviteSmsView
{
    Observable<Void> executeSharing();

    Func1<Observable<FetchingStart>, Subscription> showStart();

    Func1<Observable<FetchingError>, Subscription> showError();

    Func1<Observable<InviteSmsFriendsRequest>, Subscription> sharingCompleted();

    Observable<Collection<String>> getSelectedContacts();
}
