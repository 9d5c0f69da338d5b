/*
 * Shows the SEPA direct-debit form: first name, last name, IBAN and an agreement switch, plus a
 * live name preview and a signed date. onCreate builds a SepaPresenterImpl from the fragment
 * arguments. In onCreateView the fragment asks that presenter to set up the UI. The form is
 * inflated into the activity's fragment wrapper by setupUI, which binds and styles it. Edits,
 * focus changes, the switch and the pay button are passed to the presenter. validateUserInput
 * checks the fields through SepaInputValidator and validatorListener, and starts the transaction
 * only when every check passes.
 */
package de.evlabex.paymentsdk.ui.fragment;

import android.app.ProgressDialog;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Switch;
import android.widget.TextView;

import de.evlabex.paymentsdk.R;
import de.evlabex.paymentsdk.EvlabexResponseError;
import de.evlabex.paymentsdk.helpers.ui.KeyboardHelper;
import de.evlabex.paymentsdk.helpers.ui.UIHelper;
import de.evlabex.paymentsdk.helpers.validator.SepaInputValidator;
import de.evlabex.paymentsdk.helpers.validator.SepaInputValidatorResponseListener;
import de.evlabex.paymentsdk.models.PaymentPageStyle;
import de.evlabex.paymentsdk.models.EvlabexPayment;
import de.evlabex.paymentsdk.ui.activity.PaymentActivity;
import de.evlabex.paymentsdk.ui.presenter.BasePresenter;
import de.evlabex.paymentsdk.ui.presenter.SepaPresenter;
import de.evlabex.paymentsdk.ui.presenter.SepaPresenterImpl;
import de.evlabex.paymentsdk.ui.view.SepaView;
import de.evlabex.paymentsdk.ui.widgets.cardform.animated.ErrorLabelLayout;

public class SepaFragment extends UIFragment implements SepaView {

    private EditText firstNameInput;
    private EditText lastNameInput;
    private EditText ibanInput;
    private TextView ibanLabel;
    private Switch agreementSwitch;
    private TextView agreementText;
    private TextView signedDateText;
    private TextView switchErrorLabel;
    private TextView nameLabel;
    private ErrorLabelLayout firstNameErrorLayout;
    private ErrorLabelLayout lastNameErrorLayout;
    private ErrorLabelLayout ibanErrorLayout;
    /**
     * The inflated SEPA form. It is added directly to the activity's fragment wrapper rather than
     * returned from onCreateView.
     */
    private android.view.View contentView;
    private SepaPresenter presenter;

    /**
     * SepaInputValidator reports each failing field through these callbacks. Error texts come from
     * the given string resource ids, and the focus callbacks let the validator move the cursor to
     * a field.
     */
    private SepaInputValidatorResponseListener validatorListener = new SepaInputValidatorResponseListener() {
        @Override
        public void onErrorFirstName(int resId) {
            firstNameErrorLayout.setError(getResources().getString(resId));
        }

        @Override
        public void requestFocusFirstName() {
            firstNameInput.requestFocus();
        }

        @Override
        public void onErrorLastName(int resId) {
            lastNameErrorLayout.setError(getResources().getString(resId));
        }

        @Override
        public void requestFocusLastName() {
            lastNameInput.requestFocus();
        }

        @Override
        public void onErrorIban(int resId) {
            ibanErrorLayout.setError(getResources().getString(resId));
        }

        @Override
        public void requestFocusIban() {
            ibanInput.requestFocus();
        }
    };

    /**
     * Get instance of fragment.
     *
     * @param pagestyle        style of payment page
     * @param defaultPageStyle default style of payment page
     * @param payment          payment bundle
     * @return instance of SepaFragment
     */
    public static SepaFragment newInstance(PaymentPageStyle pagestyle, PaymentPageStyle defaultPageStyle, EvlabexPayment payment) {
        // Stored as fragment arguments so they are kept when the fragment is re-created;
        // initPresenter reads them back under the same three keys.
        Bundle bundle = new Bundle();
        bundle.putSerializable("TAG_STYLE", pagestyle);
        bundle.putSerializable("TAG_DEFAULT_STYLE", defaultPageStyle);
        bundle.putSerializable("TAG_PAYMENT", payment);

        SepaFragment sepaFragment = new SepaFragment();
        sepaFragment.setArguments(bundle);

        return sepaFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter must exist before onCreateView, which calls presenter.setupUI.
        initPresenter();
    }

    @Nullable
    @Override
    public android.view.View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The host must be a PaymentActivity, or this cast throws ClassCastException. It is set
        // before presenter.setupUI because the styling error path calls
        // paymentActivity.finishActivity.
        paymentActivity = (PaymentActivity) getActivity();
        progressDialog = new ProgressDialog(paymentActivity);
        presenter.setupUI();
        // The view returned comes from the superclass; the SEPA form itself is added to the
        // activity's wrapper in setupUI.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void applyTypeface(Typeface fontTypeface) {
        // Every field used here must already be bound, so this only works after bindViews has run.
        payButton.setTypeface(fontTypeface);
        orderTotalLabel.setTypeface(fontTypeface);
        firstNameLabel.setTypeface(fontTypeface);
        lastNameLabel.setTypeface(fontTypeface);
        firstNameInput.setTypeface(fontTypeface);
        lastNameInput.setTypeface(fontTypeface);
        ibanInput.setTypeface(fontTypeface);
        nameLabel.setTypeface(fontTypeface);
        ibanLabel.setTypeface(fontTypeface);
        switchErrorLabel.setTypeface(fontTypeface);
        agreementSwitch.setTypeface(fontTypeface);
        agreementText.setTypeface(fontTypeface);
        signedDateText.setTypeface(fontTypeface);
        firstNameErrorLayout.applyCustomFont(fontTypeface);
        lastNameErrorLayout.applyCustomFont(fontTypeface);
        ibanErrorLayout.applyCustomFont(fontTypeface);
    }

    @Override
    public void clearErrorAgreement(int color) {
        // -999 selects the default grey. This undoes showAgreementError, resetting the red text
        // and hiding the label; INVISIBLE keeps the label's space so the form does not shift.
        if (color == -999)
            color = getResources().getColor(R.color.paymentsdk_color_grey);
        agreementSwitch.setTextColor(color);
        agreementSwitch.setError(null);
        switchErrorLabel.setVisibility(android.view.View.INVISIBLE);
    }

    @Override
    public void disablePayButton() {
        payButton.setEnabled(false);
    }

    @Override
    public void displayErrorIban(int errorMessageResId, int defaultResourceId) {
        // -999 as the message id selects the fallback resource instead.
        if (errorMessageResId != -999) {
            ibanErrorLayout.setError(getResources().getString(errorMessageResId));
        } else {
            ibanErrorLayout.setError(getResources().getString(defaultResourceId));

        }
    }


    @Override
    public void hideKeyboard() {
        KeyboardHelper.hideKeyboard(getActivity());
    }

    @Override
    public void invokeSilentPayment() {
        // The true flag runs the transaction with null names and IBAN, so nothing typed in the
        // form is sent.
        presenter.makeTransaction(paymentActivity, true, null, null, null);
    }

    @Override
    public void onErrorMerchantNameNotSet() {
        // Ends the activity with error code -2 and no payment result.
        paymentActivity.finishActivity(null, new EvlabexResponseError(-2, getString(R.string.paymentsdk_msg_sepa_merchant_name_null)));
    }

    @Override
    public void setAgreementText(String merchant) {
        String agreementString = getString(R.string.paymentsdk_sepa_legal_info_text);
        // A literal replacement of every "{0}", not a regex one. merchant must be non-null, or
        // replace throws NullPointerException.
        agreementString = agreementString.replace("{0}", merchant);
        agreementText.setText(agreementString);
    }

    @Override
    public void setSignedDate(String date) {
        signedDateText.setText(date);
    }

    @Override
    public void setupUI(PaymentPageStyle pageStyle, PaymentPageStyle defaultPageStyle) {
        // Requires the activity layout to contain paymentsdk_fragment_wrapper. The form is
        // inflated without attaching and then added with addView. applyStyle follows at once
        // because it binds the views that every later call uses.
        FrameLayout fragmentWrapper = (FrameLayout) getActivity().findViewById(R.id.paymentsdk_fragment_wrapper);
        contentView = LayoutInflater.from(getActivity()).inflate(R.layout.paymentsdk_f_sepa, fragmentWrapper, false);
        fragmentWrapper.addView(contentView);
        applyStyle(contentView, pageStyle, defaultPageStyle);
    }

    @Override
    public void validateUserInput(PaymentPageStyle style) {
        // Both checks always run, even after the first fails, so the field errors and the
        // agreement error appear together in one pass.
        boolean flag = true;
        if (!SepaInputValidator.validateSepaUserInput(validatorListener, firstNameInput.getText().toString(),
                lastNameInput.getText().toString(), ibanInput.getText().toString(), style))
            flag = false;

        if (!agreementSwitch.isChecked()){
            showAgreementError();
            flag = false;
        }

        if (flag) {
            // The transaction is started before the progress dialog is shown, with the text
            // exactly as typed after the input filters.
            presenter.makeTransaction(paymentActivity, false, firstNameInput.getText().toString(), lastNameInput.getText().toString(), ibanInput.getText().toString());
            showProgressDialog(style.loadingDialogMessageText);
        }
    }

    private void applyColors(android.view.View contentView, PaymentPageStyle pageStyle) {
        // The toolbar labels use the toolbar text colour. Labels pass their label colour for both
        // text and hint, and -999 leaves a colour unchanged.
        setTextAndHintColors(orderTotalLabel, pageStyle.toolbarTextColor, -999);
        setTextAndHintColors(amountLabel, pageStyle.toolbarTextColor, -999);
        setTextAndHintColors(ibanInput, pageStyle.inputTextColor, pageStyle.inputHintTextColor);
        setTextAndHintColors(firstNameInput, pageStyle.inputTextColor, pageStyle.inputHintTextColor);
        setTextAndHintColors(lastNameInput, pageStyle.inputTextColor, pageStyle.inputHintTextColor);
        setTextAndHintColors(nameLabel, pageStyle.agreementTextColor, pageStyle.inputHintTextColor);
        setTextAndHintColors(agreementSwitch, pageStyle.agreementTextColor, pageStyle.agreementCheckboxResourceId);
        setTextAndHintColors(signedDateText, pageStyle.agreementTextColor, pageStyle.inputHintTextColor);
        setTextAndHintColors(agreementText, pageStyle.agreementTextColor, pageStyle.inputHintTextColor);
        setTextAndHintColors(firstNameLabel, pageStyle.inputLabelTextColor, pageStyle.inputLabelTextColor);
        setTextAndHintColors(lastNameLabel, pageStyle.inputLabelTextColor, pageStyle.inputLabelTextColor);
        setTextAndHintColors(ibanLabel, pageStyle.inputLabelTextColor, pageStyle.inputLabelTextColor);
    }

    private void applyStyle(android.view.View contentView, PaymentPageStyle pageStyle, PaymentPageStyle defaultPageStyle) {
        // Binding must come first, since every styling step works on the fields bound here.
        bindViews(contentView);
        applyStyleSafely(contentView, pageStyle, defaultPageStyle);
    }

    private void applyButtonStyle(PaymentPageStyle pageStyle) {
        // Unset values fall back to the primary colour resource for the background and white for
        // the text.
        if (pageStyle.payButtonBackgroundResourceId != -999)
            setBackgroundSafely(payButtonWrapper, pageStyle.payButtonBackgroundResourceId);
        else
            setBackgroundSafely(payButtonWrapper, R.color.paymentsdk_color_primary);

        if (pageStyle.payButtonTextColor != -999)
            setTextAndHintColors(payButton, pageStyle.payButtonTextColor, -999);
        else
            setTextAndHintColors(payButton, getResources().getColor(R.color.paymentsdk_color_white), -999);
    }

    /**
     * A missing style resource ends the activity with error code -1. Font loading sits outside the
     * try block and is still attempted afterwards.
     */
    private void applyStyleSafely(android.view.View contentView, PaymentPageStyle pageStyle, PaymentPageStyle defaultPageStyle) {

        try {
            setLabelText(firstNameInput, pageStyle.firstNameLabel, defaultPageStyle.firstNameLabel);
            setLabelText(lastNameInput, pageStyle.lastNameLabel, defaultPageStyle.lastNameLabel);
            // The IBAN hint has no value from the default style, so -999 is passed in that place.
            setLabelText(ibanInput, pageStyle.ibanHint, -999);
            setLabelText(firstNameLabel, pageStyle.firstNameLabel, defaultPageStyle.firstNameLabel);
            setLabelText(lastNameLabel, pageStyle.lastNameLabel, defaultPageStyle.lastNameLabel);
            setLabelText(ibanLabel, pageStyle.ibanLabel, defaultPageStyle.ibanLabel);
            setButtonText(payButton, pageStyle.payButtonText, defaultPageStyle.payButtonText);

            applyCommonStyle();

            applyFieldStyles(pageStyle);
            applyColors(contentView, pageStyle);
            applyButtonStyle(pageStyle);
        } catch (Resources.NotFoundException e) {
            paymentActivity.finishActivity(null, new EvlabexResponseError(-1, getString(R.string.paymentsdk_msg_custom_style_error)));
        }

        loadCustomFont(pageStyle.fontPath);
    }

    private void applyFieldStyles(PaymentPageStyle pageStyle) {
        // Guarded because the background is taken from the input's root view.
        if (firstNameInput != null)
            setBackgroundSafely(firstNameInput.getRootView().getRootView(), pageStyle.backgroundResourceId);
        styleInput(firstNameInput);
        styleInput(lastNameInput);
        styleInput(ibanInput);
        setBackgroundSafely(toolbarView, pageStyle.toolbarResourceId);
    }

    private void initPresenter() {
        // Keys match the ones written in newInstance; a missing entry arrives here as null.
        PaymentPageStyle pageStyle = (PaymentPageStyle) getArguments().getSerializable("TAG_STYLE");
        PaymentPageStyle defaultStyle = (PaymentPageStyle) getArguments().getSerializable("TAG_DEFAULT_STYLE");
        EvlabexPayment payment = (EvlabexPayment) getArguments().getSerializable("TAG_PAYMENT");
        presenter = new SepaPresenterImpl(this);
        setPresenter((BasePresenter) presenter);
        // init receives the styles and payment before any SepaView callback is triggered by
        // setupUI.
        presenter.init(pageStyle, defaultStyle, payment);
    }

    private void bindViews(android.view.View contentView) {
        firstNameInput = (EditText) contentView.findViewById(R.id.paymentsdk_first_name);
        lastNameInput = (EditText) contentView.findViewById(R.id.paymentsdk_last_name);
        ibanInput = (EditText) contentView.findViewById(R.id.paymentsdk_iban);
        payButton = (Button) contentView.findViewById(R.id.paymentsdk_pay);
        payButtonWrapper = contentView.findViewById(R.id.paymentsdk_pay_wrapper);
        nameLabel = (TextView) contentView.findViewById(R.id.paymentsdk_lbl_name);
        agreementSwitch = (Switch) contentView.findViewById(R.id.paymentsdk_sepa_switch);
        firstNameLabel = (TextView) contentView.findViewById(R.id.paymentsdk_first_name_label);
        lastNameLabel = (TextView) contentView.findViewById(R.id.paymentsdk_last_name_label);
        ibanLabel = (TextView) contentView.findViewById(R.id.paymentsdk_iban_label);
        switchErrorLabel = (TextView) contentView.findViewById(R.id.paymentsdk_sepa_switch_error_label);
        agreementText = (TextView) contentView.findViewById(R.id.paymentsdk_agreement);
        signedDateText = (TextView) contentView.findViewById(R.id.paymentsdk_signed_date);
        firstNameErrorLayout = (ErrorLabelLayout) contentView.findViewById(R.id.paymentsdk_sepa_first_name_error_layout);
        lastNameErrorLayout = (ErrorLabelLayout) contentView.findViewById(R.id.paymentsdk_sepa_last_name_error_layout);
        ibanErrorLayout = (ErrorLabelLayout) contentView.findViewById(R.id.paymentsdk_sepa_iban_error_layout);
        // Placed after the form's views are bound, so any SepaView callback it triggers, such as
        // setAgreementText, finds its view set.
        presenter.prepareMerchantName();
        bindToolbarViews(contentView);
        // AllCaps upper-cases text as it is entered. LengthFilter caps each name at 32 characters
        // and the IBAN field at 42.
        firstNameInput.setFilters(new InputFilter[]{new InputFilter.AllCaps(), new InputFilter.LengthFilter(32)});
        lastNameInput.setFilters(new InputFilter[]{new InputFilter.AllCaps(), new InputFilter.LengthFilter(32)});
        ibanInput.setFilters(new InputFilter[]{new InputFilter.AllCaps(), new InputFilter.LengthFilter(42)});
        setActionModeCallbacks();
        addTextWatchers();
        setupCommonViews(contentView);
    }

    private void setActionModeCallbacks() {
        // onCreateActionMode returns false, which stops the selection action mode, so no cut, copy
        // or paste menu opens on these three fields.
        ActionMode.Callback actionModeCallback = new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
            }
        };
        firstNameInput.setCustomSelectionActionModeCallback(actionModeCallback);
        lastNameInput.setCustomSelectionActionModeCallback(actionModeCallback);
        ibanInput.setCustomSelectionActionModeCallback(actionModeCallback);
    }

    private void addTextWatchers() {
        firstNameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // charSequence already holds the new first name, joined with the current last
                // name; typing "AB" with last name "CD" shows "AB CD" in nameLabel.
                nameLabel.setText(charSequence + " " + lastNameInput.getText().toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {
                firstNameErrorLayout.clearError();
            }
        });
        lastNameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Mirror of the first-name watcher: the current first name plus the new last name
                // text.
                nameLabel.setText(firstNameInput.getText().toString() + " " + charSequence);
            }

            @Override
            public void afterTextChanged(Editable editable) {
                lastNameErrorLayout.clearError();
            }
        });
        ibanInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                ibanErrorLayout.clearError();
                // The watcher detaches itself while formatIbanNumber edits the same Editable, so
                // those edits do not re-enter afterTextChanged. It is re-attached after the
                // presenter has seen the formatted text.
                ibanInput.removeTextChangedListener(this);
                UIHelper.formatIbanNumber(editable);
                presenter.onIbanTextChanged(editable.toString());
                ibanInput.addTextChangedListener(this);
            }
        });
        payButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                presenter.onPayButtonClicked();
            }
        });

        agreementSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Only switching on notifies the presenter; switching off does nothing here.
                if (b) {
                    presenter.onAgreementSwitchCheckChanged();
                }
            }
        });

        setIbanFocusListener();
    }

    private void setIbanFocusListener() {
        ibanInput.setOnFocusChangeListener(new android.view.View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(android.view.View view, boolean b) {
                // On losing focus the presenter gets the IBAN text as it currently reads.
                if (!b) {
                    presenter.onFocusLostIban(ibanInput.getText().toString());
                }
            }
        });
    }

    private void showAgreementError() {
        // Marks the switch red and shows the error label; clearErrorAgreement reverses both.
        agreementSwitch.setTextColor(getResources().getColor(R.color.paymentsdk_color_red));
        switchErrorLabel.setVisibility(android.view.View.VISIBLE);
    }
}
