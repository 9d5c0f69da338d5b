/*
 * Acts as the view side of the returning-user prompt. It builds its layout and, on Italy builds,
 * the terms links, then binds itself to an injected ReturningUserPromptPresenter while attached.
 * onLogIn hands over click streams, and the other overrides return functions that subscribe a UI
 * action to a stream and give back the Subscription; those actions update the loader, the error
 * overlay or the log-in label, or navigate onward. The subscriptions from bind live in a
 * CompositeSubscription created on attach and cleared on detach, so presenter updates reach the
 * view only while it is attached.
 */
package com.jaldatro.veon.sdk.onboarding.returning;

import static android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN;
import static android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jakewharton.rxbinding.view.RxView;
import com.solvarel.components.loaders.VeonOverlayLoader;
import com.jaldatro.android.analytics.core.Analytics;
import com.jaldatro.android.analytics.core.events.ClickEvent;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingError;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingStart;
import com.jaldatro.common.rx.ui.RxUi;
import com.jaldatro.veon.sdk.BuildProvider;
import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.VeonDagger;
import com.jaldatro.veon.sdk.analytics.ClickEventUtil;
import com.jaldatro.veon.sdk.flow.NavigationEngine;
import com.jaldatro.veon.sdk.onboarding.authentication.OnboardingAuthenticationKey;
import com.jaldatro.veon.sdk.onboarding.dagger.OnBoardingComponent;
import com.jaldatro.veon.sdk.onboarding.discovery.DiscoveryKey;
import com.jaldatro.veon.sdk.onboarding.discovery.strategy.ExistingSubscriber;
import com.jaldatro.veon.sdk.onboarding.discovery.strategy.NewSubscriber;
import com.jaldatro.veon.sdk.onboarding.identity.IdentityRepository;
import com.jaldatro.veon.sdk.onboarding.proposition.util.ItalyTerms;
import com.jaldatro.veon.sdk.utils.InputModeUtils;
import com.jaldatro.veon.sdk.widget.OverlayErrorLayout;
import com.jaldatro.veon.sdk.widget.ViewLayoutBinder;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

public class ReturningUserPromptLayout extends RelativeLayout implements ReturningUserPromptView {

    @BindView(R.id.onboarding_returning_user_prompt_terms) TextView mTermsConditionsTextView;
    @BindView(R.id.onboarding_returning_user_prompt_log_in) Button mLogInButton;
    @BindView(R.id.onboarding_returning_user_prompt_loading) VeonOverlayLoader mLoadingLayout;
    @BindView(R.id.onboarding_returning_user_prompt_error) OverlayErrorLayout mOverlayErrorLayout;

    @Inject IdentityRepository mIdentityRepository;
    @Inject ReturningUserPromptPresenter mPresenter;
    /**
     * Recreated on each attach and cleared on detach; it is null until the first attach.
     */
    private CompositeSubscription mSubscription;

    public ReturningUserPromptLayout(Context context) {
        super(context);
        buildLayout();
    }

    public ReturningUserPromptLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        buildLayout();
    }

    public ReturningUserPromptLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        buildLayout();
    }

    private void buildLayout() {
        ViewLayoutBinder.bind(R.layout.onboarding_returning_user_prompt_layout, this);

        // In the editor preview both injection and terms setup are skipped.
        if (!isInEditMode()) {
            VeonDagger.getInstance().get(OnBoardingComponent.class).inject(this);
            setUpTermsAndConditions();
        }
    }

    private void setUpTermsAndConditions() {
        if (BuildProvider.isItalyBuild(getContext())) {
            ClickEvent clickEvent = new ClickEvent(
                    getResources().getString(R.string.click_onboarding_returning_user_prompt_terms_and_conditions_id),
                    getResources().getString(R.string.click_onboarding_returning_user_prompt_terms_and_conditions_name)
            );

            ItalyTerms.setLongPropositionTerms(getContext(), clickEvent, mTermsConditionsTextView);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (!isInEditMode()) {
            // A new CompositeSubscription on each attach means a re-attached view starts with an
            // empty set of subscriptions.
            mSubscription = new CompositeSubscription();

            InputModeUtils.adjustSoftInputMode(getContext(), SOFT_INPUT_ADJUST_PAN);

            // Injection runs again here, so the presenter bound below is whatever the component
            // provides at this attach.
            VeonDagger.getInstance().get(OnBoardingComponent.class).inject(this);
            // What bind returns is collected so that detach can end it.
            mSubscription.add(mPresenter.bind(this));
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (!isInEditMode()) {
            // clear unsubscribes everything added since attach, which stops presenter updates to
            // the detached view.
            mSubscription.clear();

            InputModeUtils.adjustSoftInputMode(getContext(), SOFT_INPUT_ADJUST_RESIZE);
            // Stopping the loader here keeps it from running after the view leaves the window.
            mLoadingLayout.stop();
        }
    }

    @OnClick(R.id.onboarding_returning_user_prompt_sign_in)
    void onSignInClick() {
        Analytics.getInstance().logClickEvent(new ClickEvent(
                getResources().getString(R.string.click_onboarding_returning_user_prompt_sign_in_id),
                getResources().getString(R.string.click_onboarding_returning_user_prompt_sign_in_name)
        ));

        // Sign-in goes to discovery with both flags true. The log-in button instead reaches the
        // presenter through onLogIn.
        NavigationEngine.goTo(getContext(), new DiscoveryKey(true, true));
    }

    @Override
    public Func1<Observable<String>, Subscription> preFilledMsisdn() {
        // The action touches a view, so RxUi.ui is given the main-thread scheduler. Each msisdn
        // received replaces the button text with the log-in string formatted around that number.
        return RxUi.ui(new Action1<String>() {
            @Override
            public void call(String msisdn) {
                mLogInButton.setText(getContext().getString(R.string.onboarding_returning_user_prompt_log_in, msisdn));
            }
        }, AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<Void> onLogIn() {
        ClickEvent logInClickEvent = new ClickEvent(
                getResources().getString(R.string.click_onboarding_returning_user_prompt_log_in_id),
                getResources().getString(R.string.click_onboarding_returning_user_prompt_log_in_name)
        );

        // Each click stream is composed with its own ClickEvent, so log-in and try-again carry
        // different ids.
        Observable<Void> logInClick = RxView.clicks(mLogInButton).compose(ClickEventUtil.compose(logInClickEvent));

        ClickEvent tryAgainClickEvent = new ClickEvent(
                getResources().getString(R.string.click_onboarding_returning_user_prompt_try_again_id),
                getResources().getString(R.string.click_onboarding_returning_user_prompt_try_again_name)
        );

        // The error overlay's subtitle works as the try-again control; detectionFailed makes it
        // visible.
        Observable<Void> tryAgainClick =
                mOverlayErrorLayout.getSubtitleClicks().compose(ClickEventUtil.compose(tryAgainClickEvent));

        // Both sources merge into one stream, so the presenter handles a retry the same way as a
        // first log-in tap.
        return Observable.merge(logInClick, tryAgainClick);
    }

    @Override
    public Func1<Observable<FetchingError>, Subscription> detectionFailed() {
        return RxUi.ui(new Action1<FetchingError>() {
            @Override
            public void call(FetchingError error) {
                // The loader is stopped first so it is not left running behind the error overlay.
                mLoadingLayout.stop();
                mOverlayErrorLayout.setVisibility(VISIBLE);
                mOverlayErrorLayout.setTitleMessage(R.string.widget_overlay_error_general_error);
                // Showing the subtitle exposes the try-again clicks that onLogIn merges in.
                mOverlayErrorLayout.setSubtitleVisible(true);
            }
        }, AndroidSchedulers.mainThread());
    }

    @Override
    public Func1<Observable<FetchingStart>, Subscription> detectionStarted() {
        return RxUi.ui(new Action1<FetchingStart>() {
            @Override
            public void call(FetchingStart start) {
                mLoadingLayout.start();
            }
        }, AndroidSchedulers.mainThread());
    }

    @Override
    public Func1<Observable<NewSubscriber>, Subscription> newSubscriber() {
        return RxUi.ui(new Action1<NewSubscriber>() {
            @Override
            public void call(NewSubscriber newSubscriber) {
                // Every outcome stops the loader before navigating: a new subscriber goes to
                // discovery, and an existing one goes to authentication.
                mLoadingLayout.stop();
                NavigationEngine.goTo(getContext(), new DiscoveryKey());
            }
        }, AndroidSchedulers.mainThread());
    }

    @Override
    public Func1<Observable<ExistingSubscriber>, Subscription> existingSubscriber() {
        return RxUi.ui(new Action1<ExistingSubscriber>() {
            @Override
            public void call(ExistingSubscriber existingSubscriber) {
                mLoadingLayout.stop();
                NavigationEngine.goTo(getContext(), new OnboardingAuthenticationKey());
            }
        }, AndroidSchedulers.mainThread());
    }
}
