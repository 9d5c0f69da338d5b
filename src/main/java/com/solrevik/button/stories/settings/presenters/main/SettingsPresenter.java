/*
 * Loads the main user item for a settings screen and pushes it to whichever view is attached.
 * attach stores the view and at once starts requestUserData, which reads on an io thread and calls
 * fillUserData on the main thread. detach cancels the read and swaps in the no-op NONE view, so a
 * late result is dropped.
 */
package com.solrevik.button.stories.settings.presenters.main;

import android.content.Context;

import com.solrevik.button.db.model.UserItem;
import com.solrevik.button.db.model.repository.UserItemRepositoryRx;
import com.solrevik.button.stories.common.SimpleObserver;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SettingsPresenter implements SettingsPresenterInterface {

    private SettingsPresenterViewInterface view = SettingsPresenterViewInterface.NONE;

    private Subscription subscription;

    protected Context appContext;


    public SettingsPresenter(Context context) {
        // Keeps only the application context, so the presenter does not hold on to the caller's
        // context beyond its lifetime.
        appContext = context.getApplicationContext();
    }


    @Override
    public void attach(SettingsPresenterViewInterface viewInterface) {
        this.view = viewInterface;
        requestUserData();
    }

    @Override
    public void requestUserData() {
        // A repeated request replaces the earlier one rather than running alongside it.
        if (subscription != null && !subscription.isUnsubscribed())
            subscription.unsubscribe();

        subscription = UserItemRepositoryRx.getMainUserItem(appContext)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<UserItem>() {
                    @Override
                    public void onNext(UserItem userItem) {
                        view.fillUserData(userItem);
                    }
                });

    }


    @Override
    public void detach() {

        if (subscription != null && !subscription.isUnsubscribed())
            subscription.unsubscribe();

        view = SettingsPresenterViewInterface.NONE;
    }

}
