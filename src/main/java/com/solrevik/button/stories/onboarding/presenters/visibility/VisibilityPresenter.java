/*
 * Loads the main user record off the main thread and shows two settings in the attached view: the
 * location flag from shared preferences and profile visibility from the record. The two switch
 * methods compare the requested value with the current one. Only when they differ do they start
 * OnboardingUserDataService with action "SIGN_IN_USER_SET", the user's seq and the changed
 * setting. A ResultReceiver then hides progress and reports the outcome. The userItem loaded by
 * fillData guards both switches, and showProgress outlives detach so a re-attached view gets its
 * spinner state back.
 */
package com.solrevik.button.stories.onboarding.presenters.visibility;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import com.solrevik.button.R;
import com.solrevik.button.ResultReceiverErrorCodes;
import com.solrevik.button.db.model.UserItem;
import com.solrevik.button.db.model.repository.UserItemRepositoryRx;
import com.solrevik.button.location.LocationManager;
import com.solrevik.button.preferencehelper.PreferencesHelper;
import com.solrevik.button.preferencehelper.com.solrevik.button.utils.Values;
import com.solrevik.button.stories.common.SimpleObserver;
import com.solrevik.button.stories.onboarding.services.OnboardingUserDataService;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class VisibilityPresenter implements VisibilityPresenterInterface
{
    /**
     * Set true when a request is sent and false when its result arrives; attach reads it to
     * restore progress on a new view.
     */
    public boolean showProgress;
    private Subscription subscription;

    private SharedPreferences preferences;
    private Context appContext;

    /**
     * A no-op view stands in for null, so callbacks that arrive after detach are dropped instead
     * of failing.
     */
    private VisibilityViewInterface view = VisibilityViewInterface.NONE;
    private UserItem userItem;

    public VisibilityPresenter(Context context)
    {
        // Only the application context is kept, so the presenter holds no Activity reference
        // between detach and attach.
        appContext = context.getApplicationContext();

        preferences = PreferencesHelper.getPreferences(appContext);
    }

    @Override
    public void attach(VisibilityViewInterface view)
    {
        this.view = view;
        fillData();
        if(showProgress)
            view.showProgress();
        else
            view.hideProgress();
    }

    @Override
    public void fillData()
    {
        // Cancels any earlier load so only the latest subscription writes userItem and the view.
        if(subscription != null && !subscription.isUnsubscribed())
            subscription.unsubscribe();
        subscription = UserItemRepositoryRx.getMainUserItem(appContext)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<UserItem>()
                {
                    @Override
                    public void onNext(UserItem userItem)
                    {
                        // Until this runs, userItem is null and switchLocation and
                        // switchVisibility do nothing.
                        VisibilityPresenter.this.userItem = userItem;
                        boolean locationEnabled = preferences.getBoolean("LOCATION_ENABLED", false);

                        view.setLocationEnabled(locationEnabled);
                        view.setProfileVisible(Values.notFalse(userItem.getPrefSearch()));
                    }
                });
    }

    @Override
    public void detach()
    {
        if(subscription != null && !subscription.isUnsubscribed())
            subscription.unsubscribe();

        // Nulled so the next fillData after re-attach starts a fresh subscription.
        subscription = null;

        view = VisibilityViewInterface.NONE;
    }

    @Override
    public void switchLocation(boolean select)
    {
        // Sends only on a real change: with LOCATION_ENABLED stored false, select false does
        // nothing and select true starts the service. The flag itself is not written here.
        if(userItem != null && preferences.getBoolean("LOCATION_ENABLED", false) != select)
        {
            view.showProgress();
            showProgress = true;
            Intent intent = new Intent(appContext, OnboardingUserDataService.class).setAction("SIGN_IN_USER_SET")
                    .putExtra("RESULT_RECEIVER", resultReceiver)
                    .putExtra("SEQ", userItem.getSeq())
                    .putExtra("USER_LOCATION_ON", select);
            // Turning location off also sends an empty coordinate array and resets the cached last
            // location.
            if(!select)
            {
                // Clear the stored location when location sharing is turned off
                intent.putExtra("USER_LOCATION", new double[0]);

                LocationManager.getInstance(appContext).resetLastLocation();
            }

            appContext.startService(intent);
        }
    }

    @Override
    public void switchVisibility(boolean select)
    {
        // Visibility is compared against the record's prefSearch value, not shared preferences,
        // and a request goes out only when they differ.
        if(userItem != null && Values.notSame(userItem.getPrefSearch(), select))
            sendPref("USER_SHOW_ME", select);
    }

    /**
     * Expects userItem to be non-null; both callers check it first.
     */
    private void sendPref(String param, boolean value)
    {
        view.showProgress();
        showProgress = true;
        Intent intent = new Intent(appContext, OnboardingUserDataService.class).setAction("SIGN_IN_USER_SET")
                .putExtra("RESULT_RECEIVER", resultReceiver)
                .putExtra("SEQ", userItem.getSeq())
                .putExtra(param, value);
        appContext.startService(intent);
    }

    /*Result*/
    private final ResultReceiver resultReceiver = new ResultReceiver(new Handler())
    {
        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData)
        {
            view.hideProgress();
            showProgress = false;
            // USER_SET_FINISHED_CORRECT reports success, USER_SET_FINISHED_ERROR shows the generic
            // error string, and any other code shows the connection error.
            if(resultCode == ResultReceiverErrorCodes.USER_SET_FINISHED_CORRECT)
                view.updatedCorrect();
            else if(resultCode == ResultReceiverErrorCodes.USER_SET_FINISHED_ERROR)
                view.updatedError(R.string.error);
            else
                view.updatedError(R.string.connection_error);
        }
    };
}
