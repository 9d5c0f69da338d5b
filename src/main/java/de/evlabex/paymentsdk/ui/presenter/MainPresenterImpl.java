/*
 * Drives a payment from setup to result. initialize stores and checks the payment, environment,
 * style and timeout, validates the input and can ask the MainView to show the screen for the
 * decided payment type. The later steps (card 3D, web view, OTP, status checks and cancel) go
 * through the RestClient built in initRestApi, which gets this presenter as its listener and
 * reports back through the callback methods; these forward results and errors to the view. The OTP
 * attempt count lives in a static field of RestClientImpl, so every presenter shares it.
 */
package de.evlabex.paymentsdk.ui.presenter;

import android.net.Uri;

import com.paypal.android.lib.riskcomponent.RiskComponent;

import de.evlabex.paymentsdk.R;
import de.evlabex.paymentsdk.EvlabexPaymentType;
import de.evlabex.paymentsdk.EvlabexResponseError;
import de.evlabex.paymentsdk.EvlabexTransactionType;
import de.evlabex.paymentsdk.api.RestClient;
import de.evlabex.paymentsdk.api.RestClientImpl;
import de.evlabex.paymentsdk.api.RestClientResponseListener;
import de.evlabex.paymentsdk.api.RestClientWebViewResponseListener;
import de.evlabex.paymentsdk.api.ServerApiImpl;
import de.evlabex.paymentsdk.api.ThreeDSecureProcessHandler;
import de.evlabex.paymentsdk.api.ThreeDSecureResponseListener;
import de.evlabex.paymentsdk.api.models.ThreeDBundle;
import de.evlabex.paymentsdk.api.models.json.PaymentResponseWrapper;
import de.evlabex.paymentsdk.api.models.xml.OtpBundle;
import de.evlabex.paymentsdk.api.models.xml.SimplePayment;
import de.evlabex.paymentsdk.helpers.PaymentObjectHelper;
import de.evlabex.paymentsdk.helpers.communication.ResponseHelper;
import de.evlabex.paymentsdk.helpers.communication.ResponseHelperListener;
import de.evlabex.paymentsdk.helpers.communication.EvlabexPaymentConverter;
import de.evlabex.paymentsdk.helpers.validator.InputValidator;
import de.evlabex.paymentsdk.models.PaymentPageStyle;
import de.evlabex.paymentsdk.models.WebViewable;
import de.evlabex.paymentsdk.models.EvlabexPayment;
import de.evlabex.paymentsdk.ui.view.MainView;

public class MainPresenterImpl implements RestClientResponseListener,
                                          RestClientWebViewResponseListener,
                                          ResponseHelperListener,
                                          MainPresenter
{

    private EvlabexPayment payment;
    private EvlabexPaymentType paymentType;
    private EvlabexTransactionType transactionType;
    private String merchantAccountId;
    private PaymentPageStyle pageStyle;
    /**
     * A fresh PaymentPageStyle with no caller settings, passed to the fragment next to the
     * configured pageStyle.
     */
    private PaymentPageStyle defaultPageStyle;
    private MainView view;
    private ThreeDSecureProcessHandler threeDProcessHandler;
    private RestClient restClient;
    /**
     * Seconds; zero is accepted and a negative value stops configuration. The value goes to the
     * RestClient and the 3D and web view flows, and is multiplied by 1000 for the view's timeout
     * checker.
     */
    private int timeoutSeconds;
    private String environment;
    /**
     * Locale in effect for the payment screens, set by applyLocale or setLocale; it keeps its old
     * value when neither the page style nor the payment supplies one.
     */
    private String locale;
    private String defaultLocale;

    public MainPresenterImpl(MainView view)
    {
        this.view = view;
    }

    /**
     * The checks run in order and stop at the first failure, which is reported through
     * view.onError and returns false; the fields checked later keep their previous values.
     */
    private boolean configurePayment(EvlabexPayment payment, String environment,
                                     PaymentPageStyle pageStyle, int timeoutSeconds)
    {
        this.payment = payment;
        if (this.payment == null)
        {
            view.onError(-2, R.string.paymentsdk_msg_payment_null);
            return false;
        }

        this.environment = environment;
        if (this.environment == null || this.environment.length() == 0)
        {
            view.onError(-1, R.string.paymentsdk_msg_environment_null);
            return false;
        }

        this.pageStyle = pageStyle;
        if (this.pageStyle == null)
        {
            this.pageStyle = new PaymentPageStyle();
        }

        // The status bar colour is applied for every payment that is not WebViewable; for a
        // WebViewable payment it is applied only when webViewTitle is not -999.
        if (!(this.payment instanceof WebViewable) || this.pageStyle.webViewTitle != -999)
        {
            view.setStatusBarColor(this.pageStyle.toolbarResourceId);
        }

        // applyLocale reads pageStyle and payment, and both are non-null at this point.
        applyLocale();

        paymentType = PaymentObjectHelper.decidePaymentType(this.payment);
        transactionType = this.payment.getTransactionType();
        merchantAccountId = this.payment.getMerchantAccountID();

        this.timeoutSeconds = timeoutSeconds;
        // A negative timeout fails after the locale and payment type are already applied but
        // before any RestClient is created.
        if (this.timeoutSeconds < 0)
        {
            view.onError(-1, R.string.paymentsdk_msg_timeout_below_zero);
            return false;
        }
        // initRestApi reads environment, timeoutSeconds and paymentType, so it has to come after
        // all three are set.
        initRestApi();

        defaultPageStyle = new PaymentPageStyle();

        return true;
    }

    /**
     * Returns false with no further message when configuration failed, because configurePayment
     * has already reported that error to the view.
     */
    private boolean validateInput(boolean wasPaymentConfigured)
    {
        if (wasPaymentConfigured)
        {
            InputValidator InputValidator = new InputValidator();
            InputValidator.InputValidatorResult inputValidatorResult = InputValidator.validate(paymentType.getValue(), payment);
            if (inputValidatorResult.isValid())
            {
                return true;
            }
            else
            {
                // Exceeded-length and missing-mandatory errors get their own view callbacks that
                // name the parameter; any other failure is reported with code -2 and the
                // validator's message id.
                if (inputValidatorResult.getErrorMessageId() == R.string.paymentsdk_msg_length_exceeded)
                {
                    view.onErrorMaxLengthExceeded(inputValidatorResult.getExceededParameterName());
                }
                else if (inputValidatorResult.getErrorMessageId() == R.string.paymentsdk_msg_mandatory_param_null)
                {
                    view.onErrorParamNotSet(inputValidatorResult.getExceededParameterName());
                }
                else
                {
                    view.onError(-2,
                                 inputValidatorResult.getErrorMessageId());
                }
                return false;
            }
        }
        return false;
    }

    private void registerPairingId(String url)
    {
        // For a URL without a token query parameter, Uri.getQueryParameter returns null, and that
        // null is what is passed on.
        String token = extractToken(url);
        RiskComponent.getInstance().generatePairingId(token);
    }

    private String extractToken(String url)
    {
        return Uri.parse(url).getQueryParameter("token");
    }

    @Override
    public void initialize(boolean displayPayment, EvlabexPayment payment, String environment,
                           PaymentPageStyle style, int timeoutInSeconds)
    {
        boolean wasPaymentConfigured = configurePayment(payment, environment, style, timeoutInSeconds);
        // The screen is shown only when configuration and validation both pass and displayPayment
        // is true; with displayPayment false the presenter is only prepared for later calls.
        if (validateInput(wasPaymentConfigured) && displayPayment)
        {
            showPaymentScreen();
        }
    }

    /**
     * Method that chooses the payment scenario, depending on the payment type
     * that is being executed.
     */
    private void showPaymentScreen()
    {
        // Each listed type opens the fragment of the same type; any other type leaves the screen
        // unchanged.
        switch (paymentType)
        {
            case ALIPAY:
                showPaymentFragment(EvlabexPaymentType.ALIPAY);
                break;
            case PAYPAL:
                showPaymentFragment(EvlabexPaymentType.PAYPAL);
                break;
            case CARD:
                showPaymentFragment(EvlabexPaymentType.CARD);
                break;
            case SEPA:
                showPaymentFragment(EvlabexPaymentType.SEPA);
                break;
            case PBBA:
                showPaymentFragment(EvlabexPaymentType.PBBA);
                break;
        }
    }

    private void showPaymentFragment(EvlabexPaymentType type)
    {
        view.addFragment(type, pageStyle, defaultPageStyle, payment, locale);
    }

    /**
     * Method that starts the 3D process for credit card payments.
     */
    @Override
    public void continueInThreeDTransaction(final ThreeDBundle bundle)
    {
        // The loading message comes from the configured pageStyle. restClient must be a
        // ThreeDSecureResponseListener, or this cast throws
        // ClassCastException.
        threeDProcessHandler =
                new ThreeDSecureProcessHandler((ThreeDSecureResponseListener) restClient,
                                               pageStyle.loadingDialogMessageText,
                                               timeoutSeconds,
                                               bundle.getThreeD().getAcsUrl(), environment,
                                               paymentType.getValue(),
                                               payment.getSignature() != null);

        // The handler is kept in threeDProcessHandler so that openThreeDWebPage gives this same
        // instance to the view; each new 3D transaction replaces it.
        threeDProcessHandler.continueInThreeDTransaction(bundle, merchantAccountId,
                                                         transactionType.getValue());
    }

    /**
     * Method that hands the given URL to the view's web view flow, registering
     * a PayPal pairing id first for PayPal payments.
     */
    @Override
    public void continueInWebViewTransaction(String webViewUrl)
    {
        // For PayPal, the pairing id is registered from the URL's token before the view loads that
        // URL.
        if (paymentType.equals(EvlabexPaymentType.PAYPAL))
        {
            registerPairingId(webViewUrl);
        }

        view.continueInWebViewTransaction(webViewUrl, environment, timeoutSeconds,
                                          pageStyle.loadingDialogMessageText, pageStyle.webViewTitle,
                                          pageStyle.toolbarResourceId, paymentType.getValue(),
                                          payment.getSignature() != null);

    }

    @Override
    public void onWebViewFlowFinished(String result, String operation)
    {
        PaymentResponseWrapper wrapper = ResponseHelper.createWebViewResponse(result, operation);
        // The bundle gets the attempt count before it is incremented, so the first OTP screen
        // shows 0 and the counter then becomes 1. In every other case, including a null wrapper,
        // the wrapper goes to the view with no error.
        if (wrapper != null && ResponseHelper.checkIfContinueInOtpFlow(wrapper.getPayment().getStatuses()))
        {
            OtpBundle otpBundle = new OtpBundle();
            otpBundle.setTransactionId(wrapper.getPayment().getTransactionId());
            otpBundle.setAmount(wrapper.getPayment().getRequestedAmount().getValue());
            otpBundle.setCurrency(wrapper.getPayment().getRequestedAmount().getCurrency());
            otpBundle.setOtpAttemptsCount(RestClientImpl.mOtpAttemptsCount);
            view.showOtpScreen(otpBundle, pageStyle);
            RestClientImpl.mOtpAttemptsCount++;
        }
        else
        {
            view.onResponseSent(wrapper, null);
        }
    }

    @Override
    public void onCheckPaymentNeeded()
    {
        restClient.checkPayment(payment,true);
    }

    @Override
    public void continueInPbbaFlow(PaymentResponseWrapper responseWrapper, EvlabexResponseError evlabexResponseError)
    {

    }

    /**
     * Method that handles the event where user presses cancel button, and
     * cancels the payment through the rest client.
     */
    @Override
    public void cancelPayment()
    {
        // Cancelling here goes through the RestClient and not straight to the view.
        restClient.cancelPayment();
    }

    @Override
    public void handleWebviewResponse(boolean applyLoadingStyle,
                                      ResponseHelper.FINISH_REASON reason, String data, String operation)
    {
        // When applyLoadingStyle is false the response is ignored. Otherwise ResponseHelper gets
        // this presenter as its listener, together with the payment's signature, so its outcome
        // arrives through this class's callback methods.
        if (applyLoadingStyle)
        {
            ResponseHelper.handleWebviewResponse(reason, data, this,
                                                 this.payment.getSignature(), operation);
        }
    }

    @Override
    public void continueInOtpFlow(OtpBundle otpBundle)
    {
        view.showOtpScreen(otpBundle, pageStyle);
    }

    @Override
    public void onResponseSent(PaymentResponseWrapper responseWrapper, EvlabexResponseError evlabexResponseError)
    {
        view.onResponseSent(responseWrapper, evlabexResponseError);
    }

    @Override
    public void onPbbaResponseSent(PaymentResponseWrapper responseWrapper, EvlabexResponseError responseError)
    {

    }

    @Override
    public void onErrorResponseSent(int responseCode, int stringId)
    {
        view.onError(responseCode, stringId);
    }

    @Override
    public void onUserCanceled()
    {
        view.onError(-3,
                     R.string.paymentsdk_msg_user_cancelled);
    }

    @Override
    public void onConnectionError()
    {
        view.onError(-5, R.string.paymentsdk_error_connection);
    }

    @Override
    public void onPaymentError()
    {
        view.onError(-1, R.string.paymentsdk_msg_unsupported_payment_method);
    }

    @Override
    public void onTimeoutExpired()
    {
        view.onError(-5,
                     R.string.paymentsdk_timeout_error_detail);
    }

    @Override
    public void makeTransaction(SimplePayment simplePayment, EvlabexPayment payment)
    {
        restClient.makePayment(simplePayment, payment);
    }

    @Override
    public void makeOtpTransaction(OtpBundle otpBundle)
    {
        // A null bundle does nothing. The parent transaction id is set on the shared payment only
        // while the OTP request is built and sent, and it is reset to null afterwards so the
        // payment does not keep it.
        if (otpBundle != null)
        {
            payment.setParentTransactionID(otpBundle.getTransactionId());
            makeTransaction(EvlabexPaymentConverter.convertToOtpObject(payment, otpBundle), payment);
            payment.setParentTransactionID(null);
        }
    }

    @Override
    public void initRestApi()
    {
        // Builds a new client on each call and replaces the previous one, with this presenter as
        // the listener for its responses.
        restClient = new RestClientImpl(new ServerApiImpl(), this,
                                        environment, timeoutSeconds, paymentType.getValue());
    }

    @Override
    public void openThreeDWebPage()
    {
        view.openThreeDWebPage(threeDProcessHandler);
    }

    @Override
    public void onCheckPaymentPollingStarted()
    {
        // Converts seconds to milliseconds: 30 seconds gives 30000.
        view.initTimeoutChecker(timeoutSeconds * 1000);
    }

    @Override
    public void resetOtpCounter()
    {
        // The counter is static, so resetting it affects every presenter.
        RestClientImpl.mOtpAttemptsCount = 0;
    }

    @Override
    public void invalidEnvironmentExceptionThrown()
    {
        view.onError(-1,
                     R.string.paymentsdk_msg_environment_error);
    }

    @Override
    public void setLocale(String locale)
    {
        this.locale = locale;
    }

    @Override
    public void setDefaultLocale(String locale)
    {
        this.defaultLocale = locale;
    }

    @Override
    public void restoreLocale()
    {
        // Without a stored default locale, the view's current locale is left as it is.
        if (defaultLocale != null)
        {
            view.changeLocale(defaultLocale);
        }
    }

    private void applyLocale()
    {
        // The page style's locale takes precedence over the payment's, and empty strings are
        // skipped: style "de" with payment "en" gives "de".
        if (pageStyle.locale != null && pageStyle.locale.length() > 0)
        {
            locale = pageStyle.locale;
            view.changeLocale(pageStyle.locale);
        }
        else if (payment.getLocale() != null && payment.getLocale().length() > 0)
        {
            locale = payment.getLocale();
            view.changeLocale(payment.getLocale());
        }
    }
}
