/*
 * Runs logout or account deletion through LogoutController and shows its progress, its result or a
 * network-error retry. A fresh launch starts the operation in onStart. A recreated instance
 * instead rebuilds the screen from LogoutController's stored state, because BELogoutFinished
 * reaches it only while it is registered between onStart and onStop. Success shows a done screen,
 * or skips it when SHOW_DONE is false, after which Done starts onboarding and ends the process.
 * Failure shows Try again, which retries after a delay.
 */
package com.solrevik.button;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solrevik.button.eventbus.common.BELogoutFinished;
import com.solrevik.button.preferencehelper.com.solrevik.button.utils.Values;
import com.solrevik.button.stories.onboarding.OnboardingSdkController;
import com.solrevik.button.utils.ConnectionState;
import com.solrevik.button.utils.EventBus;
import com.solrevik.button.utils.ExecutorUtils;
import com.solvarel.spotlight.SpotlightComponent;
import com.jaldatro.veon.sdk.VeonDagger;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscription;
import rx.schedulers.Schedulers;

public class LogoutActivity extends BaseActivity {

    /**
     * Intent extra, default true: when false, the done screen is skipped and onClickDone runs at
     * once.
     */
    public static final String SHOW_DONE = "SHOW_DONE";
    /**
     * Intent extra, default false: when true, startLogout calls cancelAccount instead of
     * startLogout.
     */
    public static final String CANCEL_ACCOUNT = "CANCEL_ACCOUNT";

    @BindView(R.id.root)
    View rootView;

    @BindView(R.id.text)
    TextView textView;

    @BindView(R.id.progress_bar)
    ProgressBar progressBar;

    @BindView(R.id.tick_image)
    ImageView tickImage;

    @BindView(R.id.done)
    TextView doneButton;

    private boolean justCreated;

    private boolean deleted;

    /**
     * Set from the last BELogoutFinished and cleared by startLogout; it decides whether Done
     * retries or exits, and how back is handled.
     */
    private boolean failed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logout);
        unbinder = ButterKnife.bind(this);
        // Tells a first launch from a recreation with saved state; only the first starts logout
        // directly in onStart.
        justCreated = savedInstanceState == null;
    }

    @Override
    protected void showConfirmLogout() {
        //do nothing
    }

    @Override
    protected void onStart() {
        super.onStart();
        EventBus.register(this);
        if (justCreated) {
            startLogout();
        } else {
            // restore the screen from the logout state kept by LogoutController
            switch (LogoutController.getLogoutState()) {
                // States 3 and 4 show done (4 means deleted). States 5 and 6 show the failure view
                // (6 means deleted). State 0 means no logout is running, so it is started again.
                // Any other state leaves the layout as inflated.
                case LogoutController.NONE:
                    startLogout();
                    break;
                case LogoutController.LOGOUT_DONE:
                    showDone(false);
                    break;
                case LogoutController.DELETE_DONE:
                    showDone(true);
                    break;
                case LogoutController.LOGOUT_ERROR:
                    on(new BELogoutFinished(false, false));
                    break;
                case LogoutController.DELETE_ERROR:
                    on(new BELogoutFinished(false, true));
                    break;
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.unregister(this);
    }

    /**
     * Delivered on the main thread, so the views can be changed directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void on(BELogoutFinished event) {
        failed = !event.isSuccess();
        if (!failed) {
            showDone(event.isAccountDeleted());
        } else {
            deleted = event.isAccountDeleted();
            doneButton.setText(R.string.try_again);
            doneButton.setVisibility(View.VISIBLE);
            textView.setText(R.string.network_error);
            progressBar.setVisibility(View.GONE);
            textView.setVisibility(View.VISIBLE);
        }
    }

    private void showDone(boolean isAccountDeleted) {
        if (getIntent().getBooleanExtra(SHOW_DONE, true)) {
            deleted = isAccountDeleted;
            textView.setText(deleted ? R.string.account_deleted : R.string.you_logged_out);
            textView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            doneButton.setText(R.string.done_);
            doneButton.setVisibility(View.VISIBLE);
            tickImage.setVisibility(View.VISIBLE);
            removeContactsFromSpotlight();
        } else {
            onClickDone();
        }
    }

    @NonNull
    private Subscription removeContactsFromSpotlight() {
        // subscribeOn(Schedulers.io()) runs the removeAll work off the calling thread.
        return VeonDagger.getInstance().get(SpotlightComponent.class).contactsIndexer().removeAll()
                .subscribeOn(Schedulers.io())
                .subscribe();
    }

    @Override
    public void onBackPressed() {
        // While the operation is still running, neither branch matches, so back is ignored; after
        // success back acts like Done, and after a failure it closes the screen.
        int state = LogoutController.getLogoutState();
        if (!failed && Values.in(state, LogoutController.LOGOUT_DONE, LogoutController.DELETE_DONE)) {
            onClickDone();
        } else if (failed || Values.in(state, LogoutController.LOGOUT_ERROR, LogoutController.DELETE_ERROR)) {
            super.onBackPressed();
        }
    }

    @Override
    public void finish() {
        // Resets the controller state every time this screen finishes, including back after a
        // failure.
        LogoutController.getInstance().resetState();
        super.finish();
    }

    @OnClick(R.id.done)
    void onClickDone() {
        if (failed) {
            // The retry waits 1000 ms on the UI handler; startLogout then clears failed, so the
            // next BELogoutFinished decides the following screen.
            ConnectionState.getInstance().checkIfStateChanged();
            doneButton.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            textView.setVisibility(View.GONE);
            ExecutorUtils.UI_HANDLER.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startLogout();
                }
            }, 1000);
        } else {
            OnboardingSdkController.getInstance(this).startOnboarding();
            // The process is ended right after onboarding is started, so Done's success path never
            // reaches finish().
            System.exit(0);
        }
    }

    private void startLogout() {
        // Clears the previous failure before each attempt; only the next BELogoutFinished sets it
        // again.
        failed = false;
        if (getIntent().getBooleanExtra(CANCEL_ACCOUNT, false)) {
            LogoutController.getInstance().cancelAccount(this);
        } else {
            LogoutController.getInstance().startLogout(this);
        }
    }
}
