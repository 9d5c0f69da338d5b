/*
 * Reads payment responses and the results of web-view flows. Two checks decide whether a response
 * goes on to a 3-D Secure web view or to an OTP step, and createWebViewResponse builds a response
 * wrapper from a flat JSON string. getCustomFieldValue looks up a named custom field, and
 * handleWebviewResponse sends a finished web-view flow to exactly one ResponseHelperListener
 * callback. All methods are static and share no state, so the order of calls does not matter.
 */
package de.evlabex.paymentsdk.helpers.communication;

import de.evlabex.paymentsdk.EvlabexPaymentResponse;
import de.evlabex.paymentsdk.api.models.json.PaymentResponseWrapper;
import de.evlabex.paymentsdk.api.models.json.helpers.AccountHolder;
import de.evlabex.paymentsdk.api.models.json.helpers.CardToken;
import de.evlabex.paymentsdk.api.models.json.helpers.CustomField;
import de.evlabex.paymentsdk.api.models.json.helpers.CustomFields;
import de.evlabex.paymentsdk.api.models.json.helpers.MerchantAccountId;
import de.evlabex.paymentsdk.api.models.json.helpers.Notifications;
import de.evlabex.paymentsdk.api.models.json.helpers.PaymentMethod;
import de.evlabex.paymentsdk.api.models.json.helpers.PaymentMethods;
import de.evlabex.paymentsdk.api.models.json.helpers.RequestedAmount;
import de.evlabex.paymentsdk.api.models.json.helpers.Status;
import de.evlabex.paymentsdk.api.models.json.helpers.Statuses;
import de.evlabex.paymentsdk.api.models.json.helpers.TransactionState;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

public class ResponseHelper {

    // kind of finish reasons for handling response
    public static final String TAG_FINISH_REASON = "TAG_FINISH_REASON";
    /**
     * These are the four reasons that handleWebviewResponse turns into listener callbacks. Each
     * value has its own branch there, so a new value with no matching branch would reach no
     * callback.
     */
    public enum FINISH_REASON {
        BACK_PRESSED, TIMEOUT_EXPIRED, CONNECTION_ERROR, PAYMENT_ERROR;
    }

    /**
     * Returns true only when the response has 3-D Secure data with a non-null PaReq and its first
     * notification has a non-null URL. Later notifications are never checked. The response itself
     * must not be null, because getThreeD is called on it directly.
     */
    public static boolean checkIfContinueIn3DSecureFlow(EvlabexPaymentResponse evlabexPaymentResponse){
        boolean result = false;

        if (evlabexPaymentResponse.getThreeD() != null
                && evlabexPaymentResponse.getThreeD().getPareq() != null) {
            Notifications notificationData = evlabexPaymentResponse.getNotifications();

            String notificationUrl = null;
            // The length and null checks guard the [0] access. An empty notification array leaves
            // notificationUrl null, so the result stays false.
            if (notificationData != null && notificationData.getNotification().length > 0
                    && notificationData.getNotification()[0] != null) {
                notificationUrl = notificationData.getNotification()[0].getUrl();
            }

            // if there are 3DSecure data and notification, we can show the 3DSecure Web View
            if (notificationUrl != null) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Returns true as soon as any status has code "409.2020", and false when statuses is null or
     * nothing matches. Every status must have a non-null code, since equals is called on it.
     */
    public static boolean checkIfContinueInOtpFlow(Statuses statuses) {
        if (statuses != null){
            for (Status status : statuses.getStatus()) {
                if (status.getCode().equals("409.2020")) return true;
            }
        }
        return false;
    }

    /**
     * Parses surfExForwardUri as JSON object text and returns null when it is null or not valid
     * JSON. A missing required key also returns null, because getString throws JSONException and
     * the outer catch handles it. The required keys are the transaction id, type and request id,
     * the merchant account, the amount and currency, the timestamp and the three status fields.
     */
    public static PaymentResponseWrapper createWebViewResponse(String surfExForwardUri, String requestedPaymentMethod) {
        // These are the flat keys read from the JSON. The status keys end in _1, so only one
        // status is ever taken over.
        String RESPONSE_TRANSACTION_STATE = "transaction_state";
        String RESPONSE_TOKEN_ID = "token_id";
        String RESPONSE_TRANSACTION_TYPE = "transaction_type";
        String RESPONSE_STATUS_CODE_1 = "status_code_1";
        String RESPONSE_STATUS_SEVERITY_1 = "status_severity_1";
        String RESPONSE_STATUS_DESCRIPTION_1 = "status_description_1";
        String RESPONSE_COMPLETION_TIME_STAMP = "completion_time_stamp";
        String RESPONSE_REQUEST_ID = "request_id";
        String RESPONSE_FIRST_NAME = "first_name";
        String RESPONSE_LAST_NAME = "last_name";
        String RESPONSE_MERCHANT_ACCOUNT_ID = "merchant_account_id";
        String RESPONSE_REQUESTED_AMOUNT = "requested_amount";
        String RESPONSE_MASKED_ACCOUNT_NUMBER = "masked_account_number";
        String RESPONSE_REQUESTED_AMOUNT_CURRENCY = "requested_amount_currency";
        String RESPONSE_TRANSACTION_ID = "transaction_id";

        try
        {
            if (surfExForwardUri!=null) {
                JSONObject jsonSubtag = new JSONObject(surfExForwardUri);

                PaymentResponseWrapper surfExBaseResponse = new PaymentResponseWrapper();
                EvlabexPaymentResponse paymentResponseResponse = new EvlabexPaymentResponse();
                try {
                    // The state is upper-cased with Locale.ROOT so that valueOf can match an enum
                    // constant name the same way on every device locale. A missing key or an
                    // unknown value is caught here, so the state is left unset and the rest of the
                    // conversion goes on.
                    paymentResponseResponse.setTransactionState(TransactionState.valueOf(jsonSubtag.getString(RESPONSE_TRANSACTION_STATE).toUpperCase(Locale.ROOT)));
                } catch (Exception e){
                    e.printStackTrace();
                }
                paymentResponseResponse.setTransactionId(jsonSubtag.getString(RESPONSE_TRANSACTION_ID));
                paymentResponseResponse.setTransactionType(jsonSubtag.getString(RESPONSE_TRANSACTION_TYPE));
                paymentResponseResponse.setRequestId(jsonSubtag.getString(RESPONSE_REQUEST_ID));

                MerchantAccountId merchantAccountIdClass= new MerchantAccountId();
                merchantAccountIdClass.setMerchantAccountId(jsonSubtag.getString(RESPONSE_MERCHANT_ACCOUNT_ID));
                paymentResponseResponse.setMerchantAccountId(merchantAccountIdClass);
                RequestedAmount requestedAmount= new RequestedAmount();
                requestedAmount.setCurrency(jsonSubtag.getString(RESPONSE_REQUESTED_AMOUNT_CURRENCY));
                requestedAmount.setValue(jsonSubtag.getString(RESPONSE_REQUESTED_AMOUNT));
                paymentResponseResponse.setRequestedAmount(requestedAmount);

                paymentResponseResponse.setRequestId(jsonSubtag.getString(RESPONSE_REQUEST_ID));
                // The timestamp comes in as a string and is parsed to a long. A non-numeric value
                // throws NumberFormatException, and the JSONException catch does not handle it, so
                // it leaves the method.
                paymentResponseResponse.setCompletionTimestamp(Long.valueOf(jsonSubtag.getString(RESPONSE_COMPLETION_TIME_STAMP)));
                // These fields are optional. If token_id or masked_account_number is missing,
                // neither the card token nor the account holder is set. If only a name key is
                // missing, the card token is kept but no account holder is set.
                try {
                    CardToken cardTokenClass = new CardToken();
                    cardTokenClass.setTokenId(jsonSubtag.getString(RESPONSE_TOKEN_ID));
                    cardTokenClass.setMaskedAccountNumber(jsonSubtag.getString(RESPONSE_MASKED_ACCOUNT_NUMBER));
                    paymentResponseResponse.setCardToken(cardTokenClass);

                    AccountHolder accountHolderInformation = new AccountHolder();
                    accountHolderInformation.setFirstName(jsonSubtag.getString(RESPONSE_FIRST_NAME));
                    accountHolderInformation.setLastName(jsonSubtag.getString(RESPONSE_LAST_NAME));
                    paymentResponseResponse.setAccountHolder(accountHolderInformation);
                }
                catch (Exception e){
                }
                // Unlike the optional fields above, a missing status key stops the whole
                // conversion and the method returns null.
                Statuses statuses = new Statuses();
                Status[] statusArray = new Status[1];
                Status status = new Status();
                status.setCode(jsonSubtag.getString(RESPONSE_STATUS_CODE_1));
                status.setSeverity(jsonSubtag.getString(RESPONSE_STATUS_SEVERITY_1));
                status.setDescription(jsonSubtag.getString(RESPONSE_STATUS_DESCRIPTION_1));
                statusArray[0] = status;
                statuses.setStatus(statusArray);
                paymentResponseResponse.setStatuses(statuses);
                // The payment method is not read from the JSON. The requestedPaymentMethod given
                // by the caller becomes the only entry.
                PaymentMethod[] paymentMethodArray = new PaymentMethod[1];
                paymentMethodArray[0] = new PaymentMethod(requestedPaymentMethod);
                PaymentMethods paymentMethodsClass= new PaymentMethods();
                paymentMethodsClass.setPaymentMethod(paymentMethodArray);
                paymentResponseResponse.setPaymentMethods(paymentMethodsClass);

                surfExBaseResponse.setPayment(paymentResponseResponse);
                return surfExBaseResponse;
            }
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the value of the first custom field whose name equals fieldName. Returns null if
     * customFields is null or no field matches. Each field must have a non-null name.
     */
    public static String getCustomFieldValue(CustomFields customFields, String fieldName) {
        if (customFields != null){
            for (CustomField customField : customFields.getCustomField()) {
                if (customField.getFieldName().equals(fieldName)){
                    return customField.getFieldValue();
                }
            }
        }
        return null;
    }

    /**
     * Method for handling the end of the WebView flow.
     *
     * @param finishReason reason the WebView flow was finished, or null
     * @param redirectUrl url to where WebView was redirected
     * @param responseHelperListener listener notified about the outcome of the WebView flow
     * @param payload transaction payload; when present, the payment has to be checked
     * @param transactionId transaction ID
     */
    public static void handleWebviewResponse(FINISH_REASON finishReason, String redirectUrl,
                                              ResponseHelperListener responseHelperListener,
                                              String payload, String transactionId){
        // A non-null finish reason means the flow ended early. The reason alone picks the
        // callback, and payload, redirectUrl and transactionId are ignored.
        if (finishReason != null){
            if (finishReason.equals(ResponseHelper.FINISH_REASON.CONNECTION_ERROR)){
                responseHelperListener.onConnectionError();
            }
            else if (finishReason.equals(ResponseHelper.FINISH_REASON.BACK_PRESSED)){
                responseHelperListener.onUserCanceled();
            }
            else if (finishReason.equals(ResponseHelper.FINISH_REASON.PAYMENT_ERROR)){
                responseHelperListener.onPaymentError();
            }
            else if (finishReason.equals(ResponseHelper.FINISH_REASON.TIMEOUT_EXPIRED)){
                responseHelperListener.onTimeoutExpired();
            }
        } else {
            // With no finish reason, a payload means the result still has to be checked, so the
            // redirect data is not passed on.
            if (payload != null) {
                responseHelperListener.onCheckPaymentNeeded();
            }
            else {
                // Only a flow that finished normally without a payload hands redirectUrl and
                // transactionId to the listener.
                responseHelperListener.onWebViewFlowFinished(redirectUrl, transactionId);
            }
        }
    }
}
