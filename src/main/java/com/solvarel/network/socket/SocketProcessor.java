/*
 * Decodes an incoming socket frame made of alternating MessagePack header and body values and
 * dispatches each body. A header yields the message type, an optional request id and an event
 * object. The body that follows either fills that event as a CallEvent and hands it to the call
 * receiver, or goes to the appearance handler and ProcessorsHolder. A numeric ts field in any body
 * is saved to preferences under T2. The result pairs the last seen request id and event, or -1
 * with null on a null frame or a decoding failure.
 */
package com.solvarel.network.socket;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Pair;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.MappingIterator;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.solrevik.button.preferencehelper.PreferencesHelper;
import com.solrevik.button.websocket.CallMessageReceiverInterface;
import com.solrevik.button.websocket.EventsAppearanceHandler;
import com.solrevik.button.websocket.events.ButtonEvent;
import com.solrevik.button.websocket.events.ButtonEventHelper;
import com.solrevik.button.websocket.events.EventTypes;
import com.solrevik.button.websocket.events.call.CallEvent;
import com.solrevik.button.websocket.modelprocessors.ProcessorsHolder;
import com.jaldatro.common.timber.Timber;

import java.io.IOException;

import okio.ByteString;

import org.msgpack.jackson.dataformat.MessagePackFactory;

public class SocketProcessor {

    private final Context appContext;
    private final CallMessageReceiverInterface callMessageReceiverInterface;
    private final ObjectMapper objectMapper;
    private final SharedPreferences preferences;

    /**
     * Only the application context is kept, so this object does not hold on to the context that
     * was passed in.
     */
    public SocketProcessor(Context context,
                    CallMessageReceiverInterface callMessageReceiverInterface) {
        objectMapper = new ObjectMapper(new MessagePackFactory());
        appContext = context.getApplicationContext();
        this.callMessageReceiverInterface = callMessageReceiverInterface;
        preferences = PreferencesHelper.getPreferences(appContext);

    }

    /**
     * The returned pair reflects only the last header in the frame; earlier pairs are still
     * dispatched but not returned.
     */
    public Pair<Integer, ButtonEvent> processMessage(ByteString byteString) {
        if (byteString == null) {
            Timber.d("Null ByteString for Response");
            return new Pair<>(-1, null);
        }
        MappingIterator<JsonNode> valuesIterator = null;

        try {
            valuesIterator = objectMapper.readValues(objectMapper.getFactory().createParser(byteString.toByteArray()), JsonNode.class);

            // Starts true because a frame opens with a header; the flag flips to false after each
            // header and back to true after each body.
            boolean previousWasHeader = true;
            int type = -1;
            // Not reset between pairs, so a later header without a convertible request_id keeps
            // the previous id, and a frame with none at all returns 0.
            int requestId = 0;

            ButtonEvent buttonEvent = null;

            while (valuesIterator.hasNextValue()) {
                final JsonNode nextValue = valuesIterator.nextValue();
                Timber.i(nextValue.toString());
                if (previousWasHeader) {
                    final JsonNode requestIdNode = nextValue.path("request_id");

                    if (requestIdNode.canConvertToInt()) {
                        requestId = nextValue.get("request_id").asInt();
                    }

                    // get is used rather than path, so a header missing msg_type yields null here;
                    // the resulting NullPointerException is caught below and the method returns
                    // (-1, null).
                    type = nextValue.get("msg_type").asInt();

                    // Generate the event object based on type
                    buttonEvent = ButtonEventHelper.generateEventByTypeAndRequestId(type, requestId);

                    Timber.i("Type: %s", EventTypes.typeToCommand(type), buttonEvent);

                    previousWasHeader = false;
                } else {
                    JsonNode tsNode = nextValue.path("ts");

                    if (tsNode.isNumber()) {
                        final long ts = tsNode.asLong();
                        // Each body carrying a numeric ts overwrites the stored value, so only the
                        // latest survives; apply writes asynchronously.
                        preferences.edit().putLong("T2", ts).apply();
                    }

                    // Call messages go to the call receiver, everything else to the processors
                    if (type == EventTypes.CALL_OK
                        || type == EventTypes.CALL_INVITE
                        || type == EventTypes.CALL_BYE
                        || type == EventTypes.CALL_RINGING
                        || type == EventTypes.CALL_ACK
                        || type == EventTypes.CALL_ICE_CANDIDATE
                        || type == EventTypes.CALL_REPLY
                        || type == EventTypes.CALL_SESSION_CHANGE
                        || type == EventTypes.CALL_STAT) {

                        // Without a receiver or an event, the call body is dropped, although ts
                        // has already been stored.
                        if (callMessageReceiverInterface != null && buttonEvent != null) {


                            final JsonNode fromJSONNode = nextValue.path("from");
                            final JsonNode toJSONNode = nextValue.path("to");
                            final JsonNode fromDevice = nextValue.path("from_device");
                            final JsonNode toDevicesNode = nextValue.path("to_devices");
                            final JsonNode p2pIdNode = nextValue.path("id");
                            final JsonNode orderNode = nextValue.path("order");
                            final JsonNode binDataNode = nextValue.path("bin_data");

                            // The cast relies on the event generated for a call type being a
                            // CallEvent; otherwise the ClassCastException ends the whole frame
                            // with (-1, null).
                            final CallEvent callEvent = (CallEvent) buttonEvent;

                            // Only fields that are present are copied, leaving the event's own
                            // values for absent ones; asText turns numbers into strings as well.
                            if (!fromJSONNode.isMissingNode()) {
                                callEvent.setFrom(fromJSONNode.asText());
                            }

                            if (!toJSONNode.isMissingNode()) {
                                callEvent.setToPath(toJSONNode.asText());
                            }

                            if (!p2pIdNode.isMissingNode()) {
                                callEvent.setId(p2pIdNode.asText());
                            }

                            if (!orderNode.isMissingNode()) {
                                callEvent.setOrder(orderNode.asText());
                            }

                            if (!fromDevice.isMissingNode()) {
                                callEvent.setFromDevice(fromDevice.asText());
                            }

                            // to_devices is copied only when it is an array, and each element is
                            // converted with asText; for example, ["a", 7] gives {"a", "7"}.
                            if (toDevicesNode.isArray()) {
                                final ArrayNode arrayNode = (ArrayNode) toDevicesNode;

                                final int size = arrayNode.size();

                                final String[] toDevices = new String[size];

                                for (int i = 0; i < size; i++) {
                                    final JsonNode jsonNode = arrayNode.get(i);
                                    toDevices[i] = jsonNode.asText();
                                }

                                callEvent.setToDevices(toDevices);
                            }

                            callEvent.setData(binDataNode.binaryValue());

                            callMessageReceiverInterface.sigMessageReceived(callEvent);
                        }
                    } else {
                        // Errors from a single non-call body are logged and swallowed, so the
                        // remaining values in the frame are still read.
                        try {
                            // Notify the appearance handler about the incoming event
                            if (buttonEvent != null && buttonEvent.getType() != EventTypes.REPLY) {
                                EventsAppearanceHandler.getInstance(appContext).eventAppears();
                            }

                            ProcessorsHolder.processEventUsingServerData(appContext, buttonEvent, nextValue);
                        } catch (Throwable e) {
                            Timber.e(e);
                        }
                    }

                    previousWasHeader = true;
                }
            }

            return new Pair<>(requestId, buttonEvent);

        } catch (Exception e) {
            Timber.e(e);
            return new Pair<>(-1, null);
        } finally {
            // The iterator is closed on every path, including early failures, and an error on
            // close is only logged.
            if (valuesIterator != null) {
                try {
                    valuesIterator.close();
                } catch (IOException e) {
                    Timber.e(e);
                }
            }
        }
    }
}
