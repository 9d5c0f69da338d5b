/*
 * Shows privacy switches for location sharing, last-seen, public listing and the visibility of
 * gender, birthday, city and relationship. Each user toggle goes to a privacy presenter and logs
 * an analytics event. The presenter, attached between onResume and onPause, writes state back
 * through the set* methods, showProgress and hideProgress, and the two updated callbacks, both of
 * which reload through fillData. Bus events for the main user's record also trigger fillData on
 * the UI thread. Turning on location sharing passes through LocationManager's permission check.
 * Results from SetUserActivity and from permission requests drive the switches again through the
 * presenter or setChecked.
 */
package com.solrevik.button.stories.settings.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnCheckedChanged;

import com.solrevik.button.BaseFragment;
import com.solrevik.button.ButtonPresentersHolder;
import com.solrevik.button.R;
import com.solrevik.button.analytics.VeonViewItemEvent;
import com.solrevik.button.database.BEUserItemUpdate;
import com.solrevik.button.db.model.repository.UserItemRepository;
import com.solrevik.button.location.LocationManager;
import com.solrevik.button.stories.common.AnalyticsHolder;
import com.solrevik.button.stories.me.SetUserActivity;
import com.solrevik.button.stories.settings.presenters.privacy.PrivacyPresenterInterface;
import com.solrevik.button.stories.settings.presenters.privacy.PrivacyViewInterface;
import com.solrevik.button.utils.EventBus;
import com.solrevik.button.utils.PermissionUtils;
import com.solrevik.button.utils.ViewHelper;
import com.solvarel.components.toolbars.VeonToolbar;
import com.jaldatro.common.rx.subscriptions.SubscriptionUtils;
import com.jaldatro.common.timber.Timber;
import com.jaldatro.veon.sdk.BuildProvider;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscription;

/**
 * Privacy fragment
 */
@VeonViewItemEvent(category = "settings", id = "screen47", name = "settings-privacy")
public class PrivacySettingsFragment extends BaseFragment implements PrivacyViewInterface {

    /**
     * Views are injected by ButterKnife. The set* methods null-check them, so presenter calls made
     * while no view is bound do nothing.
     */
    @BindView(R.id.gender) SwitchCompat genderSwitcher;
    @BindView(R.id.relationship) SwitchCompat relationSwitcher;
    @BindView(R.id.birthday) SwitchCompat birthdaySwitcher;
    @BindView(R.id.city) SwitchCompat citySwitcher;
    @BindView(R.id.root) View root;
    @BindView(R.id.progress_bar) View progressBar;
    @BindView(R.id.share_location) SwitchCompat shareLocationSwitcher;
    @BindView(R.id.last_seen) SwitchCompat lastSeenSwitcher;
    @BindView(R.id.appear_in_public) SwitchCompat appearInPublicSwitcher;
    @BindView(R.id.settings_sharing_description) TextView shareLocationDescription;
    @BindView(R.id.relationship_layout) View relationshipLayout;
    @BindView(R.id.gender_layout) View genderLayout;
    @BindView(R.id.birthday_layout) View birthdayLayout;
    @BindView(R.id.city_layout) View cityLayout;
    @BindView(R.id.gender_divider) View genderDivider;
    @BindView(R.id.birthday_divider) View birthdayDivider;
    @BindView(R.id.city_divider) View cityDivider;
    @BindView(R.id.appear_in_public_divider) View appearInPublicDivider;
    @BindView(R.id.veon_toolbar) VeonToolbar veonToolbar;

    private PrivacyPresenterInterface presenter = PrivacyPresenterInterface.NONE;

    private Subscription toolbarSubscription;
    /**
     * Id of the main user, read once in onCreate. BEUserItemUpdate events for any other user are
     * ignored, and when the id is null every such event is ignored.
     */
    private Long mainUserItemId;


    public static PrivacySettingsFragment newInstance() {
        return new PrivacySettingsFragment();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        presenter = ButtonPresentersHolder.getInstance().getPrivacySettingsPresenter(context);
        mainUserItemId = UserItemRepository.getMainUserItemId(context);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_privacy_settings, container, false);
    }

    @Override
    public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The returned subscription is released in onDestroyView.
        toolbarSubscription = ViewHelper.setGoBackListener(veonToolbar);
        Context context = getContext();
        // When BuildProvider.isRussiaBuild is true, an alternative location-sharing description
        // string replaces the default text.
        if (BuildProvider.isRussiaBuild(context)) {
            shareLocationDescription.setText(context.getString(R.string.settings_sharing_description_beeline));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        SubscriptionUtils.unsubscribe(toolbarSubscription);
    }

    @OnCheckedChanged(R.id.share_location)
    void switchShareLocation(final boolean checked) {
        Activity activity = getActivity();
        // Turning sharing off goes straight to the presenter. Turning it on reaches the presenter
        // only if LocationManager.isLocationAllowed, given this fragment and the switch, returns
        // true. Otherwise neither the presenter call nor the analytics event happens.
        if (activity != null && (!checked || LocationManager.getInstance(activity).isLocationAllowed(this, shareLocationSwitcher))) {
            presenter.switchLocation(checked);
            AnalyticsHolder.logEvent("click165", "privacy-location-sharing");
        }
    }

    @OnCheckedChanged(R.id.appear_in_public)
    void switchDiscovery(final boolean checked) {
        presenter.switchDiscovery(checked);
        AnalyticsHolder.logEvent("click160", "privacy-public-directory");
    }


    @OnCheckedChanged(R.id.last_seen)
    void switchLastSeen(final boolean checked) {
        presenter.switchLastSeen(checked);
        AnalyticsHolder.logEvent("click166", "privacy-last-seen");
    }


    @OnCheckedChanged(R.id.gender)
    void switchGender(final boolean checked) {
        // Passes true as the second argument; onActivityResult calls the same presenter methods
        // with false.
        presenter.switchGender(checked, true);
        AnalyticsHolder.logEvent("click161", "privacy-gender-X");
    }

    @OnCheckedChanged(R.id.birthday)
    void switchBirthday(final boolean checked) {
        presenter.switchBirthday(checked, true);
        AnalyticsHolder.logEvent("click163", "privacy-birthday-X");
    }

    @OnCheckedChanged(R.id.city)
    void switchLiveIn(final boolean checked) {
        presenter.switchLiveIn(checked, true);
        AnalyticsHolder.logEvent("click164", "privacy-city");
    }

    @OnCheckedChanged(R.id.relationship)
    void switchRelationship(final boolean checked) {
        presenter.switchRelationship(checked, true);
        AnalyticsHolder.logEvent("click162", "privacy-relationship-X");
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.attach(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.detach();
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.register(this);
    }

    @Override
    public void onStop() {
        EventBus.unregister(this);
        super.onStop();
    }

    @Override
    public void setLocationEnabled(final boolean locationEnabled) {
        // Acts only when the requested state differs from the switch, and only while the activity
        // exists and is not finishing. The change is applied on the UI thread through
        // runOnUiThread.
        if (locationEnabled != shareLocationSwitcher.isChecked()) {
            final Activity activity = getActivity();
            if (activity != null && !activity.isFinishing()) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A request to enable still checks the switch only if some location
                        // permission is granted; otherwise the switch is unchecked. setChecked
                        // fires the bound OnCheckedChanged handler when the state changes, so this
                        // also runs switchShareLocation.
                        if (locationEnabled && LocationManager.getInstance(activity).isAnyLocationPermissionGranted()) {
                            shareLocationSwitcher.setChecked(true);
                        } else {
                            shareLocationSwitcher.setChecked(false);
                        }
                    }
                });
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void on(final BEUserItemUpdate event) {
        // The handler runs on an event-bus background thread, and fillData is posted to the
        // activity's UI thread only for updates to the main user.
        if (mainUserItemId != null && mainUserItemId.equals(event.getUserId())) {
            final Activity activity = getActivity();
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        presenter.fillData();
                    }
                });
            }
        }
    }

    @Override
    public void showProgress() {
        ViewHelper.postViewVisibility(progressBar, View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        ViewHelper.postViewVisibility(progressBar, View.GONE);
    }

    @Override
    public void updatedCorrect() {
        // Success and failure both reload through fillData, so the switches are synced with the
        // presenter's data either way.
        presenter.fillData();
    }

    @Override
    public void updatedError() {
        presenter.fillData();
    }

    @Override
    public void setLastSeen(final boolean showLastSeen) {
        if (lastSeenSwitcher != null) {
            // setChecked fires the matching OnCheckedChanged handler when the value changes, so
            // syncing a switch here or in the setters below also calls the presenter and logs its
            // analytics event.
            lastSeenSwitcher.setChecked(showLastSeen);
        }
    }

    @Override
    public void setRelationship(final boolean relationship) {
        //noinspection ConstantConditions
        if (relationSwitcher != null) {
            relationSwitcher.setChecked(relationship);
        }
    }

    @Override
    public void setBirthday(final boolean birthday) {
        //noinspection ConstantConditions
        if (birthdaySwitcher != null) {
            birthdaySwitcher.setChecked(birthday);
        }
    }

    @Override
    public void setGender(final boolean gender) {
        //noinspection ConstantConditions
        if (genderSwitcher != null) {
            genderSwitcher.setChecked(gender);
        }
    }

    @Override
    public void setLiveIn(final boolean liveIn) {
        //noinspection ConstantConditions
        if (citySwitcher != null) {
            citySwitcher.setChecked(liveIn);
        }
    }

    @Override
    public void setDiscoveryEnable(final boolean discoveryEnable) {
        //noinspection ConstantConditions
        if (appearInPublicSwitcher != null) {
            appearInPublicSwitcher.setChecked(discoveryEnable);
        }
    }

    @Override
    public void setVisiblePrefs(final boolean visible) {
        // true gives VISIBLE and false gives GONE, so hidden rows take no space.
        int visibility = View.GONE;
        if (visible) {
            visibility = View.VISIBLE;
        }
        //noinspection ConstantConditions
        if (genderLayout != null) {
            appearInPublicDivider.setVisibility(visibility);
            genderLayout.setVisibility(visibility);
            genderDivider.setVisibility(visibility);
            birthdayLayout.setVisibility(visibility);
            birthdayDivider.setVisibility(visibility);
            cityLayout.setVisibility(visibility);
            cityDivider.setVisibility(visibility);
            relationshipLayout.setVisibility(visibility);
        }
    }

    @Override
    public void startProfile(final int type) {
        Activity activity = getActivity();
        if (activity != null) {
            // type is used both as the SETTINGS_TYPE extra and as the request code, which
            // onActivityResult maps back to a switch.
            final Intent intent = new Intent(activity, SetUserActivity.class).putExtra("SETTINGS_TYPE", type);
            startActivityForResult(intent, type);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Timber.d("Privacy: %d", requestCode);
        // Codes 1 to 4 match the type passed to startProfile: 1 is city, 2 relationship, 3 gender
        // and 4 birthday. Each turns that setting on with false as the second argument. Every case
        // runs whatever the resultCode is.
        switch (requestCode) {
            case 1:
                presenter.switchLiveIn(true, false);
                break;
            case 2:
                presenter.switchRelationship(true, false);
                break;
            case 3:
                presenter.switchGender(true, false);
                break;
            case 4:
                presenter.switchBirthday(true, false);
                break;
            case 777:
                Activity activity = getActivity();
                if (activity != null) {
                    // The switch is checked only if location services are now enabled, and
                    // checking it runs switchShareLocation.
                    if (LocationManager.getInstance(activity).isLocationServiceEnabled()) {
                        shareLocationSwitcher.setChecked(true);
                    }
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only request code 123 is handled here; other codes go to the superclass. Nothing happens
        // if root is not bound, because the Snackbar needs it.
        if (requestCode == 123) {
            if (root != null) {
                // If PermissionUtils.verifyPermissions accepts the results, a short confirmation
                // is shown and the switch is checked, which runs switchShareLocation again.
                // Otherwise the location rationale dialog is shown.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    Snackbar.make(root, R.string.done_, Snackbar.LENGTH_SHORT)
                            .show();
                    shareLocationSwitcher.setChecked(true);
                } else {
                    PermissionUtils.showPermissionDialog(this, R.string.permission_location_rationale);
                }
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
