/*
 * OkHttp calls authenticate on an authentication challenge, and this class refreshes the access
 * token and retries the original request with the new bearer header. Once the chain holds two
 * responses it gives up, signals that the session ended and returns null. Refreshing is
 * synchronized and compares the failed request's token with the stored one, so a request whose
 * token is already stale skips the network call. A 400 from the refresh endpoint clears the tokens
 * and keeps only the identity's phone details before the failure is rethrown.
 */
package com.jaldatro.veon.sdk.retrofit;

import android.support.annotation.Nullable;

import com.jaldatro.common.base.Strings;
import com.jaldatro.common.timber.Timber;
import com.jaldatro.veon.sdk.bridge.SdkBridge;
import com.jaldatro.veon.sdk.onboarding.identity.IdentityRepository;
import com.jaldatro.veon.sdk.onboarding.identity.model.Identity;
import com.jaldatro.veon.sdk.onboarding.token.TokenRepository;

import java.io.IOException;

import javax.inject.Inject;

import okhttp3.Authenticator;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;

import org.jetbrains.annotations.NotNull;

import retrofit2.Call;

import rx.Observable;

public class TokenAuthenticator implements Authenticator {

    private static final long MILLIS_IN_SECOND = 1000;

    /**
     * Counts the current response too, so 2 allows exactly one retry: the first 401 has count 1
     * and is retried, and the retry's 401 has count 2 and gives up.
     */
    private static final int RETRY_COUNT = 2;

    private final IdentityRepository mIdentityRepository;
    private final TokenRepository mTokenStore;
    private final TokenManagementApi mTokenManagementApi;

    @Inject
    public TokenAuthenticator(final IdentityRepository identityRepository, final TokenRepository tokenStore, final TokenManagementApi tokenManagementApi) {
        mIdentityRepository = identityRepository;
        mTokenStore = tokenStore;
        mTokenManagementApi = tokenManagementApi;
    }

    private static String appendBearer(final String accessToken) {
        return String.format(AuthConstants.HEADER_ACCESS_TOKEN_BEARER_TEMPLATE, accessToken);
    }

    private static String stripBearer(@NotNull final String accessToken) {
        // Removes every occurrence of the prefix, not only a leading one.
        return accessToken.replace(AuthConstants.HEADER_ACCESS_TOKEN_BEARER_PREFIX, "");
    }

    private static int responseCount(final Response response) {
        int result = 1;
        Response r = response;
        while ((r = r.priorResponse()) != null) {
            result++;
        }
        return result;
    }

    @Override
    @Nullable
    public Request authenticate(final Route route, final Response response) throws IOException {
        Request request = null;
        if (responseCount(response) >= RETRY_COUNT) {
            Timber.e("too many attempts, giving up");
            // Emits one null item to the session-ended observer; returning null tells OkHttp to
            // stop and hand back the failed response.
            Observable.<Void>just(null).subscribe(SdkBridge.getInstance().sessionEndedObserver());
        } else {
            refreshToken(response.request());
            final Request.Builder builder = response.request().newBuilder();
            // Reads the store after refreshing, so the retry carries the new token, or no
            // Authorization header at all if the stored token is blank.
            if ((!Strings.isBlank(mTokenStore.getAccessToken()))) {
                builder.header(AuthConstants.HEADER_ACCESS_TOKEN, appendBearer((String) mTokenStore.getAccessToken()));
            } else {
                builder.removeHeader(AuthConstants.HEADER_ACCESS_TOKEN);
            }
            request = builder.build();
        }
        return request;
    }

    private synchronized void refreshToken(final Request request) throws IOException {
        final String requestHeader = request.header(AuthConstants.HEADER_ACCESS_TOKEN);
        if (requestHeader == null) {
            Timber.w("access token bearer not available");
        } else {
            final String requestAccessToken = stripBearer(requestHeader);
            final CharSequence currentStoredAccessToken = mTokenStore.getAccessToken();
            // A mismatch means another thread refreshed after this request was sent, so no call is
            // made and the retry uses the newer stored token.
            if (currentStoredAccessToken.equals(requestAccessToken)) {
                final Call<TokenRefresh> refreshTokenCall = mTokenManagementApi.refreshToken(AuthConstants.FIELD_GRANT_TYPE_REFRESH_TOKEN, mTokenStore.getRefreshToken());
                final retrofit2.Response<TokenRefresh> response = refreshTokenCall.execute();
                if (response.isSuccessful() && response.body() != null) {
                    // expires_in is in seconds; for example, 3600 gives an expiry 3,600,000 ms
                    // after now.
                    final long tokenExpiryDate = System.currentTimeMillis() + response.body().getExpiresIn() * MILLIS_IN_SECOND;
                    mTokenStore.storeAccessToken(response.body().getAccessToken(), tokenExpiryDate);
                } else {
                    if (response.code() == 400) {
                        // Drop the tokens but keep the phone number details of the previous identity
                        mTokenStore.clearTokens();
                        final Identity previousIdentity = mIdentityRepository.getIdentity();
                        final CharSequence msisdn = previousIdentity.getMsisdn();
                        final CharSequence countryPrefix = previousIdentity.getCountryPrefix();
                        final Identity identity = new Identity.Builder()
                                .withMsisdn(msisdn != null ? msisdn.toString() : "")
                                .withCountryPrefix(countryPrefix != null ? countryPrefix.toString() : "")
                                .build();
                        mIdentityRepository.storeIdentity(identity);
                    }
                    // Throwing makes the original call fail with this message instead of being
                    // retried.
                    throw new IOException(response.message());
                }
            }
        }
    }
}
