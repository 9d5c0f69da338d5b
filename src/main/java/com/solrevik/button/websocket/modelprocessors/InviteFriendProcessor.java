/*
 * Records friend invites in the user and news tables. For an invite received from another user, it
 * syncs the sender through UserItemProcessor, marks the invite as received, posts BEInviteReceived
 * and writes an INVITE news item dated by the event. For an invite the main user sent, it marks
 * the invite as sent and creates or converts a SENT_INVITE_REQUEST news item. InviteProcessor
 * picks the path from the event's "from" field.
 */
package com.solrevik.button.websocket.modelprocessors;

import android.content.Context;
import android.text.TextUtils;

import com.fasterxml.jackson.databind.JsonNode;
import com.solrevik.button.db.Utils;
import com.solrevik.button.db.model.NewsItem;
import com.solrevik.button.db.model.UserItem;
import com.solrevik.button.db.model.repository.CombinedContactRepository;
import com.solrevik.button.db.model.repository.NewsItemRepository;
import com.solrevik.button.db.model.repository.UserItemRepository;
import com.solrevik.button.eventbus.common.BEInviteReceived;
import com.solrevik.button.preferencehelper.com.solrevik.button.utils.Values;
import com.solrevik.button.websocket.events.ButtonEvent;
import com.jaldatro.common.timber.Timber;

import java.util.Date;

import org.greenrobot.eventbus.EventBus;

class InviteFriendProcessor extends InviteProcessor {

    @Override
    void inviteActionReceived(Context appContext, ButtonEvent currentEvent, JsonNode node, String userSeq) {
        //sync with user info
        UserItemProcessor userItemProcessor = new UserItemProcessor(UserItemProcessor.USER_INVITE_PROCESSOR);
        userItemProcessor.process(appContext, currentEvent, node);

        // A numeric "ts" dates the news item; otherwise the current server time is used.
        JsonNode tsNode = node.path("ts");
        long ts;
        if (tsNode.isNumber()) {
            ts = tsNode.asLong();
        } else {
            ts = Utils.currentServerTime(appContext);
        }

        //we need modify invite param of event
        UserItem user = UserItemRepository.getUserItemForSeq(appContext, userSeq);
        if (user == null) {
            user = createNewUser(appContext, userSeq);
            CombinedContactRepository.ensureContactWithLinkedUserItem(appContext, user);
        }

        // When the user state is 1, nothing at all is written here: no invite state, no news item
        // and no event.
        if (Values.notEqual(user.getUserState(), 1)) {
            // An existing news item for this user is reused, so the user keeps a single news row;
            // at the end it is inserted or updated depending on its id.
            NewsItem newsItem = NewsItemRepository.getNewsItemForUserId(appContext, user.getId());
            if (newsItem == null) {
                newsItem = new NewsItem();
            }

            String number = null;
            JsonNode msisdnNode = node.path("msisdn");

            if (msisdnNode.isTextual()) {
                number = msisdnNode.asText();
            }

            // A non-empty "msisdn" goes to both the news item and the user; otherwise the stored
            // phone number stays as it was.
            if (!TextUtils.isEmpty(number)) {
                newsItem.setDATA1(number);
                user.setPhoneNumber(number);
            }

            user.setInviteState(1);
            // The user is saved first. The event posted next reads names, seq and phone from the
            // same in-memory item, including any number just set from msisdn.
            UserItemRepository.update(appContext, user);

            //send event to notify user about received invite
            EventBus.getDefault().post(new BEInviteReceived(user.getFirstName(), user.getLastName(), user.getSeq(), user.getPhoneNumber()));


            // The type becomes INVITE even when the reused item held another type, such as a sent
            // request or a suggestion.
            newsItem.setDate(new Date(ts));
            newsItem.setUserId(user.getId());
            newsItem.setRead(false);
            newsItem.setType(NewsItem.INVITE);

            // A null id marks an item that has never been inserted.
            if (newsItem.getId() == null) {
                NewsItemRepository.insert(appContext, newsItem);
            } else {
                NewsItemRepository.update(appContext, newsItem);
            }
        }
    }

    @Override
    void inviteActionSent(Context appContext, String selfSeq, String userSeq) {
        Timber.d("InviteFriend: inviteActionSent: " + userSeq);
        // The comparison ignores case, so a seq that matches the main user's apart from letter
        // case is treated as self and ignored.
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

        if (Values.in(user.getUserState(), 1, 3)) {
            //user already friend or pending - only drop the news item
            NewsItemRepository.deleteNewsItemWithUserId(appContext, user.getId());
        } else {
            //other states - we should modify invite state and create news
            user.setInviteState(2);
            UserItemRepository.update(appContext, user);

            // A missing news item is created as SENT_INVITE_REQUEST, and a SUGGESTED_FRIEND item
            // is converted in place, marked unread and re-dated. An existing item of any other
            // type is left as is, although the invite state is already set to 2.
            NewsItem newsItem = NewsItemRepository.getNewsItemForUserId(appContext, user.getId());

            if (newsItem == null) {
                newsItem = new NewsItem();
                newsItem.setDate(new Date(Utils.currentServerTime(appContext)));
                newsItem.setUserId(user.getId());
                newsItem.setRead(false);
                newsItem.setType(NewsItem.SENT_INVITE_REQUEST);
                NewsItemRepository.insert(appContext, newsItem);
            } else if (Values.equal(newsItem.getType(), NewsItem.SUGGESTED_FRIEND)) {
                newsItem.setRead(false);
                newsItem.setDate(new Date(Utils.currentServerTime(appContext)));
                newsItem.setType(NewsItem.SENT_INVITE_REQUEST);
                NewsItemRepository.update(appContext, newsItem);
            }
        }
    }

}
