/*
 * Builds the type-1 event directly from a sequence number, with a generated header and an empty
 * JSON object as payload, without using a Builder.
 */
package com.solrevik.button.websocket.events.sign;

import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.solrevik.button.websocket.events.ButtonEvent;
import com.solrevik.button.websocket.events.ButtonEventHelper;

public class Login extends ButtonEvent {
    private static final int TYPE = 1;

    public Login(int sequence) {
        super(ButtonEventHelper.generateHeader(TYPE, sequence), new ObjectNode(JsonNodeFactory.instance), TYPE);
    }

}
