/*
 * Static helper that shares an invitation as plain text: it builds an ACTION_SEND intent of type
 * text/plain and, when a handler is available, starts it with the message and link joined by one
 * space.
 */
package com.jaldatro.veon.sdk.invite;

import android.app.Activity;
import android.content.Intent;

import com.jaldatro.common.android.IntentUtils;
import com.jaldatro.common.base.Preconditions;

import org.jetbrains.annotations.NotNull;

final class ShareSocialUtil {

    private static final String TEXT_PLAIN = "text/plain";

    private ShareSocialUtil() {
    }

    static void sendInviteIntent(@NotNull Activity activity, @NotNull SocialInvitationModel model) {

        Preconditions.checkNotNull(activity, "activity");
        Preconditions.checkNotNull(model, "model");

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType(TEXT_PLAIN);

        // Availability is checked before the text extra is added; if no handler matches, nothing
        // is shared and no error is raised.
        if (IntentUtils.isIntentAvailable(activity, intent)) {

            final String shareText = model.getMessage() + " " + model.getLink();
            intent.putExtra(Intent.EXTRA_TEXT, shareText);
            activity.startActivity(intent);
        }
    }

}
