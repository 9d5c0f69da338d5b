/*
 * Email-verification PIN screen built on the shared six-digit entry. When created through
 * newInstance it takes its presenter from the shared holder and resets the PIN. The default
 * constructor installs the NONE presenter so that an instance recreated by the system never holds
 * null. The presenter is attached and asked for the last PIN in onResume, then detached in onPause
 * after the text watcher is removed. Continue, the keyboard's done action and resend go to the
 * presenter, while back moves the onboarding controller to INITIAL and posts a screen-update
 * event.
 */
package com.solrevik.button.stories.onboarding.fragments;

import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.solrevik.button.ButtonPresentersHolder;
import com.solrevik.button.R;
import com.solrevik.button.analytics.VeonViewItemEvent;
import com.solrevik.button.eventbus.onboarding.BEOnbUpdateScreen;
import com.solrevik.button.stories.common.AnalyticsHolder;
import com.solrevik.button.stories.onboarding.OnboardingController;
import com.solrevik.button.stories.onboarding.presenters.PinInterface;
import com.solrevik.button.stories.onboarding.presenters.emailpin.EmailPinPresenterInterface;
import com.solrevik.button.stories.onboarding.presenters.emailpin.EmailPinViewInterface;
import com.jaldatro.common.android.KeyboardUtils;
import com.jaldatro.common.rx.subscriptions.SubscriptionUtils;
import com.jaldatro.veon.sdk.widget.rx.RxKeyboard;

import org.greenrobot.eventbus.EventBus;

import rx.Subscription;
import rx.functions.Action1;

@VeonViewItemEvent(category = "profile", id = "screen580", name = "verification-code-email")
public class EmailPinFragment extends AbstractPinFragment implements EmailPinViewInterface {

    private static final int LAYOUT_ID = R.layout.fragment_onb_check_email_pin;

    protected EmailPinPresenterInterface presenter;

    @BindView(R.id.email)
    protected TextView emailView;

    @BindView(R.id.resend_pin)
    protected TextView resendPinView;

    private Subscription mImeOptionDoneSubscription;

    /**
     * resetPin runs once per new instance here, not on every resume.
     */
    public static AbstractPinFragment newInstance() {
        EmailPinFragment f = new EmailPinFragment();
        f.presenter = ButtonPresentersHolder.getInstance().getOnboardingEmailPinPresenter();
        f.presenter.resetPin();
        return f;
    }

    public EmailPinFragment() {
        presenter = EmailPinPresenterInterface.NONE;
    }

    @Override
    public void onResume() {
        super.onResume();
        // requestLastPin follows attach so the presenter already holds this view when it responds.
        presenter.attach(getActivity(), this);
        presenter.requestLastPin();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removing the watcher on every pause keeps readyCurrentPin from adding it twice across
        // pause and resume cycles, and it happens before detach.
        removeTextWatchers();
        presenter.detach();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The keyboard's done action behaves like the Continue button; the subscription is kept so
        // onDestroyView can end it when the view goes away.
        mImeOptionDoneSubscription = RxKeyboard.imeOption(pinEdit, EditorInfo.IME_ACTION_DONE).subscribe(
                new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        onClickContinue();
                    }
                }
        );
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        SubscriptionUtils.unsubscribe(mImeOptionDoneSubscription);
    }

    @Override
    public void setEmail(String email) {
        if (emailView != null)
            emailView.setText(email);
    }

    @Override
    public void showError(String error) {
        if (root != null) {
            Snackbar.make(root, error, Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    public void setResendVisible(boolean visible, boolean resendResult) {
        // INVISIBLE keeps the resend view's layout space, so hiding it does not shift the screen.
        resendPinView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    protected void prepareResendView() {
        // OR-ing with the current flags keeps the existing paint settings and adds underlining.
        resendPinView.setPaintFlags(resendPinView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
    }

    @Override
    protected int getLayoutId() {
        return LAYOUT_ID;
    }

    @Override
    protected PinInterface getPresenter() {
        return presenter;
    }

    @OnClick(R.id.back_key)
    public void onClickBack() {
        // The state change alone does not switch screens; the posted event lets its listener
        // redraw for INITIAL.
        OnboardingController.getInstance(getActivity()).setState(OnboardingController.INITIAL);
        EventBus.getDefault().post(new BEOnbUpdateScreen());
    }

    @OnClick(R.id.continue_button)
    public void onClickContinue() {
        AnalyticsHolder.logEvent("click230", "email-verification-code-continue");
        // The keyboard is hidden before checkPin runs.
        KeyboardUtils.tryToHideSoftKeyboard(getContext());
        presenter.checkPin();
    }

    @OnClick(R.id.resend_pin)
    public void onClickResend() {
        AnalyticsHolder.logEvent("click231", "resend-code");
        presenter.resendPin();
        // Focus returns to the PIN field so the new code can be typed straight away.
        pinEdit.requestFocus();
    }
}
