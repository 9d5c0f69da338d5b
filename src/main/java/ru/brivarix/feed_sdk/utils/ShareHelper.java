package ru.brivarix.feed_sdk.utils;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import ru.brivarix.feed_sdk.R;

/**
 * Sharing of offers as text.
 */
public final class ShareHelper {

    private ShareHelper() {
    }

    /**
     * @return the text shared for an offer: its title, and its id on the next line
     */
    public static String buildShareContent(@Nullable String offerTitle, @Nullable String offerId) {
        StringBuilder content = new StringBuilder();
        if (!TextUtils.isEmpty(offerTitle)) {
            content.append(offerTitle);
        }
        if (!TextUtils.isEmpty(offerId)) {
            if (content.length() > 0) {
                content.append('\n');
            }
            content.append(offerId);
        }
        return content.toString();
    }

    /**
     * Opens the system chooser to share content as plain text.
     */
    public static void shareOffer(Context context, String content) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, content);
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.title_share)));
    }
}
