/*
 * Keeps a media id as a long, with -1 standing for a null argument.
 */
package com.solrevik.button.eventbus.common;

public class BEMediaLoaded {
    private final long mediaId;

    public BEMediaLoaded(Long mediaId) {
        // Unboxing null would throw, so null is checked first and mapped to -1.
        if (mediaId == null) {
            this.mediaId = -1;
        } else {
            this.mediaId = mediaId;
        }
    }

    public long getMediaId() {
        return mediaId;
    }
}
