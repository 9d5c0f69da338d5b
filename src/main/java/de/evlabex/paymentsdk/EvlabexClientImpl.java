/*
 * Runs one payment at a time: the app's payment and listener are stored, a local broadcast
 * receiver is registered, and a new RestClientImpl sends the request and calls back into this
 * object through several listener interfaces. Results from the OTP, web-view and payment
 * activities come back as local broadcasts and are routed by responseReceiver. Most outcomes go
 * out as an "E_EVLABEX_RESPONSE" broadcast, which unregisters the receiver, cancels any pending
 * timeout and then calls the app's listener. Some error paths call the listener directly. The
 * payment, type, style and REST client are fields that each new request overwrites. A PBBA flag
 * switches continueInPbbaFlow between showing the popup and delivering the result.
 */
package de.evlabex.paymentsdk;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;

import com.zapp.library.merchant.ui.PBBAPopupCallback;
import com.zapp.library.merchant.util.PBBAAppUtils;

import de.evlabex.paymentsdk.api.ElasticApiFactory;
import de.evlabex.paymentsdk.api.OpenFullScreenFormListener;
import de.evlabex.paymentsdk.api.RestClient;
import de.evlabex.paymentsdk.api.RestClientImpl;
import de.evlabex.paymentsdk.api.RestClientResponseListener;
import de.evlabex.paymentsdk.api.ServerApiImpl;
import de.evlabex.paymentsdk.api.ThreeDSecureProcessHandler;
import de.evlabex.paymentsdk.api.ThreeDSecureResponseListener;
import de.evlabex.paymentsdk.api.models.ThreeDBundle;
import de.evlabex.paymentsdk.api.models.json.PaymentResponseWrapper;
import de.evlabex.paymentsdk.api.models.json.helpers.CustomFields;
import de.evlabex.paymentsdk.api.models.xml.OtpBundle;
import de.evlabex.paymentsdk.helpers.InvalidEnvironmentException;
import de.evlabex.paymentsdk.helpers.PaymentObjectHelper;
import de.evlabex.paymentsdk.helpers.communication.ResponseHelper;
import de.evlabex.paymentsdk.helpers.communication.ResponseHelperListener;
import de.evlabex.paymentsdk.helpers.communication.TLSUtil;
import de.evlabex.paymentsdk.helpers.communication.EvlabexPaymentConverter;
import de.evlabex.paymentsdk.helpers.validator.InputValidatorResponseListener;
import de.evlabex.paymentsdk.models.PaymentPageStyle;
import de.evlabex.paymentsdk.models.EvlabexPayPalPayment;
import de.evlabex.paymentsdk.models.EvlabexPayment;
import de.evlabex.paymentsdk.ui.activity.OtpActivity;
import de.evlabex.paymentsdk.ui.activity.PaymentActivity;

/**
 * This class represents a default implementation of EvlabexClient interface.
 */
final class EvlabexClientImpl implements EvlabexClient, OpenFullScreenFormListener, RestClientResponseListener,
        ResponseHelperListener, InputValidatorResponseListener {
    /**
     * Set only by setRequestParams after its null checks, so every callback below assumes a
     * request has already been started.
     */
    private EvlabexResponseListener responseListener;
    private Context context;
    private RestClient restClient;
    private EvlabexPayment payment;
    private PaymentPageStyle pageStyle;
    private EvlabexPaymentType paymentType;
    private ThreeDSecureProcessHandler threeDProcessHandler;
    /**
     * Checked once in the constructor, then passed unchanged to the REST client, the 3-D Secure
     * handler and PaymentActivity.
     */
    private String environment;
    /**
     * In seconds; scheduleTimeout multiplies it by 1000, so 30 becomes a 30000 ms delay.
     */
    private int timeout;
    /**
     * Its being non-null is the flag that a timeout is scheduled; scheduleTimeout only posts when
     * this is still null.
     */
    private Handler timeoutHandler;
    /**
     * True from showing the PBBA popup until the next continueInPbbaFlow or timeout; it picks the
     * polling delay and the branch taken in continueInPbbaFlow.
     */
    private boolean pbbaFlowActive = false;
    /**
     * Used as seconds by scheduleTimeout during PBBA polling, so the default 250 waits 250000 ms;
     * continueInPbbaFlow may replace it with the server's value.
     */
    private int pollInterval = 250;

    /**
     * Routes the three broadcast actions registered in registerResponseReceiver; any other action
     * matches no case and is ignored.
     */
    private BroadcastReceiver responseReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "E_EVLABEX_RESPONSE":
                    handleResponseBroadcast(intent);
                    break;
                case "E_EVLABEX_WEBVIEW_RESPONSE":
                    handleWebviewResult(intent);
                    break;
                case "E_EVLABEX_OTP_RESPONSE":
                    handleOtpResult(intent);
                    break;
            }
        }
    };

    /**
     * Constructor for creating a new instance of EvlabexClientImpl
     * with runtime environment and timeout parameters.
     *
     * @param context     calling activity/service context
     * @param environment backend server environment set by developer
     * @param timeout     timeout set in seconds
     *                    in case of connection issues with backend server.
     *                    Once the time period set by this parameter is over, EvlabexResponseError will be sent to client
     */

    EvlabexClientImpl(Context context, String environment, int timeout) throws EvlabexException {
        // Runs first because the environment error message below is loaded through the context.
        validateContext(context);
        try {
            // The returned value is discarded; the call only serves to raise
            // InvalidEnvironmentException, which is reported as code -1.
            ElasticApiFactory.getEnvironmentEnumValue(environment);
        } catch (InvalidEnvironmentException e) {
            throw new EvlabexException(-1, context.getString(R.string.paymentsdk_msg_environment_error));
        }
        this.context = context;
        this.environment = environment;
        this.timeout = timeout;
    }

    @Override
    public void checkPayment(EvlabexPayment payment, EvlabexResponseListener responseListener)
            throws EvlabexException {
        // false selects the ordinary check; the PBBA polling check passes true from
        // continueInPbbaFlow.
        startPaymentCheck(payment, responseListener, false);
    }

    /**
     * A no-argument exception is thrown because with no context no message resource can be loaded.
     */
    private void validateContext(Context context) {
        if (context == null) {
            throw new EvlabexException();
        }
    }

    private void handleOtpResult(Intent intent) {
        OtpBundle otpBundle = (OtpBundle) intent.getSerializableExtra("TAG_OTP_RESULT_DATA");
        ResponseHelper.FINISH_REASON finishStatus =
                (ResponseHelper.FINISH_REASON) intent.getSerializableExtra("TAG_FINISH_REASON");
        // A back press wins over any OTP data and ends as a user-cancel error with code -3.
        if (finishStatus != null && finishStatus.equals(ResponseHelper.FINISH_REASON.BACK_PRESSED)) {
            onUserCanceled();
        } else if (otpBundle != null) {
            // the parent transaction ID is only set for the OTP request
            payment.setParentTransactionID(otpBundle.getTransactionId());
            // The converter reads the parent ID set just above, so that order matters; it is
            // cleared right after so that later requests built from the same payment do not carry
            // it.
            restClient.makePayment(EvlabexPaymentConverter.convertToOtpObject(payment, otpBundle), payment);
            payment.setParentTransactionID(null);
        }
    }

    private void setRequestParams(EvlabexResponseListener responseListener,
                                  EvlabexPayment payment,
                                  EvlabexPaymentType paymentType) {
        // Checked in this order, each failing with code -2; paymentType is null here when
        // decidePaymentType could not classify the payment.
        if (responseListener == null) {
            throw new EvlabexException(-2, context.getString(R.string.paymentsdk_msg_sdk_response_listener_null));
        } else if (payment == null) {
            throw new EvlabexException(-2, context.getString(R.string.paymentsdk_msg_payment_null));
        } else if (paymentType == null) {
            throw new EvlabexException(-2, context.getString(R.string.paymentsdk_msg_invalid_payment_type));
        }
        this.responseListener = responseListener;
    }

    /**
     * Result code 1 carries the wrapper's payment and 0 carries the error; wrapper must be
     * non-null whenever error is null.
     */
    private void sendResponseBroadcast(PaymentResponseWrapper wrapper, EvlabexResponseError error) {
        Intent broadcastIntent = new Intent("E_EVLABEX_RESPONSE");
        if (error != null) {
            broadcastIntent.putExtra("TAG_RESULT", error);
            broadcastIntent.putExtra("TAG_RESULT_CODE", 0);
        } else {
            broadcastIntent.putExtra("TAG_RESULT", wrapper.getPayment());
            broadcastIntent.putExtra("TAG_RESULT_CODE", 1);
        }
        LocalBroadcastManager.getInstance(context).sendBroadcast(broadcastIntent);
    }

    /**
     * The payment and type are stored before validation because initRestApi reads paymentType, and
     * the receiver is registered before the request so that its result broadcast is not missed.
     */
    private void startPaymentCheck(EvlabexPayment payment,
                                   EvlabexResponseListener responseListener,
                                   boolean pbbaFlow)
            throws EvlabexException {
        this.payment = payment;
        this.paymentType = PaymentObjectHelper.decidePaymentType(payment);
        setRequestParams(responseListener, payment, paymentType);
        registerResponseReceiver();
        initRestApi();
        restClient.checkPayment(payment, pbbaFlow);
    }

    /**
     * Several end paths may run for one request, so a second unregister can happen; the
     * IllegalArgumentException raised for an unknown receiver is caught and only printed.
     */
    private void unregisterResponseReceiver() {
        try {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(responseReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    private void handleWebviewResult(Intent intent) {
        // Passes the stored payment's signature and always the CARD method value, with this object
        // as listener, so the outcome returns through onWebViewFlowFinished or the other
        // ResponseHelperListener methods.
        ResponseHelper.handleWebviewResponse((ResponseHelper.FINISH_REASON)
                        intent.getSerializableExtra("TAG_FINISH_REASON"),
                intent.getStringExtra("TAG_ACS_RESULT_DATA"), this, payment.getSignature(), EvlabexPaymentType.CARD.getValue());
    }

    private void registerResponseReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("E_EVLABEX_RESPONSE");
        intentFilter.addAction("E_EVLABEX_WEBVIEW_RESPONSE");
        intentFilter.addAction("E_EVLABEX_OTP_RESPONSE");
        LocalBroadcastManager.getInstance(context).registerReceiver(responseReceiver, intentFilter);
    }

    /**
     * Unregistering first stops further broadcasts reaching this request; a missing result code
     * defaults to 0 and is treated as an error.
     */
    private void handleResponseBroadcast(Intent intent) {
        unregisterResponseReceiver();
        if (isTimeoutScheduled()) {
            timeoutHandler.removeCallbacksAndMessages(null);
        }
        if (intent.getIntExtra("TAG_RESULT_CODE", 0) == 1) {
            responseListener.onResponse((EvlabexPaymentResponse) intent.getSerializableExtra("TAG_RESULT"));
        } else {
            responseListener.onError((EvlabexResponseError) intent.getSerializableExtra("TAG_RESULT"));
        }
    }

    private boolean isPaymentMethodSupported() {
        // PayPal is refused when TLS 1.2 is not enabled; the error travels by broadcast, so the
        // listener receives it through handleResponseBroadcast rather than during this call.
        if (payment instanceof EvlabexPayPalPayment && !TLSUtil.isTLS12Enabled()) {
            sendResponseBroadcast(null, new EvlabexResponseError(-1, context.getString(R.string.paymentsdk_msg_unsupported_payment_method)));
            return false;
        } else {
            return true;
        }
    }

    private boolean isTimeoutScheduled() {
        return timeoutHandler != null;
    }

    /**
     * Cancels the REST request, reports code -5 directly to the listener and clears the PBBA flag
     * so that a later continueInPbbaFlow starts afresh.
     */
    private void handleTimeout() {
        restClient.cancelPayment();
        unregisterResponseReceiver();
        responseListener.onError(new EvlabexResponseError(-5, context.getString(R.string.paymentsdk_timeout_error_detail)));
        endPbbaFlow();
    }

    /**
     * new Handler() binds to the calling thread's looper, so the callback runs on that thread
     * after timeout * 1000 ms; for example 250 gives 250000 ms.
     */
    private void scheduleTimeout(int timeout) {
        if (!isTimeoutScheduled()) {
            timeoutHandler = new Handler();
            timeoutHandler.postDelayed(new Runnable() {
                public void run() {
                    if (pbbaFlowActive) {
                        ((FragmentActivity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                PBBAAppUtils.dismissPBBAPopup((FragmentActivity) context);
                                PBBAAppUtils.showPBBAErrorPopup((FragmentActivity) context,
                                        String.valueOf(-5),
                                        context.getString(R.string.paymentsdk_error),
                                        context.getString(R.string.paymentsdk_timeout_error_detail), new PBBAPopupCallback() {
                                            @Override
                                            public void onDismissPopup() {}

                                            @Override
                                            public void onRetryPaymentRequest() {}
                                        });
                            }
                        });
                    }
                    handleTimeout();
                }
            }, (timeout * 1000));
        }
    }

    private void startPbbaFlow() {
        pbbaFlowActive = true;
    }

    private void endPbbaFlow () {
        pbbaFlowActive = false;
    }

    /**
     * The OTP screen reports back through an "E_EVLABEX_OTP_RESPONSE" broadcast; NEW_TASK is added
     * because a non-Activity context cannot start an activity without it.
     */
    @Override
    public void continueInOtpFlow(OtpBundle otpBundle) {
        Intent activityIntent = new Intent(context, (OtpActivity.class));
        activityIntent.putExtra("TAG_OTP_RESULT_DATA", otpBundle);
        activityIntent.putExtra("STYLE", pageStyle);
        if (!(context instanceof Activity)) {
            activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(activityIntent);
    }

    /**
     * Runs twice per PBBA payment: first with the flag clear it reads the custom fields, shows the
     * popup, sets the flag and restarts the check in polling mode; the next call clears the flag
     * and broadcasts the result.
     */
    @Override
    public void continueInPbbaFlow(PaymentResponseWrapper wrapper, EvlabexResponseError error) {
        if (pbbaFlowActive) {
            endPbbaFlow();
            sendResponseBroadcast(wrapper, error);
        } else {
            CustomFields customFields = wrapper.getPayment().getCustomFields();
            String pbbaTransactionId = ResponseHelper.getCustomFieldValue(customFields, "zapp.inout.ApTRId");
            String pbbaBrn = ResponseHelper.getCustomFieldValue(customFields, "zapp.out.BRN");
            String pollIntervalSeconds = ResponseHelper.getCustomFieldValue(customFields, "zapp.out.RtrvlExpiryTimeIntrvl");
            if (pollIntervalSeconds != null) {
                // The field is a decimal string, for example "60", which then polls for 60
                // seconds, that is 60000 ms.
                pollInterval = Integer.valueOf(pollIntervalSeconds);
            }
            PBBAAppUtils.showPBBAPopup((FragmentActivity) context, pbbaTransactionId, pbbaBrn, (new PBBAPopupCallback() {
                @Override
                public void onDismissPopup() {
                }

                @Override
                public void onRetryPaymentRequest() {
                }
            }));
            startPbbaFlow();
            startPaymentCheck(payment, responseListener, true);
        }
    }

    @Override
    public void continueInThreeDTransaction(ThreeDBundle threeDBundle) {
        // The loading message falls back to a default PaymentPageStyle when none was given, and
        // the last argument tells the handler whether the payment carries a signature; the cast
        // needs restClient to implement ThreeDSecureResponseListener.
        String paymentMethod = paymentType != null ? paymentType.getValue() : null;
        threeDProcessHandler = new ThreeDSecureProcessHandler((ThreeDSecureResponseListener) restClient,
                (pageStyle != null ? pageStyle : new PaymentPageStyle()).loadingDialogMessageText,
                timeout, threeDBundle.getThreeD().getAcsUrl(), environment, paymentMethod, payment.getSignature() != null);
        threeDProcessHandler.continueInThreeDTransaction(threeDBundle, payment.getMerchantAccountID(),
                payment.getTransactionType().getValue());
    }

    @Override
    public void initRestApi() {
        // A fresh client is created on every request with this object as its listener; paymentType
        // must already be set.
        restClient = new RestClientImpl(new ServerApiImpl(), this, environment,
                timeout,
                paymentType.getValue());
    }

    @Override
    public void invalidEnvironmentExceptionThrown() {
        sendResponseBroadcast(null, new EvlabexResponseError(-1,
                context.getString(R.string.paymentsdk_msg_environment_error)));
    }

    /**
     * Unlike checkPayment, this stores the page style and checks TLS support for PayPal before any
     * request is sent.
     */
    @Override
    public void makePayment(EvlabexPayment payment, PaymentPageStyle pageStyle, EvlabexResponseListener responseListener)
            throws EvlabexException {
        this.payment = payment;
        this.paymentType = PaymentObjectHelper.decidePaymentType(payment);
        this.pageStyle = pageStyle;
        setRequestParams(responseListener, payment, paymentType);
        registerResponseReceiver();
        if (isPaymentMethodSupported()) {
            initRestApi();
            restClient.makePayment(payment);
        }
        // The static OTP attempt counter is reset after the request is started, and also when the
        // payment method was refused.
        RestClientImpl.mOtpAttemptsCount = 0;
    }

    @Override
    public void onCheckPaymentNeeded() {
        // true asks for the PBBA-mode check.
        restClient.checkPayment(payment, true);
    }

    @Override
    public void onCheckPaymentPollingStarted() {
        // The delay is in seconds: pollInterval during PBBA, otherwise the client timeout.
        scheduleTimeout(pbbaFlowActive ? pollInterval : timeout);
    }

    @Override
    public void onConnectionError() {
        unregisterResponseReceiver();
        // Reported straight to the listener with code -5, without a broadcast, so any scheduled
        // timeout is left in place.
        responseListener.onError(new EvlabexResponseError(-5, context.getString(R.string.paymentsdk_error_connection)));
    }

    @Override
    public void onErrorMaxLengthExceeded(String parameterName) {
        // The message is assembled as prefix, parameter name and suffix separated by spaces, with
        // code -2.
        sendResponseBroadcast(
                null,
                new EvlabexResponseError(-2,
                        context.getString(R.string.paymentsdk_msg_error_parameter) + " "
                                + parameterName + " " +
                                context.getString(R.string.paymentsdk_msg_length_exceeded)));
    }

    @Override
    public void onErrorParamNotSet(String parameterName) {
        // Same layout as the length error, but with the mandatory-parameter suffix.
        sendResponseBroadcast(
                null,
                new EvlabexResponseError(-2,
                        context.getString(R.string.paymentsdk_msg_error_parameter) + " "
                                + parameterName + " " +
                                context.getString(R.string.paymentsdk_msg_mandatory_param_null)));
    }

    @Override
    public void onErrorResponseSent(int errorCode, int errorMessageId) {
        // The REST layer passes a string resource ID, which is resolved here into the message
        // text.
        String message = context.getString(errorMessageId);
        sendResponseBroadcast(null, new EvlabexResponseError(errorCode, message));
    }

    @Override
    public void onFullScreenFormOpened() {
        // The full-screen form gets everything it needs to run its own request: payment, optional
        // style, environment and timeout.
        Intent activityIntent = new Intent(context, PaymentActivity.class);
        activityIntent.putExtra("PAYMENT", payment);
        if (pageStyle != null) {
            activityIntent.putExtra("STYLE", pageStyle);
        }
        activityIntent.putExtra("ENVIRONMENT", environment);
        activityIntent.putExtra("TIMEOUT", timeout);
        if (!(context instanceof Activity)) {
            activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(activityIntent);
    }

    @Override
    public void onPaymentError() {
        unregisterResponseReceiver();
        responseListener.onError(new EvlabexResponseError(-1, context.getString(R.string.paymentsdk_msg_unsupported_payment_method)));
    }

    @Override
    public void onPbbaResponseSent(PaymentResponseWrapper wrapper, EvlabexResponseError error) {
    }

    @Override
    public void onResponseSent(PaymentResponseWrapper wrapper, EvlabexResponseError error) {
        // Both success and failure go through the broadcast, so the receiver must still be
        // registered at this point.
        sendResponseBroadcast(wrapper, error);
    }

    @Override
    public void onTimeoutExpired() {
        unregisterResponseReceiver();
        responseListener.onError(new EvlabexResponseError(-5, context.getString(R.string.paymentsdk_timeout_error_detail)));
    }

    @Override
    public void onUserCanceled() {
        unregisterResponseReceiver();
        responseListener.onError(new EvlabexResponseError(-3, context.getString(R.string.paymentsdk_msg_user_cancelled)));
    }

    @Override
    public void onWebViewFlowFinished(String flowResult, String result) {
        PaymentResponseWrapper wrapper =
                ResponseHelper.createWebViewResponse(flowResult, result);
        // When the returned statuses call for OTP, a bundle is built from the payment's
        // transaction ID, amount, currency and current attempt count, and the static counter is
        // increased after the OTP screen starts.
        if (wrapper != null &&
                ResponseHelper.checkIfContinueInOtpFlow(wrapper.getPayment().getStatuses())){
            OtpBundle otpBundle = new OtpBundle();
            otpBundle.setTransactionId(wrapper.getPayment().getTransactionId());
            otpBundle.setAmount(wrapper.getPayment().getRequestedAmount().getValue());
            otpBundle.setCurrency(wrapper.getPayment().getRequestedAmount().getCurrency());
            otpBundle.setOtpAttemptsCount(RestClientImpl.mOtpAttemptsCount);
            continueInOtpFlow(otpBundle);
            RestClientImpl.mOtpAttemptsCount++;
        } else{
            unregisterResponseReceiver();
            // Any other outcome, including a null wrapper, ends the request and passes the payment
            // or null straight to the listener.
            responseListener.onResponse(wrapper != null ? wrapper.getPayment() : null);
        }
    }

    @Override
    public void openThreeDWebPage() {
        // Relies on continueInThreeDTransaction having created threeDProcessHandler earlier.
        threeDProcessHandler.startACSActivity(context);
    }
}
