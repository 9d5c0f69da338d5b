/*
 * Holds one user row as a greenDAO entity: profile text, state codes, presence, position and
 * per-field preference flags, each boxed so unset values stay null. Getters and setters only read
 * and change the in-memory object; nothing reaches the database until update() or the DAO writes
 * it. The session given to __setDaoSession links the object to its UserItemDao, and delete, update
 * and refresh go through that DAO, throwing when none is attached. getColorIndex derives a display
 * slot from the row id, so it returns a real slot only once the entity has an id.
 */
package com.solrevik.button.db.model;

import com.solrevik.button.db.model.dao.DaoSession;
import com.solrevik.button.db.model.dao.UserItemDao;

import org.greenrobot.greendao.DaoException;

/**
 * Entity for one user row: the main user and every contact known to the server, keyed by the
 * server's seq. userState 1 marks a friend, 2 a phone contact not yet on the service and 4 the
 * assistance user.
 */
public class UserItem {
    /**
     * Row key; null on objects built with the no-argument constructor, which getColorIndex reports
     * as -1.
     */
    private Long id;
    /**
     * The server's key for this user, kept as text; it is separate from the local row id.
     */
    private String seq;
    private String firstName;
    private String lastName;
    private String phoneNumber;
    private String email;
    private String fbId;
    private String birthday;
    private String gender;
    private String relationship;
    private String liveIn;
    private String worksAs;
    private String worksAt;
    private String studiedAt;
    private String majorIn;
    private String status;
    private String extAvatarId;
    private String extCoverId;
    private String avatarBucket;
    private Boolean useFacebookAvatar;
    /**
     * Kind of user as listed in the class comment (1, 2 or 4); state, active and inviteState
     * beside it are separate codes that this class does not interpret.
     */
    private Integer userState;
    private Integer state;
    private Integer active;
    private Integer inviteState;
    private Boolean informationInitialized;
    private Boolean isMainUser;
    private Boolean isOnline;
    /**
     * Stored as a java.util.Date object, and setLastSeen and getLastSeen hand over that same
     * instance, so changing the Date outside also changes this entity.
     */
    private java.util.Date lastSeen;
    /**
     * hasLocation, latitude and longitude are independent fields; nothing here clears the
     * coordinates when hasLocation turns false.
     */
    private Boolean hasLocation;
    private Double latitude;
    private Double longitude;
    /**
     * The pref flags are stored per user as given; this class applies none of them when returning
     * profile fields.
     */
    private Boolean prefSearch;
    private Boolean prefBirthday;
    private Boolean prefGender;
    private Boolean prefLastSeen;
    private Boolean prefLiveIn;
    private Boolean prefRelationship;
    /**
     * DATA1 and DATA2 are stored and returned as set, with no rule of their own here.
     */
    private String DATA1;
    private Integer DATA2;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient UserItemDao myDao;

    /**
     * Empty entity: every field is null until set, and it stays detached until a session is
     * attached.
     */
    public UserItem() {
    }

    public UserItem(Long id) {
        this.id = id;
    }

    /**
     * Takes every column in field order and stores each unchecked; the object still starts
     * detached, so delete, update and refresh throw until __setDaoSession gets a session.
     */
    public UserItem(Long id, String seq, String firstName, String lastName, String phoneNumber, String email, String fbId, String birthday, String gender, String relationship, String liveIn, String worksAs, String worksAt, String studiedAt, String majorIn, String status, String extAvatarId, String extCoverId, String avatarBucket, Boolean useFacebookAvatar, Integer userState, Integer state, Integer active, Integer inviteState, Boolean informationInitialized, Boolean isMainUser, Boolean isOnline, java.util.Date lastSeen, Boolean hasLocation, Double latitude, Double longitude, Boolean prefSearch, Boolean prefBirthday, Boolean prefGender, Boolean prefLastSeen, Boolean prefLiveIn, Boolean prefRelationship, String DATA1, Integer DATA2) {
        this.id = id;
        this.seq = seq;
        this.firstName = firstName;
        this.lastName = lastName;
        this.phoneNumber = phoneNumber;
        this.email = email;
        this.fbId = fbId;
        this.birthday = birthday;
        this.gender = gender;
        this.relationship = relationship;
        this.liveIn = liveIn;
        this.worksAs = worksAs;
        this.worksAt = worksAt;
        this.studiedAt = studiedAt;
        this.majorIn = majorIn;
        this.status = status;
        this.extAvatarId = extAvatarId;
        this.extCoverId = extCoverId;
        this.avatarBucket = avatarBucket;
        this.useFacebookAvatar = useFacebookAvatar;
        this.userState = userState;
        this.state = state;
        this.active = active;
        this.inviteState = inviteState;
        this.informationInitialized = informationInitialized;
        this.isMainUser = isMainUser;
        this.isOnline = isOnline;
        this.lastSeen = lastSeen;
        this.hasLocation = hasLocation;
        this.latitude = latitude;
        this.longitude = longitude;
        this.prefSearch = prefSearch;
        this.prefBirthday = prefBirthday;
        this.prefGender = prefGender;
        this.prefLastSeen = prefLastSeen;
        this.prefLiveIn = prefLiveIn;
        this.prefRelationship = prefRelationship;
        this.DATA1 = DATA1;
        this.DATA2 = DATA2;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null detaches the entity: myDao becomes null, and the next delete, update or
        // refresh throws DaoException.
        myDao = daoSession != null ? daoSession.getUserItemDao() : null;
    }

    public Long getId() {
        return id;
    }

    /**
     * Changing the id points update, delete and refresh at another row and changes getColorIndex.
     */
    public void setId(Long id) {
        this.id = id;
    }

    public String getSeq() {
        return seq;
    }

    public void setSeq(String seq) {
        this.seq = seq;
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

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getFbId() {
        return fbId;
    }

    public void setFbId(String fbId) {
        this.fbId = fbId;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getRelationship() {
        return relationship;
    }

    public void setRelationship(String relationship) {
        this.relationship = relationship;
    }

    public String getLiveIn() {
        return liveIn;
    }

    public void setLiveIn(String liveIn) {
        this.liveIn = liveIn;
    }

    public String getWorksAs() {
        return worksAs;
    }

    public void setWorksAs(String worksAs) {
        this.worksAs = worksAs;
    }

    public String getWorksAt() {
        return worksAt;
    }

    public void setWorksAt(String worksAt) {
        this.worksAt = worksAt;
    }

    public String getStudiedAt() {
        return studiedAt;
    }

    public void setStudiedAt(String studiedAt) {
        this.studiedAt = studiedAt;
    }

    public String getMajorIn() {
        return majorIn;
    }

    public void setMajorIn(String majorIn) {
        this.majorIn = majorIn;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getExtAvatarId() {
        return extAvatarId;
    }

    public void setExtAvatarId(String extAvatarId) {
        this.extAvatarId = extAvatarId;
    }

    public String getExtCoverId() {
        return extCoverId;
    }

    public void setExtCoverId(String extCoverId) {
        this.extCoverId = extCoverId;
    }

    public String getAvatarBucket() {
        return avatarBucket;
    }

    public void setAvatarBucket(String avatarBucket) {
        this.avatarBucket = avatarBucket;
    }

    public Boolean getUseFacebookAvatar() {
        return useFacebookAvatar;
    }

    public void setUseFacebookAvatar(Boolean useFacebookAvatar) {
        this.useFacebookAvatar = useFacebookAvatar;
    }

    /**
     * Returns the raw code; null means it was never set, and unboxing null into an int throws
     * NullPointerException.
     */
    public Integer getUserState() {
        return userState;
    }

    public void setUserState(Integer userState) {
        this.userState = userState;
    }

    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public Integer getActive() {
        return active;
    }

    public void setActive(Integer active) {
        this.active = active;
    }

    public Integer getInviteState() {
        return inviteState;
    }

    public void setInviteState(Integer inviteState) {
        this.inviteState = inviteState;
    }

    /**
     * Stored as given; nothing in this class sets it from the other fields.
     */
    public Boolean getInformationInitialized() {
        return informationInitialized;
    }

    public void setInformationInitialized(Boolean informationInitialized) {
        this.informationInitialized = informationInitialized;
    }

    /**
     * Returns null when unset, so Boolean.TRUE.equals(...) tests it without risking an unboxing
     * exception.
     */
    public Boolean getIsMainUser() {
        return isMainUser;
    }

    public void setIsMainUser(Boolean isMainUser) {
        this.isMainUser = isMainUser;
    }

    public Boolean getIsOnline() {
        return isOnline;
    }

    public void setIsOnline(Boolean isOnline) {
        this.isOnline = isOnline;
    }

    public java.util.Date getLastSeen() {
        return lastSeen;
    }

    public void setLastSeen(java.util.Date lastSeen) {
        this.lastSeen = lastSeen;
    }

    public Boolean getHasLocation() {
        return hasLocation;
    }

    public void setHasLocation(Boolean hasLocation) {
        this.hasLocation = hasLocation;
    }

    public Double getLatitude() {
        return latitude;
    }

    /**
     * Sets only the latitude; a caller moving the user sets longitude and hasLocation as well.
     */
    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public Boolean getPrefSearch() {
        return prefSearch;
    }

    public void setPrefSearch(Boolean prefSearch) {
        this.prefSearch = prefSearch;
    }

    public Boolean getPrefBirthday() {
        return prefBirthday;
    }

    public void setPrefBirthday(Boolean prefBirthday) {
        this.prefBirthday = prefBirthday;
    }

    public Boolean getPrefGender() {
        return prefGender;
    }

    public void setPrefGender(Boolean prefGender) {
        this.prefGender = prefGender;
    }

    public Boolean getPrefLastSeen() {
        return prefLastSeen;
    }

    public void setPrefLastSeen(Boolean prefLastSeen) {
        this.prefLastSeen = prefLastSeen;
    }

    public Boolean getPrefLiveIn() {
        return prefLiveIn;
    }

    public void setPrefLiveIn(Boolean prefLiveIn) {
        this.prefLiveIn = prefLiveIn;
    }

    public Boolean getPrefRelationship() {
        return prefRelationship;
    }

    public void setPrefRelationship(Boolean prefRelationship) {
        this.prefRelationship = prefRelationship;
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

    /**
     * Index 0 to 9 of the colour a user's name gets in group chats, taken from the row id; -1 while
     * the user has no id yet.
     */
    public int getColorIndex() {
        // Takes the last decimal digit of the id: id 37 gives 7 and id 40 gives 0, so the ten
        // colours repeat every ten rows; the cast cannot overflow because the remainder lies
        // between -9 and 9.
        return id == null ? -1 : (int) (id % 10);
    }

    /** Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        // Checked first so a detached entity fails with DaoException instead of a
        // NullPointerException on myDao.
        __throwIfDetached();
        myDao.delete(this);
    }

    /** Convenient call for {@link org.greenrobot.greendao.AbstractDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        // Writes every field of this object back to the row with the same id; changes made through
        // setters stay only in memory until this or the DAO saves them.
        __throwIfDetached();
        myDao.update(this);
    }

    /** Convenient call for {@link org.greenrobot.greendao.AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        // Reloads every field from the row with this id, overwriting setter changes that were not
        // saved.
        __throwIfDetached();
        myDao.refresh(this);
    }

    /**
     * Shared guard of the three active-entity calls; myDao is non-null only after __setDaoSession
     * got a non-null session.
     */
    private void __throwIfDetached() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
    }

    @Override
    public String toString() {
        // Prints id, seq, userState and the full name, e.g. "UserItem[37, s1, 1, First Last]"; a
        // missing name part prints as null.
        return "UserItem[" + id + ", " + seq + ", " + userState + ", " + firstName + " " + lastName + "]";
    }

}
