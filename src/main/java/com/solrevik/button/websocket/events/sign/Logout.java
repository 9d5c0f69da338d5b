/*
 * Builds the type-60 event with an empty JSON payload, which can only be created through the
 * nested Builder because the constructor is private.
 */
package com.solrevik.button.websocket.events.sign;

import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.solrevik.button.websocket.events.ButtonEvent;
import com.solrevik.button.websocket.events.ButtonEventHelper;

public class Logout extends ButtonEvent {
    private static final int TYPE = 60;

    private Logout(ObjectNode header, ObjectNode payload) {
        super(header, payload, TYPE);
    }

    public static class Builder {
        /**
         * Each call creates fresh header and payload nodes, so one Builder can produce events for
         * several sequences.
         */
        public Logout build(int sequence) {
            ObjectNode header = ButtonEventHelper.generateHeader(TYPE, sequence);
            ObjectNode message = new ObjectNode(JsonNodeFactory.instance);
            return new Logout(header, message);
        }
    }
}
