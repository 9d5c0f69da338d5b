/*
 * Callbacks for a screen showing the main UserItem; NONE ignores the item and returns a null
 * context, so it cannot be attached.
 */
package com.solrevik.button.stories.onboarding.presenters.getuseritem;

import android.content.Context;

import com.solrevik.button.db.model.UserItem;

public interface GetUserItemViewInterface {

    GetUserItemViewInterface NONE = new GetUserItemViewInterface() {
        @Override
        public void getUserItemDone(UserItem userItem) {

        }

        @Override
        public Context getContext() {
            return null;
        }
    };

    Context getContext();
    void getUserItemDone(UserItem userItem);
}
