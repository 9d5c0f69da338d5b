/*
 * Wraps Android runtime permission checks and requests for activities and support fragments. Some
 * methods run a callback when a permission is already granted, others request it at once or after
 * a rationale snackbar, and when the system would not show a rationale a ShowSettingsDialog is
 * shown instead. Methods that show UI first check that the host activity is resumed or not
 * finishing.
 */
package com.solrevik.button.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.View;

import com.solrevik.button.BaseFragment;
import com.solrevik.button.CommonActivity;
import com.solrevik.button.R;
import com.solrevik.button.stories.call.dialogs.ShowSettingsDialog;
import com.solrevik.button.stories.common.AnalyticsHolder;
import com.jaldatro.common.timber.Timber;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtils {
    /**
     * Also the fragment tag of the settings dialog shown by checkPermissions.
     */
    public static final String TAG = "PERMISSIONS";

    private static final String ANDROID_PERMISSION_CAMERA_ACCESS = "android.permission.CAMERA";
    private static final String ANDROID_PERMISSION_MEDIA_ACCESS = "android.permission.READ_EXTERNAL_STORAGE";
    private static final String ANDROID_PERMISSION_READ_CONTACTS = "android.permission.READ_CONTACTS";

    /**
     * Check that all given permissions have been granted by verifying that each entry in the
     * given array is of the value {@link PackageManager#PERMISSION_GRANTED}.
     *
     * @param grantResults The grant results for the permission.
     */
    public static boolean verifyPermissions(int[] grantResults) {
        // An empty result array counts as not granted.
        if (grantResults.length < 1) {
            return false;
        }

        // Verify that each required permission has been granted, otherwise return false.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Skipped when the activity is null or finishing.
     */
    public static void requestPermissions(final Activity activity, @NonNull final String[] permissions, int code) {
        if (activity != null && !activity.isFinishing()) {
            ActivityCompat.requestPermissions(activity, permissions, code);
        }
    }

    /**
     * Acts only while the host CommonActivity is resumed, otherwise it returns without asking or
     * running the callback; the cast requires the fragment's activity to be a CommonActivity.
     */
    public static void checkPermissions(final Fragment targetFragment, final String permission, final int requestCode, final String title, final String text, final Runnable onHasPermissionRunnable) {
        final CommonActivity activity = (CommonActivity) targetFragment.getActivity();
        if (activity == null || !activity.isResumedCompat()) {
            return;
        }

        if (ActivityCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            // Already granted: the callback runs synchronously on the caller's thread and no
            // request is made.
            onHasPermissionRunnable.run();
        } else {
            // The platform returns false here both before the first request and after the user
            // chose not to be asked again, so both cases get the settings dialog instead of the
            // system prompt.
            if (targetFragment.shouldShowRequestPermissionRationale(permission)) {
                targetFragment.requestPermissions(new String[]{permission}, requestCode);
            } else {
                final ShowSettingsDialog dialog = ShowSettingsDialog.newInstance(title, text, -1);
                dialog.show(targetFragment.getChildFragmentManager(), TAG);
            }
        }
    }

    public static void syncContacts(final Fragment targetFragment, final int requestCode, final Runnable onHasPermissionRunnable) {
        final Resources res = targetFragment.getResources();
        final String title = res.getString(R.string.no_contacts_permission_title);
        final String text = res.getString(R.string.no_contacts_permission_text);
        checkPermissions(targetFragment, ANDROID_PERMISSION_READ_CONTACTS, requestCode, title, text, onHasPermissionRunnable);
        // Logged on every call, whatever the check did.
        AnalyticsHolder.logEvent("click573", "look-people-up");
    }

    public static void showPermissionDialog(Fragment targetFragment, int messageResId) {
        showPermissionDialog(targetFragment, messageResId, true);
    }

    /**
     * checkState allows one retry: when the activity isn't resumed, the first call posts itself to
     * the UI handler with checkState false, and if the activity is still not resumed then, no
     * dialog is shown. Hosts that aren't a CommonActivity skip the state check.
     */
    private static void showPermissionDialog(final Fragment targetFragment, final int messageResId, boolean checkState) {
        final Activity activity = targetFragment.getActivity();
        if (activity instanceof CommonActivity) {
            CommonActivity ca = (CommonActivity) activity;
            if (!ca.isResumedCompat()) {
                if (checkState)
                    ExecutorUtils.UI_HANDLER.post(new Runnable() {
                        @Override
                        public void run() {
                            showPermissionDialog(targetFragment, messageResId, false);
                        }
                    });
                Timber.d("showPermissionDialog: not resumed");
                return;
            }
        }
        final String title = targetFragment.getString(R.string.permissions_not_granted);
        final String text = targetFragment.getString(messageResId);
        final ShowSettingsDialog dialog = ShowSettingsDialog.newInstance(title, text, -1);
        dialog.show(targetFragment.getChildFragmentManager(), null);
    }

    /**
     * Returns the camera and external-storage read permissions not yet granted, in that order; an
     * empty list means both are granted.
     */
    public static List<String> checkCameraPermissions(Activity activity) {

        List<String> allNeededPermissions = new ArrayList<String>() {{
            add(PermissionUtils.ANDROID_PERMISSION_CAMERA_ACCESS);
            add(PermissionUtils.ANDROID_PERMISSION_MEDIA_ACCESS);
        }};

        List<String> permissionsNeeded = new ArrayList<>();

        // check which of permissions are granted
        for (String perm : allNeededPermissions) {
            if (ActivityCompat.checkSelfPermission(activity, perm) != PackageManager.PERMISSION_GRANTED) {
                permissionsNeeded.add(perm);
            }
        }

        return permissionsNeeded;
    }

    /**
     * True when any listed permission should get a rationale; every entry is queried since |=
     * doesn't short-circuit, and an empty list gives false.
     */
    public static boolean shouldShowRationale(Activity activity, List<String> permissionsNeeded) {
        boolean shouldShow = false;
        for (String perm : permissionsNeeded) {
            // if user denied use permission
            shouldShow |= ActivityCompat.shouldShowRequestPermissionRationale(activity, perm);
        }

        return shouldShow;
    }

    /**
     * type is the request code. The activity is taken only when the view's context is itself an
     * Activity; otherwise nothing happens.
     */
    public static void requestPermissions(View v, final BaseFragment fragment, final String permission, final int type, int hintResId) {

        Context context = v.getContext();
        Activity activity = context instanceof Activity ? (Activity) v.getContext() : null;
        if (activity == null) return;

        boolean shouldShowRequestPermissionRationale = ActivityCompat.shouldShowRequestPermissionRationale(activity,
                permission);
        // When a rationale is due, the request waits behind an indefinite snackbar until the user
        // taps OK; otherwise it is sent right away.
        if (shouldShowRequestPermissionRationale) {
            final Activity snackbarActivity = activity;
            Snackbar.make(v, hintResId, Snackbar.LENGTH_INDEFINITE)
                    .setAction(R.string.ok, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Without a fragment the request goes through the activity overload
                            // above, which skips finishing activities; with one, through the
                            // fragment's requestPermissionsChecked.
                            if (fragment == null) {
                                requestPermissions(snackbarActivity, new String[]{permission}, type);
                            } else {
                                fragment.requestPermissionsChecked(new String[]{permission}, type);
                            }
                        }
                    })
                    .show();
        } else {
            if (fragment == null) {
                requestPermissions(activity, new String[]{permission}, type);
            } else {
                fragment.requestPermissionsChecked(new String[]{permission}, type);
            }
        }
    }
}
