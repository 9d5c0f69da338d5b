/*
 * Applies a server notice that users were added to a chat. It reads the chat id, name, avatar
 * fields, sender and user list from the JSON node, creates missing users and, if needed, the local
 * conversation, then links each added user and inserts system messages for the chat creation and
 * for each addition. process only hands doProcess to DatabaseOperationHelper.handle, so all
 * database work happens inside that runnable. Users whose information is not yet initialized are
 * reported together in one BENewUsersAdded event.
 */
package com.solrevik.button.websocket.modelprocessors;

import android.content.Context;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.solrevik.button.db.DatabaseOperationHelper;
import com.solrevik.button.db.Utils;
import com.solrevik.button.db.model.ConversationItem;
import com.solrevik.button.db.model.ConversationUserItem;
import com.solrevik.button.db.model.MessageItem;
import com.solrevik.button.db.model.UserItem;
import com.solrevik.button.db.model.repository.CombinedContactRepository;
import com.solrevik.button.db.model.repository.ConversationRepository;
import com.solrevik.button.db.model.repository.ConversationUserItemRepository;
import com.solrevik.button.db.model.repository.MessageItemRepository;
import com.solrevik.button.db.model.repository.UserItemRepository;
import com.solrevik.button.eventbus.users.BENewUsersAdded;
import com.solrevik.button.preferencehelper.com.solrevik.button.utils.Values;
import com.solrevik.button.websocket.events.ButtonEvent;
import com.jaldatro.common.timber.Timber;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

class AddUsersToChatProcessor implements Processor {
	/**
	 * Cached after the first successful lookup; while no main user exists, doProcess returns
	 * without changes and looks again on the next call.
	 */
	private UserItem mainUser;

	@Override
    public void process(final Context context, ButtonEvent currentEvent, final JsonNode node, Object... additional) {

		DatabaseOperationHelper.handle(new Runnable() {

			@Override
			public void run() {
                doProcess(context.getApplicationContext(), node);
			}
		});
	}

    private void doProcess(Context context, JsonNode node) {
		if (mainUser == null) {
			mainUser = UserItemRepository.getMainUserItem(context);
			if (mainUser == null) {
				return;
			}
		}

		boolean isYouAdded = false;
		// Falls back to the current server time when ts is absent or cannot convert to a long, so
		// every date built below has a value.
		long ts;
		JsonNode nodeTs = node.path("ts");
		if (nodeTs.canConvertToLong()) {
			ts = nodeTs.longValue();
		} else {
			ts = Utils.currentServerTime(context);
		}

		JsonNode nodeChatId = node.path("chat_id");
		String chatExtId = null;
		ConversationItem conversationItem = null;
		// Everything below depends on chat_id being present; without it the node is ignored. A
		// non-text chat_id leaves chatExtId null, so no existing conversation is looked up.
		if (!nodeChatId.isMissingNode()) {
			if (nodeChatId.isTextual()) {
				chatExtId = nodeChatId.asText();

				conversationItem = ConversationRepository.getConversationItemForExtId(context, chatExtId);
			}

			JsonNode nodeChatName = node.path("chat_name");
			String chatName = null;
			if (!nodeChatName.isMissingNode()) {
				if (nodeChatName.isTextual()) {
					chatName = nodeChatName.asText();

					// Name and avatar changes to an existing conversation are applied to the
					// in-memory object here; only later repository calls on that object can store
					// them.
					if (conversationItem != null) {
						conversationItem.setName(chatName);
					}
				}
			}

			JsonNode nodeAvatarId = node.path("avatar_id");
			String avatarId = null;
			if (!nodeAvatarId.isMissingNode()) {
				if (nodeAvatarId.isTextual()) {
					avatarId = nodeAvatarId.asText();

					if (conversationItem != null) {
						conversationItem.setExtAvatarId(avatarId);
					}
				}
			}

			JsonNode nodeAvatarBucket = node.path("avatar_bucket");
			String avatarBucket = null;
			if (!nodeAvatarBucket.isMissingNode()) {
				if (nodeAvatarBucket.isTextual()) {
					avatarBucket = nodeAvatarBucket.asText();

					if (conversationItem != null) {
						conversationItem.setAvatarBucket(avatarBucket);
					}
				}
			}

			JsonNode nodeFrom = node.path("from");
			String fromUserSeq = null;
			UserItem fromUserItem = null;
			// An unknown sender is inserted with information not initialized and state 0, so the
			// creator, admin and sender steps below have a record to use.
			if (!nodeFrom.isMissingNode()) {
				if (nodeFrom.isTextual()) {
					fromUserSeq = nodeFrom.asText();
					fromUserItem = UserItemRepository.getUserItemForSeq(context, fromUserSeq);
					if (fromUserItem == null) {
						fromUserItem = new UserItem();
						fromUserItem.setSeq(fromUserSeq);
						fromUserItem.setIsMainUser(false);
						fromUserItem.setInformationInitialized(false);
						fromUserItem.setUserState(0);
						UserItemRepository.insert(context, fromUserItem);
					}
					CombinedContactRepository.updateStateForUserItem(context, fromUserItem);
				}
			}


			// Stays null when the users array is empty; otherwise it collects every added user,
			// including the cached main user when its own seq appears.
			List<UserItem> users = null;
			JsonNode nodeArray = node.path("users");
			if (nodeArray.isArray()) {
				ArrayNode usersArrayNode = (ArrayNode) nodeArray;
				int arraySize = usersArrayNode.size();

				if (arraySize>0) {
					// add or create users
					List<String> seqNeedContactInformation = new ArrayList<String>();
					users = new ArrayList<UserItem>();
					for (int i=0; i<arraySize;i++) {
						JsonNode nodeSeq = usersArrayNode.get(i);
						if ((nodeSeq != null) && nodeSeq.isTextual()) {
							String seq = nodeSeq.asText();
							// The main user's seq is never passed to createUserIfNeed; instead
							// isYouAdded is set and the cached main user is added.
							if (!mainUser.getSeq().equals(seq)) {
								UserItem userItem = createUserIfNeed(context, seq, seqNeedContactInformation);

								// Skips a stored user whose id matches the main user's id even
								// though its seq differs.
								if (!userItem.getId().equals(mainUser.getId())) {
									users.add(userItem);
								}
							} else {
								isYouAdded = true;
								users.add(mainUser);

							}
						}
					}
					// One event carries every seq that still needs details, rather than one event
					// per user.
					if(!seqNeedContactInformation.isEmpty()) {
						// request information for users not yet known
						EventBus eventBus = EventBus.getDefault();
						eventBus.post(new BENewUsersAdded(seqNeedContactInformation));
					}
				} else {
					// An empty users array with no known conversation leaves nothing to update.
					if (conversationItem == null) {
						return;
					}
				}

				boolean createConversation = false;

				// A new conversation is built only when at least one user was listed and no
				// conversation matched chat_id. Both of its dates use ts, and it starts as SYNCED.
				if ((users != null) && (conversationItem == null)) {
					conversationItem = new ConversationItem();

					conversationItem.setCreationDate(new Date(ts));
					conversationItem.setLastMessageDate(new Date(ts));

					if (fromUserItem != null) {
						conversationItem.setCreatorUserId(fromUserItem.getId());
					}

					conversationItem.setExtConversationId(chatExtId);
					if (com.solrevik.button.websocket.Utils.isPersonal(chatExtId)) {
						conversationItem.setPersonal(true);
					}

					conversationItem.setName(chatName);

					conversationItem.setExtAvatarId(avatarId);
					conversationItem.setAvatarBucket(avatarBucket);

					conversationItem.setState(ConversationItem.SYNCED);

					createConversation = true;

					// check admin
					if ((conversationItem.getIsAdmin() == null) || (!conversationItem.getIsAdmin())) {
						conversationItem.setIsAdmin(mainUser.getSeq().equals(fromUserSeq));
					}

					ConversationRepository.insertWithEvent(context, conversationItem);
				}


				// Collects the ids of newly linked users, plus the main user when the chat is new
				// or was left. It feeds both the count in the creation message and the per-user
				// addition messages.
				ArrayList<Long> userInSeqArray = null;

				if ((users != null) && (users.size()>0)) {

					userInSeqArray = new ArrayList<Long>();

					for (UserItem userItem: users) {
						// The main user is not linked again; its id is recorded for an addition
						// message only when the conversation was just created or is in the LEAVED
						// state.
						if ((userItem.getId() != null) && (userItem.getId() == mainUser.getId())) {
							// you in group
							if (createConversation || (Values.equal(conversationItem.getState(), ConversationItem.LEAVED))) {
								userInSeqArray.add(mainUser.getId());
							}
							continue;
						} else {
							// Other users get a link only if none exists yet; a new link also adds
							// their id to userInSeqArray.
							createConversationUserRelIfNeed(context, conversationItem, userItem, userInSeqArray, fromUserSeq, ts);
						}
						if (conversationItem != null) {
							// A personal chat is tied to the current user and saved, inserted if
							// it has no id yet and updated otherwise.
							if (Values.isTrue(conversationItem.getPersonal())) {
								conversationItem.setUserItem(userItem);
								if (conversationItem.getId() == null) {
									ConversationRepository.insertWithEvent(context, conversationItem);
								} else {
									ConversationRepository.updateWithEvent(context, conversationItem);
								}
							}
						}
					}
				}

				// System messages are written only for non-personal chats with at least one listed
				// user.
				if ((users != null) && (users.size()>0) && Values.notTrue(conversationItem.getPersonal())) {
					if (createConversation) {
						// conversation enter
						MessageItem messageItem = new MessageItem();
						messageItem.setConversationId(conversationItem.getId());
						messageItem.setDate(new Date(ts));
						messageItem.setExtMessageId(UUID.randomUUID().toString());
						messageItem.setState(MessageItem.READ);
						messageItem.setType(MessageItem.TYPE_CREATED_CHAT);

						if (fromUserItem == null) {
							messageItem.setSenderUserId(mainUser.getId());
						} else {
							messageItem.setSenderUserId(fromUserItem.getId());
						}
						messageItem.setText("" + (userInSeqArray == null ? 0 : userInSeqArray.size()));

						MessageItemRepository.insertWithEvent(context, messageItem);
					}


					// Spaces the messages one unit apart. With ts 1000, the creation message is
					// dated 1000 and the addition messages 1001, 1002, 1003 and so on.
					ts += 1;

					for (Long userSeq : userInSeqArray) {
						// Null ids are skipped, and the sender is not announced as adding itself.
						if ((userSeq != null) && (fromUserItem == null || !userSeq.equals(fromUserItem.getId()))) {
							// add user in chat message
							MessageItem messageItem = new MessageItem();
							messageItem.setConversationId(conversationItem.getId());
							long messageDate = ts + 1;
							messageItem.setDate(new Date(ts));
							messageItem.setExtMessageId(UUID.randomUUID().toString());
							messageItem.setState(MessageItem.READ);
							messageItem.setType(MessageItem.TYPE_ADDED_TO_CHAT);
							if (fromUserItem == null) {
								messageItem.setSenderUserId(mainUser.getId());
							} else {
								messageItem.setSenderUserId(fromUserItem.getId());
							}
							messageItem.setAddDelUser(userSeq);

							MessageItemRepository.insertWithEvent(context, messageItem);

							ts = messageDate;
						}
					}
				}

				// Moving the conversation from LEAVED back to SYNCED happens only when the main
				// user's own seq was in the list.
				if (conversationItem != null) {
					ConversationRepository.updateLastEnteredMessage(context, conversationItem);

					// When you are added you reset convo state to active
					if (isYouAdded && (conversationItem.getState().intValue() == ConversationItem.LEAVED)) {
						conversationItem.setState(ConversationItem.SYNCED);
						ConversationRepository.updateWithEvent(context, conversationItem);
					}
				}
			} else {
				Timber.i("NO USERS IN ADD USERS TO CHAT");
			}
		}
	}

	/**
	 * Returns the stored user for seq, or inserts a new one with state 0 plus a linked contact.
	 * Either way, seq is appended to seqArray while its information is not initialized, and the
	 * contact state is refreshed.
	 */
	private UserItem createUserIfNeed(Context context, String seq, List<String> seqArray) {
        UserItem userItem = UserItemRepository.getUserItemForSeq(context, seq);
        if (userItem == null) {
            userItem = new UserItem();
            userItem.setUserState(0);
            userItem.setSeq(seq);
            userItem.setIsMainUser(false);

			UserItemRepository.insert(context, userItem);
			CombinedContactRepository.ensureContactWithLinkedUserItem(context, userItem);
		}

		if (Values.notTrue(userItem.getInformationInitialized())) {
			seqArray.add(seq);
		}

		CombinedContactRepository.updateStateForUserItem(context, userItem);

		return userItem;
	}
	
	/**
	 * Returns an existing link unchanged, or a newly inserted one whose admin flag is set when the
	 * user is the sender. Only new links add the user's id to userInSeqArray, and the result is
	 * null when either argument is null.
	 */
	private ConversationUserItem createConversationUserRelIfNeed(Context context, ConversationItem conversationItem, UserItem userItem, ArrayList<Long> userInSeqArray, String fromUserSeq, long ts) {
		ConversationUserItem conversationUserItem = null;
		if ((conversationItem != null) && (userItem != null)) {
			conversationUserItem = ConversationUserItemRepository.getConvUserItemForUserIdAndConvId(context, userItem.getId(), conversationItem.getId());
				if (conversationUserItem == null) {
					conversationUserItem = new ConversationUserItem();
					conversationUserItem.setConversationId(conversationItem.getId());
					conversationUserItem.setUserId(userItem.getId());
					conversationUserItem.setAddedDate(new Date(ts));
					if (userItem.getSeq().equals(fromUserSeq)) {
						conversationUserItem.setIsAdmin(true);
					}

                    ConversationUserItemRepository.insert(context, conversationUserItem);
					userInSeqArray.add(userItem.getId());
				}
		}

		return conversationUserItem;
	}
}
