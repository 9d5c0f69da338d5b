/*
 * Shows a message dialog built from the TITLE and TEXT arguments that newInstance stores.
 */
package com.solrevik.button.stories.common.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.solrevik.button.BaseDialogFragment;
import com.solrevik.button.R;

/**
 * Tells the user something: a title (left out when empty), a text and an OK button that closes it.
 */
public class InfoDialog extends BaseDialogFragment {

    private static final String TITLE = "TITLE";
    private static final String TEXT = "TEXT";

    public static InfoDialog newInstance(String title, String text) {
        InfoDialog dialog = new InfoDialog();
        Bundle args = new Bundle();
        args.putString(TITLE, title);
        args.putString(TEXT, text);
        dialog.setArguments(args);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        // Without arguments both values stay null, giving a dialog with no message and no title.
        String title = args == null ? null : args.getString(TITLE);
        String text = args == null ? null : args.getString(TEXT);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle)
                .setMessage(text)
                .setPositiveButton(R.string.ok, null);
        // TextUtils.isEmpty treats null and a zero-length title alike, so either one leaves the
        // title unset.
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        return builder.create();
    }
}
