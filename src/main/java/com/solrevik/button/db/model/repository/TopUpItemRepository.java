package com.solrevik.button.db.model.repository;

import android.content.Context;

import com.solrevik.button.db.DaoManager;
import com.solrevik.button.db.model.TopUpPaymentItem;
import com.solrevik.button.db.model.dao.DaoSession;
import com.solrevik.button.db.model.dao.TopUpPaymentItemDao;

import java.util.List;
import java.util.NoSuchElementException;

import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

import rx.Observable;
import rx.Subscriber;

public class TopUpItemRepository {
    public static long insert(final Context context, final TopUpPaymentItem topUpPaymentItem) {
        TopUpPaymentItemDao dao = getTopUpPaymentItemDao(context);
        return dao == null ? -1 : dao.insert(topUpPaymentItem);
    }

    public static void update(final Context context, final TopUpPaymentItem topUpPaymentItem) {
        TopUpPaymentItemDao dao = getTopUpPaymentItemDao(context);
        if (dao != null) {
            dao.update(topUpPaymentItem);
        }
    }

    public static void delete(final Context context, final TopUpPaymentItem topUpPaymentItem) {
        TopUpPaymentItemDao dao = getTopUpPaymentItemDao(context);
        if (dao != null) {
            dao.delete(topUpPaymentItem);
        }
    }

    private static TopUpPaymentItemDao getTopUpPaymentItemDao(final Context c) {
        DaoSession daoSession = DaoManager.getDaoManager(c).getDaoSession();
        return daoSession == null ? null : daoSession.getTopUpPaymentItemDao();
    }

    public static TopUpPaymentItem getTopUpPaymentId(final Context c, long id){
        TopUpPaymentItemDao dao = getTopUpPaymentItemDao(c);
        if (dao == null) return null;
        QueryBuilder<TopUpPaymentItem> queryBuilder = dao.queryBuilder();
        queryBuilder.where(TopUpPaymentItemDao.Properties.Id.eq(id));
        Query<TopUpPaymentItem> q = queryBuilder.build();
        return q.forCurrentThread().unique();
    }

    public static Observable<List<TopUpPaymentItem>> getAllTopUpItems(final Context c) {
        return Observable.create(new Observable.OnSubscribe<List<TopUpPaymentItem>>() {
            @Override
            public void call(final Subscriber<? super List<TopUpPaymentItem>> subscriber) {
                if (subscriber == null || subscriber.isUnsubscribed()) {
                    return;
                }
                try {
                    TopUpPaymentItemDao dao = getTopUpPaymentItemDao(c);
                    if (dao == null) {
                        subscriber.onError(new NoSuchElementException());
                        return;
                    }

                    QueryBuilder<TopUpPaymentItem> queryBuilder = dao.queryBuilder();
                    queryBuilder.orderDesc(TopUpPaymentItemDao.Properties.Date);

                    Query<TopUpPaymentItem> q = queryBuilder.build();

                    subscriber.onNext(q.forCurrentThread().list());
                    subscriber.onCompleted();
                } catch (Throwable e) {
                    subscriber.onError(e);
                }
            }
        });
    }
}
