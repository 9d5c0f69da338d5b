/*
 * Holds one feed row with state, date, post id, sender and media reference, and lazily resolves
 * the sender as a UserItem, the media as a MediaContentItem and the answers as a list of
 * FeedAnswerItem through an attached DaoSession. The two to-one relations cache the loaded object
 * with its key and reload when the key field changes. The answer list is queried once by this
 * row's id and kept until resetFeedAnswerItemList. Every lazy load and the delete, update and
 * refresh calls need a non-null session first, or they throw DaoException.
 */
package com.solrevik.button.db.model;

import com.solrevik.button.db.model.dao.DaoSession;
import com.solrevik.button.db.model.dao.FeedAnswerItemDao;
import com.solrevik.button.db.model.dao.FeedItemDao;
import com.solrevik.button.db.model.dao.MediaContentItemDao;
import com.solrevik.button.db.model.dao.UserItemDao;

import java.util.List;

import org.greenrobot.greendao.DaoException;

public class FeedItem {

    private Long id;
    private Integer state;
    private java.util.Date date;
    private String postId;
    /**
     * Foreign key behind getUserItem; the sender relation is keyed by this field, so setUserItem
     * writes here.
     */
    private Long senderUserId;
    private Long mediaContentItemId;
    private UserItem userItem;
    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient FeedItemDao myDao;

    /**
     * Key the cached sender was resolved for; null means the next getUserItem queries. Transient,
     * so skipped by Java serialization.
     */
    private transient Long userItem__resolvedKey;
    private MediaContentItem mediaContentItem;
    private transient Long mediaContentItem__resolvedKey;

    /**
     * Cached answers; null means not yet loaded or cleared by resetFeedAnswerItemList.
     */
    private List<FeedAnswerItem> feedAnswerItemList;

    public FeedItem() {
    }

    public FeedItem(Long id) {
        this.id = id;
    }

    /**
     * Column values only; relation objects and the session stay null, so the entity starts
     * detached.
     */
    public FeedItem(Long id, Integer state, java.util.Date date, String postId, Long senderUserId, Long mediaContentItemId) {
        this.id = id;
        this.state = state;
        this.date = date;
        this.postId = postId;
        this.senderUserId = senderUserId;
        this.mediaContentItemId = mediaContentItemId;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session leaves myDao null, so the entity is detached.
        myDao = daoSession != null ? daoSession.getFeedItemDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public java.util.Date getDate() {
        return date;
    }

    public void setDate(java.util.Date date) {
        this.date = date;
    }

    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public Long getSenderUserId() {
        return senderUserId;
    }

    public void setSenderUserId(Long senderUserId) {
        this.senderUserId = senderUserId;
    }

    public Long getMediaContentItemId() {
        return mediaContentItemId;
    }

    public void setMediaContentItemId(Long mediaContentItemId) {
        this.mediaContentItemId = mediaContentItemId;
    }

    /** To-one relationship, resolved on first access. */
    public UserItem getUserItem() {
        // Reloads when the resolved key is null or differs from senderUserId. Example: resolved
        // for 3, then setSenderUserId(8); 3 does not equal 8, so this call loads user 8. A null
        // senderUserId queries on every call.
        Long __key = this.senderUserId;
        if (userItem__resolvedKey == null || !userItem__resolvedKey.equals(__key)) {
            __throwIfDetached();
            UserItemDao targetDao = daoSession.getUserItemDao();
            UserItem userItemNew = targetDao.load(__key);
            synchronized (this) {
                userItem = userItemNew;
                userItem__resolvedKey = __key;
            }
        }
        return userItem;
    }

    /**
     * Sets the object, senderUserId and the resolved key together under one lock, so the next
     * getUserItem returns it without a query; nothing is persisted until update().
     */
    public void setUserItem(UserItem userItem) {
        synchronized (this) {
            this.userItem = userItem;
            senderUserId = userItem == null ? null : userItem.getId();
            userItem__resolvedKey = senderUserId;
        }
    }

    /** To-one relationship, resolved on first access. */
    public MediaContentItem getMediaContentItem() {
        // Same rule keyed by mediaContentItemId; only the object and key assignment is
        // synchronized, the load is not.
        Long __key = this.mediaContentItemId;
        if (mediaContentItem__resolvedKey == null || !mediaContentItem__resolvedKey.equals(__key)) {
            __throwIfDetached();
            MediaContentItemDao targetDao = daoSession.getMediaContentItemDao();
            MediaContentItem mediaContentItemNew = targetDao.load(__key);
            synchronized (this) {
                mediaContentItem = mediaContentItemNew;
                mediaContentItem__resolvedKey = __key;
            }
        }
        return mediaContentItem;
    }

    /**
     * Keeps mediaContentItemId and the resolved key equal to the given item's id, or null for null
     * or an item without an id.
     */
    public void setMediaContentItem(MediaContentItem mediaContentItem) {
        synchronized (this) {
            this.mediaContentItem = mediaContentItem;
            mediaContentItemId = mediaContentItem == null ? null : mediaContentItem.getId();
            mediaContentItem__resolvedKey = mediaContentItemId;
        }
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<FeedAnswerItem> getFeedAnswerItemList() {
        if (feedAnswerItemList == null) {
            __throwIfDetached();
            FeedAnswerItemDao targetDao = daoSession.getFeedAnswerItemDao();
            // Queried by this row's id, so the id has to be set for the answers to be found.
            List<FeedAnswerItem> feedAnswerItemListNew = targetDao._queryFeedItem_FeedAnswerItemList(id);
            synchronized (this) {
                // Rechecked under the lock so that if another thread stored a list first, that
                // list wins and all callers share it.
                if(feedAnswerItemList == null) {
                    feedAnswerItemList = feedAnswerItemListNew;
                }
            }
        }
        return feedAnswerItemList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetFeedAnswerItemList() {
        // Clears only the cache; the next getFeedAnswerItemList runs the query.
        feedAnswerItemList = null;
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        __throwIfDetached();
        myDao.delete(this);
    }

    /** Convenient call for {@link AbstractDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        __throwIfDetached();
        myDao.update(this);
    }

    /** Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        __throwIfDetached();
        myDao.refresh(this);
    }

    private void __throwIfDetached() {
        // Tests myDao, which __setDaoSession sets together with daoSession.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
    }
}
