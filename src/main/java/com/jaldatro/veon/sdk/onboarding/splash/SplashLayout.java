/*
 * Splash screen view that inflates its layout, injects its dependencies and, while attached, lets
 * SplashPresenter drive it through the SplashView sinks. The user-type sinks navigate onward; most
 * go through restoreState, which first checks saved SMS, operator, email and migration progress so
 * an interrupted flow resumes. The update sinks show a force-update dialog, and the soft variant
 * reports the user's reaction back through a subject. Injection happens at construction, binding
 * in onAttachedToWindow, and the binding is released in onDetachedFromWindow, where soft-input
 * mode also goes back from pan to resize.
 */
package com.jaldatro.veon.sdk.onboarding.splash;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.AttributeSet;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.jakewharton.rxbinding.internal.Preconditions;
import com.jaldatro.common.android.ActivityUtils;
import com.jaldatro.common.android.IntentUtils;
import com.jaldatro.common.rx.subscriptions.SimpleSubscriber;
import com.jaldatro.common.rx.subscriptions.SubscriptionUtils;
import com.jaldatro.common.rx.ui.RxUi;
import com.jaldatro.common.timber.Timber;
import com.jaldatro.veon.sdk.BuildProvider;
import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.VeonDagger;
import com.jaldatro.veon.sdk.flow.NavigationEngine;
import com.jaldatro.veon.sdk.onboarding.OnBoardingBridge;
import com.jaldatro.veon.sdk.onboarding.OnboardingStateRepository;
import com.jaldatro.veon.sdk.onboarding.RestoreOnboardingStateRepository;
import com.jaldatro.veon.sdk.onboarding.association.AssociationKey;
import com.jaldatro.veon.sdk.onboarding.dagger.OnBoardingComponent;
import com.jaldatro.veon.sdk.onboarding.dagger.OnboardingScopeKey;
import com.jaldatro.veon.sdk.onboarding.force_update.ForceUpdateLayout;
import com.jaldatro.veon.sdk.onboarding.force_update.ForceUpdateStatus;
import com.jaldatro.veon.sdk.onboarding.migration.RestoreMigrationItalyOnboardingStateRepository;
import com.jaldatro.veon.sdk.onboarding.migration.italy.MigrationCreateAccountKey;
import com.jaldatro.veon.sdk.onboarding.migration.italy.MigrationDataProvider;
import com.jaldatro.veon.sdk.onboarding.migration.italy.MigrationEmailVerificationStateRepository;
import com.jaldatro.veon.sdk.onboarding.migration.italy.MigrationGreetingKey;
import com.jaldatro.veon.sdk.onboarding.migration.italy.MigrationResetPasswordVerificationKey;
import com.jaldatro.veon.sdk.onboarding.migration.italy.MigrationVerificationKey;
import com.jaldatro.veon.sdk.onboarding.migration.italy.models.DetectionResult;
import com.jaldatro.veon.sdk.onboarding.proposition.opco.OpCoUserPropositionDecisionKey;
import com.jaldatro.veon.sdk.onboarding.proposition.unknown.UnknownUserPropositionDecisionKey;
import com.jaldatro.veon.sdk.onboarding.returning.ReturningUserPromptKey;
import com.jaldatro.veon.sdk.onboarding.splash.states.UserState;
import com.jaldatro.veon.sdk.utils.InputModeUtils;
import com.jaldatro.veon.sdk.widget.ViewLayoutBinder;
import com.zhuinden.simplestack.navigator.Navigator;

import java.util.List;

import javax.inject.Inject;

import org.jetbrains.annotations.NotNull;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subjects.PublishSubject;

public class SplashLayout extends FrameLayout implements SplashView {

    /**
     * Emits once each time a soft-update dialog closes, and userReactOnSoftUpdate exposes it;
     * hard-update dialogs never push here.
     */
    private final PublishSubject<Void> mUserReactOnForceUpdate = PublishSubject.create();
    /**
     * Holds the Subscription returned by the presenter's bind on the latest attach, released on
     * detach.
     */
    private Subscription mSubscription;

    /**
     * These fields are filled in buildLayout outside edit mode only, so in edit mode they stay
     * null and must not be used.
     */
    @Inject RestoreOnboardingStateRepository mRestoreOnboardingStateRepository;
    @Inject OnboardingStateRepository mOnboardingStateRepository;
    @Inject SplashPresenter mPresenter;
    @Inject RestoreMigrationItalyOnboardingStateRepository mRestoreMigrationItalyOnboardingStateRepository;
    @Inject MigrationDataProvider mMigrationDataProvider;
    @Inject MigrationEmailVerificationStateRepository mMigrationEmailVerificationStateRepository;

    /**
     * All three constructors end in buildLayout, so inflation and injection happen however the
     * view is created.
     */
    public SplashLayout(Context context) {
        super(context);
        buildLayout();
    }

    public SplashLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        buildLayout();
    }

    public SplashLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        buildLayout();
    }

    @Override
    protected void onAttachedToWindow() {
        Timber.d("SplashLayout.onAttachedToWindow()");
        super.onAttachedToWindow();

        // Edit mode skips both the window change and binding, since injection was skipped and
        // mPresenter is null there.
        if (!isInEditMode()) {
            InputModeUtils.adjustSoftInputMode(getContext(), WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            // Binding here rather than in the constructor ties the presenter's work to the window
            // lifetime; each re-attach binds again.
            mSubscription = mPresenter.bind(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        Timber.d("SplashLayout.onDetachedFromWindow()");
        super.onDetachedFromWindow();

        SubscriptionUtils.unsubscribe(mSubscription);
        if (!isInEditMode()) {
            // Restores resize mode, undoing the pan mode set on attach.
            InputModeUtils.adjustSoftInputMode(getContext(), WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }

    private void buildLayout() {
        Timber.d("SplashLayout.buildLayout()");
        // Inflation must come before the ViewStub lookup below, because the stub lives in this
        // layout.
        ViewLayoutBinder.bind(R.layout.onboarding_splash_layout, this);
        setBackground(ContextCompat.getDrawable(getContext(), R.drawable.bg_splash));

        // The branding stub is inflated only for this build; otherwise it stays an empty
        // placeholder.
        if (BuildProvider.isItalyBuild(getContext())) {
            ((ViewStub)ButterKnife.findById(this, R.id.onboarding_splash_italy_branding_stub)).inflate();
        }

        if (!isInEditMode()) {
            // Fills every @Inject field from the onboarding component before any attach can call
            // the presenter.
            VeonDagger.getInstance().get(OnBoardingComponent.class).inject(this);
        }
    }

    @Override
    public Observable<Void> checkForceUpdate() {
        // Emits a single null value and completes, so anything chained on it runs once per
        // subscription.
        return Observable.just((Void)null);
    }

    @Override
    public Observable<Void> userReactOnSoftUpdate() {
        // A PublishSubject does not replay, so subscribers see only reactions made after they
        // subscribe.
        return mUserReactOnForceUpdate.asObservable();
    }

    @Override
    public Func1<Observable<ForceUpdateStatus>, Subscription> hardUpdateRequired() {
        // The hard dialog is not cancelable and has only the yes button wired, which dismisses it
        // and opens the store.
        return RxUi.ui(showForceUpdateDialog(false), AndroidSchedulers.mainThread());
    }

    @Override
    public Func1<Observable<ForceUpdateStatus>, Subscription> softUpdateRequired() {
        return new Func1<Observable<ForceUpdateStatus>, Subscription>() {
            @Override
            public Subscription call(Observable<ForceUpdateStatus> observable) {
                // Each emitted status opens its own soft dialog on the main thread.
                return observable
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(showForceUpdateDialog(true));
            }
        };
    }

    @Override
    public Func1<Observable<UserState>, Subscription> activeUserFound() {
        return new Func1<Observable<UserState>, Subscription>() {
            @Override
            public Subscription call(Observable<UserState> observable) {
                // The log runs on the upstream thread before the switch, while navigation and
                // finishing run on the main thread. Both the action and the finish flag read the
                // restore repository once, when the sink is subscribed, not per emission.
                return observable
                        .doOnNext(new Action1<UserState>() {
                            @Override
                            public void call(UserState userState) {
                                Timber.d("SplashLayout.activeUserFound(); openChat()");
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnNext(getActiveUserAction())
                        .subscribe(finishActivity(!mRestoreOnboardingStateRepository.isRestoreOpcoVerification()));
            }
        };
    }

    /**
     * Normally opens chat through the bridge. While an operator verification is being restored it
     * resets to the association screen instead, and activeUserFound then passes false so the
     * activity stays open.
     */
    private Action1<UserState> getActiveUserAction() {
        return !mRestoreOnboardingStateRepository.isRestoreOpcoVerification() ?
                OnBoardingBridge.getInstance().openChatObserver() :
                new Action1<UserState>() {
                    @Override
                    public void call(UserState userState) {
                        NavigationEngine.resetHistory(getContext(), new AssociationKey());
                    }
                };
    }

    @Override
    public Func1<Observable<UserState>, Subscription> unknownUserFound() {
        return RxUi.ui(new Action1<UserState>() {
            @Override
            public void call(UserState userState) {
                Timber.d("SplashLayout.unknownUserFound();");
                // Both keys are the same screen, so a saved SMS flow resumes on top of it;
                // otherwise history is reset to it.
                restoreState(getContext(),
                        new UnknownUserPropositionDecisionKey(),
                        new UnknownUserPropositionDecisionKey());
            }
        }, AndroidSchedulers.mainThread());
    }

    @Override
    public Func1<Observable<UserState>, Subscription> returningUserFound() {
        return RxUi.ui(new Action1<UserState>() {
            @Override
            public void call(UserState userState) {
                Timber.d("SplashLayout.returningUserFound();");
                restoreState(getContext(),
                        new ReturningUserPromptKey(),
                        new ReturningUserPromptKey());
            }
        }, AndroidSchedulers.mainThread());
    }

    @Override
    public Func1<Observable<UserState>, Subscription> loggedOutUserFound() {
        return RxUi.ui(new Action1<UserState>() {
            @Override
            public void call(UserState userState) {
                Timber.d("SplashLayout.loggedOutUserFound();");
                // Logged-out users get the same returning-user prompt as returning users.
                restoreState(getContext(),
                        new ReturningUserPromptKey(),
                        new ReturningUserPromptKey());
            }
        }, AndroidSchedulers.mainThread());
    }

    @Override
    public Func1<Observable<UserState>, Subscription> newOpcoUserFound() {
        return RxUi.ui(new Action1<UserState>() {
            @Override
            public void call(UserState userState) {
                Timber.d("SplashLayout.newOpcoUserFound();");
                // Goes straight to the operator proposition and skips restoreState, so saved
                // progress is not consulted here.
                NavigationEngine.resetHistory(getContext(), new OpCoUserPropositionDecisionKey());
            }
        }, AndroidSchedulers.mainThread());
    }

    @Override
    public Func1<Observable<DetectionResult>, Subscription> startUserMigration() {
        return RxUi.ui(new Action1<DetectionResult>() {
            @Override
            public void call(DetectionResult detectionResult) {
                Timber.d("SplashLayout.startUserMigration");
                // Migration start goes through the same restore checks and lands on the greeting
                // screen when none match.
                restoreState(getContext(),
                        new MigrationGreetingKey(),
                        new MigrationGreetingKey());
            }
        }, AndroidSchedulers.mainThread());
    }

    /**
     * Takes the first saved state that matches, in a fixed priority: SMS verification, operator
     * verification, a sent migration email code, migration SMS verification, then completed
     * migration account creation. Only when none match does it reset to normalNavigationKey.
     * lastNavigationKey is used as the screen beneath a resumed verification step.
     */
    private void restoreState(@NotNull Context context,
            @NotNull OnboardingScopeKey lastNavigationKey,
            @NotNull OnboardingScopeKey normalNavigationKey) {
        Preconditions.checkNotNull(context, "context");
        Preconditions.checkNotNull(normalNavigationKey, "normalNavigationKey");

        if (mRestoreOnboardingStateRepository.isRestoreSmsVerification()) {
            NavigationEngine.restoreSmsFlow(getContext(), lastNavigationKey);
        } else if (mRestoreOnboardingStateRepository.isRestoreOpcoVerification()) {
            NavigationEngine.resetHistory(getContext(), new AssociationKey());
        } else if (mMigrationEmailVerificationStateRepository.isCodeSent()){
            NavigationEngine.resetHistory(getContext(), new MigrationResetPasswordVerificationKey());
        } else if (mRestoreMigrationItalyOnboardingStateRepository.isRestoreSmsVerification()) {
            // Copies the saved migration onboarding state into the live repository before the
            // verification screen is pushed.
            mOnboardingStateRepository.setOnboardingState(mRestoreMigrationItalyOnboardingStateRepository.getOnboardingState());
            // Appends to the current history instead of resetting it, so a history [S] becomes [S,
            // lastNavigationKey, MigrationVerificationKey] and is set back on the backstack.
            List<Object> newHistory = Navigator.getBackstack(context).getHistory();
            newHistory.add(lastNavigationKey);
            newHistory.add(new MigrationVerificationKey());
            Navigator.getBackstack(context).setHistory(newHistory, 0);
        } else if (mMigrationDataProvider.isMigrationInProgress()
                && mMigrationDataProvider.isCreateAccountComplete()) {
            // Both conditions are needed: only a migration still in progress whose account
            // creation already finished resumes at account creation.
            NavigationEngine.resetHistory(getContext(), new MigrationCreateAccountKey());
        } else {
            NavigationEngine.resetHistory(getContext(), normalNavigationKey);
        }
    }

    /**
     * The flag is fixed when the action is built, and when it is false the action does nothing. If
     * no Activity can be found from the context, nothing is finished.
     */
    private <T> Action1<T> finishActivity(final boolean finish) {
        return new Action1<T>() {
            @Override
            public void call(T t) {
                if (finish) {
                    Activity activity = ActivityUtils.tryToFindActivity(getContext());
                    if (activity != null) {
                        activity.finish();
                    }
                }
            }
        };
    }

    /**
     * Builds a fresh ForceUpdateLayout and AlertDialog for each emission. Soft dialogs are
     * cancelable and close on dismiss, no or yes, while both kinds close and open the store on
     * yes. The dismiss listener releases the button subscriptions and, for soft dialogs only,
     * signals mUserReactOnForceUpdate.
     */
    private <T> Action1<T> showForceUpdateDialog(final boolean isSoftUpdate) {
        return new Action1<T>() {
            @Override
            public void call(T value) {
                ForceUpdateLayout alert = new ForceUpdateLayout(getContext());
                alert.setIsSoftUpdate(isSoftUpdate);

                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setView(alert);
                builder.setCancelable(isSoftUpdate);

                final AlertDialog dialog = builder.create();

                // Merging the three button streams means the first tap on any of them closes a
                // soft dialog, and unsubscribe stops later taps from firing again.
                final Subscription dismissSubscription = isSoftUpdate ?
                        Observable
                                .merge(alert.getDismiss(), alert.getNo(), alert.getYes())
                                .subscribe(new SimpleSubscriber<Void>() {
                                    @Override
                                    public void onNext(Void nothing) {
                                        dialog.dismiss();
                                        unsubscribe();
                                    }
                                }) : null;

                if (isSoftUpdate) {
                    alert.getYes().subscribe();
                }

                // For both dialog kinds, yes dismisses the dialog, stops listening and then opens
                // the store.
                final Subscription yesSubscription = alert
                        .getYes()
                        .subscribe(new SimpleSubscriber<Void>() {
                            @Override
                            public void onNext(Void nothing) {
                                dialog.dismiss();
                                unsubscribe();
                                openMarketApp();
                            }
                        });

                // Runs however the dialog closes, including back-press cancel of a soft dialog, so
                // cleanup and the soft-update signal run once for each dialog.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        SubscriptionUtils.unsubscribe(dismissSubscription);
                        SubscriptionUtils.unsubscribe(yesSubscription);

                        if (isSoftUpdate) {
                            mUserReactOnForceUpdate.onNext(null);
                        }
                    }
                });

                dialog.show();
            }
        };
    }

    /**
     * Both links are string resources formatted with this app's package name, so the store opens
     * on this app's own page.
     */
    private void openMarketApp() {
        Context context = getContext();
        String packageName = context.getPackageName();
        String appLink = context.getString(R.string.config_market_app_link, packageName);

        Intent intent = IntentUtils.openLink(appLink);
        // Fall back to the market web page when no app can open the market link
        if (!IntentUtils.isIntentAvailable(context, intent)) {
            String webPageUrl = context.getString(R.string.config_market_web_page_url, packageName);
            intent = IntentUtils.openLink(webPageUrl);
        }

        // Checked again after the fallback, so if neither the app link nor the web page can be
        // handled the method returns without starting anything.
        if (IntentUtils.isIntentAvailable(context, intent)) {
            context.startActivity(intent);
        }
    }
}
