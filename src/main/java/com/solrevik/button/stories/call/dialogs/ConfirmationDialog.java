/*
 * Builds a confirmation dialog from a title, text, icon and optional phone number kept in the
 * fragment's argument Bundle, and reports which button was pressed. The factory methods write
 * these values into the arguments. onCreateDialog copies them into the fields only where a
 * subclass has not already set them, then builds a VeonDialog whose button labels come from
 * resource ids, where -1 turns a button off. A positive or negative click notifies the target
 * fragment, or else the host activity, if either implements ConfirmationDialogButtonListener, and
 * then dismisses the dialog.
 */
package com.solrevik.button.stories.call.dialogs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;

import com.solrevik.button.R;
import com.solrevik.button.stories.common.dialogs.VeonDialog;
import com.jaldatro.common.timber.Timber;

public class ConfirmationDialog extends DialogFragment {

    /**
     * These fields act as overrides: a subclass can fill them before calling super.onCreateDialog,
     * and only null fields are read back from the arguments.
     */
    @Nullable
    protected String title , text, phoneNumber;
    /**
     * -1 is the "not set" marker checked in onCreateDialog; any other value, including 0, counts
     * as already chosen.
     */
    @DrawableRes
    protected int iconResId = -1;

    public static ConfirmationDialog newInstance(final String title, final String text, final int iconResId) {
        ConfirmationDialog dialog = new ConfirmationDialog();
        dialog.setArguments(title, text, iconResId);
        return dialog;
    }

    public static ConfirmationDialog newInstance(final String title, final String text, final int iconResId, final String phone) {
        ConfirmationDialog dialog = new ConfirmationDialog();
        dialog.setArguments(title, text, iconResId, phone);
        return dialog;
    }

    /**
     * Uses the same keys that onCreateDialog reads. No POSITIVE_BUTTON or NEGATIVE_BUTTON entry is
     * written, so both buttons get their default labels.
     */
    protected void setArguments(final String title, final String text, final int iconResId) {
        Bundle bundle = new Bundle();
        bundle.putString(Intent.EXTRA_TITLE, title);
        bundle.putString(Intent.EXTRA_TEXT, text);
        bundle.putInt("ICON_RES_ID", iconResId);
        setArguments(bundle);
    }

    /**
     * Same as the three-argument form, plus the phone number under EXTRA_PHONE_NUMBER, which the
     * dialog passes to VeonDialog.setPhoneNumber.
     */
    protected void setArguments(final String title, final String text, final int iconResId, final String phone) {
        Bundle bundle = new Bundle();
        bundle.putString(Intent.EXTRA_TITLE, title);
        bundle.putString(Intent.EXTRA_TEXT, text);
        bundle.putInt("ICON_RES_ID", iconResId);
        bundle.putString(Intent.EXTRA_PHONE_NUMBER, phone);
        setArguments(bundle);
    }

    /**
     * Subclasses override this to fix the label. A result of -1 makes onCreateDialog call
     * setPositiveButton(null, null) instead of attaching a click handler.
     */
    protected int getPositiveButtonTextResId() {
        return getArguments().getInt("POSITIVE_BUTTON", R.string.ok_continue);
    }

    @Override
    @SuppressLint("InflateParams")
    @NonNull
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        final Bundle arguments = getArguments();
        // Each field is filled only when it is still at its unset value, so values set by a
        // subclass beforehand win over the arguments.
        if (title == null) {
            title = arguments.getString(Intent.EXTRA_TITLE);
        }
        if (text == null) {
            text = arguments.getString(Intent.EXTRA_TEXT);
        }
        // If the arguments hold no ICON_RES_ID, getInt returns 0, so the icon becomes 0 rather
        // than staying -1.
        if (iconResId == -1) {
            iconResId = arguments.getInt("ICON_RES_ID");
        }
        if (phoneNumber == null) {
            phoneNumber = arguments.getString(Intent.EXTRA_PHONE_NUMBER);
        }
        // Storing -1 under NEGATIVE_BUTTON removes the negative button and switches to the
        // single-button layout; an absent key gives the cancel label.
        final int negativeBtn = arguments.getInt("NEGATIVE_BUTTON", R.string.cancel);
        final VeonDialog dialog = new VeonDialog(getContext());
        dialog.setCancelable(false);
        dialog.setTitle(title);
        dialog.setText(text);
        dialog.setIcon(iconResId);
        dialog.setPhoneNumber(phoneNumber);
        if (negativeBtn != -1) {
            dialog.setNegativeButton(getString(negativeBtn), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The callback runs before dismiss, so listeners are notified while the dialog
                    // is still open.
                    onNegativeButtonClick();
                    dialog.dismiss();
                }
            });
        } else {
            dialog.setSingleButton(true);
        }
        int positiveBtn = getPositiveButtonTextResId();
        if (positiveBtn != -1) {
            dialog.setPositiveButton(getString(positiveBtn), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onPositiveButtonClick();
                    dialog.dismiss();
                }
            });
        } else {
            dialog.setPositiveButton(null, null);
        }
        dialog.show();
        return dialog;
    }

    /**
     * The target fragment comes first, and the host activity is used only when the fragment is
     * missing or does not implement the interface. If neither does, only an error is logged.
     * getTag() lets one listener tell several dialogs apart.
     */
    protected void onPositiveButtonClick() {
        Fragment targetFragment = getTargetFragment();
        if (targetFragment instanceof ConfirmationDialogButtonListener) {
            ((ConfirmationDialogButtonListener) targetFragment).onContinue(getTag());
            return;
        } else {
            Activity activity = getActivity();
            if (activity instanceof ConfirmationDialogButtonListener) {
                ((ConfirmationDialogButtonListener) activity).onContinue(getTag());
            } else {
                Timber.e("No ConfirmationDialogButtonListener");
            }
        }
    }

    protected void onNegativeButtonClick() {
        Fragment targetFragment = getTargetFragment();
        if (targetFragment instanceof ConfirmationDialogButtonListener) {
            ((ConfirmationDialogButtonListener) targetFragment).onCancel(getTag());
            return;
        } else {
            Activity activity = getActivity();
            if (activity instanceof ConfirmationDialogButtonListener) {
                ((ConfirmationDialogButtonListener) activity).onCancel(getTag());
            } else {
                Timber.e("No ConfirmationDialogButtonListener");
            }
        }
    }

    /**
     * A cancel, such as the back key when cancelling is allowed, only dismisses the dialog; no
     * listener is called.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        dialog.dismiss();
    }

    public interface ConfirmationDialogButtonListener {

        /**
         * A do-nothing listener that subclasses use as a default, so they can call it without
         * first checking for null.
         */
        ConfirmationDialogButtonListener NONE = new ConfirmationDialogButtonListener() {
            @Override
            public void onContinue(final String tag) {
            }

            @Override
            public void onCancel(final String tag) {
            }
        };

        /**
         * Method is invoked when positive button is pressed.
         *
         * @param tag dialog tag.
         */
        void onContinue(String tag);

        /**
         * Method is invoked when negative button is pressed.
         *
         * @param tag dialog tag.
         */
        void onCancel(String tag);
    }
}
