/*
 * Declares what the main payment screen asks of its presenter: initialization with the payment,
 * locale and style, handling a web view's finish result, making normal and Otp transactions,
 * resetting the Otp counter, changing or restoring the locale, and cancelling the payment.
 */
package de.evlabex.paymentsdk.ui.presenter;

import de.evlabex.paymentsdk.api.models.xml.OtpBundle;
import de.evlabex.paymentsdk.api.models.xml.SimplePayment;
import de.evlabex.paymentsdk.helpers.communication.ResponseHelper;
import de.evlabex.paymentsdk.models.PaymentPageStyle;
import de.evlabex.paymentsdk.models.EvlabexPayment;

public interface MainPresenter {

    void initialize(boolean shouldPreloadData, EvlabexPayment evlabexPayment, String localeString, PaymentPageStyle paymentPageStyle, int style);

    void handleWebviewResponse(boolean success, ResponseHelper.FINISH_REASON normal, String url, String htmlFromAssets);

    void makeTransaction(SimplePayment values, EvlabexPayment payment);

    void makeOtpTransaction(OtpBundle values);

    void resetOtpCounter();

    void restoreLocale();

    void setLocale(String localeString);

    void setDefaultLocale(String locale);

    void cancelPayment();
}
