/*
 * Gives static greenDAO access to stored MessageItem rows: inserts, updates, lookups, read-state
 * changes and deletions. Nearly every method first calls DatabaseOperationHelper.checkThread, then
 * gets the DAO through getMessageItemDao. If no DAO session exists, it returns null, -1, 0 or
 * false, or does nothing. The WithEvent variants, the typing deletions and deleteMessages post
 * EventBus events after writing; the other writers stay silent. Read state moves in steps:
 * updateToMarkedAsRead turns unread messages from other senders into MARKED_AS_READ,
 * getAllReadyForUpdateStatusMessages selects those rows, and updateToRead turns
 * READ_FOR_MESSAGES_COUNT into READ. Uncached lazy lists are closed here unless they are returned
 * to the caller, who then holds the open cursor.
 */
package com.solrevik.button.db.model.repository;

import android.content.Context;
import android.support.annotation.NonNull;

import com.solrevik.button.database.BEMessageItemDeleted;
import com.solrevik.button.database.BEMessageItemInserted;
import com.solrevik.button.database.BEMessageItemUpdated;
import com.solrevik.button.db.DaoManager;
import com.solrevik.button.db.DatabaseOperationHelper;
import com.solrevik.button.db.model.ConversationItem;
import com.solrevik.button.db.model.MessageItem;
import com.solrevik.button.db.model.UserItem;
import com.solrevik.button.db.model.dao.DaoSession;
import com.solrevik.button.db.model.dao.MessageItemDao;
import com.solrevik.button.eventbus.conversation.BEUpdateMessagesList;
import com.solrevik.button.preferencehelper.com.solrevik.button.utils.Values;
import com.jaldatro.common.timber.Timber;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.greendao.query.CountQuery;
import org.greenrobot.greendao.query.DeleteQuery;
import org.greenrobot.greendao.query.LazyList;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * Holds no state of its own; every member is static and works on whatever DAO session DaoManager
 * currently provides.
 */
public class MessageItemRepository {

    /**
     * User-content types. Marked-as-deleted rows of these types are handed back by
     * getAllReadyForDeleteMessages. Rows of any other type are bulk-deleted by
     * cleanupDeletedMessages and deleteSpecialConversationMessages.
     */
    private static final List<Integer> DELETABLE_TYPES = Arrays.asList(MessageItem.TYPE_TEXT, MessageItem.TYPE_AUDIO, MessageItem.TYPE_IMAGE, MessageItem.TYPE_SHARE_USERS, MessageItem.TYPE_GIF, MessageItem.TYPE_STICKER, MessageItem.TYPE_OFFER, MessageItem.TYPE_VIDEO);

    /**
     * Rejects a message with a null type by logging it and returning -1, the same value returned
     * when no DAO exists. Otherwise returns the new row id from greenDAO. Unlike insertWithEvent,
     * it posts no event and has no draft exception.
     */
    public static long insert(Context c, MessageItem item) {
        DatabaseOperationHelper.checkThread();
        if (item.getType() == null) {
            Timber.e("Type: %s", item);
            return -1;
        }

        MessageItemDao dao = getMessageItemDao(c);
        if (dao != null) {
            return dao.insert(item);
        }
        return -1;
    }

    /**
     * Returns the new row id, or -1 when the item is rejected or no DAO exists. The inserted event
     * fires only for a positive id, so listeners never see a placeholder value.
     */
    public static long insertWithEvent(Context c, MessageItem item) {
        DatabaseOperationHelper.checkThread();
        // A message without a type is only accepted when it is in state 0
        if (item.getType() != null || Values.equal(item.getState(), MessageItem.DRAFT)) {
            MessageItemDao dao = getMessageItemDao(c);
            if (dao != null) {
                long msgId = dao.insert(item);
                if (msgId > 0) {
                    EventBus.getDefault().post(new BEMessageItemInserted(msgId));
                }
                return msgId;
            }
        } else {
            Timber.e("Type2: %s", item);
        }

        return -1;
    }

    /**
     * Writes the item's current fields to its row without notifying anyone; use updateWithEvent
     * when listeners must refresh.
     */
    public static void update(Context c, MessageItem item) {
        DatabaseOperationHelper.checkThread();
        MessageItemDao dao = getMessageItemDao(c);
        if (dao != null) {
            dao.update(item);
        }
    }

    /**
     * The update is written first. The BEMessageItemUpdated event is posted only when the item
     * carries a positive id, so a null id produces no event.
     */
    public static void updateWithEvent(Context c, MessageItem item) {
        DatabaseOperationHelper.checkThread();
        MessageItemDao dao = getMessageItemDao(c);
        if (dao != null) {
            dao.update(item);
            Long itemId = item.getId();
            if (itemId != null && itemId > 0) {
                EventBus.getDefault().post(new BEMessageItemUpdated(itemId));
            }
        }
    }

    /**
     * Loads the row before deleting it, so a missing id only logs a warning instead of reaching
     * dao.delete. No deletion event is posted here.
     */
    public static void deleteMessageItemWithId(Context c, long itemId) {
        DatabaseOperationHelper.checkThread();
        MessageItemDao dao = getMessageItemDao(c);
        if (dao != null) {
            MessageItem item = getMessageItemWithId(c, itemId);
            if (item != null) {
                dao.delete(item);
            } else {
                Timber.w("deleteMessageItemWithId: already missed for id %d", itemId);
            }
        }
    }

    /**
     * Excludes drafts and marked-as-deleted rows and sorts newest first by Date. The filter is
     * inserted between % signs unescaped, so any % or _ it contains also acts as a LIKE wildcard.
     * The returned uncached LazyList keeps its cursor open until the caller closes it.
     */
    public static LazyList<MessageItem> getAllMessagesForConversationsLazyListUnCached(Context c, String filter) {
        DatabaseOperationHelper.checkThread();
        MessageItemDao dao = getMessageItemDao(c);
        if (dao != null) {
            QueryBuilder<MessageItem> queryBuilder = dao.queryBuilder();
            queryBuilder.where(
                    MessageItemDao.Properties.State.notEq(MessageItem.DRAFT),
                    MessageItemDao.Properties.State.notEq(MessageItem.MARKED_AS_DELETED),
                    MessageItemDao.Properties.Text.like("%" + filter + "%")
            ).orderDesc(MessageItemDao.Properties.Date);

            Query<MessageItem> query = queryBuilder.build();
            return query.forCurrentThread().listLazyUncached();
        }
        return null;
    }

    /**
     * Collects only the ids of TYPE_CALL and TYPE_MISSED_CALL rows in the conversation. The lazy
     * list is closed once copied. It returns an empty list when nothing matches and null only when
     * no DAO exists.
     */
    static List<Long> getMessageIdsForCalls(Context c, long conversationId) {
        DatabaseOperationHelper.checkThread();
        MessageItemDao dao = getMessageItemDao(c);
        if (dao != null) {
            QueryBuilder<MessageItem> queryBuilder = dao.queryBuilder();
            queryBuilder.where(MessageItemDao.Properties.Type.in(
                            MessageItem.TYPE_CALL,
                            MessageItem.TYPE_MISSED_CALL
                    ),
                    MessageItemDao.Properties.ConversationId.eq(conversationId)
            );

            Query<MessageItem> query = queryBuilder.build();
            LazyList<MessageItem> itemList = query.forCurrentThread().listLazyUncached();

            List<Long> list = new ArrayList<>(itemList.size());
            for (MessageItem item : itemList) {
                list.add(item.getId());
            }
            itemList.close();
            return list;
        }
        return null;
    }

    /**
     * greenDAO's load returns null when no row has this primary key, so callers must handle a null
     * result.
     */
    public static MessageItem getMessageItemWithId(Context c, long id) {
        DatabaseOperationHelper.checkThread();
        MessageItemDao dao = getMessageItemDao(c);
        if (dao != null) {
            return dao.load(id);
        }
        return null;
    }

    /**
     * Single source of the null DAO that every other method guards against; it depends on
     * DaoManager returning a session.
     */
    private static MessageItemDao getMessageItemDao(Context c) {
        DaoSession session = DaoManager.getDaoManager(c).getDaoSession();
        if (session != null) {
            return session.getMessageItemDao();
        }
        return null;
    }

    /**
     * unique() returns null when no row has this external id. It throws when more than one row
     * matches, so the external id is expected to be unique.
     */
    public static MessageItem getMessageItemWithExtId(Context c, String extId) {
        DatabaseOperationHelper.checkThread();
        MessageItemDao dao = getMessageItemDao(c);
        if (dao != null) {
            QueryBuilder<MessageItem> queryBuilder = dao.queryBuilder();

            queryBuilder.where(MessageItemDao.Properties.ExtMessageId.eq(extId));
            Query<MessageItem> query = queryBuilder.build();
            return query.forCurrentThread().unique();
        }
        return null;
    }

    /**
     * When several drafts exist for one conversation, descending Id order makes the most recently
     * inserted draft win. For example, ids 12 and 15 yield 15.
     */
    public static MessageItem getDraftMessageForConversation(Context c, long conversationItemId) {
        DatabaseOperationHelper.checkThread();
        MessageItemDao dao = getMessageItemDao(c);
        if (dao != null) {

            QueryBuilder<MessageItem> qb = dao.queryBuilder();
            qb.where(MessageItemDao.Properties.ConversationId.eq(conversationItemId),
                    MessageItemDao.Properties.State.eq(MessageItem.DRAFT));
            qb.orderDesc(MessageItemDao.Properties.Id);

            List<MessageItem> list = qb.build().forCurrentThread().list();
            if (list != null && !list.isEmpty()) {

                return list.get(0);
            }

        }
        return null;
    }

    /**
     * Passes sent as false, so the lookup does not restrict the state.
     */
    public static MessageItem getMessageItemWithMediaContentId(Context c, Long mediaContentItemId, Long senderUserId) {
        return getMessageItemWithMediaContentId(c, mediaContentItemId, senderUserId, false);
    }

    /**
     * With sent true, the extra where clause is ANDed, so only a SEND_COMPLETE row for this media
     * content and sender matches. unique() throws if more than one row matches.
     */
    public static MessageItem getMessageItemWithMediaContentId(Context c, Long mediaContentItemId,
                                                               Long senderUserId, boolean sent) {
        DatabaseOperationHelper.checkThread();
        MessageItemDao dao = getMessageItemDao(c);
        if (dao != null) {
            QueryBuilder<MessageItem> queryBuilder = dao.queryBuilder();
            queryBuilder.where(MessageItemDao.Properties.MediaContentItemId.eq(mediaContentItemId),
                    MessageItemDao.Properties.SenderUserId.eq(senderUserId));
            if (sent) {
                queryBuilder.where(MessageItemDao.Properties.State.eq(MessageItem.SEND_COMPLETE));
            }
            Query<MessageItem> query = queryBuilder.build();
            return query.forCurrentThread().unique();
        }
        return null;
    }

    /**
     * Selects typed rows in this conversation that updateToMarkedAsRead has moved to
     * MARKED_AS_READ. The result is an uncached LazyList returned as List, so its cursor stays
     * open until the caller closes it.
     */
    public static List<MessageItem> getAllReadyForUpdateStatusMessages(Context c, Long conversationId) {
        DatabaseOperationHelper.checkThread();
        MessageItemDao dao = getMessageItemDao(c);
        if (dao != null) {
            QueryBuilder<MessageItem> queryBuilder = dao.queryBuilder();
            queryBuilder.where(MessageItemDao.Properties.Type.isNotNull(),
                    MessageItemDao.Properties.ConversationId.eq(conversationId),
                    MessageItemDao.Properties.State.eq(MessageItem.MARKED_AS_READ));

            Query<MessageItem> query = queryBuilder.build();
            return query.forCurrentThread().listLazyUncached();
        }
        return null;
    }

    /**
     * Uses the same four-state unread set as queryAllUnreadMessages. After a successful run,
     * countAllUnreadMessagesForConversationId for this conversation returns 0. For example, three
     * RECEIVED messages from others become MARKED_AS_READ.
     */
    public static void updateToMarkedAsRead(Context c, Long conversationId, Long mainUserId) {
        DatabaseOperationHelper.checkThread();
        MessageItemDao dao = getMessageItemDao(c);
        if (dao != null) {

            QueryBuilder<MessageItem> queryBuilder = dao.queryBuilder();
            queryBuilder.where(MessageItemDao.Properties.ConversationId.eq(conversationId),
                    MessageItemDao.Properties.SenderUserId.notEq(mainUserId),
                    MessageItemDao.Properties.State.in(MessageItem.RECEIVED, MessageItem.DELIVERED, MessageItem.MARKED_AS_DELIVERED, MessageItem.READ_FOR_MESSAGES_COUNT));

            Query<MessageItem> query = queryBuilder.build();
            LazyList<MessageItem> messageItems = query.forCurrentThread().listLazyUncached();
            // An empty list still holds a cursor, so the else branch closes it too.
            if (messageItems != null && messageItems.size() > 0) {
                try {
                    for (MessageItem msgItem : messageItems) {
                        msgItem.setState(MessageItem.MARKED_AS_READ);
                    }
                    // All rows are written in one transaction. Any failure, including one during
                    // iteration, is logged and swallowed, and the finally block closes the cursor
                    // on both paths.
                    dao.updateInTx(messageItems);
                } catch (Throwable e) {
                    Timber.e("Update to MARKED AS READ error");
                } finally {
                    messageItems.close();
                }
            } else if (messageItems != null) {
                messageItems.close();
            }

        }
    }

    /**
     * Moves only READ_FOR_MESSAGES_COUNT messages from other senders to READ; rows in the other
     * unread states are left alone. Errors are logged, not rethrown.
     */
    public static void updateToRead(Context c, Long conversationId, long mainUserId) {
        DatabaseOperationHelper.checkThread();
        MessageItemDao dao = getMessageItemDao(c);
        if (dao != null) {

            QueryBuilder<MessageItem> queryBuilder = dao.queryBuilder();
            queryBuilder.where(MessageItemDao.Properties.ConversationId.eq(conversationId),
                    MessageItemDao.Properties.SenderUserId.notEq(mainUserId),
                    MessageItemDao.Properties.State.eq(MessageItem.READ_FOR_MESSAGES_COUNT));

            Query<MessageItem> query = queryBuilder.build();
            LazyList<MessageItem> messageItems = query.forCurrentThread().listLazyUncached();
            if (messageItems != null && messageItems.size() > 0) {
                try {
                    for (MessageItem msgItem : messageItems) {
                        msgItem.setState(MessageItem.READ);
                    }
                    dao.updateInTx(messageItems);
                } catch (Throwable e) {
                    Timber.e("Update to READ error");
                } finally {
                    messageItems.close();
                }
            } else if (messageItems != null) {
                messageItems.close();
            }

        }
    }

    /**
     * Returns how many messages from senders other than userId are in an unread state within one
     * conversation. The count is narrowed to int, and the method returns 0 when no DAO exists.
     */
    public static int countAllUnreadMessagesForConversationId(Context c, long userId, long itemId) {
        DatabaseOperationHelper.checkThread();
        QueryBuilder<MessageItem> qb = queryAllUnreadMessages(c, userId);
        if (qb != null) {
            // Adds the conversation condition to the shared builder, so the count is ANDed with
            // the sender and state conditions.
            qb.where(MessageItemDao.Properties.ConversationId.eq(itemId));

            CountQuery<MessageItem> query = qb.buildCount();
            return (int) query.forCurrentThread().count();
        }
        return 0;
    }

    /**
     * Shared by the counters. It does not check the thread itself because its callers already do.
     * The builder is returned unbuilt so callers can add more conditions.
     */
    private static QueryBuilder queryAllUnreadMessages(Context c, long userId) {
        MessageItemDao dao = getMessageItemDao(c);
        if (dao != null) {
            QueryBuilder<MessageItem> queryBuilder = dao.queryBuilder();
            queryBuilder.where(MessageItemDao.Properties.SenderUserId.notEq(userId),
                    MessageItemDao.Properties.State.in(MessageItem.RECEIVED, MessageItem.DELIVERED, MessageItem.MARKED_AS_DELIVERED, MessageItem.READ_FOR_MESSAGES_COUNT));

            return queryBuilder;
        }
        return null;
    }

    /**
     * unique() throws if the same user has more than one typing row in the conversation, and
     * returns null when there is none.
     */
    public static MessageItem getTypingMessageForUserAndConversation(Context c, long userId, long conversationId) {
        DatabaseOperationHelper.checkThread();
        MessageItemDao dao = getMessageItemDao(c);
        if (dao != null) {
            QueryBuilder<MessageItem> queryBuilder = dao.queryBuilder();
            queryBuilder.where(MessageItemDao.Properties.ConversationId.eq(conversationId),
                    MessageItemDao.Properties.Type.eq(MessageItem.TYPE_TYPING),
                    MessageItemDao.Properties.SenderUserId.eq(userId));

            Query<MessageItem> query = queryBuilder.build();
            return query.forCurrentThread().unique();
        }
        return null;

    }

    public static void deleteTypingForUserAndConversation(Context c, long userId, long conversationId) {
        DatabaseOperationHelper.checkThread();
        MessageItemDao dao = getMessageItemDao(c);
        if (dao != null) {
            QueryBuilder<MessageItem> queryBuilder = dao.queryBuilder();
            queryBuilder.where(MessageItemDao.Properties.ConversationId.eq(conversationId),
                    MessageItemDao.Properties.Type.eq(MessageItem.TYPE_TYPING),
                    MessageItemDao.Properties.SenderUserId.eq(userId));

            Query<MessageItem> query = queryBuilder.build();
            List<MessageItem> messageItems = query.list();
            if (messageItems != null) {
                for (MessageItem messageItem : messageItems) {
                    // The id is read before the delete so the event carries the id of the row just
                    // removed. Each removed row gets its own event, with 0 as the second argument.
                    long messageItemId = (long) messageItem.getId();
                    dao.delete(messageItem);
                    EventBus.getDefault().post(new BEMessageItemDeleted(messageItemId, 0));
                }
            }
        }
    }

    /**
     * Removes the typing rows of every sender in the conversation, posting one
     * BEMessageItemDeleted per row with 9 as the second argument.
     */
    public static void deleteAllTypingsForUsersAndConversation(Context c, long conversationId) {
        DatabaseOperationHelper.checkThread();
        MessageItemDao dao = getMessageItemDao(c);
        if (dao != null) {
            QueryBuilder<MessageItem> queryBuilder = dao.queryBuilder();
            queryBuilder.where(MessageItemDao.Properties.ConversationId.eq(conversationId),
                    MessageItemDao.Properties.Type.eq(MessageItem.TYPE_TYPING));

            Query<MessageItem> query = queryBuilder.build();
            List<MessageItem> messageItems = query.list();
            if (messageItems != null) {
                for (MessageItem messageItem : messageItems) {
                    dao.delete(messageItem);
                    EventBus.getDefault().post(new BEMessageItemDeleted(messageItem.getId(), 9));
                }
            }
        }
    }

    /**
     * Bulk-deletes every message in the conversation whose type is outside DELETABLE_TYPES, in one
     * statement and with no event. Rows with a null type survive, because SQL NOT IN on NULL is
     * never true. Entities already cached in the DAO's identity scope are not detached.
     */
    public static void deleteSpecialConversationMessages(Context c, long conversationId) {
        DatabaseOperationHelper.checkThread();
        Timber.d("deleteSpecialConversationMessages");
        MessageItemDao dao = getMessageItemDao(c);
        if (dao != null) {
            QueryBuilder<MessageItem> queryBuilder = dao.queryBuilder();
            queryBuilder.where(MessageItemDao.Properties.ConversationId.eq(conversationId),
                    MessageItemDao.Properties.Type.notIn(DELETABLE_TYPES));

            DeleteQuery<MessageItem> query = queryBuilder.buildDelete();
            query.forCurrentThread().executeDeleteWithoutDetachingEntities();
        }
    }

    /**
     * Returns a fully loaded list, so no cursor stays open. Only marked-as-deleted rows of
     * user-content types are included; the caller decides how to remove them.
     */
    public static List<MessageItem> getAllReadyForDeleteMessages(Context c) {
        DatabaseOperationHelper.checkThread();
        MessageItemDao dao = getMessageItemDao(c);
        if (dao != null) {
            QueryBuilder<MessageItem> queryBuilder = dao.queryBuilder();
            queryBuilder.where(MessageItemDao.Properties.State.eq(MessageItem.MARKED_AS_DELETED),
                    MessageItemDao.Properties.Type.in(DELETABLE_TYPES));

            Query<MessageItem> query = queryBuilder.build();
            return query.forCurrentThread().list();
        }
        return null;
    }

    /**
     * Complements getAllReadyForDeleteMessages: marked-as-deleted rows of other types are deleted
     * directly, without an event and without detaching cached entities. Null-type rows are not
     * matched.
     */
    public static void cleanupDeletedMessages(Context c) {
        DatabaseOperationHelper.checkThread();
        MessageItemDao dao = getMessageItemDao(c);
        if (dao != null) {
            QueryBuilder<MessageItem> queryBuilder = dao.queryBuilder();
            queryBuilder.where(MessageItemDao.Properties.State.eq(MessageItem.MARKED_AS_DELETED),
                    MessageItemDao.Properties.Type.notIn(DELETABLE_TYPES));

            DeleteQuery<MessageItem> query = queryBuilder.buildDelete();
            query.forCurrentThread().executeDeleteWithoutDetachingEntities();
        }
    }

    /**
     * The delete runs in one transaction. BEUpdateMessagesList is posted whenever a DAO exists,
     * even when the list is null or empty.
     */
    public static void deleteMessages(Context c, List<MessageItem> list) {
        DatabaseOperationHelper.checkThread();
        MessageItemDao dao = getMessageItemDao(c);
        if (dao != null) {
            if (list != null && list.size() > 0) {
                dao.deleteInTx(list);
            }
            EventBus.getDefault().post(new BEUpdateMessagesList());
        }
    }

    /**
     * Sets the given state on each matching message in one transaction and posts no event. Errors
     * are logged and swallowed.
     */
    public static void updateState(Context c, Long conversationId, Collection<Long> ids, int state) {
        DatabaseOperationHelper.checkThread();
        MessageItemDao dao = getMessageItemDao(c);
        if (dao != null) {
            QueryBuilder<MessageItem> queryBuilder = dao.queryBuilder();
            queryBuilder.where(MessageItemDao.Properties.ConversationId.eq(conversationId));

            // Without ids every message of the conversation is updated
            if (ids != null) {
                queryBuilder.where(MessageItemDao.Properties.Id.in(ids));
            }

            Query<MessageItem> query = queryBuilder.build();
            LazyList<MessageItem> messages = query.forCurrentThread().listLazyUncached();
            // The early return still closes a non-null empty list so its cursor is released.
            if (messages == null || messages.isEmpty()) {
                if (messages != null) {
                    messages.close();
                }
                return;
            }
            try {
                for (MessageItem msgItem : messages) {
                    msgItem.setState(state);
                }
                dao.updateInTx(messages);
            } catch (Throwable throwable) {
                Timber.e(throwable);
            } finally {
                messages.close();
            }
        }
    }

    /**
     * Passing null ids drops the id condition, so every row in the conversation receives the
     * state.
     */
    public static void updateStateAllInConversation(Context c, Long conversationId, int state) {
        updateState(c, conversationId, null, state);
    }

    /**
     * Skips drafts, deleted rows and typing indicators. Type.notEq also skips rows with a null
     * type, because SQL comparisons with NULL are not true. Ties on Date go to the higher Id, and
     * limit(1) keeps unique() from throwing.
     */
    static MessageItem getLastMessageForConversation(Context c, long conversationId) {
        DatabaseOperationHelper.checkThread();
        MessageItemDao dao = getMessageItemDao(c);
        if (dao != null) {

            QueryBuilder<MessageItem> queryBuilder = dao.queryBuilder();
            queryBuilder.where(MessageItemDao.Properties.ConversationId.eq(conversationId),
                    MessageItemDao.Properties.State.notIn(MessageItem.DRAFT, MessageItem.MARKED_AS_DELETED),
                    MessageItemDao.Properties.Type.notEq(MessageItem.TYPE_TYPING));
            queryBuilder.orderDesc(MessageItemDao.Properties.Date, MessageItemDao.Properties.Id);
            queryBuilder.limit(1);

            Query<MessageItem> query = queryBuilder.build();
            return query.forCurrentThread().unique();
        }
        return null;
    }

    /**
     * Checks for an existing membership-change message before another is stored. The date must be
     * non-null and match exactly to the millisecond, because it is compared as getTime(). It
     * returns false when no DAO exists.
     */
    public static boolean hasAddToChatMessage(Context c, int type, long conversationId, long senderUserId,
                                              long addDelUser, Date date) {
        DatabaseOperationHelper.checkThread();
        MessageItemDao dao = getMessageItemDao(c);
        if (dao != null) {
            QueryBuilder<MessageItem> queryBuilder = dao.queryBuilder();
            queryBuilder.where(MessageItemDao.Properties.ConversationId.eq(conversationId),
                    MessageItemDao.Properties.Type.eq(type),
                    MessageItemDao.Properties.SenderUserId.eq(senderUserId),
                    MessageItemDao.Properties.AddDelUser.eq(addDelUser),
                    MessageItemDao.Properties.Date.eq(date.getTime()));

            CountQuery<MessageItem> query = queryBuilder.buildCount();
            return query.forCurrentThread().count() > 0;
        }
        return false;
    }

    public static void markCallMessagesRead(Context c, List<MessageItem> messageItemsToMark) {
        DatabaseOperationHelper.checkThread();
        Timber.d("markCallMessagesRead");
        MessageItemDao dao = getMessageItemDao(c);
        if (dao != null) {

            // Returns before any state change when no main user exists, so the passed messages
            // keep their old states.
            UserItem userItem = UserItemRepository.getMainUserItem(c);
            if (userItem == null) {
                Timber.i("markCallMessagesRead: main user item is null");
                return;
            }

            Long mainUserId = userItem.getId();

            List<Long> conversationIds = new ArrayList<>();
            for (MessageItem messageItem : messageItemsToMark) {
                messageItem.setState(MessageItem.READ);
                conversationIds.add(messageItem.getConversationId());
            }
            // Must run before the counts below: READ is not in the unread state set, so the
            // recount only drops once these rows are stored. For example, two RECEIVED calls in
            // one conversation reduce its count by two.
            dao.updateInTx(messageItemsToMark);

            // Refresh the unread counters of the affected conversations
            List<ConversationItem> conversationItemsToUpdate = new ArrayList<>();
            for (Long conversationId : conversationIds) {
                if (conversationId != null) {

                    // Conversations that can no longer be loaded are skipped. The rest are written
                    // together in a single updateWithEvent call.
                    ConversationItem currentConversationItem = ConversationRepository.getConversationItemForId(c, conversationId);
                    if (currentConversationItem != null) {

                        int unreadCount = countAllUnreadMessagesForConversationId(c, mainUserId, conversationId);
                        currentConversationItem.setUnreadMessages(unreadCount);
                        conversationItemsToUpdate.add(currentConversationItem);
                    }
                }
            }
            ConversationRepository.updateWithEvent(c, conversationItemsToUpdate);
        }
    }

    /**
     * The native message id is matched against the MediaContentItemId column. Both plain outgoing
     * SMS and invite SMS rows match. Newest by Date then Id wins, and limit(1) keeps unique() from
     * throwing.
     */
    public static MessageItem getSmsOutMessage(@NonNull Context context, long conversationId, long nativeMessageId) {
        DatabaseOperationHelper.checkThread();
        MessageItemDao messageItemDao = getMessageItemDao(context);
        if (messageItemDao != null) {

            QueryBuilder<MessageItem> queryBuilder = messageItemDao.queryBuilder();
            queryBuilder.where(MessageItemDao.Properties.ConversationId.eq(conversationId),
                    MessageItemDao.Properties.Type.in(MessageItem.TYPE_SMS_OUT, MessageItem.TYPE_SMS_OUT_INVITE),
                    MessageItemDao.Properties.MediaContentItemId.eq(nativeMessageId));
            queryBuilder.orderDesc(MessageItemDao.Properties.Date, MessageItemDao.Properties.Id);
            queryBuilder.limit(1);

            Query<MessageItem> query = queryBuilder.build();
            return query.forCurrentThread().unique();
        }
        return null;
    }

    /**
     * Returns the newest invite SMS by Date, or null when the conversation has none. Rows with
     * equal dates have no further ordering, so which one is returned is left to SQLite.
     */
    public static MessageItem getLastSmsOutInviteMessage(@NonNull Context context, long conversationId) {
        DatabaseOperationHelper.checkThread();
        MessageItemDao dao = getMessageItemDao(context);
        if (dao != null) {

            QueryBuilder<MessageItem> queryBuilder = dao.queryBuilder();
            queryBuilder.where(MessageItemDao.Properties.Type.eq(MessageItem.TYPE_SMS_OUT_INVITE),
                    MessageItemDao.Properties.ConversationId.eq(conversationId)).orderDesc(MessageItemDao.Properties.Date).limit(1);

            Query<MessageItem> query = queryBuilder.build();
            return query.forCurrentThread().unique();
        }
        return null;
    }

    /**
     * Returns an empty list when nothing matches and null only when no DAO exists. Messages
     * without a content id are skipped, so the result can be shorter than the input. Its order
     * follows the query, not messageIds, because no ordering is set.
     */
    public static List<Long> getContentIdsForMessageIds(@NonNull Context context, Collection<Long> messageIds) {
        DatabaseOperationHelper.checkThread();
        MessageItemDao messageItemDao = getMessageItemDao(context);
        if (messageItemDao != null) {
            QueryBuilder<MessageItem> queryBuilder = messageItemDao.queryBuilder();
            queryBuilder.where(MessageItemDao.Properties.Id.in(messageIds));
            List<Long> resultList = new ArrayList<>(messageIds.size());
            LazyList<MessageItem> messages = queryBuilder.build().forCurrentThread().listLazyUncached();
            if (messages != null) {
                for (MessageItem msg : messages) {
                    Long contentId = msg.getMediaContentItemId();
                    if (contentId != null) {
                        resultList.add(contentId);
                    }
                }
                messages.close();
            }
            return resultList;
        }
        return null;
    }
}
