/*
 * Gson model for one Tenor result, holding its id and a list of rendition collections read from
 * the media key.
 */
package com.solrevik.button.stories.conversation.gif;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TenorMedia {

    @SerializedName("id")
    private String id;

    @SerializedName("media")
    private List<MediaCollection> mediaCollections;


    public String getId() {
        return id;
    }

    /**
     * Only the first collection is used. Returns null when the list is null or empty.
     */
    public MediaCollection getMediaCollection() {
        return mediaCollections != null && !mediaCollections.isEmpty() ? mediaCollections.get(0) : null;
    }
}
