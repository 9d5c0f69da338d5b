/*
 * Screen view for the reset-password check. On construction it inflates its layout and gets its
 * presenter injected; it binds the presenter while attached to a window and unsubscribes on
 * detach. The presenter drives it through two returned functions. A completed state replaces this
 * screen with the verification screen. An error shows a recovery-not-possible alert and removes
 * this screen from navigation. Both actions run on the Android main thread.
 */
package com.jaldatro.veon.sdk.onboarding.password;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.jaldatro.common.rx.loaders.stateful.states.FetchingCompleted;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingError;
import com.jaldatro.common.rx.subscriptions.SubscriptionUtils;
import com.jaldatro.common.rx.ui.RxUi;
import com.jaldatro.common.timber.Timber;
import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.VeonDagger;
import com.jaldatro.veon.sdk.flow.NavigationEngine;
import com.jaldatro.veon.sdk.onboarding.authentication.RecoveryNotPossibleAlert;
import com.jaldatro.veon.sdk.onboarding.dagger.OnBoardingComponent;
import com.jaldatro.veon.sdk.widget.AlertDialogGenerator;
import com.jaldatro.veon.sdk.widget.ViewLayoutBinder;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

public class ResetPasswordCheckLayout extends FrameLayout implements ResetPasswordCheckView
{
    @Inject
    ResetPasswordCheckPresenter mPresenter;

    /**
     * Holds the subscription from the latest presenter bind, released again on detach.
     */
    private Subscription mSubscription;


    public ResetPasswordCheckLayout(@NonNull Context context)
    {
        super(context);
        buildLayout();
    }

    public ResetPasswordCheckLayout(@NonNull Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
        buildLayout();
    }

    public ResetPasswordCheckLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        buildLayout();
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        // Binding happens on every attach, so a view attached again after a detach subscribes
        // afresh.
        mSubscription = mPresenter.bind(this);
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        SubscriptionUtils.unsubscribe(mSubscription);
    }

    private void buildLayout()
    {
        ViewLayoutBinder.bind(R.layout.onboarding_password_check_layout, this);

        if (!isInEditMode())
        {
            // Injection is skipped in edit mode. Otherwise mPresenter is set here, during
            // construction, and so before onAttachedToWindow uses it.
            VeonDagger.getInstance().<OnBoardingComponent>get(OnBoardingComponent.class).inject(this);
        }
    }

    @Override
    public Func1<Observable<FetchingCompleted>, Subscription> resetPasswordCompleted()
    {
        // RxUi.ui builds the function the presenter applies to its stream of completed states, and
        // each state is handled on the main thread scheduler passed as the second argument.
        return RxUi.<FetchingCompleted>ui(new Action1<FetchingCompleted>()
        {
            @Override
            public void call(FetchingCompleted fetchingCompleted)
            {
                Timber.d("reset success - navigating to ResetPasswordVerification");

                NavigationEngine.replaceWith(getContext(), new ResetPasswordVerificationKey());
            }
        }, AndroidSchedulers.mainThread());
    }

    @Override
    public Func1<Observable<FetchingError>, Subscription> resetPasswordFailed()
    {
        return RxUi.<FetchingError>ui(new Action1<FetchingError>()
        {
            @Override
            public void call(FetchingError fetchingError)
            {
                // On failure the alert is shown and this screen is dropped from navigation, so no
                // retry starts from here.
                RecoveryNotPossibleAlert recoveryAlert = new RecoveryNotPossibleAlert(getContext());
                AlertDialogGenerator.show(getContext(), recoveryAlert);
                NavigationEngine.removeLast(getContext()); // Removes this page.
            }
        }, AndroidSchedulers.mainThread());
    }
}
