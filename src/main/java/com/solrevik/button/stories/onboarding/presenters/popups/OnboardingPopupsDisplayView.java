package com.solrevik.button.stories.onboarding.presenters.popups;

import rx.Observable;
import rx.Subscription;
import rx.functions.Func1;

/**
 * Sources and actions for the onboarding popups. Each show function receives a trigger stream from
 * the presenter and returns the subscription it creates.
 */
public interface OnboardingPopupsDisplayView {

    Observable<Boolean> isSmsWelcomeRequired();

    /**
     * Emits true\ false on view resume\ pause.
     */
    Observable<Boolean> isViewResumedCompat();

    /**
     * Tells if current UI app state is acceptable to show the email verification popup or not.
     */
    Observable<Boolean> isTimeToDisplayEmailVerification();

    Observable<Boolean> isVerifiedEmailMatchesUserEmail();

    Observable<Boolean> isLinkAccountRequirementsMet();

    Func1<Observable<Void>, Subscription> showVerifyEmail();

    Func1<Observable<Void>, Subscription> showLinkAccount();

    Func1<Observable<Void>, Subscription> showSmsOutWelcome();
}
