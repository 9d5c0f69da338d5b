/*
 * Keeps the news table in step with contacts and users, running each operation synchronously after
 * DatabaseOperationHelper.checkThread. Every DAO lookup may come back null when the DaoManager has
 * no session, and each method then quietly does nothing or returns -1 or null. Writes post
 * BENewsItemUpdated or BENewsItemDeleted on the default EventBus, with -1 in place of an id when
 * many rows change at once. The suggested-friend methods decide, from a CombinedContact, whether a
 * SUGGESTED_FRIEND row should be created, refreshed or removed.
 */
package com.solrevik.button.db.model.repository;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.solrevik.button.db.DaoManager;
import com.solrevik.button.db.DatabaseOperationHelper;
import com.solrevik.button.db.model.CombinedContact;
import com.solrevik.button.db.model.NewsItem;
import com.solrevik.button.db.model.UserItem;
import com.solrevik.button.db.model.dao.DaoSession;
import com.solrevik.button.db.model.dao.NewsItemDao;
import com.solrevik.button.eventbus.news.BENewsItemDeleted;
import com.solrevik.button.eventbus.news.BENewsItemUpdated;
import com.solrevik.button.preferencehelper.com.solrevik.button.utils.Values;
import com.jaldatro.common.timber.Timber;

import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.greendao.query.QueryBuilder;

public class NewsItemRepository {

    /**
     * Returns null instead of throwing when the DaoManager has no session; callers must check.
     */
    private static NewsItemDao getNewsItemDao(Context context) {
        DaoSession session = DaoManager.getDaoManager(context).getDaoSession();
        if (session == null) {
            return null;
        }
        return session.getNewsItemDao();
    }

    /**
     * Returns -1 when no DAO is available. A successful insert posts BENewsItemUpdated rather than
     * a separate insert event.
     */
    public static long insert(Context context, final NewsItem newsItem) {

        DatabaseOperationHelper.checkThread();
        Timber.d("insert: " + newsItem);
        final NewsItemDao newsItemDao = getNewsItemDao(context);
        if (newsItemDao == null) {
            return -1;
        }

        long newsItemId = newsItemDao.insert(newsItem);
        if (newsItemId > 0) {
            EventBus.getDefault().post(new BENewsItemUpdated(newsItemId));
        }

        return newsItemId;
    }

    public static void update(Context context, final NewsItem newsItem) {

        DatabaseOperationHelper.checkThread();
        Timber.d("update: "+newsItem);
        final NewsItemDao newsItemDao = getNewsItemDao(context);
        if(newsItemDao == null){
            return;
        }
        newsItemDao.update(newsItem);

        final Long id = newsItem.getId();
        if (id != null && id > 0) {
            EventBus.getDefault().post(new BENewsItemUpdated(id));
        }
    }

    /**
     * Deletes through the entity itself, so the item must be attached to a DAO session. The id is
     * read first because the event needs it after the row is gone.
     */
    public static void delete(NewsItem newsItem) {

        DatabaseOperationHelper.checkThread();
        Timber.d("deleteNewsItem: " + newsItem);
        final Long id = newsItem.getId();
        newsItem.delete();
        EventBus.getDefault().post(new BENewsItemDeleted(id));
    }

    public static void deleteNewsItemWithId(Context context, long newsItemId) {

        DatabaseOperationHelper.checkThread();
        Timber.d("deleteNewsItemWithId: "+newsItemId);
        final NewsItemDao dao = getNewsItemDao(context);
        if (dao != null) {
            dao.deleteByKey(newsItemId);
            EventBus.getDefault().post(new BENewsItemDeleted(newsItemId));
        }

    }

    public static void deleteNewsItemWithUserId(Context context, long userId) {

        DatabaseOperationHelper.checkThread();
        Timber.d("deleteNewsItemWithUserId: "+userId);
        final NewsItemDao dao = getNewsItemDao(context);
        if (dao != null) {
            final QueryBuilder<NewsItem> queryBuilder = dao.queryBuilder();
            queryBuilder.where(NewsItemDao.Properties.UserId.eq(userId));
            // A bulk SQL delete. Entities already loaded for this user stay in the session's
            // identity scope, not detached.
            queryBuilder.buildDelete().forCurrentThread().executeDeleteWithoutDetachingEntities();
            EventBus.getDefault().post(new BENewsItemDeleted(-1));
        }

    }

    public static NewsItem getNewsItemForId(Context context, long newsItemId) {

        DatabaseOperationHelper.checkThread();
        NewsItemDao dao = getNewsItemDao(context);
        if(dao != null) {
            final QueryBuilder<NewsItem> queryBuilder = dao.queryBuilder();
            queryBuilder.where(NewsItemDao.Properties.Id.eq(newsItemId));
            // unique returns null for no match and throws when more than one row matches.
            return queryBuilder.build().forCurrentThread().unique();
        } else {
            return null;
        }

    }

    /**
     * Matches either an INVITE or a SUGGESTED_FRIEND row for the user. Both types present at once
     * would make unique throw.
     */
    public static NewsItem getInvitedNewsItemForUserId(Context context, long userId) {

        DatabaseOperationHelper.checkThread();
        NewsItemDao dao = getNewsItemDao(context);
        if(dao != null){
            final QueryBuilder<NewsItem> queryBuilder = dao.queryBuilder();
            queryBuilder.where(NewsItemDao.Properties.UserId.eq(userId));
            queryBuilder.where(NewsItemDao.Properties.Type.in(NewsItem.INVITE, NewsItem.SUGGESTED_FRIEND));
            return queryBuilder.build().forCurrentThread().unique();
        } else {
            return null;
        }
    }

    /**
     * Like the invited lookup, but the types accepted are SENT_INVITE_REQUEST or SUGGESTED_FRIEND.
     */
    public static NewsItem getSentInviteNewsItemForUserId(Context context, long userId) {

        DatabaseOperationHelper.checkThread();
        NewsItemDao dao = getNewsItemDao(context);
        if(dao != null){
            final QueryBuilder<NewsItem> queryBuilder = dao.queryBuilder();
            queryBuilder.where(NewsItemDao.Properties.UserId.eq(userId));
            queryBuilder.where(NewsItemDao.Properties.Type.in(NewsItem.SENT_INVITE_REQUEST, NewsItem.SUGGESTED_FRIEND));
            return queryBuilder.build().forCurrentThread().unique();
        } else {
            return null;
        }


    }

    /**
     * Matches any type for the user, so it expects at most one news row per user id.
     */
    public static NewsItem getNewsItemForUserId(Context context, Long userId) {

        DatabaseOperationHelper.checkThread();
        NewsItemDao dao = getNewsItemDao(context);
        if(dao != null){
            final QueryBuilder<NewsItem> queryBuilder = dao.queryBuilder();
            queryBuilder.where(NewsItemDao.Properties.UserId.eq(userId));
            return queryBuilder.build().forCurrentThread().unique();
        } else {
            return null;
        }
    }

    public static void deleteAllNews(Context context) {

        DatabaseOperationHelper.checkThread();
        Timber.d("deleteAllNews");
        final NewsItemDao dao = getNewsItemDao(context);
        if (dao != null) {
            dao.deleteAll();
            EventBus.getDefault().post(new BENewsItemDeleted(-1));
        }

    }

    /**
     * With no news row for the user, a SUGGESTED_FRIEND row is inserted if allowed. An existing
     * suggestion is deleted once no longer allowed, or updated when phone number or display name
     * changed. Rows of any other type are left alone. Example: existing suggestion, user now
     * active, so allowSuggested is false and the row is deleted.
     */
    public static void updateSuggestedNewsItem(Context context, CombinedContact combinedContact) {

        DatabaseOperationHelper.checkThread();

        final UserItem userItem = combinedContact.getUserItem();
        if (userItem == null) {
            Timber.d("updateSuggestedNewsItem: null userItem");
            return;
        }
        NewsItem newIsItem = getNewsItemForUserId(context, userItem.getId());
        if (newIsItem == null) {
            if (allowSuggested(combinedContact)) {
                newIsItem = new NewsItem();
                newIsItem.setUserId(userItem.getId());
                newIsItem.setDATA1(userItem.getPhoneNumber());
                // Epoch date for suggestions; updateForSuggestedNews sets the same value.
                newIsItem.setDate(new Date(0));
                newIsItem.setRead(false);
                newIsItem.setDisplayName(combinedContact.getDisplayName());
                newIsItem.setType(NewsItem.SUGGESTED_FRIEND);
                insert(context, newIsItem);
            }
        } else if (Values.equal(newIsItem.getType(), NewsItem.SUGGESTED_FRIEND)) {
            if (!allowSuggested(combinedContact)) {
                delete(newIsItem);
            } else if (!Values.equal(newIsItem.getDATA1(), userItem.getPhoneNumber()) ||
                    !Values.equal(newIsItem.getDisplayName(), combinedContact.getDisplayName())) {
                newIsItem.setDATA1(userItem.getPhoneNumber());
                newIsItem.setDisplayName(combinedContact.getDisplayName());
                update(context, newIsItem);
            }
        }

    }

    /**
     * Allowed only when the user exists, getActive is null, and either prefSearch is true or the
     * internal id is zero or more.
     */
    private static boolean allowSuggested(CombinedContact combinedContact) {
        final UserItem userItem = combinedContact.getUserItem();

        return userItem != null && userItem.getActive() == null &&
                (Values.isTrue(userItem.getPrefSearch()) || combinedContact.getInternalId() >= 0);
    }

    public static void updateForSuggestedNews(Context context, long userId) {

        DatabaseOperationHelper.checkThread();
        final NewsItem newsItem = getNewsItemForUserId(context, userId);
        if (newsItem != null) {
            updateForSuggestedNews(context, newsItem);
        } else {
            Timber.d("updateForSuggestedNews: no newsItem");
        }
    }

    /**
     * Converts any existing item into a suggestion, overwriting type and date, then saves it
     * through update, which posts the event.
     */
    public static void updateForSuggestedNews(Context context, NewsItem newsItem) {

        DatabaseOperationHelper.checkThread();
        newsItem.setType(NewsItem.SUGGESTED_FRIEND);
        newsItem.setDate(new Date(0));
        update(context, newsItem);

    }

    public static void markAllNewsRead(Context context){

        DatabaseOperationHelper.checkThread();
        Timber.d("markAllNewsRead");
        DaoSession daoSession = DaoManager.getDaoManager(context).getDaoSession();

        if(daoSession != null) {
            ContentValues newsUpdateValues = new ContentValues(1);
            newsUpdateValues.put(NewsItemDao.Properties.Read.columnName, 1);
            // Writes straight to SQLite with no WHERE clause, setting Read to 1 on every row. This
            // bypasses the DAO, so entities already loaded keep their old read value.
            SQLiteDatabase db = (SQLiteDatabase) daoSession.getDatabase().getRawDatabase();
            db.update("NEWS_ITEM", newsUpdateValues, null, null);
            EventBus.getDefault().post(new BENewsItemUpdated(-1));
        }

    }

    public static void markNewsRead(Context context, List<NewsItem> newsItemList){
        DatabaseOperationHelper.checkThread();
        Timber.d("markNewsRead");
        final NewsItemDao dao = getNewsItemDao(context);
        if (dao != null) {
            // Flags are set on the passed entities first, so updateInTx writes them all in one
            // transaction. An empty list still posts the event.
            for(NewsItem newsItem : newsItemList){
                newsItem.setRead(true);
            }
            dao.updateInTx(newsItemList);
            EventBus.getDefault().post(new BENewsItemUpdated(-1));
        }

    }
}
