/*
 * Drives one unanswered outgoing call through CallManager and CallActivity and then a call back to
 * the same user. The main looper is paused, so nothing the app posts runs until the test idles it
 * or moves its clock on. The test plays the server's side by sending a result to the
 * ResultReceiver carried in each enquiry intent the app starts for NetworkService. The enquiries
 * have to be read in order, because each read removes intents from the shadow application's queue
 * of started services.
 */
package com.solrevik.button.stories.call.ui;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.ResultReceiver;
import android.view.View;
import android.widget.TextView;

import com.solrevik.button.R;
import com.solrevik.button.network.services.NetworkService;
import com.solrevik.button.stories.call.CallManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The call screen of a call nobody answers: after a minute it says "No answer"; the user taps Call back, the control
 * it shows, which calls the same person again, and ends that call with Hang up.
 */
@RunWith(RobolectricTestRunner.class)
public class CallScreenRecallTest {

    @Test
    public void anUnansweredCallIsCalledBackAndThatCallHungUp() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowApplication shadowApp = shadowOf(app);
        // The microphone permission is granted before any call is placed.
        shadowApp.grantPermissions("android.permission.RECORD_AUDIO");
        CallManager callManager = CallManager.getInstance(app);

        callManager.callToPerson("seq-b");
        // The work posted by callToPerson runs only here. After it, the enquiry service and the
        // call screen have both been started.
        shadowOf(Looper.getMainLooper()).idle();
        Intent enquiry = nextEnquiry(shadowApp);
        // The screen is built from the intent the app itself started, so it gets the same extras
        // it would on a device.
        CallActivity activity = Robolectric.buildActivity(CallActivity.class, shadowApp.getNextStartedActivity()).setup().get();
        notified(callManager, enquiry, "c1");
        // This moves the paused clock past a full minute (61 s), so delayed work on the main
        // looper, such as the no-answer state checked below, can run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));

        assertEquals("No answer", ((TextView) activity.findViewById(R.id.call_type)).getText().toString());
        View callBack = activity.findViewById(R.id.take_call_text);
        assertEquals("Call back", ((TextView) callBack).getText().toString());
        // The label may sit inside a clickable container, so this climbs the parent chain until it
        // reaches a view that takes the tap.
        while (!callBack.isClickable()) {
            callBack = (View) callBack.getParent();
        }
        callBack.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Tapping Call back starts a fresh enquiry. It is answered with a new call id, c2, so it
        // does not reuse the first call.
        notified(callManager, nextEnquiry(shadowApp), "c2");

        View hangUp = activity.findViewById(R.id.hang_up);
        assertEquals("Hang up", ((TextView) hangUp).getText().toString());
        hangUp.performClick();
        // The screen gets 3 seconds of clock time to close after Hang up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(activity.isFinishing());
    }

    /** The server's answer to the call's enquiry: the callee's device is told of the call. */
    private static void notified(CallManager callManager, Intent enquiry, String callId) {
        // CALL_ID names the call the receiver is answering, and NOTIFIED lists the devices that
        // were told of it, here only the callee's.
        Bundle turn = new Bundle();
        turn.putString("CALL_ID", callId);
        turn.putStringArray("NOTIFIED", new String[]{"device-b"});
        ((ResultReceiver) enquiry.getParcelableExtra("RESULT_RECEIVER")).send(callManager.getCompleteType(32), turn);
        // Idling runs the receiver's handling of the result before the test goes on to read the
        // screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * This pulls started-service intents until it finds an enquiry, discarding any other intents
     * on the way. It returns null once the queue is empty.
     */
    private static Intent nextEnquiry(ShadowApplication shadowApp) {
        Intent started;
        do {
            started = shadowApp.getNextStartedService();
        } while (started != null && !NetworkService.REQUEST_CALL_ENQUERY_TURN.equals(started.getAction()));
        return started;
    }
}
