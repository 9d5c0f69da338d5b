/*
 * Custom dialog that inflates one shared layout, stretches its window to full screen width, and
 * offers setters that fill or hide parts of it: title, body text, icon, phone number, a minutes
 * counter and two buttons. Every constructor runs init, which sets the window feature before the
 * content view and binds views only after it. Several setters only hide or only show, so a later
 * call does not undo an earlier hide. The negative button dismisses the dialog by default unless a
 * listener replaces that behaviour.
 */
package com.solrevik.button.stories.common.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.solrevik.button.R;

public class VeonDialog extends Dialog {

    @BindView(R.id.negative_button)
    TextView negativeButton;
    @BindView(R.id.positive_button)
    TextView positiveButton;
    @BindView(R.id.dialog_title)
    TextView title;
    @BindView(R.id.dialog_text)
    TextView text;
    @BindView(R.id.dialog_image)
    ImageView icon;
    @BindView(R.id.frame_container)
    FrameLayout frameContainer;
    @BindView(R.id.linear_container)
    LinearLayout linearContainer;
    @BindView(R.id.number_view)
    TextView numberView;

    @BindView(R.id.veon_out_minutes_layout)
    View veonOutLayout;
    @BindView(R.id.minutes_text)
    TextView minutesTextView;
    @BindView(R.id.minutes_label)
    TextView minutesLabelView;

    /**
     * Resolved to color ints at bind time; setVeonDialogMinutes chooses between this and
     * blackSolid.
     */
    @BindColor(R.color.red)
    int redColor;
    @BindColor(R.color.black_solid)
    int blackSolid;

    public VeonDialog(final Context context) {
        super(context);
        init();
    }

    public VeonDialog(final Context context, final int themeResId) {
        super(context, themeResId);
        init();
    }

    protected VeonDialog(final Context context, final boolean cancelable, final DialogInterface.OnCancelListener onCancelListener) {
        super(context, cancelable, onCancelListener);
        init();
    }

    private void init() {
        // Must come before setContentView, because the platform rejects feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.custom_dialog_view);

        // Copies the current window attributes so only the size changes: full screen width, with
        // height fitting the content.
        final WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        final Window window = getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        // The views exist only after setContentView, so binding has to follow it; the binder
        // searches the window's decor view.
        ButterKnife.bind(this);

        frameContainer.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        linearContainer.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        // Default handler, so the negative button closes the dialog even if setNegativeButton is
        // never given a listener.
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                dismiss();
            }
        });
    }

    @Override
    public void setTitle(@Nullable final CharSequence title) {
        this.title.setText(title);
    }

    public void setText(final String content) {
        if (!TextUtils.isEmpty(content)) {
            text.setVisibility(View.VISIBLE);
            this.text.setText(content);
        } else {
            text.setVisibility(View.GONE);
        }
    }

    /**
     * -1 means no image and hides the view; any other id sets the image without touching
     * visibility, so an icon hidden earlier stays hidden.
     */
    public void setIcon(final int imageResId) {
        if (imageResId == -1) {
            icon.setVisibility(View.GONE);
        } else {
            icon.setImageResource(imageResId);
        }
    }

    public void setIcon(final Drawable drawable) {
        if (drawable == null) {
            icon.setVisibility(View.GONE);
        } else {
            icon.setImageDrawable(drawable);
        }
    }

    /**
     * Null or empty input leaves the number view as the layout has it; a real number fills it and
     * shows it.
     */
    public void setPhoneNumber(final String phoneNumber) {
        if (!TextUtils.isEmpty(phoneNumber)) {
            numberView.setText(phoneNumber);
            numberView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * -1 leaves the minutes block untouched; otherwise the block is shown, 0 gives a red "0", and
     * any other value, e.g. 12, gives a black "12".
     */
    public void setVeonDialogMinutes(final int minutes){
        if (minutes != -1){
            veonOutLayout.setVisibility(View.VISIBLE);
            if (minutes == 0){
                minutesTextView.setTextColor(redColor);
                minutesLabelView.setTextColor(redColor);
            } else {
                minutesTextView.setTextColor(blackSolid);
                minutesLabelView.setTextColor(blackSolid);
            }

            minutesTextView.setText(String.valueOf(minutes));
        }
    }

    /**
     * Null text hides the positive button; otherwise the text and listener are set, and a null
     * listener then clears click handling.
     */
    public void setPositiveButton(final String text, final View.OnClickListener onClickListener) {
        if (text != null) {
            positiveButton.setText(text);
            positiveButton.setOnClickListener(onClickListener);
        } else {
            positiveButton.setVisibility(View.GONE);
        }
    }

    /**
     * The text is always set; a null listener keeps the default dismiss handler from init.
     */
    public void setNegativeButton(final String text, final View.OnClickListener onClickListener) {
        negativeButton.setText(text);
        if (onClickListener != null) {
            negativeButton.setOnClickListener(onClickListener);
        }
    }

    /**
     * Passing false does nothing, so this cannot bring back a negative button hidden earlier.
     */
    public void setSingleButton(final boolean singleButton) {
        if (singleButton) {
            negativeButton.setVisibility(View.GONE);
        }
    }
}
