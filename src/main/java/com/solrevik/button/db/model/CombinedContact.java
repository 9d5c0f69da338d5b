/*
 * Holds one combined contact row as a greenDAO entity, with display and name fields plus two
 * optional links: internalId to an InternalContact and userId to a UserItem. Both links are loaded
 * lazily through the attached DaoSession and cached together with the key they were resolved for,
 * so editing internalId or userId makes the next getter reload. Database operations, and relation
 * lookups that miss the cache, need a session attached by __setDaoSession first and throw
 * DaoException otherwise.
 */
package com.solrevik.button.db.model;

import com.solrevik.button.db.model.dao.CombinedContactDao;
import com.solrevik.button.db.model.dao.DaoSession;
import com.solrevik.button.db.model.dao.InternalContactDao;
import com.solrevik.button.db.model.dao.UserItemDao;

import org.greenrobot.greendao.DaoException;

/**
 * CombinedContact class for internal and phone contacts
 */
public class CombinedContact {

    private Long id;
    private String displayName;
    private String firstName;
    private String lastName;
    private Long phoneContactButtonRawId;
    private Integer userItemState;
    private Integer userItemActive;
    private Long internalId;
    private Long userId;

    /** Used for active entity operations. */
    private transient CombinedContactDao myDao;

    private InternalContact internalContact;
    /**
     * Key that the cached internalContact was loaded for; compared with internalId on each get,
     * and null means nothing is cached.
     */
    private transient Long internalContact__resolvedKey;

    private UserItem userItem;
    /**
     * Key that the cached userItem was loaded for; compared with userId on each get.
     */
    private transient Long userItem__resolvedKey;

    /**
     * Transient, as are myDao and the resolved keys, so Java serialization skips them and a
     * deserialized object starts detached.
     */
    private transient DaoSession daoSession;

    public CombinedContact() {
    }

    public CombinedContact(Long id) {
        this.id = id;
    }

    /**
     * Fills every column directly; both relation caches start empty, so the first getter call
     * queries the DAO.
     */
    public CombinedContact(Long id, String displayName, String firstName, String lastName, Long phoneContactButtonRawId, Integer userItemState, Integer userItemActive, Long internalId, Long userId) {
        this.id = id;
        this.displayName = displayName;
        this.firstName = firstName;
        this.lastName = lastName;
        this.phoneContactButtonRawId = phoneContactButtonRawId;
        this.userItemState = userItemState;
        this.userItemActive = userItemActive;
        this.internalId = internalId;
        this.userId = userId;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session also clears myDao, after which delete, update, refresh and uncached
        // lookups throw.
        myDao = daoSession != null ? daoSession.getCombinedContactDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public Long getPhoneContactButtonRawId() {
        return phoneContactButtonRawId;
    }

    public void setPhoneContactButtonRawId(Long phoneContactButtonRawId) {
        this.phoneContactButtonRawId = phoneContactButtonRawId;
    }

    public Integer getUserItemState() {
        return userItemState;
    }

    public void setUserItemState(Integer userItemState) {
        this.userItemState = userItemState;
    }

    public Integer getUserItemActive() {
        return userItemActive;
    }

    public void setUserItemActive(Integer userItemActive) {
        this.userItemActive = userItemActive;
    }

    public Long getInternalId() {
        return internalId;
    }

    public void setInternalId(Long internalId) {
        this.internalId = internalId;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    /** To-one relationship, resolved on first access. */
    public InternalContact getInternalContact() {
        Long __key = this.internalId;
        // Queries again when nothing is cached or the key has moved. For example, if the item was
        // resolved for key 3 and setInternalId(4) is called, the keys differ and id 4 is loaded.
        // With internalId null the resolved key is also null, so each call queries again. The
        // detach check only runs on this path.
        if (internalContact__resolvedKey == null || !internalContact__resolvedKey.equals(__key)) {
            __throwIfDetached();
            InternalContactDao targetDao = daoSession.getInternalContactDao();
            InternalContact internalContactNew = targetDao.load(__key);
            // The DAO load happens outside the lock; only storing the item and its key is locked,
            // so a reader never sees one without the other.
            synchronized (this) {
                internalContact = internalContactNew;
            	internalContact__resolvedKey = __key;
            }
        }
        return internalContact;
    }

    public void setInternalContact(InternalContact internalContact) {
        synchronized (this) {
            this.internalContact = internalContact;
            // Derives internalId from the given contact and marks it resolved, so no query
            // follows; passing null clears both the key and the cache.
            internalId = internalContact == null ? null : internalContact.getId();
            internalContact__resolvedKey = internalId;
        }
    }

    /** To-one relationship, resolved on first access. */
    public UserItem getUserItem() {
        Long __key = this.userId;
        // Same rule as getInternalContact, keyed on userId: a null or changed userId triggers a
        // fresh load.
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
            // Sets userId and the resolved key together so the next getUserItem returns this
            // object directly; null clears both.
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
        // Tests myDao, which __setDaoSession sets together with daoSession, so a non-null myDao
        // also means daoSession is usable for relation lookups.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
    }

    @Override
    public String toString() {
        // Built by string concatenation, so null fields print as null; firstName and lastName are
        // not included.
        return "CombinedContact[" + id + ", " + displayName + ", " + userId + ", " + internalId + ", " + phoneContactButtonRawId + ", " + userItemState + ", " + userItemActive + "]";
    }

}
