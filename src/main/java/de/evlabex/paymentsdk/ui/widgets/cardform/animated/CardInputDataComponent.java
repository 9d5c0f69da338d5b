/*
 * Hosts the four card inputs (number, expiry, security code, holder) as pages 0 to 3 of a
 * ViewPager and forwards what the user does on them to a CardPresenter, which answers through the
 * public show, set, clear and error methods. When a field gains focus, the pager moves to that
 * field's page and the presenter is told. When a field loses focus, the presenter validates its
 * text. IME Next and delete presses ask the presenter to select a neighbouring field. The focus
 * listeners, updateLabelColors and the show methods all use the same page indices. Only the
 * three-argument constructor sets the presenter, and initializeTextChangedListeners must be called
 * separately to attach the text watchers.
 */
package de.evlabex.paymentsdk.ui.widgets.cardform.animated;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.evlabex.paymentsdk.R;
import de.evlabex.paymentsdk.helpers.DeletePressedListener;
import de.evlabex.paymentsdk.helpers.card.CardType;
import de.evlabex.paymentsdk.helpers.card.CardTypeUtil;
import de.evlabex.paymentsdk.helpers.ui.KeyboardHelper;
import de.evlabex.paymentsdk.helpers.ui.UIHelper;
import de.evlabex.paymentsdk.models.PaymentPageStyle;
import de.evlabex.paymentsdk.ui.adapter.CardInputsAdapter;
import de.evlabex.paymentsdk.ui.presenter.CardPresenter;
import de.evlabex.paymentsdk.ui.widgets.CatchDeleteEditText;

import java.util.Set;

public class CardInputDataComponent extends RelativeLayout implements DeletePressedListener {

    private CardPresenter presenter;
    private EditText cardNumberField;
    private CatchDeleteEditText securityCodeField;
    private CatchDeleteEditText expDateField;
    private CatchDeleteEditText cardHolderField;
    private ErrorLabelLayout cardNumberErrorLayout;
    private ErrorLabelLayout securityCodeErrorLayout;
    private ErrorLabelLayout expDateErrorLayout;
    private ErrorLabelLayout cardHolderErrorLayout;
    private TextView cardNumberLabel;
    private TextView securityCodeLabel;
    private TextView expDateLabel;
    private TextView cardHolderLabel;
    private ViewPager viewPager;
    /**
     * -999 marks a colour as not set. initView replaces all three with resource colours, and
     * applyStyle uses the same marker for style values it should ignore.
     */
    private int textColor = -999;
    private int hintColor = -999;
    private int lightHintColor = -999;
    /**
     * When true, the pager opens on the security code page. Delete presses, IME Next on the
     * security code, showCardNumberField, showExpirationDateField and showCardHolderField then no
     * longer move to other fields, and focusing the security code stops notifying the presenter.
     */
    private boolean lockedNavigation;

    public CardInputDataComponent(Context context) {
        super(context);
        initView(null);
    }

    /**
     * Only this constructor sets the presenter; the other constructors leave it null.
     * lockedNavigation is assigned before initView so that setupViewPager can already open on the
     * security code page.
     */
    public CardInputDataComponent(Context context, CardPresenter presenter, boolean lockedNavigation) {
        super(context);
        this.presenter = presenter;
        this.lockedNavigation = lockedNavigation;
        initView(null);
    }

    public CardInputDataComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }

    public CardInputDataComponent(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CardInputDataComponent(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(attrs);
    }

    /**
     * Each field follows the same pattern. Losing focus hands its current text to the presenter
     * for validation. Gaining focus scrolls the pager to that field's page (number 0, expiry 1,
     * security code 2, holder 3) and reports the selection.
     */
    private void initFocusListeners() {
        cardNumberField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    presenter.validateCardNumber(cardNumberField.getText().toString());
                }
                if (hasFocus) {
                    if (viewPager.getCurrentItem() != 0) {
                        viewPager.setCurrentItem(0);
                    }
                    presenter.cardNumberFieldSelected();
                }
            }
        });
        expDateField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    presenter.validateCardExpDate(expDateField.getText().toString());
                }
                if (hasFocus) {
                    if (viewPager.getCurrentItem() != 1) {
                        viewPager.setCurrentItem(1);
                    }
                    presenter.expDateFieldSelected();
                }
            }
        });
        securityCodeField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    presenter.validateSecurityCode(securityCodeField.getText().toString());
                }
                if (hasFocus) {
                    if (viewPager.getCurrentItem() != 2) {
                        viewPager.setCurrentItem(2);
                    }

                    // In locked mode, focusing the security code still pages the pager but does
                    // not report the selection to the presenter.
                    if(!lockedNavigation) {
                        presenter.securityCodeFieldSelected();
                    }
                }
            }
        });
        cardHolderField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    presenter.validateCardHolder(cardHolderField.getText().toString());
                }
                if (hasFocus) {
                    if (viewPager.getCurrentItem() != 3) {
                        viewPager.setCurrentItem(3);
                    }
                    presenter.cardHolderFieldSelected();
                }
            }
        });
    }

    /**
     * The selected page's label gets the darker hintColor and the others get lightHintColor; for
     * pos 2, only the security code label is hintColor. It is called from onPageSelected, so
     * labels follow every page change.
     */
    private void updateLabelColors(int pos) {
        cardNumberLabel.setTextColor(pos == 0 ? hintColor : lightHintColor);
        expDateLabel.setTextColor(pos == 1 ? hintColor : lightHintColor);
        securityCodeLabel.setTextColor(pos == 2 ? hintColor : lightHintColor);
        cardHolderLabel.setTextColor(pos == 3 ? hintColor : lightHintColor);
    }

    /**
     * Order matters. The layout must be inflated before bindViews can find its views, the colours
     * must be loaded before any page change calls updateLabelColors, and every later setup step
     * dereferences the bound fields.
     */
    private void initView(AttributeSet attrs) {
        inflate(getContext(), R.layout.paymentsdk_v_card_animated_input, this);

        textColor = getResources().getColor(R.color.paymentsdk_color_black);
        hintColor = getResources().getColor(R.color.paymentsdk_color_grey);
        lightHintColor = getResources().getColor(R.color.paymentsdk_color_grey_light);

        bindViews();
        setupViewPager();
        setupDeleteListeners();
        setupEditorActions();
        initFocusListeners();
    }

    private void setupViewPager() {
        CardInputsAdapter adapter = new CardInputsAdapter();
        viewPager.setClipToPadding(false);
        // A limit of 3 keeps all four pages (the current one plus three neighbours) attached, so
        // the fields on pages that are not shown keep their views and text.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                updateLabelColors(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Locked mode starts on the security code page.
        if (lockedNavigation) {
            viewPager.setCurrentItem(2);
        }
    }

    private void bindViews() {
        viewPager = (ViewPager) findViewById(R.id.paymentsdk_v_card_input_wrapper);
        cardNumberField = (EditText) findViewById(R.id.paymentsdk_card_number);
        cardHolderField = (CatchDeleteEditText) findViewById(R.id.paymentsdk_card_holder);
        expDateField = (CatchDeleteEditText) findViewById(R.id.paymentsdk_card_year);
        securityCodeField = (CatchDeleteEditText) findViewById(R.id.paymentsdk_card_sc);

        cardNumberErrorLayout = (ErrorLabelLayout) findViewById(R.id.paymentsdk_card_number_error_layout);
        expDateErrorLayout = (ErrorLabelLayout) findViewById(R.id.paymentsdk_exp_date_error_layout);
        securityCodeErrorLayout = (ErrorLabelLayout) findViewById(R.id.paymentsdk_card_sc_error_layout);
        cardHolderErrorLayout = (ErrorLabelLayout) findViewById(R.id.paymentsdk_card_holder_error_layout);

        cardNumberLabel = (TextView) findViewById(R.id.paymentsdk_card_number_label);
        expDateLabel = (TextView) findViewById(R.id.paymentsdk_exp_date_label);
        securityCodeLabel = (TextView) findViewById(R.id.paymentsdk_card_sc_label);
        cardHolderLabel = (TextView) findViewById(R.id.paymentsdk_card_holder_label);

        // Sets a default maximum of four security code characters until
        // setLengthForSecurityCodeField is called again.
        setLengthForSecurityCodeField(4);
    }

    /**
     * Only the three CatchDeleteEditText fields report delete presses. The card number is a plain
     * EditText, and onDeletePressed has no earlier field to move to from it.
     */
    private void setupDeleteListeners() {
        cardHolderField.setOnCatchDeleteListener(CardInputDataComponent.this);
        expDateField.setOnCatchDeleteListener(CardInputDataComponent.this);
        securityCodeField.setOnCatchDeleteListener(CardInputDataComponent.this);
    }

    /**
     * IME Next on each field asks the presenter to select the following field. Returning true
     * consumes the action so the keyboard's default focus move does not also happen; other actions
     * return false and keep their default handling.
     */
    private void setupEditorActions() {
        cardNumberField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                boolean handled = false;
                if (i == EditorInfo.IME_ACTION_NEXT) {
                    handled = true;
                    presenter.expDateFieldSelected();
                }
                return handled;
            }
        });

        expDateField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                boolean handled = false;
                if (i == EditorInfo.IME_ACTION_NEXT) {
                    handled = true;
                    presenter.securityCodeFieldSelected();
                }
                return handled;
            }
        });

        securityCodeField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                boolean handled = false;
                if (i == EditorInfo.IME_ACTION_NEXT) {
                    handled = true;
                    // In locked mode, Next on the security code is still consumed but does not
                    // leave the field.
                    if(!lockedNavigation) {
                        presenter.cardHolderFieldSelected();
                    }
                }
                return handled;
            }
        });

    }

    /**
     * Walks the prefixes of newtext from length 1 upward and detects the card type of each against
     * cardTypes. The first unknown prefix is tolerated; at the second, the field is cut back to
     * the characters before it and the loop stops. Example: if the prefixes of length 5 and 6 are
     * both UNKNOWN, the field keeps its first 5 characters. The positions are applied to the
     * field's own text, so newtext must match it.
     */
    public void adjustUnknownCardNumber(String newtext, Set<CardType> cardTypes) {
        CardType cardType;
        boolean insertedOnce = false;
        Editable textCardNumber = cardNumberField.getText();
        for (int i = 1; i <= newtext.length(); i++) {
            String subnumber = newtext.substring(0, i);
            cardType = CardTypeUtil.detectCard(subnumber, cardTypes);
            if (cardType.equals(CardType.UNKNOWN)) {
                if (insertedOnce) {
                    // Removes the character at index i-1, then everything after it.
                    textCardNumber.delete(i - 1, i);
                    textCardNumber.replace(i - 1, textCardNumber.length(), "");
                    // After truncation the cursor may lie past the end, and EditText rejects
                    // selections beyond the text length, so it is pulled back to the end.
                    if (cardNumberField.getSelectionStart() > textCardNumber.length()) {
                        cardNumberField.setSelection(textCardNumber.length());
                    }
                    break;
                }
                insertedOnce = true;
            }
        }
    }

    /**
     * When the slash is not appended at the end, it is inserted at index 2, turning "1225" into
     * "12/25". The field then needs at least two characters, or insert throws.
     */
    public void appendSlashToExpDate(boolean atEnd) {
        if (atEnd) {
            expDateField.append("/");
        } else {
            expDateField.getText().insert(2, "/");
        }
    }

    public void applyCustomFont(Typeface typeface) {
        cardNumberField.setTypeface(typeface);
        expDateField.setTypeface(typeface);
        securityCodeField.setTypeface(typeface);
        cardHolderField.setTypeface(typeface);

        expDateErrorLayout.applyCustomFont(typeface);
        cardNumberErrorLayout.applyCustomFont(typeface);
        securityCodeErrorLayout.applyCustomFont(typeface);
        cardHolderErrorLayout.applyCustomFont(typeface);
    }

    public void applyStyle(PaymentPageStyle pageStyle) {
        // -999 in either style value means that colour is left unchanged.
        if (pageStyle.inputTextColor != -999) {
            // text
            this.textColor = pageStyle.inputTextColor;

            cardNumberLabel.setTextColor(pageStyle.inputTextColor);
            expDateLabel.setTextColor(pageStyle.inputTextColor);
            expDateField.setHintTextColor(pageStyle.inputTextColor);
            securityCodeLabel.setTextColor(pageStyle.inputTextColor);
            cardHolderLabel.setTextColor(pageStyle.inputTextColor);

            cardNumberField.setTextColor(pageStyle.inputTextColor);
            expDateField.setTextColor(pageStyle.inputTextColor);
            securityCodeField.setTextColor(pageStyle.inputTextColor);
            cardHolderField.setTextColor(pageStyle.inputTextColor);
        }

        // One colour replaces both hintColor and lightHintColor, so afterwards updateLabelColors
        // paints every label the same. The labels are set after the text-colour block, so when
        // both colours are configured the labels end up in the hint colour.
        if (pageStyle.inputHintTextColor != -999) {
            //hint text
            this.lightHintColor = pageStyle.inputHintTextColor;
            this.hintColor = pageStyle.inputHintTextColor;

            cardNumberLabel.setTextColor(lightHintColor);
            expDateLabel.setTextColor(lightHintColor);
            expDateField.setHintTextColor(lightHintColor);
            securityCodeLabel.setTextColor(lightHintColor);
            cardHolderLabel.setTextColor(lightHintColor);
        }
    }

    public void cardHolderClearError() {
        cardHolderField.setCompoundDrawables(null, null, null, null);
        cardHolderErrorLayout.clearError();
    }

    /**
     * Falls back to the black resource only while textColor still holds the -999 marker. It also
     * removes any compound drawable and the error message, undoing setErrorCardNumber.
     */
    public void cardNumberSetDefaultColor() {
        if (textColor == -999) {
            cardNumberField.setTextColor(getResources().getColor(R.color.paymentsdk_color_black));
        } else {
            cardNumberField.setTextColor(textColor);
        }
        cardNumberField.setCompoundDrawables(null, null, null, null);
        cardNumberErrorLayout.clearError();
    }

    /**
     * Only recolours the text; the message and background tint come from the error layout in
     * setErrorCardNumber.
     */
    public void cardNumberSetErrorColor() {
        cardNumberField.setTextColor(getResources().getColor(R.color.paymentsdk_color_red));
    }

    public void cardNumberSetText(String text) {
        cardNumberField.setText(text);
    }

    public void expDateSetClearError() {
        expDateField.setCompoundDrawables(null, null, null, null);
        expDateErrorLayout.clearError();
    }

    public void expDateSetDate(String date) {
        expDateField.setText(date);
    }

    /**
     * UIHelper edits the field's Editable in place; this method passes newSelection through
     * unchanged.
     */
    public void formatCardNumber(String newtext, int[] newSelection) {
        UIHelper.formatCardNumber(newtext, cardNumberField.getText(), newSelection);
    }

    public EditText getCardHolder() {
        return cardHolderField;
    }

    public String getCardHolderAsText() {
        return cardHolderField.getText().toString();
    }

    public EditText getCardNumber() {
        return cardNumberField;
    }

    public String getCardNumberAsText() {
        return cardNumberField.getText().toString();
    }

    public EditText getExpDate() {
        return expDateField;
    }

    public String getExpDateAsText() {
        return expDateField.getText().toString();
    }

    public EditText getSecurityCode() {
        return securityCodeField;
    }

    public String getSecurityCodeAsText() {
        return securityCodeField.getText().toString();
    }

    /**
     * Disables and hides the number, expiry and holder blocks, leaving only the security code in
     * use. Their focus listeners are detached so focus changes on the hidden fields no longer
     * trigger validation or paging.
     */
    public void hideFields() {
        cardHolderField.setEnabled(false);
        expDateField.setEnabled(false);
        cardNumberField.setEnabled(false);
        expDateField.setOnFocusChangeListener(null);
        cardHolderField.setOnFocusChangeListener(null);
        expDateField.setOnFocusChangeListener(null);
        cardNumberField.setOnFocusChangeListener(null);

        findViewById(R.id.paymentsdk_card_holder_layout).setVisibility(View.GONE);
        findViewById(R.id.paymentsdk_exp_date_layout).setVisibility(View.GONE);
        findViewById(R.id.paymentsdk_card_number_layout).setVisibility(View.GONE);
    }

    /**
     * Attaches one watcher per field. Call it once, after the presenter exists, because each call
     * adds another set of watchers.
     */
    public void initializeTextChangedListeners() {
        cardNumberField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                presenter.cardNumberBeforeTextChanged(charSequence.toString());
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The watcher detaches itself while the presenter handles the text, so any edit
                // made to the field during that call does not re-enter this watcher; it is
                // re-attached afterwards. The other three fields use the same pattern.
                cardNumberField.removeTextChangedListener(this);
                presenter.cardNumberTextChanged(editable.toString());
                cardNumberField.addTextChangedListener(this);
            }
        });

        expDateField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                // Passes true when the text before the edit had no slash yet.
                presenter.expDateBeforeTextChanged(!charSequence.toString().contains("/"));
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                expDateField.removeTextChangedListener(this);
                presenter.cardExpDateTextChanged(editable.toString());
                expDateField.addTextChangedListener(this);
            }
        });

        securityCodeField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                securityCodeField.removeTextChangedListener(this);
                presenter.securityCodeTextChanged(editable.toString());
                securityCodeField.addTextChangedListener(this);
            }
        });

        cardHolderField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                cardHolderField.removeTextChangedListener(this);
                presenter.cardHolderTextChanged(editable.toString());
                cardHolderField.addTextChangedListener(this);
            }
        });
    }

    /**
     * A delete press reported by a field moves the selection back one field: holder to security
     * code, security code to expiry, expiry to card number. In locked mode the press is ignored.
     */
    @Override
    public void onDeletePressed() {
        if(!lockedNavigation) {
            if (cardHolderField.hasFocus()) {
                presenter.securityCodeFieldSelected();
            } else if (securityCodeField.hasFocus()) {
                presenter.expDateFieldSelected();
            } else if (expDateField.hasFocus()) {
                presenter.cardNumberFieldSelected();
            }
        }
    }

    @Override
    public void onDeletePressedNonEmpty() {
    }

    public void secCodeSetText(String text) {
        securityCodeField.setText(text);
    }

    public void securityCodeClearError() {
        securityCodeField.setCompoundDrawables(null, null, null, null);
        securityCodeErrorLayout.clearError();
    }

    public void setErrorCardHolder(int stringId) {
        cardHolderErrorLayout.setError(getResources().getString(stringId));
    }

    public void setErrorCardNumber(int stringId) {
        cardNumberSetErrorColor();
        cardNumberErrorLayout.setError(getResources().getString(stringId));
    }

    public void setErrorExpDate(int stringId) {
        expDateErrorLayout.setError(getResources().getString(stringId));
    }

    public void setErrorSecurityCode(int stringId) {
        securityCodeErrorLayout.setError(getResources().getString(stringId));
    }

    public void setLengthForSecurityCodeField(int lengthOfCVCForCreditCard) {
        // Replaces every existing input filter on the field with a single length limit.
        securityCodeField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(lengthOfCVCForCreditCard)});
    }

    public void setSecurityCodeHintText(String text) {
        securityCodeField.setHint(text);
    }

    public void showCardHolderField() {
        if(!lockedNavigation) {
            viewPager.setCurrentItem(3);
        }
    }

    public void showCardNumberField() {
        if(!lockedNavigation) {
            viewPager.setCurrentItem(0);
            KeyboardHelper.show(cardNumberField);
        }
    }

    public void showExpirationDateField() {
        if(!lockedNavigation) {
            viewPager.setCurrentItem(1);
        }
    }

    /**
     * Not guarded by lockedNavigation, since page 2 is where locked mode opens.
     */
    public void showSecurityCodeField() {
        viewPager.setCurrentItem(2);
        KeyboardHelper.show(securityCodeField);
    }

    /**
     * Moves the cursor after the last character so further typing continues at the end of the new
     * date.
     */
    public void updateExpDate(String date) {
        expDateField.setText(date);
        expDateField.setSelection(expDateField.length());
    }
}
