/*
 * Holds one stored media file linked by mediaContentId to its media content, with upload state,
 * progress and a kind code. It has no DAO session, so it does no loading or saving itself.
 */
package com.solrevik.button.db.model;

public class MediaItem {

    /**
     * Upload state codes for the state field; they are numbered differently from
     * MediaContentItem's (CREATED is 1 here but 0 there), so the two must not be mixed.
     */
    public static final int UNKNOWN = 0;
    public static final int CREATED = 1;
    public static final int READY_FOR_UPLOAD = 2;
    public static final int UPLOADING = 3;
    public static final int UPLOADED = 4;
    public static final int TEMPORARY = 5;

    /**
     * Kind codes for the type field, counted from 1; setType accepts any Integer without checking
     * against them.
     */
    public static final int IMAGE_MICRO_PREVIEW = 1;
    public static final int IMAGE_PREVIEW = 2;
    public static final int IMAGE_NORMAL  = 3;
    public static final int VIDEO_NORMAL = 4;
    public static final int AUDIO		= 5;
    public static final int GIF = 6;


    private Long id;
    private String mediaFile;
    private Integer state;
    private Float progress;
    private Integer type;
    private Boolean staticLocation;
    private String DATA1;
    private Integer DATA2;
    private Long mediaContentId;

    public MediaItem() {
    }

    public MediaItem(Long id) {
        this.id = id;
    }

    public MediaItem(Long id, String mediaFile, Integer state, Float progress, Integer type, Boolean staticLocation, String DATA1, Integer DATA2, Long mediaContentId) {
        this.id = id;
        this.mediaFile = mediaFile;
        this.state = state;
        this.progress = progress;
        this.type = type;
        this.staticLocation = staticLocation;
        this.DATA1 = DATA1;
        this.DATA2 = DATA2;
        this.mediaContentId = mediaContentId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getMediaFile() {
        return mediaFile;
    }

    public void setMediaFile(String mediaFile) {
        this.mediaFile = mediaFile;
    }

    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public Float getProgress() {
        return progress;
    }

    public void setProgress(Float progress) {
        this.progress = progress;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Boolean getStaticLocation() {
        return staticLocation;
    }

    public void setStaticLocation(Boolean staticLocation) {
        this.staticLocation = staticLocation;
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

    public Long getMediaContentId() {
        return mediaContentId;
    }

    public void setMediaContentId(Long mediaContentId) {
        this.mediaContentId = mediaContentId;
    }

    @Override
    public String toString() {
        // Shows the content link before the file path so related items can be told apart in logs.
        return "MediaItem[" + id + ", " + mediaContentId + ", " + mediaFile + ", " + state + ", " + type + "]";
    }
}
