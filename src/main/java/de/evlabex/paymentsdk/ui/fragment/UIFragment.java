/*
 * Gives the card and SEPA forms shared view handling. After inflating, subclasses look up the
 * toolbar and amount views; views the layout lacks stay null, and every setter checks for that.
 * The page-style values come through the UIPresenter, which calls back into setTextForAmountLabel,
 * setBackButtonColor and setInputBackground. Only inputs registered with styleInput before
 * applyCommonStyle runs receive the input colour. Several protected methods only delegate to a
 * sibling, so both names do the same thing.
 */
package de.evlabex.paymentsdk.ui.fragment;

import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import de.evlabex.paymentsdk.R;
import de.evlabex.paymentsdk.ui.activity.PaymentActivity;
import de.evlabex.paymentsdk.ui.presenter.UIPresenter;
import de.evlabex.paymentsdk.ui.view.UIView;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the payment forms (card, SEPA): toolbar, order total, pay button and the page style
 * helpers. A value of -999 in a page style means "not set" and leaves the view as it is; a style
 * value that names a missing resource throws Resources.NotFoundException to the caller.
 */
public abstract class UIFragment extends BaseFragment implements UIView {

    protected PaymentActivity paymentActivity;

    protected Button payButton;
    protected View payButtonWrapper;
    protected View toolbarView;
    protected TextView toolbarTitle;
    protected TextView toolbarSubtitle;
    protected TextView orderTotalLabel;
    protected TextView amountLabel;
    protected TextView firstNameLabel;
    protected TextView lastNameLabel;

    private View orderTotalWrapper;
    private ImageView toolbarBackButton;
    /**
     * Registered inputs in order, each held once; setInputBackground colours exactly these.
     */
    private final List<EditText> styledInputs = new ArrayList<>();

    protected abstract void applyTypeface(Typeface typeface);

    // Toolbar and amount

    protected void initToolbarViews(View contentView) {
        // findViewById returns null for views missing from the layout, so each later use checks
        // for null.
        toolbarView = contentView.findViewById(R.id.paymentsdk_v_toolbar);
        toolbarTitle = (TextView) contentView.findViewById(R.id.paymentsdk_toolbar_title);
        toolbarBackButton = (ImageView) contentView.findViewById(R.id.paymentsdk_toolbar_back);
        View backWrapper = contentView.findViewById(R.id.paymentsdk_toolbar_back_wrapper);
        if (toolbarView != null) {
            toolbarView.setVisibility(View.VISIBLE);
        }
        if (backWrapper != null) {
            // The back area cancels through BaseFragment.cancelPayment, which leads to the
            // activity's back handling and the user-cancelled error.
            backWrapper.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancelPayment();
                }
            });
        }
    }

    protected void bindToolbarViews(View contentView) {
        initToolbarViews(contentView);
    }

    protected void initAmountViews(View contentView) {
        orderTotalWrapper = contentView.findViewById(R.id.paymentsdk_order_total_wrapper);
        orderTotalLabel = (TextView) contentView.findViewById(R.id.paymentsdk_order_total_label);
        amountLabel = (TextView) contentView.findViewById(R.id.paymentsdk_amount_label);
        // The presenter answers through setTextForAmountLabel, so amountLabel must be looked up
        // first or the text is dropped.
        uiPresenter().setupAmountLabel();
    }

    protected void setupCommonViews(View contentView) {
        initAmountViews(contentView);
    }

    protected void hideAmountView() {
        if (orderTotalWrapper != null) {
            orderTotalWrapper.setVisibility(View.GONE);
        }
    }

    // Styling

    /**
     * Registers an input for the page style's input colour.
     */
    protected void styleInput(EditText editText) {
        // Null inputs are ignored, and the contains check stops an input being added twice.
        if (editText != null && !styledInputs.contains(editText)) {
            styledInputs.add(editText);
        }
    }

    protected void resetEditTextStyle(EditText editText) {
        styleInput(editText);
    }

    /**
     * Applies the page style's input colour and back button colour.
     */
    protected void applyCommonStyle() {
        // Inputs must already be registered through styleInput, because this colours only what is
        // in the list now.
        uiPresenter().setInputBackground();
        uiPresenter().setBackButtonColor();
    }

    protected void resetViews() {
        applyCommonStyle();
    }

    protected void setTextAndHintColors(TextView textView, int textColor, int hintColor) {
        if (textView != null) {
            // Each colour is checked on its own. For example, a set text colour with a hint colour
            // of -999 changes only the text colour.
            if (textColor != -999) {
                textView.setTextColor(textColor);
            }
            if (hintColor != -999) {
                textView.setHintTextColor(hintColor);
            }
        }
    }

    protected void applyTextColors(TextView textView, int textColor, int hintColor) {
        setTextAndHintColors(textView, textColor, hintColor);
    }

    /**
     * An EditText gets the string as hint, any other TextView as text. The style value wins over
     * the default; with both unset the view is left alone.
     */
    protected void setLabelText(TextView textView, int styleResId, int defaultResId) {
        // For example, style -999 with a set default uses the default string, while any set style
        // value is used in place of the default. When both are -999, nothing changes.
        int resId = styleResId != -999 ? styleResId : defaultResId;
        if (textView != null && resId != -999) {
            if (textView instanceof EditText) {
                // On an EditText the text belongs to the user, so the label becomes the hint
                // instead.
                textView.setHint(getResources().getString(resId));
            } else {
                textView.setText(getResources().getString(resId));
            }
        }
    }

    protected void applyHintOrLabel(TextView textView, int styleResId, int defaultResId) {
        setLabelText(textView, styleResId, defaultResId);
    }

    protected void setButtonText(TextView button, int styleResId, int defaultResId) {
        int resId = styleResId != -999 ? styleResId : defaultResId;
        // Uses the same fallback as setLabelText, but always sets the text, even on an EditText.
        if (button != null && resId != -999) {
            button.setText(getResources().getString(resId));
        }
    }

    protected void applyText(TextView textView, int styleResId, int defaultResId) {
        setButtonText(textView, styleResId, defaultResId);
    }

    protected void setBackgroundSafely(View view, int resourceId) {
        // A background of -999 leaves the current background in place.
        if (view != null && resourceId != -999) {
            view.setBackgroundResource(resourceId);
        }
    }

    protected void applyBackgroundResource(View view, int resourceId) {
        setBackgroundSafely(view, resourceId);
    }

    /**
     * A null path keeps the default font; a font that cannot be loaded is logged.
     */
    protected void loadCustomFont(String fontPath) {
        if (fontPath != null) {
            // Anything thrown inside the try is caught and logged with the fixed message only, the
            // exception is not logged, and the default font stays. This includes a missing asset
            // or a call while detached, when getActivity() returns null.
            try {
                applyTypeface(Typeface.createFromAsset(getActivity().getAssets(), fontPath));
            } catch (Exception e) {
                Log.e("de.evlabex.paymentsdk", getString(R.string.paymentsdk_msg_custom_font_error));
            }
        }
    }

    protected void applyTypeface(String fontPath) {
        loadCustomFont(fontPath);
    }

    // UIView

    @Override
    public void setBackButtonColor(int color) {
        if (toolbarBackButton != null && color != -999 && toolbarBackButton.getDrawable() != null) {
            // mutate gives this drawable its own state, so the filter does not tint other views
            // that share the same drawable resource.
            toolbarBackButton.getDrawable().mutate().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }
    }

    @Override
    public void setInputBackground(int color) {
        // With -999, all inputs keep their current background.
        if (color == -999) {
            return;
        }
        for (EditText input : styledInputs) {
            // The filter goes onto each registered input's current background; inputs without a
            // background are skipped.
            Drawable background = input.getBackground();
            if (background != null) {
                background.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            }
        }
    }

    @Override
    public void setTextForAmountLabel(String text) {
        if (amountLabel != null) {
            amountLabel.setText(text);
        }
    }

    private UIPresenter uiPresenter() {
        // The presenter set through setPresenter or bindPresenter must be a UIPresenter, or this
        // cast throws ClassCastException.
        return (UIPresenter) presenter;
    }
}
