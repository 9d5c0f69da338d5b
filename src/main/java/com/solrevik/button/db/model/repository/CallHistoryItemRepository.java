package com.solrevik.button.db.model.repository;

import android.content.Context;

import com.solrevik.button.db.DaoManager;
import com.solrevik.button.db.DatabaseOperationHelper;
import com.solrevik.button.db.model.CallHistoryItem;
import com.solrevik.button.db.model.dao.CallHistoryItemDao;
import com.solrevik.button.db.model.dao.DaoSession;

import java.util.Collection;
import java.util.List;

import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * Repository for {@link CallHistoryItem} related operations
 */

public class CallHistoryItemRepository {

    /**
     * Limit for calls list
     */
    private static final int CALLS_LIST_LIMIT = 500;

    /**
     * Insert item in db
     *
     * @param context         any context
     * @param callHistoryItem dao to insert
     * @return row id of the inserted item, or -1 if no dao is available
     */
    public static long insert(Context context, CallHistoryItem callHistoryItem) {
        DatabaseOperationHelper.checkThread();
        CallHistoryItemDao conversationItemDao = getCallHistoryItemDao(context);
        // -1 means no session was available and nothing was written.
        return conversationItemDao == null ? -1 : conversationItemDao.insert(callHistoryItem);
    }

    /**
     * Update item in db
     *
     * @param context         any contect
     * @param callHistoryItem dao to update
     */
    public static void update(Context context, CallHistoryItem callHistoryItem) {
        DatabaseOperationHelper.checkThread();
        CallHistoryItemDao callHistoryItemDao = getCallHistoryItemDao(context);
        // With no session the update is silently skipped.
        if (callHistoryItemDao != null) {
            callHistoryItemDao.update(callHistoryItem);
        }
    }

    /**
     * Delete method of {@link CallHistoryItem}
     *
     * @param context          any context
     * @param mediaContentItem item to delete
     */
    public static void delete(Context context, CallHistoryItem mediaContentItem) {
        DatabaseOperationHelper.checkThread();
        CallHistoryItemDao callHistoryItemDao = getCallHistoryItemDao(context);
        if (callHistoryItemDao != null) {
            callHistoryItemDao.delete(mediaContentItem);
        }
    }

    /**
     * Delete method of {@link CallHistoryItem} for messageIds
     *
     * @param context    any context
     * @param messageIds list of message ids for which calls will be deleted
     */
    public static void deleteForMessageIds(Context context, Collection<Long> messageIds) {
        DatabaseOperationHelper.checkThread();
        CallHistoryItemDao mediaContentDao = getCallHistoryItemDao(context);
        if (mediaContentDao != null) {
            // Deletes in one SQL statement; entities already held in the session are not detached,
            // so later loads may return them from there.
            mediaContentDao.queryBuilder()
                    .where(CallHistoryItemDao.Properties.MessageId.in(messageIds))
                    .buildDelete().forCurrentThread().executeDeleteWithoutDetachingEntities();
        }
    }

    /**
     * Delete method of {@link CallHistoryItem} for a conversation
     *
     * @param context        any context
     * @param conversationId conversation for delete
     */
    public static void deleteForConversation(Context context, long conversationId) {
        DatabaseOperationHelper.checkThread();
        List<Long> allCallsMessageIds = MessageItemRepository.getMessageIdsForCalls(context, conversationId);
        // A null or empty id list skips the delete entirely, so no empty IN clause is built from
        // here.
        if (allCallsMessageIds != null && !allCallsMessageIds.isEmpty()) {
            deleteForMessageIds(context, allCallsMessageIds);
        }
    }

    /**
     * Get dao from db manager
     *
     * @return object of {@link CallHistoryItemDao}
     */
    private static CallHistoryItemDao getCallHistoryItemDao(Context context) {
        DaoSession daoSession = DaoManager.getDaoManager(context).getDaoSession();
        // A missing session yields a null DAO; every caller treats that as a no-op or a null
        // result.
        if (daoSession == null) return null;
        return daoSession.getCallHistoryItemDao();
    }

    public static CallHistoryItem getCallHistoryForId(Context context, long callId) {
        DatabaseOperationHelper.checkThread();
        CallHistoryItemDao callHistoryItemDao = getCallHistoryItemDao(context);
        if (callHistoryItemDao == null) return null;
        QueryBuilder<CallHistoryItem> qb = callHistoryItemDao.queryBuilder();
        qb.where(CallHistoryItemDao.Properties.Id.eq(callId));
        Query<CallHistoryItem> q = qb.build();
        // unique() returns null when no row matches and throws when more than one does.
        return q.forCurrentThread().unique();
    }

    public static CallHistoryItem getCallHistoryForMessageId(Context context, long messageId) {
        DatabaseOperationHelper.checkThread();
        CallHistoryItemDao callHistoryItemDao = getCallHistoryItemDao(context);
        if (callHistoryItemDao == null) return null;
        QueryBuilder<CallHistoryItem> qb = callHistoryItemDao.queryBuilder();
        qb.where(CallHistoryItemDao.Properties.MessageId.eq(messageId));
        Query<CallHistoryItem> q = qb.build();
        // Same contract as above: null for no match, an exception for several rows with this
        // message id.
        return q.forCurrentThread().unique();
    }

    public static List<CallHistoryItem> getAllCalls(Context context) {
        DatabaseOperationHelper.checkThread();
        CallHistoryItemDao callHistoryItemDao = getCallHistoryItemDao(context);
        if (callHistoryItemDao == null) return null;
        QueryBuilder<CallHistoryItem> qb = callHistoryItemDao.queryBuilder();
        // Newest start date first, capped at CALLS_LIST_LIMIT (500) rows.
        qb.orderDesc(CallHistoryItemDao.Properties.StartDate).limit(CALLS_LIST_LIMIT);
        return qb.build().forCurrentThread().list();
    }
}
