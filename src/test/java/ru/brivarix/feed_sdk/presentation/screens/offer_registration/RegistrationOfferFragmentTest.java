/*
 * Robolectric tests for the registration offer. Responses are enqueued on a MockWebServer and
 * served in request order. The first test places the fragment in a bare activity through
 * OfferSDK.showRegistrationFragment and checks both its text and the request it sent. The second
 * runs GetRegistrationOfferUseCase with no observer, lets it fail, and then checks that an
 * observer subscribed later still receives that error.
 */
package ru.brivarix.feed_sdk.presentation.screens.offer_registration;

import android.app.Application;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import ru.brivarix.feed_sdk.FeedSdkTestSupport;
import ru.brivarix.feed_sdk.OfferSDK;
import ru.brivarix.feed_sdk.R;
import ru.brivarix.feed_sdk.domain.common.DefaultObserver;
import ru.brivarix.feed_sdk.domain.offer.model.Offer;
import ru.brivarix.feed_sdk.domain.offer.usecase.GetRegistrationOfferUseCase;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RegistrationOfferFragmentTest {

    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        FeedSdkTestSupport.initSdk(server);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void registrationFragmentShowsTheRegistrationOfferAskedWithoutTheUserId() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // A container with a generated id gives showRegistrationFragment a place to add the
        // fragment.
        FrameLayout container = new FrameLayout(activity);
        int containerId = View.generateViewId();
        container.setId(containerId);
        activity.setContentView(container);
        // The reply is a JSON array, even though the screen shows a single offer.
        server.enqueue(new MockResponse().setBody("[" + FeedSdkTestSupport.offer("r1", "offer", "standart",
                "2020-03-02T10:00:00+03:00", "", false, FeedSdkTestSupport.channel("ch-1", "Shop", false, false, 1), "") + "]"));

        // COMMIT_NOW makes the fragment and its view available to findFragmentByTag straight away.
        String tag = OfferSDK.getInstance().showRegistrationFragment(activity.getSupportFragmentManager(), containerId,
                OfferSDK.CommitStrategy.COMMIT_NOW);
        final View view = activity.getSupportFragmentManager().findFragmentByTag(tag).getView();
        FeedSdkTestSupport.awaitMain(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "Title r1".equals(((TextView) view.findViewById(R.id.text_offer_title)).getText().toString());
            }
        });

        assertEquals("Short r1", ((TextView) view.findViewById(R.id.text_offer_short_description)).getText().toString());
        RecordedRequest request = server.takeRequest();
        // The request asks for one registration offer and carries no userId parameter, although
        // initSdk set one up.
        assertEquals("/v1.2/feed?count=1&target=registration", request.getPath());
    }

    @Test
    public void aFailureWhileNoObserverIsAttachedReachesTheNextObserver() throws Exception {
        // The 500 makes the call fail.
        server.enqueue(new MockResponse().setResponseCode(500));
        final GetRegistrationOfferUseCase useCase = new GetRegistrationOfferUseCase();
        // Runs with no observer attached, so the error has nobody to go to when it arrives.
        useCase.execute();
        // Blocks until the request has been sent, so the failure is under way before the wait
        // below.
        server.takeRequest();
        // Waits until the failure has been handled, so the observer below is attached only after
        // the error has happened.
        FeedSdkTestSupport.awaitMain(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !useCase.isExecuting();
            }
        });

        final List<Throwable> errors = new ArrayList<>();
        // Only onError is overridden; the list shows the kept error was delivered on subscribe.
        useCase.subscribe(new DefaultObserver<Offer>() {
            @Override
            public void onError(Throwable throwable) {
                errors.add(throwable);
            }
        });
        FeedSdkTestSupport.awaitMain(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !errors.isEmpty();
            }
        });
    }
}
