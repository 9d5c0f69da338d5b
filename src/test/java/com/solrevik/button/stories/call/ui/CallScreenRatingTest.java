/*
 * Plays an outgoing call to its end on a real CallActivity and taps a rating. CALLS_NUM is set to
 * 4 first, so this call counts as the fifth. The activity is built from the activity start the
 * call produced, then the turn result is delivered and the callee's messages arrive. The remote
 * end with cause 200 brings up the rating views. The four tapped stars must arrive as a type 48
 * call message for c5.
 */
package com.solrevik.button.stories.call.ui;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.ResultReceiver;

import com.solrevik.button.R;
import com.solrevik.button.network.services.NetworkService;
import com.solrevik.button.preferencehelper.PreferencesHelper;
import com.solrevik.button.stories.call.CallManager;
import com.solrevik.button.websocket.events.call.CallEvent;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.nio.charset.Charset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The call screen after a call the other side ends: on every fifth call it asks for a rating, and
 * the stars the user taps are sent to the server.
 */
@RunWith(RobolectricTestRunner.class)
public class CallScreenRatingTest {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    @Test
    public void theFifthCallAsksForARatingAndSendsTheTappedStars() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowApplication shadowApp = shadowOf(app);
        shadowApp.grantPermissions("android.permission.RECORD_AUDIO");
        // With 4 calls counted, the call under test is the fifth, the one that asks for a rating.
        PreferencesHelper.getPreferences(app).edit().putInt("CALLS_NUM", 4).commit();
        CallManager callManager = CallManager.getInstance(app);

        callManager.callToPerson("seq-b");
        idle();
        // nextService skips any other started services until it reaches the turn enquiry.
        Intent enquiry = nextService(shadowApp, NetworkService.REQUEST_CALL_ENQUERY_TURN);
        // Built from the activity start that the call produced, so the screen shows this call.
        CallActivity activity = Robolectric.buildActivity(CallActivity.class, shadowApp.getNextStartedActivity()).setup().get();
        idle();
        Bundle turn = new Bundle();
        turn.putString("CALL_ID", "c5");
        turn.putStringArray("NOTIFIED", new String[]{"device-b"});
        ((ResultReceiver) enquiry.getParcelableExtra("RESULT_RECEIVER")).send(callManager.getCompleteType(32), turn);
        idle();
        // Type 11 then type 12 from the callee, both for c5 with nothing more in the data.
        callManager.sigMessageReceived(event(11, ""));
        callManager.sigMessageReceived(event(12, ""));
        idle();
        // Type 14 with cause 200 ends the call from the other side.
        callManager.sigMessageReceived(event(14, ",\"cause\":200"));
        idle();

        // performClick returns true only when a click listener is set, so both checks also prove
        // the rating views are wired.
        assertTrue(activity.findViewById(R.id.rating_four).performClick());
        assertTrue(activity.findViewById(R.id.send_rating).performClick());
        JSONObject rating = new JSONObject(new String(
                nextService(shadowApp, NetworkService.REQUEST_SEND_CALL_MESSAGE, 48).getByteArrayExtra("CALL_MESSAGE_DATA"), UTF_8));
        assertEquals("c5", rating.getString("call_id"));
        assertEquals(4, rating.getInt("rating"));
    }

    /**
     * Reads started services until one has the action and, when a message type is given, that type
     * too; an empty varargs means any type, and an exhausted queue fails with the action as
     * message.
     */
    private static Intent nextService(ShadowApplication shadowApp, String action, int... messageType) {
        Intent started;
        do {
            started = shadowApp.getNextStartedService();
        } while (started != null && !(action.equals(started.getAction())
                && (messageType.length == 0 || started.getIntExtra("SEND_CALL_MESSAGE_TYPE", -1) == messageType[0])));
        assertTrue(action, started != null);
        return started;
    }

    private static CallEvent event(int type, String more) {
        CallEvent event = new CallEvent(type);
        event.setFrom("seq-b");
        event.setFromDevice("device-b");
        // more goes after the call id inside the JSON object, so it must be empty or start with a
        // comma.
        event.setData(("{\"call_id\":\"c5\"" + more + "}").getBytes(UTF_8));
        return event;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
