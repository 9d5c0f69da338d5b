/*
 * Shared base for invite events. process checks the event and the main user and reads the "from"
 * and "to" seqs. Inside the database operation helper, it then calls inviteActionReceived when
 * another user sent the invite, or inviteActionSent with "to" when the main user sent it.
 * Subclasses supply both actions and use createNewUser for unknown seqs.
 */
package com.solrevik.button.websocket.modelprocessors;

import android.content.Context;

import com.fasterxml.jackson.databind.JsonNode;
import com.solrevik.button.db.DatabaseOperationHelper;
import com.solrevik.button.db.model.UserItem;
import com.solrevik.button.db.model.repository.UserItemRepository;
import com.solrevik.button.websocket.events.ButtonEvent;
import com.jaldatro.common.timber.Timber;

abstract class InviteProcessor implements Processor {

    @Override
    public void process(final Context appContext, final ButtonEvent currentEvent, final JsonNode node, Object... params) {
        if (currentEvent == null) {
            Timber.e("Null event");
            return;
        }

        // Without the main user's seq, the received and sent paths cannot be told apart, so the
        // event is dropped.
        final UserItem selfUser = UserItemRepository.getMainUserItem(appContext);
        if (selfUser == null || selfUser.getSeq() == null) {
            Timber.e("No main user");
            return;
        }

        JsonNode fromNode = node.path("from");
        final JsonNode toNode = node.path("to");

        // A missing or non-text "from" drops the event without scheduling any work.
        if (fromNode.isTextual()) {
            final String selfSeq = selfUser.getSeq();
            final String userSeq = fromNode.asText();

            DatabaseOperationHelper.handle(new Runnable() {
                @Override
                public void run() {
                    // This comparison is exact and case-sensitive. An event from self with no text
                    // "to" does nothing.
                    if (!userSeq.equals(selfSeq)) {
                        inviteActionReceived(appContext, currentEvent, node, userSeq);
                    } else if (toNode.isTextual()) {
                        inviteActionSent(appContext, selfSeq, toNode.asText());
                    }
                }
            });
        }
    }

    abstract void inviteActionReceived(Context appContext, ButtonEvent currentEvent, JsonNode node, String userSeq);

    abstract void inviteActionSent(Context appContext, String selfSeq, String userSeq);

    /**
     * Inserts a row that holds only the seq and is flagged as not yet initialized; the shown
     * callers then call ensureContactWithLinkedUserItem on it.
     */
    UserItem createNewUser(Context appContext, String userSeq) {
        //cannot find user - create new user item
        UserItem userItem = new UserItem();
        userItem.setSeq(userSeq);
        userItem.setInformationInitialized(false);
        UserItemRepository.insert(appContext, userItem);
        return userItem;
    }

}
