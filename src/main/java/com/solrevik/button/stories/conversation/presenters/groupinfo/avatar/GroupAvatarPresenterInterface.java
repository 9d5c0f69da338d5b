/*
 * Operations for a group avatar presenter: binding to and releasing a view, toggling the media
 * picker, starting an avatar conversion, loading a conversation and deleting its avatar.
 */
package com.solrevik.button.stories.conversation.presenters.groupinfo.avatar;

import android.content.Context;
import android.content.Intent;

public interface GroupAvatarPresenterInterface {
    void attach(Context context, AvatarPresenterView view);

    void detach();

    void setMediaSelectorVisibility(boolean visible);

    /**
     * The intent is sent to a service after the presenter adds its own extras to it.
     */
    void startConvertAvatar(Intent intent, long conversationId);

    void requestConversation(long conversationId);

    void deleteAvatar(long conversationId);

    /**
     * Do-nothing presenter for holders that have no real one; every call is ignored.
     */
    GroupAvatarPresenterInterface NONE = new GroupAvatarPresenterInterface() {
        @Override
        public void attach(Context context, AvatarPresenterView view) {

        }

        @Override
        public void detach() {

        }

        @Override
        public void setMediaSelectorVisibility(boolean visible) {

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
    };
}
