/*
 * Callbacks that ChatAvatarPresenter uses to drive an avatar screen: progress, media-button
 * visibility, avatar and screen refresh, and snackbars. The presenter calls all of them except
 * avatarUpdatedCorrect and avatarUpdatedError.
 */
package com.solrevik.button.stories.conversation.presenters.setconversationavatar.avatar;

import com.solrevik.button.db.model.ConversationItem;

public interface AvatarPresenterView {

    void showProgress();

    void hideProgress();

    void setMediaButtonsVisible(boolean mediaButtonsVisible);

    void updateAvatarView(ConversationItem conversationItem);

    void updateScreen();

    void avatarUpdatedCorrect(long conversationId);

    void avatarUpdatedError();

    void showSnackbar(int resourceId);
}
