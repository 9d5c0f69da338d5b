/*
 * Contract between the search screen and its presenter. attach and detach bracket the presenter's
 * lifetime, search feeds queries, setState and getState choose the mode, and the open methods
 * handle taps on results.
 */
package com.solrevik.button.stories.search.presenters;

import android.content.Context;

import com.solrevik.button.db.model.CombinedContact;
import com.solrevik.button.db.model.ConversationItem;
import com.solrevik.button.db.model.UserItem;

public interface SearchPresenterInterface {

    void attach(Context context, SearchPresenterView view);

    void search(String search);

    void openConversation(ConversationItem conversationItem, String currentSearch);

    void setState(int state);

    void detach();

    int getState();

    void openCombinedContactPage(CombinedContact combinedContact);

    void openUserPage(UserItem userItem);

    SearchPresenterInterface NONE = new SearchPresenterInterface() {

        @Override
        public void attach(Context context, SearchPresenterView view) {

        }

        @Override
        public void search(String search) {

        }

        @Override
        public void openConversation(ConversationItem conversationItem, String currentSearch) {

        }

        @Override
        public void setState(int state) {

        }

        @Override
        public void detach() {

        }

        @Override
        public int getState() {
            return 0;
        }

        @Override
        public void openCombinedContactPage(CombinedContact combinedContact) {

        }

        @Override
        public void openUserPage(UserItem userItem) {

        }

    };
}
