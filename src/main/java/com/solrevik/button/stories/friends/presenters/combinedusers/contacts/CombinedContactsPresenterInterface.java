/*
 * Defines the calls a contacts screen makes on its presenter: attaching and detaching a view,
 * requesting loads and scans, switching between states, and news and assistance checks.
 */
package com.solrevik.button.stories.friends.presenters.combinedusers.contacts;

import com.solrevik.button.db.model.NewsItem;

public interface CombinedContactsPresenterInterface {

    /**
     * Object whose methods do nothing and whose isViewVisible returns false; it can be held where
     * no real presenter exists, so callers need no null checks.
     */
    CombinedContactsPresenterInterface NONE = new CombinedContactsPresenterInterface() {

        @Override
        public void attach(CombinedContactsViewInterface view) {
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
        public void switchType(int type) {
        }

        @Override
        public void setInitialType(int type) {
        }

        @Override
        public void checkAssistance() {

        }

        @Override
        public void checkRequestsNum() {

        }

        @Override
        public void setNewsItemRead(NewsItem newsItem) {

        }

        @Override
        public boolean isViewVisible() {
            return false;
        }
    };

    /**
     * attach sets up what the other calls use, and detach releases it again.
     */
    void attach(CombinedContactsViewInterface view);

    void detach();

    void requestData();

    void forceSyncContacts();

    void switchType(int type);

    void setInitialType(int type);

    void checkAssistance();

    void checkRequestsNum();

    void setNewsItemRead(final NewsItem newsItem);

    boolean isViewVisible();

}
