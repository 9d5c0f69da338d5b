/*
 * Builds an outgoing event whose payload carries up to two values, msisdn_a and msisdn_b, beside a
 * header made from TYPE and the button id. This builder never returns null. Each field is added
 * only when it is set, so with neither set the payload is an empty object.
 */
package com.solrevik.button.websocket.events.call;

import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.solrevik.button.websocket.events.ButtonEvent;
import com.solrevik.button.websocket.events.ButtonEventHelper;

public class VeonOut extends ButtonEvent {

    private static final int TYPE = 83;

    private VeonOut(ObjectNode header, ObjectNode payload) {
        super(header, payload, TYPE);
    }

    //region Builder
    public static class Builder {

        private String msisdnA;
        private String msisdnB;

        public Builder withMsisdnA(String msisdnA) {
            this.msisdnA = msisdnA;
            return this;
        }

        public Builder withMsisdnB(String msisdnB) {
            this.msisdnB = msisdnB;
            return this;
        }

        public VeonOut build(int buttonId) {

            ObjectNode header = ButtonEventHelper.generateHeader(TYPE, buttonId);

            ObjectNode messageBox = new ObjectNode(JsonNodeFactory.instance);

            // Skipping nulls keeps the key out of the payload instead of writing it as a JSON
            // null.
            if (msisdnA != null) {
                messageBox.put("msisdn_a", msisdnA);
            }
            if (msisdnB != null) {
                messageBox.put("msisdn_b", msisdnB);
            }

            return new VeonOut(header, messageBox);
        }
    }
    //endregion

}
