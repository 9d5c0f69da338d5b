/*
 * Holds one stored news entry: a date, a read flag, a type code, two generic data slots, a display
 * name and a user referenced by id. A DaoSession bound through __setDaoSession supplies the DAO
 * behind delete, update and refresh and the lookup in getUserItem. Without a session those calls
 * throw DaoException. The related UserItem is cached against the userId it was loaded for and is
 * reloaded when userId changes.
 */
package com.solrevik.button.db.model;

import com.solrevik.button.db.model.dao.DaoSession;
import com.solrevik.button.db.model.dao.NewsItemDao;
import com.solrevik.button.db.model.dao.UserItemDao;

import org.greenrobot.greendao.DaoException;

public class NewsItem {
    public static final int PLAIN_NEWS = 0;
    public static final int INVITE = 1;
    public static final int SENT_INVITE_REQUEST = 2;
    public static final int SUGGESTED_FRIEND = 3;

    private Long id;
    private java.util.Date date;
    private Boolean read;
    private Integer type;
    private String DATA1;
    private Integer DATA2;
    private String displayName;
    private Long userId;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient NewsItemDao myDao;

    /**
     * Cached related user, valid only while userItem__resolvedKey equals userId.
     */
    private UserItem userItem;
    /**
     * The userId the cached userItem was loaded for; null means nothing has been resolved yet.
     */
    private transient Long userItem__resolvedKey;


    public NewsItem() {
    }

    public NewsItem(Long id) {
        this.id = id;
    }

    public NewsItem(Long id, java.util.Date date, Boolean read, Integer type, String DATA1, Integer DATA2, String displayName, Long userId) {
        this.id = id;
        this.date = date;
        this.read = read;
        this.type = type;
        this.DATA1 = DATA1;
        this.DATA2 = DATA2;
        this.displayName = displayName;
        this.userId = userId;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null clears myDao too, which detaches the entity, so later delete, update,
        // refresh or relation loads throw.
        myDao = daoSession != null ? daoSession.getNewsItemDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public java.util.Date getDate() {
        return date;
    }

    public void setDate(java.util.Date date) {
        this.date = date;
    }

    public Boolean getRead() {
        return read;
    }

    public void setRead(Boolean read) {
        this.read = read;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getDATA1() {
        return DATA1;
    }

    public void setDATA1(String DATA1) {
        this.DATA1 = DATA1;
    }

    public Integer getDATA2() {
        return DATA2;
    }

    public void setDATA2(Integer DATA2) {
        this.DATA2 = DATA2;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    /** To-one relationship, resolved on first access. */
    public UserItem getUserItem() {
        Long __key = this.userId;
        // Reloads when nothing is cached or userId has changed since the last load. For example,
        // if the cache holds user 7 and setUserId(8) is called, the next call loads 8. While both
        // userId and the resolved key are null, this branch runs on every call.
        if (userItem__resolvedKey == null || !userItem__resolvedKey.equals(__key)) {
            __throwIfDetached();
            UserItemDao targetDao = daoSession.getUserItemDao();
            // The load runs outside the lock, so concurrent callers may each load. The lock only
            // keeps the cached user and its key paired.
            UserItem userItemNew = targetDao.load(__key);
            synchronized (this) {
                userItem = userItemNew;
            	userItem__resolvedKey = __key;
            }
        }
        return userItem;
    }

    public void setUserItem(UserItem userItem) {
        synchronized (this) {
            this.userItem = userItem;
            // Taking userId from the given item and marking it resolved means the next getUserItem
            // returns this object without a database read or a session.
            userId = userItem == null ? null : userItem.getId();
            userItem__resolvedKey = userId;
        }
    }

    /** Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        __throwIfDetached();
        myDao.delete(this);
    }

    /** Convenient call for {@link org.greenrobot.greendao.AbstractDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        __throwIfDetached();
        myDao.update(this);
    }

    /** Convenient call for {@link org.greenrobot.greendao.AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        __throwIfDetached();
        myDao.refresh(this);
    }

    private void __throwIfDetached() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
    }

    @Override
    public String toString() {
        // Only id, userId and type are printed.
        return "NewsItem[" + id + ", " + userId + ", " + type + "]";
    }
}
