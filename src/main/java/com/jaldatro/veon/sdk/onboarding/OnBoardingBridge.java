/*
 * Holds one process-wide instance that relays events between modules through three serialized
 * publish subjects. Gallery and chat triggers are pushed in through Action1 callbacks and come out
 * as streams that look up the current identity at each emission, while photo-pickup choices pass
 * through unchanged. initialise must be called with an identity repository before openGallery or
 * openChat, which throw otherwise; the observer methods and the photo pair need no initialisation.
 */
package com.jaldatro.veon.sdk.onboarding;

import com.jaldatro.common.base.Preconditions;
import com.jaldatro.veon.sdk.onboarding.identity.IdentityRepository;
import com.jaldatro.veon.sdk.onboarding.identity.model.Identity;

import org.jetbrains.annotations.NotNull;

import rx.Observable;
import rx.exceptions.Exceptions;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;

/**
 *  Bridge for onboarding module, through which different modules communicate with events.
 *
 *  This bridge usage:
 *  {@code
 *     //in some module
 *     OnBoardingBridge.getInstance()
 *          .openGallery()
 *          .subscribe(showGallery());
 *
 *     //in another module
 *     clicks.subscribe(OnBoardingBridge.getInstance().openGalleryObserver());
 *  }
 */
public final class OnBoardingBridge {

    private static final String NOT_INITIALISE_ERROR = "OnBoardingBridge not initialised. Call initialise() method first";

    /**
     * Created lazily on the first getInstance call and kept for the life of the process.
     */
    private static OnBoardingBridge sInstance = null;

    /**
     * Publish subjects only deliver events emitted after a subscriber joins; toSerialized lets
     * onNext be called from several threads.
     */
    @NotNull private final SerializedSubject<Boolean, Boolean> mUserPickupPhoto = PublishSubject.<Boolean>create().toSerialized();

    private final SerializedSubject<Void, Void>mOpenGallerySubject = PublishSubject.<Void>create().toSerialized();

    private final SerializedSubject<Void, Void>mOpenChatSubject = PublishSubject.<Void>create().toSerialized();

    private IdentityRepository mIdentityRepository;

    private OnBoardingBridge() {
    }

    public synchronized static OnBoardingBridge getInstance() {
        if (sInstance == null) {
            sInstance = new OnBoardingBridge();
        }
        return sInstance;
    }

    /**
     * Calling this again replaces the repository used by later gallery and chat emissions.
     */
    public void initialise(@NotNull IdentityRepository identityRepository) {
        mIdentityRepository = Preconditions.checkNotNull(identityRepository, "identityRepository");
    }

    /***
     * @return Observable for when openGallery will be trigged
     */
    public Observable<Identity> openGallery() {
        checkInitialised();
        return mOpenGallerySubject.map(new Func1<Void, Identity>() {
            @Override
            public Identity call(Void aVoid) {
                // The identity is read when each trigger arrives, not when the stream is created,
                // so a later change in what the repository returns shows up.
                return mIdentityRepository.getIdentity();
            }
        });
    }

    public <T> Action1<T> openGalleryObserver() {
        return new Action1<T>() {
            @Override
            public void call(T aVoid) {
                // The incoming value is ignored; only the fact of the event is passed on, as a
                // null payload.
                mOpenGallerySubject.onNext(null);
            }
        };
    }

    /***
     * @return Observable for when openChat will be trigged
     */
    public Observable<Identity> openChat() {
        checkInitialised();
        return mOpenChatSubject.map(new Func1<Void, Identity>() {
            @Override
            public Identity call(Void aVoid) {
                return mIdentityRepository.getIdentity();
            }
        });
    }

    public <T> Action1<T> openChatObserver() {
        return new Action1<T>() {
            @Override
            public void call(T aVoid) {
                mOpenChatSubject.onNext(null);
            }
        };
    }

    /***
     * @return Observable for when user from chat click the pick up picture button
     */
    public Observable<Boolean> userPickupPhoto() {
        return mUserPickupPhoto.asObservable();
    }

    public Action1<Boolean> userPickupPhotoObserver() {
        return new Action1<Boolean>() {
            @Override
            public void call(Boolean userPickupPhoto) {
                mUserPickupPhoto.onNext(userPickupPhoto);
            }
        };
    }

    private void checkInitialised() {
        if (mIdentityRepository == null) {
            // Exceptions.propagate throws a RuntimeException wrapping the checked one, so the
            // caller of openGallery or openChat fails immediately rather than its subscribers.
            Exceptions.propagate(new Exception(NOT_INITIALISE_ERROR));
        }
    }
}
