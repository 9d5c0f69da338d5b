/*
 * Handles the accept step of an invite. When a reply arrives, the node first goes through
 * UserItemProcessor; then the local user's state, invite state, combined contact and news items
 * are updated, and bus events are posted. When the main user sends such an action for someone
 * else, the code only makes sure that user exists locally and removes that user's news items.
 */
package com.solrevik.button.websocket.modelprocessors;

import android.content.Context;

import com.fasterxml.jackson.databind.JsonNode;
import com.solrevik.button.db.model.UserItem;
import com.solrevik.button.db.model.repository.CombinedContactRepository;
import com.solrevik.button.db.model.repository.NewsItemRepository;
import com.solrevik.button.db.model.repository.UserItemRepository;
import com.solrevik.button.eventbus.users.BEInviteAccept;
import com.solrevik.button.eventbus.users.BENewFriendAdded;
import com.solrevik.button.preferencehelper.com.solrevik.button.utils.Values;
import com.solrevik.button.websocket.events.ButtonEvent;
import com.jaldatro.common.timber.Timber;

import org.greenrobot.eventbus.EventBus;

class AcceptFriendProcessor extends InviteProcessor {

	@Override
    void inviteActionReceived(Context context, ButtonEvent currentEvent, JsonNode node, String seq) {
		// Runs before the lookup below, so any user record written while handling this node is the
		// one read back.
		UserItemProcessor processor = new UserItemProcessor(UserItemProcessor.ACCEPT_USER_PROCESSOR);

		processor.process(context, currentEvent, node);

		UserItem item = UserItemRepository.getUserItemForSeq(context, seq);
        if (item == null) {
            item = createNewUser(context, seq);
        }

		// A missing or non-boolean accept field counts as a refusal.
		boolean isAccept = false;
		JsonNode nodeAccept = node.path("accept");
		if (nodeAccept.isBoolean()) {
			isAccept = nodeAccept.asBoolean();
		}

		if (isAccept) {
			item.setUserState(1);
			CombinedContactRepository.checkOrSetCombineUser(context, item);
		} else {
			// On refusal, state 2 is kept as it is and any other state becomes 0; the invite state
			// is reset in both cases.
			if (Values.notEqual(item.getUserState(), 2)) {
				item.setUserState(0);
			}
		}

		item.setInviteState(0);

		UserItemRepository.update(context, item);
		CombinedContactRepository.updateStateForUserItem(context, item);
		
		// BENewFriendAdded is posted only for an accept, while BEInviteAccept is posted for every
		// reply.
		if (isAccept) {
			EventBus.getDefault().post(new BENewFriendAdded(item.getSeq()));
		}

		// A refused user still in state 2 has its suggested news updated; every other case deletes
		// that user's news items.
		if (!isAccept && Values.equal(item.getUserState(), 2)) {
			NewsItemRepository.updateForSuggestedNews(context, item.getId().longValue());
		} else {
			NewsItemRepository.deleteNewsItemWithUserId(context, item.getId());
		}
		
		EventBus.getDefault().post(new BEInviteAccept(seq));
	}

	@Override
    void inviteActionSent(Context context, String mainUserSeq, String seq) {

		Timber.d("AcceptFriend: inviteActionSent: " + seq);

        // The seq is compared with the main user's seq ignoring case, so nothing is created or
        // deleted for the main user's own seq.
        if (!seq.equalsIgnoreCase(mainUserSeq)) {
            UserItem item = UserItemRepository.getUserItemForSeq(context, seq);
            if (item == null) {
                item = createNewUser(context, seq);
                CombinedContactRepository.ensureContactWithLinkedUserItem(context, item);
            }
			NewsItemRepository.deleteNewsItemWithUserId(context, item.getId());
		}
	}
}
