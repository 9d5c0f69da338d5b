/*
 * Backs a privacy settings screen by reading the main user item and a stored location flag to set
 * the toggles, then turning toggle changes into background requests. Preference changes go as an
 * Intent to NetworkService once the user is marked ready, or to OnboardingUserDataService before
 * that; a location change goes through LocationManager. Every request reports back through one
 * shared ResultReceiver, which hides progress, tells the view of success or failure, and on
 * success applies any pending location change. A detached view is replaced with the no-op NONE,
 * while showProgress remembers a request still in flight for the next attach.
 */
package com.solrevik.button.stories.settings.presenters.privacy;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.text.TextUtils;

import com.solrevik.button.ResultReceiverErrorCodes;
import com.solrevik.button.db.model.UserItem;
import com.solrevik.button.db.model.repository.UserItemRepositoryRx;
import com.solrevik.button.location.LocationManager;
import com.solrevik.button.network.services.NetworkService;
import com.solrevik.button.preferencehelper.PreferencesHelper;
import com.solrevik.button.preferencehelper.com.solrevik.button.utils.Values;
import com.solrevik.button.stories.common.EmptyObserver;
import com.solrevik.button.stories.common.SimpleObserver;
import com.solrevik.button.stories.onboarding.services.OnboardingUserDataService;
import com.solrevik.button.utils.UserUtils;
import com.jaldatro.common.timber.Timber;
import com.jaldatro.veon.sdk.onboarding.identity.IdentityService;
import com.jaldatro.veon.sdk.onboarding.identity.LocationPermission;
import com.jaldatro.veon.sdk.onboarding.identity.model.Identity;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PrivacyPresenter implements PrivacyPresenterInterface {

    private Context appContext;
    private PrivacyViewInterface view = PrivacyViewInterface.NONE;

    private Subscription subscription;

    private SharedPreferences preferences;

    /**
     * True from the moment a request is sent until the ResultReceiver gets its answer; attach
     * reads it, so a view reattached mid-request shows progress again.
     */
    public boolean showProgress;
    /**
     * Holds the requested location value between switchLocation and its result; null means no
     * location change is pending, which makes the success path skip updateLocationSetting after an
     * ordinary preference update.
     */
    private Boolean updatedLocationSetting;

    /**
     * Last loaded user; every switch method except switchLocation returns early while this is
     * null, so those toggles do nothing before fillData's first result.
     */
    private UserItem userItem;

    public PrivacyPresenter(Context context) {
        appContext = context.getApplicationContext();
        preferences = PreferencesHelper.getPreferences(appContext);
    }

    @Override
    public void attach(PrivacyViewInterface viewInterface) {
        view = viewInterface;
        fillData();

        if (showProgress)
            view.showProgress();
        else
            view.hideProgress();
    }

    @Override
    public void fillData() {
        if (subscription != null && !subscription.isUnsubscribed())
            subscription.unsubscribe();

        subscription = UserItemRepositoryRx.getMainUserItem(appContext)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<UserItem>() {
                    @Override
                    public void onNext(UserItem userItem) {
                        Timber.d("fillData: %s", userItem);
                        if (userItem != null) {
                            PrivacyPresenter.this.userItem = userItem;

                            // The location toggle comes from the local flag, not from a field of
                            // the user item.
                            if (preferences != null) {
                                boolean locationEnabled = preferences.getBoolean("LOCATION_ENABLED", false);
                                view.setLocationEnabled(locationEnabled);
                            }
                            view.setLastSeen(Values.notFalse(userItem.getPrefLastSeen()));
                            view.setRelationship(UserUtils.isRelationshipAvailable(userItem));
                            view.setBirthday(UserUtils.isBirthdayAvailable(userItem));
                            view.setGender(UserUtils.isGenderAvailable(userItem));
                            view.setLiveIn(UserUtils.isLiveInAvailable(userItem));

                            // The same discovery value also goes to setVisiblePrefs.
                            boolean discoveryEnable = Values.notFalse(userItem.getPrefSearch());
                            view.setDiscoveryEnable(discoveryEnable);
                            view.setVisiblePrefs(discoveryEnable);
                        }
                    }
                });

    }

    @Override
    public void detach() {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
            subscription = null;
        }
        view = PrivacyViewInterface.NONE;
    }

    @Override
    public void switchLocation(boolean enabled) {
        // Nothing is sent when the requested value equals the stored flag. The flag is not written
        // here; updateLocationSetting writes it only after a successful result, so a failure
        // leaves the old value in place.
        if (preferences.getBoolean("LOCATION_ENABLED", false) != enabled) {
            updatedLocationSetting = enabled;

            view.showProgress();
            showProgress = true;
            LocationManager.getInstance(appContext).setUserLocationEnabled(enabled, resultReceiver);
        }
    }

    @Override
    public void switchDiscovery(boolean enabled) {
        if (userItem == null) return;
        // A request is sent only when Values.notSame holds for the stored preference and the new
        // value.
        if (Values.notSame(userItem.getPrefSearch(), enabled))
            sendPref("USER_SHOW_ME", enabled);
    }

    @Override
    public void switchLastSeen(boolean enabled) {
        if (userItem == null) return;
        if (Values.notSame(userItem.getPrefLastSeen(), enabled))
            sendPref("USER_LAST_SEEN", enabled);
    }

    @Override
    public void switchGender(boolean enabled, boolean startProfile) {
        if (userItem == null) return;
        if (Values.notSame(userItem.getPrefGender(), enabled)) {
            // Enabling a field the profile leaves empty sends nothing: with startProfile the view
            // opens the profile, otherwise the toggle is set back to off. For example,
            // switchGender(true, false) with an empty gender calls view.setGender(false) and
            // returns. Disabling, or enabling with the field filled, goes to sendPref.
            if (enabled && TextUtils.isEmpty(userItem.getGender())) {
                if (startProfile)
                    view.startProfile(3);
                else
                    view.setGender(false);
            } else
                sendPref("PREF_GENDER", enabled);
        }
    }

    @Override
    public void switchRelationship(boolean enabled, boolean startProfile) {
        if (userItem == null) return;
        if (Values.notSame(userItem.getPrefRelationship(), enabled)) {
            // Same rule as switchGender, with the relationship field and its own profile position.
            if (enabled && TextUtils.isEmpty(userItem.getRelationship())) {
                if (startProfile)
                    view.startProfile(2);
                else
                    view.setRelationship(false);
            } else
                sendPref("PREF_RELATIONSHIP", enabled);
        }
    }

    @Override
    public void switchBirthday(boolean enabled, boolean startProfile) {
        if (userItem == null) return;
        if (Values.notSame(userItem.getPrefBirthday(), enabled)) {
            // Same rule as switchGender, with the birthday field and its own profile position.
            if (enabled && TextUtils.isEmpty(userItem.getBirthday())) {
                if (startProfile)
                    view.startProfile(4);
                else
                    view.setBirthday(false);
            } else
                sendPref("PREF_BIRTHDAY", enabled);
        }
    }

    @Override
    public void switchLiveIn(boolean enabled, boolean startProfile) {
        if (userItem == null) return;
        if (Values.notSame(userItem.getPrefLiveIn(), enabled)) {
            // Same rule as switchGender, with the live-in field and its own profile position.
            if (enabled && TextUtils.isEmpty(userItem.getLiveIn())) {
                if (startProfile)
                    view.startProfile(1);
                else
                    view.setLiveIn(false);
            } else
                sendPref("PREF_LIVEIN", enabled);
        }
    }

    /**
     * Callers have already checked that userItem is non-null, since its seq is read here. prefType
     * becomes the extra's key, so the receiving service finds the boolean under that name.
     */
    private void sendPref(String prefType, boolean value) {
        Timber.d("sendPref: %s, %b", prefType, value);
        view.showProgress();
        showProgress = true;

        boolean userReady = preferences.getBoolean("USER_READY", false);

        // a fully registered user goes through the network service, otherwise through onboarding
        Intent intent;
        if (userReady)
            intent = new Intent(appContext, NetworkService.class)
                    .setAction("UPDATE_USER_INFO_ACTION")
                    .putExtra("RESULT_RECEIVER", resultReceiver)
                    .putExtra("USER_SEQ", userItem.getSeq())
                    .putExtra(prefType, value);
        else
            intent = new Intent(appContext, OnboardingUserDataService.class)
                    .setAction("SIGN_IN_USER_SET")
                    .putExtra("SEQ", userItem.getSeq())
                    .putExtra("RESULT_RECEIVER", resultReceiver)
                    .putExtra(prefType, value);

        // Both paths hand over the same resultReceiver, so the answer from either service ends in
        // onReceiveResult.
        appContext.startService(intent);
    }

    private void updateLocationSetting(Boolean enabled) {
        // Null is the normal case after a preference update, since no location change was pending.
        if (enabled == null) {
            Timber.i("updateLocationSetting aborted: setting is null");
            return;
        }

        // Persisting only here, after success, is what makes switchLocation and fillData see the
        // new value.
        preferences.edit().putBoolean("LOCATION_ENABLED", enabled).apply();

        final IdentityService identityService = IdentityService.getInstance();

        // The identity update runs on an io thread and is not kept in the presenter's
        // subscription, so detach does not cancel it.
        identityService.getIdentity()
                .subscribeOn(Schedulers.io())
                .subscribe(new SimpleObserver<Identity>() {
                    @Override
                    public void onNext(Identity identity) {
                        Timber.d("updateLocationSetting: %s", identity);
                        Identity updatedIdentity = identity.newBuilder()
                                .withLocationPermission(enabled ? LocationPermission.ALLOWED : LocationPermission.REQUESTED_BUT_REJECTED)
                                .build();
                        identityService.updateIdentity(updatedIdentity).subscribe(EmptyObserver.INSTANCE);
                    }
                });

        LocationManager locationManager = LocationManager.getInstance(appContext);

        if (enabled)
            locationManager.connect();
        else
            locationManager.disconnect();

    }

    /**
     * Built with new Handler(), which binds to the constructing thread's Looper, so results arrive
     * on that thread; the presenter must be built on a thread that has one. The view field is read
     * at delivery time, so a result after detach goes to NONE, while showProgress is still reset.
     */
    private final ResultReceiver resultReceiver = new ResultReceiver(new Handler()) {

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            view.hideProgress();
            showProgress = false;
            switch (resultCode) {
                // 1 means the update succeeded
                case ResultReceiverErrorCodes.USER_SET_FINISHED_CORRECT:
                    // Runs before updatedCorrect, so the stored flag and the location connection
                    // already match when the view is told of success.
                    updateLocationSetting(updatedLocationSetting);
                    view.updatedCorrect();
                    break;
                default:
                    view.updatedError();
                    break;
            }
            // Cleared on every result, success or failure, so a later preference update cannot
            // apply a stale location value.
            updatedLocationSetting = null;
        }

    };

}
