/*
 * Stores offer channels and gives each newly inserted channel its own conversation row. Inserting
 * a channel builds a ConversationItem whose state comes from getConversationStateForChannel. The
 * new conversation id is then written back onto the channel through a second update. Lookups and
 * bulk deletes run synchronously after DatabaseOperationHelper.checkThread, and a missing DAO
 * session gives -1 or null instead of an exception.
 */
package com.solrevik.button.db.model.repository;

import android.content.Context;

import com.solrevik.button.db.DaoManager;
import com.solrevik.button.db.DatabaseOperationHelper;
import com.solrevik.button.db.Utils;
import com.solrevik.button.db.model.ConversationItem;
import com.solrevik.button.db.model.OfferChannelItem;
import com.solrevik.button.db.model.dao.DaoSession;
import com.solrevik.button.db.model.dao.OfferChannelItemDao;
import com.jaldatro.common.timber.Timber;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.greendao.query.LazyList;
import org.greenrobot.greendao.query.QueryBuilder;

import rx.Observable;
import rx.Subscriber;

public class OfferChannelRepository {

    /**
     * Returns -1 with no DAO. Otherwise greenDAO sets the key on the entity during insert, and
     * that id is returned after the linked conversation has been created and the channel updated
     * with its id.
     */
    public static long insert(Context c, OfferChannelItem channel) {
        DatabaseOperationHelper.checkThread();
        OfferChannelItemDao itemDao = getItemDao(c);
        long id;
        if (itemDao != null) {
            itemDao.insert(channel);
            id = channel.getId();
            Timber.d("insert %s", channel);
            createConversation(c, channel);
        } else {
            id = -1;
        }
        return id;
    }

    public static void update(Context c, OfferChannelItem channel) {
        DatabaseOperationHelper.checkThread();
        final OfferChannelItemDao itemDao = getItemDao(c);
        if (itemDao != null) {
            Timber.d("update %s", channel);
            itemDao.update(channel);
        }
    }

    /**
     * Channel ids are not enforced unique here, so getUnique picks one row when several match.
     */
    public static OfferChannelItem getChannel(Context c, String channelId) {
        DatabaseOperationHelper.checkThread();
        final OfferChannelItemDao itemDao = getItemDao(c);
        final OfferChannelItem channelItem;
        if (itemDao == null) {
            channelItem = null;
        } else {
            final QueryBuilder<OfferChannelItem> queryBuilder = itemDao.queryBuilder();
            queryBuilder.where(OfferChannelItemDao.Properties.ChannelId.eq(channelId));
            channelItem = getUnique(queryBuilder);
        }
        return channelItem;
    }

    /**
     * Sorts by id ascending and returns the lowest-id match, logging a warning with the count when
     * there is more than one. For example, rows with ids 4 and 9 both match, so 9 is ignored and
     * "getUnique: 2" is logged. Returns null for no match.
     */
    private static OfferChannelItem getUnique(QueryBuilder<OfferChannelItem> queryBuilder) {
        queryBuilder.orderAsc(OfferChannelItemDao.Properties.Id);
        final List<OfferChannelItem> itemList = queryBuilder.build().forCurrentThread().list();
        if (itemList != null && itemList.size() > 1) {
            Timber.w("getUnique: %d", itemList.size());
        }

        return itemList == null || itemList.isEmpty() ? null : itemList.get(0);
    }

    public static OfferChannelItem getChannel(Context c, long id) {
        DatabaseOperationHelper.checkThread();
        final OfferChannelItemDao itemDao = getItemDao(c);
        final OfferChannelItem channelItem;
        if (itemDao == null) {
            channelItem = null;
        } else {
            final QueryBuilder<OfferChannelItem> queryBuilder = itemDao.queryBuilder();
            queryBuilder.where(OfferChannelItemDao.Properties.Id.eq(id));
            // Unlike the string lookup, unique throws when more than one row matches instead of
            // choosing one.
            channelItem = queryBuilder.build().forCurrentThread().unique();
        }
        return channelItem;
    }

    public static Observable<OfferChannelItem> getChannelRx(final Context context, final long channelId){
        return Observable.create(new Observable.OnSubscribe<OfferChannelItem>() {
            @Override
            public void call(Subscriber<? super OfferChannelItem> subscriber) {
                if(subscriber == null || subscriber.isUnsubscribed()){
                    return;
                }
                try{
                    // A missing channel is emitted as null through onNext instead of as an error.
                    final OfferChannelItem offerItem = getChannel(context, channelId);
                    subscriber.onNext(offerItem);
                    subscriber.onCompleted();
                }  catch (Throwable e) {
                    subscriber.onError(e);
                }
            }
        });
    }

    public static List<OfferChannelItem> getAllChannels(Context context){
        DatabaseOperationHelper.checkThread();
        final OfferChannelItemDao itemDao = getItemDao(context);
        final List<OfferChannelItem> offerChannelItems;
        if (itemDao == null) {
            offerChannelItems = null;
        } else {
            final QueryBuilder<OfferChannelItem> queryBuilder = itemDao.queryBuilder();
            // Sorted by state, then by id within each state. Returns null, not an empty list, when
            // there is no DAO.
            queryBuilder.orderAsc(OfferChannelItemDao.Properties.State, OfferChannelItemDao.Properties.Id);
            offerChannelItems = queryBuilder.build().forCurrentThread().list();
        }
        return offerChannelItems;
    }

    private static OfferChannelItemDao getItemDao(Context c) {
        final DaoSession daoSession = DaoManager.getDaoManager(c).getDaoSession();
        return daoSession == null ? null : daoSession.getOfferChannelItemDao();
    }

    private static void createConversation(Context context, OfferChannelItem channelItem) {

        final ConversationItem conversationItem = new ConversationItem();

        conversationItem.setOfferChannelId(channelItem.getId());
        // Creation time comes from Utils.currentServerTime rather than the device clock.
        final Date nowDate = new Date(Utils.currentServerTime(context));
        conversationItem.setCreationDate(nowDate);
        final int offerChannelConversationState = getConversationStateForChannel(channelItem.getState());
        conversationItem.setState(offerChannelConversationState);
        conversationItem.setOrderIndex(null);
        final long conversationId = ConversationRepository.insert(context, conversationItem);
        Timber.d("createConversation: %s, %s", channelItem, conversationItem);
        channelItem.setConversationId(conversationId);
        // Requires that the channel already has an id from its insert, since the conversation
        // links to it before the channel is saved again.
        update(context, channelItem);
    }

    /**
     * Maps a channel state to a conversation state: null gives 6, 0 gives 8, 5 or 10 gives 7, and
     * every other value gives 5. For example, state 10 falls through case 5 to 7, and state 3 hits
     * the default and gives 5.
     */
    public static int getConversationStateForChannel(Integer offerState) {
        int offerChannelConversationState;
        if (offerState == null) {
            offerChannelConversationState = 6;
        } else {
            switch (offerState) {
                case 0:
                    offerChannelConversationState = 8;
                    break;
                case 5:
                case 10:
                    offerChannelConversationState = 7;
                    break;
                default:
                    offerChannelConversationState = 5;
                    break;
            }
        }
        return offerChannelConversationState;
    }

    /**
     * Collects the conversation ids of channels whose id is not in the given list, which are the
     * rows deleteChannelsExcept removes, so those ids have to be read before that runs. Entries
     * may be null when a channel has no conversation id set.
     */
    public static List<Long> getConversationIds(Context c, List<Long> channelIdList) {
        DatabaseOperationHelper.checkThread();
        List<Long> conversationItemIdList;
        final OfferChannelItemDao itemDao = getItemDao(c);
        if (itemDao == null) {
            conversationItemIdList = null;
        } else {
            final QueryBuilder<OfferChannelItem> queryBuilder = itemDao.queryBuilder();
            queryBuilder.where(OfferChannelItemDao.Properties.Id.notIn(channelIdList));
            final LazyList<OfferChannelItem> channelLazyList = queryBuilder.build().forCurrentThread().listLazy();
            conversationItemIdList = new ArrayList<>(channelLazyList.size());

            for (OfferChannelItem channel : channelLazyList) {
                conversationItemIdList.add(channel.getConversationId());
            }
            // The lazy list keeps its cursor open until closed, so it is closed once all ids have
            // been copied.
            channelLazyList.close();
        }
        return conversationItemIdList;
    }

    public static void deleteChannelsExcept(Context context, List<Long> channelIdList) {

        DatabaseOperationHelper.checkThread();
        final OfferChannelItemDao itemDao = getItemDao(context);
        if (itemDao != null) {

            // Deletes every channel whose id is missing from the list. Their conversations are not
            // deleted here, and loaded channel entities are not detached from the session.
            itemDao.queryBuilder().where(OfferChannelItemDao.Properties.Id.notIn(channelIdList))
                    .buildDelete().forCurrentThread().executeDeleteWithoutDetachingEntities();
        }
    }
}
