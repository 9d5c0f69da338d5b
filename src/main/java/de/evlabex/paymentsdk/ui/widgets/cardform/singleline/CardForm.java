/*
 * Builds, in code, a horizontal row with two frames: an icon slot where the brand icon and a
 * hidden security code icon overlap, and a number slot holding an editable field and a label. None
 * of the listener setup methods run in the constructor, so the owner must call them before focus,
 * Next, text and delete events reach the presenter. On each text change the watcher strips spaces,
 * detects the brand from the shared state's available types, trims and regroups the digits,
 * updates the icon and passes the digits on. The label stands in for the field when a stored
 * number or the last four digits are shown.
 */
package de.evlabex.paymentsdk.ui.widgets.cardform.singleline;

import android.content.Context;
import android.content.res.Resources;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.evlabex.paymentsdk.R;
import de.evlabex.paymentsdk.helpers.CardFormComponentState;
import de.evlabex.paymentsdk.helpers.CardScannerHelper;
import de.evlabex.paymentsdk.helpers.DeletePressedListener;
import de.evlabex.paymentsdk.helpers.card.CardType;
import de.evlabex.paymentsdk.helpers.card.CardTypeUtil;
import de.evlabex.paymentsdk.helpers.ui.UIHelper;
import de.evlabex.paymentsdk.ui.presenter.CardComponentPresenter;
import de.evlabex.paymentsdk.ui.widgets.CatchDeleteEditText;

/**
 * Card number part of the single-line card form: the brand icon (or the security code icon) and
 * the number, grouped as the brand prints it. Once the number is done it collapses to its last
 * four digits.
 */
public class CardForm extends LinearLayout {

    /**
     * Shared with the other parts of the form. This class reads the initial number,
     * security-code-only mode, available brands and number validity from it, and resets the
     * last-space flag.
     */
    private final CardFormComponentState state;
    private final CardComponentPresenter presenter;

    private FrameLayout iconsWrapper;
    private ImageView cardIcon;
    private ImageView securityCodeIcon;
    private CatchDeleteEditText cardNumberView;
    private TextView cardNumberLabel;
    /**
     * Right padding the field had when built. disableCardNumberPadding sets it to 0, and
     * enableCardNumberPadding restores this value.
     */
    private int defaultPaddingRight;

    public CardForm(Context context, CardFormComponentState state, CardComponentPresenter presenter,
                    LinearLayout formParent) {
        super(context);
        this.state = state;
        this.presenter = presenter;
        setOrientation(HORIZONTAL);
        setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        buildViews(context);
        updateLocales(getResources());
        // The initial number fills the editable field only outside security-code-only mode; in
        // that mode setupSecurityCodeOnlyUI puts it in the label. No text watcher is attached yet,
        // so this setText does not reach the presenter.
        if (state.getInitialCardNumber() != null && !state.isSecurityCodeOnly()) {
            cardNumberView.setText(state.getInitialCardNumber());
        }
    }

    private void buildViews(Context context) {
        // 32 by 20 dp, converted for the device density. Both icons get this size and overlap in
        // the FrameLayout, so their visibility decides which one shows.
        int iconWidth = (int) UIHelper.convertDpToPixels(32, context);
        int iconHeight = (int) UIHelper.convertDpToPixels(20, context);

        iconsWrapper = new FrameLayout(context);
        cardIcon = new ImageView(context);
        cardIcon.setImageResource(R.drawable.paymentsdk_ic_unknown_card);
        securityCodeIcon = new ImageView(context);
        securityCodeIcon.setVisibility(GONE);
        iconsWrapper.addView(cardIcon, new FrameLayout.LayoutParams(iconWidth, iconHeight));
        iconsWrapper.addView(securityCodeIcon, new FrameLayout.LayoutParams(iconWidth, iconHeight));
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        iconParams.gravity = android.view.Gravity.CENTER_VERTICAL;
        addView(iconsWrapper, iconParams);

        FrameLayout ccWrapper = new FrameLayout(context);
        ccWrapper.setId(R.id.paymentsdk_cc_form_cc_wrapper);
        cardNumberView = new CatchDeleteEditText(context);
        cardNumberView.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Digits and spaces are accepted, so the grouping spaces the watcher writes are valid
        // text.
        cardNumberView.setKeyListener(android.text.method.DigitsKeyListener.getInstance("0123456789 "));
        cardNumberView.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        cardNumberView.setSingleLine(true);
        cardNumberView.setBackground(null);
        defaultPaddingRight = cardNumberView.getPaddingRight();
        cardNumberLabel = new TextView(context);
        // The label starts hidden; hideCardNumberForm and showAllFields show it.
        cardNumberLabel.setVisibility(GONE);
        ccWrapper.addView(cardNumberView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        ccWrapper.addView(cardNumberLabel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER_VERTICAL));
        addView(ccWrapper);
    }

    public void updateLocales(Resources res) {
        cardNumberView.setHint(res.getString(R.string.paymentsdk_card_number_hint));
    }

    /**
     * Only the stored card's number is shown, and it cannot be changed.
     */
    public void setupSecurityCodeOnlyUI() {
        cardNumberView.setEnabled(false);
        cardNumberView.setVisibility(GONE);
        String number = state.getInitialCardNumber();
        cardNumberLabel.setText(number != null ? number : "");
    }

    public void showAllFields() {
        cardNumberLabel.setVisibility(VISIBLE);
        iconsWrapper.setVisibility(VISIBLE);
    }

    public void setupFocusListener() {
        cardNumberView.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Only gaining focus is reported; losing focus is ignored.
                    presenter.onCardNumberFocused();
                }
            }
        });
    }

    public void setupEditorActionListener() {
        // Returning true consumes Next and keeps focus in the field while the number is not valid.
        // Once it is valid, false lets the platform move focus on. Other actions are never
        // consumed.
        cardNumberView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, android.view.KeyEvent event) {
                // "Next" only leaves a number that is complete and valid.
                return actionId == EditorInfo.IME_ACTION_NEXT && !state.isCardNumberValid();
            }
        });
    }

    /**
     * Groups the digits for the detected brand, cuts them to the brand's maximum, shows the brand
     * and hands the digits to the presenter.
     */
    public void setupTextChangedListener() {
        cardNumberView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The watcher detaches itself while the text is rewritten; otherwise every change
                // made below would call afterTextChanged again, recursing.
                cardNumberView.removeTextChangedListener(this);
                // Example: "4111 11" becomes "411111".
                String digits = s.toString().replaceAll("\\s+", "");
                CardType cardType = CardTypeUtil.detectCard(digits, state.getAvailableCardTypes());
                // A maximum of 0 or less skips trimming. Example: with a maximum of 16 and 17
                // digits typed, the first 16 are kept.
                if (cardType.getMaxLength() > 0 && digits.length() > cardType.getMaxLength()) {
                    digits = digits.substring(0, cardType.getMaxLength());
                }
                if (cardType.getBlocks() != null) {
                    UIHelper.formatCardNumber(digits, s, cardType.getBlocks());
                }
                state.setLastSpaceDeleted(false);
                cardIcon.setImageResource(cardType.getIconId());
                // Puts the cursor at the end after the text may have been regrouped.
                cardNumberView.setSelection(cardNumberView.length());
                // Reattached before the presenter runs, so any text the presenter writes back into
                // the field is processed again.
                cardNumberView.addTextChangedListener(this);
                // The presenter receives the trimmed digits without spaces, not the shown text.
                presenter.onCardNumberChanged(digits);
            }
        });
    }

    public void setCatchDeleteListener(DeletePressedListener deletePressedListener) {
        cardNumberView.setOnCatchDeleteListener(deletePressedListener);
    }

    public void cardNumberRequestFocus() {
        cardNumberView.requestFocus();
    }

    public void getFocus() {
        // A hidden field, whether collapsed or in security-code-only mode, does not take focus.
        if (cardNumberView.getVisibility() == VISIBLE) {
            cardNumberView.requestFocus();
        }
    }

    public void clearAllFields() {
        // If the watcher is attached, this empty text also reaches the presenter.
        cardNumberView.setText("");
        cardNumberLabel.setText("");
        cardIcon.setImageResource(R.drawable.paymentsdk_ic_unknown_card);
    }

    public void disableCardNumberPadding() {
        // Left, top and bottom padding are kept; only the right padding goes to 0.
        cardNumberView.setPadding(cardNumberView.getPaddingLeft(), cardNumberView.getPaddingTop(), 0,
                cardNumberView.getPaddingBottom());
    }

    public void enableCardNumberPadding() {
        cardNumberView.setPadding(cardNumberView.getPaddingLeft(), cardNumberView.getPaddingTop(),
                defaultPaddingRight, cardNumberView.getPaddingBottom());
    }

    /**
     * The digits without grouping spaces.
     */
    public String getCardNumber() {
        // The result is the same whether or not the watcher has grouped the text.
        return cardNumberView.getText().toString().replaceAll("\\s+", "");
    }

    public boolean isCardNumberLabelVisible() {
        return cardNumberLabel.getVisibility() == VISIBLE;
    }

    /**
     * Collapses the number to its last four digits.
     */
    public void hideCardNumberForm() {
        String number = getCardNumber();
        // Example: "4111111111111111" shows "1111". A number of four or fewer digits shows in
        // full, and an empty one shows nothing.
        cardNumberLabel.setText(number.length() > 4 ? number.substring(number.length() - 4) : number);
        cardNumberView.setVisibility(GONE);
        cardNumberLabel.setVisibility(VISIBLE);
    }

    public void showCardNumberForm(boolean simulateTyping) {
        cardNumberLabel.setVisibility(GONE);
        cardNumberView.setVisibility(VISIBLE);
        // Focus is requested on every call; simulateTyping only moves the cursor to the end.
        cardNumberView.requestFocus();
        if (simulateTyping) {
            cardNumberView.setSelection(cardNumberView.length());
        }
    }

    public void onScanResult(CardScannerHelper.CardScannerDataBundle dataBundle) {
        // A null bundle is ignored, and the presenter is not told.
        if (dataBundle == null) {
            return;
        }
        if (dataBundle.getCardNumber() != null) {
            // If the watcher is attached, this setText regroups the number and reports it to the
            // presenter before onCardScanned runs.
            cardNumberView.setText(dataBundle.getCardNumber().replaceAll(" ", ""));
        }
        presenter.onCardScanned(dataBundle);
    }

    public ImageView getCardIcon() {
        return cardIcon;
    }

    public ImageView getSecurityCodeIcon() {
        return securityCodeIcon;
    }

    public View getIconsWrapper() {
        return iconsWrapper;
    }

    public boolean isCardSecurityCodeIconHidden() {
        // GONE and INVISIBLE both count as hidden.
        return securityCodeIcon.getVisibility() != VISIBLE;
    }

    public CatchDeleteEditText getCardNumberView() {
        return cardNumberView;
    }

    public void setCustomHintColor(int hintColorId) {
        // hintColorId is a colour resource resolved here, unlike ExpirationDateForm.setTextColors,
        // which takes a colour value.
        cardNumberView.setHintTextColor(getResources().getColor(hintColorId));
    }

    public void setCustomTextColor(int textColorId) {
        int color = getResources().getColor(textColorId);
        cardNumberView.setTextColor(color);
        cardNumberLabel.setTextColor(color);
    }

    public void setCustomTextSize(int textSize) {
        // Sizes are in sp. The label gets the same size, so swapping between field and label keeps
        // the text size.
        cardNumberView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        cardNumberLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
    }

    public int getCurrentTextColor() {
        // Reads the field's colour; setCustomTextColor keeps the label's colour equal to it.
        return cardNumberView.getCurrentTextColor();
    }
}
