/*
 * Defines the outgoing event of type 63, built only through its nested Builder, which pairs a
 * header from ButtonEventHelper.generateHeader with an empty JSON object as payload.
 */
package com.solrevik.button.websocket.events.sign;

import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.solrevik.button.websocket.events.ButtonEvent;
import com.solrevik.button.websocket.events.ButtonEventHelper;

public class CancelAccount extends ButtonEvent {
    private static final int TYPE = 63;

    private CancelAccount(ObjectNode header, ObjectNode payload) {
        super(header, payload, TYPE);
    }

    public static class Builder {
        /**
         * The payload never has fields, so the sequence passed in is the only input that varies
         * between builds.
         */
        public CancelAccount build(int sequence) {
            ObjectNode header = ButtonEventHelper.generateHeader(TYPE, sequence);
            ObjectNode message = new ObjectNode(JsonNodeFactory.instance);
            return new CancelAccount(header, message);
        }
    }
}
