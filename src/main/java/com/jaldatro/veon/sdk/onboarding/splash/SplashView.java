/*
 * Declares what the splash presenter needs from its screen. The screen supplies two event streams
 * of Void that the presenter subscribes to, plus Func1 sinks that take a filtered stream and
 * return a Subscription, which the presenter adds to its composite.
 */
package com.jaldatro.veon.sdk.onboarding.splash;

import com.jaldatro.veon.sdk.onboarding.force_update.ForceUpdateStatus;
import com.jaldatro.veon.sdk.onboarding.migration.italy.models.DetectionResult;
import com.jaldatro.veon.sdk.onboarding.splash.states.UserState;

import rx.Observable;
import rx.Subscription;
import rx.functions.Func1;

interface SplashView {

    /**
     * Each emission starts a new app version check; only the timing of the emission matters.
     */
    Observable<Void> checkForceUpdate();

    Func1<Observable<UserState>, Subscription> activeUserFound();

    Func1<Observable<UserState>, Subscription> loggedOutUserFound();

    Func1<Observable<UserState>, Subscription> returningUserFound();

    Func1<Observable<UserState>, Subscription> unknownUserFound();

    Func1<Observable<UserState>, Subscription> newOpcoUserFound();

    Observable<Void> userReactOnSoftUpdate();

    Func1<Observable<ForceUpdateStatus>, Subscription> softUpdateRequired();

    Func1<Observable<ForceUpdateStatus>, Subscription> hardUpdateRequired();

    Func1<Observable<DetectionResult>, Subscription> startUserMigration();
}
