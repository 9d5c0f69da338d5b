/*
 * Entry screen for invitation deep links: onCreate sets up analytics, hands the launching intent
 * to the invitation service, and once retrieval completes or fails either finishes or opens
 * VeonSdkActivity. Retrieval runs on the IO scheduler with results delivered on the main thread.
 * Its subscription lives in a composite that onDestroy clears after removing the invite scope from
 * VeonDagger. The routing choice depends on whether any running task's base activity class name
 * contains COM_SOLREVIK_BUTTON.
 */
package com.jaldatro.veon.sdk.invite;

import android.app.ActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.jaldatro.common.timber.Timber;
import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.VeonDagger;
import com.jaldatro.veon.sdk.VeonSdkActivity;
import com.jaldatro.veon.sdk.analytics.AppsFlyerAnalytics;
import com.jaldatro.veon.sdk.dagger.ApplicationComponent;
import com.jaldatro.veon.sdk.dagger.scopes.ScopeGroup;

import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class SocialDeepLinkActivity extends AppCompatActivity {

    public static final String COM_SOLREVIK_BUTTON = "com.solrevik.button";
    /**
     * Owns the retrieval subscription so it can be cancelled when the activity is destroyed.
     */
    private final CompositeSubscription mInstallationLinkSubscription = new CompositeSubscription();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.invite_activity_social_deeplink);

        // Called only for its initialization side effect; the returned instance is not kept.
        FirebaseAnalytics.getInstance(this);

        final InvitationService invitationService = VeonDagger
                .getInstance()
                .get(InviteComponent.class)
                .provideInvitationService();

        AppsFlyerAnalytics appsFlyerAnalytics = VeonDagger
                .getInstance()
                .get(ApplicationComponent.class)
                .provideAppsFlyerAnalytics();

        appsFlyerAnalytics.trackDeepLinks(this);

        // Success and failure route identically; the error path only adds logging.
        Action0 onComplete = new Action0() {
            @Override
            public void call() {

                if (isButtonActivityRunning()) {
                    finish();
                } else {
                    goToVeonSdkActivity();
                }
            }
        };

        Action1<Throwable> onError = new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Timber.e(throwable);

                if (isButtonActivityRunning()) {
                    finish();
                } else {
                    goToVeonSdkActivity();
                }
            }
        };

        // Main-thread observation is required because both callbacks call finish or startActivity.
        final Subscription subscription = invitationService.retrieveInvitation(getIntent())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onComplete, onError);

        mInstallationLinkSubscription.add(subscription);
    }

    private void goToVeonSdkActivity() {
        Intent intent = new Intent(this, VeonSdkActivity.class);
        startActivity(intent);
        // Zero resources disable the enter and exit animations for this transition.
        overridePendingTransition(0, 0);
        finish();
    }

    @Override
    protected void onDestroy() {
        VeonDagger.getInstance().remove(ScopeGroup.getClassFromValue(ScopeGroup.INVITE));
        // Unsubscribes, so neither callback fires after destruction if retrieval is still running.
        mInstallationLinkSubscription.clear();
        super.onDestroy();
    }

    public boolean isButtonActivityRunning() {

        final ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        final List<ActivityManager.RunningTaskInfo> taskInfos = activityManager.getRunningTasks(Integer.MAX_VALUE);

        boolean result = false;

        for (ActivityManager.RunningTaskInfo task : taskInfos) {
            // Substring match: any base activity whose class name contains the constant anywhere
            // counts; an empty task list yields false.
            final String className = task.baseActivity.getClassName();
            if (className.contains(COM_SOLREVIK_BUTTON)) {
                result = true;
                break;
            }
        }

        return result;
    }
}
