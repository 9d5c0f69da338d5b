/*
 * Tests the verification presenter wired to real repositories on Robolectric persistence and to a
 * verification service that talks to a local test backend. setUp stores an identity, the
 * onboarding state "state-1" and a cleared code-sent flag, then builds the presenter. Each test
 * binds a RecordingView, whose subjects stand for user input and whose lists collect what the
 * presenter pushes back. It then feeds input and checks the recorded requests and values before
 * unsubscribing. Backend answers are queued before bind because binding can send the challenge
 * request at once.
 */
package com.jaldatro.veon.sdk.onboarding.verification;

import android.app.Application;
import android.content.Context;

import com.jaldatro.common.rx.loaders.stateful.error.VeonApiErrorCode;
import com.jaldatro.common.rx.loaders.stateful.error.VeonApiException;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingCompleted;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingError;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingStart;
import com.jaldatro.common.rx.ui.RxUi;
import com.jaldatro.veon.sdk.data.persistence.DataPersistenceManager;
import com.jaldatro.veon.sdk.onboarding.OnboardingStateRepository;
import com.jaldatro.veon.sdk.onboarding.OnboardingStateRepositoryImpl;
import com.jaldatro.veon.sdk.onboarding.OnboardingTestBackend;
import com.jaldatro.veon.sdk.onboarding.VerificationStateRepositoryImpl;
import com.jaldatro.veon.sdk.onboarding.identity.IdentityRepository;
import com.jaldatro.veon.sdk.onboarding.identity.IdentityRepositoryImpl;
import com.jaldatro.veon.sdk.onboarding.identity.model.Identity;

import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VerificationPresenterTest {

    /**
     * Local HTTP backend: each test queues its answers here in order and reads the recorded
     * requests back from its server.
     */
    private OnboardingTestBackend mBackend;
    private VerificationPresenter mPresenter;
    /**
     * Kept as a field so a test can preset the code-sent flag before bind and check it afterwards.
     */
    private VerificationStateRepository mVerificationStateRepository;
    /**
     * JUnit builds a fresh test instance for each test method, so these recording lists start
     * empty in every test.
     */
    private final RecordingView mView = new RecordingView();

    @Before
    public void setUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        mBackend = new OnboardingTestBackend();
        DataPersistenceManager persistence = new DataPersistenceManager(context);
        IdentityRepository identityRepository = new IdentityRepositoryImpl(OnboardingTestBackend.dataStore(context));
        // The presenter joins this prefix and number with a space, which gives the "+44
        // 7700900123" the first test expects.
        identityRepository.storeIdentity(new Identity().newBuilder().withCountryPrefix("+44").withMsisdn("7700900123").build());
        OnboardingStateRepository stateRepository = new OnboardingStateRepositoryImpl(persistence);
        // The service sends this value as the form field "state" in both the challenge and the
        // proof bodies.
        stateRepository.setOnboardingState("state-1");
        mVerificationStateRepository = new VerificationStateRepositoryImpl(persistence);
        // With the flag false, bind requests a code; the second test sets it to true so that no
        // challenge is sent.
        mVerificationStateRepository.setCodeSent(false);
        // Schedulers.immediate runs the service's requests on the calling thread, so a test can
        // assert right after it emits input, with no waiting.
        mPresenter = new VerificationPresenter(
                new VerificationServiceImpl(mBackend.api(VerificationApi.class), Schedulers.immediate()),
                identityRepository, stateRepository, mVerificationStateRepository);
    }

    @After
    public void tearDown() throws Exception {
        mBackend.shutdown();
    }

    @Test
    public void sendsTheCodeOnceAndAcceptsTheRightOne() throws Exception {
        // Two empty 204 answers, taken in order: the first by the challenge sent on bind, the
        // second by the proof.
        mBackend.enqueue(204, "");
        mBackend.enqueue(204, "");
        Subscription subscription = mPresenter.bind(mView);

        assertEquals("+44 7700900123", mView.msisdn.get(0));
        // takeRequest returns requests in arrival order, so this is the challenge made during
        // bind.
        RecordedRequest challenge = mBackend.server.takeRequest();
        assertEquals("/idm/v02/device/verification/challenge", challenge.getPath());
        assertEquals("state=state-1", challenge.getBody().readUtf8());
        // A successful challenge sets the flag, which is what keeps a later bind from sending a
        // second code.
        assertTrue(mVerificationStateRepository.isCodeSent());

        // Emitting on codes stands for the user submitting a code; the presenter posts it as proof
        // together with the same state.
        mView.codes.onNext("123456");
        RecordedRequest proof = mBackend.server.takeRequest();
        assertEquals("state=state-1&proof=123456", proof.getBody().readUtf8());
        assertEquals(1, mView.completed.size());
        assertTrue(mView.failed.isEmpty());
        subscription.unsubscribe();
    }

    @Test
    public void wrongCodeIsReportedAsACodeErrorAndOtherFailuresAsUnknown() {
        // Because the code counts as already sent, bind makes no challenge and the two queued
        // answers go to the two proofs.
        mVerificationStateRepository.setCodeSent(true);
        // The 400 is expected to map to CODE_VERIFICATION_ERROR and the 500 to UNKNOWN.
        mBackend.enqueue(400, "{}");
        mBackend.enqueue(500, "{}");
        Subscription subscription = mPresenter.bind(mView);

        mView.codes.onNext("000000");
        // This second code is still handled after the first one failed, so a failed proof does not
        // end the presenter's code stream.
        mView.codes.onNext("111111");

        assertEquals(2, mView.failed.size());
        assertEquals(VeonApiErrorCode.CODE_VERIFICATION_ERROR, ((VeonApiException) mView.failed.get(0).getError()).getErrorCode());
        assertEquals(VeonApiErrorCode.UNKNOWN, ((VeonApiException) mView.failed.get(1).getError()).getErrorCode());
        assertTrue(mView.completed.isEmpty());
        subscription.unsubscribe();
    }

    @Test
    public void continueIsEnabledOnlyForSixDigits() {
        Subscription subscription = mPresenter.bind(mView);
        // Each typed value gives one emission: five digits give false, six give true.
        mView.typed.onNext("12345");
        mView.typed.onNext("123456");
        assertEquals(2, mView.continueEnabled.size());
        assertEquals(false, mView.continueEnabled.get(0));
        assertEquals(true, mView.continueEnabled.get(1));
        subscription.unsubscribe();
    }

    /**
     * View double: subjects stand in for the user's actions, and lists record each value the
     * presenter sends to a view output.
     */
    private static final class RecordingView implements VerificationView {
        final PublishSubject<String> codes = PublishSubject.create();
        final PublishSubject<String> typed = PublishSubject.create();
        final PublishSubject<Void> resend = PublishSubject.create();
        final List<String> msisdn = new ArrayList<>();
        final List<Boolean> continueEnabled = new ArrayList<>();
        final List<FetchingCompleted> completed = new ArrayList<>();
        final List<FetchingError> failed = new ArrayList<>();

        /**
         * Wraps list.add in an RxUi.ui action on the immediate scheduler, so every value the
         * presenter's observable emits is appended at once; the returned function subscribes and
         * hands the Subscription back.
         */
        private static <T> Func1<Observable<T>, Subscription> record(final List<? super T> into) {
            return RxUi.ui(new Action1<T>() {
                @Override
                public void call(T item) {
                    into.add(item);
                }
            }, Schedulers.immediate());
        }

        /**
         * The resend subject never emits in these tests, so no extra code request is made.
         */
        @Override public Observable<Void> requestCode() { return resend; }
        @Override public Observable<String> validateCode() { return typed; }
        @Override public Func1<Observable<Boolean>, Subscription> enableContinueButton() { return record(continueEnabled); }
        @Override public Observable<String> verifyCode() { return codes; }
        /**
         * Outputs the tests do not check are recorded into throwaway lists.
         */
        @Override public Func1<Observable<FetchingStart>, Subscription> verificationRequestSent() { return record(new ArrayList<FetchingStart>()); }
        @Override public Func1<Observable<FetchingCompleted>, Subscription> verificationRequestCompleted() { return record(completed); }
        @Override public Func1<Observable<FetchingError>, Subscription> verificationRequestFailed() { return record(failed); }
        @Override public Func1<Observable<FetchingStart>, Subscription> requestCodeSent() { return record(new ArrayList<FetchingStart>()); }
        @Override public Func1<Observable<FetchingCompleted>, Subscription> requestCodeCompleted() { return record(new ArrayList<FetchingCompleted>()); }
        @Override public Func1<Observable<FetchingError>, Subscription> requestCodeFailed() { return record(new ArrayList<FetchingError>()); }
        @Override public Func1<Observable<String>, Subscription> initialMsisdnUpdate() { return record(msisdn); }
    }
}
