package com.solrevik.button.db.model;

import com.solrevik.button.db.model.dao.DaoSession;
import com.solrevik.button.db.model.dao.MediaContentItemDao;
import com.solrevik.button.db.model.dao.MediaItemDao;
import com.solrevik.button.db.model.dao.MessageItemDao;

import java.util.Date;
import java.util.List;

import org.greenrobot.greendao.DaoException;

/**
 * Entity for one piece of media content, referenced from many MessageItem rows and many MediaItem
 * rows. Both lists are loaded lazily through the attached session.
 */
public class MediaContentItem {

    /**
     * Type codes are boxed Integers. Compare them with equals, because == on boxed values compares
     * references.
     */
    public static final Integer      UNKNOWN = 0;
    public static final Integer        IMAGE = 1;
    public static final Integer        VIDEO = 2;
    public static final Integer       AVATAR = 3;
    public static final Integer        AUDIO = 4;
    public static final Integer          GIF = 5;

    /**
     * State codes for this entity. They are numbered differently from MediaItem states: CREATED is
     * 0 here but 1 there.
     */
    public static final int CREATED = 0;
    public static final int READY_FOR_UPLOAD = 1;
    public static final int UPLOADING = 2;
    public static final int UPLOADED = 3;
    public static final int RECEIVED = 4;

    private Long id;
    private Float aspectRatio;
    private Float duration;
    private Date creationDate;
    private String extMediaId;
    private Integer state;
    private Integer type;
    private String bucket;
    private String DATA1;
    private Integer DATA2;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient MediaContentItemDao myDao;

    private List<MessageItem> messageItemList;
    private List<MediaItem> mediaItemList;

    public MediaContentItem() {
    }

    public MediaContentItem(Long id) {
        this.id = id;
    }
    public MediaContentItem(Long id, Float aspectRatio, Float duration, Date creationDate, String extMediaId, Integer state, Integer type, String bucket, String DATA1, Integer DATA2) {
        this.id = id;
        this.aspectRatio = aspectRatio;
        this.duration = duration;
        this.creationDate = creationDate;
        this.extMediaId = extMediaId;
        this.state = state;
        this.type = type;
        this.bucket = bucket;
        this.DATA1 = DATA1;
        this.DATA2 = DATA2;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session clears myDao, so every active operation and relation getter throws
        // DaoException afterwards.
        myDao = daoSession != null ? daoSession.getMediaContentItemDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Float getAspectRatio() {
        return aspectRatio;
    }

    public void setAspectRatio(Float aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    public Float getDuration() {
        return duration;
    }

    public void setDuration(Float duration) {
        this.duration = duration;
    }

    public Date getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(Date creationDate) {
        this.creationDate = creationDate;
    }

    public String getExtMediaId() {
        return extMediaId;
    }

    public void setExtMediaId(String extMediaId) {
        this.extMediaId = extMediaId;
    }

    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getBucket() {
        return bucket;
    }

    public void setBucket(String bucket) {
        this.bucket = bucket;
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

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<MessageItem> getMessageItemList() {
        // The list is cached after the first query and stays unchanged until resetMessageItemList
        // clears it.
        if (messageItemList == null) {
            __throwIfDetached();
            MessageItemDao targetDao = daoSession.getMessageItemDao();
            // The query uses this item's id, so it should run only after the entity has an id.
            List<MessageItem> messageItemListNew = targetDao._queryMediaContentItem_MessageItemList(id);
            synchronized (this) {
                // Another thread may have filled the list while this query ran. The first stored
                // list wins and this result is dropped.
                if(messageItemList == null) {
                    messageItemList = messageItemListNew;
                }
            }
        }
        return messageItemList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetMessageItemList() {
        messageItemList = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<MediaItem> getMediaItemList() {
        // The list is cached after the first query and stays unchanged until resetMediaItemList
        // clears it.
        if (mediaItemList == null) {
            __throwIfDetached();
            MediaItemDao targetDao = daoSession.getMediaItemDao();
            // The query uses this item's id, so it should run only after the entity has an id.
            List<MediaItem> mediaItemListNew = targetDao._queryMediaContentItem_MediaItemList(id);
            synchronized (this) {
                // The same first-writer-wins check as for messageItemList.
                if(mediaItemList == null) {
                    mediaItemList = mediaItemListNew;
                }
            }
        }
        return mediaItemList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetMediaItemList() {
        mediaItemList = null;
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
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
    }

    @Override
    public String toString() {
        return "MediaContentItem[" + id + ", " + bucket + ", " + extMediaId + ", " + state + ", " + type + "]";
    }
}
