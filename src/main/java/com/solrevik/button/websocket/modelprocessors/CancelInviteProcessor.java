/*
 * Applies a cancelled friend invite to the local user and news tables. InviteProcessor routes a
 * cancel from another user to inviteActionReceived and one the main user sent to inviteActionSent.
 * Both paths load or create the other user's row before they touch news items.
 */
package com.solrevik.button.websocket.modelprocessors;

import android.content.Context;

import com.fasterxml.jackson.databind.JsonNode;
import com.solrevik.button.db.model.UserItem;
import com.solrevik.button.db.model.repository.CombinedContactRepository;
import com.solrevik.button.db.model.repository.NewsItemRepository;
import com.solrevik.button.db.model.repository.UserItemRepository;
import com.solrevik.button.preferencehelper.com.solrevik.button.utils.Values;
import com.solrevik.button.websocket.events.ButtonEvent;
import com.jaldatro.common.timber.Timber;

class CancelInviteProcessor extends InviteProcessor {

    @Override
    void inviteActionReceived(Context appContext, ButtonEvent currentEvent, JsonNode node, String userSeq) {
        //convert cancel invite event to user item process event
        UserItemProcessor userItemProcessor = new UserItemProcessor(UserItemProcessor.CANCEL_INVITE_PROCESSOR);
        userItemProcessor.process(appContext, currentEvent, node);

        //we need also modify invite param of event
        UserItem user = UserItemRepository.getUserItemForSeq(appContext, userSeq);
        if (user == null) {
            user = createNewUser(appContext, userSeq);
            CombinedContactRepository.ensureContactWithLinkedUserItem(appContext, user);
        }

        JsonNode typeNode = node.path("type");

        // A missing or non-text "type" leaves the stored user state unchanged, and the branch
        // below then works on that old state.
        if (typeNode.isTextual()) {
            user.setUserState(UserItemProcessor.getUserState(typeNode.asText()));
        }

        // User state 2 sets invite state 3 and refreshes the suggested news for this user. Any
        // other state clears the invite to 0 and deletes the user's news item.
        if (Values.equal(user.getUserState(), 2)) {
            user.setInviteState(3);
            NewsItemRepository.updateForSuggestedNews(appContext, user.getId());
        } else {
            user.setInviteState(0);
            NewsItemRepository.deleteNewsItemWithUserId(appContext, user.getId());
        }

        // The user and invite state set above are persisted only by this call; the news change was
        // already written.
        UserItemRepository.update(appContext, user);
    }

    @Override
    void inviteActionSent(Context appContext, String selfSeq, String userSeq) {
        Timber.d("CancelInvite: inviteActionSent: " + userSeq);
        // The comparison ignores case, so a seq that differs from the main user's only in letter
        // case is also dropped.
        if (userSeq.equalsIgnoreCase(selfSeq)) {
            //actually impossible to send invite to itself
            //do nothing
            return;
        }

        UserItem user = UserItemRepository.getUserItemForSeq(appContext, userSeq);
        if (user == null) {
            user = createNewUser(appContext, userSeq);
            CombinedContactRepository.ensureContactWithLinkedUserItem(appContext, user);
        }

        NewsItemRepository.deleteNewsItemWithUserId(appContext, user.getId());
    }

}
