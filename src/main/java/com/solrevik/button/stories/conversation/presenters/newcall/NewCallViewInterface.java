/*
 * Calls a new-call presenter makes on its screen: show a contact list, place a call for a chosen
 * contact, and toggle progress.
 */
package com.solrevik.button.stories.conversation.presenters.newcall;

import android.util.Pair;

import com.solrevik.button.db.model.CombinedContact;

import java.util.List;

public interface NewCallViewInterface {

    void updateCombinedContactsList(List<CombinedContact> combinedContactList);

    /**
     * Each pair holds a label and a number; seq may be null, and the list may be empty.
     */
    void call(List<Pair<String, String>> labelAndNumbers, long id, String seq, String userName);

    void showProgress();

    void hideProgress();

    /**
     * No-op view that the presenter holds before attach and after detach.
     */
    NewCallViewInterface NONE = new NewCallViewInterface() {
        @Override
        public void updateCombinedContactsList(List<CombinedContact> combinedContactList) {

        }

        @Override
        public void call(List<Pair<String, String>> labelAndNumbers, long id, String seq, String userName) {

        }

        @Override
        public void showProgress() {

        }

        @Override
        public void hideProgress() {

        }
    };
}
