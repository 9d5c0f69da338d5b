/*
 * Tests the SDK's authenticated HTTP client, built by the component graph, against a
 * MockWebServer. setUp starts the server, starts the SDK on its URL and seeds an access token
 * valid for an hour and a refresh token. Three tests call the identity logout API blocking, each
 * scripting the server's answers in order and checking the recorded requests: the headers, refresh
 * and retry after a 401, token clearing when the refresh is refused, and no second refresh after a
 * repeated 401. The last test builds the mtopup API directly with a CredentialInterceptor to see
 * an error body pass through.
 */
package com.jaldatro.veon.sdk.retrofit;

import android.app.Application;

import com.jaldatro.veon.sdk.LocalComponentFactory;
import com.jaldatro.veon.sdk.VeonDagger;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.jaldatro.veon.sdk.dagger.ApplicationComponent;
import com.jaldatro.veon.sdk.finance.psp.network.ApiServiceProvider;
import com.jaldatro.veon.sdk.finance.psp.russia.network.MtopupApi;
import com.jaldatro.veon.sdk.finance.psp.russia.paymentmeans.creditcard.add.model.PaymentIdRequest;
import com.jaldatro.veon.sdk.finance.psp.russia.transaction.model.GetPaymentStatusResponse;
import com.jaldatro.veon.sdk.onboarding.identity.IdentityRepository;
import com.jaldatro.veon.sdk.onboarding.identity.model.Identity;
import com.jaldatro.veon.sdk.onboarding.token.TokenRepository;
import com.jaldatro.veon.sdk.retrofit.mtopup.CredentialInterceptor;
import com.jaldatro.veon.sdk.settings.LocaleHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import retrofit2.Response;
import retrofit2.Retrofit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Requests of the SDK's authenticated client, sent to a local server through the component graph.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NetworkPlumbingTest {

    /**
     * 3600 × 1000 = 3,600,000 ms; the seeded token is not near expiry, so the first request goes
     * out with it as it is.
     */
    private static final long IN_ONE_HOUR = 3600 * 1000L;

    private MockWebServer mServer;
    private ApplicationComponent mComponent;
    private TokenRepository mTokens;

    @Before
    public void setUp() throws Exception {
        mServer = new MockWebServer();
        mServer.start();
        // All APIs in the graph get the server's root URL, so every SDK request lands on the mock
        // server.
        LocalComponentFactory.startSdk(RuntimeEnvironment.getApplication(), mServer.url("/"));
        mComponent = VeonDagger.getInstance().get(ApplicationComponent.class);
        mTokens = mComponent.provideTokenRepository();
        mTokens.storeAccessToken("old-token", System.currentTimeMillis() + IN_ONE_HOUR);
        mTokens.storeRefreshToken("refresh-1");
    }

    @After
    public void tearDown() throws Exception {
        mServer.shutdown();
    }

    @Test
    public void requestCarriesHeadersAndA401RefreshesTheTokenAndRetries() throws Exception {
        // Three answers taken in order: 401 for the logout, a JSON token for the refresh, and 200
        // for the retried logout.
        mServer.enqueue(new MockResponse().setResponseCode(401));
        mServer.enqueue(new MockResponse().setHeader("Content-Type", "application/json")
                .setBody("{\"access_token\":\"new-token\",\"expires_in\":3600}"));
        mServer.enqueue(new MockResponse().setResponseCode(200));

        // Blocking on first() waits through the 401, refresh and retry sequence; the caller sees
        // only the final 200.
        Response<Void> response = mComponent.provideIdentityApi().logout().toBlocking().first();

        assertEquals(200, response.code());
        RecordedRequest first = mServer.takeRequest();
        assertEquals("/idm/v02/authenticate/logout", first.getPath());
        assertEquals("Bearer old-token", first.getHeader("Authorization"));
        // Accept-Language carries the language code of the locale the user chose.
        assertEquals(LocaleHelper.getUserChosenLocale(RuntimeEnvironment.getApplication()).getLanguage(),
                first.getHeader("Accept-Language"));
        // The first argument is the failure message, so a mismatch shows the header that was
        // actually sent.
        assertTrue(first.getHeader("User-Agent"),
                first.getHeader("User-Agent").startsWith(RuntimeEnvironment.getApplication().getPackageName() + "/"));

        RecordedRequest refresh = mServer.takeRequest();
        assertEquals("/idm/v02/token/refresh", refresh.getPath());
        // The refresh is a form body that carries the stored refresh token.
        assertTrue(refresh.getBody().readUtf8().contains("refresh_token=refresh-1"));

        RecordedRequest retry = mServer.takeRequest();
        assertEquals("Bearer new-token", retry.getHeader("Authorization"));
        // The refreshed token also replaces the stored one, not only the retried header.
        assertEquals("new-token", mTokens.getAccessToken().toString());
    }

    @Test
    public void refusedRefreshDropsTheTokensAndKeepsOnlyThePhoneNumber() throws Exception {
        IdentityRepository identities = mComponent.provideIdentityRepository();
        // The name and email are set so the test can show they are dropped, while the number and
        // prefix are kept.
        identities.storeIdentity(new Identity.Builder()
                .withMsisdn("3471234567")
                .withCountryPrefix("+39")
                .withFirstName("Anna")
                .withEmail("anna@mail.example")
                .build());
        // Only two answers are queued: a refused refresh must not lead to a retry of the logout.
        mServer.enqueue(new MockResponse().setResponseCode(401));
        mServer.enqueue(new MockResponse().setResponseCode(400));

        try {
            mComponent.provideIdentityApi().logout().toBlocking().first();
            fail("a refused refresh fails the call");
        } catch (RuntimeException expected) {
            // the refresh failure ends the call
        }

        assertEquals(2, mServer.getRequestCount());
        // Both null and an empty token count as cleared.
        assertTrue(mTokens.getAccessToken() == null || mTokens.getAccessToken().length() == 0);
        Identity identity = identities.getIdentity();
        assertEquals("3471234567", identity.getMsisdn().toString());
        assertEquals("+39", identity.getCountryPrefix().toString());
        assertEquals(null, identity.getFirstName());
    }

    @Test
    public void a401AfterTheRetryEndsTheSessionWithoutAnotherRefresh() throws Exception {
        mServer.enqueue(new MockResponse().setResponseCode(401));
        mServer.enqueue(new MockResponse().setHeader("Content-Type", "application/json")
                .setBody("{\"access_token\":\"new-token\",\"expires_in\":3600}"));
        // The retried call gets 401 again.
        mServer.enqueue(new MockResponse().setResponseCode(401));

        Response<Void> response = mComponent.provideIdentityApi().logout().toBlocking().first();

        // The second 401 comes back to the caller as a response rather than an error; three
        // requests mean no second refresh was tried.
        assertEquals(401, response.code());
        assertEquals(3, mServer.getRequestCount());
    }

    @Test
    public void mtopupErrorOtherThanAnExpiredTokenReachesTheCallerWithItsBody() throws Exception {
        IdentityRepository identities = mComponent.provideIdentityRepository();
        identities.storeIdentity(new Identity.Builder().withMsisdn("9001234567").withCountryPrefix("+7").build());
        // Bare Retrofit with no converter, used only by the interceptor for token management.
        TokenManagementApi tokenApi = new Retrofit.Builder().baseUrl(mServer.url("/")).build().create(TokenManagementApi.class);
        MtopupApi api = ApiServiceProvider.createService(MtopupApi.class,
                new CredentialInterceptor(mTokens, identities, tokenApi, new ObjectMapper()), mServer.url("/").toString());
        // A server error whose JSON is not an expired-token answer.
        mServer.enqueue(new MockResponse().setResponseCode(500).setHeader("Content-Type", "application/json")
                .setBody("{\"ErrorCode\":5,\"Description\":\"Card declined\"}"));

        Response<GetPaymentStatusResponse> response = api.getGetPaymentStatus(new PaymentIdRequest("pay-1")).toBlocking().first();

        assertEquals(500, response.code());
        assertEquals("{\"ErrorCode\":5,\"Description\":\"Card declined\"}", response.errorBody().string());
        // A single request: the interceptor neither refreshed nor retried.
        assertEquals(1, mServer.getRequestCount());
    }
}
