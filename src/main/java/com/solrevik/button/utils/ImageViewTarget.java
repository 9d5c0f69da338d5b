/*
 * A Picasso Target that also exposes an ImageView to callers.
 */
package com.solrevik.button.utils;

import android.widget.ImageView;

import com.squareup.picasso.Target;

public interface ImageViewTarget extends Target
{
    public ImageView getImageView();
}
