/*
 * Checks account creation against a scripted backend. Setup stores an identity that holds a phone
 * number. It then wires the service to the backend's account API, to identity and token
 * repositories that share one data store, and to an immediate scheduler, so each result is settled
 * by the time the call returns. One test checks that the id in a 201 reply is merged into the
 * stored identity and that the request is a form-encoded POST. The other checks that a 409 reply
 * leaves the identity as it was.
 */
package com.jaldatro.veon.sdk.onboarding.account;

import android.app.Application;
import android.content.Context;

import com.jaldatro.common.rx.loaders.stateful.states.FetchingCompleted;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingError;
import com.jaldatro.common.store.DataStore;
import com.jaldatro.veon.sdk.onboarding.OnboardingTestBackend;
import com.jaldatro.veon.sdk.onboarding.identity.IdentityRepository;
import com.jaldatro.veon.sdk.onboarding.identity.IdentityRepositoryImpl;
import com.jaldatro.veon.sdk.onboarding.identity.model.Identity;
import com.jaldatro.veon.sdk.onboarding.token.TokenRepositoryImpl;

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
public class AccountManagementServiceImplTest {

    private OnboardingTestBackend mBackend;
    private IdentityRepository mIdentityRepository;
    private AccountManagementService mService;

    @Before
    public void setUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        mBackend = new OnboardingTestBackend();
        DataStore dataStore = OnboardingTestBackend.dataStore(context);
        mIdentityRepository = new IdentityRepositoryImpl(dataStore);
        // The identity is stored before the service is built, so createAccount has a number to
        // keep. The refusal test also relies on its veon id starting out null.
        mIdentityRepository.storeIdentity(new Identity().newBuilder().withCountryPrefix("+44").withMsisdn("7700900123").build());
        // Schedulers.immediate() runs the request on the test thread, so the assertions straight
        // after createAccount already see what was stored.
        mService = new AccountManagementServiceImpl(mBackend.api(AccountApi.class), mIdentityRepository,
                new TokenRepositoryImpl(dataStore), Schedulers.immediate());
    }

    @After
    public void tearDown() throws Exception {
        // Stops the backend so that each test works against the fresh one built in setUp.
        mBackend.shutdown();
    }

    @Test
    public void createdAccountIdIsKeptWithTheNumber() throws Exception {
        mBackend.enqueue(201, "{\"id\":\"veon-42\"}");

        assertTrue(OnboardingTestBackend.last(mService.createAccount("state-1")) instanceof FetchingCompleted);

        // takeRequest hands back the request the service actually sent, so its method, path and
        // body can be checked after the call.
        RecordedRequest request = mBackend.server.takeRequest();
        assertEquals("POST", request.getMethod());
        assertEquals("/idm/v02/profiles", request.getPath());
        assertEquals("state=state-1", request.getBody().readUtf8());
        Identity identity = mIdentityRepository.getIdentity();
        assertEquals("veon-42", identity.getVeonId());
        // The msisdn is still there, which shows the new id was added to the existing identity
        // rather than replacing it.
        assertEquals("7700900123", identity.getMsisdn().toString());
    }

    @Test
    public void refusedCreationLeavesTheIdentityAsItWas() {
        mBackend.enqueue(409, "{}");

        assertTrue(OnboardingTestBackend.last(mService.createAccount("state-1")) instanceof FetchingError);
        assertNull(mIdentityRepository.getIdentity().getVeonId());
    }
}
