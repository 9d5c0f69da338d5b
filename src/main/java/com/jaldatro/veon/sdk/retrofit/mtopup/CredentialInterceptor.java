/*
 * Adds an access token and the user's MSISDN to each request's JSON body. It retries once with a
 * refreshed token when the server reports a token error. intercept builds the body through
 * getRequest and sends it. A 500 response whose JSON error code is 11 makes it call
 * refreshAndSaveToken, which stores the new token in TokenRepository. getRequest then runs again
 * so the retry picks up that new token. The refresh and the retry run while holding the lock on
 * the TokenManagementApi instance.
 */
package com.jaldatro.veon.sdk.retrofit.mtopup;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.jaldatro.common.base.Preconditions;
import com.jaldatro.common.timber.Timber;
import com.jaldatro.veon.sdk.finance.psp.russia.paymentmeans.creditcard.add.model.ErrorResponse;
import com.jaldatro.veon.sdk.onboarding.identity.IdentityRepository;
import com.jaldatro.veon.sdk.onboarding.token.TokenRepository;
import com.jaldatro.veon.sdk.retrofit.TokenManagementApi;
import com.jaldatro.veon.sdk.retrofit.TokenRefresh;

import java.io.IOException;

import javax.inject.Inject;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

public final class CredentialInterceptor implements Interceptor {

    /**
     * Converts the refresh response's expires_in seconds into milliseconds for the stored expiry
     * time.
     */
    private static final long MILLIS_IN_SECOND = 1000;
    /**
     * JSON keys written into every body that parses as a JSON object, replacing any value already
     * held under these keys.
     */
    private static final String JSON_EPTOKEN = "eptoken";
    private static final String JSON_USERNAME = "Username";
    private static final String APPLICATION_JSON = "application/json";

    private final TokenRepository mTokenStore;
    private final IdentityRepository mIdentityRepository;
    private final TokenManagementApi mTokenManagementApi;
    private final ObjectMapper mObjectMapper;

    @Inject
    public CredentialInterceptor(@NotNull TokenRepository tokenStore,
                                 @NotNull IdentityRepository identityRepository,
                                 @NotNull TokenManagementApi tokenManagementApi,
                                 @NotNull ObjectMapper objectMapper){
        mTokenStore = Preconditions.checkNotNull(tokenStore, "TokenStore");
        mIdentityRepository = Preconditions.checkNotNull(identityRepository, "IdentityRepository");
        mTokenManagementApi = Preconditions.checkNotNull(tokenManagementApi, "TokenManagementApi");
        mObjectMapper = Preconditions.checkNotNull(objectMapper, "ObjectMapper");
    }

    /**
     * A null body gives "", and a failed write gives a fixed non-JSON marker. Neither parses as a
     * JSON object in getRequest, so both end in its fallback.
     */
    private static String bodyToString(final RequestBody request){
        String result;

        try{
            final Buffer buffer = new Buffer();

            if(request != null) {
                request.writeTo(buffer);
                result = buffer.readUtf8();
            }
            else{
                result = "";
            }
        } catch (final IOException ignore) {
            result = "did not work";
        }

        return result;
    }

    @Override
    public Response intercept(final Chain chain) throws IOException {

        final Request originalRequest = chain.request();

        final Request newRequest = getRequest(originalRequest);
        // The first attempt always carries the token that is stored at this moment.
        Response response = chain.proceed(newRequest);

        // A 500 response with error code 11 means the token is no longer valid:
        // refresh it and try again.
        if (response.code() == 500) {
            final String originalBody = response.body().string();
            // Reading the body closed it, so the response handed on carries what was read.
            response = response.newBuilder().body(ResponseBody.create(response.body().contentType(), originalBody)).build();
            boolean tokenError;

            try {
                // Only JsonParseException and JsonMappingException count as "not a token error".
                // Any other IOException from readValue leaves intercept.
                ErrorResponse errorObject = mObjectMapper.readValue(originalBody, ErrorResponse.class);
                Timber.e("Error code: %d Description: %s", errorObject.getErrorCode(), errorObject.getDescription());
                // Only error code 11 triggers a refresh, and any other parsed code returns the
                // buffered 500 response as it is.
                tokenError = errorObject.getErrorCode() == 11;
            } catch (JsonParseException e) {
                tokenError = false;
                Timber.e("Error response parsing failed.");
            } catch (JsonMappingException e) {
                tokenError = false;
                Timber.e("Error response parsing failed.");
            }

            if (tokenError) {
                // Holding the lock on the shared API object keeps concurrent requests from
                // refreshing at the same moment. Each request that saw code 11 still refreshes
                // once inside the lock.
                synchronized (mTokenManagementApi) {
                    refreshAndSaveToken();
                    // The request is rebuilt from the untouched original, so the retry carries the
                    // newly stored token, not the old one.
                    response = chain.proceed(getRequest(originalRequest));
                }
            }
        }

        return response;
    }

    /**
     * Parses the body as a JSON object and writes in the current access token and the identity's
     * MSISDN. If parsing fails, the original body is passed to post() unchanged instead.
     */
    private Request getRequest(final Request request) {
        Timber.i("getRequest adding tokens");
        String jsonStr = bodyToString(request.body());
        JSONObject jsonObject = null;

        try {
            jsonObject = new JSONObject(jsonStr);
            jsonObject.put(JSON_EPTOKEN, mTokenStore.getAccessToken());
            jsonObject.put(JSON_USERNAME, mIdentityRepository.getIdentity().getMsisdn());

        } catch (JSONException e) {
            Timber.e("JsonException %s", e.getMessage());
        }

        RequestBody rb = null;
        if (jsonObject != null) {
            jsonStr = jsonObject.toString();
            Timber.i("enhanced json created");
            // The new body is always labelled application/json, whatever content type the original
            // body had.
            rb = RequestBody.create(MediaType.parse(APPLICATION_JSON), jsonStr);
        } else {
            Timber.e("Failed to add token and username to Json body");
            rb = request.body();
        }

        // update body of request with the modified one and return the request
        return request.newBuilder().post(rb).build();
    }

    /**
     * Runs the refresh call synchronously on the calling thread with the "refresh_token" grant
     * type and the stored refresh token.
     */
    private void refreshAndSaveToken() throws IOException {

        final Call<TokenRefresh> refreshTokenCall = mTokenManagementApi
                .refreshToken("refresh_token", mTokenStore.getRefreshToken());


        final retrofit2.Response<TokenRefresh> refreshResult = refreshTokenCall.execute();

        // A non-2xx result or an empty body becomes an IOException carrying the HTTP message,
        // which leaves intercept without a retry.
        if (!refreshResult.isSuccessful() || refreshResult.body() == null) {
            throw new IOException(refreshResult.message());
        }

        // calculate the expiry time using the "expires_in" form the response
        final CharSequence newToken = refreshResult.body().getAccessToken();
        // The expiry is absolute wall-clock time. For example, expires_in 3600 stores now plus
        // 3,600,000 ms.
        final long expirationTime = System.currentTimeMillis() + refreshResult.body().getExpiresIn() * MILLIS_IN_SECOND;

        mTokenStore.storeAccessToken(newToken, expirationTime);
    }
}
