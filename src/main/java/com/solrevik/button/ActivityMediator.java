/*
 * Turns navigation requests into Intents that start the app's screens, putting the needed IDs into
 * extras under string keys. The source Activity is held only through a WeakReference, so the
 * mediator never keeps it alive. Each start first resolves that reference and does nothing when
 * the activity is null or already collected. Conversations open in Button, media and avatars in
 * ViewerActivity, user pages and user editing in their own activities, and calls in CallActivity.
 */
package com.solrevik.button;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.solrevik.button.stories.call.ui.CallActivity;
import com.solrevik.button.stories.common.viewer.ViewerActivity;
import com.solrevik.button.stories.friends.activities.UserPageActivity;
import com.solrevik.button.stories.me.SetUserActivity;

import java.lang.ref.WeakReference;

/**
 * Helper class to navigate between screens
 */
public class ActivityMediator {

    /**
     * This is null when the mediator was built with a null activity, and getActivityRef treats
     * that the same as a collected reference.
     */
    private final WeakReference<Activity> activityWeakReference;

    /**
     * Package-private, so instances can only be made from inside this package, as BaseActivity
     * does for itself.
     */
    ActivityMediator(Activity activity) {
        activityWeakReference = activity == null ? null : new WeakReference<Activity>(activity);
    }

    public void showConversation(long conversationId) {
        Bundle extras = new Bundle();
        extras.putLong("EXTRA_CONVERSATION_ID", conversationId);
        // Only the conversation ID is sent, and the notification and search keys are left out of
        // the extras.
        startActivity(Button.class, extras);
    }

    public void showConversation(long conversationId, boolean showNewCreatedNotification) {
        Bundle extras = new Bundle();
        extras.putLong("EXTRA_CONVERSATION_ID", conversationId);
        extras.putBoolean("EXTRA_SHOW_CREATED_NOTIFICATION", showNewCreatedNotification);
        startActivity(Button.class, extras);
    }

    /**
     * Shows a conversation, optionally opening a search
     *
     * @param conversationId    ID of the conversation
     * @param openSearch        whether to open search
     * @param searchText        text to search; can be null
     * @param messageId         message ID to open, used only with a search text
     */
    public void showConversation(long conversationId, boolean openSearch, String searchText, long messageId) {
        Bundle extras = new Bundle();
        extras.putLong("EXTRA_CONVERSATION_ID", conversationId);
        extras.putBoolean("EXTRA_OPEN_SEARCH", openSearch);
        // A null or empty text leaves out both the text and the message ID, so messageId has no
        // effect without a search text.
        if (!TextUtils.isEmpty(searchText)) {
            extras.putString("EXTRA_SEARCH_TEXT", searchText);
            extras.putLong("EXTRA_OPEN_MESSAGE_ID", messageId);
        }
        startActivity(Button.class, extras);
    }

    public void showMedia(long mediaContainerId) {
        Bundle extras = new Bundle();
        extras.putLong("EXTRA_MEDIA_CONTAINER_ID", mediaContainerId);
        startActivity(ViewerActivity.class, extras);
    }

    /**
     * Both strings go in as they are, even when null, and the viewer gets them under separate keys
     * from the media container case.
     */
    public void showAvatar(final String avatarId, final String bucket) {
        Bundle extras = new Bundle();
        extras.putString("EXTRA_AVATAR_ID", avatarId);
        extras.putString("EXTRA_AVATAR_BUCKET", bucket);
        startActivity(ViewerActivity.class, extras);
    }

    private void startActivity(Class<?> clazz) {
        final Activity context = getActivityRef();
        if (context != null) {
            Intent intent = new Intent(context, clazz);
            context.startActivity(intent);
        }
    }

    private void startActivityClearTop(Class<?> clazz) {
        final Activity context = getActivityRef();
        if (context != null) {
            Intent intent = new Intent(context, clazz)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        }
    }

    private void startActivity(Class<?> clazz, Bundle extras) {
        final Activity context = getActivityRef();
        if (context != null) {
            // replaceExtras sets the whole extras bundle at once, so callers must put every key
            // into the Bundle before this call.
            Intent intent = new Intent(context, clazz).replaceExtras(extras);
            context.startActivity(intent);
        }
    }

    public void showMainUserEditPage() {
        // The empty bundle still goes through replaceExtras, so the Intent carries no extras.
        startActivity(SetUserActivity.class, new Bundle());
    }

    public void showUserPage(String seq) {
        Bundle extras = new Bundle();
        extras.putString("EXTRA_BUTTON_USER", seq);
        startActivity(UserPageActivity.class, extras);
    }

    private Activity getActivityRef() {
        return activityWeakReference == null ? null : activityWeakReference.get();
    }

    void showCallScreen(String seq) {
        final Activity context = getActivityRef();
        if (context != null) {
            // NEW_TASK lets the screen start from a context outside an existing task.
            // REORDER_TO_FRONT brings a running CallActivity forward instead of stacking a second
            // one. EXTRA_START_CALL is always set to true next to the user key.
            Intent intent = new Intent(context, CallActivity.class)
                    .putExtra("EXTRA_BUTTON_USER", seq)
                    .putExtra("EXTRA_START_CALL", true)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                ;
            context.startActivity(intent);
        }
    }
}
