/*
 * Represents one row pairing a conversation id with a user id, plus typing date, added date and an
 * admin flag, and lazily resolves both ids into a ConversationItem and a UserItem through an
 * attached DaoSession. Each relation caches the loaded object with the key it was loaded for and
 * reloads when conversationId or userId changes. Lazy loads and delete, update and refresh throw
 * DaoException until __setDaoSession has supplied a non-null session.
 */
package com.solrevik.button.db.model;

import com.solrevik.button.db.model.dao.ConversationItemDao;
import com.solrevik.button.db.model.dao.ConversationUserItemDao;
import com.solrevik.button.db.model.dao.DaoSession;
import com.solrevik.button.db.model.dao.UserItemDao;

import org.greenrobot.greendao.DaoException;

public class ConversationUserItem {

    private Long id;
    private java.util.Date lastTypingDate;
    private java.util.Date addedDate;
    private Boolean isAdmin;
    private Long conversationId;
    private Long userId;
    private ConversationItem conversationItem;
    /**
     * Key the cached conversation was resolved for; null means the next getConversationItem
     * queries. Transient, so skipped by Java serialization.
     */
    private transient Long conversationItem__resolvedKey;

    /**
     * Key the cached user was resolved for; compared with userId on each getUserItem call.
     */
    private transient Long userItem__resolvedKey;

    private UserItem userItem;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient ConversationUserItemDao myDao;



    public ConversationUserItem() {
    }

    public ConversationUserItem(Long id) {
        this.id = id;
    }

    /**
     * Sets the column values only; relations stay unresolved and the entity detached until
     * __setDaoSession is called.
     */
    public ConversationUserItem(Long id, java.util.Date lastTypingDate, java.util.Date addedDate, Boolean isAdmin, Long conversationId, Long userId) {
        this.id = id;
        this.lastTypingDate = lastTypingDate;
        this.addedDate = addedDate;
        this.isAdmin = isAdmin;
        this.conversationId = conversationId;
        this.userId = userId;
    }


    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session leaves myDao null, which detaches the entity.
        myDao = daoSession != null ? daoSession.getConversationUserItemDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public java.util.Date getLastTypingDate() {
        return lastTypingDate;
    }

    public void setLastTypingDate(java.util.Date lastTypingDate) {
        this.lastTypingDate = lastTypingDate;
    }

    public java.util.Date getAddedDate() {
        return addedDate;
    }

    public void setAddedDate(java.util.Date addedDate) {
        this.addedDate = addedDate;
    }

    public Boolean getIsAdmin() {
        return isAdmin;
    }

    public void setIsAdmin(Boolean isAdmin) {
        this.isAdmin = isAdmin;
    }

    public Long getConversationId() {
        return conversationId;
    }

    public void setConversationId(Long conversationId) {
        this.conversationId = conversationId;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    /** To-one relationship, resolved on first access. */
    public ConversationItem getConversationItem() {
        // Reloads when the resolved key is null or differs from conversationId. Example: resolved
        // for 12, then setConversationId(15); 12 does not equal 15, so this call loads
        // conversation 15.
        Long __key = this.conversationId;
        if (conversationItem__resolvedKey == null || !conversationItem__resolvedKey.equals(__key)) {
            __throwIfDetached();
            ConversationItemDao targetDao = daoSession.getConversationItemDao();
            ConversationItem conversationItemNew = targetDao.load(__key);
            synchronized (this) {
                conversationItem = conversationItemNew;
                conversationItem__resolvedKey = __key;
            }
        }
        return conversationItem;
    }

    /**
     * Updates object, conversationId and resolved key under one lock so the next get returns this
     * object with no query.
     */
    public void setConversationItem(ConversationItem conversationItem) {
        synchronized (this) {
            this.conversationItem = conversationItem;
            conversationId = conversationItem == null ? null : conversationItem.getId();
            conversationItem__resolvedKey = conversationId;
        }
    }

    /**
     * Same rule keyed by userId; the load runs outside the lock and only the object and key
     * assignment is synchronized, so both change together.
     */
    public UserItem getUserItem() {
        Long __key = this.userId;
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
     * A user with a null id sets userId and the resolved key to null, so the next getUserItem
     * queries again.
     */
    public void setUserItem(UserItem userItem) {
        synchronized (this) {
            this.userItem = userItem;
            userId = userItem == null ? null : userItem.getId();
            userItem__resolvedKey = userId;
        }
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
