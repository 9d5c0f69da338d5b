/*
 * Changes the user's avatar from either a picked image or the Facebook profile picture.
 * startConvertAvatar sends the image to a conversion service. On success the converted media item
 * is uploaded through MediaUploadManager, after a connect step through OnboardingUserDataService
 * when in onboarding mode. The external id from the upload is then sent as the new avatar. Every
 * service request carries the one resultReceiver, which drives the view and the updatedCorrect
 * flag. The onboarding flag decides whether each user update goes to OnboardingUserDataService or
 * to NetworkService.
 */
package com.solrevik.button.stories.me.presenters.avatar;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.facebook.CallbackManager;
import com.solrevik.button.ResultReceiverErrorCodes;
import com.solrevik.button.db.model.MediaContentItem;
import com.solrevik.button.db.model.UserItem;
import com.solrevik.button.db.model.repository.MediaContentItemRepository;
import com.solrevik.button.db.model.repository.UserItemRepository;
import com.solrevik.button.network.services.NetworkService;
import com.solrevik.button.stories.common.SimpleObserver;
import com.solrevik.button.stories.onboarding.services.OnboardingUserDataService;
import com.solrevik.button.utils.FacebookHelper;
import com.solrevik.button.utils.MediaUploadManager;
import com.jaldatro.common.timber.Timber;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AvatarPresenter implements AvatarPresenterInterface {
    /**
     * Starts as the no-op NONE view and goes back to it on detach, so callbacks that arrive with
     * no screen attached are dropped instead of failing on null.
     */
    private AvatarPresenterView view = AvatarPresenterView.NONE;
    private Context appContext;
    /**
     * Uses the main looper, so resultReceiver callbacks run on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Id of the converted image's MediaContentItem, set from the conversion result. uploadAvatar
     * does nothing while it is 0 or less.
     */
    private long mediaContentId;
    /**
     * Remembers a successful user update so that a view attached later is still told. It is
     * cleared when a new conversion or avatar change starts.
     */
    private boolean updatedCorrect;
    private boolean onboarding;

    @Override
    public void attach(AvatarPresenterView view) {
        this.view = view;
        // The application context comes from the first attached view and is kept across later
        // attaches.
        if (appContext == null)
            appContext = view.getContext().getApplicationContext();
        // Replays to a newly attached view a success that happened while no view was attached.
        if (updatedCorrect)
            view.updatedCorrect();
    }

    @Override
    public void detach() {
        this.view = AvatarPresenterView.NONE;
    }

    private final ResultReceiver resultReceiver = new ResultReceiver(handler) {
        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            switch (resultCode) {
                case ResultReceiverErrorCodes.USER_SET_FINISHED_CORRECT: // user update success
                    view.hideProgress();
                    updatedCorrect = true;
                    view.updatedCorrect();
                    break;
                case ResultReceiverErrorCodes.USER_SET_FINISHED_ERROR: // user update error
                    view.hideProgress();
                    view.updatedError();
                    break;
                case ResultReceiverErrorCodes.AVATAR_CONVERT_FINISHED_CORRECT: // avatar converted
                    view.showProgress();
                    // In onboarding mode the upload must wait for a connection. The
                    // SIGN_IN_CORRECT reply from connectForUpload then continues into
                    // uploadAvatar.
                    mediaContentId = resultData.getLong("MEDIA_CONTENT_ID");
                    if(onboarding) {
                        connectForUpload();
                    } else {
                        uploadAvatar();
                    }
                    break;
                case ResultReceiverErrorCodes.SIGN_IN_CORRECT: // connected for upload
                    uploadAvatar();
                    break;
                case ResultReceiverErrorCodes.AVATAR_CONVERT_FINISHED_ERROR: // avatar conversion failed
                    view.hideProgress();
                    view.avatarUpdatedError();
                    break;
            }
        }
    };

    private void connectForUpload() {
        final Intent intent = new Intent(appContext, OnboardingUserDataService.class)
                .setAction("ACTION_CONNECT")
                .putExtra("RESULT_RECEIVER", resultReceiver);
        appContext.startService(intent);
    }

    private void uploadAvatar() {
        if(mediaContentId > 0) {
            // Looked up synchronously before the upload observable is built. If no item is found,
            // nothing further happens.
            final MediaContentItem mediaContentItem = MediaContentItemRepository.getMediaContentItemWithId(appContext, mediaContentId);
            if(mediaContentItem != null) {
                Observable.create(new Observable.OnSubscribe<Integer>() {

                    @Override
                    public void call(final Subscriber<? super Integer> subscriber) {
                        // A null state is set to READY_FOR_UPLOAD and saved before queuing. This
                        // runs on Schedulers.io, so the database write stays off the main thread.
                        if (mediaContentItem.getState() == null) {
                            mediaContentItem.setState(MediaContentItem.READY_FOR_UPLOAD);
                            MediaContentItemRepository.update(appContext, mediaContentItem);
                        }
                        // The listener forwards every state to the subscriber and ends the stream
                        // once a final state arrives.
                        MediaUploadManager.getInstance(AvatarPresenter.this.appContext).addListener(mediaContentItem, new MediaUploadManager.MediaStateListener() {
                            @Override
                            public void onState(int state) {
                                subscriber.onNext(state);
                                // 3 = uploaded, -1 = failed
                                if (state == MediaContentItem.UPLOADED || state == MediaUploadManager.FAILED) {
                                    subscriber.onCompleted();
                                    view.hideProgress();
                                }
                            }
                        });
                        // Queued only after the listener is registered, so no state change is
                        // missed.
                        MediaUploadManager.getInstance(AvatarPresenter.this.appContext).addToUploadQueue(mediaContentItem, null, true);
                    }
                })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new SimpleObserver<Integer>() {
                            @Override
                            public void onNext(Integer state) {
                                // Intermediate states fall through the switch and are ignored.
                                switch (state) {
                                    case 3:
                                        // The external media id becomes the new avatar through
                                        // setNewAvatar with no bucket. An empty id skips that
                                        // update but still reports the avatar as updated.
                                        String avatarId = mediaContentItem.getExtMediaId();
                                        if (!TextUtils.isEmpty(avatarId))
                                            setNewAvatar(avatarId);
                                        Timber.i("AVATAR UPLOAD CORRECT");
                                        view.avatarUpdatedCorrect();
                                        break;
                                    case -1:
                                        view.hideProgress();
                                        Timber.i("AVATAR UPLOAD ERROR");
                                        view.avatarUpdatedError();
                                        // In onboarding mode, the connection opened by
                                        // connectForUpload is closed again when the upload fails.
                                        if(onboarding) {
                                            disconnect();
                                        }
                                        view.hideProgress();
                                        break;
                                }
                            }
                        });
            }
        }
    }

    private void disconnect() {
        final Intent intent = new Intent(appContext, OnboardingUserDataService.class)
                .setAction("ACTION_DISCONNECT");
        appContext.startService(intent);
    }


    @Override
    public void startConvertAvatar(Intent intent) {
        // The caller's intent must already target the conversion service. Only the receiver is
        // added here.
        updatedCorrect = false;
        view.showProgress();
        intent.putExtra("RESULT_RECEIVER", resultReceiver);
        appContext.startService(intent);
    }

    private void setNewAvatar(String newAvatar) {
        // After an upload no bucket is known, so the bucket extra is null.
        setNewAvatar(null, newAvatar);
    }

    @Override
    public void setNewAvatar(String bucket, String avatar) {
        updatedCorrect = false;
        view.showProgress();
        Intent intent;
        // Both branches send the same extras and mark the avatar as not coming from Facebook. Only
        // the target service and action differ.
        if(onboarding) {
            intent = new Intent(appContext, OnboardingUserDataService.class)
                    .setAction("SIGN_IN_SET_AVATAR")
                    .putExtra("RESULT_RECEIVER", resultReceiver)
                    .putExtra("USER_AVATAR_ID", avatar)
                    .putExtra("USER_AVATAR_BUCKET", bucket)
                    .putExtra("USER_USE_FB_AVATAR", false);
        } else {
            intent = new Intent(appContext, NetworkService.class)
                    .setAction("UPDATE_USER_INFO_ACTION")
                    .putExtra("RESULT_RECEIVER", resultReceiver)
                    .putExtra("USER_AVATAR_ID", avatar)
                    .putExtra("USER_AVATAR_BUCKET", bucket)
                    .putExtra("USER_USE_FB_AVATAR", false);
        }
        appContext.startService(intent);
    }

    @Override
    public void requestUseFacebookAvatar(final Fragment fragment) {
        // Read synchronously, and with no main user nothing happens. If there is no Facebook id, a
        // Facebook login runs first, and its id is saved on the user before the avatar is set.
        final UserItem userItem = UserItemRepository.getMainUserItem(appContext);
        if(userItem != null) {
            view.showProgress();
            if (TextUtils.isEmpty(userItem.getFbId())) {
                FacebookHelper.requestFacebookLogin(fragment, new FacebookHelper.OnFacebookResult() {
                    @Override
                    public void onResult(String fbId) {
                        userItem.setFbId(fbId);
                        UserItemRepository.update(appContext, userItem);
                        setNewFbAvatar(fbId);
                    }

                    @Override
                    public void onError() {
                        view.hideProgress();
                    }

                    @Override
                    public void setCallbackManager(CallbackManager callbackManager) {
                        // The callback manager is handed over only when the fragment is also the
                        // view.
                        if (fragment instanceof AvatarPresenterView)
                            ((AvatarPresenterView) fragment).setFacebookCallbackManager(callbackManager);
                    }
                });
            } else {
                setNewFbAvatar(userItem.getFbId());
            }
        }
    }

    @Override
    public void setOnboarding(boolean onboarding) {
        this.onboarding = onboarding;
    }

    /**
     * Does not call showProgress itself, because requestUseFacebookAvatar has already shown
     * progress before reaching here.
     */
    private void setNewFbAvatar(String fbId) {
        Intent intent;
        if(onboarding) {
            intent = new Intent(appContext, OnboardingUserDataService.class)
                    .setAction("SIGN_IN_SET_FB_AVATAR");
            intent.putExtra("RESULT_RECEIVER", resultReceiver)
                    .putExtra("USER_FB_ID", fbId)
                    .putExtra("USER_USE_FB_AVATAR", true);
        } else {
            intent = new Intent(appContext, NetworkService.class)
                    .setAction("UPDATE_USER_INFO_ACTION");
            intent.putExtra("RESULT_RECEIVER", resultReceiver)
                    .putExtra("USER_FB_ID", fbId)
                    .putExtra("USER_USE_FB_AVATAR", true);
        }
        appContext.startService(intent);
    }
}
