package com.jaldatro.veon.sdk.invite;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.jaldatro.veon.sdk.LocalComponentFactory;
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

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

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

    private static Intent linkIntent(String code) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("https://invite.example/join?invitationCode=" + code));
    }

    @Test
    public void codeFromTheLinkIsActivatedOnceOnTheServer() throws Exception {
        mInvitations.retrieveInvitation(linkIntent("AB12")).await();
        mServer.enqueue(new MockResponse().setHeader("Content-Type", "application/json").setBody("\"ok\""));

        mInvitations.lookUpAndActivateInvitationCode().await();

        RecordedRequest completion = mServer.takeRequest();
        assertEquals("PATCH", completion.getMethod());
        assertEquals("AB12", completion.getRequestUrl().queryParameter("invitationId"));
        assertEquals("Bearer token-1", completion.getHeader("Authorization"));

        // The activated code is gone: no second completion, and a later link is not taken.
        mInvitations.retrieveInvitation(linkIntent("CD34")).await();
        mInvitations.lookUpAndActivateInvitationCode().await();
        assertEquals(1, mServer.getRequestCount());
    }

    @Test
    public void refusedCompletionKeepsTheCodeForTheNextTry() throws Exception {
        mInvitations.retrieveInvitation(linkIntent("AB12")).await();
        mServer.enqueue(new MockResponse().setResponseCode(409).setBody("{\"code\":\"ALREADY_USED\"}"));

        Throwable error = mInvitations.lookUpAndActivateInvitationCode().get();
        assertNotNull(error);

        mServer.enqueue(new MockResponse().setHeader("Content-Type", "application/json").setBody("\"ok\""));
        assertTrue(mInvitations.lookUpAndActivateInvitationCode().get() == null);
        assertEquals(2, mServer.getRequestCount());
    }
}
