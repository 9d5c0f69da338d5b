/*
 * Wraps CombinedContact reads in RxJava 1 Observables that do their work only when subscribed.
 * Single-contact lookups and get-or-create delegate to the synchronous CombinedContactRepository
 * through fromCallable. The list and count methods build greenDAO queries inside
 * Observable.create, emit one result and complete, or send any failure, including a missing DAO
 * session, to onError. The list queries use the search filter and groupByUserId helpers of
 * CombinedContactRepository, and the deleted-contacts count keeps its built CountQuery in a static
 * field shared by all callers.
 */
package com.solrevik.button.db.model.repository;

import android.content.Context;

import com.solrevik.button.db.DaoManager;
import com.solrevik.button.db.model.CombinedContact;
import com.solrevik.button.db.model.UserItem;
import com.solrevik.button.db.model.dao.CombinedContactDao;
import com.solrevik.button.db.model.dao.DaoSession;
import com.solrevik.button.preferencehelper.com.solrevik.button.utils.Values;
import com.jaldatro.common.timber.Timber;

import java.util.List;
import java.util.concurrent.Callable;

import org.greenrobot.greendao.query.CountQuery;
import org.greenrobot.greendao.query.QueryBuilder;

import rx.Observable;
import rx.Subscriber;

/**
 * Repository for {@link CombinedContact} related operations
 */

public class CombinedContactRepositoryRx {

    /**
     * Built on the first count subscription that finds a DAO, and reused by every later
     * subscription in the process.
     */
    private static CountQuery<CombinedContact> queryDeletedContactsCount;
    /**
     * Get dao from db manager
     *
     * @param context any context
     * @return object of {@link CombinedContactDao}
     */
    private static CombinedContactDao getContactItemDao(Context context) {
        // DaoManager may have no session yet; the null result is passed up, and the Observable
        // methods turn it into onError.
        DaoSession daoSession = DaoManager.getDaoManager(context).getDaoSession();
        if (daoSession == null) return null;
        return daoSession.getCombinedContactDao();
    }

    /**
     * Query contact by seq
     *
     * @param context context for query
     * @param seq     string value to find in CombinedContact
     * @return CombinedContact object
     */
    public static Observable<CombinedContact> getCombinedContactForSeq(final Context context, final String seq) {
        // The lookup runs on each subscription, not at call time, and an exception from the
        // repository reaches the subscriber as onError.
        return Observable.fromCallable(new Callable<CombinedContact>() {
            @Override
            public CombinedContact call() throws Exception {
                return CombinedContactRepository.getCombinedContactForSeq(context, seq);
            }
        });
    }

    public static Observable<CombinedContact> getCombinedContactForUserId(final Context context, final long userId) {
        return Observable.fromCallable(new Callable<CombinedContact>() {
            @Override
            public CombinedContact call() throws Exception {
                return CombinedContactRepository.getCombinedContactForUserId(context, userId);
            }
        });
    }

    public static Observable<CombinedContact> getCombinedContactById(final Context context, final long contactId) {
        return Observable.fromCallable(new Callable<CombinedContact>() {
            @Override
            public CombinedContact call() throws Exception {
                return CombinedContactRepository.getCombinedContactById(context, contactId);
            }
        });
    }

    /**
     * Uses no output list and turns off both the suggested and the assistance options.
     */
    public static Observable<List<CombinedContact>> getAllCombinedContacts(final Context context, final String filter, final boolean showAll) {
        return getAllCombinedContacts(context, filter, null, showAll, false, false);
    }

    public static Observable<List<CombinedContact>> getAllCombinedContacts(final Context context, final String filter, final boolean showAll, final boolean showSuggested) {
        return getAllCombinedContacts(context, filter, null, showAll, showSuggested, false);
    }

    public static Observable<List<CombinedContact>> getAddressBookContacts(final Context context, final String filter) {
        // The deferred subscription keeps the application context rather than the caller's
        // context.
        final Context appContext = context.getApplicationContext();
        return Observable.create(new Observable.OnSubscribe<List<CombinedContact>>() {
            @Override
            public void call(Subscriber<? super List<CombinedContact>> subscriber) {
                // Does nothing when the subscriber has already unsubscribed before the query
                // starts.
                if (subscriber != null && !subscriber.isUnsubscribed()) {
                    try {
                        CombinedContactDao dao = getContactItemDao(appContext);
                        if (dao == null) {
                            subscriber.onError(new Throwable("dao not created"));
                        } else {
                            QueryBuilder<CombinedContact> qb = dao.queryBuilder();
                            CombinedContactRepository.addSearchWhere(qb, filter);
                            // greenDAO ANDs separate where and whereOr calls, so a row must match
                            // the filter, then (UserId null or below 0 or UserItemActive set),
                            // then InternalId above 0; a row with UserId 5, no UserItemActive and
                            // InternalId 3 is left out.
                            qb.whereOr(CombinedContactDao.Properties.UserId.isNull(),
                                    CombinedContactDao.Properties.UserId.lt(0),
                                    CombinedContactDao.Properties.UserItemActive.isNotNull());
                            qb.where(CombinedContactDao.Properties.InternalId.gt(0));
                            // Sorts case-insensitively by display name with Android's LOCALIZED
                            // collation; a NULL name becomes an empty string and so sorts first.
                            qb.orderRaw(" lower(coalesce(DISPLAY_NAME,'')) COLLATE LOCALIZED;");

                            // The builder is passed through groupByUserId before building, and
                            // forCurrentThread binds the query to the subscribing thread.
                            final List<CombinedContact> list = CombinedContactRepository.groupByUserId(qb).build()
                                    .forCurrentThread().list();

                            for (CombinedContact contact : list) {
                                // The result is discarded; the call is made on each contact so
                                // that the getter's work happens inside this subscription, before
                                // the list is emitted.
                                contact.getInternalContact();
                            }
                            subscriber.onNext(list);
                            subscriber.onCompleted();
                        }
                    } catch (Throwable e) {
                        subscriber.onError(e);
                    }
                }
            }
        });
    }

    /**
     * veonContactsOut may be null; when given, it must accept add calls, because matching contacts
     * are appended to it during the subscription.
     */
    public static Observable<List<CombinedContact>> getAllCombinedContacts(final Context context, final String filter, final List<CombinedContact> veonContactsOut, final boolean showAll, final boolean showSuggested, final boolean showAssistance) {
        final Context appContext = context.getApplicationContext();
        return Observable.create(new Observable.OnSubscribe<List<CombinedContact>>() {
            @Override
            public void call(Subscriber<? super List<CombinedContact>> subscriber) {
                if (subscriber != null && !subscriber.isUnsubscribed()) {
                    try {
                        CombinedContactDao dao = getContactItemDao(appContext);
                        if (dao == null) {
                            subscriber.onError(new Throwable("dao not created"));
                        } else {
                            QueryBuilder<CombinedContact> qb = dao.queryBuilder();
                            CombinedContactRepository.addSearchWhere(qb, filter);
                            // With showAll, a row passes when (UserItemActive null or InternalId
                            // at least 0) and the state test below and the suggested test below
                            // all hold.
                            if (showAll) {
                                qb.whereOr(CombinedContactDao.Properties.UserItemActive.isNull(),
                                        CombinedContactDao.Properties.InternalId.ge(0));

                                // showAssistance widens the state test from state 1 to states 1
                                // and 4 for rows with a negative InternalId; for example, a row
                                // with InternalId -1 and state 4 passes only when it is set.
                                if(showAssistance) {
                                    qb.whereOr(CombinedContactDao.Properties.InternalId.ge(0),
                                            CombinedContactDao.Properties.UserItemState.in(1, 4));
                                } else {
                                    qb.whereOr(CombinedContactDao.Properties.InternalId.ge(0),
                                            CombinedContactDao.Properties.UserItemState.eq(1));
                                }

                                // With showSuggested, only rows without UserItemActive remain;
                                // otherwise a row is dropped only when its state is 2 and
                                // UserItemActive is null.
                                if (showSuggested)
                                    qb.where(CombinedContactDao.Properties.UserItemActive.isNull());
                                else
                                    qb.whereOr(CombinedContactDao.Properties.UserItemState.isNull(),
                                            CombinedContactDao.Properties.UserItemState.notEq(2),
                                            CombinedContactDao.Properties.UserItemActive.isNotNull());
                            } else {
                                // Without showAll, both conditions in one where call must hold: no
                                // UserItemActive and state 1.
                                qb.where(CombinedContactDao.Properties.UserItemActive.isNull(),
                                        CombinedContactDao.Properties.UserItemState.eq(1));
                            }
                            qb.orderRaw(" lower(coalesce(DISPLAY_NAME,'')) COLLATE LOCALIZED;");

                            final List<CombinedContact> list = CombinedContactRepository.groupByUserId(qb).build()
                                    .forCurrentThread().list();

                            for (CombinedContact contact : list) {
                                UserItem userItem = contact.getUserItem();
                                if (userItem != null) {
                                    // Contacts whose user item has no active value and whose user
                                    // state passes Values.in with 1 and 4 are also added to
                                    // veonContactsOut, while every contact still goes into the
                                    // emitted list.
                                    if (veonContactsOut != null && userItem.getActive() == null
                                            && Values.in(userItem.getUserState(), 1, 4)) {
                                        veonContactsOut.add(contact);
                                    }
                                } else if (contact.getUserId() > 0) {
                                    Timber.w("No user for: %s", contact);
                                }
                                contact.getInternalContact();
                            }
                            subscriber.onNext(list);
                            subscriber.onCompleted();
                        }
                    } catch (Throwable e) {
                        subscriber.onError(e);
                    }
                }
            }
        });
    }


    public static Observable<Integer> getAllDeletedCombinedContactsCount(final Context context) {
        final Context appContext = context.getApplicationContext();
        return Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                if (subscriber != null && !subscriber.isUnsubscribed()) {
                    try {
                        // When no DAO exists the method returns before caching anything, so a
                        // later subscription tries to build the query again.
                        if (queryDeletedContactsCount == null) {
                            QueryBuilder<CombinedContact> qb = getAllDeletedContactsBuilder(appContext);
                            if (qb == null) {
                                subscriber.onError(new Throwable("query builder is null"));
                                return;
                            }
                            queryDeletedContactsCount = qb.buildCount();
                        }
                        // count returns a long, which is cast to int for emission.
                        subscriber.onNext((int)queryDeletedContactsCount.forCurrentThread().count());
                        subscriber.onCompleted();
                    } catch (Throwable e) {
                        subscriber.onError(e);
                    }
                }
            }
        });
    }

    public static Observable<List<CombinedContact>> getAllDeletedCombinedContacts(final Context context) {
        final Context appContext = context.getApplicationContext();
        return Observable.create(new Observable.OnSubscribe<List<CombinedContact>>() {
            @Override
            public void call(Subscriber<? super List<CombinedContact>> subscriber) {
                if (subscriber != null && !subscriber.isUnsubscribed()) {
                    try {
                        // The list path builds a new query on every subscription rather than using
                        // the cached count query.
                        QueryBuilder<CombinedContact> qb = getAllDeletedContactsBuilder(appContext);

                        if (qb == null) {
                            subscriber.onError(new Throwable("query builder is null"));
                        } else {
                            final List<CombinedContact> list = CombinedContactRepository.groupByUserId(qb).build()
                                    .forCurrentThread().list();
                            subscriber.onNext(list);
                            subscriber.onCompleted();
                        }
                    } catch (Throwable e) {
                        subscriber.onError(e);
                    }
                }
            }
        });
    }

    /**
     * Selects rows with a display name, no UserItemActive and state 3, sorted by display name
     * ascending; it returns null when no DAO session exists.
     */
    private static QueryBuilder<CombinedContact> getAllDeletedContactsBuilder(Context context) {
        CombinedContactDao dao = getContactItemDao(context);
        if (dao == null) return null;
        QueryBuilder<CombinedContact> qb = dao.queryBuilder();
        qb.where(CombinedContactDao.Properties.DisplayName.isNotNull());
        qb.whereOr(CombinedContactDao.Properties.UserItemActive.isNull(),
                CombinedContactDao.Properties.UserItemActive.isNull());
        qb.where(CombinedContactDao.Properties.UserItemState.eq(3));
        qb.orderAsc(CombinedContactDao.Properties.DisplayName);
        return qb;
    }

    /**
     * Passes the UserItem unchanged to the synchronous repository when subscribed, and emits the
     * contact it returns.
     */
    public static Observable<CombinedContact> getOrCreateCombinedContactForUserItem(final Context context, final UserItem item) {
        return Observable.fromCallable(new Callable<CombinedContact>() {
            @Override
            public CombinedContact call() throws Exception {
                return CombinedContactRepository.getOrCreateCombinedContactForUserItem(context, item);
            }
        });
    }
}
