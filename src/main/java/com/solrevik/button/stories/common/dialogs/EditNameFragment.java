/*
 * Shows an alert dialog with a one-line text field filled from the NAME argument and titled by the
 * TITLE argument, both stored by newInstance. Pressing OK trims the text and passes it to the
 * target fragment's nameEdited, and either button closes the dialog. The caller must set a target
 * fragment that implements OnChangeName, or the entered name reaches no one.
 */
package com.solrevik.button.stories.common.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.widget.EditText;

import com.solrevik.button.BaseDialogFragment;
import com.solrevik.button.R;

/**
 * Asks for a new name, starting from the current one. The entered name goes to the target
 * fragment, which implements {@link OnChangeName}.
 */
public class EditNameFragment extends BaseDialogFragment {

    private static final String NAME = "NAME";
    private static final String TITLE = "TITLE";

    public interface OnChangeName {
        void nameEdited(String name);
    }

    /**
     * Either value may be null: a null name leaves the field empty and a null title gives the
     * dialog no title.
     */
    public static EditNameFragment newInstance(String name, String title) {
        EditNameFragment fragment = new EditNameFragment();
        Bundle args = new Bundle();
        args.putString(NAME, name);
        args.putString(TITLE, title);
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        final EditText nameView = new EditText(getActivity());
        // an id, as the name field of a new group: the field keeps its text over a recreation (savedInstanceState)
        nameView.setId(R.id.conversation_name);
        nameView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        nameView.setSingleLine(true);
        // The field is filled only on a first creation. After a recreation the view restores the
        // text the user typed, and filling it again would overwrite that text with the original
        // name.
        if (savedInstanceState == null && args != null && args.getString(NAME) != null) {
            nameView.setText(args.getString(NAME));
            // Puts the cursor after the last character, so typing extends the name.
            nameView.setSelection(nameView.length());
        }
        return new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle)
                .setTitle(args == null ? null : args.getString(TITLE))
                .setView(nameView)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Fragment target = getTargetFragment();
                        // With no target, or one that does not implement OnChangeName, the press
                        // only closes the dialog. A blank entry arrives as an empty string.
                        if (target instanceof OnChangeName) {
                            ((OnChangeName) target).nameEdited(nameView.getText().toString().trim());
                        }
                    }
                })
                .create();
    }
}
