/*
 * Holds one conversation row as a plain entity and, once given a DaoSession, lazily loads its
 * related user, entered message, offer channel and list of messages through that session's DAOs.
 * Each to-one relation caches the loaded object together with the foreign key it was loaded for,
 * and reloads as soon as the key field no longer matches. The message list is queried once by this
 * row's id and kept until it is reset. Every lazy load and the delete, update and refresh calls
 * check for a non-null myDao first and throw DaoException otherwise, so __setDaoSession must run
 * before any of them.
 */
package com.solrevik.button.db.model;

import com.solrevik.button.db.model.dao.ConversationItemDao;
import com.solrevik.button.db.model.dao.DaoSession;
import com.solrevik.button.db.model.dao.MessageItemDao;
import com.solrevik.button.db.model.dao.OfferChannelItemDao;
import com.solrevik.button.db.model.dao.UserItemDao;

import java.util.List;

import org.greenrobot.greendao.DaoException;

public class ConversationItem {

    /**
     * Named integer codes, public so other code can compare stored values against them; the
     * sequence runs 0, 1, then 3 to 10, with no code for 2.
     */
    public static final int CREATED = 0;
    public static final int SYNCED = 1;
    public static final int LEAVED = 3;
    public static final int ASSISTANCE = 4;
    public static final int CHANNEL = 5;
    public static final int SDK_CHANNEL = 6;
    public static final int CHANNEL_SUBSCRIBED = 7;
    public static final int CHANNEL_DAILY = 8;
    public static final int CHANNEL_MGM = 9;
    public static final int SMS_OUT = 10;

    private Long id;
    private java.util.Date creationDate;
    private Long creatorUserId;
    private java.util.Date lastMessageDate;
    private String name;
    private Boolean sendLocation;
    private Integer state;
    private String extConversationId;
    private String extAvatarId;
    private Integer unreadMessages;
    private java.util.Date muteDate;
    private Boolean markedDeleted;
    private Boolean isAdmin;
    private Boolean personal;
    private Boolean supportGroup;
    private java.util.Date since;
    private Integer orderIndex;
    public static final Integer MAX_ORDER = 1000;
    private Boolean visibleInChatList;

    private String DATA1;
    private Integer DATA2;
    private String avatarBucket;
    /**
     * userId, enteredMessageId and offerChannelId are the foreign keys behind the three to-one
     * relations below; changing one through its plain setter leaves the cached object in place
     * until the matching getter sees that the key differs.
     */
    private Long userId;
    private Long enteredMessageId;
    private Long offerChannelId;
    private UserItem userItem;
    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /**
     * Key each cached relation object was loaded or set for; null means not yet resolved, so the
     * next getter call queries. Being transient, these are skipped by Java serialization, so a
     * deserialized copy starts unresolved and detached.
     */
    private transient Long userItem__resolvedKey;
    private transient Long messageItem__resolvedKey;
    private transient Long offerChannelItem__resolvedKey;

    private MessageItem messageItem;

    private OfferChannelItem offerChannelItem;
    /**
     * DAO for this entity's own table, derived from daoSession in __setDaoSession; a null value is
     * what marks the entity as detached.
     */
    private transient ConversationItemDao myDao;

    /**
     * Cached to-many result; null means it has not been loaded yet or was cleared by
     * resetMessageItemList.
     */
    private List<MessageItem> messageItemList;

    public ConversationItem() {
    }

    public ConversationItem(Long id) {
        this.id = id;
    }

    /**
     * Takes every column value in one call; relation objects, resolved keys and the session stay
     * null, so the entity is detached and each relation getter will query once a session is
     * attached.
     */
    public ConversationItem(Long id, java.util.Date creationDate, Long creatorUserId, java.util.Date lastMessageDate, String name, Boolean sendLocation, Integer state, String extConversationId, String extAvatarId, Integer unreadMessages, java.util.Date muteDate, Boolean markedDeleted, Boolean isAdmin, Boolean personal, Boolean supportGroup, java.util.Date since, Integer orderIndex, Boolean visibleInChatList, String DATA1, Integer DATA2, String avatarBucket, Long userId, Long enteredMessageId, Long offerChannelId) {
        this.id = id;
        this.creationDate = creationDate;
        this.creatorUserId = creatorUserId;
        this.lastMessageDate = lastMessageDate;
        this.name = name;
        this.sendLocation = sendLocation;
        this.state = state;
        this.extConversationId = extConversationId;
        this.extAvatarId = extAvatarId;
        this.unreadMessages = unreadMessages;
        this.muteDate = muteDate;
        this.markedDeleted = markedDeleted;
        this.isAdmin = isAdmin;
        this.personal = personal;
        this.supportGroup = supportGroup;
        this.since = since;
        this.orderIndex = orderIndex;
        this.visibleInChatList = visibleInChatList;
        this.DATA1 = DATA1;
        this.DATA2 = DATA2;
        this.avatarBucket = avatarBucket;
        this.userId = userId;
        this.enteredMessageId = enteredMessageId;
        this.offerChannelId = offerChannelId;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        // Passing null detaches the entity: myDao becomes null and every later lazy load or
        // delete, update or refresh throws.
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getConversationItemDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public java.util.Date getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(java.util.Date creationDate) {
        this.creationDate = creationDate;
    }

    public Long getCreatorUserId() {
        return creatorUserId;
    }

    public void setCreatorUserId(Long creatorUserId) {
        this.creatorUserId = creatorUserId;
    }

    public java.util.Date getLastMessageDate() {
        return lastMessageDate;
    }

    public void setLastMessageDate(java.util.Date lastMessageDate) {
        this.lastMessageDate = lastMessageDate;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Boolean getSendLocation() {
        return sendLocation;
    }

    public void setSendLocation(Boolean sendLocation) {
        this.sendLocation = sendLocation;
    }

    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public String getExtConversationId() {
        return extConversationId;
    }

    public void setExtConversationId(String extConversationId) {
        this.extConversationId = extConversationId;
    }

    public String getExtAvatarId() {
        return extAvatarId;
    }

    public void setExtAvatarId(String extAvatarId) {
        this.extAvatarId = extAvatarId;
    }

    public Integer getUnreadMessages() {
        return unreadMessages;
    }

    public void setUnreadMessages(Integer unreadMessages) {
        this.unreadMessages = unreadMessages;
    }

    public java.util.Date getMuteDate() {
        return muteDate;
    }

    public void setMuteDate(java.util.Date muteDate) {
        this.muteDate = muteDate;
    }

    public Boolean getMarkedDeleted() {
        return markedDeleted;
    }

    public void setMarkedDeleted(Boolean markedDeleted) {
        this.markedDeleted = markedDeleted;
    }

    public Boolean getIsAdmin() {
        return isAdmin;
    }

    public void setIsAdmin(Boolean isAdmin) {
        this.isAdmin = isAdmin;
    }

    public Boolean getPersonal() {
        return personal;
    }

    public void setPersonal(Boolean personal) {
        this.personal = personal;
    }

    public Boolean getSupportGroup() {
        return supportGroup;
    }

    public void setSupportGroup(Boolean supportGroup) {
        this.supportGroup = supportGroup;
    }

    public java.util.Date getSince() {
        return since;
    }

    public void setSince(java.util.Date since) {
        this.since = since;
    }

    public Integer getOrderIndex() {
        return orderIndex;
    }

    public void setOrderIndex(Integer orderIndex) {
        this.orderIndex = orderIndex;
    }

    public Boolean getVisibleInChatList() {
        return visibleInChatList;
    }

    public void setVisibleInChatList(Boolean visibleInChatList) {
        this.visibleInChatList = visibleInChatList;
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

    public String getAvatarBucket() {
        return avatarBucket;
    }

    public void setAvatarBucket(String avatarBucket) {
        this.avatarBucket = avatarBucket;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Long getEnteredMessageId() {
        return enteredMessageId;
    }

    public void setEnteredMessageId(Long enteredMessageId) {
        this.enteredMessageId = enteredMessageId;
    }

    public Long getOfferChannelId() {
        return offerChannelId;
    }

    public void setOfferChannelId(Long offerChannelId) {
        this.offerChannelId = offerChannelId;
    }

    /** To-one relationship, resolved on first access. */
    public UserItem getUserItem() {
        // The cache is reused only when resolvedKey equals the current userId. Example: loaded for
        // userId 5, then setUserId(7) is called; 5 does not equal 7, so this call loads user 7. A
        // null userId leaves resolvedKey null after the load, so every call with a null key
        // queries again.
        Long __key = this.userId;
        if (userItem__resolvedKey == null || !userItem__resolvedKey.equals(__key)) {
            __throwIfDetached();
            UserItemDao targetDao = daoSession.getUserItemDao();
            // The load runs outside the lock; only the assignment of the object and its key is
            // synchronized, so both are updated together.
            UserItem userItemNew = targetDao.load(__key);
            synchronized (this) {
                userItem = userItemNew;
                userItem__resolvedKey = __key;
            }
        }
        return userItem;
    }

    /**
     * Sets the object, the userId column and the resolved key under one lock, so the next
     * getUserItem returns this object with no query, even while detached. A user whose id is still
     * null sets both keys to null, so the next get queries again. Nothing is written to the
     * database until update().
     */
    public void setUserItem(UserItem userItem) {
        synchronized (this) {
            this.userItem = userItem;
            userId = userItem == null ? null : userItem.getId();
            userItem__resolvedKey = userId;
        }
    }

    /** To-one relationship, resolved on first access. */
    public MessageItem getMessageItem() {
        // Same caching rule as getUserItem, keyed by enteredMessageId: a changed or null key makes
        // this call load the message again.
        Long __key = this.enteredMessageId;
        if (messageItem__resolvedKey == null || !messageItem__resolvedKey.equals(__key)) {
            __throwIfDetached();
            MessageItemDao targetDao = daoSession.getMessageItemDao();
            MessageItem messageItemNew = targetDao.load(__key);
            synchronized (this) {
                messageItem = messageItemNew;
                messageItem__resolvedKey = __key;
            }
        }
        return messageItem;
    }

    /**
     * Keeps enteredMessageId and the resolved key equal to the given message's id, so the
     * following getMessageItem uses this object without querying.
     */
    public void setMessageItem(MessageItem messageItem) {
        synchronized (this) {
            this.messageItem = messageItem;
            enteredMessageId = messageItem == null ? null : messageItem.getId();
            messageItem__resolvedKey = enteredMessageId;
        }
    }

    /** To-one relationship, resolved on first access. */
    public OfferChannelItem getOfferChannelItem() {
        // Same caching rule, keyed by offerChannelId; a changed or null key triggers a fresh load.
        Long __key = this.offerChannelId;
        if (offerChannelItem__resolvedKey == null || !offerChannelItem__resolvedKey.equals(__key)) {
            __throwIfDetached();
            OfferChannelItemDao targetDao = daoSession.getOfferChannelItemDao();
            OfferChannelItem offerChannelItemNew = targetDao.load(__key);
            synchronized (this) {
                offerChannelItem = offerChannelItemNew;
                offerChannelItem__resolvedKey = __key;
            }
        }
        return offerChannelItem;
    }

    /**
     * Keeps offerChannelId and the resolved key in step with the given channel, so the next
     * getOfferChannelItem needs no query.
     */
    public void setOfferChannelItem(OfferChannelItem offerChannelItem) {
        synchronized (this) {
            this.offerChannelItem = offerChannelItem;
            offerChannelId = offerChannelItem == null ? null : offerChannelItem.getId();
            offerChannelItem__resolvedKey = offerChannelId;
        }
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<MessageItem> getMessageItemList() {
        if (messageItemList == null) {
            __throwIfDetached();
            MessageItemDao targetDao = daoSession.getMessageItemDao();
            // The query is driven by this row's id, so the entity's id has to be set for it to
            // find the conversation's messages.
            List<MessageItem> messageItemListNew = targetDao._queryConversationItem_MessageItemList(id);
            synchronized (this) {
                // Checked again under the lock: if another thread stored a list while this one was
                // querying, that list is kept and this result dropped, so callers share one list
                // instance.
                if(messageItemList == null) {
                    messageItemList = messageItemListNew;
                }
            }
        }
        return messageItemList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetMessageItemList() {
        // Only clears the cache; the query happens on the next getMessageItemList call.
        messageItemList = null;
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        __throwIfDetached();
        // Delegates to the DAO held in myDao once the attachment check has passed.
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
        // Checks myDao rather than daoSession; __setDaoSession sets both together, so either shows
        // whether the entity is attached.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
    }

    @Override
    public String toString() {
        // Prints only id, name, creatorUserId, state, personal, DATA1 and offerChannelId, in that
        // order; null fields appear as the text null.
        return "ConversationItem[" + id + ", " + name +
                ", " + creatorUserId + ", " + state + ", " + personal + ", " + DATA1 + ", " + offerChannelId + "]";
    }

}
