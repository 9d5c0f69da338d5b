/*
 * Runs the onboarding screen where the user picks a profile picture and sets the discovery and
 * location-sharing switches before continuing. onCreate takes a user-data presenter and a privacy
 * presenter from a shared holder. They are attached in onResume and detached in onPause, so their
 * callbacks reach the fragment only while it is resumed. The name shown first comes from saved SDK
 * preferences; getUserItemDone then replaces it with the loaded user, asks for privacy settings
 * and loads the avatar. Continue reports whether an avatar was set to the onboarding controller
 * and closes the activity, while pendingLocationOn carries a permission or location-service result
 * back into the location switch.
 */
package com.solrevik.button.stories.onboarding.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.squareup.picasso.Picasso;
import com.solrevik.button.ButtonPresentersHolder;
import com.solrevik.button.R;
import com.solrevik.button.analytics.VeonViewItemEvent;
import com.solrevik.button.db.model.UserItem;
import com.solrevik.button.db.model.repository.CombinedContactRepository;
import com.solrevik.button.location.LocationManager;
import com.solrevik.button.network.amazon.S3PicassoHelper;
import com.solrevik.button.preferencehelper.PreferencesHelper;
import com.solrevik.button.stories.common.AnalyticsHolder;
import com.solrevik.button.stories.common.dialogs.AcceptDialog;
import com.solrevik.button.stories.me.fragments.BaseSelectAvatarFragment;
import com.solrevik.button.stories.me.fragments.SetAvatarBottomFragment;
import com.solrevik.button.stories.onboarding.OnboardingSdkController;
import com.solrevik.button.stories.onboarding.presenters.getuser.GetUserDataPresenterInterface;
import com.solrevik.button.stories.onboarding.presenters.getuser.GetUserDataViewInterface;
import com.solrevik.button.stories.settings.presenters.privacy.PrivacyPresenterInterface;
import com.solrevik.button.stories.settings.presenters.privacy.PrivacyViewInterface;
import com.solrevik.button.utils.AvatarLoader;
import com.solrevik.button.utils.ButtonTextUtils;
import com.solrevik.button.utils.PermissionUtils;
import com.solrevik.button.utils.ViewHelper;
import com.jaldatro.common.timber.Timber;
import com.jaldatro.veon.sdk.BuildProvider;

@VeonViewItemEvent(
        category = "profile",
        id = "screen96",
        name = "profile-picture"
)
public class OnboardingAvatarFragment extends BaseSelectAvatarFragment
        implements GetUserDataViewInterface, PrivacyViewInterface {

    @BindView(R.id.avatar)
    ImageView avatarView;
    @BindView(R.id.avatar_empty)
    View avatarEmptyView;
    @BindView(R.id.name)
    TextView nameView;
    @BindView(R.id.progress_bar)
    View progressView;
    @BindView(R.id.continue_button)
    View continueButton;
    @BindView(R.id.try_again_layout)
    View tryAgainLayout;
    @BindView(R.id.let_people_find_me)
    SwitchCompat letPeopleFindMeView;
    @BindView(R.id.show_where_i_am)
    SwitchCompat showWhereIamView;
    @BindView(R.id.show_where_i_am_title)
    TextView showWhereIamTitle;
    @BindView(R.id.show_where_i_am_desc)
    TextView showWhereIamDesc;
    @BindView(R.id.show_where_i_am_info)
    View showWhereIamInfo;

    private Picasso picasso;
    /**
     * Becomes true only in updatedCorrect, and is the value finish reports to the onboarding
     * controller when Continue is pressed.
     */
    private boolean avatarSet;
    /**
     * Set just before the location switch is turned on after a permission grant or a return from
     * request 777; setLocationEnabled reads it once and then clears it.
     */
    private boolean pendingLocationOn;

    /**
     * Holds the NONE instance until onCreate replaces it with the holder's presenter.
     */
    private GetUserDataPresenterInterface presenter = GetUserDataPresenterInterface.NONE;
    private PrivacyPresenterInterface privacyPresenter = PrivacyPresenterInterface.NONE;
    /**
     * Stays false until getUserItemDone runs; until then hideProgress does nothing, so the
     * progress view stays up even if hide is asked for earlier.
     */
    private boolean userAvailable;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Activity activity = getActivity();

        // avatarPresenter comes from the base class and is flagged here as working in onboarding
        // mode.
        avatarPresenter.setOnboarding(true);

        picasso = S3PicassoHelper.createPicasso(activity);

        presenter = ButtonPresentersHolder.getInstance().getOnboardingGetUserDataPresenter();
        privacyPresenter = ButtonPresentersHolder.getInstance().getPrivacySettingsPresenter(activity);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_onb_avatar, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final SharedPreferences prefs = PreferencesHelper.getPreferences(getContext());
        // Example: first name "A" and last name "B" give "A B"; if both keys are missing the text
        // is a single space.
        String name = prefs.getString("SDK_FNAME", "");
        name += " ";
        name += prefs.getString("SDK_LNAME", "");
        nameView.setText(name);

        final Context context = getContext();
        // For builds where isRussiaBuild is true, the location title and description use the
        // alternate strings and the info button is hidden.
        if (BuildProvider.isRussiaBuild(context)) {
            showWhereIamTitle.setText(context.getString(R.string.show_where_i_am_beeline));
            showWhereIamDesc.setText(context.getString(R.string.show_where_i_am_desc_beeline));
            showWhereIamInfo.setVisibility(View.GONE);
        }
    }

    @OnCheckedChanged(R.id.let_people_find_me)
    void onCheckedChangedFind(boolean checked) {
        Timber.d("onCheckedChangedFind: %b", checked);
        privacyPresenter.switchDiscovery(checked);
    }

    @OnCheckedChanged(R.id.show_where_i_am)
    void onCheckedChangedLocation(boolean checked) {
        Timber.d("onCheckedChangedLocation: %b", checked);
        final Activity activity = getActivity();
        if (activity == null) return;

        // Turning the switch off always passes; turning it on passes only when LocationManager
        // reports location as allowed, given this fragment and the switch. If it does not pass,
        // the presenter is not told.
        final boolean allowed
                = !checked || LocationManager.getInstance(activity)
                .isLocationAllowed(this, showWhereIamView);
        if (allowed) {
            privacyPresenter.switchLocation(checked);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Attached here and detached in onPause, so presenter results arriving while paused do not
        // touch the views.
        presenter.attach(this);
        privacyPresenter.attach(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.detach();
        privacyPresenter.detach();
    }

    @Override
    @OnClick({R.id.avatar, R.id.avatar_empty, R.id.camera, R.id.take_snap})
    public void onClickAvatar() {
        // The click is logged before the base class opens the avatar picker.
        AnalyticsHolder.logEvent("click235",
                "onboarding-avatar-pickup");
        super.onClickAvatar();
    }

    @OnClick(R.id.continue_button)
    public void onClickContinue() {
        finish(avatarSet);
    }

    @Override
    public void updatedCorrect() {
        Timber.d("updatedCorrect");
        avatarSet = true;
        // After a successful update the main user is fetched again, which leads to getUserItemDone
        // reloading the name and avatar.
        presenter.getMainUser();
    }

    private void finish(boolean result) {
        Timber.d("finish: %b", result);
        final Activity activity = getActivity();
        // If the fragment is no longer attached to an activity, nothing is reported and nothing is
        // closed.
        if (activity != null) {
            OnboardingSdkController.getInstance(activity).avatarSet(result);
            activity.finish();
        }
    }

    @Override
    public void updatedError() {
        Timber.d("updatedError");
        showSnackbar(R.string.server_error);
        // The user is reloaded on failure too, so the screen shows the stored state again.
        presenter.getMainUser();
    }

    /**
     * This screen only offers the discovery and location switches, so the other privacy callbacks
     * are left empty.
     */
    @Override
    public void setLastSeen(boolean visible) {

    }

    @Override
    public void setRelationship(boolean visible) {

    }

    @Override
    public void setBirthday(boolean visible) {

    }

    @Override
    public void setGender(boolean visible) {

    }

    @Override
    public void setLiveIn(boolean visible) {

    }

    @Override
    public void setDiscoveryEnable(boolean checked) {
        // setChecked fires onCheckedChangedFind when the state changes, so the presenter is told
        // switchDiscovery with the same value.
        letPeopleFindMeView.setChecked(checked);
    }

    @Override
    public void setVisiblePrefs(boolean shouldBeVisible) {

    }

    @Override
    public void startProfile(int action) {

    }

    @Override
    public void avatarUpdatedCorrect() {
        Timber.d("avatarUpdatedCorrect");
    }

    @Override
    public void avatarUpdatedError() {
        Timber.d("avatarUpdatedError");
        showSnackbar(R.string.avatar_update_error);
    }

    @Override
    protected BottomSheetDialogFragment createSetAvatarBottomFragment() {
        return new SetAvatarBottomFragment();
    }

    @Override
    public void userPrepared() {
        Timber.d("userPrepared");
        presenter.getMainUser();
        // Has no effect until userAvailable is true, because hideProgress checks it.
        hideProgress();
    }

    @Override
    public void showError(String error) {
        Timber.d("showError: %s", error);
        // The Snackbar needs an attached view; continueButton is null after the views are unbound.
        if (continueButton != null) {
            Snackbar.make(continueButton, error, Snackbar.LENGTH_SHORT).show();
        }
        // onClickTryAgain hides this panel again and asks the presenter to prepare the main user.
        tryAgainLayout.setVisibility(View.VISIBLE);
        hideProgress();
    }

    @OnClick(R.id.try_again_button)
    public void onClickTryAgain() {
        tryAgainLayout.setVisibility(View.GONE);
        presenter.prepareMainUser();
    }

    @Override
    public void getUserItemDone(UserItem user) {
        Timber.d("getUserItemDone: %s", user);
        userAvailable = true;
        nameView.setText(ButtonTextUtils.composeUserName(user, ""));
        privacyPresenter.fillData();

        // Called after userAvailable is set, so this call really hides the progress view.
        hideProgress();

        // Builds a contact from the user with CombinedContactRepository.fakeForUserItem and loads
        // its avatar into avatarView, passing avatarEmptyView as well.
        AvatarLoader.loadSelfAvatar(getContext(), avatarView, avatarEmptyView,
                picasso, CombinedContactRepository.fakeForUserItem(user), "", null
        );
    }

    @Override
    public boolean shouldSendJustRegistered() {
        return false;
    }

    @Override
    public void setLocationEnabled(boolean enable) {
        Timber.d("setLocationEnabled: %b, %b", enable, pendingLocationOn);
        // Trace: enable true checks the switch; enable false with no pending request unchecks it;
        // enable false while pendingLocationOn is set leaves the switch on. In every case the flag
        // is cleared afterwards.
        if (enable || !pendingLocationOn) {
            showWhereIamView.setChecked(enable);
        }
        pendingLocationOn = false;
    }

    @Override
    public void showProgress() {
        // Visibility changes are posted through ViewHelper instead of being set directly.
        ViewHelper.postViewVisibility(progressView, View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        if (userAvailable) {
            ViewHelper.postViewVisibility(progressView, View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Timber.d("Privacy: %d", requestCode);
        switch (requestCode) {
            // Request 777: on return, if location services are now on, the switch is marked
            // pending and checked. If it was off, setChecked fires onCheckedChangedLocation, which
            // checks again and tells the presenter.
            case 777:
                final Activity activity = getActivity();
                if (activity != null) {
                    if (LocationManager.getInstance(activity).isLocationServiceEnabled()) {
                        pendingLocationOn = true;
                        showWhereIamView.setChecked(true);
                    }
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Request 123 is the location permission; any other code goes to the base class.
        if (requestCode == 123) {
            if (showWhereIamView != null) {
                // When every requested permission is granted, a confirmation shows and the switch
                // is turned on with pendingLocationOn set; otherwise a rationale dialog is shown.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    Snackbar.make(showWhereIamView, R.string.done_, Snackbar.LENGTH_SHORT).show();

                    pendingLocationOn = true;
                    showWhereIamView.setChecked(true);

                } else {
                    PermissionUtils.showPermissionDialog(this, R.string.permission_location_rationale);
                }
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @OnClick(R.id.show_where_i_am_info)
    void onClickLocationInfo() {
        final Context context = getContext();
        final AcceptDialog.Params params = new AcceptDialog.Params();
        params.title = getString(R.string.location_sharing_title);
        params.text = getString(R.string.location_sharing_desc);
        params.positiveButtonText = getString(R.string.got_it);
        params.positiveButtonColor = ContextCompat.getColor(context, R.color.orange);
        params.positiveButtonTextColor = ContextCompat.getColor(context, R.color.black_solid);

        final AcceptDialog dialog = AcceptDialog.newInstance(params);
        // Shown only if the activity is resumed, under the tag "INFO".
        ViewHelper.showIfResumed(dialog, getActivity(), "INFO");
    }
}
