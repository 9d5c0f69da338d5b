/*
 * Persists media content items through greenDAO's MediaContentItemDao and reads them back by
 * primary key, by external media id, by a list of ids, or by upload state. Insert and update post
 * BEMediaContentItemUpdated on the default EventBus with the row's id, while delete posts nothing.
 * Each call resolves the DAO through getMediaContentItemDao, and a missing DaoSession turns the
 * operation into a no-op that returns -1 or null.
 */
package com.solrevik.button.db.model.repository;

import android.content.Context;

import com.solrevik.button.database.BEMediaContentItemUpdated;
import com.solrevik.button.db.DaoManager;
import com.solrevik.button.db.DatabaseOperationHelper;
import com.solrevik.button.db.model.MediaContentItem;
import com.solrevik.button.db.model.dao.DaoSession;
import com.solrevik.button.db.model.dao.MediaContentItemDao;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.greendao.query.QueryBuilder;

public class MediaContentItemRepository {

    /**
     * Inserts MediaItem Object, returns row id
     */
    public static long insert(Context context, MediaContentItem mediaItem) {
        // The event goes out only for a positive row id, so a sessionless -1 notifies nobody.
        DatabaseOperationHelper.checkThread();
        MediaContentItemDao dao = getMediaContentItemDao(context);
        if (dao == null) return -1;
        final long id = dao.insert(mediaItem);
        if (id > 0) {
            EventBus.getDefault().post(new BEMediaContentItemUpdated(id));
        }
        return id;
    }

    /**
     * Update existing Media Content Item
     */
    public static void update(Context context, MediaContentItem mediaContentItem) {
        DatabaseOperationHelper.checkThread();
        MediaContentItemDao dao = getMediaContentItemDao(context);
        if (dao == null) return;
        dao.update(mediaContentItem);

        // The id is boxed and is null for an entity that was never stored. The event is skipped in
        // that case, and also for zero or negative ids.
        Long id = mediaContentItem.getId();
        if(id != null && id > 0) {
            EventBus.getDefault().post(new BEMediaContentItemUpdated(id));
        }
    }

    /**
     * Delete Media Content Item
     */
    public static void delete(Context context, MediaContentItem mediaContentItem) {
        DatabaseOperationHelper.checkThread();
        MediaContentItemDao dao = getMediaContentItemDao(context);
        // No event is posted here, unlike insert and update.
        if (dao == null) return;
        dao.delete(mediaContentItem);
    }

    private static MediaContentItemDao getMediaContentItemDao(Context context) {
        // Returns null when DaoManager has no DaoSession; every caller checks for that.
        DaoManager daoManager = DaoManager.getDaoManager(context);
        DaoSession daoSession = daoManager.getDaoSession();
        if (daoSession == null) return null;
        return daoSession.getMediaContentItemDao();
    }

    /**
     * get Media Content Item with External Media Content id
     */
    public static MediaContentItem getMediaContentItemWithExtId(Context context, String extMediaId) {
        // unique returns null when no item has this external id and throws if several share it.
        DatabaseOperationHelper.checkThread();
        MediaContentItemDao dao = getMediaContentItemDao(context);
        if (dao == null) return null;
        QueryBuilder<MediaContentItem> queryBuilder = dao.queryBuilder();
        queryBuilder.where(MediaContentItemDao.Properties.ExtMediaId.eq(extMediaId));
        return queryBuilder.build().forCurrentThread().unique();
    }


    /**
     * get Media Content ITem with ID
     */
    public static MediaContentItem getMediaContentItemWithId(Context context, Long id) {
        DatabaseOperationHelper.checkThread();
        MediaContentItemDao dao = getMediaContentItemDao(context);
        if (dao == null) return null;
        QueryBuilder<MediaContentItem> queryBuilder = dao.queryBuilder();
        // Filters on the Id property through a builder instead of dao.load, so the same unique
        // rules apply.
        queryBuilder.where(MediaContentItemDao.Properties.Id.eq(id));
        return queryBuilder.build().forCurrentThread().unique();
    }

    /**
     * Get The list of Media content Items that has IDS, in defined list
     */
    public static List<MediaContentItem> getMediaContentItemsWithIds(Context context, List<Long> ids) {
        DatabaseOperationHelper.checkThread();
        MediaContentItemDao dao = getMediaContentItemDao(context);
        if (dao == null) return null;
        QueryBuilder<MediaContentItem> queryBuilder = dao.queryBuilder();
        // Ids without a matching row are simply absent from the result, and the query sets no
        // order.
        queryBuilder.where(MediaContentItemDao.Properties.Id.in(ids));
        return queryBuilder.build().forCurrentThread().list();
    }

    /**
     * Get all items from Db whose state is 1 or 2
     */
    public static List<MediaContentItem> getAllReadyForSendContentMediaItems(Context context) {
        DatabaseOperationHelper.checkThread();
        MediaContentItemDao dao = getMediaContentItemDao(context);
        if (dao == null) return null;
        QueryBuilder<MediaContentItem> queryBuilder = dao.queryBuilder();

        // Selects rows in either of the two states named by the MediaContentItem constants, in no
        // set order.
        queryBuilder.where(MediaContentItemDao.Properties.State.in(Integer.valueOf(MediaContentItem.READY_FOR_UPLOAD), Integer.valueOf(MediaContentItem.UPLOADING)));

        return queryBuilder.build().forCurrentThread().list();
    }
}
