package com.solrevik.button.db.model.repository;

import android.content.Context;
import android.text.TextUtils;

import com.solrevik.button.db.DaoManager;
import com.solrevik.button.db.model.ConversationItem;
import com.solrevik.button.db.model.ConversationUserItem;
import com.solrevik.button.db.model.UserItem;
import com.solrevik.button.db.model.dao.ConversationItemDao;
import com.solrevik.button.db.model.dao.ConversationUserItemDao;
import com.solrevik.button.db.model.dao.DaoSession;
import com.solrevik.button.db.model.dao.UserItemDao;

import org.greenrobot.greendao.query.Join;
import org.greenrobot.greendao.query.LazyList;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

import rx.Observable;
import rx.Subscriber;

public class ConversationRepositoryRx {

    /**
     * T. qualifies the conversation table, and the unqualified columns come from the joined user
     * table. The placeholders bind in order to 1, 1, 0, 1. A personal chat is active when its user
     * has state 1 and Active is null; any other chat is active when its own state is 1.
     */
    private static final String WHERE_CONDITION_ACTIVE_CHAT = "((T.%s=? AND %s=? AND %s IS NULL) OR ((T.%s IS NULL OR T.%s=?) AND T.%s=?))";

    /**
     * The chat name is tested only when present, while first and last names come from the joined
     * users.
     */
    private static final String WHERE_CONDITION_SEARCH = "((T.%s IS NOT NULL AND T.%s LIKE ?) OR (%s LIKE ? OR %s LIKE ?))";

    private static ConversationItemDao getConversationItemDao(Context androidContext) {
        DaoSession session = DaoManager.getDaoManager(androidContext).getDaoSession();
        if (session == null)
            return null;

        return session.getConversationItemDao();
    }

    public static Observable<LazyList<ConversationItem>> getAllConversations(final Context c, final String searchText) {
        return getAllConversations(c, searchText, false);
    }

    public static Observable<LazyList<ConversationItem>> getAllConversations(final Context c, final String searchText, final boolean filterActive) {
        // Only the application context is kept in the deferred callback, so a short-lived context
        // passed in is not retained.
        final Context applicationContext = c.getApplicationContext();
        // Nothing runs until subscription, and each subscription queries again.
        return Observable.create(new Observable.OnSubscribe<LazyList<ConversationItem>>() {
            @Override
            public void call(Subscriber<? super LazyList<ConversationItem>> subscriber) {
                if (subscriber == null || subscriber.isUnsubscribed())
                    return;

                try {
                    ConversationItemDao conversationItemDao = getConversationItemDao(applicationContext);
                    if (conversationItemDao == null) {
                        // A missing DAO is reported as an error, not as an empty list.
                        subscriber.onError(new Throwable("dao is null"));
                        return;
                    }

                    QueryBuilder<ConversationItem> qb = conversationItemDao.queryBuilder();

                    qb.whereOr(ConversationItemDao.Properties.MarkedDeleted.isNull(), ConversationItemDao.Properties.MarkedDeleted.eq(false));
                    qb.whereOr(ConversationItemDao.Properties.VisibleInChatList.isNull(), ConversationItemDao.Properties.VisibleInChatList.eq(true));

                    boolean isSearching = !TextUtils.isEmpty(searchText);

                    // Both the search and the active filter read user columns, so either one needs
                    // the join.
                    if (isSearching || filterActive) {
                        joinConversationUsers(qb);
                    }

                    if (isSearching) {
                        addSearchTextQuery(qb, searchText);
                    }

                    if (filterActive) {
                        String selectQuery = String.format(WHERE_CONDITION_ACTIVE_CHAT,
                                ConversationItemDao.Properties.Personal.columnName,
                                UserItemDao.Properties.UserState.columnName,
                                UserItemDao.Properties.Active.columnName,
                                ConversationItemDao.Properties.Personal.columnName,
                                ConversationItemDao.Properties.Personal.columnName,
                                ConversationItemDao.Properties.State.columnName);

                        qb.where(new WhereCondition.StringCondition(selectQuery,
                                1, 1, 0, 1));
                    }

                    qb.orderDesc(ConversationItemDao.Properties.LastMessageDate)
                            .distinct();


                    // listLazyUncached keeps an open cursor and loads entities on access. The
                    // receiver owns the list and must close it.
                    subscriber.onNext(qb.build().forCurrentThread().listLazyUncached());
                    subscriber.onCompleted();
                } catch (Throwable throwable) {
                    subscriber.onError(throwable);
                }
            }
        });
    }

    public static Observable<LazyList<ConversationItem>> getAllGroups(Context c, String searchText) {
        return getAllGroups(c, searchText, false);
    }

    public static Observable<LazyList<ConversationItem>> getAllGroups(final Context c, final String searchText, final boolean filterActive) {
        final Context applicationContext = c.getApplicationContext();
        return Observable.create(new Observable.OnSubscribe<LazyList<ConversationItem>>() {
            @Override
            public void call(Subscriber<? super LazyList<ConversationItem>> subscriber) {
                if (subscriber == null || subscriber.isUnsubscribed())
                    return;

                try {
                    ConversationItemDao conversationItemDao = getConversationItemDao(applicationContext);
                    if (conversationItemDao == null) {
                        subscriber.onError(new Throwable("dao is null"));
                        return;
                    }
                    QueryBuilder<ConversationItem> qb = conversationItemDao.queryBuilder();

                    qb.whereOr(ConversationItemDao.Properties.Personal.isNull(), ConversationItemDao.Properties.Personal.eq(false));
                    qb.whereOr(ConversationItemDao.Properties.MarkedDeleted.isNull(), ConversationItemDao.Properties.MarkedDeleted.eq(false));
                    qb.whereOr(ConversationItemDao.Properties.VisibleInChatList.isNull(), ConversationItemDao.Properties.VisibleInChatList.eq(true));

                    if (!TextUtils.isEmpty(searchText)) {
                        joinConversationUsers(qb);
                        addSearchTextQuery(qb, searchText);
                    }

                    if (filterActive) {
                        // Groups have no user check, so active means conversation state 1 only.
                        qb.where(ConversationItemDao.Properties.State.eq(ConversationItem.SYNCED));
                    }

                    qb.orderDesc(ConversationItemDao.Properties.LastMessageDate);

                    subscriber.onNext(qb.build().forCurrentThread().listLazyUncached());
                    subscriber.onCompleted();
                } catch (Throwable throwable) {
                    subscriber.onError(throwable);
                }
            }
        });
    }

    private static void joinConversationUsers(QueryBuilder<ConversationItem> qb) {
        Join conversationJoin = qb.join(ConversationItemDao.Properties.Id, ConversationUserItem.class, ConversationUserItemDao.Properties.ConversationId);
        qb.join(conversationJoin, ConversationUserItemDao.Properties.UserId, UserItem.class, UserItemDao.Properties.Id);
        // The join returns one row per member, and distinct collapses them back to one row per
        // conversation.
        qb.distinct();
    }

    private static void addSearchTextQuery(QueryBuilder<ConversationItem> qb, String searchText) {
        String[] splitSearch = searchText.split(" ");
        // The first slot holds the whole trimmed text, matched against the chat name. Then each
        // word gets a first/last name pair: "ann lee" gives %ann lee%, %ann%, %ann%, %lee%, %lee%.
        String[] queryParams = new String[splitSearch.length * 2 + 1];
        queryParams[0] = "%" + searchText.trim() + "%";

        for (int i = 0; i < splitSearch.length; i++) {
            String search = "%" + splitSearch[i].trim() + "%";
            queryParams[i * 2 + 1] = search;
            queryParams[i * 2 + 2] = search;
        }

        String selectQuery = String.format(WHERE_CONDITION_SEARCH,
                ConversationItemDao.Properties.Name.columnName,
                ConversationItemDao.Properties.Name.columnName,
                UserItemDao.Properties.FirstName.columnName,
                UserItemDao.Properties.LastName.columnName);

        // на каждое следующее слово поиска - своя пара условий по имени и фамилии
        StringBuilder condition = new StringBuilder(selectQuery);
        for (int i = 1; i < splitSearch.length; i++) {
            // Inserting before the final parenthesis keeps each extra word inside the outer group,
            // so the search stays one OR block ANDed with the other filters. Each word adds two
            // placeholders, matching the pairs above.
            condition.insert(condition.length() - 1, String.format(" OR (%s LIKE ? OR %s LIKE ?)",
                    UserItemDao.Properties.FirstName.columnName,
                    UserItemDao.Properties.LastName.columnName));
        }

        qb.where(new WhereCondition.StringCondition(condition.toString(), queryParams));
    }

    public static Observable<ConversationItem> getConversation(final Context context, final Long conversationId) {
        final Context applicationContext = context.getApplicationContext();
        return Observable.create(new Observable.OnSubscribe<ConversationItem>() {
            @Override
            public void call(Subscriber<? super ConversationItem> subscriber) {
                if (subscriber == null || subscriber.isUnsubscribed())
                    return;

                try {
                    ConversationItemDao conversationItemDao = getConversationItemDao(applicationContext);
                    if (conversationItemDao == null) {
                        subscriber.onError(new Throwable("dao is null"));
                        return;
                    }

                    QueryBuilder<ConversationItem> qb = conversationItemDao.queryBuilder();
                    qb.where(ConversationItemDao.Properties.Id.eq(conversationId));

                    Query<ConversationItem> query = qb.build();
                    // Emits null rather than an error when no conversation has this id.
                    subscriber.onNext(query.forCurrentThread().unique());
                    subscriber.onCompleted();
                } catch (Throwable throwable) {
                    subscriber.onError(throwable);
                }
            }
        });
    }

    public static Observable<Integer> countUnreadConversations(final Context context) {
        return Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                if (subscriber.isUnsubscribed())
                    return;

                ConversationItemDao conversationItemDao = getConversationItemDao(context);
                if (conversationItemDao == null) {
                    subscriber.onError(new Throwable("dao is null"));
                    return;
                }

                try {
                    QueryBuilder<ConversationItem> qb = conversationItemDao.queryBuilder();
                    // Counts conversations, not messages: each visible, undeleted chat with at
                    // least one unread message adds one.
                    qb.where(ConversationItemDao.Properties.UnreadMessages.isNotNull(), ConversationItemDao.Properties.UnreadMessages.gt(0))
                            .whereOr(ConversationItemDao.Properties.VisibleInChatList.isNull(), ConversationItemDao.Properties.VisibleInChatList.eq(true))
                            .whereOr(ConversationItemDao.Properties.MarkedDeleted.isNull(), ConversationItemDao.Properties.MarkedDeleted.eq(false));

                    int kaRes = (int) qb.count();

                    subscriber.onNext(kaRes);
                    subscriber.onCompleted();
                } catch (Throwable throwable) {
                    subscriber.onError(throwable);
                }
            }
        });
    }
}
