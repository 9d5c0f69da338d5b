/*
 * Drives VeonSdkActivity under Robolectric through the first onboarding screens, against the
 * servers LocalServers starts, which answer the SDK's identity calls. Each test waits for a screen
 * by polling the activity's current screen through SdkScreens.idleUntil rather than sleeping. One
 * test opens the activity without storing an identity and expects the splash, then the
 * unknown-user decision screen. The other stores a number first, so the returning-user prompt
 * comes up. It then logs in with a password and waits for the bridge's openChat stream to hand
 * over the signed-in identity.
 */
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
import com.solvarel.servers.LocalServers;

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

import okhttp3.HttpUrl;
import rx.functions.Action1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The onboarding flows through their screens as VeonSdkActivity opens them (no LAYOUT extra gives the
 * splash), against the stand-in of the SDK's identity backend (stubs/servers), whose data file has the user
 * who logs in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OnboardingScreensTest {

    private Application mApp;

    @Before
    public void setUp() throws Exception {
        // The servers are started before the SDK is given its base URL below, so they are up
        // before the SDK is pointed at them.
        LocalServers.start();
        mApp = RuntimeEnvironment.getApplication();
        LocalComponentFactory.startSdk(mApp, HttpUrl.parse("http://int.backend.example/"));
    }

    /**
     * Polls until the activity's current screen is an instance of the given layout class;
     * isInstance also matches subclasses, so one helper serves every screen type.
     */
    private static void waitFor(final Activity activity, final Class<?> screen) throws Exception {
        SdkScreens.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.isInstance(SdkScreens.current(activity));
            }
        });
    }

    @Test
    public void splashSendsAnUnknownUserToTheProposition() throws Exception {
        VeonSdkActivity activity = Robolectric.buildActivity(VeonSdkActivity.class,
                new Intent(mApp, VeonSdkActivity.class)).setup().get();
        // Checked straight after setup with no idling, so the splash has to be the very first
        // screen the activity shows.
        assertTrue(SdkScreens.current(activity) instanceof SplashLayout);

        waitFor(activity, UnknownUserPropositionDecisionLayout.class);
    }

    @Test
    public void returningUserLogsInWithPassword() throws Exception {
        // The identity goes into the same secure store the SDK reads, built from the SDK's own
        // config, so at startup the SDK finds a known number and the returning-user prompt is
        // expected instead of the proposition.
        IdentityRepository identityRepository = new IdentityRepositoryImpl(OnboardingTestBackend.dataStore(mApp));
        identityRepository.storeIdentity(
                new Identity().newBuilder().withCountryPrefix("+374").withMsisdn("99010203").build());
        // The host app listens to the bridge to open its main screen once the user is signed in.
        OnBoardingBridge.getInstance().initialise(identityRepository);
        // Filled by the subscription below, which is made before the activity is built, so an
        // identity emitted at any point in the flow is recorded.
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
        // Signing in ends by handing over to the host app rather than on a screen, so the wait is
        // on the bridge's emission.
        SdkScreens.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !signedIn.isEmpty();
            }
        });
        // Only the prefix and number were stored, so the first name checked here must have come
        // back from the backend's data for that number.
        assertEquals("Ani", signedIn.get(0).getFirstName());
    }
}
