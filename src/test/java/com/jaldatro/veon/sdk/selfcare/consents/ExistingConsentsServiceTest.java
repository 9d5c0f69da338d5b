/*
 * Tests the consents service that the settings module factories produce, talking to a
 * MockWebServer through SelfcareServer's Retrofit. setUp wraps the API in a Provider and passes
 * it, with the module's scheduler and a consents repository, to the factory. The test loads a
 * line's consents and reads the cached list. It flips two flags, waiting for each edit because
 * edits land on another scheduler, then sends the update and checks the PUT body. The same
 * CONSENTS JSON answers both the load and the update.
 */
package com.jaldatro.veon.sdk.selfcare.consents;

import com.jaldatro.common.rx.loaders.stateful.states.FetchingCompleted;
import com.jaldatro.common.rx.loaders.stateful.states.State;
import com.jaldatro.veon.sdk.onboarding.consents.ConsentsApi;
import com.jaldatro.veon.sdk.onboarding.consents.model.Consent;
import com.jaldatro.veon.sdk.selfcare.SelfcareServer;
import com.jaldatro.veon.sdk.selfcare.consents.dagger.SettingsApiModule;
import com.jaldatro.veon.sdk.selfcare.consents.dagger.SettingsApiModule_ProvideConsentsRepositoryFactory;
import com.jaldatro.veon.sdk.selfcare.consents.dagger.SettingsModule;
import com.jaldatro.veon.sdk.selfcare.consents.dagger.SettingsModule_ProvideOffersServiceFactory;
import com.jaldatro.veon.sdk.selfcare.consents.dagger.SettingsModule_ProvideSchedulerFactory;
import com.jaldatro.veon.sdk.settings.consents.ExistingConsentsService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Provider;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import rx.functions.Func1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The settings screen's consents: the user's existing consents are loaded, changed and sent
 * back, with the service the self-care settings module provides.
 */
public class ExistingConsentsServiceTest {

    /**
     * Version 3 with two updatable consents: marketing accepted, profiling not. Their order
     * matters, since awaitConsents reads index 0 as marketing and index 1 as profiling.
     */
    private static final String CONSENTS = "{\"version\":3,\"countryCode\":\"IT\",\"isAdult\":true,\"consents\":["
            + "{\"label\":\"marketing\",\"lang\":\"en\",\"text\":\"Offers by e-mail\",\"accepted\":true,\"updatable\":true},"
            + "{\"label\":\"profiling\",\"lang\":\"en\",\"text\":\"Profiling\",\"accepted\":false,\"updatable\":true}]}";

    private MockWebServer mServer;
    private ExistingConsentsService mService;

    @Before
    public void setUp() throws Exception {
        mServer = new MockWebServer();
        mServer.start();
        final ConsentsApi api = SelfcareServer.api(mServer, ConsentsApi.class);
        SettingsModule module = new SettingsModule();
        // Calling get() on the generated factory builds the service without a Dagger component.
        mService = SettingsModule_ProvideOffersServiceFactory.create(module,
                new Provider<ConsentsApi>() {
                    @Override
                    public ConsentsApi get() {
                        return api;
                    }
                },
                SettingsModule_ProvideSchedulerFactory.create(module),
                SettingsApiModule_ProvideConsentsRepositoryFactory.create(new SettingsApiModule())).get();
    }

    @After
    public void tearDown() throws Exception {
        mServer.shutdown();
    }

    @Test
    public void existingConsentsAreShownChangedAndSent() throws Exception {
        mServer.enqueue(new MockResponse().setBody(CONSENTS));
        mServer.enqueue(new MockResponse().setBody(CONSENTS));

        // last() waits for the load stream's final state.
        State loaded = mService.loadUserConsents("line-1", "3331234567").toBlocking().last();
        assertTrue(loaded instanceof FetchingCompleted);
        RecordedRequest request = mServer.takeRequest();
        // The msisdn goes in the query and the line id in the Line-Id header.
        assertEquals("/idm/v02/user/consents?msisdn=3331234567", request.getPath());
        assertEquals("line-1", request.getHeader("Line-Id"));

        // first() takes the list that is cached right now.
        List<Consent> consents = mService.getConsents().first().toBlocking().single();
        assertEquals(2, consents.size());
        assertTrue(consents.get(0).isAccepted());

        // declineConsent returns an action; calling it with a label edits the cached list.
        mService.declineConsent().call("marketing");
        // Waiting until marketing shows false before the next edit keeps the second wait from
        // passing on a half-applied state.
        awaitConsents(false, false);
        mService.acceptConsent().call("profiling");
        List<Consent> changed = awaitConsents(false, true);
        assertFalse(changed.get(0).isAccepted());

        // The update is sent with the edited list.
        State sent = mService.updateConsents().toBlocking().last();
        assertTrue(sent instanceof FetchingCompleted);
        RecordedRequest update = mServer.takeRequest();
        assertEquals("PUT", update.getMethod());
        assertEquals("line-1", update.getHeader("Line-Id"));
        String body = update.getBody().readUtf8();
        assertTrue(body, body.contains("\"version\":3"));
        // [^}]* keeps the match inside one JSON object, so the accepted flag checked is the one
        // next to that label.
        assertTrue(body, body.matches(".*\"label\":\"marketing\"[^}]*\"accepted\":false.*"));
        assertTrue(body, body.matches(".*\"label\":\"profiling\"[^}]*\"accepted\":true.*"));
    }

    /**
     * The edits are applied on the module's io scheduler: waits until the cached consents show
     * the expected flags.
     */
    private List<Consent> awaitConsents(final boolean marketing, final boolean profiling) {
        // first() with a predicate skips lists that do not match yet; the 5-second timeout makes a
        // missing edit fail the test instead of hanging it.
        return mService.getConsents().first(new Func1<List<Consent>, Boolean>() {
            @Override
            public Boolean call(List<Consent> list) {
                return list.get(0).isAccepted() == marketing && list.get(1).isAccepted() == profiling;
            }
        }).timeout(5, TimeUnit.SECONDS).toBlocking().single();
    }
}
