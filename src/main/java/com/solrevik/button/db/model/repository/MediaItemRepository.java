/*
 * Stores and reads media items through a greenDAO MediaItemDao taken from the shared DaoManager
 * session, using static methods only. Each public method first calls
 * DatabaseOperationHelper.checkThread(); the private lookup getMediaItem does not, and is reached
 * only from insertOrUpdate after that check. Successful inserts and updates post a
 * BEMediaItemUpdated event carrying the row id on the default EventBus, while delete posts
 * nothing. When the session is null, every method does nothing and returns -1, null or void.
 */
package com.solrevik.button.db.model.repository;

import android.content.Context;

import com.solrevik.button.database.BEMediaItemUpdated;
import com.solrevik.button.db.DaoManager;
import com.solrevik.button.db.DatabaseOperationHelper;
import com.solrevik.button.db.model.MediaItem;
import com.solrevik.button.db.model.dao.DaoSession;
import com.solrevik.button.db.model.dao.MediaItemDao;
import com.solrevik.button.preferencehelper.com.solrevik.button.utils.Values;
import com.jaldatro.common.timber.Timber;

import java.util.Collection;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.greendao.query.QueryBuilder;

public class MediaItemRepository {

    /**
     * Rows are matched on content id, media file and type together, so a second call with the same
     * triple updates rather than duplicates; returns the existing row id, or the insert result (-1
     * when no DAO is available).
     */
    public static long insertOrUpdate(Context c, MediaItem item) {
        DatabaseOperationHelper.checkThread();

        long itemId;
        MediaItem dbItem = getMediaItem(c, item);
        if (dbItem != null) {
            // set new values and update
            Timber.d("MediaItem: update existing");

            dbItem.setState(item.getState());
            dbItem.setProgress(item.getProgress());
            dbItem.setDATA1(item.getDATA1());
            dbItem.setDATA2(item.getDATA2());
            // Static location is only ever raised to true here: an incoming false or null keeps
            // whatever the stored row already has.
            if (Values.isTrue(item.getStaticLocation())) {
                dbItem.setStaticLocation(true);
            }
            update(c, dbItem);
            itemId = dbItem.getId();
        } else {
            // insert new
            Timber.d("MediaItem: insert new");
            // The item is inserted as passed, with no copying, so every field it carries is
            // written.
            itemId = insert(c, item);
        }

        return itemId;
    }

    /**
     * Store media item in DB
     */
    private static long insert(Context c, MediaItem item) {
        DatabaseOperationHelper.checkThread();

        long result = -1L;
        MediaItemDao dao = getMediaItemDao(c);
        if (dao != null) {
            // Only a positive row id counts as success and triggers the event, so a -1 result
            // stays silent.
            result = dao.insert(item);

            // notify listeners that the item was successfully inserted in DB
            if (result > 0) {
                EventBus.getDefault().post(new BEMediaItemUpdated(result));
            }
        }
        return result;
    }

    public static void update(Context c, MediaItem item) {
        DatabaseOperationHelper.checkThread();

        MediaItemDao dao = getMediaItemDao(c);
        if (dao != null) {
            dao.update(item);

            // notify listeners
            Long itemId = item.getId();
            // Guards against items without a persisted id, since the event needs a real row id.
            if (itemId != null && itemId > 0L) {
                EventBus.getDefault().post(new BEMediaItemUpdated(itemId));
            }
        }
    }

    public static void delete(Context c, MediaItem mediaItem) {
        DatabaseOperationHelper.checkThread();

        MediaItemDao dbMediaItemDao = getMediaItemDao(c);
        if (dbMediaItemDao != null) {
            dbMediaItemDao.delete(mediaItem);
        }
    }

    private static MediaItemDao getMediaItemDao(Context c) {
        DaoSession session = DaoManager.getDaoManager(c).getDaoSession();
        // A null session yields a null DAO, which each caller checks before touching the database.
        return session == null ? null : session.getMediaItemDao();
    }

    public static List<MediaItem> getMediaItemsWithContentId(Context c, Long contentId) {
        DatabaseOperationHelper.checkThread();

        // Returns null rather than an empty list when no DAO exists, so callers must handle both.
        List<MediaItem> items = null;
        MediaItemDao dao = getMediaItemDao(c);
        if (dao != null) {
            QueryBuilder<MediaItem> queryBuilder = dao.queryBuilder();
            queryBuilder.where(MediaItemDao.Properties.MediaContentId.eq(contentId));
            // forCurrentThread() binds the built query to the calling thread, matching the thread
            // check above.
            items = queryBuilder.build().forCurrentThread().list();
        }
        return items;
    }

    /**
     * Retrieve MediaItem with given ID
     */
    public static MediaItem getMediaItemWithId(Context c, Long itemId) {
        DatabaseOperationHelper.checkThread();

        MediaItem mediaItem = null;
        MediaItemDao mediaItemDao = getMediaItemDao(c);
        if (mediaItemDao != null) {
            QueryBuilder<MediaItem> queryBuilder = mediaItemDao.queryBuilder();
            queryBuilder.where(MediaItemDao.Properties.Id.eq(itemId));
            // unique() returns null when no row has this id.
            mediaItem = queryBuilder.build().forCurrentThread().unique();
        }
        return mediaItem;
    }

    private static MediaItem getMediaItem(Context c, MediaItem item) {
        MediaItem dbItem = null;
        MediaItemDao dao = getMediaItemDao(c);
        if (dao != null) {
            QueryBuilder<MediaItem> queryBuilder = dao.queryBuilder();
            // The where conditions are combined with AND, so all three fields must match.
            queryBuilder.where(MediaItemDao.Properties.MediaContentId.eq(item.getMediaContentId()),
                    MediaItemDao.Properties.MediaFile.eq(item.getMediaFile()),
                    MediaItemDao.Properties.Type.eq(item.getType()));
            List<MediaItem> dbItems = queryBuilder.build().forCurrentThread().list();
            // When several rows share the triple, the first returned is chosen and the others are
            // left untouched.
            if (dbItems != null && !dbItems.isEmpty()) {
                // use first one
                dbItem = dbItems.get(0);
            }
        }
        return dbItem;
    }

    public static List<MediaItem> getMediaItemsWithContentIds(Context c, Collection<Long> contentIds) {
        DatabaseOperationHelper.checkThread();

        List<MediaItem> items = null;
        MediaItemDao dao = getMediaItemDao(c);
        if (dao != null) {
            QueryBuilder<MediaItem> queryBuilder = dao.queryBuilder();
            // only items of type 3 or 4
            queryBuilder.where(MediaItemDao.Properties.MediaContentId.in(contentIds),
                    MediaItemDao.Properties.Type.in(Integer.valueOf(MediaItem.IMAGE_NORMAL), Integer.valueOf(MediaItem.VIDEO_NORMAL)));
            items = queryBuilder.build().forCurrentThread().list();
        }
        return items;
    }
}
