/*
 * Commands the fragment gives its presenter: attach and detach bracket data delivery to a view,
 * requestData asks for a reload, setCallMessageItemRead queues a read mark, and forceSyncContacts
 * starts a contacts sync.
 */
package com.solrevik.button.stories.callslist;

import com.solrevik.button.db.model.MessageItem;

public interface CallsListPresenterInterface {

    void attach(CallsListViewInterface view);

    void detach();

    void requestData();

    void forceSyncContacts();

    void setCallMessageItemRead(MessageItem item);

    /**
     * A no-op implementation whose methods do nothing, for use instead of null.
     */
    public static CallsListPresenterInterface NONE = new CallsListPresenterInterface() {

        @Override
        public void attach(CallsListViewInterface view) {
        }

        @Override
        public void detach() {
        }

        @Override
        public void requestData() {
        }

        @Override
        public void forceSyncContacts() {
        }

        @Override
        public void setCallMessageItemRead(MessageItem item) {
        }
    };
}
