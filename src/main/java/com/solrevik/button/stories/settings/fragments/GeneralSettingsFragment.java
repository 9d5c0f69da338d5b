/*
 * Shows general settings with change-password, logout and account-deletion entries. Logout and
 * deletion each open an AcceptDialog. Its tag, LOGOUT or DELETE, comes back on the event bus in a
 * BEDialogButtonPositiveClicked when the positive button is pressed, and the fragment receives it
 * only while registered between onStart and onStop. The handler then starts LogoutActivity, adding
 * a CANCEL_ACCOUNT extra for deletion. The toolbar back-listener subscription is created in
 * onViewCreated and released in onDestroyView.
 */
package com.solrevik.button.stories.settings.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.OnClick;

import com.solrevik.button.BaseFragment;
import com.solrevik.button.LogoutActivity;
import com.solrevik.button.R;
import com.solrevik.button.analytics.VeonViewItemEvent;
import com.solrevik.button.eventbus.common.BEDialogButtonPositiveClicked;
import com.solrevik.button.stories.common.AnalyticsHolder;
import com.solrevik.button.stories.common.dialogs.AcceptDialog;
import com.solrevik.button.utils.EventBus;
import com.solrevik.button.utils.ViewHelper;
import com.solvarel.components.toolbars.VeonToolbar;
import com.jaldatro.common.rx.subscriptions.SubscriptionUtils;
import com.jaldatro.veon.sdk.VeonSdkActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscription;

@VeonViewItemEvent(category = "settings", id = "screen53", name = "settings-general")
public class GeneralSettingsFragment extends BaseFragment {

    /**
     * Held only so onDestroyView can unsubscribe the back listener set up for this view.
     */
    private Subscription toolbarSubscription;
    /**
     * Each constant serves as both the dialog's params.tag and its fragment tag, and is matched in
     * on() to pick the action.
     */
    private static final String LOGOUT = "LOGOUT";
    private static final String DELETE = "DELETE";

    @BindView(R.id.veon_toolbar) VeonToolbar veonToolbar;
    @BindView(R.id.consents) View consentsLayout;
    @BindView(R.id.consents_delimiter) View consentsDelimiter;

    public static GeneralSettingsFragment newInstance() {
        return new GeneralSettingsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_general_settings, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        toolbarSubscription = ViewHelper.setGoBackListener(veonToolbar);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration covers only the started state, so a positive click delivered while the
        // fragment is stopped is not handled here.
        EventBus.register(this);
    }

    @Override
    public void onStop() {
        EventBus.unregister(this);
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        SubscriptionUtils.unsubscribe(toolbarSubscription);
    }

    @OnClick(R.id.change_password)
    public void onClickChangePassword() {
        VeonSdkActivity.goToChangePassword(getContext());
        AnalyticsHolder.logEvent("click800", "general-settings-change-password");
    }

    /**
     * Only shows a confirmation; the logout itself starts from on() after the positive button is
     * pressed.
     */
    @OnClick(R.id.logout)
    public void onClickLogout() {
        AnalyticsHolder.logEvent("click173", "general-settings-logout-menu");
        Activity context = getActivity();
        AcceptDialog.Params params = new AcceptDialog.Params();
        params.tag = LOGOUT;
        params.imageResourceId = R.drawable.logout;
        params.text = getString(R.string.logout_description);
        params.positiveButtonText = getString(R.string.logout);
        params.positiveButtonColor = ContextCompat.getColor(context, R.color.orange);
        params.positiveButtonTextColor = ContextCompat.getColor(context, R.color.black_solid);
        params.negativeButtonText = getString(R.string.cancel);
        params.negativeButtonColor = ContextCompat.getColor(context, R.color.light_gray_3);
        // Reuses black_solid for both button labels.
        params.negativeButtonTextColor = params.positiveButtonTextColor;

        // Shown through the child fragment manager, so the dialog is tied to this fragment.
        AcceptDialog.newInstance(params).show(getChildFragmentManager(), LOGOUT);
    }

    @OnClick(R.id.delete)
    public void onClickDelete() {
        AnalyticsHolder.logEvent("click198", "general-settings-delete-account-menu");
        Activity context = getActivity();
        AcceptDialog.Params params = new AcceptDialog.Params();
        params.tag = DELETE;
        params.imageResourceId = R.drawable.trash;
        params.text = getString(R.string.delete_account_desc);
        params.positiveButtonText = getString(R.string.delete);
        params.positiveButtonColor = ContextCompat.getColor(context, R.color.red);
        params.positiveButtonTextColor = ContextCompat.getColor(context, R.color.white);
        params.negativeButtonText = getString(R.string.cancel);
        params.negativeButtonColor = ContextCompat.getColor(context, R.color.light_gray_3);
        params.negativeButtonTextColor = ContextCompat.getColor(context, R.color.black_solid);

        AcceptDialog.newInstance(params).show(getChildFragmentManager(), DELETE);
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void on(BEDialogButtonPositiveClicked event) {
        // Without an activity there is nothing to start an Intent from, so the event is ignored.
        // Tags other than the two constants also fall through with no action.
        Activity activity = getActivity();
        if (activity != null) {
            switch (event.getTag()) {
                case LOGOUT:
                    startActivity(new Intent(activity, LogoutActivity.class));
                    AnalyticsHolder.logEvent("click172", "general-settings-logout");
                    break;
                case DELETE:
                    // Same activity as logout; the CANCEL_ACCOUNT extra set to true marks the
                    // request as account deletion.
                    startActivity(new Intent(activity, LogoutActivity.class)
                            .putExtra("CANCEL_ACCOUNT", true));
                    AnalyticsHolder.logEvent("click5950", "delete-account");
                    break;
            }
        }
    }
}
