/*
 * Gson model for one set of renditions of a gif, holding a full-size rendition and a tiny one.
 */
package com.solrevik.button.stories.conversation.gif;

import com.google.gson.annotations.SerializedName;

public class MediaCollection {

    @SerializedName("tinygif")
    private Media tinyGif;
    @SerializedName("gif")
    private Media gif;

    public Media getGif() {
        return getGif(false);
    }

    /**
     * Returns tiny only when asked for and present. Otherwise it returns the full gif, falls back
     * to tiny, and returns null when both are absent.
     */
    public Media getGif(boolean needTiny) {
        if (needTiny && tinyGif != null) {
            return tinyGif;
        }
        return gif != null ? gif : tinyGif;
    }
}
