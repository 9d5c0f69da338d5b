/*
 * Runs a runtime permission check in a screen with no content of its own. It reads the permission
 * names from its launch intent and asks the system only when at least one is not yet held on
 * Android 6 or later. It then finishes with a result intent that says whether all were granted and
 * echoes the names. onCreate either finishes at once through setResultAndFinish or hands off to
 * the system dialog, whose answer arrives in onRequestPermissionsResult and ends the same way.
 */
package com.jaldatro.veon.sdk.utils.permissions;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;

import com.jaldatro.common.base.Preconditions;
import com.jaldatro.common.timber.Timber;

import org.jetbrains.annotations.NotNull;

public final class PermissionsActivity extends AppCompatActivity {

    /**
     * Key under which the caller puts the String array of permission names to check.
     */
    public static final String EXTRA_PERMISSIONS = "com.jaldatro.veon.sdk.utils.permissions.permissions";

    /**
     * Result extra: a boolean that is true only when every requested permission is held.
     */
    public static final String EXTRA_IS_GRANTED = "com.jaldatro.veon.sdk.utils.permissions.is_granted";

    public static final String EXTRA_REQUESTED_PERMISSIONS_NAMES = "com.jaldatro.veon.sdk.utils.permissions.requested_permission_names";

    private static final int PERMISSIONS_REQUEST_CODE = 1;

    /**
     * Set on every outcome, granted or not, so the caller must read the granted flag from the
     * extras rather than from the result code.
     */
    private static final int PERMISSIONS_RESULT_CODE = 1;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Intent intent = getIntent();
        if (intent != null) {
            final String[] permissions = intent.getStringArrayExtra(EXTRA_PERMISSIONS);
            if (permissions == null) {
                Timber.e("Empty list of requested permissions");

                // A missing array is reported as granted, with null as the echoed names.
                setResultAndFinish(true, null);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Marshmallow
                boolean needsPermission = false;

                // One missing permission is enough to request the whole array again.
                for (final String permission : permissions) {
                    if (ActivityCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                        // request required permission
                        needsPermission = true;
                        break;
                    }
                }

                if (!needsPermission) {
                    // no permission needed
                    setResultAndFinish(true, permissions);
                } else {
                    // The answer comes back through onRequestPermissionsResult under
                    // PERMISSIONS_REQUEST_CODE.
                    requestPermissions(permissions, PERMISSIONS_REQUEST_CODE);
                }
            } else {
                // granted by default for Android < 6
                setResultAndFinish(true, permissions);
            }
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(final int requestCode, @NotNull final String[] permissions,
                                           @NotNull final int[] grantResults) {
        Preconditions.checkNotNull(permissions, "permissions");
        Preconditions.checkNotNull(grantResults, "grantResults");

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PERMISSIONS_REQUEST_CODE: {
                // If request is cancelled, the result arrays are empty.
                for (final int grantResult : grantResults) {
                    // The first denial decides: results [GRANTED, DENIED] finish with false at the
                    // second entry.
                    if (grantResult != PackageManager.PERMISSION_GRANTED) {
                        setResultAndFinish(false, permissions);
                        return;
                    }
                }

                // Reached only when no entry was denied, so an empty array from a cancelled
                // request gives false and a non-empty one gives true.
                setResultAndFinish(grantResults.length > 0, permissions);
                break;
            }
        }
    }

    private void setResultAndFinish(final boolean isGranted, @Nullable final String[] permissions) {
        final Intent resultIntent = new Intent();
        resultIntent.putExtra(EXTRA_IS_GRANTED, isGranted);
        resultIntent.putExtra(EXTRA_REQUESTED_PERMISSIONS_NAMES, permissions);

        setResult(PERMISSIONS_RESULT_CODE, resultIntent);
        finish();
    }
}
