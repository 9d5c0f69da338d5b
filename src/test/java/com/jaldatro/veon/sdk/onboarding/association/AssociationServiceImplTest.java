/*
 * Checks operator association. Setup stores an identity linked to Beeline Russia and builds the
 * service over the association API, an immediate scheduler and the identity repository. associate
 * must send a PUT and return the operator's log-in address. A status reply must map to an
 * AssociationStatus. When that reply names a known provider, the identity's linked operator is
 * rewritten to it. An unknown provider keeps the stored operator, and an empty or failed reply
 * both count as not possible.
 */
package com.jaldatro.veon.sdk.onboarding.association;

import android.app.Application;

import com.jaldatro.common.rx.loaders.stateful.states.FetchingCompleted;
import com.jaldatro.veon.sdk.onboarding.OnboardingTestBackend;
import com.jaldatro.veon.sdk.onboarding.identity.IdentityRepository;
import com.jaldatro.veon.sdk.onboarding.identity.IdentityRepositoryImpl;
import com.jaldatro.veon.sdk.onboarding.identity.Opco;
import com.jaldatro.veon.sdk.onboarding.identity.model.Identity;
import com.jaldatro.veon.sdk.onboarding.model.response.AssociateResponse;
import com.jaldatro.veon.sdk.onboarding.model.response.AssociationStatus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import rx.schedulers.Schedulers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AssociationServiceImplTest {

    private OnboardingTestBackend mBackend;
    private IdentityRepository mIdentityRepository;
    private AssociationService mService;

    @Before
    public void setUp() throws Exception {
        mBackend = new OnboardingTestBackend();
        mIdentityRepository = new IdentityRepositoryImpl(OnboardingTestBackend.dataStore(RuntimeEnvironment.getApplication()));
        // The stored Russian operator is the baseline: the unknown-provider test expects it
        // unchanged afterwards.
        mIdentityRepository.storeIdentity(new Identity().newBuilder().withCountryPrefix("+7").withMsisdn("9001234567")
                .withAssociatedOpCo(Opco.BEELINE_RUSSIA.getValue()).build());
        mService = new AssociationServiceImpl(mBackend.api(AssociationApi.class), Schedulers.immediate(), mIdentityRepository);
    }

    @After
    public void tearDown() throws Exception {
        mBackend.shutdown();
    }

    @Test
    public void associationOpensTheOperatorLogInAndRecordsTheLinkedOperator() throws Exception {
        mBackend.enqueue(200, "{\"callbackUri\":\"veon://associated\",\"authenticationUri\":\"https://operator.example/login\"}");
        // associate yields fetching states. The last one must be a FetchingCompleted carrying an
        // AssociateResponse; a failed request would surface here as a ClassCastException.
        AssociateResponse associate = (AssociateResponse) ((FetchingCompleted) OnboardingTestBackend.last(mService.associate())).getContent();
        assertEquals("https://operator.example/login", associate.getAuthenticationUri());
        assertEquals("PUT", mBackend.server.takeRequest().getMethod());

        // "beeline-kz" replaces the Russian operator stored in setUp, which shows the provider
        // named in the answer takes priority over the one stored.
        mBackend.enqueue(200, "{\"status\":\"AssociationDone\",\"identityProviderId\":\"beeline-kz\"}");
        // toBlocking().single() waits for the one status value and throws if the stream emits none
        // or more than one.
        assertEquals(AssociationStatus.ASSOCIATION_DONE, mService.getAssociationStatus().toBlocking().single());
        Identity identity = mIdentityRepository.getIdentity();
        assertTrue(identity.isOpCo());
        assertEquals(Opco.BEELINE_KAZAKHSTAN, identity.getAssociatedOpCo());
    }

    @Test
    public void unknownOperatorInTheAnswerKeepsTheKnownOne() {
        mBackend.enqueue(200, "{\"status\":\"AssociationIsPossible\",\"identityProviderId\":\"unknown\"}");
        assertEquals(AssociationStatus.ASSOCIATION_IS_POSSIBLE, mService.getAssociationStatus().toBlocking().single());
        assertEquals(Opco.BEELINE_RUSSIA, mIdentityRepository.getIdentity().getAssociatedOpCo());
    }

    @Test
    public void noStatusOrAFailureMeansNoAssociation() {
        // A 204 reply has no body and so no status. It maps to not possible, and the identity is
        // not marked as an operator account.
        mBackend.enqueue(204, "");
        assertEquals(AssociationStatus.ASSOCIATION_NOT_POSSIBLE, mService.getAssociationStatus().toBlocking().single());
        assertFalse(mIdentityRepository.getIdentity().isOpCo());

        // A server error maps to the same not-possible status instead of ending the stream with an
        // error.
        mBackend.enqueue(500, "{}");
        assertEquals(AssociationStatus.ASSOCIATION_NOT_POSSIBLE, mService.getAssociationStatus().toBlocking().single());
    }
}
