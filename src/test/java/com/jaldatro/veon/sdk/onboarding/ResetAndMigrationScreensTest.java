/*
 * Drives VeonSdkActivity through password reset, operator account association and the Italy
 * migration, against a MockWebServer whose dispatcher answers by method and path and logs every
 * request it gets. Each test seeds what the SDK reads at startup: the secure store, and for the
 * migration also the host app's preferences and the onboarding state. It then opens the activity
 * by a plain intent or one of VeonSdkActivity's static go-to methods, clicks through, and waits on
 * each screen with SdkScreens.idleUntil. Assertions check the screen reached and exact request
 * lines in mRequests. The reset answer is held by a latch until the screen asking for it tops the
 * history.
 */
package com.jaldatro.veon.sdk.onboarding;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.jaldatro.veon.sdk.LocalComponentFactory;
import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.SdkScreens;
import com.jaldatro.veon.sdk.VeonSdkActivity;
import com.jaldatro.veon.sdk.data.persistence.DataPersistenceManager;
import com.jaldatro.veon.sdk.onboarding.association.AssociationLayout;
import com.jaldatro.veon.sdk.onboarding.association.AssociationProposalLayout;
import com.jaldatro.veon.sdk.onboarding.authentication.OnboardingAuthenticationLayout;
import com.jaldatro.veon.sdk.onboarding.identity.IdentityRepository;
import com.jaldatro.veon.sdk.onboarding.identity.IdentityRepositoryImpl;
import com.jaldatro.veon.sdk.onboarding.identity.Opco;
import com.jaldatro.veon.sdk.onboarding.identity.model.Identity;
import com.jaldatro.veon.sdk.onboarding.migration.italy.MigrationCreateAccountLayout;
import com.jaldatro.veon.sdk.onboarding.migration.italy.MigrationGreetingLayout;
import com.jaldatro.veon.sdk.onboarding.migration.italy.MigrationResetPasswordVerificationLayout;
import com.jaldatro.veon.sdk.onboarding.migration.italy.MigrationSendTempCodeLayout;
import com.jaldatro.veon.sdk.onboarding.migration.italy.MigrationSetPasswordLayout;
import com.jaldatro.veon.sdk.onboarding.migration.italy.MigrationSetPasswordSuccessLayout;
import com.jaldatro.veon.sdk.onboarding.migration.italy.MigrationSetPasswordInfoLayout;
import com.jaldatro.veon.sdk.onboarding.migration.italy.MigrationVerificationLayout;
import com.jaldatro.veon.sdk.onboarding.model.response.AssociationStatus;
import com.jaldatro.veon.sdk.onboarding.password.ChangePasswordLayout;
import com.jaldatro.veon.sdk.onboarding.password.ResetPasswordCheckKey;
import com.jaldatro.veon.sdk.onboarding.password.ResetPasswordVerificationLayout;
import com.jaldatro.veon.sdk.onboarding.password.ResetSetPasswordLayout;
import com.jaldatro.veon.sdk.onboarding.returning.ReturningUserPromptLayout;
import com.jaldatro.veon.sdk.widget.success.SuccessActivityCloseLayout;
import com.jaldatro.veon.sdk.widget.success.SuccessLayout;
import com.solrevik.button.migration.italy.ItalyMigrationDataProvider;
import com.solrevik.button.preferencehelper.PreferencesHelper;
import com.zhuinden.simplestack.navigator.Navigator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import rx.functions.Action1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Reset password, account association and the Italy migration through the screens VeonSdkActivity
 * opens, against a local server standing in for the WAYF and identity servers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResetAndMigrationScreensTest {

    private MockWebServer mServer;
    private Application mApp;
    /** "METHOD path body" of every request the server got. */
    private final List<String> mRequests = new CopyOnWriteArrayList<>();
    /** Holds the reset's answer until the screen that asks for it has faded in: see resetOnceItsScreenIsIn. */
    private volatile CountDownLatch mResetScreenIn = new CountDownLatch(0);

    @Before
    public void setUp() throws Exception {
        // A new server per test; JUnit also builds a new test instance per test, so mRequests
        // starts empty each time.
        mServer = new MockWebServer();
        // A dispatcher rather than a queue, so answers do not depend on request order. Branches
        // are tried top to bottom and the first match wins: "/idm/v02/authenticate/password/reset"
        // must be tested before "/idm/v02/authenticate/password", which is a prefix of it.
        mServer.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                String path = request.getPath();
                // The body is read once here for both the log and the proof check; a request with
                // no body logs a trailing space, as in "GET /associated?code=ok ", which the
                // association test matches exactly.
                String body = request.getBody().readUtf8();
                mRequests.add(request.getMethod() + " " + path + " " + body);
                if (path.startsWith("/wayf/idm/v02/services")) {
                    return json("{\"country\":\"RU\",\"endpoints\":{}}");
                }
                if ("PUT".equals(request.getMethod()) && path.equals("/idm/v02/associate")) {
                    // Both URIs point back at this server, so the WebView's page load and the
                    // later callback request are answered and logged here.
                    return json("{\"callbackUri\":\"" + mServer.url("/associated") + "\",\"authenticationUri\":\""
                            + mServer.url("/operator/login") + "\"}");
                }
                if (path.startsWith("/associated")) {
                    return new MockResponse();
                }
                if (path.startsWith("/idm/v02/onboarding")) {
                    // Every onboarding call gets state-1, which is why the password posts in all
                    // three flows carry state=state-1.
                    return json("{\"state\":\"state-1\",\"status\":\"WithAccount\"}");
                }
                if (path.startsWith("/idm/v02/device/verification/")) {
                    // Any device proof is accepted, with 204 and no body.
                    return new MockResponse().setResponseCode(204);
                }
                if ("PUT".equals(request.getMethod()) && path.equals("/idm/v02/migration")) {
                    return json("{\"status\":\"ok\",\"access_token\":\"access-it\",\"refresh_token\":\"refresh-it\","
                            + "\"expires_in\":600,\"profile_id\":\"veon-it-1\",\"association_status\":\"AssociationDone\","
                            + "\"identity_provider_id\":\"wind-tre-it\"}");
                }
                if (path.startsWith("/idm/v02/authenticate/password/reset")) {
                    // This blocks the server's dispatch thread, not the test thread; if the latch
                    // is never released, await gives up after 30 seconds, its false result is
                    // ignored and the answer goes out anyway.
                    mResetScreenIn.await(30, TimeUnit.SECONDS);
                    return json("{\"masked_email\":\"i***@example.com\"}");
                }
                if (path.startsWith("/idm/v02/email/verification/proof")) {
                    // Only a body containing proof=123456 gets 204; for example proof=000000 gets
                    // 400, which the reset test uses to bring up the error.
                    return new MockResponse().setResponseCode(body.contains("proof=123456") ? 204 : 400);
                }
                if (path.startsWith("/idm/v02/authenticate/password")) {
                    return json("{\"status\":\"ok\"}");
                }
                // Anything unmatched gets 404.
                return new MockResponse().setResponseCode(404);
            }
        });
        mServer.start();
        mApp = RuntimeEnvironment.getApplication();
        LocalComponentFactory.startSdk(mApp, mServer.url("/"));
    }

    @After
    public void tearDown() throws Exception {
        mServer.shutdown();
    }

    /**
     * No status is set, so MockResponse's default 200 applies.
     */
    private static MockResponse json(String body) {
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(body);
    }

    /**
     * Same polling wait as in the other screen tests: the current screen must be an instance of
     * the class.
     */
    private static void waitFor(final Activity activity, final Class<?> screen) throws Exception {
        SdkScreens.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.isInstance(SdkScreens.current(activity));
            }
        });
    }

    /**
     * Checks only the view's own visibility, not its parents'.
     */
    private static void waitUntilShown(final View view) throws Exception {
        SdkScreens.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return view.getVisibility() == View.VISIBLE;
            }
        });
    }

    /**
     * The history takes a new screen only when its fade ends, and the screen that asks for the reset
     * replaces itself from the history as it stands: an answer that came during the fade (a loaded
     * machine holding up the test's thread) would replace the screen below it instead.
     */
    private void resetOnceItsScreenIsIn(final Activity activity, View resetButton) throws Exception {
        // Armed before the click, so the reset request that the click sends waits in the
        // dispatcher.
        mResetScreenIn = new CountDownLatch(1);
        resetButton.performClick();
        // Reads the top of the simple-stack history of the activity's navigator.
        SdkScreens.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                List<Object> history = Navigator.getBackstack(activity).getHistory();
                return history.get(history.size() - 1) instanceof ResetPasswordCheckKey;
            }
        });
        // Releases the held request; from here the answer lands while the check-key screen is on
        // top.
        mResetScreenIn.countDown();
    }

    @Test
    public void forgottenPasswordIsResetWithTheCodeSentByEmail() throws Exception {
        // A stored number makes the activity open on the returning-user prompt.
        new IdentityRepositoryImpl(OnboardingTestBackend.dataStore(mApp)).storeIdentity(
                new Identity().newBuilder().withCountryPrefix("+7").withMsisdn("9001234567").build());
        VeonSdkActivity activity = Robolectric.buildActivity(VeonSdkActivity.class,
                new Intent(mApp, VeonSdkActivity.class)).setup().get();
        waitFor(activity, ReturningUserPromptLayout.class);
        activity.findViewById(R.id.onboarding_returning_user_prompt_log_in).performClick();
        waitFor(activity, OnboardingAuthenticationLayout.class);

        // The recovery link opens a dialog sheet; ShadowDialog.getLatestDialog below fetches that
        // sheet to reach its reset button.
        activity.findViewById(R.id.onboarding_authentication_recovery).performClick();
        resetOnceItsScreenIsIn(activity,
                ShadowDialog.getLatestDialog().findViewById(R.id.onboarding_authentication_sheet_reset));
        waitFor(activity, ResetPasswordVerificationLayout.class);
        final TextView policy = (TextView) activity.findViewById(R.id.onboarding_reset_password_verification_policy);
        // The masked email from the reset answer reaching the policy text shows the answer was
        // applied to this screen.
        SdkScreens.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return policy.getText().toString().contains("i***@example.com");
            }
        });

        ((EditText) activity.findViewById(R.id.onboarding_reset_password_verification_pin_entry)).setText("000000");
        // 000000 is refused with 400, so the error view appears and the screen stays, letting
        // enterTheCodeAndANewPassword go on from it.
        activity.findViewById(R.id.onboarding_reset_password_verification_confirm).performClick();
        waitUntilShown(activity.findViewById(R.id.onboarding_reset_password_verification_error));
        enterTheCodeAndANewPassword(activity);
        waitFor(activity, SuccessLayout.class);
        assertEquals(mApp.getString(R.string.onboarding_change_password_success_message),
                ((TextView) activity.findViewById(R.id.status_message)).getText().toString());
        // The form body pairs the state from the onboarding answer with the new password;
        // mRequests.toString() is the failure message, listing every request seen.
        assertTrue(mRequests.toString(),
                mRequests.contains("POST /idm/v02/authenticate/password state=state-1&password=NewPass12"));
    }

    /** On the reset screens: the right code from the email, then a new password. */
    private static void enterTheCodeAndANewPassword(Activity activity) throws Exception {
        // Waits first because callers arrive either just after an error on this screen or straight
        // from resetOnceItsScreenIsIn.
        waitFor(activity, ResetPasswordVerificationLayout.class);
        ((EditText) activity.findViewById(R.id.onboarding_reset_password_verification_pin_entry)).setText("123456");
        activity.findViewById(R.id.onboarding_reset_password_verification_confirm).performClick();
        waitFor(activity, ResetSetPasswordLayout.class);
        ((EditText) activity.findViewById(R.id.widget_password_input)).setText("NewPass12");
        activity.findViewById(R.id.onboarding_reset_set_password_continue).performClick();
    }

    @Test
    public void passwordForgottenWhileChangingItIsResetAndTheScreenCloses() throws Exception {
        new IdentityRepositoryImpl(OnboardingTestBackend.dataStore(mApp)).storeIdentity(
                new Identity().newBuilder().withCountryPrefix("+7").withMsisdn("9001234567").build());
        // goToChangePassword starts an activity from the application; Robolectric records the
        // intent and getNextStartedActivity hands it to buildActivity with whatever extras it set.
        VeonSdkActivity.goToChangePassword(mApp);
        VeonSdkActivity activity = Robolectric.buildActivity(VeonSdkActivity.class,
                shadowOf(mApp).getNextStartedActivity()).setup().get();
        // Checked without idling, so the change-password screen has to be the first one shown.
        assertTrue(SdkScreens.current(activity) instanceof ChangePasswordLayout);

        // The forget-password link on the change-password screen starts the same reset flow the
        // authentication sheet does.
        resetOnceItsScreenIsIn(activity, activity.findViewById(R.id.onboarding_change_password_forget_password));
        enterTheCodeAndANewPassword(activity);
        // This success screen's button closes the activity rather than going on, which the
        // finishing check below shows.
        waitFor(activity, SuccessActivityCloseLayout.class);
        activity.findViewById(R.id.status_button).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void operatorAccountLinkedFromTheProposalOpensChatAsAssociated() throws Exception {
        // The stored identity names an operator and says association is possible, which the
        // proposal screen needs; the bridge is initialised with this same repository.
        IdentityRepository identityRepository = new IdentityRepositoryImpl(OnboardingTestBackend.dataStore(mApp));
        identityRepository.storeIdentity(new Identity().newBuilder().withCountryPrefix("+380").withMsisdn("671234567")
                .withAssociatedOpCo(Opco.KYIVSTAR.getValue()).withAssociationStatus("AssociationIsPossible").build());
        OnBoardingBridge.getInstance().initialise(identityRepository);
        final List<Identity> chatOpened = new ArrayList<>();
        OnBoardingBridge.getInstance().openChat().subscribe(new Action1<Identity>() {
            @Override
            public void call(Identity identity) {
                chatOpened.add(identity);
            }
        });
        VeonSdkActivity.goToAssociationProposal(mApp);
        VeonSdkActivity activity = Robolectric.buildActivity(VeonSdkActivity.class,
                shadowOf(mApp).getNextStartedActivity()).setup().get();
        assertTrue(SdkScreens.current(activity) instanceof AssociationProposalLayout);
        String title = ((TextView) activity.findViewById(R.id.onboarding_association_proposition_title)).getText().toString();
        // The title must carry the operator's partner string for the stored operator.
        assertTrue(title, title.contains(mApp.getString(R.string.localization_kyivstar_partner)));

        activity.findViewById(R.id.onboarding_association_proposal_link).performClick();
        waitFor(activity, AssociationLayout.class);
        final WebView web = (WebView) activity.findViewById(R.id.onboarding_association_opco_web);
        // Waits until the WebView has loaded the authenticationUri from the associate answer.
        SdkScreens.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return mServer.url("/operator/login").toString().equals(shadowOf(web).getLastLoadedUrl());
            }
        });
        // The operator's page sends the browser back to the callback once the user has signed in there.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, mServer.url("/associated?code=ok").toString()));
        // Once the callback is taken, the flow ends by opening chat through the bridge.
        SdkScreens.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !chatOpened.isEmpty();
            }
        });
        // The logged GET to the callback, with its query and an empty body, shows the callback was
        // sent on to the server.
        assertTrue(mRequests.toString(), mRequests.contains("GET /associated?code=ok "));
        Identity identity = chatOpened.get(0);
        // The emitted identity is marked as an operator user with association done, though the
        // stored one only had association possible.
        assertTrue(identity.isOpCo());
        assertEquals(AssociationStatus.ASSOCIATION_DONE.toValue(), identity.getAssociationStatus());
    }

    @Test
    public void italianUserConfirmsTheNumberMovesTheAccountAndSetsAPassword() throws Exception {
        // The Italian app was closed after the SDK had found its account to move: the migration had
        // started, with the app's user in the identity and the onboarding state of the number.
        ItalyMigrationDataProvider italianApp = new ItalyMigrationDataProvider(mApp);
        // migrationStarted marks the host app's migration as begun; the verified email in its
        // preferences, the stored identity and the state-it onboarding state complete what the SDK
        // reads to resume it.
        italianApp.migrationStarted();
        PreferencesHelper.getPreferences(mApp).edit().putString("VERIFIED_EMAIL", "giulia@example.com").commit();
        new IdentityRepositoryImpl(OnboardingTestBackend.dataStore(mApp)).storeIdentity(new Identity.Builder()
                .withCountryPrefix("+39").withMsisdn("3331234567").withCountryCodeIso("IT").withFirstName("Giulia")
                .withLastName("Rossi").withEmail("giulia@example.com").withAssociatedOpCo(Opco.WIND.getValue()).build());
        new OnboardingStateRepositoryImpl(new DataPersistenceManager(mApp)).setOnboardingState("state-it");
        // The SDK is started again, this time with the migration provider, so it sees the
        // migration in progress.
        LocalComponentFactory.startSdk(mApp, mServer.url("/"), italianApp);

        VeonSdkActivity activity = Robolectric.buildActivity(VeonSdkActivity.class,
                new Intent(mApp, VeonSdkActivity.class)).setup().get();
        // Opened by a plain intent, the activity still begins with the migration greeting because
        // of the state seeded above.
        waitFor(activity, MigrationGreetingLayout.class);
        activity.findViewById(R.id.onboarding_migration_italy_greeting_next).performClick();
        waitFor(activity, MigrationVerificationLayout.class);
        ((EditText) activity.findViewById(R.id.onboarding_migration_italy_verification_pin_entry)).setText("123456");
        activity.findViewById(R.id.onboarding_migration_italy_verification_confirm).performClick();
        waitFor(activity, MigrationCreateAccountLayout.class);
        // The next button appearing is taken as the point where the migration answer has been
        // stored, so the identity is read only after it.
        waitUntilShown(activity.findViewById(R.id.onboarding_migration_italy_create_account_next));
        Identity identity = new IdentityRepositoryImpl(OnboardingTestBackend.dataStore(mApp)).getIdentity();
        // The profile id and operator come from the migration answer's profile_id and
        // identity_provider_id.
        assertEquals("veon-it-1", identity.getVeonId());
        assertEquals(Opco.WIND, identity.getAssociatedOpCo());
        // The device proof carries state-it, the state seeded before startup.
        assertTrue(mRequests.toString(), mRequests.contains(
                "POST /idm/v02/device/verification/proof state=state-it&proof=123456"));

        activity.findViewById(R.id.onboarding_migration_italy_create_account_next).performClick();
        waitFor(activity, MigrationSetPasswordInfoLayout.class);
        activity.findViewById(R.id.onboarding_migration_italy_set_password_info_next).performClick();
        waitFor(activity, MigrationSendTempCodeLayout.class);
        // Sending the temporary code fires the reset request; the latch here still has count zero,
        // so it is answered at once.
        activity.findViewById(R.id.onboarding_migration_italy_send).performClick();
        waitFor(activity, MigrationResetPasswordVerificationLayout.class);
        final TextView policy = (TextView) activity.findViewById(R.id.onboarding_migration_italy_reset_password_verification_policy);
        SdkScreens.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return policy.getText().toString().contains("i***@example.com");
            }
        });
        ((EditText) activity.findViewById(R.id.onboarding_migration_italy_reset_password_verification_pin_entry)).setText("123456");
        activity.findViewById(R.id.onboarding_migration_italy_reset_password_verification_confirm).performClick();
        waitFor(activity, MigrationSetPasswordLayout.class);
        ((EditText) activity.findViewById(R.id.widget_password_input)).setText("NewPass12");
        activity.findViewById(R.id.onboarding_migration_italy_password_set).performClick();
        waitFor(activity, MigrationSetPasswordSuccessLayout.class);
        // Setting the password marks the host app's migration complete.
        assertTrue(italianApp.isMigrationComplete());
        // The password post carries state-1 from the onboarding answer, not the seeded state-it.
        assertTrue(mRequests.toString(),
                mRequests.contains("POST /idm/v02/authenticate/password state=state-1&password=NewPass12"));
    }
}
