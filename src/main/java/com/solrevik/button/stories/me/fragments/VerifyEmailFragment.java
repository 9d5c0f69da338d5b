/*
 * PIN-entry screen for verifying the user's email from settings, built on EmailPinFragment with a
 * VerifyEmailPinPresenter. newInstance creates the presenter and can request a code at once. The
 * parent class drives PIN entry and calls the overridden hooks here. After a successful check,
 * checkPinDone opens EmailVerifiedActivity with the email and leaves. A back press before
 * verification posts BEShowVerifyEmailDialog.
 */
package com.solrevik.button.stories.me.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.solrevik.button.R;
import com.solrevik.button.eventbus.usersettings.BEShowVerifyEmailDialog;
import com.solrevik.button.stories.me.EmailVerifiedActivity;
import com.solrevik.button.stories.me.presenters.VerifyEmailPinPresenter;
import com.solrevik.button.stories.onboarding.fragments.AbstractPinFragment;
import com.solrevik.button.stories.onboarding.fragments.EmailPinFragment;
import com.solrevik.button.stories.onboarding.presenters.PinInterface;
import com.solrevik.button.utils.BackKeyCallback;
import com.solrevik.button.utils.TypefaceHelper;
import com.solrevik.button.utils.ViewHelper;

import org.greenrobot.eventbus.EventBus;

public class VerifyEmailFragment extends EmailPinFragment implements BackKeyCallback {

    @BindView(R.id.title) TextView titleView;
    @BindView(R.id.code_sent_desc) TextView codeSentDescView;

    /**
     * Set only by checkPinDone. onBackPressed reads it to decide whether to post the dialog event.
     */
    private boolean verified;
    /**
     * Counts successful sends reported to setResendVisible; failed sends are not counted.
     */
    private int resendCount;

    public static VerifyEmailFragment newInstance(Context context, boolean sendAtStart) {
        VerifyEmailFragment fragment = new VerifyEmailFragment();
        fragment.presenter = new VerifyEmailPinPresenter(context);

        // With sendAtStart, resendPin is called right after the presenter is created, before the
        // fragment has any view.
        if (sendAtStart) {
            fragment.presenter.resendPin();
        }

        return fragment;
    }

    @Override
    protected PinInterface getPresenter() {
        return presenter;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        codeSentDescView.setText(R.string.code_sent_desc);
        titleView.setText(R.string.onb_verification_code);
    }

    @Override
    @OnClick(R.id.back)
    public void onClickBack() {
        getActivity().onBackPressed();
    }

    @Override
    protected void prepareResendView() {
        // The resend link starts out not clickable; setResendVisible makes it clickable after the
        // second successful send.
        resendPinView.setClickable(false);
        ViewHelper.prepareTextWithLink(resendPinView, R.string.resend_code_desc,
                R.string.resend_code, TypefaceHelper.getRegularTypeface(getContext()),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        presenter.resendPin();
                        // Focus returns to the PIN field so the new code can be typed straight
                        // away.
                        pinEdit.requestFocus();
                    }
                });
    }

    @Override
    public void setResendVisible(boolean visible, boolean success) {
        super.setResendVisible(visible, success);
        if (success) {
            // Trace: the first success finds resendCount 0, changes nothing, and raises the count
            // to 1. The second success switches the description to the resent text, makes the link
            // clickable, blue and labelled "again", and raises the count to 2. Later successes
            // change nothing.
            if (resendCount == 1) {
                codeSentDescView.setText(R.string.code_resent_desc);

                resendPinView.setClickable(true);
                resendPinView.setTextColor(ContextCompat.getColor(getContext(), R.color.veon_blue));
                resendPinView.setText(R.string.resend_code_again);
            }

            resendCount++;
        }
    }

    @Override
    public void checkPinDone() {
        verified = true;

        Activity activity = getActivity();
        // If the fragment is detached or its view is gone, nothing opens, but verified stays true.
        if (activity != null && emailView != null) {
            CharSequence email = emailView.getText();
            activity.startActivity(new Intent(activity, EmailVerifiedActivity.class)
                    .putExtra(Intent.EXTRA_EMAIL, email));
            // The back press after startActivity closes the screen that hosts this fragment.
            activity.onBackPressed();
        }
    }

    @Override
    public boolean onBackPressed() {
        // Both branches return false, so the back press still reaches its default handling. Before
        // verification, the dialog event is posted first.
        if (!verified) {
            EventBus.getDefault().post(new BEShowVerifyEmailDialog());

            return false;
        }

        return false;
    }
}
