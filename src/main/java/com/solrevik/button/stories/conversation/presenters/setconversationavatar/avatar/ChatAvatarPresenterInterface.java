/*
 * Contract between an avatar-setting view and its presenter. attach and detach bracket the view's
 * lifetime, the visibility pair tracks the media selector, and the remaining calls start
 * conversions, avatar updates, removals and conversation loads for a given conversation id.
 */
package com.solrevik.button.stories.conversation.presenters.setconversationavatar.avatar;

import android.content.Context;
import android.content.Intent;

public interface ChatAvatarPresenterInterface {

    void attach(Context context, AvatarPresenterView view);

    void detach();

    void setMediaSelectorVisibility(boolean visible);

    boolean isMediaSelectorOpened();

    void startConvertAvatar(Intent intent, long conversationId);

    void requestConversation(long conversationId);

    void deleteAvatar(long conversationId);

    void setNewAvatar(String avatarId, long conversationId);

    /**
     * Null object: every method does nothing and isMediaSelectorOpened reports false, so it can be
     * held where no real presenter is set.
     */
    ChatAvatarPresenterInterface NONE = new ChatAvatarPresenterInterface() {
        @Override
        public void attach(Context context,AvatarPresenterView view) {

        }

        @Override
        public void detach() {

        }

        @Override
        public void setMediaSelectorVisibility(boolean visible) {

        }

        @Override
        public boolean isMediaSelectorOpened() {
            return false;
        }

        @Override
        public void startConvertAvatar(Intent intent, long conversationId) {

        }

        @Override
        public void requestConversation(long conversationId) {

        }

        @Override
        public void deleteAvatar(long conversationId) {

        }

        @Override
        public void setNewAvatar(String avatarId, long conversationId) {

        }
    };
}
