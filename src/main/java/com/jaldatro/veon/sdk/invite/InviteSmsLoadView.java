/*
 * View contract the code presenter binds to. loadCode supplies the Activity trigger, and each
 * callback is a function that subscribes to one state stream and returns the resulting
 * Subscription.
 */
package com.jaldatro.veon.sdk.invite;

import android.app.Activity;

import com.jaldatro.common.rx.loaders.stateful.states.FetchingError;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingStart;

import rx.Observable;
import rx.Subscription;
import rx.functions.Func1;

interface InviteSmsLoadView {
    Observable<Activity> loadCode();

    Func1<Observable<InvitationSmsData>, Subscription> invitationDataLoaded();

    Func1<Observable<FetchingError>, Subscription> showError();

    Func1<Observable<FetchingStart>, Subscription> showStart();
}
