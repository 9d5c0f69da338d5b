/*
 * Holds one stored offer channel: a state code, an external id, country, title, description, image
 * URLs, three generic extras and the id of a linked conversation. A DaoSession bound through
 * __setDaoSession drives delete, update, refresh and both relations; without one those calls throw
 * DaoException. The conversation is cached against the conversationId it was loaded for. The list
 * of content offers is loaded once by this channel's id and kept until resetContentOfferItemList
 * clears it.
 */
package com.solrevik.button.db.model;

import com.solrevik.button.db.model.dao.ContentOfferItemDao;
import com.solrevik.button.db.model.dao.ConversationItemDao;
import com.solrevik.button.db.model.dao.DaoSession;
import com.solrevik.button.db.model.dao.OfferChannelItemDao;

import java.util.List;

import org.greenrobot.greendao.DaoException;

public class OfferChannelItem {
    /**
     * Subscription state codes. The values are not consecutive and are declared out of numeric
     * order, with STATE_ALWAYS_SUBSCRIBED at 5, between daily and subscribed.
     */
    public static final int STATE_DAILY = 0;
    public static final int STATE_SUBSCRIBED = 10;
    public static final int STATE_UNSUBSCRIBED = 20;
    public static final int STATE_ALWAYS_SUBSCRIBED = 5;

    private Long id;
    private Integer state;
    private Long extId;
    private String country;
    private String title;
    private String channelDescription;
    private String channelId;
    private String headerLogoUrl;
    private String iconUrl;
    private String pageBgImageUrl;
    private String extra1;
    private Integer extra2;
    private Long extra3;
    private Long conversationId;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient OfferChannelItemDao myDao;

    /**
     * Cached conversation, valid only while conversationItem__resolvedKey equals conversationId;
     * null in that key means nothing has been loaded yet.
     */
    private ConversationItem conversationItem;
    private transient Long conversationItem__resolvedKey;

    /**
     * Cached to-many result, where null means not loaded. Unlike the conversation cache it carries
     * no key, so changing id later does not invalidate it.
     */
    private List<ContentOfferItem> contentOfferItemList;

    public OfferChannelItem() {
    }

    public OfferChannelItem(Long id) {
        this.id = id;
    }

    public OfferChannelItem(Long id, Integer state, Long extId, String country, String title, String channelDescription, String channelId, String headerLogoUrl, String iconUrl, String pageBgImageUrl, String extra1, Integer extra2, Long extra3, Long conversationId) {
        this.id = id;
        this.state = state;
        this.extId = extId;
        this.country = country;
        this.title = title;
        this.channelDescription = channelDescription;
        this.channelId = channelId;
        this.headerLogoUrl = headerLogoUrl;
        this.iconUrl = iconUrl;
        this.pageBgImageUrl = pageBgImageUrl;
        this.extra1 = extra1;
        this.extra2 = extra2;
        this.extra3 = extra3;
        this.conversationId = conversationId;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null also clears myDao, detaching the entity.
        myDao = daoSession != null ? daoSession.getOfferChannelItemDao() : null;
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

    public Long getExtId() {
        return extId;
    }

    public void setExtId(Long extId) {
        this.extId = extId;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getChannelDescription() {
        return channelDescription;
    }

    public void setChannelDescription(String channelDescription) {
        this.channelDescription = channelDescription;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getHeaderLogoUrl() {
        return headerLogoUrl;
    }

    public void setHeaderLogoUrl(String headerLogoUrl) {
        this.headerLogoUrl = headerLogoUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getPageBgImageUrl() {
        return pageBgImageUrl;
    }

    public void setPageBgImageUrl(String pageBgImageUrl) {
        this.pageBgImageUrl = pageBgImageUrl;
    }

    public String getExtra1() {
        return extra1;
    }

    public void setExtra1(String extra1) {
        this.extra1 = extra1;
    }

    public Integer getExtra2() {
        return extra2;
    }

    public void setExtra2(Integer extra2) {
        this.extra2 = extra2;
    }

    public Long getExtra3() {
        return extra3;
    }

    public void setExtra3(Long extra3) {
        this.extra3 = extra3;
    }

    public Long getConversationId() {
        return conversationId;
    }

    public void setConversationId(Long conversationId) {
        this.conversationId = conversationId;
    }

    /** To-one relationship, resolved on first access. */
    public ConversationItem getConversationItem() {
        Long __key = this.conversationId;
        // Reloads when nothing is cached or conversationId differs from the key last loaded. For
        // example, a cache for 3 followed by setConversationId(4) loads 4 on the next call.
        if (conversationItem__resolvedKey == null || !conversationItem__resolvedKey.equals(__key)) {
            __throwIfDetached();
            ConversationItemDao targetDao = daoSession.getConversationItemDao();
            // The load runs outside the lock, so concurrent callers may each load. The lock only
            // keeps the conversation and its key paired.
            ConversationItem conversationItemNew = targetDao.load(__key);
            synchronized (this) {
                conversationItem = conversationItemNew;
            	conversationItem__resolvedKey = __key;
            }
        }
        return conversationItem;
    }

    public void setConversationItem(ConversationItem conversationItem) {
        synchronized (this) {
            this.conversationItem = conversationItem;
            // The id comes from the given conversation and is marked resolved, so the next
            // getConversationItem returns it without a database read or a session.
            conversationId = conversationItem == null ? null : conversationItem.getId();
            conversationItem__resolvedKey = conversationId;
        }
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<ContentOfferItem> getContentOfferItemList() {
        if (contentOfferItemList == null) {
            __throwIfDetached();
            ContentOfferItemDao targetDao = daoSession.getContentOfferItemDao();
            // The query uses the channel id as it is at this moment. A channel not yet given an id
            // queries with null.
            List<ContentOfferItem> contentOfferItemListNew = targetDao._queryOfferChannelItem_ContentOfferItemList(id);
            synchronized (this) {
                // Re-checks under the lock so that, if two threads queried at once, the first
                // stored list is kept and every caller gets that same instance.
                if(contentOfferItemList == null) {
                    contentOfferItemList = contentOfferItemListNew;
                }
            }
        }
        // This is the cached instance itself. Editing it changes only memory, as the note above
        // says.
        return contentOfferItemList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetContentOfferItemList() {
        // Dropping the list forces the next getContentOfferItemList to query again, e.g. after
        // content offers linked to this channel were inserted or deleted.
        contentOfferItemList = null;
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
        // Prints id, extId, state, channelId, conversationId and title; the other fields are left
        // out.
        return "OfferChannelItem[" + id + ", " + extId + ", " + state + ", " + channelId + ", " + conversationId + ", " + title + "]";
    }
}
