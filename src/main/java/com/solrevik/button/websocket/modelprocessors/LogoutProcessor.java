/*
 * Turns a server logout event into a BEWrongLogin event on the default EventBus, carrying the
 * event's numeric "code".
 */
package com.solrevik.button.websocket.modelprocessors;

import android.content.Context;

import com.fasterxml.jackson.databind.JsonNode;
import com.solrevik.button.eventbus.account.BEWrongLogin;
import com.solrevik.button.websocket.events.ButtonEvent;
import com.jaldatro.common.timber.Timber;

import org.greenrobot.eventbus.EventBus;

class LogoutProcessor implements Processor {

    @Override
    public void process(final Context appContext, final ButtonEvent currentEvent, final JsonNode node, Object... params) {
        if (node == null) {
            Timber.d("null node");
            return;
        }

        // -1 is posted when "code" is missing or not a number; a null node posts nothing.
        int code = -1;

        JsonNode codeNode = node.path("code");
        if (codeNode.isNumber()) {
            code = codeNode.intValue();
        }
        EventBus.getDefault().post(new BEWrongLogin(code));
    }

}
