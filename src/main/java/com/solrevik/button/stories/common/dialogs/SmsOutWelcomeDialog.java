/*
 * Shows a one-button SMS Out welcome dialog. Pressing the button logs an analytics event, records
 * in preferences that the welcome was shown, and closes the dialog. The click subscription is
 * created with the view and held in a composite that onDestroyView ends, so a recreated view
 * subscribes again.
 */
package com.solrevik.button.stories.common.dialogs;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.jakewharton.rxbinding.view.RxView;
import com.solrevik.button.BaseDialogFragment;
import com.solrevik.button.R;
import com.solrevik.button.analytics.VeonViewItemEvent;
import com.solrevik.button.preferencehelper.PreferencesHelper;
import com.solrevik.button.stories.common.AnalyticsHolder;
import com.jaldatro.common.rx.subscriptions.SubscriptionUtils;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

@VeonViewItemEvent(category = "GSM_OUT", id = "discovery-sms-out-got-it", name = "discovery-sms-out-got-it")
public class SmsOutWelcomeDialog extends BaseDialogFragment {
    @BindView(R.id.button) View button;

    /**
     * Created again in each onViewCreated and ended in onDestroyView.
     */
    private CompositeSubscription mCompositeSubscription;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(STYLE_NO_FRAME, R.style.AcceptDialogStyle);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.sms_out_welcome_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mCompositeSubscription = new CompositeSubscription();

        Subscription dialogClickSubscription = RxView.clicks(button)
                .subscribe(aVoid -> {
                    AnalyticsHolder.logEvent("discovery-sms-out-got-it", "discovery-sms-out-got-it");
                    // "SMS_WELCOME_SHOWN" is written with apply, which stores the value
                    // asynchronously.
                    PreferencesHelper.getPreferences(getContext()).edit()
                            .putBoolean("SMS_WELCOME_SHOWN", true).apply();
                    // dismissAllowingStateLoss lets the dismiss go through even after the host has
                    // saved its state.
                    dismissAllowingStateLoss();
                });
        mCompositeSubscription.add(dialogClickSubscription);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Ends the button's click subscription along with the view, so clicks on a dead view no
        // longer run the handler.
        SubscriptionUtils.unsubscribe(mCompositeSubscription);
    }
}
