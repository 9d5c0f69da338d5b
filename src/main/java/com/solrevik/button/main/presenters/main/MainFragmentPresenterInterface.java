/*
 * Defines what the main fragment can ask of its presenter: lifecycle attach and detach, tab
 * selection, badge refreshes, user setup and a forced contacts sync. NONE is a presenter that
 * ignores every call, for use while no real presenter is held.
 */
package com.solrevik.button.main.presenters.main;

import android.content.Context;

public interface MainFragmentPresenterInterface {
    /**
     * Attach the view to the presenter.
     */
    public void attach(final Context context, final MainFragmentViewInterface view);
    /**
     * Detach the view from the presenter.
     */
    public void detach();

    /**
     * Records the chosen tab. The shown implementation applies it to the view only on the next
     * attach.
     */
    public void setSelectedStory(MainFragmentPresenter.Story selectedStory);

    /**
     * Each check method re-queries one badge count and pushes the result to the attached view,
     * cancelling any earlier query for the same badge.
     */
    public void checkContactsCounter();

    public void checkChatsCounter();

    public void checkCallsCounter();

    public void checkSettingsCounter();

    /**
     * Either reports userPrepared straight away or starts the onboarding flow, which finishes with
     * userPrepared or createUserError on the view.
     */
    public void createUserIfNeeded();

    public void forceSyncContacts();

    /**
     * No-op presenter.
     */
    public static final MainFragmentPresenterInterface NONE = new MainFragmentPresenterInterface() {

        @Override
        public void attach(Context context, MainFragmentViewInterface view) {}

        @Override
        public void detach() {}

        @Override
        public void setSelectedStory(MainFragmentPresenter.Story selectedStory) {
        }

        @Override
        public void checkContactsCounter() {

        }

        @Override
        public void checkChatsCounter() {

        }

        @Override
        public void checkCallsCounter() {

        }

        @Override
        public void checkSettingsCounter() {

        }

        @Override
        public void createUserIfNeeded() {

        }

        @Override
        public void forceSyncContacts() {

        }
    };
}
