/*
 * Loads the main UserItem from the repository on an IO thread and delivers it on the Android main
 * thread to the attached view. It keeps the item cached, so a later attach gets the cached item
 * without a new load.
 */
package com.solrevik.button.stories.onboarding.presenters.getuseritem;

import android.content.Context;

import com.solrevik.button.db.model.UserItem;
import com.solrevik.button.db.model.repository.UserItemRepositoryRx;
import com.solrevik.button.stories.common.SimpleObserver;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class GetUserItemPresenter implements GetUserItemPresenterInterface {

    private Subscription subscription;
    private Context appContext;
    private UserItem userItem;
    private GetUserItemViewInterface view = GetUserItemViewInterface.NONE;

    @Override
    public void attach(GetUserItemViewInterface view) {
        appContext = view.getContext().getApplicationContext();
        this.view = view;
        // Only an attach before any load has finished starts getUserItem.
        if (userItem != null) {
            view.getUserItemDone(userItem);
        } else {
            getUserItem();
        }
    }

    @Override
    public void detach() {
        view = GetUserItemViewInterface.NONE;
    }


    public void getUserItem() {
        // Skips a new load while one is live; a result arriving after detach goes to the NONE view
        // but is still cached for the next attach.
        if (subscription == null || subscription.isUnsubscribed()) {
            subscription = UserItemRepositoryRx.getMainUserItem(appContext)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SimpleObserver<UserItem>() {
                        @Override
                        public void onNext(UserItem userItem) {
                            GetUserItemPresenter.this.userItem = userItem;
                            view.getUserItemDone(userItem);
                        }
                    });
        }
    }
}
