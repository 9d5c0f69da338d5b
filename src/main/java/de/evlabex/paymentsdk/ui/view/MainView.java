/*
 * Screen-level contract the payment flow drives. It mounts the form for a payment type, sets the
 * status bar colour and locale, and hands off to a web view transaction, a 3-D Secure page or an
 * OTP screen. It also starts a timeout checker and reports the final response or an error. Unlike
 * the form views it does not extend BaseView.
 */
package de.evlabex.paymentsdk.ui.view;

import de.evlabex.paymentsdk.EvlabexPaymentType;
import de.evlabex.paymentsdk.EvlabexResponseError;
import de.evlabex.paymentsdk.api.ThreeDSecureProcessHandler;
import de.evlabex.paymentsdk.api.models.json.PaymentResponseWrapper;
import de.evlabex.paymentsdk.api.models.xml.OtpBundle;
import de.evlabex.paymentsdk.models.EvlabexPayment;
import de.evlabex.paymentsdk.models.PaymentPageStyle;

/**
 * The payment screen hosting the form of the payment type, the web view steps and the OTP step.
 */
public interface MainView {

    void addFragment(EvlabexPaymentType paymentType, PaymentPageStyle pageStyle, PaymentPageStyle defaultPageStyle,
                     EvlabexPayment payment, String locale);

    void setStatusBarColor(int colorResId);

    void changeLocale(String locale);

    /**
     * timeoutSeconds is in seconds while initTimeoutChecker takes milliseconds, so a value passed
     * from one to the other needs multiplying by 1000. The int ids here are resource ids.
     */
    void continueInWebViewTransaction(String url, String environment, int timeoutSeconds, int loadingMessageId,
                                      int customTitleId, int toolbarBackgroundId, String paymentType, boolean apiV2);

    void openThreeDWebPage(ThreeDSecureProcessHandler threeDProcessHandler);

    void showOtpScreen(OtpBundle otpBundle, PaymentPageStyle pageStyle);

    void initTimeoutChecker(int timeoutMillis);

    void onResponseSent(PaymentResponseWrapper responseWrapper, EvlabexResponseError responseError);

    void onError(int errorCode, int messageResId);

    void onErrorMaxLengthExceeded(String parameterName);

    void onErrorParamNotSet(String parameterName);
}
