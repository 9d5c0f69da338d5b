package ru.brivarix.feed_sdk.utils;

import android.content.Context;
import android.content.Intent;

import java.net.URISyntaxException;

/**
 * Intents built from links the server sends.
 */
public final class IntentUtils {

    private IntentUtils() {
    }

    /**
     * @return whether uri parses to an intent that some installed app can handle
     */
    public static boolean isIntentAvailable(Context context, String uri) {
        try {
            Intent intent = Intent.parseUri(uri, 0);
            return intent.resolveActivity(context.getPackageManager()) != null;
        } catch (URISyntaxException | NullPointerException e) {
            return false;
        }
    }
}
