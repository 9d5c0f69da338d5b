/*
 * Hosts the profile settings screens in the content container. On first creation, and on each new
 * intent, it replaces the container with a SetUserFragment focused on the setting type from the
 * SETTINGS_TYPE extra. EventBus events shown on the main thread swap in the email verification
 * fragment or show a verify-email dialog. Back presses pass through Utils.proceedOnBack first.
 */
package com.solrevik.button.stories.me;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.solrevik.button.BaseActivity;
import com.solrevik.button.R;
import com.solrevik.button.analytics.VeonViewItemEvent;
import com.solrevik.button.eventbus.usersettings.BEShowVerifyEmail;
import com.solrevik.button.eventbus.usersettings.BEShowVerifyEmailDialog;
import com.solrevik.button.stories.common.dialogs.VerifyEmailDialog;
import com.solrevik.button.stories.me.fragments.SetUserFragment;
import com.solrevik.button.stories.me.fragments.VerifyEmailFragment;
import com.solrevik.button.utils.Utils;
import com.solrevik.button.utils.ViewHelper;
import com.jaldatro.veon.sdk.BuildProvider;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@VeonViewItemEvent(category = "profile", id = "screen585", name = "profile-main")
public class SetUserActivity extends BaseActivity {

    /**
     * Intent extra key for the setting type to focus; 0 is used when it is absent.
     */
    public static final String SETTINGS_TYPE = "SETTINGS_TYPE";

    /**
     * Setting-type codes 1 to 5, distinct values for the SETTINGS_TYPE extra.
     */
    public static final int CITY = 1;
    public static final int RELATIONSHIP = 2;
    public static final int GENDER = 3;
    public static final int BIRTHDAY = 4;
    public static final int EMAIL = 5;

    private static final String SET_USER = "SET_USER";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // Without an intent there is no setting type to show, so the activity closes without a
        // layout.
        if (intent == null) {
            finish();
        } else {
            setContentView(R.layout.activity_user_profile);
            // After recreation the fragment manager restores the existing fragment, so adding one
            // again would replace that restored state.
            if (savedInstanceState == null) {
                showContent(intent.getIntExtra(SETTINGS_TYPE, 0));
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent always rebuilds the fragment, discarding whatever screen the container
        // showed.
        showContent(intent.getIntExtra(SETTINGS_TYPE, 0));
    }

    private void showContent(int focusedSettingType) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        SetUserFragment setUserFragment = SetUserFragment.newInstance(focusedSettingType);
        // The SET_USER tag lets the fragment be found again by tag.
        fragmentManager.beginTransaction().replace(R.id.content, setUserFragment, SET_USER).commit();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void on(BEShowVerifyEmail event) {
        VerifyEmailFragment emailFragment = VerifyEmailFragment.newInstance(this, true);

        // Swaps in the verify-email fragment with no transition animation and no tag.
        ViewHelper.replaceFragmentNoAnim(getSupportFragmentManager(), R.id.content,
                emailFragment, null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void on(BEShowVerifyEmailDialog event) {
        // The dialog is shown only when BuildProvider.isRussiaBuild returns false; otherwise the
        // event is ignored.
        if (!BuildProvider.isRussiaBuild(this)) {
            new VerifyEmailDialog().show(getSupportFragmentManager(), "VERIFIED_EMAIL");
        }
    }

    @Override
    public void onBackPressed() {
        // Default back handling runs only when proceedOnBack returns true.
        if (Utils.proceedOnBack(this, R.id.content)) {
            super.onBackPressed();
        }
    }
}
