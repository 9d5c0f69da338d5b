/*
 * Shows a single-button information dialog about the VEON out call or SMS out state chosen by an
 * int type. show() checks that the context is a FragmentActivity, packs the type, remaining and
 * total counts into arguments, and shows the fragment under a fixed tag. onCreateDialog reads them
 * back, sets the icon, title, text and minutes for the type, and shows a VeonDialog with one "got
 * it" button that only dismisses.
 */
package com.solrevik.button.stories.call.dialogs;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.solrevik.button.R;
import com.solrevik.button.preferencehelper.com.solrevik.button.utils.Values;
import com.solrevik.button.stories.common.dialogs.VeonDialog;
import com.solrevik.button.utils.ImageUtils;
import com.jaldatro.common.timber.Timber;

public class VeonOutDialog extends DialogFragment {

    /**
     * Dialog type codes. A value outside these matches no case, which leaves the title and text
     * empty and sets no icon.
     */
    public static final int VEON_OUT_UNAVALIABLE = 1;
    public static final int VEON_OUT_OUT_OF_MINUTES = 2;
    public static final int VEON_OUT_MINUTES_REMAINING = 3;
    public static final int SMS_OUT_REMAINING = 4;
    public static final int SMS_OUT_OFFLINE = 5;
    public static final int SMS_OUT_DEACTIVATED = 6;

    private static final String VEON_OUT_TAG = "VEON_OUT_DIALOG";

    /**
     * Passes 0 for both counts, so SMS_OUT_REMAINING shown this way gets the gray icon and the
     * "remaining of total" text with 0 and 0.
     */
    public static void show(final Context context, final int type) {
        show(context, type, 0, 0);
    }

    public static void show(final Context context, final int type, final int remains, final int total) {
        // Any other context type only logs a debug line, and no dialog is shown.
        if (!(context instanceof FragmentActivity)) {
            Timber.d("Show: bad context: %s", context);
            return;
        }
        FragmentManager fm = ((FragmentActivity) context).getSupportFragmentManager();
        VeonOutDialog fragment = VeonOutDialog.newInstance(type, remains, total);
        fragment.show(fm, VEON_OUT_TAG);
    }

    private static VeonOutDialog newInstance(final int type, final int remains, final int total) {
        VeonOutDialog dialog = new VeonOutDialog();
        Bundle args = new Bundle();
        args.putInt("VEON_OUT_DIALOG_TYPE", type);
        args.putInt("REMAINING", remains);
        args.putInt("TOTAL", total);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    @SuppressLint("InflateParams")
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Bundle arguments = getArguments();
        int type = arguments.getInt("VEON_OUT_DIALOG_TYPE");
        int remaining = arguments.getInt("REMAINING");
        int total = arguments.getInt("TOTAL");
        String title = "", text = "";
        String positiveBtn = getString(R.string.got_it);
        final VeonDialog dialog = new VeonDialog(getContext());
        switch (type) {
            case VEON_OUT_UNAVALIABLE:
                dialog.setIcon(R.drawable.ic_veon_out_big);
                title = getString(R.string.veon_out_unavaliable_title);
                text = getString(R.string.veon_out_unavaliable_text);
                break;
            case SMS_OUT_REMAINING:
                // The icon is black when remaining is not 0, which includes the -1 "unknown"
                // value, and gray when it is 0.
                setSmsIcon(dialog, remaining != 0);
                title = getString(R.string.sms_out_free_sms_title);
                // remaining -1 shows no text. total -1 shows only the count, so 3 gives "3".
                // Otherwise number_of_shown is formatted with remaining, total and an empty third
                // argument, such as 3 and 10.
                if (remaining == -1) {
                    text = "";
                } else if (total == -1) {
                    text = String.valueOf(remaining);
                } else {
                    text = getString(R.string.number_of_shown, remaining, total, "");
                }
                break;
            // The two minute types set no text; their count goes to setVeonDialogMinutes after the
            // switch.
            case VEON_OUT_OUT_OF_MINUTES:
                dialog.setIcon(R.drawable.ic_veon_out_big);
                title = getString(R.string.veon_out_run_out_minutes_title);
                break;
            case VEON_OUT_MINUTES_REMAINING:
                dialog.setIcon(R.drawable.ic_veon_out_big);
                title = getString(R.string.veon_out_free_calls_title);
                break;
            case SMS_OUT_OFFLINE:
                setSmsIcon(dialog, false);
                title = getString(R.string.sms_when_offline);
                break;
            case SMS_OUT_DEACTIVATED:
                setSmsIcon(dialog, false);
                title = getString(R.string.sms_deactivated);
                text = getString(R.string.sms_deactivated_desc);
                break;
        }

        // Unlike ConfirmationDialog, this sets non-cancelable on the fragment itself rather than
        // on the dialog.
        setCancelable(false);
        dialog.setTitle(title);
        dialog.setText(text);
        dialog.setPhoneNumber(null);
        dialog.setSingleButton(true);
        if (Values.in(type, VEON_OUT_OUT_OF_MINUTES, VEON_OUT_MINUTES_REMAINING)) {
            dialog.setVeonDialogMinutes(remaining);
        }
        dialog.setPositiveButton(positiveBtn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPositiveButtonClick();
                dialog.dismiss();
            }
        });
        dialog.show();
        return dialog;
    }

    /**
     * Tints the SMS drawable black for an active state or gray for an inactive one.
     */
    private void setSmsIcon(VeonDialog dialog, boolean positive) {
        Context context = getContext();
        dialog.setIcon(ImageUtils.tintDrawable(context, R.drawable.ic_sms, positive ? R.color.black_solid : R.color.gray_solid));
    }

    /**
     * Dismisses the fragment; the button handler then also dismisses the dialog directly.
     */
    protected void onPositiveButtonClick() {
        dismiss();
    }

    /**
     * A cancel only dismisses the dialog, with no other handling.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        dialog.dismiss();
    }
}
