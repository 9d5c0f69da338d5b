/*
 * Keeps a local cache of offer channels, each channel's latest offer and the user's favorite
 * offers in step with a remote offer SDK, and writes channels and their conversations to the
 * database. A fetch runs as a chain: token, then favorites, then one page of channels, then one
 * offer request per subscribed channel, with some SDK callbacks handing their work back to a
 * single-thread executor. The busy and pendingFetch flags keep fetches from overlapping, and a
 * CountDownLatch sized to the converted channel list decides which callback reports the end of a
 * batch. init must run and its returned observable must be subscribed before any fetch, since busy
 * starts true and initSdk is what first clears it. SDK push callbacks update single channels and
 * offers between fetches and post BEOffersChanged.
 */
package com.solrevik.button.offers;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.LongSparseArray;

import com.solrevik.button.LogoutController;
import com.solrevik.button.R;
import com.solrevik.button.db.DaoManager;
import com.solrevik.button.db.DatabaseOperationHelper;
import com.solrevik.button.db.model.ContentOfferItem;
import com.solrevik.button.db.model.ConversationItem;
import com.solrevik.button.db.model.OfferChannelItem;
import com.solrevik.button.db.model.dao.DaoSession;
import com.solrevik.button.db.model.repository.ConversationRepository;
import com.solrevik.button.db.model.repository.OfferChannelRepository;
import com.solrevik.button.eventbus.common.BEOffersChanged;
import com.solrevik.button.preferencehelper.PreferencesHelper;
import com.solrevik.button.preferencehelper.com.solrevik.button.utils.Values;
import com.solrevik.button.stories.common.SimpleObserver;
import com.solrevik.button.utils.ExecutorUtils;
import com.solrevik.button.utils.NotificationManager;
import com.jaldatro.common.timber.Timber;
import com.jaldatro.veon.sdk.VeonDagger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Response;

import ru.brivarix.feed_sdk.CallbackManager;
import ru.brivarix.feed_sdk.OfferSDK;
import ru.brivarix.feed_sdk.data.model.ChannelItem;
import ru.brivarix.feed_sdk.data.model.DataOffer;
import ru.brivarix.feed_sdk.data.model.OfferItem;
import ru.brivarix.feed_sdk.data.network.NetworkRepository;
import ru.brivarix.feed_sdk.data.network.ResultCallback;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Singleton; both in-memory maps are keyed by the database id of the stored OfferChannelItem, not
 * by the SDK channel id.
 */
public class OffersFetcher {

    /**
     * Data version stored under OFFERS_VERSION; raising it makes checkVersion wipe the stored
     * offer tables and SDK conversations once, on the next fetch.
     */
    private static final int VERSION = 23;

    /**
     * Number of favorite offers requested per fetch; favorites beyond this count are not loaded.
     */
    private static final int FAVORITE_OFFERS_COUNT = 20;
    /**
     * Only page FIRST_PAGE is requested with this size, so channels past the first 1000 are never
     * loaded.
     */
    private static final int PAGE_SIZE = 1000;
    private static final int FIRST_PAGE = 1;
    private static final int OFFERS_PER_CHANNEL = 1;
    /**
     * The two layouts parseDate tries: without, then with, milliseconds and zone offset. These
     * static instances are shared by every call.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
    private static final SimpleDateFormat dateFormat2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ", Locale.getDefault());
    private static final OffersFetcher instance = new OffersFetcher();
    /**
     * Starts true, so a fetch requested before the SDK is initialized only sets pendingFetch. It
     * is set again when a fetch chain begins and cleared by fetchComplete.
     */
    private volatile boolean busy = true;
    /**
     * Records a fetch requested while busy; fetchComplete consumes it by calling fetchIfNeeded
     * once.
     */
    private volatile boolean pendingFetch;
    /**
     * Filled only by processOffers, for subscribed channels with at least one offer. While it is
     * empty, fetchRequired always returns true.
     */
    private final LongSparseArray<ChannelItem> channelsMap = new LongSparseArray<>();
    private ContentOfferItem offerItemForNotification;
    private OfferChannelItem offerChannelForNotification;
    /**
     * Holds the first offer of each channel, keyed like channelsMap. Entries are replaced by
     * updateOffer when the SDK reports a changed offer.
     */
    private final LongSparseArray<OfferItem> offersMap = new LongSparseArray<>();
    /**
     * Single thread, so checkVersion, doFetch and the callback work submitted here run one at a
     * time, in submission order.
     */
    private final ExecutorService executor = ExecutorUtils.newSingleThreadExecutor("offers");
    private Context appContext;
    private SharedPreferences preferences;
    /**
     * Null until init reads the resource flag.
     */
    private Boolean enabled;
    /**
     * Set only by refreshToken.
     */
    private String token;
    /**
     * Replaced wholesale on each fetch and edited in place by the offer callback and
     * deleteFavorite; getFavorites hands out a copy.
     */
    private List<OfferItem> favorites = new ArrayList<>();
    /**
     * Push callback for one changed channel. It goes through the same conversion path as a fetch
     * but with deleteAbsent false, so other stored channels are left alone and the end is
     * signalled by an event instead of fetchComplete.
     */
    private final CallbackManager.Callback<ChannelItem> channelItemCallback = new CallbackManager.Callback<ChannelItem>() {
        @Override
        public void onResult(@Nullable ChannelItem channelItem) {
            if (channelItem == null) {
                Timber.d("Changed channel: null");
            } else {
                Timber.d("Changed channel: %s, %s, %b, %s", channelItem.getId(), channelItem.getAlias(), channelItem.isSubscribed(), channelItem.getLastModified());
                processRawChannels(Collections.singletonList(channelItem), false);
            }
        }
    };
    /**
     * Push callback for one changed offer. The cached channel offer with the same inner id is
     * replaced, and the offer's saved flag decides whether it is upserted into or removed from
     * favorites before listeners are told.
     */
    private final CallbackManager.Callback<OfferItem> offerItemCallback = new CallbackManager.Callback<OfferItem>() {
        @Override
        public void onResult(@Nullable OfferItem offerItem) {
            if (offerItem == null) {
                Timber.d("Changed offer: null");
            } else {
                boolean isSaved = offerItem.getData().isSaved();
                Timber.d("Changed offer: %s, %b", offerItem, isSaved);
                updateOffer(offerItem);
                if (isSaved) {
                    updateFavorite(offerItem);
                } else {
                    removeFavorite(offerItem);
                }
                EventBus.getDefault().post(new BEOffersChanged());
            }
        }
    };

    private OffersFetcher() {
    }

    public static OffersFetcher getInstance() {
        return instance;
    }

    /**
     * Builds, but does not start, a chain that fetches a token. On the first value it initializes
     * the SDK with that token as user id plus the domain code, then registers both push callbacks.
     * A token error starts logout instead. Nothing happens until the caller subscribes.
     */
    private Observable<CharSequence> initSdk() {
        return VeonDagger.getTokenService().getToken()
                .doOnNext(new Action1<CharSequence>() {
                    @Override
                    public void call(CharSequence s) {
                        Timber.d("Init offer sdk");
                        OfferSDK.Builder builder = OfferSDK.newBuilder(appContext)
                                .withUserId(s.toString())
                                .withDomainCode(getDomainCode());
                        OfferSDK.getInstance().initSDK(builder);
                        CallbackManager callbackManager = OfferSDK.getInstance().getCallbackManager();
                        callbackManager.registerChannelCallback(channelItemCallback);
                        callbackManager.registerOfferCallback(offerItemCallback);
                        // Cleared only after the SDK is set up and both callbacks are registered.
                        // A fetch requested earlier left only pendingFetch, which is replayed by a
                        // later fetchComplete, not here.
                        busy = false;
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        LogoutController.getInstance().startLogout(appContext);
                    }
                });
    }

    @NonNull
    private String getDomainCode() {
        return appContext.getString(R.string.offers_domain);
    }

    public Observable<CharSequence> init(Context context) {
        // The flag is re-read on every call, so a later call can change enabled even after the SDK
        // was set up.
        enabled = context.getResources().getBoolean(R.bool.beeline_offers_enabled);
        Timber.d("init: %s, %b", enabled, appContext != null);
        Observable<CharSequence> token = null;
        // Only the first enabled call sets up state; later calls and a disabled build return null,
        // so callers must handle a null observable.
        if (appContext == null && !Values.notTrue(enabled)) {
            appContext = context.getApplicationContext();
            preferences = PreferencesHelper.getPreferences(appContext);
            token = initSdk();
        }
        return token;
    }

    /**
     * Looks up by stored channel database id, not SDK channel id; returns null until processOffers
     * has filled that entry.
     */
    public ChannelItem getChannel(long id) {
        return channelsMap.get(id);
    }

    public OfferItem getLastOffer(long id) {
        return offersMap.get(id);
    }

    /**
     * A copy, so callers can iterate while callbacks replace or edit the list.
     */
    public List<OfferItem> getFavorites() {
        return new ArrayList<>(favorites);
    }

    public void fetchIfNeeded() {
        Timber.d("fetchIfNeeded: %b, %s", busy, enabled);
        // While busy this returns without queuing anything, unlike doFetch, which records
        // pendingFetch.
        if (!busy && !Values.notTrue(enabled) && fetchRequired()) {
            fetch();
        }
    }

    /**
     * Ends a fetch chain. It clears busy, replays one queued fetch through fetchIfNeeded, stamps
     * OFFERS_FETCH_TS only on success and posts BEOffersChanged in every case.
     */
    private void fetchComplete(boolean success) {
        Timber.d("fetchComplete: %b, %b", success, pendingFetch);
        busy = false;
        if (pendingFetch) {
            pendingFetch = false;
            fetchIfNeeded();
        }
        if (success) {
            long now = System.currentTimeMillis();
            PreferencesHelper.getPreferences(appContext).edit().putLong("OFFERS_FETCH_TS", now).apply();
        }
        EventBus.getDefault().post(new BEOffersChanged());
    }

    /**
     * Forces a fetch regardless of fetchRequired. The work is queued on the executor so that the
     * version check always runs before doFetch.
     */
    public void fetch() {
        if (!Values.notTrue(enabled)) {
            executor.submit(new Runnable() {
                @Override
                public void run() {
                    checkVersion();
                    doFetch();
                }
            });
        }

    }

    // Clears stored offer channels when the saved data version is older than the current one
    private void checkVersion() {
        // A missing key reads as 0, so a first install also takes the wipe path once.
        int version = preferences.getInt("OFFERS_VERSION", 0);
        if (version < VERSION) {
            DaoSession daoSession = DaoManager.getDaoManager(appContext).getDaoSession();
            // The tables are cleared only when a session exists, but SDK conversations are cleared
            // and the version is recorded either way.
            if (daoSession != null) {
                daoSession.getOfferChannelItemDao().deleteAll();
                daoSession.getContentOfferItemDao().deleteAll();
            }
            ConversationRepository.clearSdkChannels(appContext);
            preferences.edit().putInt("OFFERS_VERSION", VERSION).apply();
        }
    }

    private void doFetch() {
        Timber.d("fetch: %b, %b", busy, pendingFetch);
        // A fetch already in progress absorbs this request; fetchComplete replays it.
        if (busy) {
            pendingFetch = true;
        } else {
            // No scheduler is set, so onNext runs on whichever thread the token service emits on.
            VeonDagger.getTokenService().getToken()
                    .subscribe(new SimpleObserver<CharSequence>() {
                        @Override
                        public void onNext(CharSequence s) {
                            Timber.d("Fetch token");
                            doFetch(s);
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            LogoutController.getInstance().startLogout(appContext);
                        }
                    });
        }
    }

    /**
     * Fetches the token on the io scheduler and delivers it on the main thread, where it is
     * stored, passed to the SDK as user id and followed by the callback. On error, logout starts
     * and the callback is not run.
     */
    public void refreshToken(final Runnable callback) {
        VeonDagger.getTokenService().getToken()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<CharSequence>() {
                    @Override
                    public void onNext(CharSequence s) {
                        Timber.d("Refresh token");
                        token = s.toString();
                        OfferSDK.getInstance().setUserId(token);
                        callback.run();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        LogoutController.getInstance().startLogout(appContext);
                    }
                });
    }

    public String getToken() {
        return token;
    }

    private void doFetch(CharSequence token) {
        // Both preference values are only checked for presence. Without them, or with an empty
        // token, nothing is loaded, busy stays false and no completion event is posted.
        String spaceId = preferences.getString("offers_space_id", null);
        String SEQ = preferences.getString("SEQ", null);
        Timber.d("fetchOffers: %s, %s", SEQ, spaceId);
        if (SEQ != null && spaceId != null && !TextUtils.isEmpty(token)) {
            OfferSDK.getInstance().setUserId(token.toString());
            // From here busy stays true until fetchComplete ends the chain.
            busy = true;
            loadFavorites();
        }
    }

    private void loadFavorites() {
        NetworkRepository networkRepository = OfferSDK.getInstance().getNetworkRepository();
        // On success the list is copied, with null becoming an empty list, and channel loading
        // continues directly in the callback. On error the reset and the continuation are queued
        // on the executor instead. Either way a favorites failure does not stop the fetch.
        networkRepository.loadFavoriteOffers(FAVORITE_OFFERS_COUNT, null, new ResultCallback<List<OfferItem>>() {
            @Override
            public void onSuccess(List<OfferItem> items) {
                Timber.d("loadFavorites: %d", items == null ? -1 : items.size());
                favorites = items == null ? new ArrayList<OfferItem>() : new ArrayList<>(items);
                loadChannels();
            }

            @Override
            public void onError() {
                executor.submit(new Runnable() {
                    @Override
                    public void run() {
                        Timber.w("loadFavorites: onError");
                        favorites = new ArrayList<>();
                        loadChannels();
                    }
                });
            }
        });
    }

    private void loadChannels() {
        NetworkRepository networkRepository = OfferSDK.getInstance().getNetworkRepository();
        // A non-null result is processed on the executor with deleteAbsent true. A null result or
        // an error ends the fetch as failed.
        networkRepository.loadChannels(FIRST_PAGE, PAGE_SIZE, new ResultCallback<List<ChannelItem>>() {
            @Override
            public void onSuccess(final List<ChannelItem> sdkChannels) {
                executor.submit(new Runnable() {
                    @Override
                    public void run() {
                        if (sdkChannels != null) {
                            processRawChannels(sdkChannels, true);
                        } else {
                            Timber.e("Error loading channels: null");
                            fetchComplete(false);
                        }
                    }
                });
            }

            @Override
            public void onError() {
                Timber.e("Error loading channels");
                fetchComplete(false);
            }
        });
    }

    /**
     * Entry shared by full fetches (deleteAbsent true) and single-channel pushes (false).
     * Conversion and processing of the channel rows happen inside one database transaction.
     */
    private void processRawChannels(final List<ChannelItem> sdkChannels, final boolean deleteAbsent) {
        Timber.d("processRawChannels: %b", sdkChannels != null);
        if (sdkChannels == null) {
            // A null list retries loadChannels; both callers shown pass non-null lists.
            loadChannels();
        } else {
            DatabaseOperationHelper.handleInTransaction(appContext, new Runnable() {
                @Override
                public void run() {
                    List<OfferChannelItem> channels = convertsChannels(sdkChannels, deleteAbsent);
                    Timber.d("convertsChannels: %d -> %d", sdkChannels.size(), channels.size());
                    processChannels(channels, sdkChannels, deleteAbsent);
                }
            });
        }
    }

    /**
     * Each converted channel is matched to its SDK channel. Subscribed ones are stored and get an
     * offer request; unsubscribed ones lose any stored row and conversation. The latch holds one
     * count per channel, so whichever step brings it to zero reports. For example, three
     * subscribed channels give a count of 3, and the third offer callback to finish calls
     * fetchComplete, or posts BEOffersChanged when markCompleted is false.
     */
    private void processChannels(final List<OfferChannelItem> channels, final List<ChannelItem> sdkChannels, final boolean markCompleted) {
        final int size = channels.size();
        if (size == 0) {
            // With no usable channels, a full fetch ends as failed and a push is ignored.
            if (markCompleted) fetchComplete(false);
        } else {
            final CountDownLatch latch = new CountDownLatch(size);
            boolean loadStarted = false;
            for (int i = 0; i < size; i++) {
                OfferChannelItem channelItem = channels.get(i);
                // Converted and raw channels are paired by channel id, since channels without an
                // id are skipped during conversion.
                ChannelItem sdkChannel = findSdkChannel(sdkChannels, channelItem.getChannelId());
                if (sdkChannel.isSubscribed()) {
                    // A null id means convertChannel found no stored row and built a new one.
                    if (channelItem.getId() == null) {
                        OfferChannelRepository.insert(appContext, channelItem);
                    } else {
                        OfferChannelRepository.update(appContext, channelItem);
                    }
                    loadStarted = true;
                    loadOffersForChannel(channelItem, sdkChannel, latch, markCompleted);
                } else {
                    if (channelItem.getId() != null) {
                        deleteOldChannel(channelItem);
                    }
                    loadStarted = false;
                    // Counted down at once because no offer callback will do it for this channel.
                    latch.countDown();
                }
            }
            // Handled here only when the last channel started no offer load; otherwise the last
            // count down is a load callback's, which reports completion itself.
            if (!loadStarted && latch.getCount() == 0) {
                if (markCompleted) {
                    fetchComplete(true);
                } else {
                    EventBus.getDefault().post(new BEOffersChanged());
                }
            }
            Timber.d("Offer Channels parsed");
            if (offerItemForNotification != null) {
                final ContentOfferItem offer = offerItemForNotification;
                final OfferChannelItem channel = offerChannelForNotification;
                offerItemForNotification = null;
                offerChannelForNotification = null;
                ExecutorUtils.UI_HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        NotificationManager.showOfferNotification(appContext, channel, offer);
                    }
                });
            }
        }
    }

    /**
     * Linear search by SDK id that returns the first match.
     */
    private static ChannelItem findSdkChannel(List<ChannelItem> sdkChannels, String channelId) {
        for (ChannelItem item : sdkChannels) {
            if (channelId.equals(item.getId())) return item;
        }
        return null;
    }

    /**
     * Requests the first offer page for one channel. Each callback counts down the shared latch
     * once; the success path does its work inside a transaction before counting down. Whichever
     * callback sees zero ends the batch, and the batch's success is taken from that last callback
     * only.
     */
    private void loadOffersForChannel(final OfferChannelItem channelItem, final ChannelItem sdkChannel, final CountDownLatch latch, final boolean markCompleted) {
        final String channelId = channelItem.getChannelId();
        Timber.d("loadOffersForChannel: %s", channelId);
        final CountDownLatch loading = new CountDownLatch(1);
        OfferSDK.getInstance().getNetworkRepository().loadOffersByChannelId(FIRST_PAGE, channelId, null, null, new ResultCallback<List<OfferItem>>() {
            @Override
            public void onSuccess(final List<OfferItem> offerItems) {
                DatabaseOperationHelper.handleInTransaction(appContext, new Runnable() {
                    @Override
                    public void run() {
                        Timber.d("loadOffersForChannel: %s, %d, %d", channelId, offerItems == null ? -1 : offerItems.size(), latch.getCount());
                        if (offerItems != null) processOffers(channelItem, sdkChannel, offerItems);
                        latch.countDown();
                        if (latch.getCount() == 0) {
                            if (markCompleted) {
                                fetchComplete(true);
                            } else {
                                EventBus.getDefault().post(new BEOffersChanged());
                            }
                        }
                        loading.countDown();
                    }
                });
            }

            @Override
            public void onError() {
                Timber.e("loadOffersForChannel error: %s, %d", channelId, latch.getCount());
                latch.countDown();
                loading.countDown();
                if (latch.getCount() == 0) {
                    if (markCompleted) {
                        fetchComplete(false);
                    } else {
                        EventBus.getDefault().post(new BEOffersChanged());
                    }
                }
            }
        });
        Timber.d("loadOffersForChannel DONE: %s", channelId);
    }

    /**
     * Rechecks subscription and stored id. With no offers, the channel and its conversation are
     * deleted. Otherwise the SDK channel and only the first offer are cached under the stored id,
     * and the conversation date is refreshed.
     */
    private void processOffers(OfferChannelItem channelItem, ChannelItem sdkChannel, List<OfferItem> offerItems) {
        if (sdkChannel.isSubscribed() && channelItem.getId() != null) {
            int len = offerItems.size();
            Timber.d("processOffers: %s, %d", channelItem.getChannelId(), len);
            if (len == 0) {
                if (channelItem.getId() != null) {
                    deleteOldChannel(channelItem);
                }
            } else {
                long id = channelItem.getId();
                channelsMap.put(id, sdkChannel);
                OfferItem offerItem = offerItems.get(0);
                fillChannelToOffer(offerItem, sdkChannel);
                offersMap.put(id, offerItem);
                updateConversation(channelItem, sdkChannel);
            }
        } else {
            Timber.d("processOffers: skip: %s", channelItem);
        }
    }

    @NonNull
    private List<OfferChannelItem> convertsChannels(List<ChannelItem> sdkChannels, boolean includesAll) {
        final List<OfferChannelItem> result = new ArrayList<>(sdkChannels.size());
        final List<Long> channelIds = new ArrayList<>();
        for (ChannelItem channelItem : sdkChannels) {
            OfferChannelItem offerChannelItem = convertChannel(channelItem);
            if (offerChannelItem != null) {
                result.add(offerChannelItem);
                Long id = offerChannelItem.getId();
                if (includesAll && id != null) channelIds.add(id);
            }
        }
        Timber.d("convertsChannels: existing %b, %d", includesAll, channelIds.size());
        // Skipped when none of the incoming channels matched a stored row, and always skipped for
        // single-channel pushes.
        if (includesAll && !channelIds.isEmpty()) {
            List<Long> toDelete = OfferChannelRepository.getConversationIds(appContext, channelIds);
            Timber.d("convertsChannels: to delete %d", toDelete == null ? -1 : toDelete.size());
            if (toDelete != null && !toDelete.isEmpty()) {
                ConversationRepository.deleteConversationsWithId(appContext, toDelete);
                OfferChannelRepository.deleteChannelsExcept(appContext, channelIds);
            }
        }
        return result;
    }

    /**
     * The conversation's last message date comes from the channel's last-modified string, tried
     * first without and then with milliseconds. An empty or unparseable value stores null.
     */
    private void updateConversation(OfferChannelItem channelItem, ChannelItem sdkChannel) {
        ConversationItem conversationItem = channelItem.getConversationItem();
        if (conversationItem != null) {
            conversationItem.setLastMessageDate(parseDate("LastMod ch", sdkChannel.getLastModified(), true, true));
            conversationItem.setState(ConversationItem.SDK_CHANNEL);
            ConversationRepository.update(appContext, conversationItem);
        } else {
            Timber.w("updateConversation: null for %s", channelItem);
        }
    }

    /**
     * Returns null for a channel with an empty id, so callers drop it. Otherwise the stored row
     * with that channel id is reused, or a new unsaved one is made, and its display fields are
     * overwritten from the SDK. The icon URL fills both the icon and the header logo.
     */
    private OfferChannelItem convertChannel(ChannelItem sdkChannel) {
        OfferChannelItem result = null;
        String channelId = sdkChannel.getId();
        if (TextUtils.isEmpty(channelId)) {
            Timber.e("convertChannel: no channelId");
        } else {
            OfferChannelItem channelItem = OfferChannelRepository.getChannel(appContext, channelId);
            if (channelItem == null) {
                channelItem = new OfferChannelItem();
            }
            channelItem.setChannelId(channelId);
            channelItem.setChannelDescription(sdkChannel.getDescription());
            channelItem.setTitle(sdkChannel.getTitle());
            channelItem.setIconUrl(sdkChannel.getIcon());
            channelItem.setHeaderLogoUrl(sdkChannel.getIcon());
            Timber.d("convertChannel: %s", channelItem);
            result = channelItem;
        }
        return result;
    }

    /**
     * Removes the linked conversation first, then the channel row itself.
     */
    private void deleteOldChannel(OfferChannelItem offerChannelItem) {
        Timber.d("deleteOldChannel: %s", offerChannelItem);
        ConversationItem conversationItem = offerChannelItem.getConversationItem();
        if (conversationItem != null) {
            conversationItem.delete();
        }
        offerChannelItem.delete();
    }

    /**
     * True when no fetch has succeeded yet or no channel is cached; otherwise true when the time
     * since the last success exceeds offers_timeout, which is stored in seconds. For example, a
     * last success 400,000 ms ago with offers_timeout 300 gives 400,000 > 300,000, so a fetch is
     * needed. A missing timeout reads as 0, so any positive gap triggers a fetch, and so does a
     * negative gap from a clock moved back.
     */
    private boolean fetchRequired() {
        SharedPreferences preferences = PreferencesHelper.getPreferences(appContext);
        long interval;
        long fetchTs = preferences.getLong("OFFERS_FETCH_TS", 0);
        boolean result;
        if (fetchTs == 0 || channelsMap.size() == 0) {
            result = true;
            interval = 0;
            Timber.d("fetchRequired: first time: %d, %d", fetchTs, channelsMap.size());
        } else {
            long now = System.currentTimeMillis();
            interval = now - fetchTs;
            long timeout = preferences.getLong("offers_timeout", 0) * 1000L;
            Timber.d("fetchRequired: %d, %d", interval, timeout);
            result = interval > timeout || interval < 0;
        }
        return result;
    }

    @Nullable
    private static Date parseDate(String prefix, String date, boolean first, boolean both) {
        SimpleDateFormat dateFormat = first ? OffersFetcher.dateFormat : dateFormat2;
        Date result = null;
        try {
            Timber.d("parseDate: %s, %s", prefix, date);
            if (!TextUtils.isEmpty(date)) result = dateFormat.parse(date);
        } catch (ParseException e) {
            if (both) {
                result = parseDate(prefix, date, !first, false);
            } else {
                Timber.w(e, "Format: %s", dateFormat.toPattern());
            }
        }
        return result;
    }

    /**
     * Deletes on the server by inner id. The local favorites list is edited only on success; on
     * failure BEOffersChanged is posted with the list unchanged.
     */
    public void deleteFavorite(final OfferItem offerItem) {
        NetworkRepository networkRepository = OfferSDK.getInstance().getNetworkRepository();
        networkRepository.deleteFavoriteOfferById(offerItem.getInnerId(), new ResultCallback<Response<Void>>() {
            @Override
            public void onSuccess(Response<Void> aVoid) {
                Timber.d("deleteFavorite: onSuccess: %s, %s", offerItem.getId(), offerItem.getInnerId());
                removeFavorite(offerItem);
            }

            @Override
            public void onError() {
                Timber.d("deleteFavorite: onError: %s, %s", offerItem.getId(), offerItem.getInnerId());
                EventBus.getDefault().post(new BEOffersChanged());
            }
        });
    }

    /**
     * Replaces the first favorite with the same inner id in place, keeping its position; an
     * unknown offer is inserted at the front.
     */
    private void updateFavorite(OfferItem offerItem) {
        int len = favorites.size();
        for (int i = 0; i < len; i++) {
            OfferItem item = favorites.get(i);
            if (sameOffer(item, offerItem)) {
                favorites.remove(i);
                favorites.add(i, offerItem);
                Timber.d("updateFavorite: found %s", item);
                return;
            }
        }
        Timber.d("updateFavorite: inset %s", offerItem);
        favorites.add(0, offerItem);
    }

    /**
     * Replaces the cached channel offer with the same inner id, keeping its channel key; offers
     * not cached under any channel are ignored.
     */
    private void updateOffer(OfferItem offerItem) {
        int len = offersMap.size();
        for (int i = 0; i < len; i++) {
            long id = offersMap.keyAt(i);
            OfferItem item = offersMap.get(id);
            if (sameOffer(item, offerItem)) {
                Timber.d("updateOffer: found %s", offerItem);
                offersMap.put(id, offerItem);
                break;
            }
        }
    }

    /**
     * Removes only the first favorite with the same inner id; an absent offer is just logged.
     */
    private void removeFavorite(OfferItem offerItem) {
        int len = favorites.size();
        for (int i = 0; i < len; i++) {
            OfferItem item = favorites.get(i);
            if (sameOffer(item, offerItem)) {
                favorites.remove(i);
                Timber.d("deleteFavorite: found %s", item);
                return;
            }
        }
        Timber.d("deleteFavorite: absent %s", offerItem);
    }

    /**
     * Offers are identified by inner id alone, and item1 must have a non-null inner id.
     */
    private static boolean sameOffer(OfferItem item1, OfferItem item2) {
        return item1.getInnerId().equals(item2.getInnerId());
    }

    /**
     * Attaches the SDK channel to the offer data only when the offer has no channel, or has one
     * without an id; an existing channel with an id is kept.
     */
    private void fillChannelToOffer(OfferItem offerItem, ChannelItem channelItem) {
        if (channelItem != null) {
            DataOffer data = offerItem.getData();
            if (data != null && (data.getChannel() == null || data.getChannel().getId() == null)) {
                data.setChannel(channelItem);
            }
        }
    }
}
