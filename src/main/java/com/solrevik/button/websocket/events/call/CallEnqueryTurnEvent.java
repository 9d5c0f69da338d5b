/*
 * Creates an event whose payload holds a single "to" field, plus a header made from TYPE and the
 * button id. buildEmpty makes the same event with an empty payload, and neither method returns
 * null.
 */
package com.solrevik.button.websocket.events.call;

import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.solrevik.button.websocket.events.ButtonEvent;
import com.solrevik.button.websocket.events.ButtonEventHelper;

public class CallEnqueryTurnEvent extends ButtonEvent {

    private static final int TYPE = 32;

    private CallEnqueryTurnEvent(ObjectNode header, ObjectNode payload) {
        super(header, payload, TYPE);
    }

    //region Builder
    public static class Builder {

        private String to;

        public CallEnqueryTurnEvent build(int buttonId) {

            ObjectNode header = ButtonEventHelper.generateHeader(TYPE, buttonId);

            ObjectNode messageBox = new ObjectNode(JsonNodeFactory.instance);

            // There is no check on to, so if withTo was never called, Jackson writes "to" as a
            // JSON null instead of leaving it out.
            messageBox.put("to", to);

            return new CallEnqueryTurnEvent(header, messageBox);
        }

        public Builder withTo(String to) {
            this.to = to;

            return this;
        }

        /**
         * Ignores any value set through withTo.
         */
        public ButtonEvent buildEmpty(int buttonId) {
            ObjectNode header = ButtonEventHelper.generateHeader(TYPE, buttonId);
            ObjectNode messageBox = new ObjectNode(JsonNodeFactory.instance);

            return new CallEnqueryTurnEvent(header, messageBox);
        }

    }
    //endregion
}
