/*
 * Accepts delete-chat events through the Processor interface and changes nothing: process ignores
 * the context, event, node and params.
 */
package com.solrevik.button.websocket.modelprocessors;

import android.content.Context;

import com.fasterxml.jackson.databind.JsonNode;
import com.solrevik.button.websocket.events.ButtonEvent;

class DeleteChatProcessor implements Processor {

    @Override
    public void process(final Context appContext, final ButtonEvent currentEvent, final JsonNode node, Object... params) {
    }

}
