/*
 * A confirmation dialog whose positive button opens the app's settings screen through
 * Utils.openAppSettings, with its label fixed to settings_tab whatever the arguments say. A
 * negative click or a cancel goes only to the listener set by setActionClickListener, never to the
 * target fragment or host activity.
 */
package com.solrevik.button.stories.call.dialogs;

import android.content.DialogInterface;

import com.solrevik.button.R;
import com.solrevik.button.utils.Utils;

public class ShowSettingsDialog extends ConfirmationDialog {

    /**
     * Starts as the no-op listener and is put back to it in onDestroyView. The null checks below
     * cover a null passed to setActionClickListener.
     */
    private ConfirmationDialogButtonListener listener = ConfirmationDialogButtonListener.NONE;

    public static ShowSettingsDialog newInstance(final String title, final String text, final int iconResId) {
        ShowSettingsDialog dialog = new ShowSettingsDialog();
        dialog.setArguments(title, text, iconResId);
        return dialog;
    }

    @Override
    protected int getPositiveButtonTextResId() {
        return R.string.settings_tab;
    }

    @Override
    protected void onPositiveButtonClick() {
        // Does not call super, so no listener hears about the positive click.
        Utils.openAppSettings(getActivity());
    }

    @Override
    protected void onNegativeButtonClick() {
        if (listener != null) {
            listener.onCancel(getTag());
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (listener != null) {
            listener.onCancel(getTag());
        }
    }

    public void setActionClickListener(final ConfirmationDialogButtonListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDestroyView() {
        // The listener is cleared before super.onDestroyView, so nothing the base class runs
        // during teardown can reach the old listener.
        listener = ConfirmationDialogButtonListener.NONE;
        super.onDestroyView();
    }
}
