/*
 * Static read, write and count helpers for message rows, built on the greenDAO message DAO taken
 * from the shared DaoManager session. Inserts and updates run at once on the calling thread, and
 * the event variants also post to the default EventBus. Queries are wrapped in
 * Observable.fromCallable, so no database work happens until subscription, and it runs on whatever
 * thread subscribes. Each unread and missed-call count matches on the same four receive states.
 */
package com.solrevik.button.db.model.repository;

import android.content.Context;
import android.support.annotation.NonNull;

import com.solrevik.button.database.BEMessageItemInserted;
import com.solrevik.button.database.BEMessageItemUpdated;
import com.solrevik.button.db.DaoManager;
import com.solrevik.button.db.model.ConversationItem;
import com.solrevik.button.db.model.MessageItem;
import com.solrevik.button.db.model.dao.ConversationItemDao;
import com.solrevik.button.db.model.dao.MessageItemDao;

import java.util.List;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.greendao.query.QueryBuilder;

import rx.Observable;

public class MessageItemRepositoryRx {

    /**
     * Upper bound on rows returned by the per-conversation list query.
     */
    private static final int MESSAGES_LIMIT = 1000;


    public static long insert(Context context, MessageItem messageItem) {
        return getMessageItemDao(context).insert(messageItem);
    }

    /**
     * Posts BEMessageItemInserted only when the DAO reports a positive row id, so a failed or
     * zero-id insert stays silent.
     */
    public static long insertWithEvent(Context context, MessageItem messageItem) {

        final long id = getMessageItemDao(context).insert(messageItem);
        if (id > 0) {
            EventBus.getDefault().post(new BEMessageItemInserted(id));
        }

        return id;
    }

    public static void update(Context context, MessageItem messageItem) {
        getMessageItemDao(context).update(messageItem);
    }

    /**
     * The id is read after the update, and a null or non-positive id means no update event is
     * posted.
     */
    public static void updateWithEvent(Context context, MessageItem messageItem) {
        getMessageItemDao(context).update(messageItem);
        final Long id = messageItem.getId();
        if (id != null && id > 0) {
            EventBus.getDefault().post(new BEMessageItemUpdated(id));
        }
    }

    /**
     * Returns the conversation's messages, leaving out drafts and those marked as deleted. The
     * list is a greenDAO uncached lazy list, so rows are read from an open cursor on each access
     * and nothing is held in memory.
     */
    public static Observable<List<MessageItem>> getAllMessagesForConversationsLazyListUnCached(
            final Context context, final long conversationId) {
        return Observable.fromCallable(new Callable<List<MessageItem>>() {
            @Override
            public List<MessageItem> call() throws Exception {
                final QueryBuilder<MessageItem> qb = getMessageItemDao(context).queryBuilder();
                // Sorting ascending by date with id as tie-breaker, then limiting, keeps the
                // oldest 1000 matching messages when a conversation has more.
                qb.where(
                        MessageItemDao.Properties.ConversationId.eq(conversationId),
                        MessageItemDao.Properties.State.notIn(MessageItem.DRAFT, MessageItem.MARKED_AS_DELETED)
                ).orderAsc(MessageItemDao.Properties.Date, MessageItemDao.Properties.Id)
                        .limit(MESSAGES_LIMIT);
                // forCurrentThread binds the query to the subscribing thread, which is where the
                // lazy list must then be read.
                return qb.build().forCurrentThread().listLazyUncached();
            }
        });

    }

    public static Observable<MessageItem> getMessageItemWithId(final Context context, final long messageItemId) {
        return Observable.fromCallable(new Callable<MessageItem>() {
            @Override
            public MessageItem call() throws Exception {
                // load yields null when no row has this key, and that null is what the observable
                // emits.
                return getMessageItemDao(context).load(messageItemId);
            }
        });
    }

    @NonNull
    private static MessageItemDao getMessageItemDao(Context context) {
        return DaoManager.getDaoManager(context).getDaoSession().getMessageItemDao();
    }

    /**
     * Counts messages in one conversation from one sender whose state is any of the four listed.
     * The long count is narrowed to int.
     */
    public static Observable<Integer> countUnreadMessages(final Context context, final long chatId, final long senderId) {
        return Observable.fromCallable(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                final QueryBuilder<MessageItem> qb = getMessageItemDao(context).queryBuilder();
                qb.where(MessageItemDao.Properties.ConversationId.eq(chatId),
                        MessageItemDao.Properties.SenderUserId.eq(senderId),
                        MessageItemDao.Properties.State.in(MessageItem.RECEIVED, MessageItem.DELIVERED, MessageItem.MARKED_AS_DELIVERED, MessageItem.READ_FOR_MESSAGES_COUNT)
                );

                return (int) qb.count();
            }
        });
    }


    public static Observable<Integer> countAllUnreadMessages(final Context context) {
        // The callable captures the application context rather than the passed one, so the
        // deferred work keeps no reference to the caller's context.
        final Context appContext = context.getApplicationContext();
        return Observable.fromCallable(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                final QueryBuilder<MessageItem> qb = getMessageItemDao(appContext).queryBuilder();
                // The main user id is looked up at subscription time, not when the observable is
                // built. Messages sent by that user are excluded.
                qb.where(MessageItemDao.Properties.SenderUserId.notEq(UserItemRepository.getMainUserItemId(appContext)));

                qb.where(MessageItemDao.Properties.State.in(MessageItem.RECEIVED, MessageItem.DELIVERED, MessageItem.MARKED_AS_DELIVERED, MessageItem.READ_FOR_MESSAGES_COUNT));
                // Each whereOr on the join adds one OR group, and the groups are ANDed together. A
                // conversation counts when visibility is null or true and the deleted flag is null
                // or false, so unset flags are treated as visible and not deleted.
                qb.join(MessageItemDao.Properties.ConversationId, ConversationItem.class, ConversationItemDao.Properties.Id)
                        .whereOr(ConversationItemDao.Properties.VisibleInChatList.isNull(), ConversationItemDao.Properties.VisibleInChatList.eq(true))
                        .whereOr(ConversationItemDao.Properties.MarkedDeleted.isNull(), ConversationItemDao.Properties.MarkedDeleted.eq(false));

                return (int) qb.count();
            }
        });
    }


    /**
     * Same filters as the all-unread count, plus a missed-call type filter. The main user id comes
     * from the caller instead of being looked up.
     */
    public static Observable<Integer> countAllMissedCalls(final Context context, final long mainUserId) {

        return Observable.fromCallable(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                final QueryBuilder<MessageItem> qb = getMessageItemDao(context).queryBuilder();
                qb.where(MessageItemDao.Properties.SenderUserId.notEq(mainUserId));

                qb.where(MessageItemDao.Properties.Type.eq(MessageItem.TYPE_MISSED_CALL));

                qb.where(MessageItemDao.Properties.State.in(MessageItem.RECEIVED, MessageItem.DELIVERED, MessageItem.MARKED_AS_DELIVERED, MessageItem.READ_FOR_MESSAGES_COUNT));

                qb.join(MessageItemDao.Properties.ConversationId, ConversationItem.class, ConversationItemDao.Properties.Id)
                        .whereOr(ConversationItemDao.Properties.VisibleInChatList.isNull(), ConversationItemDao.Properties.VisibleInChatList.eq(true))
                        .whereOr(ConversationItemDao.Properties.MarkedDeleted.isNull(), ConversationItemDao.Properties.MarkedDeleted.eq(false));

                return (int) qb.count();
            }
        });
    }

}
