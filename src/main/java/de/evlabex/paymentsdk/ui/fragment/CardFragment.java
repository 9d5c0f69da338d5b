/*
 * Card-payment screen: it builds a card form inside the activity's fragment wrapper, forwards
 * field edits, the expiry field's focus and button presses to a CardPresenterImpl, and carries out
 * the presenter's view callbacks such as formatting, error labels and focus moves. The presenter
 * is built in onCreate from the arguments written by newInstance, and onCreateView then asks it to
 * check the referenced transaction and set up the UI. Both setupWholeUI, for the full form, and
 * setupSecurityCodeOnlyUI, for a security-code-only form, inflate the form first, because all view
 * fields are bound there. On pay, validateUserInput checks the four fields through
 * CardInputValidator and hands the cleaned values to the presenter to make the transaction.
 */
package de.evlabex.paymentsdk.ui.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import de.evlabex.paymentsdk.R;
import de.evlabex.paymentsdk.EvlabexResponseError;
import de.evlabex.paymentsdk.helpers.CardScannerHelper;
import de.evlabex.paymentsdk.helpers.card.CardType;
import de.evlabex.paymentsdk.helpers.card.CardTypeUtil;
import de.evlabex.paymentsdk.helpers.ui.KeyboardHelper;
import de.evlabex.paymentsdk.helpers.ui.UIHelper;
import de.evlabex.paymentsdk.helpers.validator.CardInputValidator;
import de.evlabex.paymentsdk.helpers.validator.CardInputValidatorResponseListener;
import de.evlabex.paymentsdk.models.PaymentPageStyle;
import de.evlabex.paymentsdk.models.EvlabexPayment;
import de.evlabex.paymentsdk.ui.activity.PaymentActivity;
import de.evlabex.paymentsdk.ui.presenter.CardPresenter;
import de.evlabex.paymentsdk.ui.presenter.CardPresenterImpl;
import de.evlabex.paymentsdk.ui.view.CardView;
import de.evlabex.paymentsdk.ui.widgets.BetterDatePicker;
import de.evlabex.paymentsdk.ui.widgets.cardform.animated.ErrorLabelLayout;

import java.util.Calendar;
import java.util.Set;

public class CardFragment extends UIFragment implements CardView {

    /**
     * Created in onCreate from the fragment arguments and also registered with the base class
     * through setPresenter; all listeners and watchers attached here route into it.
     */
    private CardPresenter cardPresenter;
    /**
     * The view fields below stay null until inflateCardForm binds them, so a method that touches
     * them must not run before one of the two setup methods.
     */
    private EditText cardHolderField;
    private EditText cardNumberField;
    private EditText expDateField;
    private EditText securityCodeField;
    private ImageView scanCardIcon;
    private TextView cardNumberLabel;
    private TextView cardHolderLabel;
    private TextView expDateLabel;
    private TextView securityCodeLabel;
    private View scanCardWrapper;
    private View expDateWrapper;
    private View cardSeparator;
    private TextView scanCardLabel;
    private ErrorLabelLayout cardNumberErrorLayout;
    private ErrorLabelLayout cardHolderErrorLayout;
    private ErrorLabelLayout expDateErrorLayout;
    private ErrorLabelLayout securityCodeErrorLayout;

    /**
     * Packs the two styles, the payment and the locale into the argument bundle under the same
     * keys that initPresenter reads back; without these arguments initPresenter has nothing to
     * read.
     */
    public static CardFragment newInstance(PaymentPageStyle paymentPageStyle, PaymentPageStyle defaultPaymentPageStyle,
                                           EvlabexPayment payment, String locale) {
        Bundle arguments = new Bundle();
        arguments.putSerializable("TAG_STYLE", paymentPageStyle);
        arguments.putSerializable("TAG_DEFAULT_STYLE", defaultPaymentPageStyle);
        arguments.putSerializable("TAG_PAYMENT", payment);
        arguments.putString("TAG_LOCALE", locale);

        CardFragment fragment = new CardFragment();
        fragment.setArguments(arguments);

        return fragment;
    }

    /**
     * Receives CardInputValidator's results during validateUserInput: each error callback resolves
     * the message resource and shows it on the matching field's ErrorLabelLayout, and each focus
     * callback moves focus to the matching field.
     */
    private CardInputValidatorResponseListener validatorResponseListener = new CardInputValidatorResponseListener() {
        @Override
        public void onErrorCardHolder(int messageResId) {
            cardHolderErrorLayout.setError(getResources().getString(messageResId));
        }

        @Override
        public void onErrorCardNumber(int messageResId) {
            cardNumberErrorLayout.setError(getResources().getString(messageResId));
        }

        @Override
        public void onErrorExpDate(int messageResId) {
            expDateErrorLayout.setError(getResources().getString(messageResId));
        }

        @Override
        public void onErrorSecurityCode(int messageResId) {
            securityCodeErrorLayout.setError(getResources().getString(messageResId));
        }

        @Override
        public void requestFocusCardHolder() {
            cardHolderField.requestFocus();
        }

        @Override
        public void requestFocusCardNumber() {
            cardNumberField.requestFocus();
        }

        @Override
        public void requestFocusExpDate() {
            expDateField.requestFocus();
        }

        @Override
        public void requestFocusSecurityCode() {
            securityCodeField.requestFocus();
        }
    };

    /**
     * Applies text and hint colours from the style to the inputs, pay button, scan label, toolbar
     * texts and field labels. Where no hint colour applies, -999 is passed, the same value
     * applyScanIconTint reads as no colour set; the labels and the scan label use one colour for
     * both text and hint.
     */
    private void applyStyleColors(PaymentPageStyle style) {
        applyTextColors(cardHolderField, style.inputTextColor, style.inputHintTextColor);
        applyTextColors(securityCodeField, style.inputTextColor, style.inputHintTextColor);
        applyTextColors(expDateField, style.inputTextColor, style.inputHintTextColor);
        applyTextColors(cardNumberField, style.inputTextColor, style.inputHintTextColor);

        applyTextColors(payButton, style.payButtonTextColor, -999);
        applyTextColors(scanCardLabel, style.scanButtonTextColor, style.scanButtonTextColor);
        applyTextColors(toolbarTitle, style.toolbarTextColor, -999);
        applyTextColors(toolbarSubtitle, style.toolbarTextColor, -999);

        applyTextColors(cardHolderLabel, style.inputLabelTextColor, style.inputLabelTextColor);
        applyTextColors(cardNumberLabel, style.inputLabelTextColor, style.inputLabelTextColor);
        applyTextColors(expDateLabel, style.inputLabelTextColor, style.inputLabelTextColor);
        applyTextColors(securityCodeLabel, style.inputLabelTextColor, style.inputLabelTextColor);
    }

    /**
     * Sets hints, labels and button texts, passing the default style's value as the fallback for
     * the custom one; the card number and security code hints get -999 instead, and the card
     * holder hint falls back to a fixed string resource. A missing resource anywhere in the try
     * block ends the payment activity with error code -1 and the custom-style message.
     */
    private void applyStyle(PaymentPageStyle paymentPageStyle, PaymentPageStyle defaultPaymentPageStyle) {
        try {
            applyHintOrLabel(cardNumberField, paymentPageStyle.cardNumberHint, -999);
            applyHintOrLabel(expDateField, paymentPageStyle.cardExpiryDateHint, defaultPaymentPageStyle.cardExpiryDateHint);
            applyHintOrLabel(securityCodeField, paymentPageStyle.cardSecurityCodeHint, -999);
            applyText(payButton, paymentPageStyle.payButtonText, defaultPaymentPageStyle.payButtonText);
            applyText(scanCardLabel, paymentPageStyle.scanButtonText, defaultPaymentPageStyle.scanButtonText);

            applyHintOrLabel(cardHolderField, paymentPageStyle.cardHolderHint, R.string.paymentsdk_cardholder);
            applyHintOrLabel(cardNumberLabel, paymentPageStyle.cardNumberLabel, defaultPaymentPageStyle.cardNumberLabel);

            applyHintOrLabel(cardHolderLabel, paymentPageStyle.cardHolderLabel, defaultPaymentPageStyle.cardHolderLabel);
            applyHintOrLabel(expDateLabel, paymentPageStyle.cardExpiryDateLabel, defaultPaymentPageStyle.cardExpiryDateLabel);
            applyHintOrLabel(securityCodeLabel, paymentPageStyle.cardSecurityCodeLabel, defaultPaymentPageStyle.cardSecurityCodeLabel);

            // Backgrounds and colours run last inside the try block, so a missing resource there
            // ends in the same error as a missing text.
            applyBackgroundStyle(paymentPageStyle);
            applyStyleColors(paymentPageStyle);
        } catch (Resources.NotFoundException e) {
            activity.finishActivity(null, new EvlabexResponseError(-1,
                    getString(R.string.paymentsdk_msg_custom_style_error)));
        }
        // Outside the try block, so the typeface is applied even after a resource was missing.
        applyTypeface(paymentPageStyle.fontPath);
    }

    /**
     * Resets the four input backgrounds and the other views before tinting the scan icon and
     * setting the page, pay-button and toolbar backgrounds from the style.
     */
    private void applyBackgroundStyle(PaymentPageStyle paymentPageStyle) {
        resetEditTextStyle(cardHolderField);
        resetEditTextStyle(cardNumberField);
        resetEditTextStyle(expDateField);
        resetEditTextStyle(securityCodeField);
        resetViews();
        applyScanIconTint(paymentPageStyle);
        // Using getRootView also returns already maximum parent view even if the fragment is only part of it
        if (cardHolderField != null) {
            applyBackgroundResource(cardHolderField.getRootView().getRootView(), paymentPageStyle.backgroundResourceId);
        }
        applyBackgroundResource(payButtonWrapper, paymentPageStyle.payButtonBackgroundResourceId);
        applyBackgroundResource(toolbarView, paymentPageStyle.toolbarResourceId);
    }

    /**
     * Building the presenter here means it already exists when onCreateView calls into it.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initPresenter();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // activity and progressDialog are set before the presenter runs, because setup and error
        // paths use activity, for example finishActivity in applyStyle and findViewById in
        // hideScanButton.
        activity = (PaymentActivity) getActivity();
        progressDialog = new ProgressDialog(activity);
        cardPresenter.checkIfTransactionReferenced();
        cardPresenter.setupUI();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Reads back the four arguments stored by newInstance, creates the presenter with this
     * fragment as its CardView, registers it with the base class and initialises it with the
     * styles, payment and locale.
     */
    private void initPresenter() {
        PaymentPageStyle paymentPageStyle = (PaymentPageStyle) getArguments().getSerializable("TAG_STYLE");
        PaymentPageStyle defaultPaymentPageStyle = (PaymentPageStyle)
                getArguments().getSerializable("TAG_DEFAULT_STYLE");
        EvlabexPayment payment = (EvlabexPayment) getArguments().getSerializable("TAG_PAYMENT");
        String locale = getArguments().getString("TAG_LOCALE");

        cardPresenter = new CardPresenterImpl(this);
        setPresenter(cardPresenter);

        cardPresenter.init(paymentPageStyle, defaultPaymentPageStyle, payment, locale);
    }

    /**
     * A scanButtonTextColor of -999 means no colour set, so the icon falls back to black; SRC_ATOP
     * tints only the drawable's opaque pixels and keeps its shape. An icon without a background
     * drawable is left untouched.
     */
    private void applyScanIconTint(PaymentPageStyle paymentPageStyle) {
        int iconColor = paymentPageStyle.scanButtonTextColor;
        if (iconColor == -999) {
            iconColor = getResources().getColor(R.color.paymentsdk_color_black);
        }

        Drawable drawable = scanCardIcon.getBackground();
        if (drawable != null) {
            drawable.setColorFilter(iconColor, PorterDuff.Mode.SRC_ATOP);
        }
    }

    /**
     * Only gaining focus is forwarded and losing it is ignored; the date dialog's back-key handler
     * clears this focus so that a later tap gains it again.
     */
    private void setExpDateFocusListener() {
        expDateField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    cardPresenter.expDateFocusGained();
                }
            }
        });
    }

    /**
     * Inflates the card layout without attaching it, then adds it to the activity's fragment
     * wrapper explicitly, so the activity must contain paymentsdk_fragment_wrapper. Binds all view
     * fields, limits the holder name, blocks text-selection menus and hides the scan control when
     * the scanner helper says so.
     */
    private void inflateCardForm() {
        FrameLayout wrapper = (FrameLayout) getActivity().findViewById(R.id.paymentsdk_fragment_wrapper);
        View baseView = LayoutInflater.from(getActivity()).inflate(R.layout.paymentsdk_f_card, wrapper, false);
        wrapper.addView(baseView);

        // Only used for views present in CardForm
        cardHolderField = (EditText) baseView.findViewById(R.id.paymentsdk_card_holder);
        cardNumberField = (EditText) baseView.findViewById(R.id.paymentsdk_card_number);
        expDateField = (EditText) baseView.findViewById(R.id.paymentsdk_card_year);
        securityCodeField = (EditText) baseView.findViewById(R.id.paymentsdk_card_sc);
        payButton = (Button) baseView.findViewById(R.id.paymentsdk_pay);
        payButtonWrapper = baseView.findViewById(R.id.paymentsdk_pay_wrapper);
        cardHolderLabel = (TextView) baseView.findViewById(R.id.paymentsdk_card_holder_label);
        cardNumberLabel = (TextView) baseView.findViewById(R.id.paymentsdk_card_number_label);
        expDateLabel = (TextView) baseView.findViewById(R.id.paymentsdk_card_year_label);
        securityCodeLabel = (TextView) baseView.findViewById(R.id.paymentsdk_card_sc_label);
        scanCardLabel = (TextView) baseView.findViewById(R.id.paymentsdk_scan_card_label);
        scanCardIcon = (ImageView) baseView.findViewById(R.id.paymentsdk_scan_card_icon);
        expDateWrapper = baseView.findViewById(R.id.paymentsdk_card_year_wrapper);
        cardSeparator = baseView.findViewById(R.id.paymentsdk_card_separator);

        cardNumberErrorLayout = (ErrorLabelLayout) baseView.findViewById(R.id.paymentsdk_card_number_error_layout);
        expDateErrorLayout = (ErrorLabelLayout) baseView.findViewById(R.id.paymentsdk_exp_date_error_layout);
        securityCodeErrorLayout = (ErrorLabelLayout) baseView.findViewById(R.id.paymentsdk_card_sc_error_layout);
        cardHolderErrorLayout = (ErrorLabelLayout) baseView.findViewById(R.id.paymentsdk_card_holder_error_layout);

        // The holder name is upper-cased as typed and capped at 65 characters; setFilters replaces
        // any filters the field had before.
        cardHolderField.setFilters(new InputFilter[]{new InputFilter.AllCaps(),
                new InputFilter.LengthFilter(65)});

        setActionModeCallbacks();
        // scanCardWrapper is bound even when it ends up hidden, because setScanButtonListener
        // attaches its click listener to it.
        scanCardWrapper = baseView.findViewById(R.id.paymentsdk_scan_card_wrapper);
        if (CardScannerHelper.hideScanButton()) {
            baseView.findViewById(R.id.paymentsdk_scan_card_wrapper).setVisibility(View.GONE);
        }

        initToolbarViews(baseView);
        initAmountViews(baseView);
    }

    /**
     * One shared callback whose onCreateActionMode returns false, which makes Android abort the
     * selection action mode, so no copy, cut or paste menu appears in the four inputs.
     */
    private void setActionModeCallbacks() {
        ActionMode.Callback callback;
        callback = new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
                return false;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode actionMode) {

            }
        };
        cardHolderField.setCustomSelectionActionModeCallback(callback);
        cardNumberField.setCustomSelectionActionModeCallback(callback);
        expDateField.setCustomSelectionActionModeCallback(callback);
        securityCodeField.setCustomSelectionActionModeCallback(callback);
    }

    /**
     * Request code 123 matches the one startScanner uses; only intents the scanner helper
     * recognises reach the presenter, and any other request goes to the base class.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 123) {
            if (data != null && CardScannerHelper.isCardScannerResult(data)) {
                CardScannerHelper.CardScannerDataBundle cardResult = CardScannerHelper.getCardScannerData(data);
                cardPresenter.onCardScannerResponse(cardResult);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Used only by the full form; the security-code-only form attaches just the pay listener.
     */
    private void setupClickListeners() {
        setPayButtonListener();
        setScanButtonListener();
    }

    private void setScanButtonListener() {
        scanCardWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cardPresenter.onScanButtonClicked();
            }
        });
    }

    private void setPayButtonListener() {
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cardPresenter.onPayButtonClicked();
            }
        });
    }

    /**
     * Tells the validator which field has focus, checked in holder, number, expiry, security-code
     * order; when none has focus, CARD_NUMBER is reported.
     */
    private CardInputValidator.CURRENT_FOCUS_HOLDER getCurrentFocusHolder() {
        CardInputValidator.CURRENT_FOCUS_HOLDER currentFocusHolder;
        if (cardHolderField.hasFocus()) {
            currentFocusHolder = CardInputValidator.CURRENT_FOCUS_HOLDER.CARD_HOLDER;
        } else if (cardNumberField.hasFocus()) {
            currentFocusHolder = CardInputValidator.CURRENT_FOCUS_HOLDER.CARD_NUMBER;
        } else if (expDateField.hasFocus()) {
            currentFocusHolder = CardInputValidator.CURRENT_FOCUS_HOLDER.EXP_DATE;
        } else if (securityCodeField.hasFocus()) {
            currentFocusHolder = CardInputValidator.CURRENT_FOCUS_HOLDER.SEC_CODE;
        } else {
            currentFocusHolder = CardInputValidator.CURRENT_FOCUS_HOLDER.CARD_NUMBER;
        }

        return currentFocusHolder;
    }

    /**
     * Each field's text is passed to the presenter after every change, so the presenter sees the
     * field's text after each edit.
     */
    private void addTextWatchers() {
        cardHolderField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                cardPresenter.cardHolderTextChanged(s.toString());
            }
        });

        cardNumberField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Sends the text as it stands before the change; afterTextChanged follows with the
                // new text.
                cardPresenter.cardNumberBeforeTextChanged(s.toString());
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The watcher detaches itself while the presenter reacts, because
                // formatCardNumber, cardNumberSetText and adjustUnknownCardNumber edit this same
                // field; if the presenter calls them from here with the watcher still attached,
                // each edit would re-enter this method.
                cardNumberField.removeTextChangedListener(this);
                cardPresenter.cardNumberTextChanged(s.toString());
                cardNumberField.addTextChangedListener(this);
            }
        });

        securityCodeField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                cardPresenter.securityCodeTextChanged(s.toString());
            }
        });

        expDateField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                cardPresenter.cardExpDateTextChanged(s.toString());
            }
        });
    }

    /**
     * Used by the security-code-only form: holder, expiry and number are disabled, and the holder
     * field, its label, the expiry block and the separator are hidden. The card number field stays
     * visible but disabled, so showMaskedCardNumber can fill it.
     */
    private void disableCardHolderInputs() {
        cardHolderField.setEnabled(false);
        expDateField.setEnabled(false);
        cardNumberField.setEnabled(false);
        cardHolderField.setVisibility(View.GONE);
        cardHolderLabel.setVisibility(View.GONE);
        expDateWrapper.setVisibility(View.GONE);
        cardSeparator.setVisibility(View.GONE);
    }

    /**
     * Applies the given typeface to the pay button, toolbar title, inputs, labels and the four
     * error layouts.
     */
    @Override
    protected void applyTypeface(Typeface typeface) {
        payButton.setTypeface(typeface);
        toolbarTitle.setTypeface(typeface);
        cardNumberField.setTypeface(typeface);
        expDateField.setTypeface(typeface);
        securityCodeField.setTypeface(typeface);
        cardHolderField.setTypeface(typeface);
        cardNumberLabel.setTypeface(typeface);
        expDateLabel.setTypeface(typeface);
        securityCodeLabel.setTypeface(typeface);
        scanCardLabel.setTypeface(typeface);
        scanCardLabel.setTypeface(typeface);
        cardHolderLabel.setTypeface(typeface);
        securityCodeLabel.setTypeface(typeface);
        cardNumberErrorLayout.applyCustomFont(typeface);
        expDateErrorLayout.applyCustomFont(typeface);
        securityCodeErrorLayout.applyCustomFont(typeface);
        cardHolderErrorLayout.applyCustomFont(typeface);
    }

    /**
     * A reduced form where only the security code is typed: after inflating, the other inputs are
     * disabled, the presenter may show a masked card number, and only the security-code watcher
     * and pay listener are attached, with no scan listener and no expiry focus listener.
     */
    @Override
    public void setupSecurityCodeOnlyUI(PaymentPageStyle paymentPageStyle, PaymentPageStyle defaultPaymentPageStyle) {
        inflateCardForm();
        disableCardHolderInputs();
        cardPresenter.checkIfShowMaskedCardNumber();

        securityCodeField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                cardPresenter.securityCodeTextChanged(s.toString());
            }
        });

        setPayButtonListener();
        applyStyle(paymentPageStyle, defaultPaymentPageStyle);
    }

    /**
     * Both the label and the hint take the card type's security-code string, so they change
     * together when the presenter passes a new type.
     */
    @Override
    public void updateSecurityCodeHint(CardType cardType) {
        securityCodeLabel.setText(cardType.getSecurityCodeHintId());
        securityCodeField.setHint(getContext().getResources().getString(cardType.getSecurityCodeHintId()));
    }

    /**
     * Ends the activity with error code -2 and a message built from the parameter-error text, the
     * name parentTransactionID and the mandatory-parameter text.
     */
    @Override
    public void onErrorParentTransactionIDNotSet() {
        EvlabexResponseError error = new EvlabexResponseError(-2,
                getString(R.string.paymentsdk_msg_error_parameter) + " parentTransactionID "
                        + getString(R.string.paymentsdk_msg_mandatory_param_null));
        activity.finishActivity(null, error);
    }

    @Override
    public void secCodeComplete() {
        KeyboardHelper.hideKeyboard(activity);
    }

    @Override
    public void secCodeSetText(String text) {
        securityCodeField.setText(text);
    }

    @Override
    public void securityCodeClearError() {
        securityCodeErrorLayout.clearError();
    }

    @Override
    public void setIconForCardNumber(int iconResId) {
        // The card-type icon goes in the left compound-drawable slot at its intrinsic size and
        // replaces any icon set before.
        cardNumberField.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(iconResId), null, null, null);
    }

    @Override
    public void expDateComplete() {
    }

    @Override
    public void expDateSetDate(String expDate) {
        expDateField.setText(expDate);
    }

    @Override
    public void expDateClearError() {
        expDateErrorLayout.clearError();
    }

    @Override
    public void hideAmount() {
        hideAmountView();
    }

    @Override
    public void setupWholeUI(PaymentPageStyle paymentPageStyle, PaymentPageStyle defaultPaymentPageStyle) {
        inflateCardForm();
        setupClickListeners();
        addTextWatchers();
        setExpDateFocusListener();
        applyStyle(paymentPageStyle, defaultPaymentPageStyle);
    }

    @Override
    public void hideCardNumberField() {
        cardNumberField.setVisibility(View.GONE);
        cardNumberLabel.setVisibility(View.GONE);
    }

    /**
     * UIHelper receives the field's live Editable, so its changes are written straight into the
     * field and would re-trigger the card number watcher if it were attached.
     */
    @Override
    public void formatCardNumber(String text, int[] digits) {
        UIHelper.formatCardNumber(text, cardNumberField.getText(), digits);
    }

    @Override
    public void cardNumberInvalid() {

    }

    /**
     * Focus moves to the expiry field only when the presenter asks for it; otherwise it stays
     * where it is.
     */
    @Override
    public void cardNumberComplete(boolean showExpDate) {
        if (showExpDate) {
            expDateField.requestFocus();
        }
    }

    @Override
    public void disablePayButton() {
        if (payButton != null) {
            payButton.setEnabled(false);
        }
    }

    /**
     * Puts the number into the card field, which disableCardHolderInputs left disabled, makes it
     * visible and moves focus to the security code field.
     */
    @Override
    public void showMaskedCardNumber(String numberToEdit) {
        cardNumberField.setText(numberToEdit);
        cardNumberField.setVisibility(View.VISIBLE);
        securityCodeField.requestFocus();
    }

    /**
     * Starts the transaction flagged as silent with no card data, so no field is read.
     */
    @Override
    public void invokeSilentPayment() {
        cardPresenter.makeTransaction(activity, true, null, null, null, null);
    }

    /**
     * Looks the wrapper up through the activity, so the form must already be attached to the
     * activity's view tree.
     */
    @Override
    public void hideScanButton() {
        activity.findViewById(R.id.paymentsdk_scan_card_wrapper).setVisibility(View.GONE);
    }

    @Override
    public void showScanButton() {

    }

    @Override
    public void startScanner(String locale) {
        Intent scanIntent = CardScannerHelper.createCardScannerIntent(activity, locale);
        // Request code 123 is what onActivityResult checks to route the scanner result to the
        // presenter.
        startActivityForResult(scanIntent, 123);
    }

    /**
     * Truncates the field at the second prefix that no possible card type matches. Each prefix
     * length from 1 upward is detected against possibleTypes; the first UNKNOWN prefix only sets
     * the flag, and the next UNKNOWN one cuts the Editable to index - 1 characters. Example: if
     * prefixes of lengths 1 to 3 match and 4 and 5 do not, at index 5 the character at position 4
     * and everything after it are removed, leaving 4 characters, and the cursor is clamped to the
     * new end.
     */
    @Override
    public void adjustUnknownCardNumber(String cardNumber, Set<CardType> possibleTypes) {
        Editable cardNumberEditable = cardNumberField.getText();
        boolean length_limit_too_short_exists = false;
        for (int index = 1; index <= cardNumber.length(); index++) {
            CardType typeUnderInvestigation =
                    CardTypeUtil.detectCard(cardNumber.substring(0, index), possibleTypes);
            if (typeUnderInvestigation.equals(CardType.UNKNOWN)) {
                if (length_limit_too_short_exists) {
                    cardNumberEditable.delete(index - 1, index);
                    cardNumberEditable.replace(index - 1, cardNumberEditable.length(), "");
                    if (cardNumberField.getSelectionStart() > cardNumberEditable.length()) {
                        cardNumberField.setSelection(cardNumberEditable.length());
                    }
                    return;
                }
                length_limit_too_short_exists = true;
            }
        }
    }

    /**
     * Opens a month-and-year picker preset from the field's M/YYYY text, or from today when the
     * text does not split into exactly two parts. Example: 3/2027 splits into 3 and 2027, giving
     * month index 2 and year 2027. The earliest date is set to one second before now, and the day
     * spinner is removed so only month and year are chosen.
     */
    @Override
    public void initDatePicker(PaymentPageStyle paymentPageStyle) {
        expDateErrorLayout.clearError();
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);

        final BetterDatePicker datePicker = (BetterDatePicker) View.inflate(activity, R.layout.paymentsdk_date_picker,
                null);
        datePicker.replaceMonthWithNumber();
        alertDialogBuilder.setView(datePicker);
        Calendar calendar = Calendar.getInstance();
        String[] dateEditText = expDateField.getText().toString().split("/");
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        if (dateEditText.length == 2) {
            month = Integer.parseInt(dateEditText[0]) - 1;
            year = Integer.parseInt(dateEditText[1]);
        }
        datePicker.setMinimumDate(calendar.getTimeInMillis() - 1000);
        datePicker.updateDate(year, month, 1);
        datePicker.removeDaySpinner();
        // Blocking descendant focus keeps the spinners' text from being edited by keyboard, so
        // values change only by scrolling.
        datePicker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
        // Not cancellable, so touching outside or pressing back does not dismiss it by default;
        // back is handled by the key listener below.
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setNegativeButton(paymentPageStyle.dateDialogCancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                KeyboardHelper.show(securityCodeField);
            }
        });
        alertDialogBuilder.setPositiveButton(paymentPageStyle.dateDialogPick, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The month is not zero-padded: picker month 2 in 2027 gives 3/2027, the same form
                // the parser above reads back, and setting it fires the expiry watcher if one is
                // attached.
                String month = String.valueOf(datePicker.getMonth() + 1);
                String year = String.valueOf(datePicker.getYear());
                String dateString = month + "/" + year;
                expDateField.setText(dateString);
                KeyboardHelper.show(securityCodeField);
            }
        });
        alertDialogBuilder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back on key-down dismisses the dialog and clears the expiry field's focus, so
                // tapping the field again regains focus and fires its focus listener; returning
                // true stops any further handling of the key.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_BACK:
                            dialog.dismiss();
                            expDateField.clearFocus();
                            return true;
                        default:
                            return false;
                    }
                }
                return false;
            }
        });
        alertDialogBuilder.show();
    }

    @Override
    public void cardNumberSetDefaultColor() {
        cardNumberErrorLayout.clearError();
    }

    @Override
    public void cardNumberSetText(String text) {
        cardNumberField.setText(text);
        // The cursor is put at the end so further typing continues after the set text.
        cardNumberField.setSelection(cardNumberField.length());
    }

    @Override
    public void cardHolderClearError() {
        cardHolderErrorLayout.clearError();
    }

    /**
     * Validates the four field texts with CardInputValidator, which reports failures through
     * validatorResponseListener and gets the current focus holder. Only on success is the
     * transaction started and the progress dialog shown with the style's loading message.
     */
    @Override
    public void validateUserInput(PaymentPageStyle paymentPageStyle, boolean isSilentPayment) {
        String cardHolder = cardHolderField.getText().toString();
        String cardNumber = cardNumberField.getText().toString();
        String expDate = expDateField.getText().toString();
        String securityCode = securityCodeField.getText().toString();

        boolean isValid = CardInputValidator.validateCardUserInput(cardHolder, paymentPageStyle,
                cardNumber, expDate, securityCode, isSilentPayment, validatorResponseListener,
                false, getCurrentFocusHolder());

        if (isValid) {
            cardHolder = cardHolderField.getText().toString();
            expDate = expDateField.getText().toString();
            securityCode = securityCodeField.getText().toString();
            // All whitespace is removed from the card number before it is sent on, e.g. 4111 1111
            // 1111 1111 becomes 4111111111111111.
            cardNumber = cardNumberField.getText().toString().trim().replaceAll("\\s+", "");
            cardPresenter.makeTransaction(activity, false, cardHolder, expDate, securityCode, cardNumber);
            showProgressDialog(paymentPageStyle.loadingDialogMessageText);
        }
    }
}
