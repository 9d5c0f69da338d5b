/*
 * Common contract for handlers of server event payloads; additional carries handler-specific
 * arguments, such as MediaContentProcessor's message and media id.
 */
package com.solrevik.button.websocket.modelprocessors;

import android.content.Context;

import com.fasterxml.jackson.databind.JsonNode;
import com.solrevik.button.websocket.events.ButtonEvent;

public interface Processor {
    void process(Context context, ButtonEvent event, JsonNode node, Object... additional);
}
