/*
 * Holds one content offer as a greenDAO entity: a flat set of text, image URL, redeem, date and
 * extra fields, a numeric state and a type string. It also has a to-many list of
 * OfferInsertionAudioItem rows queried by this offer's id. The list is fetched lazily through the
 * attached DaoSession, kept until resetOfferInsertionAudioItemList clears it, and is what
 * hasAudioInsertion inspects. Persistence calls, and a list lookup with nothing cached, need a
 * session attached through __setDaoSession first; otherwise a DaoException is thrown.
 */
package com.solrevik.button.db.model;

import com.solrevik.button.db.model.dao.ContentOfferItemDao;
import com.solrevik.button.db.model.dao.DaoSession;
import com.solrevik.button.db.model.dao.OfferInsertionAudioItemDao;

import java.util.List;

import org.greenrobot.greendao.DaoException;

public class ContentOfferItem {

    /**
     * String values for the type field; since type is a String, compare with equals rather than
     * ==.
     */
    public static final String TYPE_OFFER = "offer";
    public static final String TYPE_STORY = "story";
    public static final String TYPE_MGM = "mgm";

    public static final int EXTRA_DYNAMIC_PROMO = 1;

    public static final String INSERTION_TYPE_AUDIO_PLAYLIST = "audioPlaylist";

    /**
     * Numeric state codes, matching the 0 to 3 list documented on getState and setState.
     */
    public static final int STATE_NEW = 0;
    public static final int STATE_READ = 1;
    public static final int STATE_DELETED = 2;
    public static final int STATE_SAVED = 3;

    private Long id;
    /**
     * A nullable Integer, so a missing state is null rather than STATE_NEW; unboxing it to int
     * would throw a NullPointerException.
     */
    private Integer state;
    private String hashsum;
    private String largeImageUrl;
    private String mediumImageUrl;
    private String videoUrl;
    private String offerDescription;
    private String offerId;
    private String smallImageUrl;
    private String subtitle;
    private String terms;
    private String title;
    private String redeemUrl;
    private String redeemCode;
    private String redeemTitle;
    private String buttonText;
    private String text;
    /** E.g. offer, story, MGM */
    private String type;
    private java.util.Date addedDate;
    private java.util.Date validDate;
    private Long extId;
    private String extra1;
    private Integer extra2;
    private Long extra3;
    private Long offerChannelId;
    private String partnerId;
    private String partnerOfferType;

    /** Used for active entity operations. */
    private transient ContentOfferItemDao myDao;

    /**
     * Cached audio insertion rows; null means not yet loaded or reset, and the getter only queries
     * while it is null.
     */
    private List<OfferInsertionAudioItem> offerInsertionAudioItemList;

    /**
     * Transient with myDao, so Java serialization skips both and a deserialized offer must be
     * reattached before use.
     */
    private transient DaoSession daoSession;

    public ContentOfferItem() {
    }

    public ContentOfferItem(Long id) {
        this.id = id;
    }

    /**
     * Fills every column directly; the audio list stays null, so it is loaded on first access.
     */
    public ContentOfferItem(Long id, Integer state, String hashsum, String largeImageUrl, String mediumImageUrl, String videoUrl, String offerDescription, String offerId, String smallImageUrl, String subtitle, String terms, String title, String redeemUrl, String redeemCode, String redeemTitle, String buttonText, String text, String type, java.util.Date addedDate, java.util.Date validDate, Long extId, String extra1, Integer extra2, Long extra3, Long offerChannelId, String partnerId, String partnerOfferType) {
        this.id = id;
        this.state = state;
        this.hashsum = hashsum;
        this.largeImageUrl = largeImageUrl;
        this.mediumImageUrl = mediumImageUrl;
        this.videoUrl = videoUrl;
        this.offerDescription = offerDescription;
        this.offerId = offerId;
        this.smallImageUrl = smallImageUrl;
        this.subtitle = subtitle;
        this.terms = terms;
        this.title = title;
        this.redeemUrl = redeemUrl;
        this.redeemCode = redeemCode;
        this.redeemTitle = redeemTitle;
        this.buttonText = buttonText;
        this.text = text;
        this.type = type;
        this.addedDate = addedDate;
        this.validDate = validDate;
        this.extId = extId;
        this.extra1 = extra1;
        this.extra2 = extra2;
        this.extra3 = extra3;
        this.offerChannelId = offerChannelId;
        this.partnerId = partnerId;
        this.partnerOfferType = partnerOfferType;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session also clears myDao, which detaches the entity.
        myDao = daoSession != null ? daoSession.getContentOfferItemDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /** 0 - new, 1 - read, 2 - deleted, 3 - saved */
    public Integer getState() {
        return state;
    }

    /** 0 - new, 1 - read, 2 - deleted, 3 - saved */
    public void setState(Integer state) {
        this.state = state;
    }

    public String getHashsum() {
        return hashsum;
    }

    public void setHashsum(String hashsum) {
        this.hashsum = hashsum;
    }

    public String getLargeImageUrl() {
        return largeImageUrl;
    }

    public void setLargeImageUrl(String largeImageUrl) {
        this.largeImageUrl = largeImageUrl;
    }

    public String getMediumImageUrl() {
        return mediumImageUrl;
    }

    public void setMediumImageUrl(String mediumImageUrl) {
        this.mediumImageUrl = mediumImageUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getOfferDescription() {
        return offerDescription;
    }

    public void setOfferDescription(String offerDescription) {
        this.offerDescription = offerDescription;
    }

    public String getOfferId() {
        return offerId;
    }

    public void setOfferId(String offerId) {
        this.offerId = offerId;
    }

    public String getSmallImageUrl() {
        return smallImageUrl;
    }

    public void setSmallImageUrl(String smallImageUrl) {
        this.smallImageUrl = smallImageUrl;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getTerms() {
        return terms;
    }

    public void setTerms(String terms) {
        this.terms = terms;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getRedeemUrl() {
        return redeemUrl;
    }

    public void setRedeemUrl(String redeemUrl) {
        this.redeemUrl = redeemUrl;
    }

    public String getRedeemCode() {
        return redeemCode;
    }

    public void setRedeemCode(String redeemCode) {
        this.redeemCode = redeemCode;
    }

    public String getRedeemTitle() {
        return redeemTitle;
    }

    public void setRedeemTitle(String redeemTitle) {
        this.redeemTitle = redeemTitle;
    }

    public String getButtonText() {
        return buttonText;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /** E.g. offer, story, MGM */
    public String getType() {
        return type;
    }

    /** E.g. offer, story, MGM */
    public void setType(String type) {
        this.type = type;
    }

    public java.util.Date getAddedDate() {
        return addedDate;
    }

    public void setAddedDate(java.util.Date addedDate) {
        this.addedDate = addedDate;
    }

    public java.util.Date getValidDate() {
        return validDate;
    }

    public void setValidDate(java.util.Date validDate) {
        this.validDate = validDate;
    }

    public Long getExtId() {
        return extId;
    }

    public void setExtId(Long extId) {
        this.extId = extId;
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

    public Long getOfferChannelId() {
        return offerChannelId;
    }

    public void setOfferChannelId(Long offerChannelId) {
        this.offerChannelId = offerChannelId;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public void setPartnerId(String partnerId) {
        this.partnerId = partnerId;
    }

    public String getPartnerOfferType() {
        return partnerOfferType;
    }

    public void setPartnerOfferType(String partnerOfferType) {
        this.partnerOfferType = partnerOfferType;
    }

    /** To-many relationship, resolved on first access (and after reset). */
    public List<OfferInsertionAudioItem> getOfferInsertionAudioItemList() {
        // Only queries while the cache is null. Once filled, the same list object is returned
        // until reset, even if rows in the database change meanwhile.
        if (offerInsertionAudioItemList == null) {
            __throwIfDetached();
            OfferInsertionAudioItemDao targetDao = daoSession.getOfferInsertionAudioItemDao();
            // The query runs outside the lock, so two threads arriving together may both query the
            // DAO.
            List<OfferInsertionAudioItem> offerInsertionAudioItemListNew = targetDao._queryContentOfferItem_OfferInsertionAudioItemList(id);
            synchronized (this) {
                // Re-checked under the lock so the first stored list wins and a second concurrent
                // result is discarded instead of replacing it.
                if(offerInsertionAudioItemList == null) {
                    offerInsertionAudioItemList = offerInsertionAudioItemListNew;
                }
            }
        }
        return offerInsertionAudioItemList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetOfferInsertionAudioItemList() {
        // Synchronized on this, the same lock the getter stores under, so a reset cannot
        // interleave with that store. The next getOfferInsertionAudioItemList call queries again
        // and needs an attached session.
        offerInsertionAudioItemList = null;
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        __throwIfDetached();
        // Deletes this row through the entity's own DAO; the instance keeps its field values
        // afterwards.
        myDao.delete(this);
    }

    /** Convenient call for {@link AbstractDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        __throwIfDetached();
        // Writes all current field values back to the row with this id; the cached audio list is
        // not written.
        myDao.update(this);
    }

    /** Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        __throwIfDetached();
        // Reloads the column fields from the database, overwriting unsaved changes in memory.
        myDao.refresh(this);
    }

    private void __throwIfDetached() {
        // Tests myDao, which __setDaoSession sets together with daoSession, so passing this check
        // also makes daoSession usable in the list getter.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
    }

    public boolean hasAudioInsertion() {
        // Goes through the getter, so the first call may query the DAO, and it throws DaoException
        // when detached with nothing cached. For example, a cached list of two items gives true
        // and an empty list gives false.
        List<OfferInsertionAudioItem> offerInsertionAudioItemList = getOfferInsertionAudioItemList();
        // The null check keeps a null result from the getter reading as false instead of throwing.
        return offerInsertionAudioItemList != null && offerInsertionAudioItemList.size() > 0;
    }

}
