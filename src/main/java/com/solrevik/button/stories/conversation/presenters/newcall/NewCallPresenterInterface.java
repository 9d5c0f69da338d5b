/*
 * Operations a new-call presenter offers its view: attaching and detaching, choosing a contact,
 * loading the contact list and setting its search filter, and forcing a contact sync.
 */
package com.solrevik.button.stories.conversation.presenters.newcall;

import android.content.Context;

import com.solrevik.button.db.model.CombinedContact;

public interface NewCallPresenterInterface {
    void attach(Context context, NewCallViewInterface view);

    void detach();

    void selectedUser(CombinedContact combinedContact);

    void requestCombinedUsers();

    void setCurrentSearch(String currentSearch);

    void forceSyncContacts();

    /**
     * No-op presenter; every call is ignored, including attach, so no view is ever held.
     */
    NewCallPresenterInterface NONE = new NewCallPresenterInterface() {
        @Override
        public void attach(Context context, NewCallViewInterface view) {
        }

        @Override
        public void detach() {
        }

        @Override
        public void selectedUser(CombinedContact combinedContact) {

        }

        @Override
        public void requestCombinedUsers() {

        }

        @Override
        public void setCurrentSearch(String currentSearch) {

        }

        @Override
        public void forceSyncContacts() {

        }
    };
}
