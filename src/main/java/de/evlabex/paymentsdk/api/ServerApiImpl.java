/*
 * Sends transaction and status-check requests through an ElasticApi made by ElasticApiFactory, and
 * reports each reply to the ServerApiResponseListener given to init. init must run first, since it
 * stores the listener, environment and timeout that later lazy creation needs. Each request
 * replaces the shared call field before it is enqueued, so cancelPayment acts only on the latest
 * request. Transaction replies go to onServerResponse and status replies to
 * onCheckPaymentServerResponse. Network failures of either kind go to onServerResponse with error
 * id -5.
 */
package de.evlabex.paymentsdk.api;

import de.evlabex.paymentsdk.EvlabexResponseError;
import de.evlabex.paymentsdk.api.models.json.PaymentResponseWrapper;
import de.evlabex.paymentsdk.api.models.xml.SimplePayment;
import de.evlabex.paymentsdk.helpers.InvalidEnvironmentException;
import de.evlabex.paymentsdk.helpers.communication.RequestHelper;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ServerApiImpl implements ServerApi {
    private ElasticApi elasticApi;
    private String environment;
    private int timeout;
    private ServerApiResponseListener listener;
    /**
     * The latest request; each request method overwrites it.
     */
    private Call<PaymentResponseWrapper> call;

    /**
     * Covers the case where creation in init failed. The listener must already be set, since an
     * invalid environment is reported through it.
     *
     * @return whether the api exists now
     */
    private boolean ensureApiCreated() {
        if (null == elasticApi) {
            createElasticApi("0");
        }
        return null != elasticApi;
    }

    /**
     * On an invalid environment elasticApi keeps its previous value and the listener is told; the
     * exception does not escape.
     */
    private void createElasticApi(String wapiVersionPath) {
        try {
            this.elasticApi = ElasticApiFactory.newInstance(environment, wapiVersionPath, timeout);
        } catch (InvalidEnvironmentException e) {
            listener.onInvalidEnvironmentExceptionThrown();
        }
    }

    private void enqueueTransaction() {
        call.enqueue(new Callback<PaymentResponseWrapper>() {
            @Override
            public void onResponse(Call<PaymentResponseWrapper> call, Response<PaymentResponseWrapper> response) {
                String errorMessage = null;
                // Codes from 400 up give a message of code and reason, e.g. "500 Internal Server
                // Error". Below 400, a missing body falls back to the raw error-body text, and a
                // read failure leaves the message null.
                if (response.code() >= 400) {
                    errorMessage = response.code() + " " + (null != response.message() ? response.message() : "");
                } else if (response.body() == null) {
                    try {
                        errorMessage = null;
                        errorMessage = null != response.errorBody() ? response.errorBody().string() : null;
                    } catch (IOException ignored) {
                    }
                }
                // The body may be null, in which case RestClientImpl reports errorMessage as error
                // -1.
                listener.onServerResponse(response.body(), null, errorMessage);
            }

            @Override
            public void onFailure(Call<PaymentResponseWrapper> call, Throwable t) {
                listener.onServerResponse(null, new EvlabexResponseError(-5, t.getMessage()), null);
            }

        });
    }

    private void enqueueStatusCheck() {
        call.enqueue(new Callback<PaymentResponseWrapper>() {
            @Override
            public void onResponse(Call<PaymentResponseWrapper> call, Response<PaymentResponseWrapper> response) {
                String errorMessage = null;
                // The status code is not checked here; only a missing body leads to reading the
                // error body.
                if (response.body() == null) {
                    try {
                        errorMessage = null;
                        errorMessage = null != response.errorBody() ? response.errorBody().string() : null;
                    } catch (IOException ignored) {
                    }
                }
                listener.onCheckPaymentServerResponse(response.body(), errorMessage);
            }

            @Override
            public void onFailure(Call<PaymentResponseWrapper> call, Throwable t) {
                // Failures go to onServerResponse, not onCheckPaymentServerResponse, so they
                // bypass the polling decision.
                listener.onServerResponse(null, new EvlabexResponseError(-5, t.getMessage()), null);
            }
        });
    }

    @Override
    public void cancelPayment() {
        // Skips a call that was never made or is already canceled.
        if (call != null && !call.isCanceled()) {
            call.cancel();
        }
    }

    @Override
    public void checkTransactionStatus(String signature, String merchantAccountId, String requestId) {
        // Returns without a callback when the API cannot be created; the listener was already told
        // about the invalid environment.
        if (!ensureApiCreated()) {
            return;
        }
        call = elasticApi.checkTransactionStatus(
                RequestHelper.appendAuthScheme(signature),
                merchantAccountId,
                requestId);
        enqueueStatusCheck();
    }

    @Override
    public void init(ServerApiResponseListener serverApiListener, String environment, String wapiVersionPath, int timeout) {
        // The listener is set before the API is created, since createElasticApi reports to it.
        this.listener = serverApiListener;
        this.environment = environment;
        this.timeout = timeout;
        createElasticApi(wapiVersionPath);
    }

    @Override
    public void makeTransaction(SimplePayment simplePayment, String signature) {
        if (!ensureApiCreated()) {
            return;
        }
        call = elasticApi.makeTransaction(simplePayment,
                RequestHelper.appendAuthScheme(signature));
        enqueueTransaction();
    }

    @Override
    public void makeTransaction(SimplePayment simplePayment, String requestTimeStamp, String requestSignature) {
        if (!ensureApiCreated()) {
            return;
        }
        call = elasticApi.makeTransaction(simplePayment,
                requestTimeStamp, requestSignature);
        enqueueTransaction();
    }
}
