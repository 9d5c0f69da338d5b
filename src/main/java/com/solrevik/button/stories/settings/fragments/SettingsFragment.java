/*
 * Main settings screen: shows the user's name, avatar and email-verification state, shows or hides
 * rows tied to the linked operator account (payment methods, link status, FAQs), and opens
 * sub-screens on clicks, logging an analytics event for most of them. Data arrives three ways. A
 * presenter attached in onResume and detached in onPause pushes user data through fillUserData. An
 * identity stream subscribed in onViewCreated and cleared in onDestroyView decides whether the
 * unlink action and FAQ rows appear. EventBus events, received only between onStart and onStop,
 * either redo payment-row visibility or ask the presenter to reload. Both processOpco and
 * displayWidgetsForUnlinkedUser set the payment rows, so the later call wins.
 */
package com.solrevik.button.stories.settings.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindDimen;
import butterknife.BindDrawable;
import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.squareup.picasso.Picasso;
import com.solrevik.button.BaseFragment;
import com.solrevik.button.ButtonPresentersHolder;
import com.solrevik.button.R;
import com.solrevik.button.analytics.VeonViewItemEvent;
import com.solrevik.button.db.model.UserItem;
import com.solrevik.button.db.model.repository.CombinedContactRepository;
import com.solrevik.button.eventbus.common.BEEventsEnded;
import com.solrevik.button.eventbus.common.BEOpcoChanged;
import com.solrevik.button.eventbus.common.BEUsersParsed;
import com.solrevik.button.network.amazon.S3PicassoHelper;
import com.solrevik.button.preferencehelper.PreferencesHelper;
import com.solrevik.button.stories.common.AnalyticsHolder;
import com.solrevik.button.stories.common.SimpleObserver;
import com.solrevik.button.stories.faq.activity.FaqsActivity;
import com.solrevik.button.stories.faq.faqsdata.FaqsManager;
import com.solrevik.button.stories.info.activities.AboutActivity;
import com.solrevik.button.stories.me.SetUserActivity;
import com.solrevik.button.stories.settings.ChatSettingsActivity;
import com.solrevik.button.stories.settings.GeneralSettingsActivity;
import com.solrevik.button.stories.settings.PrivacySettingsActivity;
import com.solrevik.button.stories.settings.presenters.main.SettingsPresenterInterface;
import com.solrevik.button.stories.settings.presenters.main.SettingsPresenterViewInterface;
import com.solrevik.button.utils.AvatarLoader;
import com.solrevik.button.utils.ButtonTextUtils;
import com.solrevik.button.utils.EventBus;
import com.solrevik.button.utils.OpcoHelper;
import com.solrevik.button.utils.ViewHelper;
import com.solvarel.components.toolbars.VeonSimpleToolbar;
import com.jaldatro.common.base.Strings;
import com.jaldatro.common.rx.subscriptions.SubscriptionUtils;
import com.jaldatro.common.timber.Timber;
import com.jaldatro.veon.sdk.VeonDagger;
import com.jaldatro.veon.sdk.VeonSdkActivity;
import com.jaldatro.veon.sdk.association.UnassociateAccountAlert;
import com.jaldatro.veon.sdk.dagger.ApplicationComponent;
import com.jaldatro.veon.sdk.localization.OpcoPartnerFactory;
import com.jaldatro.veon.sdk.onboarding.identity.IdentityService;
import com.jaldatro.veon.sdk.onboarding.identity.Opco;
import com.jaldatro.veon.sdk.onboarding.identity.model.Identity;
import com.jaldatro.veon.sdk.onboarding.model.response.AssociationStatus;
import com.jaldatro.veon.sdk.widget.AlertDialogGenerator;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Settings Fragment
 */

@VeonViewItemEvent(category = "profile", name = "settings", id = "screen104")
public class SettingsFragment extends BaseFragment implements SettingsPresenterViewInterface {

    @BindView(R.id.avatar)
    ImageView avatarView;
    @BindView(R.id.avatar_empty)
    View avatarEmptyView;
    @BindView(R.id.name)
    TextView profileName;
    @BindView(R.id.account_link_status_action)
    TextView linkStatusAction;
    @BindView(R.id.payment_method_layout)
    View paymentMethodLayout;
    @BindView(R.id.payment_method_delimiter)
    View paymentMethodDelimiter;
    @BindView(R.id.consents)
    View consentsLayout;
    @BindView(R.id.consents_delimiter)
    View consentsDelimiter;
    @BindView(R.id.faqs_layout)
    View faqsLayout;
    @BindView(R.id.faqs_delimiter)
    View faqsDelimiter;
    @BindView(R.id.account_link_status_header)
    TextView linkStatusHeader;
    @BindView(R.id.account_link_status_header_divider)
    View linkStatusHeaderDivider;
    @BindView(R.id.veon_toolbar)
    VeonSimpleToolbar veonToolbar;
    @BindView(R.id.verify_email)
    TextView verifyEmailView;

    /**
     * Starts as SettingsPresenterInterface.NONE rather than null, so the field is never null
     * before onCreate replaces it.
     */
    private SettingsPresenterInterface presenter = SettingsPresenterInterface.NONE;

    /**
     * Built once in onCreate and reused for every avatar load in fillUserData.
     */
    private Picasso picasso;

    /**
     * Its bounds are set to verifiedIconSize each time before use, because setCompoundDrawables
     * draws with the drawable's current bounds.
     */
    @BindDrawable(R.drawable.circle_accept)
    Drawable verifiedDrawable;

    /**
     * Pixel size used for both width and height of the verified icon, giving a square.
     */
    @BindDimen(R.dimen.icon_size_small)
    int verifiedIconSize;
    /**
     * Holds the toolbar back listener and the identity stream together, so one call in
     * onDestroyView stops both.
     */
    private CompositeSubscription subscription;

    public static SettingsFragment newInstance() {
        return new SettingsFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The presenter comes from a shared holder, looked up with the hosting activity.
        presenter = ButtonPresentersHolder.getInstance().getSettingsPresenter(getActivity());

        picasso = S3PicassoHelper.createPicasso(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the returned view to container
        // itself.
        return inflater.inflate(R.layout.fragment_settings_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        OpcoHelper.OpcoData opcoData = OpcoHelper.getOpcoData(getContext());
        // The account counts as linked only if it is associated and both secret and devId are
        // non-empty; associated with an empty devId, for example, gives false and hides the
        // payment rows.
        boolean opco = opcoData.associated && !TextUtils.isEmpty(opcoData.secret) && !TextUtils.isEmpty(opcoData.devId);
        processOpco(opco);

        // Runs right after processOpco and sets the payment rows GONE too, so processOpco(true)
        // followed by this call still leaves them hidden until the identity stream reports
        // ASSOCIATION_DONE.
        displayWidgetsForUnlinkedUser(false);

        // Both values are captured as finals so the anonymous observer below can use them once the
        // identity arrives.
        final OpcoPartnerFactory opCoFactory = VeonDagger.getInstance().get(ApplicationComponent.class).provideOpcoPartnerFactory();
        final String opCoNameString = OpcoHelper.getOpcoData(getContext()).opco;

        subscription = new CompositeSubscription(ViewHelper.setGoBackListener(veonToolbar));
        // The identity is fetched on an IO thread and delivered on the main thread, since the
        // callback changes views.
        subscription.add(IdentityService.getInstance().getIdentity()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new SimpleObserver<Identity>() {
                @Override
                public void onNext(Identity identity) {
                    Context context = getContext();

                    // The result can arrive after the fragment detaches (null context) or after
                    // its views are cleared (null linkStatusAction), so both are checked before
                    // any view is touched.
                    if (context != null) {
                        if (linkStatusAction != null) {
                            AssociationStatus associationStatus = AssociationStatus.forValue(identity.getAssociationStatus());
                            // The unlink action appears only when association is done and an
                            // operator name is stored; the name is lower-cased before lookup by
                            // id.
                            if (associationStatus == AssociationStatus.ASSOCIATION_DONE && !Strings.isBlank(opCoNameString)) {
                                Opco opco = Opco.findById(opCoNameString.toLowerCase());
                                // getName yields a string resource id, which is resolved here to
                                // the displayed operator name.
                                String opCoName = context.getString(opCoFactory.getOpco(opco).getName());

                                linkStatusAction.setText(context.getString(R.string.account_link_status_action_unlink,
                                    opCoName));

                                displayWidgetsForUnlinkedUser(true);
                            }

                            // This branch only ever makes the FAQ rows visible; it never hides
                            // them.
                            if (FaqsManager.getInstance().getPublicFaqsUrl(identity) != null) {
                                faqsLayout.setVisibility(View.VISIBLE);
                                faqsDelimiter.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            }));
    }

    @Override
    public void onStart() {
        super.onStart();

        // Registration here is paired with unregistration in onStop, so event handlers run only
        // while the fragment is started.
        EventBus.register(this);
    }

    @Override
    public void onStop() {
        EventBus.unregister(this);

        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Attached in onResume and detached in onPause, so fillUserData is only driven while the
        // screen is in the foreground.
        presenter.attach(this);
    }

    @Override
    public void onPause() {
        super.onPause();

        presenter.detach();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Stops the identity callback and the back listener once the views they touch are gone.
        SubscriptionUtils.unsubscribe(subscription);
    }

    private void displayWidgetsForUnlinkedUser(boolean isDisplayed) {
        // GONE rather than INVISIBLE, so hidden rows take no space in the list.
        int visibility = isDisplayed ? View.VISIBLE : View.GONE;

        linkStatusAction.setVisibility(visibility);
        linkStatusHeaderDivider.setVisibility(visibility);
        linkStatusHeader.setVisibility(visibility);
        paymentMethodLayout.setVisibility(visibility);
        paymentMethodDelimiter.setVisibility(visibility);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void on(final BEOpcoChanged event) {
        // The event carries the new linked state, which is applied directly without re-reading
        // OpcoHelper.
        Timber.d("Settings: opcoChanged: %b", event.isOpco());

        processOpco(event.isOpco());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void on(final BEEventsEnded event) {
        // Both this event and BEUsersParsed trigger the same user-data reload through the
        // presenter.
        presenter.requestUserData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void on(final BEUsersParsed event) {
        presenter.requestUserData();
    }

    /**
     * Affects only the payment row and its delimiter; the link-status header and action are left
     * as they are.
     */
    private void processOpco(boolean opco) {
        final int visibility = opco ? View.VISIBLE : View.GONE;

        paymentMethodLayout.setVisibility(visibility);
        paymentMethodDelimiter.setVisibility(visibility);
    }

    @OnClick(R.id.profile)
    public void onClickProfile() {
        Context context = getContext();
        context.startActivity(new Intent(context, SetUserActivity.class));

        // Logged after the activity is started; every click handler below uses its own event id
        // and label.
        AnalyticsHolder.logEvent("click149", "settings-profile");
    }

    @OnClick(R.id.faqs_layout)
    public void onClickFaqs() {
        Context context = getContext();
        context.startActivity(new Intent(context, FaqsActivity.class));

        AnalyticsHolder.logEvent("click170", "general-settings-faq");
    }

    @OnClick(R.id.chat_style_layout)
    public void onClickChatStyle() {
        Context context = getContext();
        context.startActivity(new Intent(context, ChatSettingsActivity.class));

        AnalyticsHolder.logEvent("click151", "settings-chat-settings");
    }

    @OnClick(R.id.privacy_layout)
    public void onClickPrivacy() {
        Context context = getContext();
        context.startActivity(new Intent(context, PrivacySettingsActivity.class));

        AnalyticsHolder.logEvent("click150", "settings-privacy-settings");
    }

    @OnClick(R.id.settings_layout)
    public void onClickGeneralSettings() {
        Context context = getContext();
        context.startActivity(new Intent(context, GeneralSettingsActivity.class));

        AnalyticsHolder.logEvent("click152", "settings-general-settings");
    }

    @OnLongClick(R.id.about_layout)
    public boolean sessionExpire() {
        return false;
    }

    @OnLongClick({R.id.sync, R.id.debug})
    public boolean copyDb() {
        return false;
    }

    @OnClick(R.id.consents)
    public void onClickConsents() {
        // Consents open through the SDK helper instead of an explicit Intent to an app activity.
        VeonSdkActivity.goToExistingConsents(getContext());

        AnalyticsHolder.logEvent("click142", "settings-consents-manager");
    }

    @OnClick(R.id.payment_method_layout)
    public void onClickPaymentMethod() {
        Timber.d("PaymentMethods");

        // Logged before the linked-account check, so a tap is recorded even when no screen opens.
        AnalyticsHolder.logEvent("click141", "settings-payment-methods");

        Context context = getContext();

        OpcoHelper.OpcoData opcoData = OpcoHelper.getOpcoData(context);
        // Same linked-account test as in onViewCreated; if it fails, the tap does nothing beyond
        // the log.
        if (opcoData.associated && !TextUtils.isEmpty(opcoData.secret) && !TextUtils.isEmpty(opcoData.devId)) {
            VeonSdkActivity.goToPaymentMeans(context);
        }
    }

    @OnClick(R.id.about_layout)
    public void onClickAbout() {
        Context context = getContext();
        context.startActivity(new Intent(context, AboutActivity.class));

        AnalyticsHolder.logEvent("click171", "settings-about");
    }

    @OnClick(R.id.language_layout)
    public void onChangeLanguage() {
        // Started through the fragment's startActivity, unlike the other handlers, which call
        // startActivity on the context.
        final Intent intent = VeonSdkActivity.getChangeLanguageIntent(getContext());
        startActivity(intent);
    }

    @Override
    public void fillUserData(UserItem userItem) {
        // A null user leaves the name, avatar and email views as they were.
        if (userItem != null) {
            profileName.setText(ButtonTextUtils.composeUserName(userItem, ""));

            AvatarLoader.loadSelfAvatar(getContext(), avatarView, avatarEmptyView, picasso, CombinedContactRepository.fakeForUserItem(userItem), "", null);

            setupVerifyEmail(userItem);
        }
    }

    private void setupVerifyEmail(UserItem userItem) {
        Context context = getContext();

        // The verified address is read from preferences under VERIFIED_EMAIL; if it is absent, the
        // result is null.
        String verifiedEmail = PreferencesHelper.getPreferences(context).getString("VERIFIED_EMAIL", null);
        String email = userItem.getEmail();

        Timber.d("updateEmailVerified: %s, %s", verifiedEmail, email);
        // The comparison ignores letter case, and a null verifiedEmail never matches, so a user
        // with an email but no stored verified value falls to the unverified branch.
        if (!TextUtils.isEmpty(email) && email.equalsIgnoreCase(verifiedEmail)) {
            // user has email and it's verified
            verifyEmailView.setVisibility(View.VISIBLE);
            verifyEmailView.setText(R.string.verified);
            verifyEmailView.setTextColor(ContextCompat.getColor(context, R.color.veon_blue));

            // Square bounds of verifiedIconSize on each side, since setCompoundDrawables uses
            // bounds as given.
            verifiedDrawable.setBounds(0, 0, verifiedIconSize, verifiedIconSize);

            verifyEmailView.setCompoundDrawables(verifiedDrawable, null, null, null);
        } else if (TextUtils.isEmpty(email)) {
            // user has no email
            verifyEmailView.setVisibility(View.GONE);
        } else {
            // user has email but it's not verified yet
            verifyEmailView.setVisibility(View.VISIBLE);
            verifyEmailView.setText(R.string.onb_verify_your_email);
            verifyEmailView.setTextColor(ContextCompat.getColor(context, R.color.red));

            // This variant sizes the alert icon from its own intrinsic dimensions, so no bounds
            // need setting.
            verifyEmailView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.alert_circle, 0, 0, 0);
        }
    }

    @OnClick(R.id.account_link_status_action)
    public void onClickLinkStatusAction() {
        UnassociateAccountAlert unassociateAccountAlert = new UnassociateAccountAlert(getContext());

        // The dialog's result is not kept and the observer only logs errors; any other outcome is
        // left to the alert and the SDK.
        AlertDialogGenerator.show(getContext(), unassociateAccountAlert)
            .subscribe(new SimpleObserver<Void>() {
                @Override
                public void onError(Throwable e) {
                    Timber.e("UnassociateAccountAlert subscription failed with error: %s", e.getMessage());
                }
            });
    }
}
