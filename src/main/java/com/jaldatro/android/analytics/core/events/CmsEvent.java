/*
 * Immutable record of eight values: seven required and one optional sub-type. Two of the values
 * are typed by the nested enums for event kind and content kind. Every value is fixed in the
 * constructor and only read through getters. toString gives a one-line dump of all eight.
 */
package com.jaldatro.android.analytics.core.events;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import static com.jaldatro.common.base.Preconditions.checkNotNull;

/**
 * CMS event object.
 */
public final class CmsEvent {

    /**
     * Public name constants whose text matches their identifiers; the constructor accepts any
     * non-null name, so callers are not limited to these values.
     */
    public static final String VIEW = "VIEW";
    public static final String CLICK_VIEW = "CLICK_VIEW";
    public static final String ACTIVATE = "ACTIVATE";
    public static final String SHARE = "SHARE";
    public static final String SAVE = "SAVE";

    public static final String PUSH_CLICKED = "PUSH_CLICKED";

    @NonNull
    private final String mName;

    @NonNull
    private final String mChannelId;

    @NonNull
    private final String mId;

    @NonNull
    private final EventType mType;

    /**
     * The only optional field; it is stored without a null check, and getSubType may return null.
     */
    @Nullable
    private final String mSubType;

    @NonNull
    private final String mSource;

    @NonNull
    private final EventContentType mContentType;

    @NonNull
    private final String mShareMethod;

    public CmsEvent(@NonNull String name, @NonNull String channelId, @NonNull String id,
                    @NonNull EventType type, @Nullable String subType, @NonNull String source,
                    @NonNull EventContentType contentType, @NonNull String shareMethod) {
        // Required arguments go through checkNotNull in declaration order, each labelled with its
        // parameter name; subType alone is assigned directly.
        this.mName = checkNotNull(name, "name");
        this.mChannelId = checkNotNull(channelId, "channelId");
        this.mId = checkNotNull(id, "id");
        this.mType = checkNotNull(type, "type");
        this.mSubType = subType;
        this.mSource = checkNotNull(source, "source");
        this.mContentType = checkNotNull(contentType, "contentType");
        this.mShareMethod = checkNotNull(shareMethod, "shareMethod");
    }

    @NonNull
    public String getName() {
        return mName;
    }

    @NonNull
    public String getChannelId() {
        return mChannelId;
    }

    @NonNull
    public String getId() {
        return mId;
    }

    @NonNull
    public EventType getType() {
        return mType;
    }

    @Nullable
    public String getSubType() {
        return mSubType;
    }

    @NonNull
    public String getSource() {
        return mSource;
    }

    @NonNull
    public EventContentType getContentType() {
        return mContentType;
    }

    @NonNull
    public String getShareMethod() {
        return mShareMethod;
    }

    @Override
    public String toString() {
        // Every field is quoted, the enums included, and they print their constant names; an
        // absent sub-type appears as mSubType='null', e.g. "mType='STORY', mSubType='null'".
        return "CmsEvent{" +
                "mName='" + mName + '\'' +
                ", mChannelId='" + mChannelId + '\'' +
                ", mId='" + mId + '\'' +
                ", mType='" + mType + '\'' +
                ", mSubType='" + mSubType + '\'' +
                ", mSource='" + mSource + '\'' +
                ", mContentType='" + mContentType + '\'' +
                ", mShareMethod='" + mShareMethod + '\'' +
                '}';
    }

    /**
     * CMS content type enum.
     */
    public enum EventContentType {
        TEXT, IMAGE, VIDEO
    }

    /**
     * CMS event type enum.
     */
    public enum EventType {
        STORY, OFFER, CHANNEL
    }

}
