/*
 * Wraps a single CatchDeleteEditText that takes a masked numeric security code, and the whole
 * layout starts GONE until showSecurityCodeForm reveals it. Each call to prepareSecurityCodeLabel
 * reads the card type from the shared CardFormComponentState, so the hint and the length limit are
 * recomputed every time the form is shown. The constructor attaches no listeners. The setup
 * methods must be called to forward focus gains and text changes to the CardComponentPresenter.
 * Callers read the entered value with getCardSecurityCode and reset it with clearAllFields or
 * clearSecurityCodeForm.
 */
package de.evlabex.paymentsdk.ui.widgets.cardform.singleline;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;

import de.evlabex.paymentsdk.R;
import de.evlabex.paymentsdk.helpers.CardFormComponentState;
import de.evlabex.paymentsdk.helpers.DeletePressedListener;
import de.evlabex.paymentsdk.ui.presenter.CardComponentPresenter;
import de.evlabex.paymentsdk.ui.widgets.CatchDeleteEditText;

/**
 * Security code part of the single-line card form. Hidden until the expiry date is done; its hint
 * and length follow the detected card brand.
 */
public class SecurityCodeForm extends LinearLayout {

    /**
     * Only read here, for the card type that picks the hint and limit, and never written by this
     * class.
     */
    private final CardFormComponentState state;
    private final CardComponentPresenter presenter;

    /**
     * The only child view, which receives every focus, text and styling call made on this form.
     */
    private CatchDeleteEditText securityCodeView;

    public SecurityCodeForm(Context context, CardFormComponentState state, CardComponentPresenter presenter) {
        super(context);
        this.state = state;
        this.presenter = presenter;
        setOrientation(HORIZONTAL);
        // GONE takes no layout space, so the rest of the single-line form lays out as if this part
        // were absent.
        setVisibility(GONE);
        securityCodeView = new CatchDeleteEditText(context);
        // The password variation masks each digit as it is typed, and the class keeps the numeric
        // keypad.
        securityCodeView.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        securityCodeView.setImeOptions(EditorInfo.IME_ACTION_DONE);
        securityCodeView.setSingleLine(true);
        // A null background removes the EditText's default background drawable.
        securityCodeView.setBackground(null);
        addView(securityCodeView);
        // Runs at construction so a hint and filter exist before the first show; with no card type
        // yet, this gives the generic hint and 4 digits.
        prepareSecurityCodeLabel();
    }

    /**
     * Hint and maximum length of the detected brand; 4 digits and the generic hint without one.
     */
    public void prepareSecurityCodeLabel() {
        int hintId = R.string.paymentsdk_card_security_code_hint;
        int maxLength = 4;
        // Example: a brand with length 3 gives its own hint id and a limit of 3, while a null type
        // or a length of 0 keeps the generic hint and a limit of 4.
        if (state.getCardType() != null && state.getCardType().getSecurityCodeLength() > 0) {
            hintId = state.getCardType().getSecurityCodeHintId();
            maxLength = state.getCardType().getSecurityCodeLength();
        }
        securityCodeView.setHint(getResources().getString(hintId));
        // setFilters replaces the whole filter array, so the previous brand's limit does not stay
        // alongside the new one.
        securityCodeView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }

    public void securityCodeWrapperRequestFocus() {
        securityCodeView.requestFocus();
    }

    public void securityCodeClearFocus() {
        securityCodeView.clearFocus();
    }

    public void setCatchDeleteListener(DeletePressedListener deletePressedListener) {
        securityCodeView.setOnCatchDeleteListener(deletePressedListener);
    }

    public void setupOnTouchListener(OnTouchListener listener) {
        securityCodeView.setOnTouchListener(listener);
    }

    /**
     * Only gaining focus is reported; losing focus calls nothing on the presenter.
     */
    public void setupFocusListener() {
        securityCodeView.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    presenter.onSecurityCodeFocused();
                }
            }
        });
    }

    public void setupTextChangedListener() {
        securityCodeView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // This also fires for programmatic setText, so clearing the field in
                // clearAllFields, clearSecurityCodeForm or showSecurityCodeForm(true) reports an
                // empty string once this watcher is attached.
                presenter.onSecurityCodeChanged(s.toString());
            }
        });
    }

    /**
     * Unlike clearSecurityCodeForm, this also hides the form again.
     */
    public void clearAllFields() {
        securityCodeView.setText("");
        setVisibility(GONE);
    }

    public void clearSecurityCodeForm() {
        securityCodeView.setText("");
    }

    public String getCardSecurityCode() {
        return securityCodeView.getText().toString();
    }

    /**
     * Moves the cursor to the end of any existing digits after focusing; selectCardSecurityCode
     * does the same.
     */
    public void getFocus() {
        securityCodeView.requestFocus();
        securityCodeView.setSelection(securityCodeView.length());
    }

    public boolean isCardSecurityCodeVisible() {
        return getVisibility() == VISIBLE;
    }

    /**
     * Both GONE and INVISIBLE count as hidden here.
     */
    public boolean isCardSecurityCodeHidden() {
        return getVisibility() != VISIBLE;
    }

    public void hideSecurityCodeForm() {
        setVisibility(GONE);
    }

    public CatchDeleteEditText getCardSecurityCodeView() {
        return securityCodeView;
    }

    public void securityCodeRequestFocus() {
        securityCodeView.requestFocus();
    }

    public void selectCardSecurityCode() {
        getFocus();
    }

    /**
     * Takes a color resource id, not a color value, and resolves it through the resources.
     */
    public void setCustomHintColor(int hintColorId) {
        securityCodeView.setHintTextColor(getResources().getColor(hintColorId));
    }

    public void setCustomTextColor(int textColorId) {
        securityCodeView.setTextColor(getResources().getColor(textColorId));
    }

    /**
     * The size is read as scaled pixels (sp).
     */
    public void setCustomTextSize(int textSize) {
        securityCodeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
    }

    /**
     * The label is recomputed before showing, so a brand detected since the last show gives the
     * new hint and limit; isEmpty true discards the previously typed code.
     */
    public void showSecurityCodeForm(boolean isEmpty) {
        prepareSecurityCodeLabel();
        setVisibility(VISIBLE);
        if (isEmpty) {
            securityCodeView.setText("");
        }
        securityCodeView.requestFocus();
    }
}
