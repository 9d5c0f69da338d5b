/*
 * Runs the invitation service from the Dagger graph against a MockWebServer, with an access token
 * valid for an hour already stored. Invitation links are fed in as VIEW intents, and the tests
 * check the PATCH requests that complete a code and what happens to the stored code afterwards.
 * run() subscribes to a Completable and idles the main looper until it ends, then returns its
 * error or null. The last test binds the SMS load presenter to stub service and text sources,
 * flipping a flag between two triggers so that one failure is followed by a success.
 */
package com.jaldatro.veon.sdk.invite;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.jaldatro.common.rx.loaders.stateful.states.FetchingError;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingStart;
import com.jaldatro.common.rx.ui.RxUi;
import com.jaldatro.veon.sdk.LocalComponentFactory;
import com.jaldatro.veon.sdk.SdkScreens;
import com.jaldatro.veon.sdk.VeonDagger;
import com.jaldatro.veon.sdk.dagger.ApplicationComponent;
import com.jaldatro.veon.sdk.onboarding.token.TokenRepository;
import com.solvarel.invites.SocialInviteParams;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import rx.Completable;
import rx.Observable;
import rx.Single;
import rx.Subscription;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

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
        // Expiry is one hour ahead, 3600 times 1000 milliseconds, so the token counts as valid
        // during the test.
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
        // Set by both the completion and the error callbacks, so waiting ends either way; the
        // error stays null on success.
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
        // The link arrives through the main looper, so the looper has to be pumped until the
        // callable reports done.
        SdkScreens.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return done.get();
            }
        });
        return error.get();
    }

    private static Intent linkIntent(String code) {
        // The code travels as the invitationCode query parameter of a VIEW intent.
        return new Intent(Intent.ACTION_VIEW, Uri.parse("https://invite.example/join?invitationCode=" + code));
    }

    @Test
    public void codeFromTheLinkIsActivatedOnceOnTheServer() throws Exception {
        // Only the code is captured here; the request count later shows that no server call is
        // made at this step.
        assertNull(run(mInvitations.retrieveInvitation(linkIntent("AB12"))));
        // The JSON string "ok" is the only response queued for the completion call.
        mServer.enqueue(new MockResponse().setHeader("Content-Type", "application/json").setBody("\"ok\""));

        assertNull(run(mInvitations.lookUpAndActivateInvitationCode()));

        RecordedRequest completion = mServer.takeRequest();
        assertEquals("PATCH", completion.getMethod());
        // The code is sent as the invitationId query parameter, with the stored token as a Bearer
        // header.
        assertEquals("AB12", completion.getRequestUrl().queryParameter("invitationId"));
        assertEquals("Bearer token-1", completion.getHeader("Authorization"));

        // The activated code is gone: no second completion, and a later link is not taken.
        assertNull(run(mInvitations.retrieveInvitation(linkIntent("CD34"))));
        assertNull(run(mInvitations.lookUpAndActivateInvitationCode()));
        // A count of 1 shows that neither the second lookup nor the CD34 link caused another
        // request.
        assertEquals(1, mServer.getRequestCount());
    }

    @Test
    public void refusedCompletionKeepsTheCodeForTheNextTry() throws Exception {
        assertNull(run(mInvitations.retrieveInvitation(linkIntent("AB12"))));
        // A 409 makes the completion fail, which run() reports as a non-null error.
        mServer.enqueue(new MockResponse().setResponseCode(409).setBody("{\"code\":\"ALREADY_USED\"}"));

        Throwable error = run(mInvitations.lookUpAndActivateInvitationCode());
        assertNotNull(error);

        mServer.enqueue(new MockResponse().setHeader("Content-Type", "application/json").setBody("\"ok\""));
        assertNull(run(mInvitations.lookUpAndActivateInvitationCode()));
        // Two requests, the refused one and the retry, show the code survived the refusal.
        assertEquals(2, mServer.getRequestCount());
    }

    @Test
    public void failedInvitationTextShowsTheErrorAndTheNextTryDeliversTheText() {
        final PublishSubject<Activity> trigger = PublishSubject.create();
        // A one-element array so the anonymous wrapper can read a flag that the test changes
        // later.
        final boolean[] textFails = {true};
        final List<String> shown = new ArrayList<>();
        // Only getInvitationEssentialData is reached by the presenter here; the other stubs return
        // null.
        InvitationService service = new InvitationService() {
            public Completable retrieveInvitation(Intent intent) { return null; }
            public Completable lookUpAndActivateInvitationCode() { return null; }
            public Observable<InviteSmsFriendsRequest> sendInvitationSms(String id, InviteSmsFriendsRequest invitation) { return null; }
            public Observable<List<String>> getTopContacts() { return null; }
            public Observable<InvitationEssentialData> getInvitationEssentialData(Activity activity, SocialInviteParamsWrapper params, String rewardId) {
                return Observable.just(new InvitationEssentialData("AB12", rewardId, "https://invite.example/AB12"));
            }
        };
        InviteSmsServiceWrapper texts = new InviteSmsServiceWrapper() {
            public Single<String> getRewardId() { return Single.just("reward-1"); }
            public Single<String> getInvitationText(String link) {
                // The exception message is what the error sink records, so "no main user" appears
                // in the expected list.
                return textFails[0] ? Single.<String>error(new IllegalStateException("no main user")) : Single.just("Join: " + link);
            }
        };
        new InviteSmsLoadCodePresenter(service, texts, SocialInviteParams.create()).bind(new InviteSmsLoadView() {
            public Observable<Activity> loadCode() { return trigger; }
            public Func1<Observable<FetchingStart>, Subscription> showStart() {
                return RxUi.ui(new Action1<FetchingStart>() {
                    public void call(FetchingStart start) { shown.add("loading"); }
                }, Schedulers.immediate());
            }
            public Func1<Observable<FetchingError>, Subscription> showError() {
                return RxUi.ui(new Action1<FetchingError>() {
                    public void call(FetchingError error) { shown.add(error.getError().getMessage()); }
                }, Schedulers.immediate());
            }
            public Func1<Observable<InvitationSmsData>, Subscription> invitationDataLoaded() {
                return RxUi.ui(new Action1<InvitationSmsData>() {
                    public void call(InvitationSmsData data) { shown.add(data.getInvitationText()); }
                }, Schedulers.immediate());
            }
        });

        // The activity is only passed along as a value, so it is built without running its
        // lifecycle.
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        trigger.onNext(activity);
        textFails[0] = false;
        trigger.onNext(activity);

        // Each trigger shows loading and then either the error or the text; the second trigger
        // still runs after the error, so the failure did not end the stream.
        assertEquals(Arrays.asList("loading", "no main user", "loading", "Join: https://invite.example/AB12"), shown);
    }
}
