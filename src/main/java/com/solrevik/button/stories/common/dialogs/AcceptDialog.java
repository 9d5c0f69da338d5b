/*
 * Shows a confirm dialog whose title, text, image and two buttons all come from a Params object,
 * and reports the user's choice on the default EventBus. newInstance copies Params into the
 * fragment arguments, and onViewCreated reads them back and hides any part left empty. A positive
 * click posts BEDialogButtonPositiveClicked with the tag so listeners can tell dialogs apart. A
 * negative click or a cancel posts BEDialogButtonNegativeClicked with no tag.
 */
package com.solrevik.button.stories.common.dialogs;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.solrevik.button.BaseDialogFragment;
import com.solrevik.button.R;
import com.solrevik.button.eventbus.common.BEDialogButtonNegativeClicked;
import com.solrevik.button.eventbus.common.BEDialogButtonPositiveClicked;

import org.greenrobot.eventbus.EventBus;

public class AcceptDialog extends BaseDialogFragment {

    /**
     * Argument keys, each equal to its own name.
     */
    public static final String TAG = "TAG";
    public static final String TEXT = "TEXT";

    public static final String TITLE = "TITLE";
    public static final String POSITIVE_BUTTON_TEXT = "POSITIVE_BUTTON_TEXT";
    public static final String POSITIVE_BUTTON_COLOR = "POSITIVE_BUTTON_COLOR";
    public static final String POSITIVE_BUTTON_TEXT_COLOR = "POSITIVE_BUTTON_TEXT_COLOR";
    public static final String NEGATIVE_BUTTON_TEXT = "NEGATIVE_BUTTON_TEXT";
    public static final String NEGATIVE_BUTTON_COLOR = "NEGATIVE_BUTTON_COLOR";
    public static final String NEGATIVE_BUTTON_TEXT_COLOR = "NEGATIVE_BUTTON_TEXT_COLOR";
    public static final String IMAGE_RESOURCE_ID = "IMAGE_RESOURCE_ID";

    @BindView(R.id.title) TextView titleTextView;
    @BindView(R.id.dialog_text) TextView dialogTextView;
    @BindView(R.id.dialog_image) ImageView imageView;
    @BindView(R.id.positive_button) TextView positiveButton;
    @BindView(R.id.negative_button) TextView negativeButton;

    /**
     * Read from the arguments in onViewCreated and sent with the positive event; it is null until
     * then.
     */
    private String tag;

    /**
     * Colours are stored as given and applied with setBackgroundColor and setTextColor, so they
     * must be colour values, not resource ids. A colour left at 0 is applied as fully transparent.
     */
    public static AcceptDialog newInstance(Params params) {
        AcceptDialog fragment = new AcceptDialog();
        Bundle args = new Bundle();
        args.putString(TAG, params.tag);
        args.putString(TEXT, params.text);
        args.putString(TITLE, params.title);
        args.putString(POSITIVE_BUTTON_TEXT, params.positiveButtonText);
        args.putInt(POSITIVE_BUTTON_COLOR, params.positiveButtonColor);
        args.putInt(POSITIVE_BUTTON_TEXT_COLOR, params.positiveButtonTextColor);
        args.putString(NEGATIVE_BUTTON_TEXT, params.negativeButtonText);
        args.putInt(NEGATIVE_BUTTON_COLOR, params.negativeButtonColor);
        args.putInt(NEGATIVE_BUTTON_TEXT_COLOR, params.negativeButtonTextColor);
        args.putInt(IMAGE_RESOURCE_ID, params.imageResourceId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.AcceptDialogStyle);
        // Back or an outside touch cancels the dialog, and onCancel turns that into a negative
        // event.
        setCancelable(true);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Because of this, listeners cannot tell a cancel from a negative click.
        EventBus.getDefault().post(new BEDialogButtonNegativeClicked()); //send cancel as negative button clicked
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.accept_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle args = getArguments();
        // The dialog needs arguments, which only newInstance sets; a bare constructor leaves
        // getArguments null.
        tag = args.getString(TAG);

        String positiveButtonText = args.getString(POSITIVE_BUTTON_TEXT);
        int positiveButtonColor = args.getInt(POSITIVE_BUTTON_COLOR);
        int positiveButtonTextColor = args.getInt(POSITIVE_BUTTON_TEXT_COLOR);

        String negativeButtonText = args.getString(NEGATIVE_BUTTON_TEXT);
        int negativeButtonColor = args.getInt(NEGATIVE_BUTTON_COLOR);
        int negativeButtonTextColor = args.getInt(NEGATIVE_BUTTON_TEXT_COLOR);

        String title = args.getString(TITLE);
        String dialogText = args.getString(TEXT);

        // The default of -1 matches the Params default, and any value of 0 or more is loaded as an
        // image resource, 0 included.
        int resourceId = args.getInt(IMAGE_RESOURCE_ID, -1);

        setTextOrHide(titleTextView, title);

        setTextOrHide(dialogTextView, dialogText);

        if (resourceId > -1) {
            imageView.setImageResource(resourceId);
        } else {
            imageView.setVisibility(View.GONE);
        }

        // A button is shown only when its text is non-empty; otherwise it is gone and can't be
        // clicked.
        if (!TextUtils.isEmpty(positiveButtonText)) {
            positiveButton.setText(positiveButtonText);
            positiveButton.setBackgroundColor(positiveButtonColor);
            positiveButton.setTextColor(positiveButtonTextColor);
        } else {
            positiveButton.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(negativeButtonText)) {
            negativeButton.setText(negativeButtonText);
            negativeButton.setBackgroundColor(negativeButtonColor);
            negativeButton.setTextColor(negativeButtonTextColor);
        } else {
            negativeButton.setVisibility(View.GONE);
        }
    }

    /**
     * Null or empty text hides the view instead of leaving a blank line.
     */
    private void setTextOrHide(TextView textView, String text) {
        if (!TextUtils.isEmpty(text)) {
            textView.setText(text);
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    /**
     * The event is posted before dismissing, and it carries the tag read at view creation.
     */
    @OnClick(R.id.positive_button)
    public void onClickPositiveButton() {
        EventBus.getDefault().post(new BEDialogButtonPositiveClicked(tag));
        dismiss();
    }

    @OnClick(R.id.negative_button)
    public void onClickNegativeButton() {
        EventBus.getDefault().post(new BEDialogButtonNegativeClicked());
        dismiss();
    }

    /**
     * A plain holder for newInstance; strings left unset are null and hide their views.
     */
    public static class Params {
        public String tag;
        public String text;
        public String title;

        public String positiveButtonText;
        public int positiveButtonColor;
        public int positiveButtonTextColor;

        public String negativeButtonText;
        public int negativeButtonColor;
        public int negativeButtonTextColor;

        public int imageResourceId = -1;
    }
}
