/*
 * Contract for binding a user-item presenter to a view; NONE ignores both calls.
 */
package com.solrevik.button.stories.onboarding.presenters.getuseritem;

public interface GetUserItemPresenterInterface {

    GetUserItemPresenterInterface NONE = new GetUserItemPresenterInterface() {
        @Override
        public void attach(GetUserItemViewInterface view) {
        }

        @Override
        public void detach() {
        }
    };

    void attach(GetUserItemViewInterface view);
    void detach();
}
