package com.jaldatro.veon.sdk.onboarding;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.jaldatro.veon.sdk.LocalComponentFactory;
import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.SdkScreens;
import com.jaldatro.veon.sdk.VeonSdkActivity;
import com.jaldatro.veon.sdk.onboarding.authentication.OnboardingAuthenticationLayout;
import com.jaldatro.veon.sdk.onboarding.identity.IdentityRepository;
import com.jaldatro.veon.sdk.onboarding.identity.IdentityRepositoryImpl;
import com.jaldatro.veon.sdk.onboarding.identity.model.Identity;
import com.jaldatro.veon.sdk.onboarding.proposition.unknown.UnknownUserPropositionDecisionLayout;
import com.jaldatro.veon.sdk.onboarding.returning.ReturningUserPromptLayout;
import com.jaldatro.veon.sdk.onboarding.splash.SplashLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import rx.functions.Action1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The onboarding flows through their screens as VeonSdkActivity opens them (no LAYOUT extra gives the
 * splash), against a local server standing in for the WAYF and identity servers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OnboardingScreensTest {

    private MockWebServer mServer;
    private Application mApp;

    @Before
    public void setUp() throws Exception {
        mServer = new MockWebServer();
        mServer.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                String base = mServer.url("/").toString();
                if (path.startsWith("/wayf/idm/v02/services")) {
                    return json("{\"country\":\"RU\",\"endpoints\":{\"onboardingState\":{\"url\":\"" + base
                            + "\"},\"passwordAuthenticate\":{\"url\":\"" + base + "\"}}}");
                }
                if (path.startsWith("/idm/v02/onboarding")) {
                    return json("{\"state\":\"state-1\",\"status\":\"WithAccount\"}");
                }
                if (path.startsWith("/idm/v02/authenticate")) {
                    return json("{\"status\":\"ok\",\"access_token\":\"access-1\",\"refresh_token\":\"refresh-1\",\"expires_in\":3600}");
                }
                if (path.startsWith("/idm/v02/userinfo")) {
                    return json("{\"profileId\":\"veon-1\",\"name\":{\"givenName\":\"Ivan\",\"familyName\":\"Petrov\"},"
                            + "\"email\":\"ivan@example.com\",\"localeInfo\":{\"zoneInfo\":\"UTC\"}}");
                }
                return new MockResponse().setResponseCode(404);
            }
        });
        mServer.start();
        mApp = RuntimeEnvironment.getApplication();
        LocalComponentFactory.startSdk(mApp, mServer.url("/"));
    }

    private static MockResponse json(String body) {
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(body);
    }

    private static void waitFor(final Activity activity, final Class<?> screen) throws Exception {
        SdkScreens.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.isInstance(SdkScreens.current(activity));
            }
        });
    }

    @After
    public void tearDown() throws Exception {
        mServer.shutdown();
    }

    @Test
    public void splashSendsAnUnknownUserToTheProposition() throws Exception {
        VeonSdkActivity activity = Robolectric.buildActivity(VeonSdkActivity.class,
                new Intent(mApp, VeonSdkActivity.class)).setup().get();
        assertTrue(SdkScreens.current(activity) instanceof SplashLayout);

        waitFor(activity, UnknownUserPropositionDecisionLayout.class);
    }

    @Test
    public void returningUserLogsInWithPassword() throws Exception {
        IdentityRepository identityRepository = new IdentityRepositoryImpl(OnboardingTestBackend.dataStore(mApp));
        identityRepository.storeIdentity(
                new Identity().newBuilder().withCountryPrefix("+7").withMsisdn("9001234567").build());
        // The host app listens to the bridge to open its main screen once the user is signed in.
        OnBoardingBridge.getInstance().initialise(identityRepository);
        final List<Identity> signedIn = new ArrayList<>();
        OnBoardingBridge.getInstance().openChat().subscribe(new Action1<Identity>() {
            @Override
            public void call(Identity identity) {
                signedIn.add(identity);
            }
        });
        final VeonSdkActivity activity = Robolectric.buildActivity(VeonSdkActivity.class,
                new Intent(mApp, VeonSdkActivity.class)).setup().get();
        waitFor(activity, ReturningUserPromptLayout.class);
        activity.findViewById(R.id.onboarding_returning_user_prompt_log_in).performClick();
        waitFor(activity, OnboardingAuthenticationLayout.class);
        ((EditText) activity.findViewById(R.id.onboarding_authentication_password)).setText("Secret123");
        activity.findViewById(R.id.onboarding_authentication_continue).performClick();
        SdkScreens.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !signedIn.isEmpty();
            }
        });
        assertEquals("Ivan", signedIn.get(0).getFirstName());
    }
}
