/*
 * Drives a payment through the server API and turns each reply into a callback on the
 * RestClientResponseListener. makePayment validates the config, the payment and the input,
 * converts the payment to a SimplePayment and sends it. Replies come back through onServerResponse
 * or onCheckPaymentServerResponse and reach handleServerResult, which routes on the first payment
 * method's name to 3-D Secure, OTP, PBBA, a redirect URL or a plain result. checkPayment stores
 * the payment and a polling flag, and later status replies read both to decide whether to ask
 * again. ThreeDSecureProcessHandler reports back through onResponse and onError.
 */
package de.evlabex.paymentsdk.api;

import de.evlabex.paymentsdk.R;
import de.evlabex.paymentsdk.EvlabexPaymentResponse;
import de.evlabex.paymentsdk.EvlabexPaymentType;
import de.evlabex.paymentsdk.EvlabexResponseError;
import de.evlabex.paymentsdk.api.models.CardBundle;
import de.evlabex.paymentsdk.api.models.ThreeDBundle;
import de.evlabex.paymentsdk.api.models.json.PaymentResponseWrapper;
import de.evlabex.paymentsdk.api.models.json.helpers.TransactionState;
import de.evlabex.paymentsdk.api.models.xml.OtpBundle;
import de.evlabex.paymentsdk.api.models.xml.SimplePayment;
import de.evlabex.paymentsdk.helpers.communication.ResponseHelper;
import de.evlabex.paymentsdk.helpers.communication.EvlabexPaymentConverter;
import de.evlabex.paymentsdk.helpers.validator.InputValidator;
import de.evlabex.paymentsdk.helpers.validator.InputValidatorResponseListener;
import de.evlabex.paymentsdk.models.EvlabexAndroidPayPayment;
import de.evlabex.paymentsdk.models.EvlabexExtendedCardPayment;
import de.evlabex.paymentsdk.models.EvlabexPBBAPayment;
import de.evlabex.paymentsdk.models.EvlabexPayment;

public class RestClientImpl implements RestClient, ServerApiResponseListener, ThreeDSecureResponseListener {
    /**
     * Public and static, so every instance shares one count. handleCardResponse puts its current
     * value into each OtpBundle and then adds one, so the first OTP hand-off sees 0 and the second
     * sees 1.
     */
    public static int mOtpAttemptsCount = 0;

    private ServerApi serverApi;
    private RestClientResponseListener responseListener;
    private String environment;
    private int timeout;
    /**
     * Holds the last payment given to makePayment or checkPayment. Status re-polls read the
     * signature, merchant account and request id from it, and validateInput checks it.
     */
    private EvlabexPayment payment;
    private boolean initialized;
    /**
     * Set only by checkPayment. When false, a status reply is always passed on as a result instead
     * of triggering another check.
     */
    private boolean polling;
    private String merchantAccountId;
    /**
     * Replaced by each validatePayment call, so validateInput must run after validatePayment.
     */
    private InputValidator inputValidator;

    /**
     * The config is checked before the server API is set up. On an empty environment or a negative
     * timeout the listener gets the error, initialized stays false, and
     * makePayment(EvlabexPayment) then does nothing.
     */
    public RestClientImpl(ServerApi serverApi, RestClientResponseListener responseListener, String environment, int timeout, String merchantAccountId) {
        this.responseListener = responseListener;
        this.environment = environment;
        this.timeout = timeout;
        this.serverApi = serverApi;
        this.merchantAccountId = merchantAccountId;
        if (validateConfig()) {
            initServerApi();
        }
    }

    private void initServerApi() {
        // The version path is fixed to "0", the same value ServerApiImpl uses when it has to
        // create its API lazily.
        serverApi.init(this, environment, "0", timeout);
        initialized = true;
    }

    /**
     * Only the first payment method counts. With a URL, only a listener that also implements
     * RestClientWebViewResponseListener is told, and onResponseSent is not called; without a URL
     * the reply goes out as a plain result.
     */
    private void dispatchPaymentMethodUrl(PaymentResponseWrapper responseWrapper, EvlabexPaymentResponse evlabexPaymentResponse, EvlabexResponseError responseError) {
        if (evlabexPaymentResponse.getPaymentMethods().getPaymentMethod()[0].getUrl() != null) {
            final String paymentMethodUrl =
                    evlabexPaymentResponse.getPaymentMethods().getPaymentMethod()[0].getUrl();

            if (responseListener instanceof RestClientWebViewResponseListener) {
                ((RestClientWebViewResponseListener) responseListener).continueInWebViewTransaction(paymentMethodUrl);
            }
        } else {
            responseListener.onResponseSent(responseWrapper, responseError);
        }
    }

    /**
     * Any exception while reading the reply becomes error -1 with the parsing-error message;
     * examples are an empty payment-method array or a null name. Exceptions thrown by listener
     * callbacks inside the try are caught the same way.
     */
    private void dispatchPaymentResponse(PaymentResponseWrapper responseWrapper, EvlabexResponseError responseError) {
        try {
            EvlabexPaymentResponse evlabexPaymentResponse = responseWrapper.getPayment();

            // Without payment methods there is nothing to route on, so the reply is sent as it is.
            if (evlabexPaymentResponse.getPaymentMethods() != null) {
                final String paymentMethodName =
                        evlabexPaymentResponse.getPaymentMethods().getPaymentMethod()[0].getName();

                if (paymentMethodName.equals(EvlabexPaymentType.CARD.getValue())) {
                    handleCardResponse(responseWrapper, evlabexPaymentResponse, responseError);
                } else if (paymentMethodName.equals(EvlabexPaymentType.PBBA.getValue())) {
                    handlePbbaResponse(responseWrapper, responseError);
                } else if (isRedirectPaymentType(paymentMethodName)) {
                    dispatchPaymentMethodUrl(responseWrapper, evlabexPaymentResponse, responseError);
                } else {
                    responseListener.onResponseSent(responseWrapper, responseError);
                }
            } else {
                responseListener.onResponseSent(responseWrapper, responseError);
            }
        } catch (Exception e) {
            responseListener.onErrorResponseSent(-1, R.string.paymentsdk_msg_parsing_error);
        }
    }

    /**
     * A null wrapper is replaced by an empty one, so the listener gets a wrapper object. A reply
     * with a payment is routed. Otherwise a given error is forwarded, and if there is none, one is
     * built with id -1 and the raw message, e.g. "404 Not Found" from ServerApiImpl.
     */
    private void handleServerResult(PaymentResponseWrapper responseWrapper, EvlabexResponseError responseError,
                                    String errorMessage) {
        if (null == responseWrapper) {
            responseWrapper = new PaymentResponseWrapper();
        }

        if (null != responseWrapper.getPayment()) {
            dispatchPaymentResponse(responseWrapper, responseError);
        } else if (null != responseError) {
            responseListener.onResponseSent(responseWrapper, responseError);
        } else {
            responseError = new EvlabexResponseError(-1, errorMessage);
            responseListener.onResponseSent(responseWrapper, responseError);
        }
    }

    /**
     * Decides whether a status reply triggers another check. notOtpFlow is true unless the first
     * payment method is a card whose statuses call for OTP. Any exception, for example from a null
     * wrapper, also counts as not OTP.
     */
    private void handleCheckPaymentResult(PaymentResponseWrapper responseWrapper, String errorMessage) {
        EvlabexPayment evlabexPayment = payment;

        boolean notOtpFlow = false;
        try {
            EvlabexPaymentResponse evlabexPaymentResponse = responseWrapper.getPayment();

            if (null == evlabexPaymentResponse.getPaymentMethods()
                    || !evlabexPaymentResponse.getPaymentMethods().getPaymentMethod()[0].getName().equals(EvlabexPaymentType.CARD.getValue())
                    || !ResponseHelper.checkIfContinueInOtpFlow(evlabexPaymentResponse.getStatuses())) {
                notOtpFlow = true;
            }
        } catch (Exception e) {
            notOtpFlow = true;
        }

        // Keep polling while the transaction has no id yet and is still in progress
        if (notOtpFlow && polling && hasNoTransactionId(responseWrapper) && isTransactionInProgress(responseWrapper)) {
            // The reply to this re-check arrives again through onCheckPaymentServerResponse.
            // Polling therefore repeats until a transaction id appears, the state leaves
            // in-progress or an OTP flow shows.
            serverApi.checkTransactionStatus(evlabexPayment.getSignature(),
                    evlabexPayment.getMerchantAccountID(),
                    evlabexPayment.getRequestID());
            responseListener.onCheckPaymentPollingStarted();
        } else {
            handleServerResult(responseWrapper, null, errorMessage);
        }
    }

    /**
     * A payment without a signature is sent with its request timestamp and request signature
     * instead. ServerApiImpl adds the auth scheme only to the single signature.
     */
    private void sendTransaction(SimplePayment simplePayment, EvlabexPayment evlabexPayment) {
        String signature = evlabexPayment.getSignature();

        if (signature == null) {
            serverApi.makeTransaction(simplePayment,
                    evlabexPayment.getRequestTimeStamp(),
                    evlabexPayment.getRequestSignature());
        } else {
            serverApi.makeTransaction(simplePayment, signature);
        }
    }

    /**
     * A missing state counts as in progress, so a reply without a state keeps polling alive. The
     * wrapper and its payment must be non-null.
     */
    private boolean isTransactionInProgress(PaymentResponseWrapper responseWrapper) {
        return (responseWrapper.getPayment().getTransactionState() == null
                || (responseWrapper.getPayment().getTransactionState() != null
                && responseWrapper.getPayment().getTransactionState().getValue().equals(TransactionState.IN_PROGRESS.getValue())));
    }

    /**
     * Needs a card bundle plus either a card number or a token with an id. For example, a token
     * with an id but a null bundle still fails.
     */
    private boolean hasCardData(EvlabexExtendedCardPayment payment, CardBundle cardBundle) {
        return (cardBundle != null && (cardBundle.getCardNumber() != null
                || (payment.getCardToken() != null && payment.getCardToken().getTokenId() != null)));
    }

    /**
     * A null payment gives error -2 with the null-payment message. An extended card payment
     * without card data gives -2 with the card-data-not-provided message.
     */
    private boolean validatePayment(EvlabexPayment payment) {
        // Each attempt gets a fresh validator, and validateInput depends on this having run.
        inputValidator = new InputValidator();

        if (null == payment) {
            responseListener.onErrorResponseSent(-2, R.string.paymentsdk_msg_payment_null);
            return false;
        }

        if (payment instanceof EvlabexExtendedCardPayment && !hasCardData((EvlabexExtendedCardPayment) payment, ((EvlabexExtendedCardPayment) payment).getCardBundle())) {
            // Card number is null and it has not been provided
            responseListener.onErrorResponseSent(-2, R.string.paymentsdk_msg_card_data_not_provided);
            return false;
        }

        return true;
    }

    private boolean isRedirectPaymentType(String paymentMethodName) {
        return (paymentMethodName.equals(EvlabexPaymentType.PAYPAL.getValue()) || paymentMethodName.equals(EvlabexPaymentType.ALIPAY.getValue()));
    }

    /**
     * Takes the previous check's result so calls can be chained; false returns at once without
     * touching inputValidator. Length and mandatory-parameter failures reach only a listener
     * implementing InputValidatorResponseListener, with the parameter name. Other failures go out
     * as -2 with the message id, and any failure returns false.
     */
    private boolean validateInput(boolean isPreviousValidationSuccessful) {
        if (isPreviousValidationSuccessful) {
            InputValidator.InputValidatorResult result = inputValidator.validate(merchantAccountId, payment);
            if (result.isValid()) {
                return true;
            } else {
                if (result.getErrorMessageId() == R.string.paymentsdk_msg_length_exceeded) {
                    if (responseListener instanceof InputValidatorResponseListener) {
                        ((InputValidatorResponseListener) responseListener).onErrorMaxLengthExceeded(result.getExceededParameterName());
                    }
                } else if (result.getErrorMessageId() == R.string.paymentsdk_msg_mandatory_param_null) {
                    if (responseListener instanceof InputValidatorResponseListener) {
                        ((InputValidatorResponseListener) responseListener).onErrorParamNotSet(result.getExceededParameterName());
                    }
                } else {
                    responseListener.onErrorResponseSent(-2, result.getErrorMessageId());
                }
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Handles card replies only, and 3-D Secure takes priority over OTP.
     */
    private void handleCardResponse(PaymentResponseWrapper responseWrapper,
                                    EvlabexPaymentResponse evlabexPaymentResponse,
                                    EvlabexResponseError responseError) {
        if (ResponseHelper.checkIfContinueIn3DSecureFlow(responseWrapper.getPayment())) {
            ThreeDBundle threeDBundle = new ThreeDBundle();
            // The first notification URL becomes the ACS return address (TermUrl).
            threeDBundle.setNotificationUrl(
                    evlabexPaymentResponse.getNotifications().getNotification()[0].getUrl());
            threeDBundle.setThreeD(evlabexPaymentResponse.getThreeD());

            // With no merchant data, ThreeDSecureProcessHandler builds MD from this nonce plus the
            // merchant account and transaction type. When merchant data is present, it is sent as
            // MD directly.
            String nonce3dValue = ResponseHelper.getCustomFieldValue(evlabexPaymentResponse.getCustomFields(),
                    "nonce3d");
            if (nonce3dValue != null) {
                threeDBundle.setNonce3dName("nonce3d");
                threeDBundle.setNonce3dValue(nonce3dValue);
            }

            String merchantData = ResponseHelper.getCustomFieldValue(evlabexPaymentResponse.getCustomFields(),
                    "elastic-api.ee.three_d_md");
            if (merchantData != null)
                threeDBundle.setMerchantData(merchantData);

            responseListener.continueInThreeDTransaction(threeDBundle);
        } else if (ResponseHelper.checkIfContinueInOtpFlow(evlabexPaymentResponse.getStatuses())) {
            // The bundle carries the current attempt count, which is raised only after the
            // listener returns.
            OtpBundle otpBundle = new OtpBundle();
            otpBundle.setTransactionId(evlabexPaymentResponse.getTransactionId());
            otpBundle.setAmount(responseWrapper.getPayment().getRequestedAmount().getValue());
            otpBundle.setCurrency(responseWrapper.getPayment().getRequestedAmount().getCurrency());
            otpBundle.setOtpAttemptsCount(mOtpAttemptsCount);
            responseListener.continueInOtpFlow(otpBundle);
            mOtpAttemptsCount++;
        } else {
            responseListener.onResponseSent(responseWrapper, responseError);
        }
    }

    private void handlePbbaResponse(PaymentResponseWrapper responseWrapper, EvlabexResponseError evlabexError) {
        responseListener.continueInPbbaFlow(responseWrapper, evlabexError);
    }

    /**
     * The environment is checked first, so with both values wrong only -1 is reported. A timeout
     * of 0 passes.
     */
    private boolean validateConfig() {
        if (environment == null || environment.length() == 0) {
            responseListener.onErrorResponseSent(-1, R.string.paymentsdk_msg_environment_null);
            return false;
        } else if (timeout < 0) {
            responseListener.onErrorResponseSent(-2, R.string.paymentsdk_msg_timeout_below_zero);
            return false;
        } else {
            return true;
        }
    }

    /**
     * False for a null wrapper or payment, which also keeps isTransactionInProgress from reading
     * null.
     */
    private boolean hasNoTransactionId(PaymentResponseWrapper responseWrapper) {
        return (responseWrapper != null
                && responseWrapper.getPayment() != null
                && responseWrapper.getPayment().getTransactionId() == null);
    }

    @Override
    public void cancelPayment() {
        serverApi.cancelPayment();
    }

    @Override
    public void checkPayment(EvlabexPayment payment, boolean polling) {
        this.polling = polling;
        this.payment = payment;
        serverApi.checkTransactionStatus(payment.getSignature(),
                payment.getMerchantAccountID(),
                payment.getRequestID());
    }

    @Override
    public void makePayment(SimplePayment simplePayment, EvlabexPayment evlabexPayment) {
        this.payment = evlabexPayment;
        sendTransaction(simplePayment, evlabexPayment);
    }

    @Override
    public void makePayment(EvlabexPayment evlabexPayment) {
        // Without a valid config nothing is sent, and no callback is made here.
        if (initialized) {
            this.payment = evlabexPayment;
            if (evlabexPayment instanceof EvlabexExtendedCardPayment) {
                // The short-circuit && makes validatePayment run before validateInput, which needs
                // the fresh validator.
                if (validatePayment(payment) && validateInput(true)) {
                    sendTransaction(
                            EvlabexPaymentConverter.convertToCardObject(payment,
                                    ((EvlabexExtendedCardPayment) evlabexPayment).getCardBundle()), payment
                    );
                }
            } else if (evlabexPayment instanceof EvlabexPBBAPayment) {
                if (validatePayment(payment) && validateInput(true)) {
                    sendTransaction(
                            EvlabexPaymentConverter.convertToPbbaObject(payment),
                            evlabexPayment
                    );
                }
            } else if (evlabexPayment instanceof EvlabexAndroidPayPayment) {
                ((EvlabexAndroidPayPayment) payment).setAttempt3d(false);
                // 3-D Secure is switched off before validation. The argument form keeps the same
                // order: validatePayment runs first, and a false result skips the input checks.
                if (validateInput(validatePayment(payment))) {
                    // The card bundle carries only the brand name.
                    CardBundle card = new CardBundle();
                    card.setCardBrand(((EvlabexAndroidPayPayment) payment).getCardBrand().getName());
                    sendTransaction(
                            EvlabexPaymentConverter.convertToCardObject(payment,
                                    card), payment
                    );
                }
            } else {
                // Any other payment type is not sent. A listener implementing
                // OpenFullScreenFormListener is told to open the full-screen form.
                if (responseListener instanceof OpenFullScreenFormListener) {
                    ((OpenFullScreenFormListener) responseListener).onFullScreenFormOpened();
                }
            }
        }
    }

    @Override
    public void onCheckPaymentServerResponse(PaymentResponseWrapper responseWrapper, String errorMessage) {
        // Status-check replies go through the polling decision instead of straight to
        // handleServerResult.
        handleCheckPaymentResult(responseWrapper, errorMessage);
    }

    @Override
    public void onError(EvlabexResponseError responseError, String errorMessage) {
        // Errors from ThreeDSecureProcessHandler arrive without a wrapper, so handleServerResult
        // forwards the error with an empty one.
        handleServerResult(null, responseError, errorMessage);
    }

    @Override
    public void onInvalidEnvironmentExceptionThrown() {
        responseListener.invalidEnvironmentExceptionThrown();
    }

    @Override
    public void onResponse(boolean isSuccessful) {
        // Called by ThreeDSecureProcessHandler after the ACS post. Only success opens the 3-D
        // Secure page; a false result gets no callback here.
        if (isSuccessful) {
            responseListener.openThreeDWebPage();
        }
    }

    @Override
    public void onServerResponse(PaymentResponseWrapper responseWrapper, EvlabexResponseError responseError,
                                 String errorMessage) {
        // Transaction replies and failed requests from ServerApiImpl both arrive here.
        handleServerResult(responseWrapper, responseError, errorMessage);
    }
}
