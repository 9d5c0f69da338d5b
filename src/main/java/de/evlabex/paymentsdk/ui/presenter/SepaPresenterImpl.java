/*
 * Collects SEPA mandate data and drives the SEPA form. init stores the styles and the payment and
 * caches the mandate id, creditor id, B2B flag and the formatted signed and due dates. setupUI
 * either shows the form or, for a payment with a parent transaction id, starts a silent payment.
 * Form events are answered with SepaView calls, and makeTransaction builds a SepaBundle from the
 * cached data plus user input and passes the converted request to the TransactionExecutor. init
 * must run before the other methods, because they read the cached fields and page styles.
 */
package de.evlabex.paymentsdk.ui.presenter;

import de.evlabex.paymentsdk.EvlabexSequenceType;
import de.evlabex.paymentsdk.api.models.SepaBundle;
import de.evlabex.paymentsdk.helpers.communication.EvlabexPaymentConverter;
import de.evlabex.paymentsdk.helpers.ui.TextHelper;
import de.evlabex.paymentsdk.helpers.validator.SepaInputValidator;
import de.evlabex.paymentsdk.models.PaymentPageStyle;
import de.evlabex.paymentsdk.models.Periodic;
import de.evlabex.paymentsdk.models.EvlabexPayment;
import de.evlabex.paymentsdk.models.EvlabexSepaPayment;
import de.evlabex.paymentsdk.ui.TransactionExecutor;
import de.evlabex.paymentsdk.ui.view.BaseView;
import de.evlabex.paymentsdk.ui.view.SepaView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Presenter for SEPA payments. The view must implement SepaView and UIView, and the payment must
 * be a EvlabexSepaPayment.
 */
public class SepaPresenterImpl extends UIPresenterImpl implements SepaPresenter
{
    /**
     * The same object as the BaseView; the constructor throws ClassCastException if it is not a
     * SepaView.
     */
    private SepaView sepaView;

    private String mandateId;

    private String creditorId;

    /**
     * Formatted as yyyy-MM-dd; it stays unset when loadSepaData finds no rule that yields a date.
     */
    private String signedDate;

    private String dueDate;

    /**
     * Copied from the payment as is and may be null.
     */
    private Boolean b2b;

    public SepaPresenterImpl(BaseView baseView)
    {
        super(baseView);
        sepaView = (SepaView) baseView;
    }

    @Override
    public void init(PaymentPageStyle pageStyle, PaymentPageStyle secondaryPageStyle, EvlabexPayment payment)
    {
        super.pageStyle = pageStyle;
        super.secondaryPageStyle = secondaryPageStyle;
        super.payment = payment;
        // This is a snapshot taken at init; hasNoParentTransaction reads the payment's current
        // value instead.
        super.parentTransactionId = super.payment.getParentTransactionID();
        super.transactionType = super.payment.getTransactionType();
        loadSepaData();
    }

    @Override
    public void makeTransaction(TransactionExecutor transactionExecutor, boolean skipUserData, String firstName, String lastName, String iban)
    {
        SepaBundle sepaBundle = new SepaBundle();
        // When skipUserData is true the bundle stays empty and the pay button is not touched; only
        // the converted payment data is sent.
        if (!skipUserData)
        {
            sepaView.disablePayButton();

            sepaBundle = fillBundle(sepaBundle, firstName, lastName, iban);
        }
        EvlabexSepaPayment sepaPayment = (EvlabexSepaPayment) payment;
        transactionExecutor.makeTransaction(EvlabexPaymentConverter.convertToSepaObject(sepaPayment, sepaBundle), sepaPayment);
    }

    @Override
    public void onPayButtonClicked()
    {
        sepaView.validateUserInput(pageStyle);
    }

    @Override
    public void onAgreementSwitchCheckChanged()
    {
        sepaView.clearErrorAgreement(pageStyle.agreementTextColor);
    }

    @Override
    public void onIbanTextChanged(String editable)
    {
        hideKeyboardIfIbanComplete(editable);
    }

    @Override
    public void onFocusLostIban(String iban)
    {
        if (!SepaInputValidator.isIbanComplete(iban))
        {
            // Passes the invalid-IBAN message from both the primary and the secondary style.
            sepaView.displayErrorIban(pageStyle.errorInvalidIban,
                    secondaryPageStyle.errorInvalidIban);
        }
    }

    @Override
    public void setupUI()
    {
        if (hasNoParentTransaction())
        {
            sepaView.setupUI(pageStyle, secondaryPageStyle);
        }
        else
        {
            sepaView.invokeSilentPayment();
            // The loading text id is passed directly, so the -999 default substitution in
            // showProgressDialog does not apply.
            showProgressDialog(pageStyle.loadingDialogMessageText);
        }
    }

    @Override
    public void prepareMerchantName()
    {
        String merchantName = ((EvlabexSepaPayment) payment).getMerchantName();
        if (merchantName == null)
        {
            sepaView.onErrorMerchantNameNotSet();

        }
        else
        {
            sepaView.setAgreementText(merchantName);
        }
        // The signed date is shown whether or not a merchant name exists, and it may be null.
        sepaView.setSignedDate(signedDate);
    }

    private void hideKeyboardIfIbanComplete(String iban)
    {
        if (SepaInputValidator.isIbanComplete(iban))
        {
            sepaView.hideKeyboard();
        }
    }

    private SepaBundle fillBundle(SepaBundle sepaBundle, String firstName, String lastName, String iban)
    {
        sepaBundle.setFirstName(firstName);
        sepaBundle.setLastName(lastName);
        sepaBundle.setCreditorId(creditorId);
        sepaBundle.setDueDate(dueDate);
        // Only space characters are removed: "AB12 3456" becomes "AB123456".
        sepaBundle.setIban(iban.replaceAll(" ", ""));
        sepaBundle.setMandateId(mandateId);
        sepaBundle.setSignedDate(signedDate);
        sepaBundle.setB2B(b2b);
        return sepaBundle;
    }

    private void loadSepaData()
    {
        mandateId = ((EvlabexSepaPayment) payment).getMandateId();
        creditorId = ((EvlabexSepaPayment) payment).getCreditorId();
        b2b = ((EvlabexSepaPayment) payment).getB2B();

        EvlabexSequenceType sType = null;
        Periodic periodic = ((EvlabexSepaPayment) payment).getPeriodic();
        if (periodic != null)
        {
            sType = periodic.getSequenceType();
        }

        // Locale.ENGLISH keeps the digits and separators the same whatever the device locale is.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        Date mandateSigned = ((EvlabexSepaPayment) payment).getMandateSignedDate();
        // An explicit mandate signed date takes precedence. Otherwise a FIRST sequence type, or no
        // periodic or sequence type at all, uses today's date, and any other sequence type leaves
        // signedDate unchanged.
        if (mandateSigned != null)
        {
            signedDate = sdf.format(mandateSigned);
        }
        else if (sType != null)
        {
            if (sType.equals(EvlabexSequenceType.FIRST)) // set current date for FIRST payment
            {
                signedDate = sdf.format(new Date());
            }
        }
        else // no sequence type: use current date
        {
            signedDate = sdf.format(new Date());
        }

        // The due date is formatted only when the payment has one; otherwise dueDate keeps its
        // previous value.
        if (((EvlabexSepaPayment) payment).getDueDate() != null)
        {
            dueDate = sdf.format(((EvlabexSepaPayment) payment).getDueDate());
        }
    }

    private boolean hasNoParentTransaction()
    {
        // Reads the payment's current parent transaction id, not the copy stored in
        // parentTransactionId.
        return TextHelper.isEmpty(payment.getParentTransactionID());
    }
}
