/*
 * Drives the reset-password services end to end against a mock HTTP server. The steps are: look up
 * the account state by the stored number, send a code to the masked email, prove the code, then
 * set the new password. Replies are queued up front and consumed one per request, in call order,
 * so each step's reply must sit in the queue at the matching position.
 */
package com.jaldatro.veon.sdk.onboarding.password;

import android.app.Application;
import android.content.Context;

import com.jaldatro.common.rx.loaders.stateful.states.FetchingCompleted;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingError;
import com.jaldatro.common.store.DataStore;
import com.jaldatro.veon.sdk.data.persistence.DataPersistenceManager;
import com.jaldatro.veon.sdk.onboarding.OnboardingStateRepository;
import com.jaldatro.veon.sdk.onboarding.OnboardingStateRepositoryImpl;
import com.jaldatro.veon.sdk.onboarding.OnboardingTestBackend;
import com.jaldatro.veon.sdk.onboarding.discovery.DiscoveryApi;
import com.jaldatro.veon.sdk.onboarding.identity.IdentityRepository;
import com.jaldatro.veon.sdk.onboarding.identity.IdentityRepositoryImpl;
import com.jaldatro.veon.sdk.onboarding.identity.model.Identity;
import com.jaldatro.veon.sdk.onboarding.model.response.ResetPasswordResponse;
import com.jaldatro.veon.sdk.onboarding.wayf.ResetPasswordStateRepository;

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
import static org.junit.Assert.assertTrue;

/**
 * Reset password through a verification code: the services as OnBoardingModule joins them, sharing
 * one ResetPasswordStateRepository.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResetPasswordFlowTest {

    private OnboardingTestBackend mBackend;
    private OnboardingStateRepository mOnboardingStateRepository;
    private ResetPasswordVerificationService mVerificationService;
    private ResetSetPasswordService mSetPasswordService;

    @Before
    public void setUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        mBackend = new OnboardingTestBackend();
        DataStore dataStore = OnboardingTestBackend.dataStore(context);
        IdentityRepository identityRepository = new IdentityRepositoryImpl(dataStore);
        // Only the +44 prefix and national number are stored; the lookup in the first test joins
        // them as 447700900123.
        identityRepository.storeIdentity(new Identity().newBuilder().withCountryPrefix("+44").withMsisdn("7700900123").build());
        mOnboardingStateRepository = new OnboardingStateRepositoryImpl(new DataPersistenceManager(context));
        ResetPasswordStateRepository resetState = new ResetPasswordStateRepository();
        PasswordApi passwordApi = mBackend.api(PasswordApi.class);
        mVerificationService = new ResetPasswordVerificationServiceImpl(passwordApi, mBackend.api(DiscoveryApi.class),
                mBackend.api(EmailVerificationApi.class), identityRepository, resetState, Schedulers.immediate());
        // Built on the same PasswordApi and resetState as the verification service, which is how
        // setPassword sends the reset state without being passed it.
        mSetPasswordService = new ResetSetPasswordServiceImpl(passwordApi, resetState, mOnboardingStateRepository, Schedulers.immediate());
    }

    @After
    public void tearDown() throws Exception {
        mBackend.shutdown();
    }

    /**
     * Takes the next recorded request in order and reads its body, so each call here must match
     * exactly one request already made.
     */
    private String body() throws InterruptedException {
        return mBackend.server.takeRequest().getBody().readUtf8();
    }

    @Test
    public void codeSentToTheEmailLetsTheUserSetANewPassword() throws Exception {
        // Four replies for the four requests, in order: lookup, code sending with the masked
        // email, proof with a 204 and empty body, and the new password.
        mBackend.enqueue(200, "{\"state\":\"reset-1\",\"status\":\"WithAccount\"}");
        mBackend.enqueue(200, "{\"masked_email\":\"m***@example.com\"}");
        mBackend.enqueue(204, "");
        mBackend.enqueue(200, "{\"status\":\"ok\"}");

        assertTrue(OnboardingTestBackend.last(mVerificationService.refreshResetPasswordState()) instanceof FetchingCompleted);
        RecordedRequest lookup = mBackend.server.takeRequest();
        // The lookup sends the full number as a query parameter; the state in its reply, reset-1,
        // is kept in resetState for the later steps.
        assertEquals("/idm/v02/onboarding?msisdn=447700900123", lookup.getPath());

        FetchingCompleted sent = (FetchingCompleted) OnboardingTestBackend.last(mVerificationService.resetPassword());
        assertEquals("m***@example.com", ((ResetPasswordResponse) sent.getContent()).getMaskedEmail());
        // The request bodies are form-encoded key=value pairs joined by "&"; here only the kept
        // state is sent.
        assertEquals("state=reset-1", body());

        assertTrue(OnboardingTestBackend.last(mVerificationService.proof("reset-1", "123456")) instanceof FetchingCompleted);
        // proof takes the state and the code as arguments and sends both.
        assertEquals("state=reset-1&proof=123456", body());

        assertTrue(OnboardingTestBackend.last(mSetPasswordService.setPassword("NewPass12")) instanceof FetchingCompleted);
        // The state sent here comes from resetState, not from an argument.
        assertEquals("state=reset-1&password=NewPass12", body());
        // After setPassword succeeds, the onboarding state repository holds the reset state.
        assertEquals("reset-1", mOnboardingStateRepository.getOnboardingState());
    }

    @Test
    public void wrongCodeIsAnErrorAndARefusedPasswordKeepsTheOnboardingState() {
        mOnboardingStateRepository.setOnboardingState("state-0");
        // One 400 each for proof and setPassword. No lookup runs first, because proof takes the
        // state as an argument.
        mBackend.enqueue(400, "{}");
        mBackend.enqueue(400, "{}");

        assertTrue(OnboardingTestBackend.last(mVerificationService.proof("reset-1", "000000")) instanceof FetchingError);
        assertTrue(OnboardingTestBackend.last(mSetPasswordService.setPassword("NewPass12")) instanceof FetchingError);
        // A refused setPassword leaves the onboarding state as it was set before the call.
        assertEquals("state-0", mOnboardingStateRepository.getOnboardingState());
    }
}
