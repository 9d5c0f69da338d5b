/*
 * Checks number discovery. getUserType first asks the WAYF service for the operator's endpoints by
 * number, then asks the onboarding service for the user's state and status. On success it stores
 * the endpoints, the country code and the onboarding state. It completes with NewSubscriber for
 * WithoutAccount and ExistingSubscriber for WithAccount. When the endpoint lookup fails, it ends
 * in FetchingError, leaves the endpoints empty and the country unset, and never sends the second
 * request.
 */
package com.jaldatro.veon.sdk.onboarding.discovery;

import android.app.Application;
import android.content.Context;

import com.jaldatro.common.rx.loaders.stateful.states.FetchingCompleted;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingError;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingStart;
import com.jaldatro.common.rx.loaders.stateful.states.State;
import com.jaldatro.common.store.DataStore;
import com.jaldatro.veon.sdk.data.persistence.DataPersistenceManager;
import com.jaldatro.veon.sdk.onboarding.OnboardingStateRepository;
import com.jaldatro.veon.sdk.onboarding.OnboardingStateRepositoryImpl;
import com.jaldatro.veon.sdk.onboarding.OnboardingTestBackend;
import com.jaldatro.veon.sdk.onboarding.discovery.strategy.ExistingSubscriber;
import com.jaldatro.veon.sdk.onboarding.discovery.strategy.NewSubscriber;
import com.jaldatro.veon.sdk.onboarding.identity.IdentityRepository;
import com.jaldatro.veon.sdk.onboarding.identity.IdentityRepositoryImpl;
import com.jaldatro.veon.sdk.onboarding.wayf.WayfRepository;
import com.jaldatro.veon.sdk.onboarding.wayf.WayfRepositoryImpl;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import rx.Observable;
import rx.schedulers.Schedulers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DiscoveryServiceImplTest {

    /**
     * A single endpoint under one country is enough to check both the stored endpoint map and the
     * country code copied onto the identity.
     */
    private static final String ENDPOINTS = "{\"country\":\"GB\",\"endpoints\":{\"passwordAuthenticate\":{\"url\":\"https://idm.example/auth\"}}}";

    private OnboardingTestBackend mBackend;
    private WayfRepository mWayfRepository;
    private IdentityRepository mIdentityRepository;
    private OnboardingStateRepository mStateRepository;
    private DiscoveryService mService;

    @Before
    public void setUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        mBackend = new OnboardingTestBackend();
        DataStore dataStore = OnboardingTestBackend.dataStore(context);
        mWayfRepository = new WayfRepositoryImpl(dataStore);
        mIdentityRepository = new IdentityRepositoryImpl(dataStore);
        // Deleting the identity lets the country-code checks start from nothing; the failure test
        // expects it to stay null.
        mIdentityRepository.deleteIdentity();
        // The onboarding state goes through its own persistence manager rather than the shared
        // data store.
        mStateRepository = new OnboardingStateRepositoryImpl(new DataPersistenceManager(context));
        // The discovery and detection APIs point at the same backend, so the queued replies are
        // served in the order the two requests are made.
        mService = new DiscoveryServiceImpl(mBackend.api(DiscoveryApi.class), mBackend.api(DetectionApi.class),
                Schedulers.immediate(), mWayfRepository, mIdentityRepository, mStateRepository);
    }

    @After
    public void tearDown() throws Exception {
        mBackend.shutdown();
    }

    @Test
    public void numberFindsTheOperatorEndpointsAndTheUserType() throws Exception {
        mBackend.enqueue(200, ENDPOINTS);
        // Replies are handed out in queue order, so the endpoints reply must be queued before the
        // onboarding reply.
        mBackend.enqueue(200, "{\"state\":\"state-1\",\"status\":\"WithoutAccount\"}");

        List<State> states = OnboardingTestBackend.states(mService.getUserType(Observable.just("+447700900123")));

        // Exactly two states come out: the start, then the completion, with nothing in between for
        // the second request.
        assertEquals(2, states.size());
        assertTrue(states.get(0) instanceof FetchingStart);
        assertTrue(((FetchingCompleted) states.get(1)).getContent() instanceof NewSubscriber);
        // The leading "+" is dropped from the number in both queries.
        assertEquals("/wayf/idm/v02/services?msisdn=447700900123", mBackend.server.takeRequest().getPath());
        assertEquals("/idm/v02/onboarding?msisdn=447700900123", mBackend.server.takeRequest().getPath());
        assertEquals("https://idm.example/auth", mWayfRepository.getEndpoints().get("passwordAuthenticate"));
        assertEquals("GB", mIdentityRepository.getIdentity().getCountryCodeIso());
        assertEquals("state-1", mStateRepository.getOnboardingState());
    }

    @Test
    public void existingAccountIsRecognised() {
        mBackend.enqueue(200, ENDPOINTS);
        mBackend.enqueue(200, "{\"state\":\"state-2\",\"status\":\"WithAccount\"}");

        // This number has no leading "+" and still resolves to a completed result.
        State last = OnboardingTestBackend.last(mService.getUserType(Observable.just("447700900123")));

        assertTrue(((FetchingCompleted) last).getContent() instanceof ExistingSubscriber);
    }

    @Test
    public void unknownNumberEndsInAnErrorAndClearsTheEndpoints() {
        mBackend.enqueue(404, "{}");

        State last = OnboardingTestBackend.last(mService.getUserType(Observable.just("+447700900123")));

        assertTrue(last instanceof FetchingError);
        // After the failure the endpoint map is empty rather than null.
        assertTrue(mWayfRepository.getEndpoints().isEmpty());
        assertNull(mIdentityRepository.getIdentity().getCountryCodeIso());
        // A single request shows the onboarding lookup is skipped once the endpoint lookup fails.
        assertEquals(1, mBackend.server.getRequestCount());
    }
}
