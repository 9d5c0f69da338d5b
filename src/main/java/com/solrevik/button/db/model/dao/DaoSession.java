/*
 * Holds, for one session, a private copy of each of the eighteen DAO configurations, the DAO built
 * on it, and a map from each entity class to its DAO. The constructor clones every config from the
 * map DaoMaster built and gives each clone an identity scope of the requested type. It then
 * constructs the DAOs and registers them with the AbstractDaoSession base. The session's identity
 * caches live in those cloned configs, so clear() empties them, and the getters hand out DAOs that
 * share them.
 */
package com.solrevik.button.db.model.dao;

import com.solrevik.button.db.model.CallHistoryItem;
import com.solrevik.button.db.model.CombinedContact;
import com.solrevik.button.db.model.ContentOfferItem;
import com.solrevik.button.db.model.ConversationItem;
import com.solrevik.button.db.model.ConversationUserItem;
import com.solrevik.button.db.model.EventItem;
import com.solrevik.button.db.model.FeedAnswerItem;
import com.solrevik.button.db.model.FeedItem;
import com.solrevik.button.db.model.InternalContact;
import com.solrevik.button.db.model.InternalContactRaw;
import com.solrevik.button.db.model.MediaContentItem;
import com.solrevik.button.db.model.MediaItem;
import com.solrevik.button.db.model.MessageItem;
import com.solrevik.button.db.model.NewsItem;
import com.solrevik.button.db.model.OfferChannelItem;
import com.solrevik.button.db.model.OfferInsertionAudioItem;
import com.solrevik.button.db.model.TopUpPaymentItem;
import com.solrevik.button.db.model.UserItem;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Cloned per session, so sessions created from the same DaoMaster do not share identity
     * scopes; each DAO below reads its table metadata and cache from the matching config.
     */
    private final DaoConfig mediaContentItemDaoConfig;
    private final DaoConfig userItemDaoConfig;
    private final DaoConfig conversationItemDaoConfig;
    private final DaoConfig conversationUserItemDaoConfig;
    private final DaoConfig messageItemDaoConfig;
    private final DaoConfig mediaItemDaoConfig;
    private final DaoConfig feedItemDaoConfig;
    private final DaoConfig feedAnswerItemDaoConfig;
    private final DaoConfig eventItemDaoConfig;
    private final DaoConfig internalContactDaoConfig;
    private final DaoConfig internalContactRawDaoConfig;
    private final DaoConfig newsItemDaoConfig;
    private final DaoConfig topUpPaymentItemDaoConfig;
    private final DaoConfig combinedContactDaoConfig;
    private final DaoConfig callHistoryItemDaoConfig;
    private final DaoConfig offerChannelItemDaoConfig;
    private final DaoConfig contentOfferItemDaoConfig;
    private final DaoConfig offerInsertionAudioItemDaoConfig;

    /**
     * Created once in the constructor and reused for the session's whole life; each is bound to
     * this session and to the matching config above.
     */
    private final MediaContentItemDao mediaContentItemDao;
    private final UserItemDao userItemDao;
    private final ConversationItemDao conversationItemDao;
    private final ConversationUserItemDao conversationUserItemDao;
    private final MessageItemDao messageItemDao;
    private final MediaItemDao mediaItemDao;
    private final FeedItemDao feedItemDao;
    private final FeedAnswerItemDao feedAnswerItemDao;
    private final EventItemDao eventItemDao;
    private final InternalContactDao internalContactDao;
    private final InternalContactRawDao internalContactRawDao;
    private final NewsItemDao newsItemDao;
    private final TopUpPaymentItemDao topUpPaymentItemDao;
    private final CombinedContactDao combinedContactDao;
    private final CallHistoryItemDao callHistoryItemDao;
    private final OfferChannelItemDao offerChannelItemDao;
    private final ContentOfferItemDao contentOfferItemDao;
    private final OfferInsertionAudioItemDao offerInsertionAudioItemDao;

    /**
     * daoConfigMap must hold an entry for every DAO class used below, which DaoMaster's
     * constructor provides. For a missing entry, get returns null and the following clone call
     * throws.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        // The base class keeps db for session-level work such as transactions run through the
        // session.
        super(db);

        // Cloning before initIdentityScope puts the scope on this session's copy; initializing the
        // shared original instead would let two sessions share one cache.
        mediaContentItemDaoConfig = daoConfigMap.get(MediaContentItemDao.class).clone();
        // With IdentityScopeType.Session this attaches a cache keyed by the entity's primary key;
        // with None no cache is attached.
        mediaContentItemDaoConfig.initIdentityScope(type);

        userItemDaoConfig = daoConfigMap.get(UserItemDao.class).clone();
        userItemDaoConfig.initIdentityScope(type);

        conversationItemDaoConfig = daoConfigMap.get(ConversationItemDao.class).clone();
        conversationItemDaoConfig.initIdentityScope(type);

        conversationUserItemDaoConfig = daoConfigMap.get(ConversationUserItemDao.class).clone();
        conversationUserItemDaoConfig.initIdentityScope(type);

        messageItemDaoConfig = daoConfigMap.get(MessageItemDao.class).clone();
        messageItemDaoConfig.initIdentityScope(type);

        mediaItemDaoConfig = daoConfigMap.get(MediaItemDao.class).clone();
        mediaItemDaoConfig.initIdentityScope(type);

        feedItemDaoConfig = daoConfigMap.get(FeedItemDao.class).clone();
        feedItemDaoConfig.initIdentityScope(type);

        feedAnswerItemDaoConfig = daoConfigMap.get(FeedAnswerItemDao.class).clone();
        feedAnswerItemDaoConfig.initIdentityScope(type);

        eventItemDaoConfig = daoConfigMap.get(EventItemDao.class).clone();
        eventItemDaoConfig.initIdentityScope(type);

        internalContactDaoConfig = daoConfigMap.get(InternalContactDao.class).clone();
        internalContactDaoConfig.initIdentityScope(type);

        internalContactRawDaoConfig = daoConfigMap.get(InternalContactRawDao.class).clone();
        internalContactRawDaoConfig.initIdentityScope(type);

        newsItemDaoConfig = daoConfigMap.get(NewsItemDao.class).clone();
        newsItemDaoConfig.initIdentityScope(type);

        topUpPaymentItemDaoConfig = daoConfigMap.get(TopUpPaymentItemDao.class).clone();
        topUpPaymentItemDaoConfig.initIdentityScope(type);

        combinedContactDaoConfig = daoConfigMap.get(CombinedContactDao.class).clone();
        combinedContactDaoConfig.initIdentityScope(type);

        callHistoryItemDaoConfig = daoConfigMap.get(CallHistoryItemDao.class).clone();
        callHistoryItemDaoConfig.initIdentityScope(type);

        offerChannelItemDaoConfig = daoConfigMap.get(OfferChannelItemDao.class).clone();
        offerChannelItemDaoConfig.initIdentityScope(type);

        contentOfferItemDaoConfig = daoConfigMap.get(ContentOfferItemDao.class).clone();
        contentOfferItemDaoConfig.initIdentityScope(type);

        offerInsertionAudioItemDaoConfig = daoConfigMap.get(OfferInsertionAudioItemDao.class).clone();
        offerInsertionAudioItemDaoConfig.initIdentityScope(type);

        // The DAOs are built only after every config has its scope, because each DAO takes its
        // config, identity scope included, when constructed. Passing this links each DAO back to
        // the session that owns it.
        mediaContentItemDao = new MediaContentItemDao(mediaContentItemDaoConfig, this);
        userItemDao = new UserItemDao(userItemDaoConfig, this);
        conversationItemDao = new ConversationItemDao(conversationItemDaoConfig, this);
        conversationUserItemDao = new ConversationUserItemDao(conversationUserItemDaoConfig, this);
        messageItemDao = new MessageItemDao(messageItemDaoConfig, this);
        mediaItemDao = new MediaItemDao(mediaItemDaoConfig, this);
        feedItemDao = new FeedItemDao(feedItemDaoConfig, this);
        feedAnswerItemDao = new FeedAnswerItemDao(feedAnswerItemDaoConfig, this);
        eventItemDao = new EventItemDao(eventItemDaoConfig, this);
        internalContactDao = new InternalContactDao(internalContactDaoConfig, this);
        internalContactRawDao = new InternalContactRawDao(internalContactRawDaoConfig, this);
        newsItemDao = new NewsItemDao(newsItemDaoConfig, this);
        topUpPaymentItemDao = new TopUpPaymentItemDao(topUpPaymentItemDaoConfig, this);
        combinedContactDao = new CombinedContactDao(combinedContactDaoConfig, this);
        callHistoryItemDao = new CallHistoryItemDao(callHistoryItemDaoConfig, this);
        offerChannelItemDao = new OfferChannelItemDao(offerChannelItemDaoConfig, this);
        contentOfferItemDao = new ContentOfferItemDao(contentOfferItemDaoConfig, this);
        offerInsertionAudioItemDao = new OfferInsertionAudioItemDao(offerInsertionAudioItemDaoConfig, this);

        // Registration lets the base class route entity-generic calls such as insert(entity) or
        // load(Class, key) to the right DAO. An entity type not registered here cannot be used
        // through those calls.
        registerDao(MediaContentItem.class, mediaContentItemDao);
        registerDao(UserItem.class, userItemDao);
        registerDao(ConversationItem.class, conversationItemDao);
        registerDao(ConversationUserItem.class, conversationUserItemDao);
        registerDao(MessageItem.class, messageItemDao);
        registerDao(MediaItem.class, mediaItemDao);
        registerDao(FeedItem.class, feedItemDao);
        registerDao(FeedAnswerItem.class, feedAnswerItemDao);
        registerDao(EventItem.class, eventItemDao);
        registerDao(InternalContact.class, internalContactDao);
        registerDao(InternalContactRaw.class, internalContactRawDao);
        registerDao(NewsItem.class, newsItemDao);
        registerDao(TopUpPaymentItem.class, topUpPaymentItemDao);
        registerDao(CombinedContact.class, combinedContactDao);
        registerDao(CallHistoryItem.class, callHistoryItemDao);
        registerDao(OfferChannelItem.class, offerChannelItemDao);
        registerDao(ContentOfferItem.class, contentOfferItemDao);
        registerDao(OfferInsertionAudioItem.class, offerInsertionAudioItemDao);
    }
    
    /**
     * Empties each identity scope without touching the database. After this, loading a row already
     * seen in this session builds a new object instead of returning the cached one. References
     * held from before the call are therefore no longer the objects the session hands out.
     */
    public void clear() {
        mediaContentItemDaoConfig.clearIdentityScope();
        userItemDaoConfig.clearIdentityScope();
        conversationItemDaoConfig.clearIdentityScope();
        conversationUserItemDaoConfig.clearIdentityScope();
        messageItemDaoConfig.clearIdentityScope();
        mediaItemDaoConfig.clearIdentityScope();
        feedItemDaoConfig.clearIdentityScope();
        feedAnswerItemDaoConfig.clearIdentityScope();
        eventItemDaoConfig.clearIdentityScope();
        internalContactDaoConfig.clearIdentityScope();
        internalContactRawDaoConfig.clearIdentityScope();
        newsItemDaoConfig.clearIdentityScope();
        topUpPaymentItemDaoConfig.clearIdentityScope();
        combinedContactDaoConfig.clearIdentityScope();
        callHistoryItemDaoConfig.clearIdentityScope();
        offerChannelItemDaoConfig.clearIdentityScope();
        contentOfferItemDaoConfig.clearIdentityScope();
        offerInsertionAudioItemDaoConfig.clearIdentityScope();
    }

    /**
     * Each getter returns the single DAO made in the constructor, so repeated calls give the same
     * instance and share this session's cache.
     */
    public MediaContentItemDao getMediaContentItemDao() {
        return mediaContentItemDao;
    }

    public UserItemDao getUserItemDao() {
        return userItemDao;
    }

    public ConversationItemDao getConversationItemDao() {
        return conversationItemDao;
    }

    public ConversationUserItemDao getConversationUserItemDao() {
        return conversationUserItemDao;
    }

    public MessageItemDao getMessageItemDao() {
        return messageItemDao;
    }

    public MediaItemDao getMediaItemDao() {
        return mediaItemDao;
    }

    public FeedItemDao getFeedItemDao() {
        return feedItemDao;
    }

    public FeedAnswerItemDao getFeedAnswerItemDao() {
        return feedAnswerItemDao;
    }

    public EventItemDao getEventItemDao() {
        return eventItemDao;
    }

    public InternalContactDao getInternalContactDao() {
        return internalContactDao;
    }

    public InternalContactRawDao getInternalContactRawDao() {
        return internalContactRawDao;
    }

    public NewsItemDao getNewsItemDao() {
        return newsItemDao;
    }

    public TopUpPaymentItemDao getTopUpPaymentItemDao() {
        return topUpPaymentItemDao;
    }

    public CombinedContactDao getCombinedContactDao() {
        return combinedContactDao;
    }

    public CallHistoryItemDao getCallHistoryItemDao() {
        return callHistoryItemDao;
    }

    public OfferChannelItemDao getOfferChannelItemDao() {
        return offerChannelItemDao;
    }

    public ContentOfferItemDao getContentOfferItemDao() {
        return contentOfferItemDao;
    }

    /**
     * Like the other getters, the result is tied to this session. A DAO from another session keeps
     * its own identity scope, so the same row loaded through each gives two different objects.
     */
    public OfferInsertionAudioItemDao getOfferInsertionAudioItemDao() {
        return offerInsertionAudioItemDao;
    }

}
