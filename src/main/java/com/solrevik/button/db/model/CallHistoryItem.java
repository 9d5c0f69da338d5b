/*
 * Holds one call-history row as a greenDAO entity. Plain fields mirror the columns, while the
 * message and the user are loaded lazily through the attached DaoSession, using the foreign keys
 * messageId and userId. A session must be attached with __setDaoSession before delete, update or
 * refresh, and before any relation lookup that misses its cache; otherwise a DaoException is
 * thrown. Each relation remembers the key it was last resolved for, so changing that key makes the
 * next get reload.
 */
package com.solrevik.button.db.model;

import com.solrevik.button.db.model.dao.CallHistoryItemDao;
import com.solrevik.button.db.model.dao.DaoSession;
import com.solrevik.button.db.model.dao.MessageItemDao;
import com.solrevik.button.db.model.dao.UserItemDao;

import org.greenrobot.greendao.DaoException;

/**
 * Call History Item
 */
public class CallHistoryItem {

    public static final int TYPE_CALL = 5;
    public static final int TYPE_GSM_OUT_CALL = 20;
    public static final int TYPE_MISSED_CALL = 14;

    private Long id;
    private java.util.Date startDate;
    private Long duration;
    private Integer endCause;
    private Integer type;
    private Boolean incoming;
    private String msisdn;
    private Long messageId;
    private Long userId;

    /** Used for active entity operations. */
    private transient CallHistoryItemDao myDao;

    private MessageItem messageItem;
    /**
     * Key that the cached messageItem was loaded for; null means nothing is cached, and it is
     * compared with messageId on each get.
     */
    private transient Long messageItem__resolvedKey;

    private UserItem userItem;
    private transient Long userItem__resolvedKey;

    /**
     * Kept so the relation getters can reach the other entity DAOs; like myDao and the resolved
     * keys it is transient, so Java serialization skips it.
     */
    private transient DaoSession daoSession;

    public CallHistoryItem() {
    }

    public CallHistoryItem(Long id) {
        this.id = id;
    }

    /**
     * Sets every column value directly but leaves both relation caches empty, so the first
     * getMessageItem or getUserItem call loads from the DAO.
     */
    public CallHistoryItem(Long id, java.util.Date startDate, Long duration, Integer endCause, Integer type, Boolean incoming, String msisdn, Long messageId, Long userId) {
        this.id = id;
        this.startDate = startDate;
        this.duration = duration;
        this.endCause = endCause;
        this.type = type;
        this.incoming = incoming;
        this.msisdn = msisdn;
        this.messageId = messageId;
        this.userId = userId;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null clears myDao too, which detaches the entity so later DAO operations throw.
        myDao = daoSession != null ? daoSession.getCallHistoryItemDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public java.util.Date getStartDate() {
        return startDate;
    }

    public void setStartDate(java.util.Date startDate) {
        this.startDate = startDate;
    }

    public Long getDuration() {
        return duration;
    }

    public void setDuration(Long duration) {
        this.duration = duration;
    }

    public Integer getEndCause() {
        return endCause;
    }

    public void setEndCause(Integer endCause) {
        this.endCause = endCause;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Boolean getIncoming() {
        return incoming;
    }

    public void setIncoming(Boolean incoming) {
        this.incoming = incoming;
    }

    public String getMsisdn() {
        return msisdn;
    }

    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }

    public Long getMessageId() {
        return messageId;
    }

    public void setMessageId(Long messageId) {
        this.messageId = messageId;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    /** To-one relationship, resolved on first access. */
    public MessageItem getMessageItem() {
        Long __key = this.messageId;
        // Reloads when nothing is cached or when messageId has changed since the last load, e.g.
        // resolved for 7 while messageId is now 9. A null messageId leaves the resolved key null,
        // so every call goes back to the DAO. The detach check sits inside this branch, so an
        // already cached item is still returned after detaching.
        if (messageItem__resolvedKey == null || !messageItem__resolvedKey.equals(__key)) {
            __throwIfDetached();
            MessageItemDao targetDao = daoSession.getMessageItemDao();
            MessageItem messageItemNew = targetDao.load(__key);
            // The load runs outside the lock; only the swap of the cached item and its key is
            // locked, so the two always change together.
            synchronized (this) {
                messageItem = messageItemNew;
            	messageItem__resolvedKey = __key;
            }
        }
        return messageItem;
    }

    public void setMessageItem(MessageItem messageItem) {
        synchronized (this) {
            this.messageItem = messageItem;
            // Updates the foreign key and the resolved key together, so the next getMessageItem
            // returns this object without a query. Passing null clears both, so the next get
            // queries again and needs an attached session.
            messageId = messageItem == null ? null : messageItem.getId();
            messageItem__resolvedKey = messageId;
        }
    }

    /** To-one relationship, resolved on first access. */
    public UserItem getUserItem() {
        Long __key = this.userId;
        // Same cache rule as getMessageItem, keyed on userId; e.g. after setUserId(12) on an item
        // resolved for 5, the keys differ and user 12 is loaded.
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

    public void setUserItem(UserItem userItem) {
        synchronized (this) {
            this.userItem = userItem;
            // Keeps userId and the resolved key in step so the given user is served from the
            // cache; null clears both.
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
        // Checks myDao rather than daoSession; __setDaoSession sets or clears both at once.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
    }

    @Override
    public String toString() {
        // A null incoming prints as false under %b, while null numbers and a null msisdn print as
        // null.
        return String.format("CallHistoryItem[%d, %d, %d, %d, %b, %s]", id, type, userId, messageId, incoming, msisdn);
    }
    
}
