/*
 * Immutable holder that pairs a Tenor media entry with its decoded GifDrawable and a
 * width-to-height ratio. All three values are set once in the constructor and have no setters.
 */
package com.solrevik.button.stories.conversation.gif;

import pl.droidsonroids.gif.GifDrawable;

public class GifData {

    private TenorMedia tenorMedia;
    private GifDrawable drawable;
    private float aspectRatio;

    public GifData(TenorMedia tenorMedia, GifDrawable drawable, float aspectRatio) {
        this.drawable = drawable;
        this.tenorMedia = tenorMedia;
        this.aspectRatio = aspectRatio;
    }

    public GifDrawable getDrawable() {
        return drawable;
    }

    public TenorMedia getTenorMedia() {
        return tenorMedia;
    }

    public float getAspectRatio() {
        return aspectRatio;
    }
}
