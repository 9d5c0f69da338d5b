/*
 * Adds a bearer Authorization header with the stored access token to each outgoing request, unless
 * the request carries the no_token_required marker header. The marker is stripped from every
 * request before it is sent.
 */
package com.jaldatro.veon.sdk.retrofit;

import com.jaldatro.common.base.Strings;
import com.jaldatro.veon.sdk.onboarding.token.TokenRepository;

import java.io.IOException;

import javax.inject.Inject;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class TokenInterceptor implements Interceptor {

    private final TokenRepository mTokenStore;

    @Inject
    public TokenInterceptor(final TokenRepository tokenStore) {
        mTokenStore = tokenStore;
    }

    @Override
    public Response intercept(final Chain chain) throws IOException {
        Request request = chain.request();
        final CharSequence accessToken = mTokenStore.getAccessToken();

        // Requests carrying the marker header are sent without a bearer token
        final boolean accessTokenRequired = request.header("no_token_required") == null;

        // Remove the custom marker header
        request = request.newBuilder()
                .removeHeader("no_token_required")
                .build();

        // A blank token adds no header, so the request goes out without authorization instead of
        // with an empty bearer value.
        if (accessTokenRequired && !Strings.isBlank(accessToken)) {
            final String bearer = String.format("Bearer %s", accessToken);
            request = request.newBuilder()
                    .addHeader("Authorization", bearer)
                    .build();
        }

        return chain.proceed(request);
    }
}
