/*
 * Builds a request for the current user's state that carries a single timestamp in its body.
 * Builder.withTs stores the value, and build wraps it with a GET_STATE header into a GetState
 * event.
 */
package com.solrevik.button.websocket.events;

import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;

/**
 * Get state of current user
 */
public class GetState extends ButtonEvent {
    private static final int TYPE = EventTypes.GET_STATE;

    public GetState(ObjectNode header, ObjectNode body) {
        super(header, body, TYPE);
    }

    public static class Builder {
        /**
         * ts defaults to 0 when withTs is never called. build always writes it, so in that case
         * the body is {"ts": 0}.
         */
        private long ts;

        public Builder withTs(long ts) {
            this.ts = ts;
            return this;
        }

        public GetState build(int requestId) {
            ObjectNode header = ButtonEventHelper.generateHeader(EventTypes.GET_STATE, requestId);
            ObjectNode body = new ObjectNode(JsonNodeFactory.instance);
            body.put("ts", ts);
            return new GetState(header, body);
        }
    }
}
