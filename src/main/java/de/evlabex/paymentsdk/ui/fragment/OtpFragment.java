/*
 * Shows the screen where the payer types a one-time authentication code, and hands that code back
 * to whoever started the hosting activity. onCreateView binds the views first. It then reads the
 * page style and an OtpBundle from the activity's intent extras, styles the views, and fills the
 * info text and amount label from the bundle. The submit button stays disabled until the input
 * holds text. Pressing it writes the code into that same OtpBundle, returns the bundle through
 * setResult or a local broadcast, and finishes the activity.
 */
package de.evlabex.paymentsdk.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import de.evlabex.paymentsdk.R;
import de.evlabex.paymentsdk.api.models.xml.OtpBundle;
import de.evlabex.paymentsdk.helpers.communication.ResponseHelper;
import de.evlabex.paymentsdk.helpers.ui.TextHelper;
import de.evlabex.paymentsdk.helpers.ui.UIHelper;
import de.evlabex.paymentsdk.models.PaymentPageStyle;
import de.evlabex.paymentsdk.ui.widgets.cardform.animated.ErrorLabelLayout;

import java.util.Currency;

/**
 * Fragment class that shows OTP dialog to enter payer authentication code.
 */
public class OtpFragment extends Fragment {
    private TextView otpInfoLabel;
    private EditText otpInput;
    private Button submitButton;
    private TextView otpLabel;
    protected TextView amountLabel;
    private ErrorLabelLayout inputErrorLayout;
    /**
     * Never null once onCreateView has run, because a missing STYLE extra is replaced by a new
     * PaymentPageStyle.
     */
    private PaymentPageStyle style;
    private View orderTotalWrapper;
    private ImageView toolbarBackButton;
    private TextView orderTotalLabel;


    /**
     * Get fragment instance.
     *
     * @return instance of the fragment
     */
    public static Fragment newInstance() {
        // Takes no arguments because every input is read from the hosting activity's intent in
        // onCreateView.
        return new OtpFragment();
    }

    /**
     * Get code entered by the user.
     *
     * @return OTP code
     */

    public String getCode() {
        // Reads the live input text. otpInput is assigned only in onCreateView, so calling this
        // before the view exists throws a NullPointerException.
        return otpInput.getText().toString();
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with attachToRoot false; the fragment manager attaches the returned view
        // itself.
        final View view = inflater.inflate(R.layout.paymentsdk_f_otp, container, false);

        otpInput = (EditText) view.findViewById(R.id.paymentsdk_a_otp_input);
        otpInfoLabel = (TextView) view.findViewById(R.id.paymentsdk_a_otp_info);
        submitButton = (Button) view.findViewById(R.id.paymentsdk_a_otp_submit);
        otpLabel = (TextView) view.findViewById(R.id.paymentsdk_a_otp_label);
        inputErrorLayout = (ErrorLabelLayout) view.findViewById(R.id.paymentsdk_a_otp_input_error_layout);
        // Must run before applyStyle, which colours and sets fonts on orderTotalWrapper,
        // amountLabel, orderTotalLabel and toolbarBackButton; those fields are only assigned here.
        bindViews(view);

        // Assumes the launching intent carries extras; only the STYLE entry itself may be absent.
        style = (PaymentPageStyle) getActivity().getIntent().getExtras().getSerializable("STYLE");
        if (style == null) {
            style = new PaymentPageStyle();
        }
        applyStyle(style, new PaymentPageStyle(), view);

        // May be null. It is final so the submit listener can capture it, and it is the object
        // that later receives the typed code.
        final OtpBundle otp = (OtpBundle) getActivity().getIntent().getExtras().getSerializable("TAG_OTP_RESULT_DATA");
        // Starts disabled; afterTextChanged enables it as soon as the input is non-empty and
        // disables it again when it is cleared.
        submitButton.setEnabled(false);
        otpInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Any error label, including the one shown below for a repeated attempt,
                // disappears on the first edit.
                inputErrorLayout.clearError();
                submitButton.setEnabled(editable.length() > 0);
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // false means a normal submit, so finishWithResult adds no finish-reason extra.
                finishWithResult(otp, false);
            }
        });
        // The resource text may contain {0} and {1}. When a bundle is present they are replaced by
        // its amount and currency, so a template "{0} {1}" with amount "12.50" and currency "EUR"
        // becomes "12.50 EUR". Without a bundle the placeholders stay as written.
        String otpInfoString = getString(R.string.paymentsdk_otp_info);
        if (otp != null) {
            setAmountText(otp.getAmount(), otp.getCurrency());
            otpInfoString = otpInfoString.replaceAll("\\{0\\}", otp.getAmount());
            otpInfoString = otpInfoString.replaceAll("\\{1\\}", otp.getCurrency());
            // A positive attempt count shows the error label at once, before the user types
            // anything.
            if (otp.getOtpAttemptsCount() > 0) {
                inputErrorLayout.setError(getResources().getString(R.string.paymentsdk_enter_otp_code));
            }
        }
        otpInfoLabel.setText(TextHelper.fromHtml(otpInfoString));

        return view;
    }

    /**
     * Reached only from loadCustomFont, after the asset loaded. The error layout gets the font
     * through its own applyCustomFont method, not setTypeface.
     */
    private void applyTypeface(Typeface fontTypeface) {
        otpInput.setTypeface(fontTypeface);
        otpInfoLabel.setTypeface(fontTypeface);
        submitButton.setTypeface(fontTypeface);
        orderTotalLabel.setTypeface(fontTypeface);
        amountLabel.setTypeface(fontTypeface);
        otpLabel.setTypeface(fontTypeface);
        inputErrorLayout.applyCustomFont(fontTypeface);
    }

    private void bindViews(final View view) {
        orderTotalLabel = (TextView) view.findViewById(R.id.paymentsdk_order_total_label);
        orderTotalWrapper = view.findViewById(R.id.paymentsdk_order_total_wrapper);
        amountLabel = (TextView) view.findViewById(R.id.paymentsdk_amount_label);
        toolbarBackButton = (ImageView) view.findViewById(R.id.paymentsdk_toolbar_back);
        View toolbarBackLayout = view.findViewById(R.id.paymentsdk_toolbar_back_wrapper);

        // Back goes through the activity's own onBackPressed; this path does not call
        // finishWithResult, so no OTP result is built here.
        toolbarBackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });
    }

    /**
     * Mutates the bundle that came from the intent extras by storing the typed code in it. The
     * bundle is put into the result under "TAG_OTP_RESULT_DATA" even when it is null.
     */
    private void finishWithResult(OtpBundle bundle, boolean isFromBackPressed) {
        final Intent resultIntent = new Intent();
        if (bundle != null) {
            bundle.setCode(otpInput.getText().toString());
        }
        resultIntent.putExtra("TAG_OTP_RESULT_DATA", bundle);
        if (isFromBackPressed) {
            resultIntent.putExtra("TAG_FINISH_REASON", ResponseHelper.FINISH_REASON.BACK_PRESSED);
        }
        // With no calling activity, nobody is waiting on setResult, so the result goes out as a
        // local broadcast with action "E_EVLABEX_OTP_RESPONSE". Otherwise it is returned as
        // RESULT_OK. The activity finishes either way.
        if (getActivity().getCallingActivity() == null) {
            resultIntent.setAction("E_EVLABEX_OTP_RESPONSE");
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(resultIntent);
        } else {
            getActivity().setResult(Activity.RESULT_OK, resultIntent);
        }
        getActivity().finish();
    }

    private void applyStyle(PaymentPageStyle style, PaymentPageStyle defaultStyle, View view) {
        UIHelper.setStatusBarColor(style.toolbarResourceId, getActivity());
        // A Resources.NotFoundException stops the remaining colour steps without any message.
        // loadCustomFont runs after the block, so a custom font is still tried.
        try {
            setBackgroundSafely(orderTotalWrapper, style.toolbarResourceId);
            setBackgroundSafely(view.findViewById(R.id.paymentsdk_a_otp_submit_wrapper), style.payButtonBackgroundResourceId);
            setBackgroundSafely(view.findViewById(R.id.paymentsdk_a_otp_parent), style.backgroundResourceId);
            // -999 passed as the hint colour leaves the hint colour of that view unchanged.
            setTextAndHintColors(otpInput, this.style.inputTextColor, this.style.inputHintTextColor);
            setTextAndHintColors(submitButton, this.style.payButtonTextColor, -999);
            setTextAndHintColors(otpLabel, this.style.inputTextColor, -999);
            setTextAndHintColors(otpInfoLabel, this.style.inputTextColor, -999);
            setTextAndHintColors(amountLabel, this.style.toolbarTextColor, -999);
            setTextAndHintColors(orderTotalLabel, this.style.toolbarTextColor, -999);

            // -999 marks an unset colour, so the back arrow falls back to white and is always
            // tinted.
            int toolbarTextColor = this.style.toolbarTextColor;
            if (toolbarTextColor == -999) {
                toolbarTextColor = getResources().getColor(R.color.paymentsdk_color_white);
            }
            Drawable backArrow = getResources().getDrawable(R.drawable.paymentsdk_arrow_back);
            toolbarBackButton.setImageDrawable(backArrow);
            // SRC_ATOP paints the colour over the arrow's opaque pixels only, keeping its shape.
            toolbarBackButton.getDrawable().setColorFilter(toolbarTextColor, PorterDuff.Mode.SRC_ATOP);

        } catch (Resources.NotFoundException e) {
        }
        loadCustomFont(this.style.fontPath);
    }

    private void loadCustomFont(String fontPath) {
        // A null path keeps the default fonts. Any failure while creating or applying the typeface
        // is logged and not rethrown.
        if (fontPath != null) {
            try {
                Typeface normalFontTypeface = Typeface.createFromAsset(getActivity().getAssets(), fontPath);
                applyTypeface(normalFontTypeface);
            } catch (Exception e) {
                Log.e("de.evlabex.paymentsdk", getString(R.string.paymentsdk_msg_custom_font_error));
            }
        }
    }

    /**
     * A missing view or a -999 resource skips the call, and exceptions from setBackgroundResource
     * are swallowed, so a bad style entry leaves the default background.
     */
    private void setBackgroundSafely(View view, int styleResource) {
        if (view != null && styleResource != -999) {
            try {
                view.setBackgroundResource(styleResource);
            } catch (Exception ignore) {
            }
        }
    }

    /**
     * Each colour is applied independently. -999 leaves that colour as it is, which is why most
     * callers pass -999 for the hint.
     */
    private void setTextAndHintColors(TextView textView, int textColor, int textHintColor) {
        if (textView != null) {
            if (textColor != -999)
                textView.setTextColor(textColor);
            if (textHintColor != -999)
                textView.setHintTextColor(textHintColor);
        }
    }

    /**
     * Turns the currency code into its symbol with java.util.Currency; the symbol depends on the
     * default locale. A string that is not an ISO 4217 code, such as "EURO", throws
     * IllegalArgumentException, which is caught, so "10.00" with "EURO" shows "10.00 EURO". The
     * currency must be non-null; a null value is not caught.
     */
    private void setAmountText(String amount, String currency) {
        String currencySymbol = currency;
        try {
            Currency cur = Currency.getInstance(currency);
            currencySymbol = cur.getSymbol();
        } catch (IllegalArgumentException e) {
        }
        amountLabel.setText(amount + " " + currencySymbol);
    }
}
