/*
 * SEPA form contract: setup from a page style and a default, validation, silent payment, pay
 * button and keyboard control, merchant agreement text, signed date, and agreement and IBAN
 * errors. It extends BaseView.
 */
package de.evlabex.paymentsdk.ui.view;

import de.evlabex.paymentsdk.models.PaymentPageStyle;

/**
 * SEPA payment form driven by a SepaPresenter.
 */
public interface SepaView extends BaseView {

    void setupUI(PaymentPageStyle pageStyle, PaymentPageStyle defaultPageStyle);

    void validateUserInput(PaymentPageStyle style);

    void invokeSilentPayment();

    void disablePayButton();

    void hideKeyboard();

    void setAgreementText(String merchant);

    void setSignedDate(String date);

    void onErrorMerchantNameNotSet();

    void clearErrorAgreement(int color);

    void displayErrorIban(int errorMessageResId, int defaultResourceId);
}
