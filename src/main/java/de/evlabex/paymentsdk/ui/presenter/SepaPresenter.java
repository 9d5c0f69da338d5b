package de.evlabex.paymentsdk.ui.presenter;

import de.evlabex.paymentsdk.models.PaymentPageStyle;
import de.evlabex.paymentsdk.models.EvlabexPayment;
import de.evlabex.paymentsdk.ui.TransactionExecutor;

/**
 * Presenter layer for Sepa operations.
 * Procedures are executed on {@link de.evlabex.paymentsdk.ui.view.SepaView SepaView}.
 */
public interface SepaPresenter
{
    /**
     * Set Sepa data to be used by presentation layer.
     *
     * @param pageStyle  the page style
     * @param payment    Sepa payment
     */
    void init(PaymentPageStyle pageStyle, PaymentPageStyle secondaryPageStyle, EvlabexPayment payment);

    /**
     * Sets up the Sepa view, or, when the payment has a parent transaction id,
     * invokes a silent payment and shows the progress dialog instead.
     */
    void setupUI();

    /**
     * Prepare usage of Merchant Name in agreement phrase and show the signed date.
     */
    void prepareMerchantName();

    /**
     * Action on click event of pay button on Sepa view; asks the view to validate the user input.
     */
    void onPayButtonClicked();

    /**
     * Makes transaction of Sepa payment.
     * <p>
     * Unless user data is skipped, the pay button is disabled and the given user data is used.
     *
     * @param skipUserData Skip user data.
     * @param firstName Sepa user first name.
     * @param lastName Sepa user last name.
     * @param iban Sepa user IBAN.
     */
    void makeTransaction(TransactionExecutor transactionExecutor, boolean skipUserData, String firstName, String lastName, String iban);

    /**
     * Action on change checkbox state of agreement phrase.
     * This method will clear error validation representation that user must agree Sepa agreement phrase
     */
    void onAgreementSwitchCheckChanged();

    /**
     * Action on provided iban text changed.
     * <p>This method will hide keyboard once the iban is complete.
     */
    void onIbanTextChanged(String iban);

    /**
     * Action on provided iban lost focus.
     * <p>This will display error of invalid iban if it is not complete.
     */
    void onFocusLostIban(String iban);
}
