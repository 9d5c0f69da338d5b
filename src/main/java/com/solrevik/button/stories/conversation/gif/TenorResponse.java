/*
 * Gson root of a Tenor response, holding the results list. next is parsed but has no getter.
 */
package com.solrevik.button.stories.conversation.gif;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TenorResponse {

    @SerializedName("results")
    private List<TenorMedia> mediaList;
    @SerializedName("next")
    private String next;

    public List<TenorMedia> getMediaList() {
        return mediaList;
    }
}
