package com.solrevik.button.utils;

import android.net.Uri;

/**
 * Builds the "buttonMediaId" URIs that ButtonImageRequestHandler loads: the media bucket as
 * authority and the file id as the "id" parameter.
 */
public class ButtonUriHelper {

    public static final String SCHEME_MEDIA_ID = "buttonMediaId";

    private ButtonUriHelper() {
    }

    public static Uri createUri(String bucket, String id) {
        Uri.Builder builder = new Uri.Builder().scheme(SCHEME_MEDIA_ID);
        if (bucket != null) {
            builder.authority(bucket);
        }
        return builder.appendQueryParameter("id", id).build();
    }
}
