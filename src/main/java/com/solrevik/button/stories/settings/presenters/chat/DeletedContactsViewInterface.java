/*
 * The callbacks a deleted-contacts presenter uses to show the list, to toggle progress and to
 * announce that a contact was restored.
 */
package com.solrevik.button.stories.settings.presenters.chat;

import com.solrevik.button.db.model.CombinedContact;

import java.util.List;

public interface DeletedContactsViewInterface {

    void updateContactList(List<CombinedContact> contactList);

    void showProgress();

    void hideProgress();

    void notifyRestore();

    /**
     * A no-op view. The presenter falls back to it on detach, so a load or restore that finishes
     * later updates nothing.
     */
    DeletedContactsViewInterface NONE = new DeletedContactsViewInterface() {
        @Override
        public void updateContactList(List<CombinedContact> contactList) {
        }

        @Override
        public void showProgress() {
        }

        @Override
        public void hideProgress() {
        }

        @Override
        public void notifyRestore() {
        }
    };
}
