/*
 * Contract for attaching and detaching SMS sharing and for observing its loading flag, its errors
 * and the completed requests.
 */
package com.jaldatro.veon.sdk.invite;

import rx.Observable;

public interface InviteSmsShareDelegate {

    void onAttach();

    void onDetach();

    Observable<Boolean> getLoading();

    Observable<Throwable> getErrors();

    Observable<InviteSmsFriendsRequest> getSharingCompleted();
}
