/*
 * Gson model for one gif rendition, mapped from the JSON keys url and preview. Only url is
 * exposed.
 */
package com.solrevik.button.stories.conversation.gif;

import com.google.gson.annotations.SerializedName;

public class Media {

    @SerializedName("url")
    private String url;
    @SerializedName("preview")
    private String preview;

    public String getUrl() {
        return url;
    }
}
