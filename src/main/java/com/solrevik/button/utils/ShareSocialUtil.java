package com.solrevik.button.utils;

import android.app.Activity;
import android.content.Intent;

import com.jaldatro.common.android.IntentUtils;

public final class ShareSocialUtil {

    /**
     * Represents a standard MIME type used to indicate that the content consists solely of
     * format-free characters with no markup.
     */
    private static final String TEXT_PLAIN = "text/plain";

    /**
     * Creates and sends an intent to an Activity that is supposed to send invitation to the app
     * installation to different Social Networks ( or emails etc. )
     *
     * @param context         Context of the Activity
     * @param invitationModel Share invitation model of message and link to the app downloading
     */
    public static void sendInviteIntent(Activity context, SocialInvitationModel invitationModel) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType(TEXT_PLAIN);

        // Nothing is sent when no app handles a plain-text ACTION_SEND. The text is message and
        // link joined by one space, e.g. "Hi" and "L" give "Hi L".
        if (IntentUtils.isIntentAvailable(context, intent)) {
            String shareMessage = invitationModel.mMessage + " " + invitationModel.mLink;
            intent.putExtra(Intent.EXTRA_TEXT, shareMessage);
            context.startActivity(intent);
        }
    }

    /**
     * Holds the message and link that sendInviteIntent reads directly.
     */
    public static class SocialInvitationModel {
        private final String mLink;
        private final String mMessage;

        public SocialInvitationModel(String message, String link) {
            mLink = link;
            mMessage = message;
        }
    }
}
