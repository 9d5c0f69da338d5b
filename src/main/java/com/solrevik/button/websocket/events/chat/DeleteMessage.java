/*
 * Builds an event that deletes messages by their external ids. withMessages extracts those ids
 * from MessageItem objects, and build writes them as a "msg_ids" array next to a header made from
 * TYPE and the button id. build returns null when no ids were collected. buildEmpty sends only the
 * header with an empty payload.
 */
package com.solrevik.button.websocket.events.chat;

import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.solrevik.button.db.model.MessageItem;
import com.solrevik.button.websocket.events.ButtonEvent;
import com.solrevik.button.websocket.events.ButtonEventHelper;

import java.util.ArrayList;
import java.util.List;

public class DeleteMessage extends ButtonEvent {

    private static final int TYPE = 49;

    private DeleteMessage(ObjectNode header, ObjectNode payload) {
        super(header, payload, TYPE);
    }

    //region Builder
    public static class Builder {

        private String[] extMessageIds;

        /**
         * Unlike the other setters, this one returns nothing and cannot be chained. A null list
         * clears the ids. Otherwise, null items and items without an external id are skipped, so a
         * list of three messages where one has no id yields two ids.
         */
        public void withMessages(final List<MessageItem> messageItems) {
            if(messageItems == null) {
                this.extMessageIds = null;
            } else {
                int size = messageItems.size();
                final List<String> extIdsList = new ArrayList<String>(size);
                for (MessageItem messageItem : messageItems) {
                    if(messageItem != null) {
                        final String extId = messageItem.getExtMessageId();
                        if (extId != null) {
                            extIdsList.add(extId);
                        }
                    }
                }
                extMessageIds = extIdsList.toArray(new String[extIdsList.size()]);
            }
        }

        public DeleteMessage buildEmpty(int buttonId) {

            ObjectNode header = ButtonEventHelper.generateHeader(TYPE, buttonId);

            ObjectNode messageBox = new ObjectNode(JsonNodeFactory.instance);

            return new DeleteMessage(header, messageBox);
        }

        public DeleteMessage build(int buttonId) {

            ObjectNode header = ButtonEventHelper.generateHeader(TYPE, buttonId);

            ObjectNode messageBox = new ObjectNode(JsonNodeFactory.instance);

            DeleteMessage result = null;
            // Checks the length as well, because withMessages produces an empty array when every
            // item was skipped.
            if(extMessageIds != null && extMessageIds.length != 0) {
                ArrayNode extIds = new ArrayNode(JsonNodeFactory.instance);
                for(String extId : extMessageIds) {
                    extIds.add(extId);
                }
                messageBox.set("msg_ids", extIds);

                result = new DeleteMessage(header, messageBox);
            }

            return result;
        }
    }
    //endregion
}
