/*
 * Checks consent loading, toggling and confirming. A reply with four consents, version 3 and
 * country GB is loaded by phone number. The user's toggles are then applied, and confirmTermsOfUse
 * must PUT the whole set back together with the version and country. The accepted helper reads the
 * current list from getConsents. Further tests check that agree_to_all follows the optional
 * consents but never the veon one. They also check that reloading the same reply keeps the choices
 * already made.
 */
package com.jaldatro.veon.sdk.onboarding.consents;

import android.app.Application;

import com.jaldatro.common.rx.loaders.stateful.states.FetchingCompleted;
import com.jaldatro.veon.sdk.onboarding.OnboardingTestBackend;
import com.jaldatro.veon.sdk.onboarding.consents.model.Consent;

import java.util.List;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import rx.Scheduler;
import rx.functions.Func1;
import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConsentsServiceImplTest {

    /**
     * veon is the only consent with updatable false, and agree_to_all is the one the tests toggle
     * for all the others. All four start unaccepted.
     */
    private static final String CONSENTS = "{\"version\":3,\"countryCode\":\"GB\",\"isAdult\":true,\"consents\":["
            + "{\"label\":\"veon\",\"lang\":\"en\",\"text\":\"VEON terms\",\"accepted\":false,\"updatable\":false},"
            + "{\"label\":\"marketing\",\"lang\":\"en\",\"text\":\"Offers\",\"accepted\":false,\"updatable\":true},"
            + "{\"label\":\"profiling\",\"lang\":\"en\",\"text\":\"Profiling\",\"accepted\":false,\"updatable\":true},"
            + "{\"label\":\"agree_to_all\",\"lang\":\"en\",\"text\":\"All\",\"accepted\":false,\"updatable\":true}]}";

    private OnboardingTestBackend mBackend;
    private ConsentsService mService;

    @Before
    public void setUp() throws Exception {
        // Consent changes are applied on the computation scheduler; run them in place.
        RxJavaHooks.setOnComputationScheduler(new Func1<Scheduler, Scheduler>() {
            @Override
            public Scheduler call(Scheduler scheduler) {
                return Schedulers.immediate();
            }
        });
        mBackend = new OnboardingTestBackend();
        mService = new ConsentsServiceImpl(mBackend.api(ConsentsApi.class), Schedulers.immediate(), new ConsentsRepository());
    }

    @After
    public void tearDown() throws Exception {
        // The scheduler hook is global to RxJava, so it is reset here; otherwise later tests would
        // keep running computation work in place.
        RxJavaHooks.reset();
        mBackend.shutdown();
    }

    /**
     * Takes the first list getConsents emits. If the label is missing it throws an AssertionError
     * naming it, so a missing consent fails the test instead of reading as false.
     */
    private boolean accepted(String label) {
        for (Consent consent : mService.getConsents().toBlocking().first()) {
            if (consent.getLabel().equals(label)) {
                return consent.isAccepted();
            }
        }
        throw new AssertionError(label);
    }

    @Test
    public void acceptedConsentsAreSentWithTheTermsVersion() throws Exception {
        mBackend.enqueue(200, CONSENTS);
        assertTrue(OnboardingTestBackend.last(mService.loadConsents("447700900123")) instanceof FetchingCompleted);
        assertEquals("/idm/v02/consents?msisdn=447700900123", mBackend.server.takeRequest().getPath());

        // acceptConsent returns an action. Calling it with a label marks that consent accepted
        // before the confirm.
        mService.acceptConsent().call("profiling");
        // The confirm makes its own request, so it needs its own queued reply.
        mBackend.enqueue(200, CONSENTS);
        assertTrue(OnboardingTestBackend.last(mService.confirmTermsOfUse()) instanceof FetchingCompleted);

        RecordedRequest update = mBackend.server.takeRequest();
        assertEquals("PUT", update.getMethod());
        String body = update.getBody().readUtf8();
        assertTrue(body, body.contains("\"version\":3") && body.contains("\"countryCode\":\"GB\""));
        // Only profiling was accepted, so marketing must still be false in the body. The field
        // order label, lang, text, accepted is matched literally.
        assertTrue(body, body.contains("\"label\":\"profiling\",\"lang\":\"en\",\"text\":\"Profiling\",\"accepted\":true"));
        assertTrue(body, body.contains("\"label\":\"marketing\",\"lang\":\"en\",\"text\":\"Offers\",\"accepted\":false"));
    }

    @Test
    public void agreeToAllFollowsTheOtherConsentsButNeverTheVeonOne() {
        mBackend.enqueue(200, CONSENTS);
        OnboardingTestBackend.states(mService.loadConsents("447700900123"));

        // Accepting agree_to_all turns on marketing and profiling but leaves the non-updatable
        // veon consent off.
        mService.acceptConsent().call("agree_to_all");
        assertTrue(accepted("marketing") && accepted("profiling") && accepted("agree_to_all"));
        assertFalse(accepted("veon"));

        // Declining any single optional consent clears agree_to_all. Accepting it again restores
        // agree_to_all, because every optional one is accepted once more.
        mService.declineConsent().call("marketing");
        assertFalse(accepted("agree_to_all"));

        mService.acceptConsent().call("marketing");
        assertTrue(accepted("agree_to_all"));
    }

    @Test
    public void reloadingKeepsTheUsersChoices() {
        mBackend.enqueue(200, CONSENTS);
        OnboardingTestBackend.states(mService.loadConsents("447700900123"));
        mService.acceptConsent().call("marketing");

        // The second load returns all four unaccepted, yet marketing stays accepted, so choices
        // already made win over the reloaded values.
        mBackend.enqueue(200, CONSENTS);
        OnboardingTestBackend.states(mService.loadConsents("447700900123"));

        assertTrue(accepted("marketing"));
        assertFalse(accepted("profiling"));
    }
}
