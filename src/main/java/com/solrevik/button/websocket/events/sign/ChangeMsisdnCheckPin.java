/*
 * Builds the type-62 event that sends a pin string in its JSON payload. The nested Builder holds
 * the pin, and build(sequence) pairs it with a header generated for that sequence.
 */
package com.solrevik.button.websocket.events.sign;

import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.solrevik.button.websocket.events.ButtonEvent;
import com.solrevik.button.websocket.events.ButtonEventHelper;

public class ChangeMsisdnCheckPin extends ButtonEvent {
    private static final int TYPE = 62;

    private ChangeMsisdnCheckPin(ObjectNode header, ObjectNode payload) {
        super(header, payload, TYPE);
    }

    public static class Builder {
        private String pin;

        public Builder withPin(String pin) {
            this.pin = pin;
            return this;
        }

        public ChangeMsisdnCheckPin build(int sequence) {
            ObjectNode header = ButtonEventHelper.generateHeader(TYPE, sequence);
            ObjectNode message = new ObjectNode(JsonNodeFactory.instance);
            // A null pin leaves the payload as an empty object instead of writing a JSON null
            // value.
            if (pin != null) message.put("pin", pin);
            return new ChangeMsisdnCheckPin(header, message);
        }
    }
}
