package com.solrevik.button.utils;

import android.content.Context;
import android.content.Intent;

import com.solrevik.button.R;
import com.solrevik.button.db.model.ConversationItem;
import com.solrevik.button.db.model.ConversationUserItem;
import com.solrevik.button.db.model.InternalContactRaw;
import com.solrevik.button.db.model.UserItem;
import com.solrevik.button.db.model.repository.CombinedContactRepository;
import com.solrevik.button.db.model.repository.ConversationRepository;
import com.solrevik.button.db.model.repository.ConversationUserItemRepository;
import com.solrevik.button.db.model.repository.MessageItemRepository;
import com.solrevik.button.db.model.repository.UserItemRepository;
import com.solrevik.button.network.services.NetworkService;
import com.jaldatro.common.timber.Timber;

import java.util.Date;
import java.util.List;

/**
 * Creates and removes the local conversations the screens open: personal chats, groups, SMS-out
 * chats and the assistance chat. Members are kept as ConversationUserItem rows; adding members to
 * a group stores them and goes to the server through NetworkService.
 */
public final class ConversationUtils {

    /** Seq of the local assistance user (user state 4). */
    static final String ASSISTANCE_SEQ = "assistance";

    private ConversationUtils() {
    }

    /**
     * A new, empty group conversation created by the main user, its admin; the main user has no member row, as in the
     * chats the server sends.
     */
    public static ConversationItem createConversation(Context context) {
        UserItem mainUser = UserItemRepository.getMainUserItem(context);
        ConversationItem conversation = newConversation(mainUser, ConversationItem.CREATED);
        conversation.setPersonal(false);
        conversation.setIsAdmin(true);
        ConversationRepository.insert(context, conversation);
        return conversation;
    }

    /** The personal chat of the main user with the given user (its one member row), created when there is none yet. */
    public static ConversationItem createConversationForUser(Context context, UserItem userItem) {
        ConversationItem existing = ConversationRepository.getConversationPersonalForUserId(context, userItem.getId());
        if (existing != null) {
            return existing;
        }
        UserItem mainUser = UserItemRepository.getMainUserItem(context);
        ConversationItem conversation = newConversation(mainUser, ConversationItem.CREATED);
        conversation.setPersonal(true);
        conversation.setExtConversationId(ConversationRepository.generatePersonalChatExtId(mainUser.getSeq(), userItem.getSeq()));
        conversation.setUserId(userItem.getId());
        ConversationRepository.insert(context, conversation);
        addMember(context, conversation, userItem, false);
        return conversation;
    }

    /**
     * The chat with the given users: with personal set and a single user, that user's personal
     * chat; otherwise a new group to which the users are added.
     */
    public static ConversationItem createConversationForUsers(Context context, List<String> userSeqs, boolean personal) {
        if (personal && userSeqs.size() == 1) {
            UserItem userItem = UserItemRepository.getUserItemForSeq(context, userSeqs.get(0));
            if (userItem != null) {
                return createConversationForUser(context, userItem);
            }
        }
        ConversationItem conversation = createConversation(context);
        addUsers(context, conversation.getId(), userSeqs);
        return conversation;
    }

    /**
     * Adds the users known here as members and asks the server to add them; its reply notes in the chat only users
     * without a member row, so a new group's own notes (CreateConversationActivity) are not repeated.
     */
    public static void addUsers(Context context, long conversationId, List<String> userSeqs) {
        ConversationItem conversation = ConversationRepository.getConversationItemForId(context, conversationId);
        List<UserItem> users = UserItemRepository.getUserItemForSeqs(context, userSeqs);
        if (conversation != null && users != null) {
            for (UserItem user : users) {
                if (ConversationUserItemRepository.getConvUserItemForUserIdAndConvId(context, user.getId(), conversationId) == null) {
                    addMember(context, conversation, user, false);
                }
            }
        }
        Intent intent = new Intent(context, NetworkService.class)
                .setAction(NetworkService.REQUEST_ADD_USERS_TO_CHAT)
                .putExtra(NetworkService.EXTRA_USERS_SEQS, userSeqs.toArray(new String[userSeqs.size()]))
                .putExtra(NetworkService.EXTRA_CONVERSATION_ID, conversationId);
        context.startService(intent);
    }

    public static ConversationItem createSmsOutConversation(Context context, InternalContactRaw raw) {
        return createSmsOutConversation(context, raw.getMsisdn(), raw.getData());
    }

    /**
     * The SMS-out chat with a phone number that is not on the service: msisdn (digits only) is its
     * key, number (as entered) its name.
     */
    public static ConversationItem createSmsOutConversation(Context context, String msisdn, String number) {
        UserItem mainUser = UserItemRepository.getMainUserItem(context);
        ConversationItem conversation = newConversation(mainUser, ConversationItem.SMS_OUT);
        conversation.setPersonal(true);
        conversation.setDATA1(msisdn);
        conversation.setName(number);
        ConversationRepository.insert(context, conversation);
        return conversation;
    }

    /** Removes a conversation with its members and messages from the database. */
    public static void deleteConversation(Context context, long conversationId) {
        Timber.d("deleteConversation: %d", conversationId);
        ConversationItem conversation = ConversationRepository.getConversationItemForId(context, conversationId);
        if (conversation == null) {
            return;
        }
        ConversationUserItemRepository.deleteAllConversationUsers(context, conversationId);
        MessageItemRepository.deleteMessages(context, conversation.getMessageItemList());
        ConversationRepository.deleteConversationItemWithId(context, conversationId);
    }

    /** The assistance user, its contact and its chat, each created when missing. */
    public static ConversationItem createAssistanceChat(Context context) {
        UserItem assistant = UserItemRepository.getAssistanceUser(context);
        if (assistant == null) {
            assistant = new UserItem();
            assistant.setSeq(ASSISTANCE_SEQ);
            assistant.setFirstName(context.getString(R.string.assistance_chat_name));
            assistant.setUserState(4);
            assistant.setInformationInitialized(true);
            UserItemRepository.insert(context, assistant);
            CombinedContactRepository.checkOrSetCombineUser(context, assistant);
        }
        ConversationItem conversation = ConversationRepository.getAssistanceChat(context);
        if (conversation == null) {
            UserItem mainUser = UserItemRepository.getMainUserItem(context);
            conversation = newConversation(mainUser, ConversationItem.ASSISTANCE);
            conversation.setPersonal(true);
            conversation.setSupportGroup(true);
            conversation.setName(context.getString(R.string.assistance_chat_name));
            conversation.setUserId(assistant.getId());
            ConversationRepository.insert(context, conversation);
        }
        return conversation;
    }

    /** Removes the assistance chat and the assistance user. */
    public static void removeAssistance(Context context) {
        ConversationItem conversation = ConversationRepository.getAssistanceChat(context);
        if (conversation != null) {
            deleteConversation(context, conversation.getId());
        }
        UserItem assistant = UserItemRepository.getAssistanceUser(context);
        if (assistant != null) {
            UserItemRepository.deleteUserItemWithSeq(context, assistant.getSeq());
        }
    }

    private static ConversationItem newConversation(UserItem mainUser, int state) {
        Date now = new Date();
        ConversationItem conversation = new ConversationItem();
        conversation.setCreationDate(now);
        conversation.setLastMessageDate(now);
        conversation.setState(state);
        conversation.setUnreadMessages(0);
        conversation.setVisibleInChatList(true);
        if (mainUser != null) {
            conversation.setCreatorUserId(mainUser.getId());
        }
        return conversation;
    }

    private static void addMember(Context context, ConversationItem conversation, UserItem user, boolean admin) {
        ConversationUserItem member = new ConversationUserItem();
        member.setConversationId(conversation.getId());
        member.setUserId(user.getId());
        member.setAddedDate(conversation.getCreationDate());
        member.setIsAdmin(admin);
        ConversationUserItemRepository.insert(context, member);
    }
}
