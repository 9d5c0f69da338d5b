/*
 * Contract for a calls-list view that receives list data, reports whether it is visible and shows
 * or hides progress; NONE does nothing and always reports itself as not visible.
 */
package com.solrevik.button.stories.callslist;

public interface CallsListViewInterface {
    void updateList(CallsListData calls);
    boolean isVisibleToUser();
    void showProgress();
    void hideProgress();

    CallsListViewInterface NONE = new CallsListViewInterface() {

        @Override
        public void updateList(CallsListData calls) {
            // do nothing
        }

        @Override
        public boolean isVisibleToUser() {
            return false;
        }

        @Override
        public void showProgress() {
            // do nothing
        }

        @Override
        public void hideProgress() {
            // do nothing
        }
    };
}
