/*
 * Holds the state that the payment presenters share (page styles, payment, locale, parent
 * transaction id and transaction type) and forwards cancel and progress requests to the BaseView
 * given at construction. The subclasses shown here fill the protected fields in their init
 * methods, before any call that reads them.
 */
package de.evlabex.paymentsdk.ui.presenter;

import de.evlabex.paymentsdk.EvlabexTransactionType;
import de.evlabex.paymentsdk.models.PaymentPageStyle;
import de.evlabex.paymentsdk.models.EvlabexPayment;
import de.evlabex.paymentsdk.ui.view.BaseView;

abstract class AbstractPresenter implements BasePresenter
{
    private BaseView mBaseView;

    protected PaymentPageStyle pageStyle;

    protected PaymentPageStyle secondaryPageStyle;

    protected EvlabexPayment payment;

    protected String locale;

    protected String parentTransactionId;

    protected EvlabexTransactionType transactionType;

    AbstractPresenter(BaseView baseView)
    {
        mBaseView = baseView;
    }

    @Override
    public void cancelPayment()
    {
        mBaseView.cancelPayment();
    }

    @Override
    public void showProgressDialog(int messageResId)
    {
        // A value of -999 asks for the default and is replaced by the page style's loading dialog
        // text, so pageStyle must already be set when this value is passed.
        if (messageResId == -999)
        {
            messageResId = this.pageStyle.loadingDialogMessageText;
        }
        mBaseView.showProgressDialog(messageResId);
    }
}
