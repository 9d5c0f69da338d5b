/*
 * Restores a user named by the seq field of an incoming node to user state 1 with invite state 0.
 * It then has CombinedContactRepository check or set the combined contact for that user. The
 * update runs inside DatabaseOperationHelper.handle. A null event or node is logged with Timber
 * and dropped before any work is queued.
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

class UndeleteFriendProcessor implements Processor{

    @Override
    public void process(final Context appContext, ButtonEvent currentEvent, final JsonNode node, Object... params) {
        if(currentEvent==null || node==null) {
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
        if (seqNode.isTextual()) {
            String seq = seqNode.asText();
            // An empty seq, an unknown user or the main user leaves the database unchanged, so the
            // main user's own state is never rewritten here.
            if (!TextUtils.isEmpty(seq)) {
                UserItem userItem = UserItemRepository.getUserItemForSeq(appContext, seq);
                if (null != userItem && !userItem.getIsMainUser()) {
                    userItem.setUserState(1);
                    userItem.setInviteState(0);
                    UserItemRepository.update(appContext, userItem);
                    CombinedContactRepository.checkOrSetCombineUser(appContext, userItem);
                }
            }
        }
    }
}
