/*
 * Shows a call screen over the lock screen and hosts one CallFragment, built from the button-user
 * string and accept flag in the launching intent. onCreate builds it on a fresh start and
 * onNewIntent swaps in a new one, both through handle. When LogoutController starts onboarding
 * instead, the current call is cancelled and no layout is set.
 */
package com.solrevik.button.stories.call.ui;

import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.solrevik.button.BaseActivity;
import com.solrevik.button.LogoutController;
import com.solrevik.button.R;
import com.solrevik.button.eventbus.common.BEBackButtonClicked;
import com.solrevik.button.stories.call.CallManager;

import org.greenrobot.eventbus.EventBus;

public class CallActivity extends BaseActivity {
    private static final String CALL_FRAGMENT = "CALL_FRAGMENT";

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stored so a later getIntent returns this intent rather than the one that first launched
        // the activity.
        setIntent(intent);
        if (intent.getExtras() != null) {
            handle(intent);
        }
    }

    /**
     * Callers check getExtras for null first, since the first line here dereferences it; replace
     * under the same tag drops any earlier CallFragment, so R.id.content holds one at a time.
     */
    private void handle(Intent intent) {
        String buttonUser = intent.getExtras().getString("EXTRA_BUTTON_USER");
        boolean accept = intent.getBooleanExtra("EXTRA_ACCEPT_CALL", false);
        getSupportFragmentManager().beginTransaction().replace(R.id.content,
                CallFragment.newInstance(buttonUser, accept), CALL_FRAGMENT).commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (LogoutController.startOnboardingIfNeeded(this)) {
            CallManager.getInstance(this).cancelCurrentCall(205);
        } else {
            Window window = getWindow();
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
            // Lets the window appear above the keyguard, wake the screen and dismiss a non-secure
            // keyguard, so a call can be seen on a locked device.
            int flags = WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                    | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD;
            window.addFlags(flags);
            setContentView(R.layout.activity_call);
            Intent intent = getIntent();
            if (intent == null || intent.getExtras() == null) {
                finish();
            } else if (savedInstanceState == null) {
                handle(intent);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Volume keys then adjust the voice-call stream while this screen is in front.
        setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Posted after super, so subscribers hear of the back press after the default handling has
        // run.
        EventBus.getDefault().post(new BEBackButtonClicked());
    }
}
