/*
 * Screen shown before logging out: it records a pending logout and, when it closes, starts
 * LogoutActivity unless a logout is already under way.
 */
package com.solrevik.button.stories.authorization;

import android.content.Intent;
import android.os.Bundle;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solrevik.button.CommonActivity;
import com.solrevik.button.LogoutActivity;
import com.solrevik.button.LogoutController;
import com.solrevik.button.R;
import com.solrevik.button.preferencehelper.PreferencesHelper;
import com.jaldatro.common.timber.Timber;

public class ConfirmLogoutActivity extends CommonActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With a logout already under way the screen closes at once, and since the state is not
        // NONE the finish override starts no second LogoutActivity.
        if (LogoutController.getLogoutState() != LogoutController.NONE)
        {
            Timber.d("Already logging out");
            finish();
        }
        else
        {
            // Set only on first creation, not when the activity is recreated from saved state.
            if (savedInstanceState == null)
            {
                PreferencesHelper.getPreferences(getApplicationContext()).edit().putBoolean("PENDING_LOGOUT", true).apply();
            }
            setContentView(R.layout.activity_login);
            ButterKnife.bind(this);
        }
    }

    @OnClick(R.id.logout_button)
    public void onClickLoginButton() {
        this.finish();
    }

    @Override
    public void finish() {
        // Runs for every finish call, including the button's, so closing the screen by any such
        // path starts LogoutActivity with SHOW_DONE false.
        if (LogoutController.getLogoutState() == LogoutController.NONE)
        {
            startActivity(new Intent(this, LogoutActivity.class).putExtra("SHOW_DONE", false));
        }
        super.finish();
    }
}
