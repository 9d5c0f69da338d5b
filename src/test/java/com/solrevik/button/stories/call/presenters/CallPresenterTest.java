/*
 * Runs an outgoing call through CallPresenter and CallManager with a proxy view that records the
 * screen methods called. The test delivers the turn enquiry's result through the ResultReceiver
 * found in the started intent. Messages from the callee follow, then the user's hang-up and
 * rating. Each outgoing message is read from the next started service, and signal() turns it into
 * JSON. setUp resets both singletons so this test's application is used.
 */
package com.solrevik.button.stories.call.presenters;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.ResultReceiver;

import com.solrevik.button.network.services.NetworkService;
import com.solrevik.button.stories.call.CallEntity;
import com.solrevik.button.stories.call.CallManager;
import com.solrevik.button.stories.call.CallRating;
import com.solrevik.button.stories.call.CallState;
import com.solrevik.button.websocket.events.call.CallEvent;

import com.jaldatro.android.analytics.core.Analytics;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * An outgoing call on the call screen: connecting while the server sets the call up, ringing when
 * the callee's device rings, talking once it answers, closed with the end screen when the user
 * hangs up; the user's rating is then sent to the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CallPresenterTest {

    private static final Charset UTF_8 = Charset.forName("UTF-8");
    /**
     * Names of show* methods and of closeCallingScreen with its second argument appended, in call
     * order.
     */
    private final List<String> screen = new ArrayList<>();
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // the application sets analytics up at start
        Analytics.with();
        // Both are process singletons that keep the application of the test that made them.
        Field manager = CallManager.class.getDeclaredField("instance");
        manager.setAccessible(true);
        if (manager.get(null) != null) {
            EventBus.getDefault().unregister(manager.get(null));
            manager.set(null, null);
        }
        Field presenter = CallPresenter.class.getDeclaredField("INSTANCE");
        presenter.setAccessible(true);
        Field context = CallPresenter.class.getDeclaredField("appContext");
        context.setAccessible(true);
        // The presenter instance stays; only its appContext is cleared, so it no longer holds the
        // previous test's application.
        context.set(presenter.get(null), null);
    }

    @Test
    public void outgoingCallConnectsRingsTalksEndsAndIsRated() throws Exception {
        ShadowApplication shadowApp = Shadows.shadowOf(app);
        CallPresenter presenter = CallPresenter.getInstance(app);
        presenter.attachView(app, (CallViewInterface) Proxy.newProxyInstance(CallViewInterface.class.getClassLoader(),
                new Class[]{CallViewInterface.class}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        // isFullscreen answers true; every other method returns null.
                        if (method.getName().equals("isFullscreen")) {
                            return true;
                        }
                        if (method.getName().startsWith("show") || method.getName().equals("closeCallingScreen")) {
                            // closeCallingScreen is recorded with args[1], so a call with true
                            // shows up as closeCallingScreentrue.
                            screen.add(method.getName() + (method.getName().equals("closeCallingScreen") ? args[1] : ""));
                        }
                        return null;
                    }
                }));
        CallManager callManager = CallManager.getInstance(app);

        callManager.callToPerson("seq-b");
        idle();
        assertEquals("showConnecting", last());
        Intent enquery = shadowApp.getNextStartedService();
        assertEquals(NetworkService.REQUEST_CALL_ENQUERY_TURN, enquery.getAction());
        // The turn result gives call id c2 and the notified device; it is sent with the manager's
        // complete code for type 32.
        Bundle turn = new Bundle();
        turn.putString("CALL_ID", "c2");
        turn.putStringArray("NOTIFIED", new String[]{"device-b"});
        ((ResultReceiver) enquery.getParcelableExtra("RESULT_RECEIVER")).send(callManager.getCompleteType(32), turn);
        idle();
        // Once the turn is done, the manager sends type 10 for c2.
        assertEquals(10, signal(shadowApp.getNextStartedService()).getInt("type"));

        // Type 11 from the callee moves the presenter to RINGING.
        callManager.sigMessageReceived(event(11, "{\"call_id\":\"c2\"}"));
        idle();
        assertEquals(CallState.RINGING, presenter.getState());
        assertEquals("showRinging", last());

        // Type 12 is answered with type 13, and the call is in TALK.
        callManager.sigMessageReceived(event(12, "{\"call_id\":\"c2\"}"));
        idle();
        assertEquals(13, signal(shadowApp.getNextStartedService()).getInt("type"));
        assertEquals(CallState.TALK, callManager.getState());
        assertEquals("showCallStarted", last());

        // Hanging up sends type 14 and closes the screen with true as its second argument.
        presenter.cancelCallPressed();
        idle();
        assertEquals(14, signal(shadowApp.getNextStartedService()).getInt("type"));
        assertEquals("closeCallingScreentrue", last());

        // The rating carries its own call id; sending it starts a type 48 call message with
        // call_id and rating in its data.
        presenter.setCurrentRating(new CallRating("c2", 4));
        presenter.sendCallRating();
        JSONObject rating = signal(shadowApp.getNextStartedService());
        assertEquals(48, rating.getInt("type"));
        assertEquals("c2", rating.getString("call_id"));
        assertEquals(4, rating.getInt("rating"));
    }

    private String last() {
        // Fails with the recorded list in its message when no screen call was made.
        assertTrue(screen.toString(), !screen.isEmpty());
        return screen.get(screen.size() - 1);
    }

    private static void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** The call message's data with its type under "type". */
    private static JSONObject signal(Intent intent) throws Exception {
        assertEquals(NetworkService.REQUEST_SEND_CALL_MESSAGE, intent.getAction());
        JSONObject data = new JSONObject(new String(intent.getByteArrayExtra("CALL_MESSAGE_DATA"), UTF_8));
        // A missing type extra gives -1 here, which fails the caller's comparison.
        data.put("type", intent.getIntExtra("SEND_CALL_MESSAGE_TYPE", -1));
        return data;
    }

    /**
     * Every event comes from seq-b on device-b with the given JSON as UTF-8 bytes.
     */
    private static CallEvent event(int type, String data) {
        CallEvent event = new CallEvent(type);
        event.setFrom("seq-b");
        event.setFromDevice("device-b");
        event.setData(data.getBytes(UTF_8));
        return event;
    }
}
