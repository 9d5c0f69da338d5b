/*
 * Runs VeonOutService against a local server, using the repository, interactor and lines
 * repository from the started SDK's component. The lines call returns line-7; every other request
 * is recorded as its path and Line-Id header and answered with a VEON Out credit. A test view
 * routes all four outputs into one shared event list. The test binds it, waits for at least three
 * events and unsubscribes, then checks the request, the event order and the fields of the received
 * model.
 */
package com.jaldatro.veon.sdk.selfcare.dashboard.veonout;

import android.app.Application;

import com.jaldatro.common.rx.loaders.stateful.states.FetchingCompleted;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingError;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingStart;
import com.jaldatro.veon.sdk.LocalComponentFactory;
import com.jaldatro.veon.sdk.SdkScreens;
import com.jaldatro.veon.sdk.VeonDagger;
import com.jaldatro.veon.sdk.dagger.ApplicationComponent;
import com.jaldatro.veon.sdk.selfcare.dashboard.veonout.model.VeonOutModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The VEON Out credit of the first line, through the SDK's own interactor, repository and lines.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VeonOutServiceTest {

    private final MockWebServer mServer = new MockWebServer();
    /**
     * This is a copy-on-write list because the dispatcher adds to it from the server's own thread
     * while the test thread reads it.
     */
    private final List<String> mVeonOutRequests = new CopyOnWriteArrayList<>();
    /**
     * Every output of the bound view appends here in arrival order; a copy-on-write list is used
     * so that appends and the test's reads can come from different threads.
     */
    private final List<Object> mEvents = new CopyOnWriteArrayList<>();

    @After
    public void tearDown() throws Exception {
        mServer.shutdown();
    }

    @Test
    public void creditOfTheFirstLineReachesTheView() throws Exception {
        mServer.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (request.getPath().equals("/opco/v02/lines")) {
                    return new MockResponse().setBody("{\"lines\":[{\"lineId\":\"line-7\",\"msisdn\":\"9001234567\"}]}");
                }
                // Lines requests return above without being recorded, so this list holds only the
                // other calls, and index 0 is the first of them.
                mVeonOutRequests.add(request.getPath() + " " + request.getHeader("Line-Id"));
                return new MockResponse().setBody("{\"isMinutesPresent\":true,\"minutesLeftover\":1800,"
                        + "\"isSMSPresent\":false,\"smsLeftover\":0}");
            }
        });
        Application app = RuntimeEnvironment.getApplication();
        LocalComponentFactory.startSdk(app, mServer.url("/"));
        ApplicationComponent component = VeonDagger.getInstance().get(ApplicationComponent.class);
        VeonOutService service = new VeonOutService(component.provideVeonOutRepository(),
                component.provideVeonOutInteractor(), component.provideLinesRepository());

        Subscription binding = service.bind(new TestView());
        SdkScreens.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Three events are expected: the start state, the model and the completed state.
                return mEvents.size() >= 3;
            }
        });
        // Unsubscribing before the checks stops further events from changing the list while it is
        // read.
        binding.unsubscribe();

        assertEquals("/opco/v02/veonOut line-7", mVeonOutRequests.get(0));
        assertTrue(mEvents.get(0) instanceof FetchingStart);
        // The repository hands the model on while the completed state is on its way, in either order.
        VeonOutModel credit = (VeonOutModel) (mEvents.get(1) instanceof VeonOutModel ? mEvents.get(1) : mEvents.get(2));
        assertTrue(mEvents.get(1) instanceof FetchingCompleted || mEvents.get(2) instanceof FetchingCompleted);
        assertEquals(Boolean.TRUE, credit.getMinutesPresent());
        // The answer's minutesLeftover of 1800 comes back unchanged from getSecondsLeftover.
        assertEquals(Integer.valueOf(1800), credit.getSecondsLeftover());
        assertEquals(Boolean.FALSE, credit.getSmsPresent());
    }

    /**
     * Builds a subscriber for any of the view's streams that appends each emitted item to mEvents,
     * so all outputs share one ordered record.
     */
    private Func1<Observable<Object>, Subscription> collect() {
        return new Func1<Observable<Object>, Subscription>() {
            @Override
            public Subscription call(Observable<Object> observable) {
                return observable.subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object item) {
                        mEvents.add(item);
                    }
                });
            }
        };
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private final class TestView implements VeonOutView {
        @Override
        public Func1<Observable<FetchingStart>, Subscription> fetchingStart() {
            return (Func1) collect();
        }

        @Override
        public Func1<Observable<FetchingCompleted>, Subscription> fetchingCompleted() {
            return (Func1) collect();
        }

        @Override
        public Func1<Observable<FetchingError>, Subscription> fetchingError() {
            return (Func1) collect();
        }

        @Override
        public Func1<Observable<VeonOutModel>, Subscription> dataRefreshed() {
            return (Func1) collect();
        }
    }
}
