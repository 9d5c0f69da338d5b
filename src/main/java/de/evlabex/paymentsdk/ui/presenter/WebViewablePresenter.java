package de.evlabex.paymentsdk.ui.presenter;

import de.evlabex.paymentsdk.models.PaymentPageStyle;
import de.evlabex.paymentsdk.models.EvlabexPayment;
import de.evlabex.paymentsdk.ui.TransactionExecutor;

/**
 * Presenter layer for WebViewable operations.
 */
public interface WebViewablePresenter
{
    /**
     * Set data to be used by presentation layer.
     */
    void init(PaymentPageStyle webViewPageStyle, EvlabexPayment payment);

    /**
     * Make transaction by given transaction executor
     */
    void makeTransaction(TransactionExecutor transactionExecutor);
}
