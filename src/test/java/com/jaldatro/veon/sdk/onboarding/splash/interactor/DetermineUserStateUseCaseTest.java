/*
 * Tests DetermineUserStateUseCase, built with real authentication, association and discovery
 * services over a mock HTTP server. It maps the stored identity, the token refresh reply and the
 * network type to a UserState. A stored identity with a refresh token leads to a refresh request,
 * whose reply and the keep-logged-in flag choose ACTIVE, RETURNING or LOGGED_OUT. With nothing
 * stored and no network the result is UNKNOWN. On a mobile network the number is detected through
 * the operator and then looked up, giving NEW_OPCO here.
 */
package com.jaldatro.veon.sdk.onboarding.splash.interactor;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.jaldatro.android.analytics.core.Analytics;
import com.jaldatro.common.store.DataStore;
import com.jaldatro.veon.sdk.BuildProvider;
import com.jaldatro.veon.sdk.data.persistence.DataPersistenceManager;
import com.jaldatro.veon.sdk.localisation.countries.InMemoryCountryRepository;
import com.jaldatro.veon.sdk.onboarding.OnboardingStateRepositoryImpl;
import com.jaldatro.veon.sdk.onboarding.OnboardingTestBackend;
import com.jaldatro.veon.sdk.onboarding.association.AssociationApi;
import com.jaldatro.veon.sdk.onboarding.association.AssociationServiceImpl;
import com.jaldatro.veon.sdk.onboarding.authentication.AuthenticationApi;
import com.jaldatro.veon.sdk.onboarding.authentication.AuthenticationServiceImpl;
import com.jaldatro.veon.sdk.onboarding.discovery.DetectionApi;
import com.jaldatro.veon.sdk.onboarding.discovery.DiscoveryApi;
import com.jaldatro.veon.sdk.onboarding.discovery.DiscoveryServiceImpl;
import com.jaldatro.veon.sdk.onboarding.identity.IdentityRepository;
import com.jaldatro.veon.sdk.onboarding.identity.IdentityRepositoryImpl;
import com.jaldatro.veon.sdk.onboarding.identity.model.Identity;
import com.jaldatro.veon.sdk.onboarding.splash.HeaderEnrichmentAvailabilityImpl;
import com.jaldatro.veon.sdk.onboarding.splash.states.UserState;
import com.jaldatro.veon.sdk.onboarding.token.TokenRepository;
import com.jaldatro.veon.sdk.onboarding.token.TokenRepositoryImpl;
import com.jaldatro.veon.sdk.onboarding.wayf.WayfRepositoryImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import rx.schedulers.Schedulers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DetermineUserStateUseCaseTest {

    /**
     * The token refresh reply for a known user. Its values are not checked, only the state they
     * lead to.
     */
    private static final String TOKENS = "{\"status\":\"ok\",\"access_token\":\"access-1\",\"refresh_token\":\"refresh-1\",\"expires_in\":3600}";

    private OnboardingTestBackend mBackend;
    private IdentityRepository mIdentityRepository;
    private TokenRepository mTokenRepository;
    private ConnectivityManager mConnectivityManager;
    private DetermineUserStateUseCase mUseCase;

    @Before
    public void setUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Analytics.with();
        mBackend = new OnboardingTestBackend();
        DataStore dataStore = OnboardingTestBackend.dataStore(context);
        mIdentityRepository = new IdentityRepositoryImpl(dataStore);
        mIdentityRepository.deleteIdentity();
        mTokenRepository = new TokenRepositoryImpl(dataStore);
        mTokenRepository.clearTokens();
        mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is the default, so header detection is tried only in the test that
        // sets a mobile network.
        shadowOf(mConnectivityManager).setActiveNetworkInfo(null);

        mUseCase = new DetermineUserStateUseCase(mIdentityRepository,
                new AuthenticationServiceImpl(mBackend.api(AuthenticationApi.class), mTokenRepository,
                        new AssociationServiceImpl(mBackend.api(AssociationApi.class), Schedulers.immediate(), mIdentityRepository),
                        Schedulers.immediate()),
                new HeaderEnrichmentAvailabilityImpl(context),
                new DiscoveryServiceImpl(mBackend.api(DiscoveryApi.class), mBackend.api(DetectionApi.class), Schedulers.immediate(),
                        new WayfRepositoryImpl(dataStore), mIdentityRepository,
                        new OnboardingStateRepositoryImpl(new DataPersistenceManager(context))),
                new InMemoryCountryRepository(context, new BuildProvider(context)));
    }

    @After
    public void tearDown() throws Exception {
        mBackend.shutdown();
    }

    private UserState userState() {
        // Each call subscribes anew and makes its own requests, so every call that reaches the
        // server needs its own queued reply. single() fails if other than one state is emitted.
        return mUseCase.getUserStateObservable().toBlocking().single();
    }

    private void knownUser(boolean keepMeLoggedIn) {
        mIdentityRepository.storeIdentity(new Identity().newBuilder().withCountryPrefix("+44").withMsisdn("7700900123")
                .withIsKeepLoggedIn(keepMeLoggedIn).build());
        // With an identity and a refresh token both stored, the use case tries a refresh.
        mTokenRepository.storeRefreshToken("refresh-0");
    }

    @Test
    public void knownUserWithAFreshTokenIsActiveAndWithAnExpiredOneReturns() {
        knownUser(true);
        mBackend.enqueue(200, TOKENS);
        // A 200 token reply makes the stored user ACTIVE.
        assertEquals(UserState.ACTIVE, userState());

        mBackend.enqueue(401, "{}");
        // The next call's 401 makes the same stored user RETURNING.
        assertEquals(UserState.RETURNING, userState());
    }

    @Test
    public void userWhoDidNotStayLoggedInIsLoggedOutAndNoNumberMeansUnknown() {
        knownUser(false);
        mBackend.enqueue(200, TOKENS);
        // The same successful refresh gives LOGGED_OUT when keep-logged-in is false, so the flag
        // outweighs a good token reply.
        assertEquals(UserState.LOGGED_OUT, userState());

        mIdentityRepository.deleteIdentity();
        mTokenRepository.clearTokens();
        // With identity and tokens gone and no network, the result is UNKNOWN, and no reply is
        // queued for it.
        assertEquals(UserState.UNKNOWN, userState());
    }

    @Test
    public void unknownUserOnTheMobileNetworkIsDetectedByTheOperator() throws Exception {
        // Sets a connected mobile network, which is what lets the use case try detecting the
        // number through the operator.
        shadowOf(mConnectivityManager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        // Three replies in request order: the detected number with a token, the country and
        // endpoints for that number, then the onboarding status WithoutAccount, which ends as
        // NEW_OPCO.
        mBackend.enqueue(200, "{\"msisdn\":\"447700900123\",\"token\":\"he-token\"}");
        mBackend.enqueue(200, "{\"country\":\"GB\",\"endpoints\":{}}");
        mBackend.enqueue(200, "{\"state\":\"state-1\",\"status\":\"WithoutAccount\"}");

        assertEquals(UserState.NEW_OPCO, userState());
        assertEquals("/msisdn-detection/idm/v02/msisdn", mBackend.server.takeRequest().getPath());
        // The detected number is reused as the query for the services lookup.
        assertEquals("/wayf/idm/v02/services?msisdn=447700900123", mBackend.server.takeRequest().getPath());
        // The onboarding lookup goes by the detection token, not by the number.
        assertEquals("/idm/v02/onboarding?token=he-token", mBackend.server.takeRequest().getPath());
    }
}
