/*
 * Defines what the presenter may call on the contacts screen: showing the four lists, scan
 * progress, assistance presence, the current state and the unread counter.
 */
package com.solrevik.button.stories.friends.presenters.combinedusers.contacts;

import com.solrevik.button.db.model.CombinedContact;
import com.solrevik.button.db.model.NewsItem;

import java.util.List;

public interface CombinedContactsViewInterface {

    /**
     * Empty implementation the presenter holds while detached; every call is ignored and
     * isVisibleToUser returns false.
     */
    CombinedContactsViewInterface NONE = new CombinedContactsViewInterface() {

        @Override
        public void update(List<NewsItem> invites, List<CombinedContact> veonContacts, List<NewsItem> suggested, List<CombinedContact> addressBook) {

        }

        @Override
        public void showScanContactsProgress(boolean showProgress) {

        }


        @Override
        public void foundAssistancePresence(boolean hasAssistance) {

        }


        @Override
        public void setCurrentState(int state) {

        }

        @Override
        public void updateRequestCounter(long counter) {
        }

        @Override
        public boolean isVisibleToUser() {
            return false;
        }
    };

    /**
     * Receives invites, app contacts, suggested news items and address-book-only contacts in that
     * order; the presenter calls it on the main thread.
     */
    void update(List<NewsItem> invites, List<CombinedContact> veonContacts, List<NewsItem> suggested, List<CombinedContact> addressBook);

    void showScanContactsProgress(boolean show);

    void foundAssistancePresence(boolean hasAssistance);

    void setCurrentState(int state);

    /**
     * Takes a long, while the presenter passes int counts.
     */
    void updateRequestCounter(long counter);

    boolean isVisibleToUser();
}
