/*
 * Defines the type 70 websocket event; its Builder can only produce an event whose body is empty,
 * with a header made from the type and the given seq.
 */
package com.solrevik.button.websocket.events;

import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;

public class VerifyEmail extends ButtonEvent {

    private static final int TYPE = 70;

    private VerifyEmail(ObjectNode header, ObjectNode body) {
        super(header, body, TYPE);
    }

    public static class Builder {
        public VerifyEmail buildEmpty(int seq) {
            ObjectNode header = ButtonEventHelper.generateHeader(TYPE, seq);
            ObjectNode body = new ObjectNode(JsonNodeFactory.instance);
            return new VerifyEmail(header, body);
        }
    }
}
