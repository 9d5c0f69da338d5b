/*
 * Holds one chat message with int codes for delivery state and message type, and derives a
 * day-only groupingDate from its timestamp. setDate truncates the time by formatting with a
 * month-day-year pattern and parsing it back, and getGroupingDate fills a missing groupingDate the
 * same way on first read. Two fixed type sets decide how a message is shown: isSpecialMessage
 * reports types outside the normal set, and isDeletable reports types in the deletable set.
 */
package com.solrevik.button.db.model;

import com.jaldatro.common.timber.Timber;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public class MessageItem {

    /**
     * Log tag string for messages about this entity.
     */
    public static final String TAG = "MESSAGE_ITEM";

    // state DRAFT, i.e. message is not send
    public static final int DRAFT = 0;

    // message is created and sending procedure is initiated
    public static final int SEND_CREATED = 1;
    // message on the way to our backend server
    public static final int SEND_STARTED = 2;
    // message is sending attemp is failed
    public static final int SEND_ERROR = 3;
    // message is send at server side and stored into database
    public static final int SEND_COMPLETE = 4;
    // message has been received by the user
    public static final int RECEIVED = 5;
    // message has been read by the user
    public static final int MARKED_AS_READ = 6;
    // Message ahs been read by the user and his friend
    public static final int READ = 7;
    // message has been delivered to the client
    public static final int DELIVERED = 8;
    /**
     * The state codes run 0 to 12 in one field; setState does not restrict values to them.
     */
    public static final int MARKED_AS_DELIVERED = 9;
    public static final int READ_FOR_MESSAGES_COUNT = 10;

    public static final int MARKED_AS_DELETED = 11;

    public static final int SMS_OUT = 12;


    // message type TEXT
    public static final int TYPE_TEXT = 0;
    /**
     * Type codes 0 to 21; isSpecialMessage and isDeletable classify each one by membership in the
     * sets below.
     */
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_VIDEO = 2;
    public static final int TYPE_AUDIO = 3;
    public static final int TYPE_SHARE_USERS = 4;
    public static final int TYPE_CALL = 5;
    public static final int TYPE_CREATED_CHAT = 6;
    public static final int TYPE_ADDED_TO_CHAT = 7;
    public static final int TYPE_LEAVED_FROM_CHAT = 8;
    public static final int TYPE_TYPING = 9;
    public static final int TYPE_KICK_FROM_CONVERSATION = 10;
    public static final int TYPE_ASSISTANCE_JOIN = 11;
    public static final int TYPE_ASSISTANCE_LEFT = 12;
    public static final int TYPE_ASSISTANCE_SERVICE_MESSAGE = 13;
    public static final int TYPE_MISSED_CALL = 14;
    public static final int TYPE_GIF = 15;
    public static final int TYPE_OFFER = 16;
    public static final int TYPE_SMS_OUT_TITLE = 17;
    public static final int TYPE_SMS_OUT_JOINED = 18;
    public static final int TYPE_SMS_OUT = 19;
    public static final int TYPE_SMS_OUT_INVITE = 20;
    public static final int TYPE_STICKER = 21;



    /**
     * Keeps only month, day and year, so a format-then-parse round trip drops the time of day; the
     * month name uses the default locale.
     */
    public static final String MMMM_D_YYYY = "MMMM d, yyyy";

    // define normal messages which will be displayed in general manner
    private static final Set<Integer> NORMAL_MESSAGES = new HashSet<>(
            Arrays.asList(
                    TYPE_TEXT,
                    TYPE_SHARE_USERS,
                    TYPE_AUDIO,
                    TYPE_IMAGE,
                    TYPE_GIF,
                    TYPE_OFFER,
                    TYPE_SMS_OUT,
                    TYPE_STICKER,
                    TYPE_VIDEO
            )
    );

    // define message types which can be deleted
    private static final Set<Integer> DELETABLE_MESSAGES = new HashSet<>(
            Arrays.asList(
                    TYPE_IMAGE,
                    TYPE_TEXT,
                    TYPE_SMS_OUT,
                    TYPE_SMS_OUT_INVITE,
                    TYPE_AUDIO,
                    TYPE_VIDEO,
                    TYPE_CALL,
                    TYPE_MISSED_CALL,
                    TYPE_SHARE_USERS,
                    TYPE_GIF,
                    TYPE_STICKER,
                    TYPE_OFFER
            )
    );

    private Long id;
    private String text;
    private Date date;
    /**
     * Same day as date with the time set to midnight in the default time zone, used to group
     * messages by day.
     */
    private Date groupingDate;
    private Boolean hasLocation;
    private Double latitude;
    private Double longitude;
    private String extMessageId;
    private Integer state;
    private Integer type;
    private String additionalInfo;
    private Boolean supportMessage;
    private String supportAgent;
    private Long addDelUser;
    private String DATA1;
    private Integer DATA2;
    private Long senderUserId;
    private Long conversationId;
    private Long mediaContentItemId;

    public MessageItem() {
    }

    public MessageItem(Long id) {
        this.id = id;
    }

    public MessageItem(Long id, String text, Date date, Date groupingDate, Boolean hasLocation, Double latitude, Double longitude, String extMessageId, Integer state, Integer type, String additionalInfo, Boolean supportMessage, String supportAgent, Long addDelUser, String DATA1, Integer DATA2, Long senderUserId, Long conversationId, Long mediaContentItemId) {
        this.id = id;
        this.text = text;
        // Assigned directly rather than through setDate, so groupingDate is whatever is passed and
        // may be null until getGroupingDate derives it.
        this.date = date;
        this.groupingDate = groupingDate;
        this.hasLocation = hasLocation;
        this.latitude = latitude;
        this.longitude = longitude;
        this.extMessageId = extMessageId;
        this.state = state;
        this.type = type;
        this.additionalInfo = additionalInfo;
        this.supportMessage = supportMessage;
        this.supportAgent = supportAgent;
        this.addDelUser = addDelUser;
        this.DATA1 = DATA1;
        this.DATA2 = DATA2;
        this.senderUserId = senderUserId;
        this.conversationId = conversationId;
        this.mediaContentItemId = mediaContentItemId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
        // A null date leaves groupingDate unchanged, so an earlier grouping day stays in place.
        if (date != null) {
            // A new formatter on each call, because SimpleDateFormat instances are not safe to
            // share between threads.
            DateFormat formatter = new SimpleDateFormat(MMMM_D_YYYY);
            try {
                // Formatting to text and parsing back sets the time to midnight, e.g. 14:30 on
                // some day becomes 00:00 of that day.
                groupingDate = formatter.parse(formatter.format(date));
            } catch (ParseException e) {
                // On failure the error is only logged and groupingDate keeps its previous value.
                Timber.e(e);
            }
        }
    }

    public Date getGroupingDate() {
        // set grouping date from message date, if it doesn't exists
        if (groupingDate == null) setDate(date);
        return groupingDate;
    }

    public void setGroupingDate(Date groupingDate) {
        this.groupingDate = groupingDate;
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

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public String getExtMessageId() {
        return extMessageId;
    }

    public void setExtMessageId(String extMessageId) {
        this.extMessageId = extMessageId;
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

    public String getAdditionalInfo() {
        return additionalInfo;
    }

    public void setAdditionalInfo(String additionalInfo) {
        this.additionalInfo = additionalInfo;
    }

    public Boolean getSupportMessage() {
        return supportMessage;
    }

    public void setSupportMessage(Boolean supportMessage) {
        this.supportMessage = supportMessage;
    }

    public String getSupportAgent() {
        return supportAgent;
    }

    public void setSupportAgent(String supportAgent) {
        this.supportAgent = supportAgent;
    }

    public Long getAddDelUser() {
        return addDelUser;
    }

    public void setAddDelUser(Long addDelUser) {
        this.addDelUser = addDelUser;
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

    public Long getSenderUserId() {
        return senderUserId;
    }

    public void setSenderUserId(Long senderUserId) {
        this.senderUserId = senderUserId;
    }

    public Long getConversationId() {
        return conversationId;
    }

    public void setConversationId(Long conversationId) {
        this.conversationId = conversationId;
    }

    public Long getMediaContentItemId() {
        return mediaContentItemId;
    }

    public void setMediaContentItemId(Long mediaContentItemId) {
        this.mediaContentItemId = mediaContentItemId;
    }

    public boolean isSpecialMessage() {
        // A null type is not in the set, so it counts as special; e.g. TYPE_TYPING (9) is special
        // while TYPE_TEXT (0) is not.
        return !NORMAL_MESSAGES.contains(this.type);
    }

    public boolean isDeletable() {
        // A null type gives false; the set differs from the normal one, e.g. TYPE_SMS_OUT_INVITE
        // (20) and TYPE_CALL (5) are deletable yet special.
        return DELETABLE_MESSAGES.contains(this.type);
    }

    @Override
    public String toString() {
        return "MessageItem[" + id + ", " + extMessageId + ", " + conversationId + ", " + senderUserId + ", " + date + ", " + state + ", " + type + ", " + text + "]";
    }

    /**
     * Lowercase names for content kinds; their ordinals do not follow the TYPE_ codes (gif has
     * ordinal 5, which is TYPE_CALL), so never use an ordinal as a type code.
     */
    public static enum TYPE_STRINGS {
        text,
        image,
        video,
        audio,
        contacts,
        gif,
        offer,
        sticker
    }

}
