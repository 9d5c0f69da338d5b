/*
 * Builds the type-61 event whose JSON payload can carry an msisdn string and a lang string.
 * Callers set values on the nested Builder through chained with-calls, then call build or
 * buildEmpty with a sequence number that goes into the generated header. The private constructor
 * means the Builder is the only way to create the event.
 */
package com.solrevik.button.websocket.events.sign;

import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.solrevik.button.websocket.events.ButtonEvent;
import com.solrevik.button.websocket.events.ButtonEventHelper;

public class ChangeMsisdn extends ButtonEvent {
    private static final int TYPE = 61;

    private ChangeMsisdn(ObjectNode header, ObjectNode payload) {
        super(header, payload, TYPE);
    }

    public static class Builder {
        private String msisdn;
        private String lang;

        public Builder withMsisdn(String msisdn) {
            this.msisdn = msisdn;
            return this;
        }

        public Builder withLang(String lang) {
            this.lang = lang;
            return this;
        }

        /**
         * Fields left null are left out of the payload rather than written as JSON null, so
         * calling build with nothing set gives the same content as buildEmpty.
         */
        public ChangeMsisdn build(int sequence) {
            ObjectNode header = ButtonEventHelper.generateHeader(TYPE, sequence);
            ObjectNode message = new ObjectNode(JsonNodeFactory.instance);
            if (msisdn != null) message.put("msisdn", msisdn);
            if (lang != null) message.put("lang", lang);
            return new ChangeMsisdn(header, message);
        }

        /**
         * Ignores any msisdn or lang already set on this Builder and always sends an empty
         * payload.
         */
        public ChangeMsisdn buildEmpty(int sequence) {
            ObjectNode header = ButtonEventHelper.generateHeader(TYPE, sequence);
            ObjectNode message = new ObjectNode(JsonNodeFactory.instance);
            return new ChangeMsisdn(header, message);
        }
    }
}
