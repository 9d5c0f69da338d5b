/*
 * Removes a friendship locally when the server reports one deleted. The node's "seq" names the
 * former friend, whose row is reset and whose combined contact is re-synced, all inside the
 * database operation helper.
 */
package com.solrevik.button.websocket.modelprocessors;

import android.content.Context;
import android.text.TextUtils;

import com.fasterxml.jackson.databind.JsonNode;
import com.solrevik.button.db.DatabaseOperationHelper;
import com.solrevik.button.db.model.UserItem;
import com.solrevik.button.db.model.repository.CombinedContactRepository;
import com.solrevik.button.db.model.repository.UserItemRepository;
import com.solrevik.button.websocket.events.ButtonEvent;
import com.jaldatro.common.timber.Timber;

class DeleteFriendProcessor implements Processor {

    @Override
    public void process(final Context appContext, final ButtonEvent currentEvent, final JsonNode node, Object... params) {
        // A null event or node is logged and dropped before any database work is scheduled.
        if (currentEvent == null || node == null) {
            Timber.w("missed params: %s, %s", currentEvent, node);
            return;
        }

        DatabaseOperationHelper.handle(new Runnable() {
            @Override
            public void run() {
                doProcess(appContext, node);
            }
        });
    }

    private void doProcess(Context appContext, JsonNode node) {
        JsonNode seqNode = node.path("seq");

        // A missing, non-text or empty seq, or a seq with no local row, ends the work quietly, and
        // no row is created.
        if (!seqNode.isTextual()) {
            //seq is absent
            return;
        }

        String userSeq = seqNode.asText();
        if (TextUtils.isEmpty(userSeq)) {
            //seq is empty
            return;
        }

        UserItem user = UserItemRepository.getUserItemForSeq(appContext, userSeq);
        if (user == null) {
            //unknown user
            return;
        }

        // Both states go to 0. The row is written first, and then the combined contact is updated
        // from the same in-memory item.
        user.setUserState(0);
        user.setInviteState(0);
        UserItemRepository.update(appContext, user);
        //sync combined contact
        CombinedContactRepository.updateStateForUserItem(appContext, user);
    }

}
