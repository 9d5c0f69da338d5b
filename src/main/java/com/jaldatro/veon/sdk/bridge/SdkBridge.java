/*
 * Process-wide singleton that relays SDK events between the onboarding layer and its host. Four
 * publish subjects carry void signals, each paired with an Observable for listeners and an Action1
 * that fires it. Gallery, chat and photo calls are forwarded to the OnBoardingBridge stored by
 * initialise. restartSession, goToMyVeon and openCwsChat require initialise first;
 * onboardingFinished and the Action1 factories do not.
 */
package com.jaldatro.veon.sdk.bridge;

import com.jaldatro.common.base.Preconditions;
import com.jaldatro.veon.sdk.onboarding.OnBoardingBridge;
import com.jaldatro.veon.sdk.onboarding.identity.model.Identity;

import rx.Observable;
import rx.exceptions.Exceptions;
import rx.functions.Action1;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;

public final class SdkBridge {

    /**
     * Message of the exception thrown by checkInitialised.
     */
    private static final String NO_ONBOARDING_ERROR = "No Onboarding Bridge Error";

    /**
     * Null until initialise runs; the forwarding methods read it directly.
     */
    private OnBoardingBridge mBridge;
    /**
     * Publish subjects deliver only events emitted after a listener subscribes, so a late
     * subscriber misses earlier signals; toSerialized lets onNext be called from several threads.
     */
    private final SerializedSubject<Void, Void> mSessionPublisher = PublishSubject.<Void>create().toSerialized();
    private final SerializedSubject<Void, Void> mOpenCwsChatSubject = PublishSubject.<Void>create().toSerialized();
    private final SerializedSubject<Void, Void> mUnlinkCompletedSubject = PublishSubject.<Void>create().toSerialized();
    private final SerializedSubject<Void, Void> mOnboardingFinishedSubject = PublishSubject.<Void>create().toSerialized();

    /**
     * BRIDGE is created when HOLDER is first loaded, which happens on the first call here.
     */
    public static synchronized SdkBridge getInstance() {
        return HOLDER.BRIDGE;
    }

    /**
     * Calling again replaces the previous bridge.
     */
    public void initialise(OnBoardingBridge onBoardingBridge) {
        mBridge = Preconditions.checkNotNull(onBoardingBridge, "onBoardingBridge");
    }

    /**
     * Throws through checkInitialised if no bridge is set, even though this stream never uses
     * mBridge; asObservable hides the subject so subscribers cannot emit into it.
     */
    public Observable<Void> restartSession() {
        checkInitialised();
        return mSessionPublisher.asObservable();
    }

    /**
     * Each call returns a new Action1; invoking any of them sends one null signal to every current
     * restartSession subscriber.
     */
    public Action1<Void> sessionEndedObserver() {
        return new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                mSessionPublisher.onNext(null);
            }
        };
    }

    /**
     * Forwards to the stored bridge, as do the other gallery, chat and photo methods.
     */
    public Observable<Identity> openGallery() {
        return mBridge.openGallery();
    }


    public <T> Action1<T> openGalleryObserver() {
        return mBridge.openGalleryObserver();
    }

    public Observable<Identity> openChat() {
        return mBridge.openChat();
    }

    public <T> Action1<T> openChatObserver() {
        return mBridge.openChatObserver();
    }

    public Observable<Boolean> userPickupPhoto() {
        return mBridge.userPickupPhoto();
    }


    public Action1<Boolean> userPickupPhotoObserver() {
        return mBridge.userPickupPhotoObserver();
    }

    /**
     * Emits when goToMyVeonObserver's action is invoked.
     */
    public Observable<Void> goToMyVeon() {
        checkInitialised();

        return mUnlinkCompletedSubject.asObservable();
    }

    public Action1<Void> goToMyVeonObserver() {
        return new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                mUnlinkCompletedSubject.onNext(null);
            }
        };
    }

    public Observable<Void> openCwsChat() {
        checkInitialised();
        return mOpenCwsChatSubject.asObservable();
    }

    /**
     * The incoming value is ignored; only the fact of a call is passed on, as a null signal.
     */
    public <T> Action1<T> openCwsChatObserver() {
        return new Action1<T>() {
            @Override
            public void call(T value) {
                mOpenCwsChatSubject.onNext(null);
            }
        };
    }

    /**
     * Unlike the other subject-backed streams, there is no initialisation check here.
     */
    public Observable<Void> onboardingFinished() {
        return mOnboardingFinishedSubject.asObservable();
    }

    public <T> Action1<T> onboardingFinishedObserver() {
        return new Action1<T>() {
            @Override
            public void call(T value) {
                mOnboardingFinishedSubject.onNext(null);
            }
        };
    }

    /**
     * Exceptions.propagate wraps the checked Exception in a RuntimeException and throws it.
     */
    private void checkInitialised() {
        if (mBridge == null) {
            Exceptions.propagate(new Exception(NO_ONBOARDING_ERROR));
        }
    }

    private static final class HOLDER {
        static final SdkBridge BRIDGE = new SdkBridge();
    }
}
