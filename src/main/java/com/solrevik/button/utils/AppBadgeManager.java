/*
 * Keeps the launcher icon badge equal to unread messages plus unread news. One shared instance is
 * set up once through init, which stores the application context and listens for notification
 * changes. Each added notification triggers updateBadge, which zips the two unread-count streams
 * on the io scheduler, sums them and passes the total to ShortcutBadger. init must run before
 * updateBadge or hideBadge, because both read the stored context.
 */
package com.solrevik.button.utils;

import android.content.Context;

import com.solrevik.button.db.model.repository.MessageItemRepositoryRx;
import com.solrevik.button.db.model.repository.NewsItemRepositoryRx;
import com.solrevik.button.stories.common.SimpleObserver;
import com.solvarel.components.notifications.NotificationHandler;
import com.jaldatro.common.base.Preconditions;
import com.jaldatro.common.timber.Timber;

import me.leolin.shortcutbadger.ShortcutBadger;

import rx.Observable;
import rx.Subscription;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

public final class AppBadgeManager {

    private final static AppBadgeManager sInstance = new AppBadgeManager();

    private Subscription subscription;

    private volatile Context appContext;

    public static AppBadgeManager getInstance() {
        return sInstance;
    }

    public synchronized void init(Context context) {
        Preconditions.checkNotNull(context, "context");
        // Later calls do nothing, so the notification listener is registered only once even if
        // init is called repeatedly.
        if (appContext == null) {
            appContext = context.getApplicationContext();
            NotificationHandler.getInstance().subscribeForChanges().subscribe(new SimpleObserver<Boolean>() {
                @Override
                public void onNext(Boolean added) {
                    Timber.d("Notification changed: %b", added);
                    // Only additions recount; a false value from the change stream leaves the
                    // badge as it is.
                    if (added) {
                        updateBadge();
                    }
                }
            });
        }
    }

    public void updateBadge() {
        Timber.d("updateBadge");
        // Drops any count still in progress so an older result cannot overwrite a newer one.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        subscription = Observable.zip(
                MessageItemRepositoryRx.countAllUnreadMessages(appContext),
                NewsItemRepositoryRx.getCountUnread(appContext),
                new Func2<Integer, Integer, Integer>() {
                    @Override
                    public Integer call(Integer messages, Integer news) {
                        Timber.d("updateBadge: %d + %d = %d", messages, news, messages + news);
                        // For example, 3 unread messages and 2 unread news give a badge of 5.
                        return messages + news;
                    }
                }
        )
        .subscribeOn(Schedulers.io())
        .subscribe(new SimpleObserver<Integer>() {
            @Override
            public void onNext(Integer integer) {
                setBadgeCount(integer);
            }
        });
    }

    public void hideBadge() {
        // A count of 0 is passed to ShortcutBadger like any other count.
        setBadgeCount(0);
    }

    private void setBadgeCount(int count) {
        Timber.d("setBadgeCount: %d", count);
        ShortcutBadger.applyCount(appContext, count);
    }

}
