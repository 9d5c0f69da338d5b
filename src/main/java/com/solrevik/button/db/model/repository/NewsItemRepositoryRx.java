/*
 * Builds RxJava 1 observables over the news table with Observable.create, running the greenDAO
 * query on the subscribing thread when a subscriber attaches. Each observable emits a single value
 * and completes. Query exceptions go to onError, and a missing DAO session becomes an error
 * carrying the message "dao is null".
 */
package com.solrevik.button.db.model.repository;

import android.content.Context;

import com.solrevik.button.db.DaoManager;
import com.solrevik.button.db.model.NewsItem;
import com.solrevik.button.db.model.UserItem;
import com.solrevik.button.db.model.dao.DaoSession;
import com.solrevik.button.db.model.dao.NewsItemDao;
import com.solrevik.button.db.model.dao.UserItemDao;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

import rx.Observable;
import rx.Subscriber;

public class NewsItemRepositoryRx {

    // -------------- Private Methods ----------------
    private static NewsItemDao getNewsItemDao(Context context) {
        // Returns null when the DaoManager has no session; both observables turn that into
        // onError.
        DaoSession session = DaoManager.getDaoManager(context).getDaoSession();
        if (session == null) {
            return null;
        }
        return session.getNewsItemDao();
    }




    // ---------- Public Methods ------------
    public static Observable<List<NewsItem>> getAllNews(final Context context) {

        return Observable.create(new Observable.OnSubscribe<List<NewsItem>>() {
            @Override
            public void call(Subscriber<? super List<NewsItem>> subscriber) {
                // Skips all work for a subscriber that has already unsubscribed.
                if (subscriber == null || subscriber.isUnsubscribed()) {
                    return;
                }
                final NewsItemDao dao = getNewsItemDao(context);
                if(dao == null){
                    subscriber.onError(new Throwable("dao is null"));
                    return;
                }

                try {
                    final QueryBuilder<NewsItem> queryBuilder = dao.queryBuilder();

                    // Only news whose user row exists and has InformationInitialized true is
                    // listed. Order is type ascending, then newest date first, then display name.
                    queryBuilder.join(NewsItemDao.Properties.UserId, UserItem.class, UserItemDao.Properties.Id)
                            .where(UserItemDao.Properties.InformationInitialized.eq(true));
                    queryBuilder.orderAsc(NewsItemDao.Properties.Type);
                    queryBuilder.orderDesc(NewsItemDao.Properties.Date);
                    queryBuilder.orderAsc(NewsItemDao.Properties.DisplayName);
                    List<NewsItem> newsItemList = queryBuilder.build().forCurrentThread().list();
                    // Calls getUserItem on each item so its linked user is resolved on this thread
                    // before the list is handed on.
                    for(NewsItem newsItem : newsItemList){
                        newsItem.getUserItem();
                    }
                    subscriber.onNext(newsItemList);
                    subscriber.onCompleted();
                } catch (Throwable e) {
                    subscriber.onError(e);
                }
            }
        });
    }


    public static Observable<Integer> getCountUnread(final Context context) {
        return Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                if (subscriber == null || subscriber.isUnsubscribed()) {
                    return;
                }
                final NewsItemDao dao = getNewsItemDao(context);
                if(dao == null){
                    // Emits 0 before the error, so a subscriber still receives a count when there
                    // is no session.
                    subscriber.onNext(0);
                    subscriber.onError(new Throwable("dao is null"));
                    return;
                } else {
                    try {
                        final QueryBuilder<NewsItem> queryBuilder = dao.queryBuilder();
                        // Unread means Read is null or anything but true. Only INVITE items whose
                        // user is initialized and has a null Active value are counted.
                        queryBuilder.whereOr(NewsItemDao.Properties.Read.isNull(),
                                NewsItemDao.Properties.Read.notEq(true));
                        queryBuilder.where(NewsItemDao.Properties.Type.eq(NewsItem.INVITE));
                        queryBuilder.join(NewsItemDao.Properties.UserId, UserItem.class, UserItemDao.Properties.Id)
                                .where(UserItemDao.Properties.InformationInitialized.eq(true), UserItemDao.Properties.Active.isNull());
                        Long newsCount = queryBuilder.buildCount().forCurrentThread().count();
                        subscriber.onNext(newsCount.intValue());
                        subscriber.onCompleted();
                    } catch (Throwable e) {
                        subscriber.onError(e);
                    }
                }
            }
        });

    }




}
