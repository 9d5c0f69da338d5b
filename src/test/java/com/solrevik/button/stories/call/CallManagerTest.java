/*
 * Drives CallManager's signalling handler with hand-made CallEvents. It checks the manager's
 * state, what it reports to the listener, and the NetworkService start requests it issues. After
 * each event the main looper is idled so that work posted there runs before the checks. The second
 * test puts one call in talk, brings in a second call from another user and accepts it through the
 * EventBus. setUp clears the singleton before each test, so each test's manager is bound to that
 * test's application.
 */
package com.solrevik.button.stories.call;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.solrevik.button.eventbus.call.BEAcceptCall;
import com.solrevik.button.network.services.NetworkService;
import com.solrevik.button.websocket.events.call.CallEvent;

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
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * An incoming call through the signalling the server hands to CallManager: INVITE rings, accepting
 * answers with OK, the caller's ACK starts the talk, the caller's BYE ends it; each step is sent
 * through NetworkService and reported to the state listener.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CallManagerTest {

    /**
     * Filled by the listener in step: index i of states and of bundles belong to the same
     * callback.
     */
    private final List<Integer> states = new ArrayList<>();
    private final List<Bundle> bundles = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // CallManager is a process singleton that keeps the application of the test that made it.
        Field callManager = CallManager.class.getDeclaredField("instance");
        callManager.setAccessible(true);
        if (callManager.get(null) != null) {
            // Unregistering first keeps the old instance from still getting EventBus posts, such
            // as BEAcceptCall in the second test, after the field is cleared.
            EventBus.getDefault().unregister(callManager.get(null));
            callManager.set(null, null);
        }
    }

    @Test
    public void incomingCallRingsIsAnsweredTalksAndEnds() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowApplication shadowApp = Shadows.shadowOf(app);
        CallManager callManager = CallManager.getInstance(app);
        callManager.setOnStateListener(new CallManager.OnStateChangeListener() {
            @Override
            public void onStateChanged(int state, Bundle bundle) {
                states.add(state);
                bundles.add(bundle);
            }

            @Override
            public void onHoldCalls(int enter, int source) {
            }

            @Override
            public void waitingAcceptIncoming(CallEntity callEntity) {
            }

            @Override
            public void closeAcceptIncoming(String seq) {
            }

            @Override
            public void closeSecondCall(String seq) {
            }
        });
        assertEquals(CallState.NONE, callManager.getState());
        // Without a call nothing is hung up.
        assertFalse(callManager.cancelCurrentCall(CallEndCause.NORMAL_HANGUP));

        // Type 10 with call id c1 from seq-b is the incoming offer.
        callManager.sigMessageReceived(event(10, "{\"call_id\":\"c1\"}"));
        // Runs what the handler posted to the main looper before the state is checked.
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertEquals(CallState.HAVE_OFFER, callManager.getState());
        assertEquals(Integer.valueOf(CallState.HAVE_OFFER), states.get(0));
        assertEquals("seq-b", bundles.get(0).getString("EXTRA_BUTTON_USER"));
        assertTrue(bundles.get(0).getBoolean("IS_INCOMING_OFFER"));
        // The offer is answered at once with type 11 to the caller, before the user accepts.
        assertSignal(shadowApp.getNextStartedService(), 11, "c1");

        // Accepting sends type 12 and changes state with no idle before the check, so both happen
        // inside the call.
        callManager.acceptCurrentIncomingCall();
        assertEquals(CallState.HAVE_OFFER_SENT_ANSWER, callManager.getState());
        assertSignal(shadowApp.getNextStartedService(), 12, "c1");

        // An ACK for another call changes nothing.
        callManager.sigMessageReceived(event(13, "{\"call_id\":\"other\"}"));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(CallState.HAVE_OFFER_SENT_ANSWER, callManager.getState());

        // Type 13 with the matching call id moves the call to TALK.
        callManager.sigMessageReceived(event(13, "{\"call_id\":\"c1\"}"));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(CallState.TALK, callManager.getState());
        assertEquals("c1", callManager.getCurrentCall().getCallId());

        // Cause 204 is reported as USER_BUSY, and EXTRA_STATE holds TALK, the state the call ended
        // from.
        callManager.sigMessageReceived(event(14, "{\"call_id\":\"c1\",\"cause\":204}"));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertNull(callManager.getCurrentCall());
        int last = states.size() - 1;
        assertEquals(Integer.valueOf(CallState.NONE), states.get(last));
        assertEquals(CallEndCause.USER_BUSY, bundles.get(last).getInt("EXTRA_CAUSE"));
        assertEquals(CallState.TALK, bundles.get(last).getInt("EXTRA_STATE"));

        // The result codes NetworkService reports for a call message type.
        assertEquals(CallCommand.ENQUERY_TURN_DONE, callManager.getCompleteType(32));
        assertEquals(CallCommand.ENQUERY_TURN_ERROR, callManager.getErrorType(32));
    }

    @Test
    public void acceptingAWaitingCallAnswersItsCallersDevice() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowApplication shadowApp = Shadows.shadowOf(app);
        CallManager callManager = CallManager.getInstance(app);
        // Puts c1 from seq-b in talk: offer, accept, then type 13, whose posted work runs at the
        // idle below.
        callManager.sigMessageReceived(event(10, "{\"call_id\":\"c1\"}"));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        callManager.acceptCurrentIncomingCall();
        callManager.sigMessageReceived(event(13, "{\"call_id\":\"c1\"}"));
        CallEvent second = event(10, "{\"call_id\":\"c2\"}");
        second.setFrom("seq-c");
        second.setFromDevice("device-c");
        // A second offer, c2, from another user and device, arrives while c1 is in talk.
        callManager.sigMessageReceived(second);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // Drains every service start so far, so the next one read is the answer to the second
        // call.
        while (shadowApp.peekNextStartedService() != null) {
            shadowApp.getNextStartedService();
        }

        // The answer is read right after post with no idle, so it must be started during the post
        // itself.
        EventBus.getDefault().post(new BEAcceptCall("c2", 10, true));

        Intent ok = shadowApp.getNextStartedService();
        assertEquals(12, ok.getIntExtra("SEND_CALL_MESSAGE_TYPE", -1));
        assertEquals("seq-c", ok.getStringExtra("USER_SEQ"));
        // The answer goes to the second caller and only to its device, not to seq-b.
        assertArrayEquals(new String[]{"device-c"}, ok.getStringArrayExtra("TO_DEVICES"));
    }

    /**
     * Every event comes from seq-b on device-b with the given JSON as UTF-8 bytes; callers may
     * change the sender afterwards.
     */
    private static CallEvent event(int type, String data) {
        CallEvent event = new CallEvent(type);
        event.setFrom("seq-b");
        event.setFromDevice("device-b");
        event.setData(data.getBytes(Charset.forName("UTF-8")));
        return event;
    }

    /**
     * Checks that a started service is a call message of the given type to seq-b whose JSON data
     * carries the given call id.
     */
    private static void assertSignal(Intent intent, int type, String callId) throws Exception {
        assertEquals(NetworkService.REQUEST_SEND_CALL_MESSAGE, intent.getAction());
        assertEquals(type, intent.getIntExtra("SEND_CALL_MESSAGE_TYPE", -1));
        assertEquals("seq-b", intent.getStringExtra("USER_SEQ"));
        JSONObject data = new JSONObject(new String(intent.getByteArrayExtra("CALL_MESSAGE_DATA"), "UTF-8"));
        assertEquals(callId, data.getString("call_id"));
    }
}
