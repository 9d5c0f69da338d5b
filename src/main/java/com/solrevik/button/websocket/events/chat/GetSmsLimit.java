/*
 * Builds a request event that has only a header, made from TYPE and the button id, and an empty
 * payload. The builder takes no input.
 */
package com.solrevik.button.websocket.events.chat;

import android.support.annotation.Nullable;

import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.solrevik.button.websocket.events.ButtonEvent;
import com.solrevik.button.websocket.events.ButtonEventHelper;

public class GetSmsLimit extends ButtonEvent {

    private static final int TYPE = 86;

    private GetSmsLimit(ObjectNode header, ObjectNode payload) {
        super(header, payload, TYPE);
    }

    //region Builder
    public static class Builder {

        public Builder() {

        }

        /**
         * Despite the annotation, this method always returns a new event, because there is nothing
         * to check.
         */
        @Nullable
        public GetSmsLimit build(int buttonId) {

            ObjectNode header = ButtonEventHelper.generateHeader(TYPE, buttonId);

            ObjectNode messageBox = new ObjectNode(JsonNodeFactory.instance);

            return new GetSmsLimit(header, messageBox);
        }
    }
    //endregion
}
