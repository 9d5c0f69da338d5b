/*
 * Bridges the onboarding SDK's events to this app's screens and stored user data. register
 * subscribes to six SdkBridge streams: opening chat or gallery, restarting the session, going to
 * settings, opening assistance chat, and finishing onboarding. Chat and gallery both pass an
 * Identity through storeUserInfo, which fetches an access token, writes the identity to
 * preferences and only then runs the next step. Chat first logs out locally when the identity
 * differs from the stored SDK_ID, then initialises the offer fetchers and opens the main screen.
 * Gallery logs out locally in every case before opening the onboarding screen. A token failure
 * starts a full logout instead.
 */
package com.solrevik.button.stories.onboarding;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.solrevik.button.BaseApplication;
import com.solrevik.button.Button;
import com.solrevik.button.LogoutActivity;
import com.solrevik.button.LogoutController;
import com.solrevik.button.R;
import com.solrevik.button.db.model.ConversationItem;
import com.solrevik.button.db.model.repository.ConversationRepository;
import com.solrevik.button.offers.ContentfulOffersFetcher;
import com.solrevik.button.offers.OffersFetcher;
import com.solrevik.button.preferencehelper.PreferencesHelper;
import com.solrevik.button.stories.assistance.activity.SupportActivity;
import com.solrevik.button.stories.common.SimpleObserver;
import com.solrevik.button.stories.common.SmsOutHelper;
import com.solrevik.button.stories.onboarding.activities.OnboardingSdkActivity;
import com.solrevik.button.utils.OpcoHelper;
import com.jaldatro.common.rx.subscriptions.SimpleSubscriber;
import com.jaldatro.common.timber.Timber;
import com.jaldatro.veon.sdk.BuildProvider;
import com.jaldatro.veon.sdk.VeonDagger;
import com.jaldatro.veon.sdk.VeonSdkActivity;
import com.jaldatro.veon.sdk.bridge.SdkBridge;
import com.jaldatro.veon.sdk.dagger.ApplicationComponent;
import com.jaldatro.veon.sdk.onboarding.OnBoardingBridge;
import com.jaldatro.veon.sdk.onboarding.identity.model.Identity;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import java.util.Locale;

public class OnboardingSdkController {

    private static final OnboardingSdkController INSTANCE = new OnboardingSdkController();

    /**
     * Set once by the first getInstance, like preference below it.
     */
    private Context appContext;
    private SharedPreferences preference;

    private OnboardingSdkController() {
    }

    /**
     * Only the first context is kept. Later arguments are ignored.
     */
    public static OnboardingSdkController getInstance(final Context appContext) {
        if (null == INSTANCE.appContext) {
            INSTANCE.appContext = appContext.getApplicationContext();
            INSTANCE.preference = PreferencesHelper.getPreferences(INSTANCE.appContext);
        }
        return INSTANCE;
    }


    public void register() {
        final SdkBridge sdkBridge = SdkBridge.getInstance();
        // The bridge looks up the signed-in identity when the SDK opens the chat or the gallery.
        OnBoardingBridge.getInstance().initialise(VeonDagger.getInstance().get(ApplicationComponent.class).provideIdentityRepository());
        // OnBoardingBridge receives its identity repository first and is then handed to SdkBridge,
        // before any stream is subscribed.
        sdkBridge.initialise(OnBoardingBridge.getInstance());

        sdkBridge.openChat().subscribe(new SimpleObserver<Identity>() {
            @Override
            public void onNext(Identity identity) {
                Timber.d("openChat");
                // When a different account signs in, local data is cleared first, and the main
                // screen opens only in onCompleted of the logout.
                if (isNewUser(identity)) {
                    Timber.d("openChat: new user");
                    LogoutController.getInstance().localLogout(appContext, true)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new SimpleObserver<Object>() {
                                @Override
                                public void onCompleted() {
                                    openMainScreen(identity);
                                }
                            });

                } else {
                    openMainScreen(identity);
                }
            }
        });

        sdkBridge.openGallery().subscribe(new SimpleObserver<Identity>() {
            @Override
            public void onNext(final Identity identity) {
                Timber.d("openGallery");
                // Unlike openChat, this path logs out locally for any identity before storing it.
                LogoutController.getInstance().localLogout(appContext, true)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new SimpleObserver<Object>() {
                            @Override
                            public void onCompleted() {
                                storeUserInfo(identity, new Runnable() {
                                    @Override
                                    public void run() {
                                        // FLAG_ACTIVITY_NEW_TASK is required because the start
                                        // comes from the application context, not from an
                                        // activity.
                                        appContext.startActivity(new Intent(appContext, OnboardingSdkActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK));
                                    }
                                });
                            }
                        });
            }
        });

        sdkBridge.restartSession().subscribe(new SimpleObserver<Void>() {
            @Override
            public void onNext(Void aVoid) {
                Timber.d("restartSession");
                // CLEAR_TASK with NEW_TASK replaces the whole task, so back cannot return to
                // screens of the ended session.
                appContext.startActivity(new Intent(appContext, LogoutActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        });

        sdkBridge.goToMyVeon().subscribe(new SimpleObserver<Void>() {
            @Override
            public void onNext(Void aVoid) {
                Timber.d("goToMyVeon");
                // Opens the main screen with its settings tab chosen through the navigateToTab
                // extra.
                appContext.startActivity(new Intent(appContext, Button.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("navigateToTab", R.id.tab_settings));
            }
        });

        sdkBridge.openCwsChat().subscribe(new SimpleObserver<Void>() {
            @Override
            public void onNext(Void aVoid) {
                Timber.d("openCWS");
                // The assistance conversation's id is passed so SupportActivity opens that
                // conversation.
                final ConversationItem assistanceConversation = ConversationRepository.getAssistanceChat(appContext);
                appContext.startActivity(
                        new Intent(appContext, SupportActivity.class)
                                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                .putExtra("EXTRA_CONVERSATION_ID", assistanceConversation.getId())
                );
            }
        });

        sdkBridge.onboardingFinished().subscribe(new SimpleSubscriber<Void>() {
            @Override
            public void onNext(Void aVoid) {
                BaseApplication.setFirstStart();
            }
        });
    }

    /**
     * Initialises the SMS helper and marks the user logged in, then stores the identity. Offer
     * fetchers are set up only after the token has been stored.
     */
    private void openMainScreen(final Identity identity) {
        Timber.d("openMainScreen");
        SmsOutHelper.getInstance().init(appContext);
        LogoutController.getInstance().loggedIn();
        storeUserInfo(identity, new Runnable() {
            @Override
            public void run() {
                ContentfulOffersFetcher.init(appContext);
                final Observable<CharSequence> result = OffersFetcher.getInstance().init(appContext);
                // A null result means there is nothing to wait for. Otherwise the screen opens in
                // onCompleted, and any emitted values are ignored.
                if (null == result) {
                    doOpenMainScreen();
                } else {
                    result
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new SimpleSubscriber<CharSequence>() {
                                @Override
                                public void onCompleted() {
                                    doOpenMainScreen();
                                }
                            });
                }
            }
        });


    }

    private void doOpenMainScreen() {
        appContext.startActivity(new Intent(appContext, Button.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK));
    }


    /**
     * A stored id is needed for a user to count as new. For example, a stored "a" with an incoming
     * "b" gives true, while no stored id gives false, as does a matching id.
     */
    private boolean isNewUser(Identity identity) {
        final String oldId = preference.getString("SDK_ID", null);
        final String newId = identity.getVeonId();
        Timber.d("isNewUser: %s -> %s", oldId, newId);
        return oldId != null && !oldId.equals(newId);
    }

    public void avatarSet(boolean isSet) {
        Timber.d("avatarSet: %b", isSet);
        // Emits the single flag to the SDK's photo observer, followed by completion.
        Observable.just(isSet).subscribe(OnBoardingBridge.getInstance().userPickupPhotoObserver());
    }

    /**
     * For each token emitted, the identity is saved and then doNext runs. On an error a full
     * logout starts and doNext is skipped. The empty observer is there to start the chain.
     */
    private void storeUserInfo(final Identity identity, final Runnable doNext) {
        VeonDagger
                .getTokenService()
                .getToken()
                .doOnNext(new Action1<CharSequence>() {
                    @Override
                    public void call(CharSequence accessToken) {
                        storeUserInfo(identity, accessToken);
                        doNext.run();
                    }
                })
                .doOnError(new Action1<Throwable>() {
                               @Override
                               public void call(Throwable throwable) {
                                   LogoutController.getInstance().startLogout(appContext);
                               }
                           }

                )
                .subscribe(new SimpleObserver<CharSequence>() {
                });
    }

    private void storeUserInfo(Identity identity, CharSequence token) {
        Timber.d("identity: %s, %s, %s, %s, %s, new: %b, opco: %b, associated: %b, keep: %b, %s, %s, %s, %s",
                identity,
                identity.getCountryCodeIso(), identity.getCountryPrefix(), identity.getMsisdn(), identity.getFullPhoneNumberWithoutSign(),
                identity.isNewUser(), identity.isOpCo(), identity.isAssociated(), identity.isKeepMeLoggedIn(),
                identity.getAssociatedOpCo(), identity.getAssociationStatus(), identity.getVeonId(), identity.getEmail()
        );

        // Checked before SDK_ID is written below, because isMigration depends on SDK_ID being
        // absent and would turn false after the write.
        final boolean isMigration = isMigration();
        if (isMigration) {
            // Through OnboardingController this also persists USER_READY as false, since MIGRATION
            // is not ALL_DONE.
            OnboardingController.getInstance(appContext).setState(OnboardingController.MIGRATION);
        }

        final String fullPhoneNumber = identity.getFullPhoneNumberWithoutSign().toString();

        // store preferences
        final String email = identity.getEmail();

        final boolean opco = identity.isOpCo();
        final String opcoStatus = OpcoHelper.getAssociationStatus(identity);
        final String opcoName = OpcoHelper.getOpco(identity);
        // OpCo identities update the stored operator data, and all others have it reset.
        if (opco) {
            OpcoHelper.updateOpco(appContext, opcoName, identity.isAssociated());
        } else {
            // clear any previously stored opco information
            OpcoHelper.reset(appContext);
        }

        final String countryCode = identity.getCountryCodeIso();
        // Clears LOGGED_OUT and stores the email under two keys. The country code is upper-cased
        // with Locale.US, so "it" becomes "IT" on any device locale, while null stays null.
        preference
                .edit()
                .putBoolean("LOGGED_OUT", false)
                .putBoolean("SDK_MIGRATION", isMigration)
                .putString("SDK_EMAIL", email)
                .putString("EMAIL", email)
                .putString("SDK_FNAME", identity.getFirstName())
                .putString("SDK_LNAME", identity.getLastName())
                .putString("SDK_ID", identity.getVeonId())
                .putString("SDK_TOKEN", token.toString())
                .putString("SDK_MSISDN", fullPhoneNumber)
                .putString("ONBOARDING_PHONE_NUMBER", fullPhoneNumber)
                .putBoolean("SDK_IS_NEW", identity.isNewUser())
                .putString("SDK_OPCO_STATUS", opcoStatus)
                .putString("SDK_OPCO", opcoName)
                .putString("SDK_CC", null == countryCode ? null : countryCode.toUpperCase(Locale.US))
                .putBoolean("SDK_KEEP_LOGGED", identity.isKeepMeLoggedIn())
                .apply();
    }

    private boolean isMigration() {
        // True only when no SDK id is stored yet, USER_READY is true and this is an Italy build.
        // For example, a ready user on that build who has never used the SDK counts as a
        // migration.
        return preference.getString("SDK_ID", null) == null && preference.getBoolean("USER_READY", false) && BuildProvider.isItalyBuild(appContext);
    }

    public void startOnboarding() {
        Timber.d("startOnboarding");
        // Clears the current task so the SDK onboarding screen becomes its only screen.
        appContext.startActivity(new Intent(appContext, VeonSdkActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
