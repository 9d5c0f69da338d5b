/*
 * Runs the 3-D Secure step: posts PaReq, TermUrl and MD as a form to the ACS URL given in the
 * constructor, keeps the returned page in content, and later starts ACSWebViewActivity with that
 * page and its settings. continueInThreeDTransaction must complete, with onResponse(true) reaching
 * the listener, before startACSActivity runs; otherwise the activity gets null content.
 * RestClientImpl, as the ThreeDSecureResponseListener, learns the post's outcome through
 * onResponse and network errors through onError with id -5. Each handler builds one OkHttp client,
 * timed out in seconds and without a cache.
 */
package de.evlabex.paymentsdk.api;

import android.content.Context;
import android.content.Intent;

import de.evlabex.paymentsdk.EvlabexResponseError;
import de.evlabex.paymentsdk.api.models.ThreeDBundle;
import de.evlabex.paymentsdk.ui.activity.ACSWebViewActivity;
import de.evlabex.paymentsdk.ui.activity.PaymentActivity;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

public class ThreeDSecureProcessHandler {
    private ThreeDSecureResponseListener responseListener;
    private int timeout;
    private int loadingMessage;
    private String url;
    private String environment;
    private String paymentType;
    private boolean apiV2;
    private String content;

    private OkHttpClient httpClient;

    public ThreeDSecureProcessHandler(ThreeDSecureResponseListener responseListener,
                                      int loadingMessage,
                                      int timeout,
                                      String url,
                                      String environment,
                                      String paymentType,
                                      boolean apiV2) {
        this.responseListener = responseListener;
        this.loadingMessage = loadingMessage;
        this.timeout = timeout;
        this.url = url;
        this.environment = environment;
        this.apiV2 = apiV2;
        this.paymentType = paymentType;

        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        // The timeout is in seconds for both connect and read.
        builder.connectTimeout(timeout, TimeUnit.SECONDS)
                .readTimeout(timeout, TimeUnit.SECONDS)
                .cache(null)
                .build();

        // The mock URL is answered locally instead of by a real ACS server
        if (this.url.equals("https://mock-url.com")) {
            MockInterceptor mockInterceptor = new MockInterceptor();
            builder.addInterceptor(mockInterceptor);
        }


        httpClient = builder.build();
    }

    /**
     * Serializes a form body to its url-encoded text, e.g.
     * merchant_account_id=m1&transaction_type=purchase. Returns null if writing fails.
     */
    private static String bodyToString(RequestBody request) {
        String output;
        try {
            Buffer buffer = new Buffer();
            request.writeTo(buffer);
            output = buffer.readUtf8();
        } catch (final IOException e) {
            e.printStackTrace();
            output = null;
        }
        return output;
    }


    private void postThreeDRequest(String pareq, String url, String md) {
        postToAcs(pareq, url, md);
    }

    /**
     * The url parameter fills the TermUrl field; the request itself goes to the ACS URL held in
     * this.url. FORCE_NETWORK keeps cached answers out.
     */
    private void postToAcs(String pareq, String url, String md) {
        RequestBody body = null;
        try {
            body = new FormBody.Builder()
                    .add("PaReq", pareq)
                    .add("TermUrl", url)
                    .add("MD", md)
                    .build();
        } catch (Exception e) {
            e.printStackTrace();
        }

        Request request = new Request.Builder()
                .url(this.url)
                .post(body)
                .cacheControl(CacheControl.FORCE_NETWORK)
                .build();

        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                e.printStackTrace();
                if (null != responseListener) {
                    responseListener.onError(new EvlabexResponseError(-5, e.getMessage()), null);
                }
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                if (response.isSuccessful()) {
                    // The page is read before the listener is told, because startACSActivity reads
                    // content.
                    content = response.body().string();
                    responseListener.onResponse(true);
                } else {
                    // Closing the failed response frees its connection.
                    response.close();
                    responseListener.onResponse(false);
                }
            }
        });
    }

    public void continueInThreeDTransaction(ThreeDBundle threeDBundle, String merchantAccountId,
                                            String transactionType) {
        // Merchant data from the bundle is used as MD when present. Otherwise MD is a form-encoded
        // string of the optional nonce3d field, the merchant account id and the transaction type.
        String md = threeDBundle.getMerchantData();

        if (md == null) {
            FormBody.Builder formBodyBuilder = new FormBody.Builder();

            if (threeDBundle.getNonce3dName() != null) {
                formBodyBuilder.add(threeDBundle.getNonce3dName(), threeDBundle.getNonce3dValue());
            }

            formBodyBuilder.add("merchant_account_id", merchantAccountId)
                    .add("transaction_type", transactionType);

            md = bodyToString(formBodyBuilder.build());
        }

        // The notification URL becomes TermUrl.
        postThreeDRequest(threeDBundle.getThreeD().getPareq(), threeDBundle.getNotificationUrl(), md);
    }

    public void startACSActivity(Context context) {

        // A null context starts nothing.
        if (context != null) {
            Intent intent = new Intent(context, ACSWebViewActivity.class);
            intent.putExtra("CONTENT", content);
            intent.putExtra("URL", url);
            intent.putExtra("API_V2", apiV2);
            intent.putExtra("ENVIRONMENT", environment);
            intent.putExtra("TIMEOUT", timeout);
            intent.putExtra("LOADING_MESSAGE", loadingMessage);
            intent.putExtra("PAYMENT_TYPE", paymentType);

            // A PaymentActivity starts the activity for a result with request code 122. Any other
            // context gets FLAG_ACTIVITY_NEW_TASK, since it may not be an activity.
            if (context instanceof PaymentActivity) {
                ((PaymentActivity) context).startActivityForResult(intent, 122);
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }
    }
}
