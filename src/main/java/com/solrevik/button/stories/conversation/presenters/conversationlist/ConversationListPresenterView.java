/*
 * Declares the screen callbacks the conversation list presenter uses: progress on and off, a new
 * list snapshot, a redraw, a snackbar by string resource id and a link flag; NONE implements each
 * as empty so the presenter can call it when no screen is attached.
 */
package com.solrevik.button.stories.conversation.presenters.conversationlist;

/**
 * Presenter view interface for screens showing a list of conversations.
 * @see ConversationListPresenter
 */
public interface ConversationListPresenterView {
    ConversationListPresenterView NONE = new ConversationListPresenterView() {
        @Override
        public void showProgress() {

        }

        @Override
        public void hideProgress() {

        }

        @Override
        public void updateList(ConversationListPresenter.ConversationListObject listObject) {

        }

        @Override
        public void invalidateScreen() {

        }

        @Override
        public void showSnackbar(int resId) {

        }

        @Override
        public void setNeedLink(boolean needLink) {

        }
    };

    void showProgress();

    void hideProgress();

    /**
     * Receives a whole snapshot each time, cached or freshly loaded, rather than a list of
     * changes.
     */
    void updateList(ConversationListPresenter.ConversationListObject listObject);

    void invalidateScreen();

    void showSnackbar(int resId);

    void setNeedLink(boolean b);
}
