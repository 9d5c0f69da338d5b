/*
 * Stores a media id as a primitive long, turning a null Long argument into -1.
 */
package com.solrevik.button.eventbus.common;

public class BEMediaLoadError {
    private final long mediaId;

    public BEMediaLoadError(Long mediaId) {
        // Null is checked first because unboxing a null Long would throw a NullPointerException.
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
