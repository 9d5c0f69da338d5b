package com.solrevik.button.db.model.repository;

import android.content.Context;

import com.solrevik.button.db.DaoManager;
import com.solrevik.button.db.DatabaseOperationHelper;
import com.solrevik.button.db.model.ContentOfferItem;
import com.solrevik.button.db.model.ConversationItem;
import com.solrevik.button.db.model.OfferChannelItem;
import com.solrevik.button.db.model.dao.ContentOfferItemDao;
import com.solrevik.button.db.model.dao.DaoSession;
import com.solrevik.button.eventbus.common.BEOffersChanged;
import com.solrevik.button.preferencehelper.com.solrevik.button.utils.Values;
import com.jaldatro.common.timber.Timber;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.greendao.query.LazyList;
import org.greenrobot.greendao.query.QueryBuilder;

import rx.Observable;
import rx.Subscriber;

public class OfferItemRepository {

    public static long insert(Context context, ContentOfferItem bulletin) {
        // check main thread
        DatabaseOperationHelper.checkThread();

        ContentOfferItemDao dao = getItemDao(context);
        if (dao != null) {
            dao.insert(bulletin);
            Timber.d("insert %s", bulletin);
            return bulletin.getId();
        } else {
            return -1;
        }
    }

    public static void update(Context context, ContentOfferItem bulletin) {
        // check main thread
        DatabaseOperationHelper.checkThread();

        ContentOfferItemDao dao = getItemDao(context);
        if (dao != null) {
            Timber.d("update %s", bulletin);
            dao.update(bulletin);
        }
    }

    public static ContentOfferItem getOffer(Context context, String offerId) {
        // check main thread
        DatabaseOperationHelper.checkThread();

        ContentOfferItemDao dao = getItemDao(context);
        return dao == null ? null : dao.queryBuilder().where(ContentOfferItemDao.Properties.OfferId.eq(offerId)).build().forCurrentThread().unique();
    }

    private static ContentOfferItem getOffer(Context context, long id) {
        ContentOfferItemDao dao = getItemDao(context);
        return dao == null ? null : dao.queryBuilder().where(ContentOfferItemDao.Properties.Id.eq(id)).build().forCurrentThread().unique();
    }

    public static Observable<ContentOfferItem> getOfferRx(final Context context, final String offerId) {
        final Context appContext = context.getApplicationContext();
        return Observable.create(new Observable.OnSubscribe<ContentOfferItem>() {
            @Override
            public void call(final Subscriber<? super ContentOfferItem> subscriber) {
                if (subscriber == null || subscriber.isUnsubscribed()) {
                    return;
                }
                try {
                    final ContentOfferItem item = getOffer(appContext, offerId);
                    subscriber.onNext(item);
                    subscriber.onCompleted();
                } catch (Throwable e) {
                    subscriber.onError(e);
                }
            }
        });
    }

    public static Observable<ContentOfferItem> getOfferRx(final Context context, final Long offerId, final boolean markRead) {
        final Context appContext = context.getApplicationContext();
        return Observable.create(new Observable.OnSubscribe<ContentOfferItem>() {
            @Override
            public void call(final Subscriber<? super ContentOfferItem> subscriber) {
                if (subscriber == null || subscriber.isUnsubscribed()) {
                    return;
                }
                try {
                    final ContentOfferItem item = getOffer(appContext, offerId);
                    if (markRead && item != null) {
                        if (item.getState() == ContentOfferItem.STATE_NEW) { // mark read
                            item.setState(ContentOfferItem.STATE_READ);
                            update(context, item);
                            final Long channelId = item.getOfferChannelId();
                            if (channelId != null) {
                                ConversationItem channelConversation = ConversationRepository.getConversationForOfferChannel(context, channelId);
                                if (channelConversation != null) {
                                    int unreadCount = getUnreadCountForChannel(context, channelId);
                                    channelConversation.setUnreadMessages(unreadCount);
                                    ConversationRepository.update(context, channelConversation);
                                }
                                // check if need update daily
                                if (item.getExtId() != null) {
                                    ConversationItem dailyConversation = ConversationRepository.getConversationForDailyChannel(context);
                                    if (dailyConversation != null) {
                                        dailyConversation.setUnreadMessages(getUnreadCountDaily(context));
                                        ConversationRepository.update(context, dailyConversation);
                                    }
                                }
                            } else if (item.getType().equals("mgm")) {
                                // reset unread count of the mgm channel
                                ConversationItem conversation = ConversationRepository.ensureConversationForMgmChannel(context);
                                if (conversation != null) {
                                    int unreadCount = 0;
                                    conversation.setUnreadMessages(unreadCount);
                                    ConversationRepository.update(context, conversation);
                                }
                            }
                            EventBus.getDefault().post(new BEOffersChanged());
                        }
                    }
                    subscriber.onNext(item);
                    subscriber.onCompleted();
                } catch (Throwable e) {
                    subscriber.onError(e);
                }
            }
        });
    }

    public static ContentOfferItem getLastOffer(Context context, long channelId) {
        // check main thread
        DatabaseOperationHelper.checkThread();

        ContentOfferItem offer = null;

        ContentOfferItemDao dao = getItemDao(context);
        if (dao != null) {
            LazyList<ContentOfferItem> list = dao.queryBuilder()
                    .where(ContentOfferItemDao.Properties.OfferChannelId.eq(channelId))
                    .orderDesc(ContentOfferItemDao.Properties.AddedDate)
                    .build().forCurrentThread().listLazy();
            if (!list.isEmpty()) {
                offer = list.get(0);
            }
            list.close();
        }

        return offer;
    }

    /**
     * If type = null, returns items of all types
     */
    public static List<ContentOfferItem> getForChannel(Context context, long channelId, String type) {
        // check main thread
        DatabaseOperationHelper.checkThread();

        ContentOfferItemDao dao = getItemDao(context);
        if (dao != null) {
            QueryBuilder<ContentOfferItem> queryBuilder = dao.queryBuilder()
                    .where(ContentOfferItemDao.Properties.OfferChannelId.eq(channelId), ContentOfferItemDao.Properties.State.notEq(ContentOfferItem.STATE_DELETED))
                    .orderAsc(ContentOfferItemDao.Properties.AddedDate);
            if (type != null) {
                queryBuilder.where(ContentOfferItemDao.Properties.Type.eq(type));
            }
            return queryBuilder.build().forCurrentThread().list();
        } else {
            return null;
        }
    }

    public static List<ContentOfferItem> getForDaily(Context context, String type) {
        // check main thread
        DatabaseOperationHelper.checkThread();

        ContentOfferItemDao dao = getItemDao(context);
        if (dao != null) {
            QueryBuilder<ContentOfferItem> queryBuilder = dao.queryBuilder()
                    .where(ContentOfferItemDao.Properties.ExtId.isNotNull(), ContentOfferItemDao.Properties.State.notEq(ContentOfferItem.STATE_DELETED))
                    .orderAsc(ContentOfferItemDao.Properties.ExtId);
            if (type != null) {
                queryBuilder.where(ContentOfferItemDao.Properties.Type.eq(type));
            }
            return queryBuilder.build().forCurrentThread().list();
        } else {
            return null;
        }
    }

    public static List<ContentOfferItem> getWithState(Context context, int state) {
        // check main thread
        DatabaseOperationHelper.checkThread();

        ContentOfferItemDao dao = getItemDao(context);
        if (dao != null) {
            return dao.queryBuilder().where(ContentOfferItemDao.Properties.State.eq(state)).orderAsc(ContentOfferItemDao.Properties.ValidDate, ContentOfferItemDao.Properties.AddedDate).build().forCurrentThread().list();
        } else {
            return null;
        }
    }

    public static int getUnreadCountForChannel(Context context, long conversationId) {
        // check main thread
        DatabaseOperationHelper.checkThread();

        int unreadCount = 0;
        ContentOfferItemDao dao = getItemDao(context);
        if (dao != null) {
            OfferChannelItem channel = OfferChannelRepository.getChannel(context, conversationId);
            unreadCount = getUnreadCountForChannel(context, channel);
        }
        return unreadCount;
    }

    public static int getUnreadCountForChannel(Context context, OfferChannelItem channel) {
        int unreadCount = 0;
        if (channel != null) {
            if (Values.equal(channel.getState(), OfferChannelItem.STATE_UNSUBSCRIBED)) {
                unreadCount = 0;
            } else if (Values.equal(channel.getState(), OfferChannelItem.STATE_DAILY)) {
                unreadCount = getUnreadCountDaily(context);
            } else {
                ContentOfferItemDao dao = getItemDao(context);
                if (dao != null) {
                    QueryBuilder<ContentOfferItem> builder = dao.queryBuilder()
                            .where(ContentOfferItemDao.Properties.OfferChannelId.eq(channel.getId()), ContentOfferItemDao.Properties.State.eq(ContentOfferItem.STATE_NEW));
                    unreadCount = (int) builder.buildCount().count();
                }
            }
        }
        return unreadCount;
    }

    public static int getUnreadCountDaily(Context context) {
        // check main thread
        DatabaseOperationHelper.checkThread();

        ContentOfferItemDao dao = getItemDao(context);
        if (dao != null) {
            QueryBuilder<ContentOfferItem> builder = dao.queryBuilder()
                    .where(ContentOfferItemDao.Properties.ExtId.isNotNull(), ContentOfferItemDao.Properties.State.eq(ContentOfferItem.STATE_NEW));
            return (int) builder.buildCount().count();
        } else {
            return 0;
        }
    }

    public static void markReadForChannel(Context context, long conversationId, boolean daily) {
        // check main thread
        DatabaseOperationHelper.checkThread();

        ContentOfferItemDao dao = getItemDao(context);
        if (dao != null) {
            QueryBuilder<ContentOfferItem> builder = dao.queryBuilder();
            builder.where(ContentOfferItemDao.Properties.State.eq(ContentOfferItem.STATE_NEW));
            if (daily) {
                builder.where(ContentOfferItemDao.Properties.ExtId.isNotNull());
            } else {
                builder.where(ContentOfferItemDao.Properties.OfferChannelId.eq(conversationId));
            }
            LazyList<ContentOfferItem> list = builder.build().forCurrentThread().listLazyUncached();
            if (list != null && !list.isEmpty()) {
                try {
                    for (ContentOfferItem item : list) {
                        item.setState(ContentOfferItem.STATE_READ);
                    }
                    dao.updateInTx(list);
                    ConversationItem conversation = ConversationRepository.getConversationForOfferChannel(context, conversationId);
                    if (conversation != null) {
                        conversation.setUnreadMessages(0);
                        ConversationRepository.update(context, conversation);
                    }
                    EventBus.getDefault().post(new BEOffersChanged());
                } catch (Throwable t) {
                    Timber.e("Update to MARKED AS READ error");
                } finally {
                    list.close();
                }
            } else if (list != null) {
                list.close();
            }
        }
    }

    private static ContentOfferItemDao getItemDao(Context c) {
        DaoSession daoSession = DaoManager.getDaoManager(c).getDaoSession();
        return daoSession == null ? null : daoSession.getContentOfferItemDao();
    }

    public static void deleteOffersExcept(Context context, long offerChannelId, List<Long> offerIdList) {
        // check main thread
        DatabaseOperationHelper.checkThread();

        ContentOfferItemDao dao = getItemDao(context);
        if (dao != null) {
            QueryBuilder<ContentOfferItem> builder = dao.queryBuilder();
            builder.where(ContentOfferItemDao.Properties.OfferChannelId.eq(offerChannelId));
            if (offerIdList != null && !offerIdList.isEmpty()) {
                builder.where(ContentOfferItemDao.Properties.Id.notIn(offerIdList));
            }
            builder.buildDelete().forCurrentThread().executeDeleteWithoutDetachingEntities();
        }
    }

    public static void deleteOffersExceptChannels(Context context, List<Long> offerChannelIds) {
        // check main thread
        DatabaseOperationHelper.checkThread();

        ContentOfferItemDao dao = getItemDao(context);
        if (dao != null) {
            dao.queryBuilder().where(ContentOfferItemDao.Properties.OfferChannelId.notIn(offerChannelIds)).buildDelete().forCurrentThread().executeDeleteWithoutDetachingEntities();
        }
    }

    public static void clearDailyChannel(Context context) {
        // check main thread
        DatabaseOperationHelper.checkThread();
        ContentOfferItemDao dao = getItemDao(context);
        if (dao != null) {
            List<ContentOfferItem> list = dao
                    .queryBuilder()
                    .where(ContentOfferItemDao.Properties.ExtId.isNotNull())
                    .build().forCurrentThread().list();
            for (ContentOfferItem item : list) {
                item.setExtId(null);
            }
            dao.updateInTx(list);
        }
    }

    public static ContentOfferItem getOfferByType(Context context, String type) {
        ContentOfferItem offer = null;
        ContentOfferItemDao dao = getItemDao(context);
        if (dao != null) {
            LazyList<ContentOfferItem> list = dao.queryBuilder()
                    .where(ContentOfferItemDao.Properties.Type.eq(type))
                    .orderDesc(ContentOfferItemDao.Properties.AddedDate)
                    .build().forCurrentThread().listLazy();
            if (!list.isEmpty()) {
                offer = list.get(0);
            }
            list.close();
        }
        return offer;
    }
}
