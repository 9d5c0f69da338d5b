/*
 * The calls a deleted-contacts screen makes on its presenter: attach starts loading for a context
 * and view, detach releases the view, and unblockUser restores one contact.
 */
package com.solrevik.button.stories.settings.presenters.chat;

import android.content.Context;

import com.solrevik.button.db.model.CombinedContact;

public interface DeletedContactsPresenterInterface {

    void attach(Context context, DeletedContactsViewInterface view);

    void detach();

    void unblockUser(Context context, CombinedContact contact);

    /**
     * A no-op presenter that a screen can hold before a real one is attached, so its calls need no
     * null check.
     */
    DeletedContactsPresenterInterface NONE = new DeletedContactsPresenterInterface() {
        @Override
        public void attach(Context context, DeletedContactsViewInterface view) {
        }

        @Override
        public void detach() {
        }

        @Override
        public void unblockUser(Context context, CombinedContact contact) {
        }
    };
}
