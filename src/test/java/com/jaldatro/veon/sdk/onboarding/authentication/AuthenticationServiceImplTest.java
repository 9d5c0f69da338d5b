/*
 * Checks log-in and token refresh. The service is built over the authentication API, a token
 * repository cleared before each test, and an association service on the same data store, all on
 * the immediate scheduler. A password log-in must post the state and password, emit FetchingStart
 * then FetchingCompleted, and store both tokens with an expiry derived from expires_in. A rejected
 * log-in stores nothing. Refresh sends the stored refresh token, and with none stored it errors
 * without making a request.
 */
package com.jaldatro.veon.sdk.onboarding.authentication;

import android.app.Application;
import android.content.Context;

import com.jaldatro.common.rx.loaders.stateful.states.FetchingCompleted;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingError;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingStart;
import com.jaldatro.common.rx.loaders.stateful.states.State;
import com.jaldatro.common.store.DataStore;
import com.jaldatro.veon.sdk.onboarding.OnboardingTestBackend;
import com.jaldatro.veon.sdk.onboarding.association.AssociationApi;
import com.jaldatro.veon.sdk.onboarding.association.AssociationServiceImpl;
import com.jaldatro.veon.sdk.onboarding.identity.IdentityRepositoryImpl;
import com.jaldatro.veon.sdk.onboarding.token.TokenRepository;
import com.jaldatro.veon.sdk.onboarding.token.TokenRepositoryImpl;

import java.util.List;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import rx.schedulers.Schedulers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AuthenticationServiceImplTest {

    /**
     * An expires_in of 3600 seconds is what the expiry check is built on: the stored expiry must
     * be one hour after some instant during the call.
     */
    private static final String TOKENS = "{\"status\":\"ok\",\"access_token\":\"access-1\",\"refresh_token\":\"refresh-1\",\"expires_in\":3600}";

    private OnboardingTestBackend mBackend;
    private TokenRepository mTokenRepository;
    private AuthenticationService mService;

    @Before
    public void setUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        mBackend = new OnboardingTestBackend();
        DataStore dataStore = OnboardingTestBackend.dataStore(context);
        mTokenRepository = new TokenRepositoryImpl(dataStore);
        // Clearing the tokens means every test starts with none stored, which the null and
        // no-refresh-token checks depend on.
        mTokenRepository.clearTokens();
        mService = new AuthenticationServiceImpl(mBackend.api(AuthenticationApi.class), mTokenRepository,
                new AssociationServiceImpl(mBackend.api(AssociationApi.class), Schedulers.immediate(), new IdentityRepositoryImpl(dataStore)),
                Schedulers.immediate());
    }

    @After
    public void tearDown() throws Exception {
        mBackend.shutdown();
    }

    @Test
    public void logInWithNumberAndPasswordStoresTheTokens() throws Exception {
        mBackend.enqueue(200, TOKENS);
        // Captured before the call, this is the lower bound of the expiry window. For example, a
        // call starting at 1,000,000 ms must store an expiry of at least 4,600,000 ms.
        long before = System.currentTimeMillis();

        List<State> states = OnboardingTestBackend.states(mService.authenticate("state-1", "Secret12"));

        assertTrue(states.get(0) instanceof FetchingStart);
        assertTrue(states.get(1) instanceof FetchingCompleted);
        RecordedRequest request = mBackend.server.takeRequest();
        // The response type is sent as a query parameter, with the space between token and
        // refresh_token encoded as "+".
        assertEquals("/idm/v02/authenticate?response_type=token+refresh_token", request.getPath());
        assertEquals("state=state-1&password=Secret12", request.getBody().readUtf8());
        assertEquals("access-1", mTokenRepository.getAccessToken().toString());
        assertEquals("refresh-1", mTokenRepository.getRefreshToken().toString());
        long expiry = mTokenRepository.getAccessTokenExpiryDate().getTime();
        // The upper bound uses the time after the call, so the check holds however long the
        // request took.
        assertTrue(expiry >= before + 3600 * 1000L && expiry <= System.currentTimeMillis() + 3600 * 1000L);
    }

    @Test
    public void wrongPasswordStoresNothing() {
        mBackend.enqueue(401, "{}");

        assertTrue(OnboardingTestBackend.last(mService.authenticate("state-1", "wrong")) instanceof FetchingError);
        assertNull(mTokenRepository.getAccessToken());
    }

    @Test
    public void refreshUsesTheStoredRefreshTokenAndNeedsOne() throws Exception {
        // With no refresh token stored, refresh ends in FetchingError. A request count of zero
        // shows it fails before contacting the backend.
        assertTrue(OnboardingTestBackend.last(mService.refreshToken()) instanceof FetchingError);
        assertEquals(0, mBackend.server.getRequestCount());

        mTokenRepository.storeRefreshToken("refresh-0");
        mBackend.enqueue(200, TOKENS);
        assertTrue(OnboardingTestBackend.last(mService.refreshToken()) instanceof FetchingCompleted);
        // The body is a refresh_token grant carrying the token stored just before the call.
        assertEquals("grant_type=refresh_token&refresh_token=refresh-0", mBackend.server.takeRequest().getBody().readUtf8());
        assertEquals("access-1", mTokenRepository.getAccessToken().toString());
    }
}
