/*
 * Shows a loader with the callee's name for two seconds, then hands the EXTRA_MSISDN number to the
 * system dialer as a tel: URI and finishes. With CALL_PHONE granted it places the call directly
 * with ACTION_CALL; otherwise it asks once, and on denial shows a settings dialog whose cancel
 * button falls back to ACTION_DIAL, which only opens the dialer with the number filled in.
 * transitToDialer is the single exit path and acts at most once per instance.
 */
package com.solrevik.button.stories.call;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solrevik.button.BaseActivity;
import com.solrevik.button.R;
import com.solrevik.button.stories.call.dialogs.ConfirmationDialog;
import com.solrevik.button.stories.call.dialogs.ShowSettingsDialog;
import com.solrevik.button.utils.PermissionUtils;
import com.solvarel.components.loaders.VeonOverlayLoader;

public class DialerTransitionActivity extends BaseActivity implements ConfirmationDialog.ConfirmationDialogButtonListener {
    private static final int REQUEST_CALL_PHONE = 1000;
    private static final String ANDROID_PERMISSION_CALL_PHONE = "android.permission.CALL_PHONE";
    private static final String DIALOG_TAG = "settings_dialog";
    private static final String PHONE_PREFIX = "tel:";
    private static final int DIALER_DELAY = 2000;
    @BindView(R.id.loader)
    VeonOverlayLoader loader;
    @BindView(R.id.name)
    TextView nameView;

    /**
     * Ensures the permission prompt is shown once, since onResume runs again after the prompt
     * closes.
     */
    private boolean permissionRequested;
    /**
     * Set on the first transitToDialer call; later calls from onResume or the permission result
     * return early.
     */
    private boolean dialerScheduled;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialer_transition);
        unbinder = ButterKnife.bind(this);
        String name = getIntent().getStringExtra("CALL_NAME");
        nameView.setText(name);
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (ActivityCompat.checkSelfPermission(this, ANDROID_PERMISSION_CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            transitToDialer(true);
        } else if (!permissionRequested) {
            permissionRequested = true;
            ActivityCompat.requestPermissions(this, new String[]{ANDROID_PERMISSION_CALL_PHONE}, REQUEST_CALL_PHONE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_CALL_PHONE) {
            if (PermissionUtils.verifyPermissions(grantResults)) {
                transitToDialer(true);
            } else {
                showSettingsDialog();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private void showSettingsDialog() {
        String dialogTitle = getString(R.string.no_phone_permission_title);
        String dialogMessage = getString(R.string.no_phone_permission_text);
        ShowSettingsDialog dialog = ShowSettingsDialog.newInstance(dialogTitle, dialogMessage, -1);
        dialog.setActionClickListener(this);
        dialog.show(getSupportFragmentManager(), DIALOG_TAG);
    }

    private void transitToDialer(boolean granted) {
        if (dialerScheduled) {
            return;
        }
        dialerScheduled = true;
        loader.start();
        final String number = getIntent().getStringExtra("EXTRA_MSISDN");
        final String action = granted ? Intent.ACTION_CALL : Intent.ACTION_DIAL;
        // Posting through the name view runs the launch on the UI thread after DIALER_DELAY, 2000
        // ms.
        nameView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // NEW_TASK starts the dialer in its own task; finish then removes this screen
                // behind it.
                startActivity(new Intent(action).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK).setData(Uri.parse(PHONE_PREFIX + number)));
                finish();
            }
        }, DIALER_DELAY);
    }

    @Override
    public void onContinue(String requestKey) {

    }

    /**
     * Cancelling the dialog still proceeds, but with ACTION_DIAL, which needs no CALL_PHONE
     * permission.
     */
    @Override
    public void onCancel(String requestKey) {
        transitToDialer(false);
    }
}
