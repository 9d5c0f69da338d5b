/*
 * Stores, finds and deletes chat records (ConversationItem) through a greenDAO
 * ConversationItemDao, fetched on each call from the DaoManager session. When no session is open,
 * methods return null or -1, or do nothing. Most methods that touch the DAO call
 * DatabaseOperationHelper.checkThread first. The async variants pass the matching synchronous
 * method to DatabaseOperationHelper.handle as a Runnable. Writes come in plain and event forms,
 * and the event forms post a BEConversationItemUpdate with the chat id on the default EventBus
 * after the DAO write. Lookups match on external id, avatar id, state, offer channel or DATA1, and
 * personal chats are keyed by a p2p id built from two user seq strings.
 */
package com.solrevik.button.db.model.repository;

import android.content.Context;

import com.solrevik.button.database.BEConversationItemUpdate;
import com.solrevik.button.db.DaoManager;
import com.solrevik.button.db.DatabaseOperationHelper;
import com.solrevik.button.db.Utils;
import com.solrevik.button.db.model.CombinedContact;
import com.solrevik.button.db.model.ConversationItem;
import com.solrevik.button.db.model.MessageItem;
import com.solrevik.button.db.model.UserItem;
import com.solrevik.button.db.model.dao.ConversationItemDao;
import com.solrevik.button.db.model.dao.DaoSession;
import com.solrevik.button.preferencehelper.com.solrevik.button.utils.Values;
import com.jaldatro.common.timber.Timber;

import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.greendao.query.DeleteQuery;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

public class ConversationRepository {

    /**
     * Prefix of every personal chat external id that generatePersonalChatExtId builds.
     */
    private static final String P2P_PREFIX = "p2p_";

    /**
     * Returns the row id the DAO reports, or -1 when no session exists. No event is posted, so
     * listeners are not told about the new chat.
     */
    public static long insert(Context c, ConversationItem conversation)
    {
        DatabaseOperationHelper.checkThread();
        ConversationItemDao contactDao = getConversationItemDao(c);
        long kaRes = 0;
        if (contactDao == null) {
            Timber.d("insert failed %s", conversation);
            kaRes = -1;
        } else {
            kaRes = contactDao.insert(conversation);
            Timber.d("insert %s", conversation);
        }
        return kaRes;
    }

    /**
     * Same insert as insert(), but when the row id is positive it also posts a
     * BEConversationItemUpdate. It reads the id from the entity, where greenDAO writes the new key
     * during insert.
     */
    public static long insertWithEvent(Context c, ConversationItem conversation)
    {
        DatabaseOperationHelper.checkThread();
        ConversationItemDao contactDao = getConversationItemDao(c);
        long kaRes = 0;
        if (contactDao == null) {
            kaRes = -1;
        } else {
            kaRes = contactDao.insert(conversation);
            if (kaRes > 0) EventBus.getDefault().post(new BEConversationItemUpdate(conversation.getId()));
        }
        return kaRes;
    }

    /**
     * Writes the entity's current fields back to its row, and does nothing when no session is
     * open.
     */
    public static void update(Context c, ConversationItem conversation)
    {
        DatabaseOperationHelper.checkThread();
        ConversationItemDao contactDao = getConversationItemDao(c);
        if (contactDao != null) contactDao.update(conversation);
    }

    /**
     * Both the Context and the entity are captured, so any change made to the entity before the
     * queued Runnable runs is what gets written.
     */
    public static void updateAsync(final Context c, final ConversationItem conversation) {
        DatabaseOperationHelper.handle(new Runnable() {
            @Override
            public void run() {
                update(c, conversation);
            }
        });
    }

    /**
     * Updates the row, then posts the change event only for a saved id above zero. A null id skips
     * the event without error.
     */
    public static void updateWithEvent(Context c, ConversationItem conversation)
    {
        DatabaseOperationHelper.checkThread();
        ConversationItemDao contactDao = getConversationItemDao(c);
        if (contactDao != null) {
            contactDao.update(conversation);
            Long conversationId = conversation.getId();
            if (conversationId != null && conversationId > 0)
                EventBus.getDefault().post(new BEConversationItemUpdate(conversationId));
        }
    }

    /**
     * The whole list is written in one DAO transaction before any event goes out, so a listener
     * reacting to the first event already sees every row updated. One event per chat with a
     * positive id follows, in list order.
     */
    public static void updateWithEvent(Context c, List<ConversationItem> conversations) {
        DatabaseOperationHelper.checkThread();
        ConversationItemDao contactDao = getConversationItemDao(c);
        if (contactDao != null) {
            contactDao.updateInTx(conversations);
            for (ConversationItem conversation : conversations) {
                Long conversationId = conversation.getId();
                if (conversationId != null && conversationId > 0) {
                    EventBus.getDefault().post(new BEConversationItemUpdate(conversationId));
                }
            }
        }
    }

    /**
     * Async form of the single-chat updateWithEvent, queued through
     * DatabaseOperationHelper.handle.
     */
    public static void updateWithEventAsync(final Context c, final ConversationItem conversation) {
        DatabaseOperationHelper.handle(new Runnable() {
            @Override
            public void run() {
                updateWithEvent(c, conversation);
            }
        });
    }

    /**
     * Deletes by primary key directly in the database. executeDeleteWithoutDetachingEntities
     * leaves any already-loaded entity for that id in greenDAO's identity scope, and no update
     * event is posted.
     */
    public static void deleteConversationItemWithId(Context c, long conversationId) {
        DatabaseOperationHelper.checkThread();
        Timber.d("delete conversation %d", conversationId);
        ConversationItemDao dao = getConversationItemDao(c);
        if (dao != null) {
            DeleteQuery<ConversationItem> query = dao.queryBuilder()
                    .where(ConversationItemDao.Properties.Id.eq(conversationId))
                    .buildDelete().forCurrentThread();
            query.executeDeleteWithoutDetachingEntities();
        }
    }

    /**
     * Same delete as deleteConversationItemWithId, but for a set of ids in one IN query.
     */
    public static void deleteConversationsWithId(Context c, List<Long> conversationsIds) {
        DatabaseOperationHelper.checkThread();
        Timber.d("delete conversations %s", conversationsIds);
        ConversationItemDao dao = getConversationItemDao(c);
        if (dao != null) {
            DeleteQuery<ConversationItem> query = dao.queryBuilder()
                    .where(ConversationItemDao.Properties.Id.in(conversationsIds))
                    .buildDelete().forCurrentThread();
            query.executeDeleteWithoutDetachingEntities();
        }
    }

    /**
     * Default list: visible, undeleted chats that have an entered message and no offer channel,
     * personal or not.
     */
    public static List<ConversationItem> getAllConversations(Context c) {
        return getAllConversations(c, false, false);
    }

    /**
     * Возвращает список чатов, которые требуется отображать в списке разговоров
     * @param c
     * @param personalOnly если true, то вернутся только личные чаты
     * @param includeOffers если true, то в список попадут и чаты предложений
     * @return
     */
    public static List<ConversationItem> getAllConversations(Context c, boolean personalOnly, boolean includeOffers) {
        DatabaseOperationHelper.checkThread();
        ConversationItemDao contactDao = getConversationItemDao(c);
        if (contactDao == null) return null;

        // The three whereOr groups are ANDed. A row is kept when it is not hidden from the list
        // (null counts as visible), not marked deleted (null counts as not deleted), and either
        // not personal or already has an entered message. For example, a personal chat with no
        // entered message never appears.
        QueryBuilder<ConversationItem> qb = contactDao.queryBuilder()
                .whereOr(ConversationItemDao.Properties.VisibleInChatList.isNull(), ConversationItemDao.Properties.VisibleInChatList.eq(true))
                .whereOr(ConversationItemDao.Properties.MarkedDeleted.isNull(), ConversationItemDao.Properties.MarkedDeleted.eq(false))
                .whereOr(ConversationItemDao.Properties.Personal.isNull(), ConversationItemDao.Properties.Personal.eq(false), ConversationItemDao.Properties.EnteredMessageId.isNotNull());

        // With offers, two more ANDed groups apply. The chat needs a message or one of the four
        // channel states, and also a message or a LastMessageDate. So a CHANNEL_DAILY chat with no
        // message but with a LastMessageDate passes, while one with neither is dropped.
        if (includeOffers) {
            // чаты с сообщением или чаты состояний 7, 8, 6, 9,
            // и при этом с сообщением или с датой последнего сообщения
            qb.whereOr(ConversationItemDao.Properties.EnteredMessageId.isNotNull(),
                    ConversationItemDao.Properties.State.in(ConversationItem.CHANNEL_SUBSCRIBED, ConversationItem.CHANNEL_DAILY, ConversationItem.SDK_CHANNEL, ConversationItem.CHANNEL_MGM));
            qb.whereOr(ConversationItemDao.Properties.EnteredMessageId.isNotNull(), ConversationItemDao.Properties.LastMessageDate.isNotNull());
        }
        else {
            // если предложения не показывать:
            // исключим все чаты с предложениями,
            qb.where(ConversationItemDao.Properties.OfferChannelId.isNull());
            // и чаты без сообщений
            qb.where(ConversationItemDao.Properties.EnteredMessageId.isNotNull());
        }

        // This is added on top of the earlier Personal group, so the result is only personal chats
        // that have an entered message.
        if (personalOnly) qb.where(ConversationItemDao.Properties.Personal.eq(true));

        // Newest last message first. SQLite treats NULL as the smallest value, so chats without a
        // LastMessageDate come last in descending order.
        qb.orderDesc(ConversationItemDao.Properties.LastMessageDate);

        Query query = qb.build().forCurrentThread();
        List<ConversationItem> items = query.list();

        // подгружаем последнее сообщение чата
        for (ConversationItem conversationItem : items) {
            Long messageItemId = conversationItem.getEnteredMessageId();
            if (messageItemId != null && messageItemId > 0) {
                conversationItem.getMessageItem();
            }
        }

        return items;
    }

    /**
     * Возвращает список чатов по предложениям, отсортированный по полю [OfferChannelId]
     */
    public static List<ConversationItem> getChannelsConversations(Context c) {
        DatabaseOperationHelper.checkThread();
        ConversationItemDao contactDao = getConversationItemDao(c);
        if (contactDao == null) return null;

        // Keeps visible, undeleted chats whose State is CHANNEL or CHANNEL_SUBSCRIBED, with the
        // same null-as-visible and null-as-not-deleted rule as getAllConversations.
        QueryBuilder<ConversationItem> qb = contactDao.queryBuilder()
                //фильтруем чаты предложений
                .whereOr(ConversationItemDao.Properties.VisibleInChatList.isNull(),
                         ConversationItemDao.Properties.VisibleInChatList.eq(true))
                .whereOr(ConversationItemDao.Properties.MarkedDeleted.isNull(),
                        ConversationItemDao.Properties.MarkedDeleted.eq(false))
                .where(ConversationItemDao.Properties.State.in(ConversationItem.CHANNEL, ConversationItem.CHANNEL_SUBSCRIBED));

        qb.orderAsc(ConversationItemDao.Properties.OfferChannelId);

        Query<ConversationItem> query = qb.build().forCurrentThread();
        List<ConversationItem> items = query.list();

        // Calling getOfferChannelItem resolves each chat's offer channel relation before the list
        // is returned.
        for (ConversationItem conversationItem : items) {
            conversationItem.getOfferChannelItem();
        }

        return items;
    }

    /**
     * Loads by primary key through the DAO, and returns null when the row is missing or no session
     * exists.
     */
    public static ConversationItem getConversationItemForId(Context c, long conversationID) {
        DatabaseOperationHelper.checkThread();
        ConversationItemDao contactDao = getConversationItemDao(c);
        ConversationItem kaRes = null;
        if (contactDao == null) {
            Timber.d("getConversationItemForId failed %d", conversationID);
        } else {
            kaRes = contactDao.load(conversationID);
        }
        return kaRes;
    }

    /**
     * Every caller in this class checks the returned DAO for null before use, since a missing
     * session yields null here.
     */
    private static ConversationItemDao getConversationItemDao(Context androidContext) {
        DaoSession session = DaoManager.getDaoManager(androidContext).getDaoSession();
        if (session == null)
            return null;

        return session.getConversationItemDao();
    }

    /**
     * unique() returns null for no match and throws a greenDAO DaoException if more than one row
     * shares the external id, so this lookup relies on one chat per external id.
     */
    public static ConversationItem getConversationItemForExtId(Context androidContext, String roomExtId) {
        DatabaseOperationHelper.checkThread();
        ConversationItemDao contactDao = getConversationItemDao(androidContext);
        if (contactDao == null) return null;
        Query query = contactDao.queryBuilder()
                .where(ConversationItemDao.Properties.ExtConversationId.eq(roomExtId))
                .build()
                .forCurrentThread();
        return (ConversationItem)query.unique();
    }


    /**
     * Same single-row lookup as getConversationItemForExtId, keyed on ExtAvatarId instead.
     */
    public static ConversationItem getWithAvatarId(Context androidContext, String avatarId) {
        DatabaseOperationHelper.checkThread();
        ConversationItemDao contactDao = getConversationItemDao(androidContext);
        if (contactDao == null) return null;
        Query query = contactDao.queryBuilder()
                .where(ConversationItemDao.Properties.ExtAvatarId.eq(avatarId))
                .build()
                .forCurrentThread();
        return (ConversationItem)query.unique();
    }


    /**
     * Rebuilds the p2p external id from the main user's seq and the given user's seq, then looks
     * it up. If both seq values are equal, it returns null instead of a self-chat.
     */
    public static ConversationItem getConversationPersonalForUserId(Context c, Long userId) {
        DatabaseOperationHelper.checkThread();

        UserItem self = UserItemRepository.getMainUserItem(c);
        String selfSeq = self.getSeq();

        UserItem user = UserItemRepository.getUserItemForId(c, userId);
        String userSeq = user.getSeq();

        // К чему нам *с самим* себя переписка? ;)
        if (selfSeq.equals(userSeq)) {
            return null;
        } else {
            String extId = generatePersonalChatExtId(selfSeq, userSeq);
            return getConversationItemForExtId(c, extId);
        }
    }

    /**
     * Orders the two seq strings lexicographically, so either argument order yields the same id.
     * ("42","17") and ("17","42") both give p2p_17_42, while ("9","10") gives p2p_10_9 because
     * string comparison puts "10" before "9".
     */
    public static String generatePersonalChatExtId(String userSeq1, String userSeq2) {
        String extId;
        if (userSeq1.compareTo(userSeq2) < 0) {
            extId = P2P_PREFIX + userSeq1 + "_" + userSeq2;
        } else {
            extId = P2P_PREFIX + userSeq2 + "_" + userSeq1;
        }
        return extId;
    }

    /**
     * Matches the outgoing SMS chat by DATA1 together with State SMS_OUT. unique() throws if two
     * such rows exist.
     */
    public static ConversationItem getSmsOutConversation(Context androidContext, String msisdn) {
        DatabaseOperationHelper.checkThread();
        ConversationItemDao contactDao = getConversationItemDao(androidContext);
        if (contactDao == null) return null;
        Query query = contactDao.queryBuilder()
                .where(ConversationItemDao.Properties.DATA1.eq(msisdn))
                .where(ConversationItemDao.Properties.State.eq(ConversationItem.SMS_OUT))
                .build()
                .forCurrentThread();
        return (ConversationItem)query.unique();
    }

    /**
     * Returns the single chat in ASSISTANCE state, or null when there is none or no session is
     * open. More than one such row makes unique() throw.
     */
    public static ConversationItem getAssistanceChat(Context androidContext) {
        DatabaseOperationHelper.checkThread();

        ConversationItem kaRes = null;
        ConversationItemDao kaDao = getConversationItemDao(androidContext);

        if (kaDao != null) {
            QueryBuilder<ConversationItem> qb = kaDao.queryBuilder();
            qb.where(ConversationItemDao.Properties.State.eq(ConversationItem.ASSISTANCE));

            Query query = qb.build().forCurrentThread();
            kaRes = (ConversationItem)query.unique();
        }

        return kaRes;
    }


    /**
     * Установит в выбранном чате ссылку на последнее сообщение из MessageItem в этом чате.
     * @param context
     * @param conversation чат, в котором требуется найти последнее сообщение
     */
    public static  void updateLastEnteredMessage(Context context, ConversationItem conversation) {
        updateLastEnteredMessage(context, conversation, true);
    }

    /**
     * Установит в выбранном чате ссылку на последнее сообщение из MessageItem в этом чате.
     * @param context - контекст
     * @param conversation - чат, в котором требуется найти последнее сообщение
     * @param eventBus - признак отправки события на обновление модели чата в текущем {@code ConversationItem}
     */
    public static  void updateLastEnteredMessage(Context context, ConversationItem conversation, boolean eventBus) {
        DatabaseOperationHelper.checkThread();

        // The newest message comes from MessageItemRepository using this chat's id, so the chat
        // must already have an id.
        MessageItem latestMessage = MessageItemRepository.getLastMessageForConversation(context, conversation.getId());
        Long latestMsgId = (latestMessage == null) ? null : latestMessage.getId();
        Long enteredMsgId = conversation.getEnteredMessageId();
        // Writes only when the latest message id differs from the stored one. Stored 5 and latest
        // 7 sets message 7 and its date, while stored 7 and latest 7 skips both the write and the
        // event. With no messages, latestMsgId is null, so a chat still pointing at a message gets
        // a null message and a null LastMessageDate.
        if (!Values.equal(latestMsgId, enteredMsgId)) {
            conversation.setMessageItem(latestMessage);
            conversation.setLastMessageDate(latestMessage != null ? latestMessage.getDate() : null);
            // The eventBus flag chooses between updateWithEvent, which notifies listeners, and a
            // silent update.
            if (eventBus) {
                updateWithEvent(context, conversation);
            } else {
                update(context, conversation);
            }
        }
    }

    /**
     * Package-private lookup of the chat tied to an offer channel id. unique() throws if two chats
     * share that id.
     */
    static ConversationItem getConversationForOfferChannel(Context c, long channelId) {
        DatabaseOperationHelper.checkThread();
        ConversationItemDao contactDao = getConversationItemDao(c);
        if (contactDao == null) return null;
        Query query = contactDao.queryBuilder()
                .where(ConversationItemDao.Properties.OfferChannelId.eq(channelId))
                .build()
                .forCurrentThread();
        return (ConversationItem)query.unique();
    }

    /**
     * Picks the CHANNEL_DAILY chat with the smallest id. Extra rows are only logged as a warning,
     * not removed, so the lowest id keeps winning on every call.
     */
    public static ConversationItem getConversationForDailyChannel(Context c) {
        ConversationItem kaRes = null;
        DatabaseOperationHelper.checkThread();
        ConversationItemDao conversationDao = getConversationItemDao(c);
        if (conversationDao != null) {
            Query query = conversationDao.queryBuilder()
                    .where(ConversationItemDao.Properties.State.eq(ConversationItem.CHANNEL_DAILY))
                    .orderAsc(ConversationItemDao.Properties.Id)
                    .build()
                    .forCurrentThread();

            List listConversation = query.list();
            if (listConversation != null && listConversation.size() > 1) {
                Timber.w("getConversationForDailyChannel: %d, %s", listConversation.size(), listConversation);
            }

            if (listConversation != null && !listConversation.isEmpty()) {
                kaRes = (ConversationItem)listConversation.get(0);
            }
        }
        return kaRes;
    }

    /**
     * Удалить в БД чаты предзагруженных SDK-каналов
     * @param c
     */
    public static void clearSdkChannels(Context c) {
        // Deletes every SDK_CHANNEL row in one query. Already-loaded entities stay in the identity
        // scope, as with the other deletes here.
        DatabaseOperationHelper.checkThread();
        ConversationItemDao contactDao = getConversationItemDao(c);
        if (contactDao != null) {
            DeleteQuery<ConversationItem> query = contactDao.queryBuilder()
                    .where(ConversationItemDao.Properties.State.eq(ConversationItem.SDK_CHANNEL))
                    .buildDelete().forCurrentThread();
            query.executeDeleteWithoutDetachingEntities();
        }
    }

    /**
     * Returns the lowest-id CHANNEL_MGM chat, creating and inserting one when none exists. The new
     * chat's creation date comes from Utils.currentServerTime. With no session it returns null
     * without creating anything.
     */
    public static ConversationItem ensureConversationForMgmChannel(Context c) {
        ConversationItem kaRes = null;
        ConversationItemDao conversationDao = getConversationItemDao(c);
        if (conversationDao != null) {
            Query query = conversationDao.queryBuilder()
                    .where(ConversationItemDao.Properties.State.eq(ConversationItem.CHANNEL_MGM))
                    .orderAsc(ConversationItemDao.Properties.Id)
                    .build()
                    .forCurrentThread();
            List listConversation = query.list();
            if (listConversation != null && listConversation.size() > 1) {
                Timber.w("getConversationForMgmChannel: %d, %s", listConversation.size(), listConversation);
            }

            if (listConversation != null && !listConversation.isEmpty()) {
                kaRes = (ConversationItem)listConversation.get(0);
            }

            if (kaRes == null) {
                kaRes = new ConversationItem();
                kaRes.setCreationDate(new Date(Utils.currentServerTime(c)));
                kaRes.setState(ConversationItem.CHANNEL_MGM);
                // The row id returned by insert is discarded; greenDAO sets the id on kaRes, so
                // the returned entity carries it. No update event is posted for the new chat.
                ConversationRepository.insert(c, kaRes);
            }
        }
        return kaRes;
    }

    public static CombinedContact getSmsOutContact(Context androidContext,
                                                   ConversationItem conversationItem) {
        // Looks up an internal contact id for the chat's DATA1 value. Zero or a negative id means
        // no match, and the method returns null.
        long kaInternalId = InternalContactRawRepository.getInternalIdForMsisdn(androidContext, conversationItem.getDATA1());
        if (kaInternalId > 0) {
            List<CombinedContact> contacts = CombinedContactRepository.getAllCombinedContactsForInternalId(androidContext, kaInternalId);
            if (contacts != null && !contacts.isEmpty()) {
                // Prefers the first combined contact with a negative user id. If none has one, the
                // first contact in the list is returned.
                for (CombinedContact contact : contacts) {
                    if (contact.getUserId() < 0)
                        return contact;
                }
                return contacts.get(0);
            }
        }
        return null;

    }
}
