/*
 * Wraps UserItem lookups in RxJava 1 Observables that do no work until subscribed.
 * getUserItemForId loads straight from the DAO and reports failures through onError.
 * getMainUserItem resolves the id through UserItemRepository's cache. getUserItemForSeq delegates
 * to the synchronous repository on the subscribing thread.
 */
package com.solrevik.button.db.model.repository;

import android.content.Context;

import com.solrevik.button.db.DaoManager;
import com.solrevik.button.db.model.UserItem;
import com.solrevik.button.db.model.dao.DaoSession;
import com.solrevik.button.db.model.dao.UserItemDao;
import com.jaldatro.common.timber.Timber;

import rx.Observable;
import rx.Subscriber;

public class UserItemRepositoryRx {

    /**
     * Each subscription loads the row and emits it, or null if absent, then completes. A missing
     * DAO session or any thrown error becomes onError.
     */
    public static Observable<UserItem> getUserItemForId(final Context context, final long id) {

        return Observable.create(new Observable.OnSubscribe<UserItem>() {
            @Override
            public void call(Subscriber<? super UserItem> subscriber) {
                try {
                    // Skips the load when the subscriber has already unsubscribed.
                    if (!subscriber.isUnsubscribed()) {
                        final UserItemDao userItemDao = getUserItemDao(context);
                        if (userItemDao == null) {
                            subscriber.onError(new Throwable("dao not created"));
                            return;
                        }

                        final UserItem user = userItemDao.load(id);
                        subscriber.onNext(user);
                        subscriber.onCompleted();
                    }
                } catch (Throwable tr) {
                    subscriber.onError(tr);
                }
            }
        });


    }

    private static UserItemDao getUserItemDao(Context context) {
        final DaoSession daoSession = DaoManager.getDaoManager(context).getDaoSession();
        return daoSession == null ? null : daoSession.getUserItemDao();
    }

    public static Observable<UserItem> getMainUserItem(Context context) {
        final long mainUserItemId = UserItemRepository.getMainUserItemId(context);
        Timber.d("getMainUserItem: %d", mainUserItemId);
        // With no stored main user, emits a single null item and completes instead of querying.
        return mainUserItemId == -1 ? Observable.<UserItem>just(null) : getUserItemForId(context, mainUserItemId);
    }

    /**
     * The lookup goes through UserItemRepository, so its thread check and query run on whichever
     * thread subscribes, and there is no try/catch or unsubscribe check here.
     */
    public static Observable<UserItem> getUserItemForSeq(final Context context, final String seq) {
        return Observable.create(new Observable.OnSubscribe<UserItem>() {
            @Override
            public void call(Subscriber<? super UserItem> subscriber) {

                final UserItem user = UserItemRepository.getUserItemForSeq(context, seq);
                subscriber.onNext(user);
                subscriber.onCompleted();

            }
        });
    }


}
