/*
 * Prepares a PayPal payment for sending. init stores the style and the payment. makeTransaction
 * first adjusts the risk reference id on the payment object itself, then converts it and hands the
 * request and the payment to the given TransactionExecutor, so init must run first.
 */
package de.evlabex.paymentsdk.ui.presenter;

import com.paypal.android.lib.riskcomponent.RiskComponent;

import de.evlabex.paymentsdk.EvlabexPeriodicType;
import de.evlabex.paymentsdk.helpers.communication.EvlabexPaymentConverter;
import de.evlabex.paymentsdk.models.PaymentPageStyle;
import de.evlabex.paymentsdk.models.Periodic;
import de.evlabex.paymentsdk.models.EvlabexPayPalPayment;
import de.evlabex.paymentsdk.models.EvlabexPayment;
import de.evlabex.paymentsdk.ui.TransactionExecutor;
import de.evlabex.paymentsdk.ui.view.BaseView;

import java.util.UUID;

/**
 * Presenter for PayPal payments; payment must be a EvlabexPayPalPayment.
 */
public class PayPalPresenterImpl extends AbstractPresenter implements WebViewablePresenter
{
    public PayPalPresenterImpl(BaseView view)
    {
        super(view);
    }

    @Override
    public void init(PaymentPageStyle pageStyle, EvlabexPayment payment)
    {
        super.pageStyle = pageStyle;
        super.payment = payment;
    }

    @Override
    public void makeTransaction(TransactionExecutor transactionExecutor)
    {
        EvlabexPayPalPayment pp = applyRiskReferenceId((EvlabexPayPalPayment) payment);
        transactionExecutor.makeTransaction(EvlabexPaymentConverter.convertToPayPalObject(pp), pp);
    }

    private EvlabexPayPalPayment applyRiskReferenceId(EvlabexPayPalPayment pp){
        Periodic periodic = pp.getPeriodic();
        // Only a recurring periodic payment that has a parent transaction id keeps a risk
        // reference id: an existing id is reused, a missing one becomes a random UUID, and the id
        // is registered as a pairing id on each call. Every other payment has the id cleared to
        // null, so a value from an earlier call does not linger.
        if (periodic != null && periodic.getPeriodicType() != null
                && periodic.getPeriodicType().equals(EvlabexPeriodicType.RECURRING)
                && pp.getParentTransactionID() != null){

            if (pp.getRiskReferenceId() == null){
                pp.setRiskReferenceId(UUID.randomUUID().toString());
            }
            RiskComponent.getInstance().generatePairingId(pp.getRiskReferenceId());

        } else {
            pp.setRiskReferenceId(null);
        }
        return pp;
    }
}
