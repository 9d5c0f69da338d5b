/*
 * Tests MigrateAccountUseCase, which sends the stored identity and onboarding state to a migration
 * endpoint with PUT. On success, it writes the returned tokens and profile into the repositories.
 * setUp seeds a shared DataStore with a +39 identity, clears the tokens and sets the onboarding
 * state, so each test starts from the same saved data. Schedulers.immediate() runs the use case on
 * the calling thread, so its effects can be checked as soon as the state is read.
 */
package com.jaldatro.veon.sdk.onboarding.migration.italy.interactors;

import android.app.Application;
import android.content.Context;

import com.jaldatro.common.rx.loaders.stateful.states.FetchingCompleted;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingError;
import com.jaldatro.common.store.DataStore;
import com.jaldatro.veon.sdk.data.persistence.DataPersistenceManager;
import com.jaldatro.veon.sdk.onboarding.OnboardingStateRepository;
import com.jaldatro.veon.sdk.onboarding.OnboardingStateRepositoryImpl;
import com.jaldatro.veon.sdk.onboarding.OnboardingTestBackend;
import com.jaldatro.veon.sdk.onboarding.identity.IdentityRepository;
import com.jaldatro.veon.sdk.onboarding.identity.IdentityRepositoryImpl;
import com.jaldatro.veon.sdk.onboarding.identity.Opco;
import com.jaldatro.veon.sdk.onboarding.identity.model.Identity;
import com.jaldatro.veon.sdk.onboarding.migration.italy.api.MigrationApi;
import com.jaldatro.veon.sdk.onboarding.token.TokenRepository;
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
public class MigrateAccountUseCaseTest {

    private OnboardingTestBackend mBackend;
    private IdentityRepository mIdentityRepository;
    private TokenRepository mTokenRepository;
    private OnboardingStateRepository mStateRepository;
    private MigrateAccountUseCase mUseCase;

    @Before
    public void setUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        mBackend = new OnboardingTestBackend();
        DataStore dataStore = OnboardingTestBackend.dataStore(context);
        mIdentityRepository = new IdentityRepositoryImpl(dataStore);
        // Prefix and national number are stored apart; the request body joins them without the
        // plus sign, as 393331234567.
        mIdentityRepository.storeIdentity(new Identity().newBuilder().withCountryPrefix("+39").withMsisdn("3331234567")
                .withFirstName("Giulia").withLastName("Rossi").withEmail("giulia@example.com").build());
        mTokenRepository = new TokenRepositoryImpl(dataStore);
        // Cleared so the refusal test's null check on the access token sees only what this test
        // stores.
        mTokenRepository.clearTokens();
        mStateRepository = new OnboardingStateRepositoryImpl(new DataPersistenceManager(context));
        // execute needs a non-empty onboarding state: the second test shows that an empty one
        // fails before any request is sent.
        mStateRepository.setOnboardingState("state-it");
        mUseCase = new MigrateAccountUseCase(mTokenRepository, mBackend.api(MigrationApi.class), mIdentityRepository,
                Schedulers.immediate(), mStateRepository);
    }

    @After
    public void tearDown() throws Exception {
        mBackend.shutdown();
    }

    @Test
    public void italianAccountMovesToAVeonProfile() throws Exception {
        // One queued reply serves the single PUT. Its profile_id and tokens are what the identity
        // and token checks below expect to find saved.
        mBackend.enqueue(200, "{\"status\":\"ok\",\"access_token\":\"access-it\",\"refresh_token\":\"refresh-it\",\"expires_in\":600,"
                + "\"profile_id\":\"veon-it-1\",\"association_status\":\"AssociationDone\",\"identity_provider_id\":\"wind-tre-it\"}");

        assertTrue(OnboardingTestBackend.last(mUseCase.execute()) instanceof FetchingCompleted);

        RecordedRequest request = mBackend.server.takeRequest();
        assertEquals("PUT", request.getMethod());
        assertEquals("/idm/v02/migration", request.getPath());
        String body = request.getBody().readUtf8();
        // The body must carry the joined number, the saved state, the stored email and a password
        // field. Passing the body as the message shows all of it when the check fails.
        assertTrue(body, body.contains("\"msisdn\":\"393331234567\"") && body.contains("\"state\":\"state-it\"")
                && body.contains("\"email\":\"giulia@example.com\"") && body.contains("\"password\":\""));
        Identity identity = mIdentityRepository.getIdentity();
        assertEquals("veon-it-1", identity.getVeonId());
        // After success, the stored identity is tied to an associated operator and flagged as an
        // operator identity, so identity fields beyond the profile id are rewritten.
        assertEquals(Opco.WIND, identity.getAssociatedOpCo());
        assertTrue(identity.isOpCo());
        assertEquals("access-it", mTokenRepository.getAccessToken().toString());
        assertEquals("refresh-it", mTokenRepository.getRefreshToken().toString());
    }

    @Test
    public void noOnboardingStateOrARefusalStoresNothing() {
        mStateRepository.setOnboardingState("");
        // An empty state gives FetchingError and no request reaches the server, so no reply needs
        // queueing for this step.
        assertTrue(OnboardingTestBackend.last(mUseCase.execute()) instanceof FetchingError);
        assertEquals(0, mBackend.server.getRequestCount());

        mStateRepository.setOnboardingState("state-it");
        // A 403 refusal gives FetchingError and leaves the access token null and the identity
        // without a profile id, so nothing from a failed move is saved.
        mBackend.enqueue(403, "{}");
        assertTrue(OnboardingTestBackend.last(mUseCase.execute()) instanceof FetchingError);
        assertNull(mTokenRepository.getAccessToken());
        assertNull(mIdentityRepository.getIdentity().getVeonId());
    }
}
