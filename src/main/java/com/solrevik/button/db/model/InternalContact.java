/*
 * Holds one contact record as a greenDAO entity and resolves its relations lazily through the
 * attached DaoSession. The to-one link to another InternalContact is stored as
 * linkedInternalContactId, and the loaded target is cached together with the key it was loaded
 * for. The to-many InternalContactRaw list is queried by this entity's id on first access and
 * cached until reset. Relation getters, delete, update and refresh all need __setDaoSession to
 * have been called with a non-null session first; otherwise they throw DaoException.
 */
package com.solrevik.button.db.model;

import com.solrevik.button.db.model.dao.DaoSession;
import com.solrevik.button.db.model.dao.InternalContactDao;
import com.solrevik.button.db.model.dao.InternalContactRawDao;

import java.util.List;

import org.greenrobot.greendao.DaoException;

public class InternalContact {

    private Long id;
    private String lookupKey;
    private String displayName;
    private Long phoneContactId;
    private Boolean invisible;
    private Integer currentScanIndex;
    private String firstName;
    private String lastName;
    private Boolean synced;
    private String DATA1;
    private Integer DATA2;
    /**
     * Foreign key for the to-one relation; getInternalContact reloads whenever this differs from
     * the key last resolved, and setInternalContact rewrites it from the target's id.
     */
    private Long linkedInternalContactId;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient InternalContactDao myDao;

    /**
     * Null means not loaded yet or reset; a non-null list is returned as is until
     * resetInternalContactRawList clears it.
     */
    private List<InternalContactRaw> internalContactRawList;

    private InternalContact internalContact;
    /**
     * Key the cached internalContact was loaded for, compared against linkedInternalContactId to
     * detect a changed link.
     */
    private transient Long internalContact__resolvedKey;

    public InternalContact() {
    }

    public InternalContact(Long id) {
        this.id = id;
    }

    public InternalContact(Long id, String lookupKey, String displayName, Long phoneContactId, Boolean invisible, Integer currentScanIndex, String firstName, String lastName, Boolean synced, String DATA1, Integer DATA2, Long linkedInternalContactId) {
        this.id = id;
        this.lookupKey = lookupKey;
        this.displayName = displayName;
        this.phoneContactId = phoneContactId;
        this.invisible = invisible;
        this.currentScanIndex = currentScanIndex;
        this.firstName = firstName;
        this.lastName = lastName;
        this.synced = synced;
        this.DATA1 = DATA1;
        this.DATA2 = DATA2;
        this.linkedInternalContactId = linkedInternalContactId;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null also clears myDao, which detaches the entity, because __throwIfDetached
        // tests myDao.
        myDao = daoSession != null ? daoSession.getInternalContactDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getLookupKey() {
        return lookupKey;
    }

    public void setLookupKey(String lookupKey) {
        this.lookupKey = lookupKey;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public Long getPhoneContactId() {
        return phoneContactId;
    }

    public void setPhoneContactId(Long phoneContactId) {
        this.phoneContactId = phoneContactId;
    }

    public Boolean getInvisible() {
        return invisible;
    }

    public void setInvisible(Boolean invisible) {
        this.invisible = invisible;
    }

    public Integer getCurrentScanIndex() {
        return currentScanIndex;
    }

    public void setCurrentScanIndex(Integer currentScanIndex) {
        this.currentScanIndex = currentScanIndex;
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

    public Boolean getSynced() {
        return synced;
    }

    public void setSynced(Boolean synced) {
        this.synced = synced;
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

    public Long getLinkedInternalContactId() {
        return linkedInternalContactId;
    }

    public void setLinkedInternalContactId(Long linkedInternalContactId) {
        this.linkedInternalContactId = linkedInternalContactId;
    }

    /** To-one relationship, resolved on first access. */
    public InternalContact getInternalContact() {
        Long __key = this.linkedInternalContactId;
        // Reloads when nothing has been resolved or the key changed, e.g. resolved key 5 with
        // linkedInternalContactId now 7 loads contact 7. With a null link the resolved key stays
        // null, so this branch runs on every call.
        if (internalContact__resolvedKey == null || !internalContact__resolvedKey.equals(__key)) {
            __throwIfDetached();
            InternalContactDao targetDao = daoSession.getInternalContactDao();
            InternalContact internalContactNew = targetDao.load(__key);
            // Target and key are stored together under the same lock that setInternalContact uses,
            // so the two never describe different links.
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
            // A null target clears the foreign key; a target not yet saved has a null id and
            // clears it too.
            linkedInternalContactId = internalContact == null ? null : internalContact.getId();
            // Marks the new key as resolved so the next get returns this object without a database
            // load.
            internalContact__resolvedKey = linkedInternalContactId;
        }
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<InternalContactRaw> getInternalContactRawList() {
        if (internalContactRawList == null) {
            __throwIfDetached();
            InternalContactRawDao targetDao = daoSession.getInternalContactRawDao();
            // Queries the raw rows by this entity's id; a null id is passed through unchanged.
            List<InternalContactRaw> internalContactRawListNew = targetDao._queryInternalContact_InternalContactRawList(id);
            synchronized (this) {
                // Checked again under the lock so a list stored by a concurrent call is kept and
                // this fresh result is dropped.
                if(internalContactRawList == null) {
                    internalContactRawList = internalContactRawListNew;
                }
            }
        }
        return internalContactRawList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetInternalContactRawList() {
        internalContactRawList = null;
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
        // myDao and daoSession are set together in __setDaoSession, so checking myDao also guards
        // the daoSession uses.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
    }

    @Override
    public String toString() {
        return "InternalContact[" + id + ", " + firstName + " " + lastName + "]";
    }
}
