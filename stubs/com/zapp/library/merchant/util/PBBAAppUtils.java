/*
 * Stand-in for the Pay by Bank app merchant library's PBBAAppUtils (com.zapp.library, not served by
 * the registry). Written from the project's callers. There is no banking app to hand the payment
 * to: the popups only show the payment reference or the error, and report the user's choice.
 */
package com.zapp.library.merchant.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;

import com.zapp.library.merchant.ui.PBBAPopupCallback;

import java.util.Map;
import java.util.WeakHashMap;

public final class PBBAAppUtils {
    /**
     * The popup shown in each activity, at most one.
     */
    private static final Map<FragmentActivity, Dialog> sPopups = new WeakHashMap<>();

    private PBBAAppUtils() {
    }

    /**
     * Shows the waiting popup with the payment's basket reference. Closing it calls
     * {@link PBBAPopupCallback#onDismissPopup()}.
     */
    public static void showPBBAPopup(@NonNull FragmentActivity activity, @NonNull String secureToken,
            @NonNull String brn, @NonNull final PBBAPopupCallback callback) {
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle("Pay by Bank app")
                .setMessage(brn)
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        callback.onDismissPopup();
                    }
                })
                .create();
        show(activity, dialog);
    }

    /**
     * Shows the error popup: retry calls {@link PBBAPopupCallback#onRetryPaymentRequest()}, closing
     * it {@link PBBAPopupCallback#onDismissPopup()}.
     */
    public static void showPBBAErrorPopup(@NonNull FragmentActivity activity, @NonNull String errorCode,
            @NonNull String title, @NonNull String message, @NonNull final PBBAPopupCallback callback) {
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message + " (" + errorCode + ")")
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        callback.onRetryPaymentRequest();
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        callback.onDismissPopup();
                    }
                })
                .create();
        show(activity, dialog);
    }

    /**
     * Closes the popup shown in the activity, if any, without calling its callback.
     */
    public static void dismissPBBAPopup(@NonNull FragmentActivity activity) {
        Dialog dialog = sPopups.remove(activity);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private static void show(FragmentActivity activity, Dialog dialog) {
        dismissPBBAPopup(activity);
        dialog.setCanceledOnTouchOutside(false);
        sPopups.put(activity, dialog);
        dialog.show();
    }
}
