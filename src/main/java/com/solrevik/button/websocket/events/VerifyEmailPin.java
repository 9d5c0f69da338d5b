/*
 * Builds the type 71 websocket event carrying a pin; the Builder stores the pin, and build(seq)
 * creates the header from the type and seq and puts the pin in the body.
 */
package com.solrevik.button.websocket.events;

import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;

public class VerifyEmailPin extends ButtonEvent {

    private static final int TYPE = 71;

    private VerifyEmailPin(ObjectNode header, ObjectNode body) {
        super(header, body, TYPE);
    }

    public static class Builder {

        private String pin;

        public Builder withPin(String pin) {
            this.pin = pin;
            return this;
        }

        public VerifyEmailPin build(int seq) {
            ObjectNode header = ButtonEventHelper.generateHeader(TYPE, seq);

            ObjectNode body = new ObjectNode(JsonNodeFactory.instance);
            // A null pin is left out, so building without withPin sends an empty body; an empty
            // string is still sent as "pin":"".
            if (pin != null) {
                body.put("pin", pin);
            }
            return new VerifyEmailPin(header, body);
        }
    }
}
