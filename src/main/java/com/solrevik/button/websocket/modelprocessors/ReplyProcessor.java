/*
 * Copies the optional result, error, response and code fields of an incoming JSON reply onto the
 * Reply event it is given. Each field is set only when it is present, so an absent field leaves
 * the event's current value as it was.
 */
package com.solrevik.button.websocket.modelprocessors;

import android.content.Context;

import com.fasterxml.jackson.databind.JsonNode;
import com.solrevik.button.websocket.events.ButtonEvent;
import com.solrevik.button.websocket.events.Reply;

class ReplyProcessor implements Processor {

    @Override
    public void process(Context context, ButtonEvent currentEvent, JsonNode value, Object... params) {
        // The cast throws ClassCastException if the caller passes any event type other than Reply.
        Reply reply = (Reply) currentEvent;

        JsonNode resultNode = value.get("result");
        if (resultNode != null) {
            reply.setResult(resultNode.asBoolean());
        }

        JsonNode errorNode = value.get("error");
        if (errorNode != null) {
            reply.setError(errorNode.asText());
        }

        JsonNode responseNode = value.get("response");
        if (responseNode != null) {
            reply.setResponse(responseNode);
        }

        JsonNode codeNode = value.get("code");
        // Only a JSON number is taken, so a code sent as the string "42" is ignored rather than
        // parsed.
        if (codeNode != null && codeNode.isNumber()) {
            reply.setErrorCode(codeNode.asInt());
        }
    }
}
