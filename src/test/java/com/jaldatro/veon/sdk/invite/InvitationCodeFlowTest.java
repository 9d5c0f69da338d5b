package com.jaldatro.veon.sdk.invite;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.jaldatro.veon.sdk.LocalComponentFactory;
import com.jaldatro.veon.sdk.SdkScreens;
import com.jaldatro.veon.sdk.VeonDagger;
import com.jaldatro.veon.sdk.dagger.ApplicationComponent;
import com.jaldatro.veon.sdk.onboarding.token.TokenRepository;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import rx.Completable;
import rx.functions.Action0;
import rx.functions.Action1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class InvitationCodeFlowTest {

    private MockWebServer mServer;
    private InvitationService mInvitations;

    @Before
    public void setUp() throws Exception {
        mServer = new MockWebServer();
        mServer.start();
        LocalComponentFactory.startSdk(RuntimeEnvironment.getApplication(), mServer.url("/"));
        TokenRepository tokens = VeonDagger.getInstance().get(ApplicationComponent.class).provideTokenRepository();
        tokens.storeAccessToken("token-1", System.currentTimeMillis() + 3600 * 1000L);
        mInvitations = VeonDagger.getInstance().get(InviteComponent.class).provideInvitationService();
    }

    @After
    public void tearDown() throws Exception {
        mServer.shutdown();
    }

    /**
     * Runs the completable to its end while the main looper, which delivers the link, keeps going.
     *
     * @return its error, or null
     */
    private static Throwable run(Completable completable) throws Exception {
        final AtomicBoolean done = new AtomicBoolean();
        final AtomicReference<Throwable> error = new AtomicReference<>();
        completable.subscribe(new Action0() {
            @Override
            public void call() {
                done.set(true);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                error.set(throwable);
                done.set(true);
            }
        });
        SdkScreens.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return done.get();
            }
        });
        return error.get();
    }

    private static Intent linkIntent(String code) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("https://invite.example/join?invitationCode=" + code));
    }

    @Test
    public void codeFromTheLinkIsActivatedOnceOnTheServer() throws Exception {
        assertNull(run(mInvitations.retrieveInvitation(linkIntent("AB12"))));
        mServer.enqueue(new MockResponse().setHeader("Content-Type", "application/json").setBody("\"ok\""));

        assertNull(run(mInvitations.lookUpAndActivateInvitationCode()));

        RecordedRequest completion = mServer.takeRequest();
        assertEquals("PATCH", completion.getMethod());
        assertEquals("AB12", completion.getRequestUrl().queryParameter("invitationId"));
        assertEquals("Bearer token-1", completion.getHeader("Authorization"));

        // The activated code is gone: no second completion, and a later link is not taken.
        assertNull(run(mInvitations.retrieveInvitation(linkIntent("CD34"))));
        assertNull(run(mInvitations.lookUpAndActivateInvitationCode()));
        assertEquals(1, mServer.getRequestCount());
    }

    @Test
    public void refusedCompletionKeepsTheCodeForTheNextTry() throws Exception {
        assertNull(run(mInvitations.retrieveInvitation(linkIntent("AB12"))));
        mServer.enqueue(new MockResponse().setResponseCode(409).setBody("{\"code\":\"ALREADY_USED\"}"));

        Throwable error = run(mInvitations.lookUpAndActivateInvitationCode());
        assertNotNull(error);

        mServer.enqueue(new MockResponse().setHeader("Content-Type", "application/json").setBody("\"ok\""));
        assertNull(run(mInvitations.lookUpAndActivateInvitationCode()));
        assertEquals(2, mServer.getRequestCount());
    }
}
