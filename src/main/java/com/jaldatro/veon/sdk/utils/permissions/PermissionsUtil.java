package com.jaldatro.veon.sdk.utils.permissions;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.Nullable;

import com.jaldatro.common.android.ActivityUtils;
import com.jaldatro.common.android.IntentUtils;
import com.jaldatro.common.base.Preconditions;
import com.jaldatro.common.timber.Timber;

import java.util.Arrays;

import org.jetbrains.annotations.NotNull;

/**
 * Utility responsible for checking Android permissions during runtime (Android >= 6)
 */
public final class PermissionsUtil {

    /**
     * Argument names used in the null-check messages.
     */
    private static final String PARAM_PERMISSIONS = "permissions";

    private static final String PARAM_CONTEXT = "context";

    private PermissionsUtil() {
        // private
    }

    /**
     * Checks required permissions. If not granted (on Android > 6), takes care of permissions request.
     *
     * @param context     Android context
     * @param permissions list of required permissions
     */
    public static void getPermissions(@NotNull final Context context, @NotNull final String[] permissions) {
        Preconditions.checkNotNull(permissions, PARAM_PERMISSIONS);

        // we need an activity here for 'checks' and 'requestPermission',
        //  for context call the OS can't find out the correct owner of the permission request
        final Activity activity = ActivityUtils.tryToFindActivity(Preconditions.checkNotNull(context, PARAM_CONTEXT));
        // Nothing happens when no activity can be found from the context, or when no component
        // resolves the intent. The caller then never gets a result.
        if (activity != null) {
            Timber.d("check / request %s", Arrays.toString(permissions));

            final Intent intent = new Intent(activity, PermissionsActivity.class);
            intent.putExtra(PermissionsActivity.EXTRA_PERMISSIONS, permissions);

            if (IntentUtils.isIntentAvailable(activity, intent)) {
                // The outcome comes back to this activity's onActivityResult with request code
                // 10001 and the extras set by PermissionsActivity.
                activity.startActivityForResult(intent, 10001);
            }
        }
    }

    /**
     * Checks whether a permission is granted on device
     *
     * @param permission the managed permission - "custom feature" request
     * @param activity   the activity
     * @return true if granted, false otherwise
     */
    @SuppressLint("NewApi")
    public static boolean isGranted(@NotNull final String permission, @Nullable final Activity activity) {
        // A null activity yields false rather than an exception.
        boolean isGranted = false;

        if (activity == null) {
            Timber.e("Activity is null");
        } else {
            Preconditions.checkNotNull(permission, "permission");

            // Below Android 6 permissions count as granted. The short-circuit keeps
            // checkSelfPermission, an API 23 method, from running there, which is why NewApi is
            // suppressed.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
                    activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
                isGranted = true;
            }
        }

        return isGranted;
    }
}
