/*
 * Round-trips a SocketMessage through SocketProcessor.processMessage. A frame built from a request
 * id, a type and a body map decodes into that request id and a matching event. Bytes that are not
 * a frame decode to -1 and null.
 */
package com.solvarel.network.socket;

import android.app.Application;
import android.content.Context;
import android.util.Pair;

import com.solrevik.button.preferencehelper.PreferencesHelper;
import com.solrevik.button.websocket.events.ButtonEvent;
import com.solrevik.button.websocket.events.EventTypes;
import com.solrevik.button.websocket.events.Reply;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

import okio.ByteString;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SocketProcessorTest {

    @Test
    public void messageFramesReachTheProcessorAsEvents() {
        Context context = RuntimeEnvironment.getApplication();
        Map<String, Object> body = new HashMap<>();
        body.put("result", true);
        body.put("ts", 1234L);
        // The frame has request id 5, type REPLY, and a body with result and a ts of 1234.
        SocketMessage message = new SocketMessage(5, EventTypes.REPLY, body);

        // processMessage returns a Pair whose first is the frame's request id and whose second is
        // the decoded event.
        Pair<Integer, ButtonEvent> decoded = new SocketProcessor(context, null).processMessage(message.getByteString());

        assertEquals(5, (int) decoded.first);
        assertTrue(decoded.second instanceof Reply);
        assertEquals(5, decoded.second.getRequestId());
        // The server time of the frame is kept for the next login.
        assertEquals(1234L, PreferencesHelper.getPreferences(context).getLong("T2", 0));
    }

    @Test
    public void undecodableFrameGivesNoEvent() {
        Pair<Integer, ButtonEvent> decoded = new SocketProcessor(RuntimeEnvironment.getApplication(), null)
                .processMessage(ByteString.encodeUtf8("not a frame"));

        // A request id of -1 and a null event mark a frame that could not be read; no exception
        // reaches the caller.
        assertEquals(-1, (int) decoded.first);
        assertNull(decoded.second);
    }
}
