/*
 * Stores and reads conversation-membership rows through greenDAO's ConversationUserItemDao, keyed
 * by conversation id and user id. Every public method first resolves the DAO through
 * getConversationUserItemDao. That helper yields null when DaoManager has no session, and the
 * method then returns -1, null, an empty list or nothing instead of touching the database. Insert
 * and update post BEConversationItemUpdate on the default EventBus, and deleting by id posts
 * BEConversationUserDelete, so listeners hear of a change after the write. Most methods call
 * DatabaseOperationHelper.checkThread before any DAO work.
 */
package com.solrevik.button.db.model.repository;

import android.content.Context;

import com.solrevik.button.database.BEConversationItemUpdate;
import com.solrevik.button.database.BEConversationUserDelete;
import com.solrevik.button.db.DaoManager;
import com.solrevik.button.db.DatabaseOperationHelper;
import com.solrevik.button.db.model.ConversationUserItem;
import com.solrevik.button.db.model.dao.ConversationUserItemDao;
import com.solrevik.button.db.model.dao.DaoSession;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.greendao.query.LazyList;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

public class ConversationUserItemRepository {
    /**
     * Returns the row id greenDAO assigns, or -1 when there is no session. The update event is
     * posted only for a positive id, so a sessionless insert notifies no one.
     */
    public static long insert(Context context, ConversationUserItem bcConversationUserItem) {
        DatabaseOperationHelper.checkThread();
        ConversationUserItemDao dao = getConversationUserItemDao(context);
        if (dao == null) return -1;
        final long id = dao.insert(bcConversationUserItem);
        if (id > 0) {
            EventBus.getDefault().post(new BEConversationItemUpdate(id));
        }
        return id;
    }

    /**
     * Unlike insert, the event is posted with whatever id the entity carries, without checking it,
     * once the DAO update returns.
     */
    public static void update(Context context, ConversationUserItem bcConversationUserItem) {
        DatabaseOperationHelper.checkThread();
        ConversationUserItemDao dao = getConversationUserItemDao(context);
        if (dao == null) return;
        dao.update(bcConversationUserItem);

        EventBus.getDefault().post(new BEConversationItemUpdate(bcConversationUserItem.getId()));
    }

    /**
     * Deletes every row in the table in one call and posts no event.
     */
    public static void clearConversationUserItems(Context context) {

        ConversationUserItemDao dao = ConversationUserItemRepository.getConversationUserItemDao(context);
        if (dao == null) return;
        dao.deleteAll();
    }


    /**
     * Loads the row by primary key and deletes it only if found. It posts BEConversationUserDelete
     * with the given id either way, so subscribers hear of the id even when no row had it.
     */
    public static void deleteConversationUserItemWithId(Context context, long id) {
        DatabaseOperationHelper.checkThread();
        ConversationUserItemDao dao = getConversationUserItemDao(context);
        if (dao == null) return;
        ConversationUserItem item = getConversationUserItemForId(context, id);
        if (item != null) dao.delete(item);

        EventBus.getDefault().post(new BEConversationUserDelete(id));
    }

    /**
     * Primary-key load via dao.load. Returns null when the session is missing or no row has that
     * key.
     */
    private static ConversationUserItem getConversationUserItemForId(Context context, long conversationUserId) {
        ConversationUserItemDao dao = getConversationUserItemDao(context);
        if (dao == null) return null;
        return dao.load(conversationUserId);
    }

    /**
     * A null return means DaoManager has no DaoSession yet; each caller turns that into its own
     * empty result.
     */
    private static ConversationUserItemDao getConversationUserItemDao(Context context) {
        DaoManager daoManager = DaoManager.getDaoManager(context);

        DaoSession daoSession = daoManager.getDaoSession();
        if (daoSession == null) return null;

        return daoSession.getConversationUserItemDao();
    }

    public static List<ConversationUserItem> getAllConvUserItemsForConversation(Context context, long conversationId) {
        DatabaseOperationHelper.checkThread();
        ConversationUserItemDao dao = getConversationUserItemDao(context);
        if (dao == null) return new ArrayList<>();
        QueryBuilder<ConversationUserItem> queryBuilder = dao.queryBuilder();

        queryBuilder.where(ConversationUserItemDao.Properties.ConversationId.eq(conversationId));

        return queryBuilder.build().list();
    }

    /**
     * Same filter as the method above, but sorted by AddedDate ascending, so members added earlier
     * come first.
     */
    public static List<ConversationUserItem> getAllConvUserItemsForConversationOrdered(Context context, long conversationId) {
        DatabaseOperationHelper.checkThread();
        ConversationUserItemDao dao = getConversationUserItemDao(context);
        if (dao == null) return new ArrayList<>();
        QueryBuilder<ConversationUserItem> queryBuilder = dao.queryBuilder();

        queryBuilder.where(ConversationUserItemDao.Properties.ConversationId.eq(conversationId)).orderAsc(ConversationUserItemDao.Properties.AddedDate);

        Query<ConversationUserItem> sqlQuery = queryBuilder.build();
        if (sqlQuery == null) return new ArrayList<>();

        return sqlQuery.list();
    }


    /**
     * Returns an uncached LazyList bound to the calling thread. It holds an open cursor, so the
     * caller must close it. Null comes back when there is no session.
     */
    public static LazyList<ConversationUserItem> getAllConvUserItemsForUserItemId(Context context, long userItemId) {
        DatabaseOperationHelper.checkThread();
        ConversationUserItemDao dao = getConversationUserItemDao(context);
        if (dao == null) return null;
        QueryBuilder<ConversationUserItem> queryBuilder = dao.queryBuilder();

        queryBuilder.where(ConversationUserItemDao.Properties.UserId.eq(userItemId));

        Query<ConversationUserItem> query = queryBuilder.build();
        if (query == null) return null;

        return query.forCurrentThread().listLazyUncached();
    }

    /**
     * Both userId and conversationId must match. greenDAO's unique returns null when nothing
     * matches and throws if more than one row matches, so the pair is expected to be unique.
     */
    public static ConversationUserItem getConvUserItemForUserIdAndConvId(Context context, Long userId, Long conversationId) {
        ConversationUserItem bcConversationUserItem = null;
        DatabaseOperationHelper.checkThread();
        ConversationUserItemDao dao = getConversationUserItemDao(context);
        if (dao == null) return null;
        QueryBuilder<ConversationUserItem> queryBuilder = dao.queryBuilder();
        queryBuilder.where(ConversationUserItemDao.Properties.UserId.eq(userId), ConversationUserItemDao.Properties.ConversationId.eq(conversationId));
        Query<ConversationUserItem> sqlQuery = queryBuilder.build();
        if (sqlQuery != null) {
            bcConversationUserItem = sqlQuery.unique();
        }
        return bcConversationUserItem;
    }

    /**
     * Loads the conversation's rows lazily, deletes them in one transaction with deleteInTx, then
     * closes the lazy list to release its cursor. Unlike deleteConversationUserItemWithId, no
     * delete event is posted.
     */
    public static void deleteAllConversationUsers(Context context, long conversationId) {
        DatabaseOperationHelper.checkThread();
        ConversationUserItemDao dao = getConversationUserItemDao(context);
        if (dao == null) return;
        QueryBuilder<ConversationUserItem> queryBuilder = dao.queryBuilder();
        queryBuilder.where(ConversationUserItemDao.Properties.ConversationId.eq(conversationId));

        Query<ConversationUserItem> query = queryBuilder.build();
        if (query == null) return;
        LazyList<ConversationUserItem> convUsers = query.forCurrentThread().listLazyUncached();
        if (convUsers != null && convUsers.size() > 0) {
            dao.deleteInTx(convUsers);
        }
        if (convUsers != null) {
            convUsers.close();
        }
    }
}
