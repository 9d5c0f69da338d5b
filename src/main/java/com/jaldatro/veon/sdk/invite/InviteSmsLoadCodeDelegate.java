/*
 * Contract for attaching and detaching the invitation-code load and for observing its loading
 * flag, its errors and the loaded SMS data.
 */
package com.jaldatro.veon.sdk.invite;

import rx.Observable;

public interface InviteSmsLoadCodeDelegate {

    void onAttach();

    void onDetach();

    Observable<Boolean> getLoading();

    Observable<Throwable> getErrors();

    Observable<InvitationSmsData> getCodeLoaded();
}
