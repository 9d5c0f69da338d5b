/*
 * Keeps a local database of offer channels and offers in step with a remote content service,
 * reached through a Retrofit API. Each request gets a bearer token fetched just before it, plus
 * language and line headers added by an interceptor. The singleton must be set up through init
 * before getInstance works. A full fetch runs as a chain: channels, then the last offer per
 * channel, then daily offers, each starting the next request from inside its own database
 * transaction. The busy and pendingFetch flags keep chains from overlapping, a thirty-second
 * watchdog releases busy, and fetchComplete records per-type timestamps that fetchRequired
 * compares with a timeout kept in preferences.
 */
package com.solrevik.button.offers;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.MappingIterator;
import com.fasterxml.jackson.databind.MappingJsonFactory;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.solrevik.button.LogoutActivity;
import com.solrevik.button.R;
import com.solrevik.button.db.DaoManager;
import com.solrevik.button.db.DatabaseOperationHelper;
import com.solrevik.button.db.model.CombinedContact;
import com.solrevik.button.db.model.ContentOfferItem;
import com.solrevik.button.db.model.ConversationItem;
import com.solrevik.button.db.model.InternalContact;
import com.solrevik.button.db.model.OfferChannelItem;
import com.solrevik.button.db.model.OfferInsertionAudioItem;
import com.solrevik.button.db.model.dao.DaoSession;
import com.solrevik.button.db.model.dao.OfferInsertionAudioItemDao;
import com.solrevik.button.db.model.repository.ConversationRepository;
import com.solrevik.button.db.model.repository.InternalContactRepository;
import com.solrevik.button.db.model.repository.OfferChannelRepository;
import com.solrevik.button.db.model.repository.OfferItemRepository;
import com.solrevik.button.eventbus.common.BEMgmOfferChanged;
import com.solrevik.button.eventbus.common.BEOffersChanged;
import com.solrevik.button.eventbus.conversation.BEUpdateConversationList;
import com.solrevik.button.eventbus.conversation.BEUpdateMessagesList;
import com.solrevik.button.preferencehelper.PreferencesHelper;
import com.solrevik.button.preferencehelper.com.solrevik.button.utils.Values;
import com.solrevik.button.stories.common.SimpleObserver;
import com.solrevik.button.utils.ExecutorUtils;
import com.solrevik.button.websocket.ButtonDeviceInfoManager;
import com.jaldatro.common.base.Preconditions;
import com.jaldatro.common.rx.subscriptions.SimpleSubscriber;
import com.jaldatro.common.timber.Timber;
import com.jaldatro.veon.sdk.VeonDagger;
import com.jaldatro.veon.sdk.invite.InvitationService;
import com.jaldatro.veon.sdk.invite.InviteComponent;
import com.jaldatro.veon.sdk.settings.LocaleHelper;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class ContentfulOffersFetcher {

    /**
     * Selects which timestamp key fetchComplete writes and fetchRequired reads; any value other
     * than OFFERS_TYPE_MGM maps to the content key.
     */
    private static final int OFFERS_TYPE_MGM = 0;
    private static final int OFFERS_TYPE_CONTENTFUL = 1;

    /**
     * Header names the interceptor built in init sets on every outgoing request.
     */
    private static final String HEADER_LINE_ID = "line-id";
    private static final String HEADER_ACCEPT_LANGUAGE = "accept-language";

    /**
     * Milliseconds before watchDogRunnable forces fetchComplete, so a chain that never reports
     * back still releases busy; 30 * 1000 gives 30000 ms.
     */
    private static final int WATCHDOG_DELAY = 30 * 1000;

    /**
     * Pattern with a numeric zone offset after the seconds; parseDate tries this first for
     * valid_date values.
     */
    private static final SimpleDateFormat dateFormat =
            new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.getDefault());

    /**
     * Pattern with milliseconds and a quoted Z; parseDate tries this first for the sys update and
     * creation dates.
     */
    private static final SimpleDateFormat dateFormat2 =
            new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault());

    /**
     * Sentinel passed as processOffer's index to mark the MGM offer; being negative, it also keeps
     * processOffer from storing it as the ext ID.
     */
    private static final int MGM_DAILY_ORDER = Integer.MIN_VALUE;

    /**
     * Created eagerly, but its fields stay unset until init runs, which is why getInstance checks
     * isInited.
     */
    @NotNull
    private static final ContentfulOffersFetcher instance = new ContentfulOffersFetcher();

    private Context context;

    private SharedPreferences preferences;
    /**
     * Set when a fetch is asked for while another chain holds busy, or while the fetcher is
     * disabled or has no context; fetchComplete consumes it by starting one more fetch.
     */
    private volatile boolean pendingFetch;
    /**
     * True from the start of a request chain until fetchComplete; volatile so a write made on one
     * thread, such as the watchdog's handler thread, is seen by readers on others.
     */
    private volatile boolean busy;
    /**
     * Used only by getJson to turn response bodies into JSON trees.
     */
    private final ObjectMapper objectMapper = new ObjectMapper(new MappingJsonFactory());

    private ContentfulApi api;
    /**
     * Seeded from the database in init and replaced by fetchMgmOffer, which sets it to null when a
     * response has no body; fetchIfNeeded fetches MGM only while it is null.
     */
    private ContentOfferItem mgmOffer;

    @NotNull
    private AtomicBoolean isInited = new AtomicBoolean(false);
    /**
     * Read lazily from preferences by getUserId; while the preference is absent it stays null and
     * is read again on the next call.
     */
    private String userId;
    /**
     * Read from a boolean resource in init; when false, fetch only records pendingFetch and
     * fetchComplete posts no change event.
     */
    private boolean enabled;
    private InvitationService mInvitationService;

    @NotNull
    private static String formatAccessToken(CharSequence token) {
        return String.format("Bearer %s", token);
    }

    @NotNull
    public static ContentfulOffersFetcher getInstance() {
        if (!instance.isInited.get()) {
            throw new IllegalStateException("ContentfulOffersFetcher not inited");
        }
        return instance;
    }

    /**
     * Reports the outcome of an asynchronous operation; onSuccess gets the database ID of the
     * channel or offer the operation touched.
     */
    public interface OperationCallback {
        void onSuccess(long id);

        void onError();
    }

    /**
     * No-op callback for callers that need no result, such as fetchIfNeeded.
     */
    public static final OperationCallback EMPTY_CALLBACK = new OperationCallback() {
        @Override
        public void onSuccess(long id) {

        }

        @Override
        public void onError() {

        }
    };

    private ContentfulOffersFetcher() {
    }

    /**
     * Synchronized together with the isInited check, so concurrent or repeated calls configure the
     * singleton only once.
     */
    public static synchronized void
    init(@NotNull final Context context) {
        if (instance.isInited.get()) return;

        // The application context is kept, so the long-lived singleton holds no Activity; the same
        // context later starts the logout screen.
        instance.context = Preconditions.checkNotNull(context, "context").getApplicationContext();
        instance.preferences = PreferencesHelper.getPreferences(instance.context);
        instance.enabled = context.getResources().getBoolean(R.bool.contentful_offers_enabled);

        String url = context.getString(R.string.contentful_offers_url);
        String mgmUrl = context.getString(R.string.mgm_url);
        Timber.d("offersUrl: %s", url);
        Timber.d("mgmUrl: %s", mgmUrl);

        // Retrofit tries converters in registration order, so the scalars converter listed first
        // hands String bodies over as raw text for getJson to parse.
        Retrofit.Builder builder = new Retrofit.Builder().baseUrl(url).
                addConverterFactory(ScalarsConverterFactory.create()).addConverterFactory(GsonConverterFactory.create());

        // Reads preferences at request time, so a phone number saved after init is still picked
        // up.
        Interceptor interceptor = new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();

                String lid = instance.preferences.getString("ONBOARDING_PHONE_NUMBER", null);

                Request.Builder builder = request.newBuilder().header(HEADER_ACCEPT_LANGUAGE,
                        LocaleHelper.getApplicationLanguage(instance.context));

                // The line-id header is sent only once the onboarding phone number preference
                // exists.
                if (lid != null) {
                    builder.header(HEADER_LINE_ID, lid);
                }

                request = builder.build();

                Response response = chain.proceed(request);

                return response;
            }
        };

        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        httpClient.addInterceptor(interceptor);
        builder.client(httpClient.build());

        Retrofit retrofit = builder.build();
        instance.api = retrofit.create(ContentfulApi.class);

        // Used only by fetchMgmOffer, which looks up top contacts and logs them.
        instance.mInvitationService = VeonDagger.getInstance().get(InviteComponent.class).provideInvitationService();

        // Loading the stored MGM offer lets getMgmOffer and fetchIfNeeded see it before any
        // network fetch.
        instance.mgmOffer = OfferItemRepository.getOfferByType(context, "mgm");
        Timber.d("mgmOffer: %s", instance.mgmOffer);

        // Set last, so getInstance cannot hand out a half-configured instance.
        instance.isInited.set(true);
    }

    private String getUserId() {
        if (userId == null) {
            userId = preferences.getString("SDK_ID", null);
        }

        return userId;
    }

    @NotNull
    String getCountry() {
        String cc = preferences.getString("SDK_CC", null);
        if (cc == null) {
            cc = ButtonDeviceInfoManager.getInstance().getCc(context);
        }

        return cc;
    }

    /**
     * Sets busy without checking it or posting the watchdog, so busy is cleared only when one of
     * the callbacks below reaches fetchComplete.
     */
    public void
    subscribe(@NotNull final OfferChannelItem channelItem, @NotNull final OperationCallback callback, final boolean subscribe) {
        Timber.d("subscribe: %s, %b", channelItem, subscribe);

        busy = true;

        final Callback<String> subscribeCallback = new Callback<String>() {
            @Override
            public void
            onResponse(Call<String> call, retrofit2.Response<String> response) {
                // Only HTTP 200 counts as success; any other code reports an error and releases
                // busy through fetchComplete with false, which records no timestamp.
                if (response.code() != 200) {
                    Timber.d("subscribe: fail: %d, %s, %s", response.code(), channelItem, response);
                    callback.onError();

                    fetchComplete(false, OFFERS_TYPE_CONTENTFUL);
                } else {
                    Timber.d("subscribe: ok: %s, %s", channelItem, response);

                    DatabaseOperationHelper.handleInTransaction(context, new Runnable() {
                        @Override
                        public void
                        run() {
                            // 10 and 20 are the same channel states processChannel gives to
                            // channels that are and are not in the user's subscribed list.
                            channelItem.setState(subscribe ? 10 : 20);
                            OfferChannelRepository.update(context, channelItem);

                            ConversationItem conversationItem = channelItem.getConversationItem();
                            conversationItem.setState(subscribe ? 7 : 5);
                            ConversationRepository.update(context, conversationItem);

                            Timber.d("subscribe: %b, %s, %s", subscribe, channelItem, conversationItem);

                            // A subscribed channel whose conversation has no last message date has
                            // no stored offers yet, so its offers are fetched straight away.
                            if (subscribe && (conversationItem.getLastMessageDate() == null)) {
                                Timber.d("Subscribed but no offers yet: %s", channelItem);

                                fetchOffersForChanel(channelItem);
                            }

                            // The callback and fetchComplete run inside the transaction, after the
                            // channel and conversation updates are written.
                            callback.onSuccess(channelItem.getId());

                            fetchComplete(false, OFFERS_TYPE_CONTENTFUL);
                        }
                    });
                }
            }

            @Override
            public void
            onFailure(Call<String> call, Throwable t) {
                Timber.d("subscribe: fail: %s", channelItem);
                callback.onError();

                fetchComplete(false, OFFERS_TYPE_CONTENTFUL);
            }
        };

        // The request is built only once a token arrives; if getting the token fails,
        // runOnFreshToken opens the logout screen and neither callback runs.
        runOnFreshToken(new Action1<CharSequence>() {
            @Override
            public void
            call(CharSequence token) {
                String countryId = OffersHelper.getCountryId(channelItem);
                if (subscribe) {
                    api.subscribe(formatAccessToken(token), countryId, channelItem.getChannelId(),
                            getUserId()).enqueue(subscribeCallback);
                } else {
                    api.unsubscribe(formatAccessToken(token), countryId, channelItem.getChannelId(),
                            getUserId()).enqueue(subscribeCallback);
                }
            }
        });
    }

    /**
     * Ends a request chain: cancels the watchdog, clears busy, starts any pending fetch, records
     * the timestamp on success and tells listeners offers changed.
     */
    private void fetchComplete(boolean success, int type) {
        Timber.d("fetchComplete: %b", pendingFetch);

        // Removing the watchdog first keeps a late timeout from ending the next chain early.
        ExecutorUtils.BG_HANDLER.removeCallbacks(watchDogRunnable);

        busy = false;

        // The flag is cleared before calling fetch so that fetch, if still blocked, can set it
        // again.
        if (pendingFetch) {
            pendingFetch = false;

            fetch();
        }

        // The chain callbacks pass true even from network failures, so a failed fetch still starts
        // a new timeout window; only the watchdog and subscribe pass false.
        if (success) {
            PreferencesHelper.getPreferences(context).edit().
                    putLong(type == OFFERS_TYPE_MGM ? "OFFERS_MGM_FETCH_TS" : "OFFERS_CONT_FETCH_TS",
                            System.currentTimeMillis()).apply();
        }

        if (enabled) {
            EventBus.getDefault().post(new BEOffersChanged());
        }
    }

    /**
     * Second step of the fetch chain; a response is processed and the daily request started inside
     * one transaction, while a network failure ends the chain.
     */
    private void
    fetchLastOffers() {
        final Callback<String> apiCallback = new Callback<String>() {
            @Override
            public void
            onResponse(Call<String> call, final retrofit2.Response<String> response) {
                Timber.d("fetchLastOffers: %b", response != null && (response.body() != null));

                DatabaseOperationHelper.handleInTransaction(context, new Runnable() {
                    @Override
                    public void run() {
                        processLastOffers(response);

                        getDailyOffers();
                    }
                });
            }

            @Override
            public void
            onFailure(Call<String> call, Throwable t) {
                Timber.w(t);
                fetchComplete(true, OFFERS_TYPE_CONTENTFUL);
            }
        };

        runOnFreshToken(new Action1<CharSequence>() {
            @Override
            public void
            call(CharSequence token) {
                String country = getCountry();
                Timber.d("fetchLastOffers: %s, %s", getUserId(), country);
                api.getLastOffers(formatAccessToken(token), getUserId(), country).enqueue(apiCallback);
            }
        });
    }

    /**
     * Expects a JSON array with one offer per element; each is matched to a stored channel through
     * its fields.channel_id link, and offers whose channel is not stored are skipped.
     */
    private void
    processLastOffers(@Nullable retrofit2.Response<String> response) {
        JsonNode node = getJson(response);
        if ((node == null) || !node.isArray()) {
            Timber.w("processLastOffers: bad resp: %s", response);
            return;
        }

        int n = node.size();
        Timber.d("processLastOffers: %d", n);

        if (n == 0) {
            Timber.d("processLastOffers: empty: %s", node);
        }

        for (int i = 0; i < n; i++) {
            JsonNode offerNode = node.get(i);

            OfferChannelItem channelItem = findOfferChannelItem(offerNode);
            if (channelItem == null) {
                continue;
            }

            // updateConversation is true, so each offer's conversation is saved as soon as the
            // offer moves its last message date.
            processOffer(offerNode, channelItem, channelItem.getConversationItem(), true, -1);

            // A channel that receives an offer while marked unsubscribed is switched to subscribed
            // and saved.
            if (Values.equal(channelItem.getState(), OfferChannelItem.STATE_UNSUBSCRIBED)) {
                channelItem.setState(OfferChannelItem.STATE_SUBSCRIBED);
                OfferChannelRepository.update(context, channelItem);
            }
        }
    }

    /**
     * Third step of the fetch chain. Inside a chain this check repeats the one getChannels already
     * passed; the timestamp is written only by fetchComplete, so it normally passes again.
     */
    private void
    getDailyOffers() {
        if (!fetchRequired(OFFERS_TYPE_CONTENTFUL)) {
            //No fetch required for Contentful Offers - Daily offers fall under Contentful Offers
            Timber.d("Not fetching daily offers - within Timestamp Control Window");
            return;
        }

        final Callback<String> apiCallback = new Callback<String>() {
            @Override
            public void
            onResponse(Call<String> call, final retrofit2.Response<String> response) {
                Timber.d("getDailyOffers: %b", response != null && (response.body() != null));

                DatabaseOperationHelper.handleInTransaction(context, new Runnable() {
                    @Override
                    public void
                    run() {
                        processDailyOffers(response);

                        fetchComplete(true, OFFERS_TYPE_CONTENTFUL);
                    }
                });
            }

            @Override
            public void
            onFailure(Call<String> call, Throwable t) {
                Timber.w(t);
                fetchComplete(true, OFFERS_TYPE_CONTENTFUL);
            }
        };

        runOnFreshToken(new Action1<CharSequence>() {
            @Override
            public void
            call(CharSequence token) {
                String country = getCountry();
                Timber.d("getDailyOffers: %s, %s", getUserId(), country);
                api.getDaily(formatAccessToken(token), getUserId(), country).enqueue(apiCallback);
            }
        });
    }

    /**
     * Expects an object whose items array lists the daily offers in display order; each offer's
     * array position becomes its ext ID, so three items get 0, 1 and 2.
     */
    private void
    processDailyOffers(@Nullable retrofit2.Response<String> response) {
        JsonNode node = getJson(response);
        if ((node == null) || !node.isObject()) {
            Timber.w("processDailyOffers: bad resp: %s", response);
            return;
        }

        JsonNode items = node.get("items");
        if ((items == null) || !items.isArray()) {
            Timber.w("processDailyOffers: bad items: %s", response);
            return;
        }

        ArrayNode arrayNode = (ArrayNode) items;

        int size = arrayNode.size();

        Timber.w("processDailyOffers: %d", size);

        // Clearing happens only after the response is validated, so a malformed response keeps the
        // stored daily offers.
        OfferItemRepository.clearDailyChannel(context);

        // The channel argument is null here, so processOffer finds each offer's channel from its
        // own channel_id link.
        ConversationItem conversationItem = ConversationRepository.getConversationForDailyChannel(context);

        for (int i = 0; i < size; i++) {
            // updateConversation is false, so the conversation is saved once after the loop
            // instead of per offer.
            processOffer(arrayNode.get(i), null, conversationItem, false, i);
        }

        if (conversationItem != null) {
            conversationItem.setOrderIndex(null);

            // Unread count is recomputed from the repository after all daily offers are saved.
            conversationItem.
                    setUnreadMessages(OfferItemRepository.getUnreadCountDaily(context));

            ConversationRepository.update(context, conversationItem);

            OfferChannelItem channelItem = conversationItem.getOfferChannelItem();
            if (channelItem != null) {
                // extra3 is the last-fetch time that fetchOffersForChanel checks, so this holds
                // back a separate daily fetch until the timeout passes.
                channelItem.setExtra3(System.currentTimeMillis());

                OfferChannelRepository.update(context, channelItem);
            }
        } else {
            Timber.w("processDailyOffers: no conversation");
        }
    }

    /**
     * First step of the fetch chain. When it returns early nothing calls fetchComplete, so busy is
     * cleared only by the watchdog that fetch posted.
     */
    private void
    getChannels() {
        if (!fetchRequired(OFFERS_TYPE_CONTENTFUL)) {
            //No fetch required for Contentful Offers - Channel data falls under Contentful Offers
            Timber.d("Not fetching channels - within Timestamp Control Window");
            return;
        }

        final Callback<String> apiCallback = new Callback<String>() {
            @Override
            public void
            onResponse(Call<String> call, final retrofit2.Response<String> response) {
                DatabaseOperationHelper.handleInTransaction(context, new Runnable() {
                    @Override
                    public void run() {
                        processChannels(response);

                        fetchLastOffers();
                    }
                });
            }

            @Override
            public void
            onFailure(Call<String> call, Throwable t) {
                Timber.w(t);
                fetchComplete(true, OFFERS_TYPE_CONTENTFUL);
            }
        };

        runOnFreshToken(new Action1<CharSequence>() {
            @Override
            public void
            call(CharSequence token) {
                String country = getCountry();
                Timber.d("getChannels: %s, %s", getUserId(), country);
                api.getChannels(formatAccessToken(token), getUserId(), country).enqueue(apiCallback);
            }
        });
    }

    /**
     * Expects an object with an items array of channels and an optional mychannels array of
     * subscribed channel IDs.
     */
    private void
    processChannels(retrofit2.Response<String> response) {
        JsonNode node = getJson(response);
        if (node == null) {
            return;
        }

        Set<String> subscribed = getMyChannels(node);
        Timber.d("processChannels my: %s", subscribed);

        JsonNode items = node.get("items");
        // A missing items array returns before any deletion, so stored channels survive a
        // malformed response.
        if ((items == null) || !items.isArray()) {
            Timber.w("parseChannels: wrong node: %s", node);
            return;
        }

        List<Long> ids = new ArrayList<>();
        List<OfferChannelItem> channels;

        ArrayNode itemsArray = (ArrayNode) items;
        int n = itemsArray.size();
        channels = new ArrayList<>(n);

        for (int i = 0; i < n; i++) {
            JsonNode channelNode = itemsArray.get(i);

            // A channel that processChannel rejects is left out of the ID list passed to
            // deleteOldChannels.
            OfferChannelItem channel = processChannel(channelNode, subscribed);
            if (channel != null) {
                channels.add(channel);
                ids.add(channel.getId());
            }
        }

        // Channels absent from this response are removed together with their conversations and
        // offers, and then unread counts are refreshed for the rest.
        deleteOldChannels(ids);

        updateConversations(channels);
    }

    @Nullable
    private static Set<String>
    getMyChannels(JsonNode node) {
        if ((node == null) || !node.isObject()) {
            return null;
        }

        JsonNode myChannels = node.get("mychannels");
        if ((myChannels == null) || !myChannels.isArray()) {
            return null;
        }

        ArrayNode myChannelsArray = (ArrayNode) myChannels;
        int n = myChannelsArray.size();

        Timber.d("getMyChannels: %d", n);

        Set<String> res = new HashSet<>(n);

        for (int i = 0; i < n; i++) {
            res.add(myChannelsArray.get(i).asText());
        }

        return res;
    }

    @Nullable
    private static String
    getLocalized(JsonNode node) {
        if (node != null) {
            if (node.isTextual()) {
                return node.asText();
            } else if (node.isObject()) {
                JsonNode n = node.get("en-US");
                if ((n == null) || n.isMissingNode()) {
                    if (node.size() > 0) {
                        n = node.elements().next();
                    }
                }

                if ((n != null) && n.isTextual()) {
                    return n.asText();
                }
            }
        }

        return null;
    }

    private static boolean
    getLocalizedBoolean(JsonNode node) {
        if (node != null) {
            if (node.isBoolean()) {
                return node.asBoolean();
            } else if (node.isObject()) {
                JsonNode n = node.get("en-US");
                if ((n == null) || n.isMissingNode()) {
                    if (node.size() > 0) {
                        n = node.elements().next();
                    }
                }

                if ((n != null) && n.isBoolean()) {
                    return n.asBoolean();
                }
            }
        }

        return false;
    }

    @Nullable
    private static JsonNode
    getLocalizedNode(@Nullable JsonNode node) {
        return node;
    }

    public void
    fetch() {
        Timber.d("fetch: %b, %b, %b, %b", busy, pendingFetch, enabled, context != null);

        if (busy || (context == null) || !enabled) {
            pendingFetch = true;
            return;
        }

        ExecutorUtils.BG_HANDLER.postDelayed(watchDogRunnable, WATCHDOG_DELAY);

        busy = true;

        getChannels();
    }

    public ContentOfferItem
    getMgmOffer() {
        return mgmOffer;
    }

    public void
    fetchMgmOffer(@NotNull final OperationCallback callback) {
        Timber.d("fetchMgmOffer: %b", busy);

        if (busy) {
            return;
        }

        busy = true;

        final Callback<String> apiCallback = new Callback<String>() {
            @Override
            public void
            onResponse(Call<String> call, final retrofit2.Response<String> response) {
                Timber.d("fetchMgmOffer: %s", response);

                JsonNode node = getJson(response);
                if (node == null) {
                    // A response without a parsable body clears the held MGM offer but leaves the
                    // stored row in place.
                    mgmOffer = null;
                    Timber.d("fetchMgmOffer: no node");
                    callback.onError();
                } else {
                    ConversationItem conversationItem = ConversationRepository.ensureConversationForMgmChannel(context);

                    // The MGM sentinel index skips the channel lookup and sets the conversation's
                    // unread count to 1 while the offer is still new.
                    mgmOffer = processOffer(node, null, conversationItem,
                            true, MGM_DAILY_ORDER);
                    if (mgmOffer != null) {
                        callback.onSuccess(mgmOffer.getId());
                    } else {
                        callback.onError();
                    }
                }

                // Posted on every response, whether or not an offer was parsed.
                EventBus.getDefault().post(new BEMgmOfferChanged());

                fetchComplete(true, OFFERS_TYPE_MGM);
            }

            @Override
            public void
            onFailure(Call<String> call, Throwable t) {
                Timber.w(t);
                // Passing true records the MGM timestamp even though the request failed, so the
                // next attempt waits for the timeout.
                fetchComplete(true, OFFERS_TYPE_MGM);

                callback.onError();
            }
        };

        runOnFreshToken(new Action1<CharSequence>() {
            @Override
            public void
            call(CharSequence token) {
                api.getMgmOffer(formatAccessToken(token), getUserId(), "mgm", getCountry()).
                        enqueue(apiCallback);
            }
        });


        // Runs on the io scheduler and delivers on the main thread; the result is only logged.
        mInvitationService.getTopContacts()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<List<String>>() {
                    @Override
                    public void onNext(final List<String> topContacts) {
                        Timber.d("fetchFavoriteNumbers: %s", topContacts);
                    }
                });
    }

    public void
    fetchIfNeeded() {
        Timber.d("fetchIfNeeded: %b, %b, %b", busy, enabled, context != null);

        if (busy || (context == null)) {
            return;
        }

        if ((mgmOffer == null) && fetchRequired(OFFERS_TYPE_MGM)) {
            fetchMgmOffer(EMPTY_CALLBACK);
        } else if (fetchRequired(OFFERS_TYPE_CONTENTFUL)) {
            fetch();
        }
    }

    private void
    deleteOldChannels(@NotNull List<Long> channelIds) {
        List<Long> conversationIds = OfferChannelRepository.getConversationIds(context, channelIds);
        Timber.d("deleteOldChannels: %d", conversationIds == null ? -1 : conversationIds.size());
        if ((conversationIds != null) && !conversationIds.isEmpty()) {
            ConversationRepository.deleteConversationsWithId(context, conversationIds);
        }

        OfferChannelRepository.deleteChannelsExcept(context, channelIds);

        OfferItemRepository.deleteOffersExceptChannels(context, channelIds);
    }

    private void
    deleteOldOffers(long channelId, List<Long> offerIds) {
        Timber.d("deleteOldOffers: %d, %d", channelId, offerIds == null ? -1 : offerIds.size());

        OfferItemRepository.deleteOffersExcept(context, channelId, offerIds);
    }

    private void
    updateConversations(@NotNull Collection<OfferChannelItem> channels) {
        for (OfferChannelItem channel : channels) {
            int n = OfferItemRepository.getUnreadCountForChannel(context, channel);

            ConversationItem conversationItem = channel.getConversationItem();
            conversationItem.setUnreadMessages(n);
            ConversationRepository.update(context, conversationItem);
        }
    }

    @Nullable
    private OfferChannelItem
    processChannel(JsonNode node, @Nullable Set<String> subscribed) {
        Timber.d("Channel: %s", node);

        if ((node == null) || !node.isObject()) {
            return null;
        }

        JsonNode info = node.get("sys");
        if ((info == null) || !info.isObject()) {
            return null;
        }

        JsonNode id = info.get("id");
        String channelId = id.isTextual() ? id.asText() : null;

        if (channelId == null) {
            return null;
        }

        OfferChannelItem channel = OfferChannelRepository.getChannel(context, channelId);

        Timber.d("Channel ID: %s, %b", channelId, channel != null);

        if (channel == null) {
            channel = new OfferChannelItem();
            channel.setChannelId(channelId);
        }

        // A null subscribed set means no mychannels list, so every channel gets state 20 unless a
        // flag overrides it.
        boolean sub = subscribed != null && subscribed.contains(channelId);
        channel.setState(sub ? 10 : 20);

        info = node.get("fields");
        if ((info == null) || !info.isObject()) {
            return null;
        }

        String countryCode = getLocalized(info.get("country_code"));

        Timber.d("countryCode: %s", countryCode);

        if (TextUtils.isEmpty(countryCode)) {
            return null;
        }

        channel.setCountry(countryCode);

        String title = getLocalized(info.get("title"));

        Timber.d("title: %s", title);

        channel.setTitle(title);

        if (isDailyChannel(info)) {
            Timber.d("Daily: %s", node);
            channel.setState(OfferChannelItem.STATE_DAILY);
        } else if (isFollowingChannel(info)) {
            Timber.d("Following: %s", node);
            channel.setState(OfferChannelItem.STATE_ALWAYS_SUBSCRIBED);
        }

        String descr = getLocalized(info.get("description"));

        Timber.d("description: %s", descr);

        channel.setChannelDescription(descr);

        String icon = getLocalized(info.get("icon_url"));

        Timber.d("icon_url: %s", icon);

        channel.setIconUrl(icon);

        String headerUrl = getLocalized(info.get("header_logo_url"));

        Timber.d("headerUrl: %s", headerUrl);

        channel.setHeaderLogoUrl(headerUrl);

        Long cid = channel.getId();
        if (cid == null) {
            OfferChannelRepository.insert(context, channel);
        } else {
            OfferChannelRepository.update(context, channel);
        }

        return channel;
    }

    private static boolean
    isDailyChannel(JsonNode node) {
        JsonNode dailyNode = node.get("is_daily_dose");

        return getLocalizedBoolean(dailyNode);
    }

    private static boolean
    isFollowingChannel(JsonNode node) {
        JsonNode followNode = node.get("is_follow");

        return (followNode != null) && followNode.isBoolean() && !followNode.asBoolean();
    }

    public void
    fetchOffersForChanel(final OfferChannelItem channel) {
        Long fetched = channel.getExtra3();

        boolean fetch = (fetched == null) || (fetchRequired(fetched) || (fetched > System.currentTimeMillis()));

        Timber.d("fetchOffersForChanel: %b, %s", fetch, channel);

        if (!fetch) {
            return;
        }

        // Daily channels go through the busy-guarded daily path; all other channels are fetched
        // directly without touching busy.
        if (channel.getState() == OfferChannelItem.STATE_DAILY) {
            if (busy) {
                pendingFetch = true;
                return;
            }

            // getDailyOffers skips within the window without fetchComplete, which would hold busy.
            if (!fetchRequired(OFFERS_TYPE_CONTENTFUL)) {
                return;
            }

            // Same order as fetch: watchdog first, then busy, so fetchComplete can undo both.
            ExecutorUtils.BG_HANDLER.postDelayed(watchDogRunnable, WATCHDOG_DELAY);

            busy = true;

            getDailyOffers();
            return;
        }

        final Callback<String> apiCallback = new Callback<String>() {
            @Override
            public void
            onResponse(Call<String> call, final retrofit2.Response<String> response) {
                DatabaseOperationHelper.handleInTransaction(context, new Runnable() {
                    @Override
                    public void
                    run() {
                        processOffers(response, channel);

                        // The fetch time is saved after the offers, inside the same transaction.
                        channel.setExtra3(System.currentTimeMillis());
                        OfferChannelRepository.update(context, channel);

                        EventBus.getDefault().post(new BEOffersChanged());
                    }
                });
            }

            @Override
            public void
            onFailure(Call<String> call, Throwable t) {
                // On failure the time is set on this channel object only, with no repository
                // update, which still holds back refetches through this object until the timeout
                // passes.
                channel.setExtra3(System.currentTimeMillis());
                Timber.w(t);
            }
        };

        runOnFreshToken(new Action1<CharSequence>() {
            @Override
            public void
            call(CharSequence token) {
                api.getOffersForChannel(formatAccessToken(token), getUserId(), channel.getChannelId(),
                        OffersHelper.getCountryId(channel)).enqueue(apiCallback);
            }
        });
    }

    public void ensureOffer(@NotNull final String offerId) {
        // Fetches only when the offer is not stored locally; success posts list refresh events and
        // errors are ignored.
        ContentOfferItem offer = OfferItemRepository.getOffer(context, offerId);

        if (offer == null) {
            fetchOffer(offerId, new ContentfulOffersFetcher.OperationCallback() {
                @Override
                public void onSuccess(long id) {
                    // Refresh the message and conversation lists
                    EventBus.getDefault().post(new BEUpdateMessagesList());
                    EventBus.getDefault().post(new BEUpdateConversationList());
                }

                @Override
                public void onError() {
                }
            });
        }
    }

    public void
    fetchOffer(@NotNull final String offerId, @NotNull final OperationCallback callback) {
        final Callback<String> apiCallback = new Callback<String>() {
            @Override
            public void
            onResponse(Call<String> call, final retrofit2.Response<String> response) {
                Timber.d("fetchOffer: %s", response);

                DatabaseOperationHelper.handleInTransaction(context, new Runnable() {
                    @Override
                    public void run() {
                        JsonNode node = getJson(response);
                        if (node == null) {
                            Timber.d("fetchOffer: no node: %s", offerId);
                            callback.onError();
                        } else {
                            OfferChannelItem channelItem = findOfferChannelItem(node);

                            ConversationItem conversationItem = channelItem == null ? null : channelItem.getConversationItem();

                            ContentOfferItem offerItem = processOffer(node, channelItem, conversationItem,
                                    true, -1);

                            Timber.d("fetchOffer: %s, %s", offerItem, channelItem);

                            if (offerItem == null) {
                                Timber.d("fetchOffer: no offer: %s", offerId);
                                callback.onError();
                            } else {
                                callback.onSuccess(offerItem.getId());
                            }
                        }
                    }
                });
            }

            @Override
            public void
            onFailure(Call<String> call, Throwable t) {
                Timber.w(t);
                callback.onError();
            }
        };

        runOnFreshToken(new Action1<CharSequence>() {
            @Override
            public void
            call(CharSequence token) {
                api.getOffer(formatAccessToken(token), getUserId(), offerId, getCountry()).
                        enqueue(apiCallback);
            }
        });
    }

    @Nullable
    private JsonNode
    getJson(@Nullable retrofit2.Response<String> response) {
        if ((response == null) || (response.body() == null)) {
            return null;
        }

        JsonNode node = null;

        try {
            MappingIterator<JsonNode> iterator = objectMapper.
                    readValues(objectMapper.getFactory().createParser(response.body()), JsonNode.class);

            if (iterator.hasNextValue()) {
                node = iterator.nextValue();
            }
        } catch (IOException e) {
            Timber.w(e);
        }

        return node;
    }

    @Nullable
    private OfferChannelItem
    findOfferChannelItem(@Nullable JsonNode node) {
        String channelId = getChannelId(node);
        if (channelId == null) {
            Timber.w("findOfferChannelItem: no ID: %s", node);
            return null;
        }

        OfferChannelItem channelItem = OfferChannelRepository.getChannel(context, channelId);
        if (channelItem == null) {
            Timber.w("channel not found: %s, %s", channelId, node);
        }

        return channelItem;
    }

    @Nullable
    private static String
    getChannelId(@Nullable JsonNode node) {
        if ((node == null) || !node.isObject()) {
            Timber.d("getChannelId: bad node");
            return null;
        }

        JsonNode fields = node.get("fields");

        if ((fields == null) || !fields.isObject()) {
            Timber.d("getChannelId: no fields");
            return null;
        }

        JsonNode channelId = fields.get("channel_id");

        if ((channelId == null) || !channelId.isObject()) {
            Timber.d("getChannelId: no channelId");
            return null;
        }

        JsonNode localizedNode = getLocalizedNode(channelId);
        if ((localizedNode == null) || !localizedNode.isObject()) {
            Timber.d("getChannelId: no localizedNode");
            return null;
        }

        JsonNode sysNode = localizedNode.get("sys");
        if ((sysNode == null) || !sysNode.isObject()) {
            Timber.d("getChannelId: no sys");
            return null;
        }

        JsonNode idNode = sysNode.get("id");

        return ((idNode == null) || !idNode.isTextual()) ? null : idNode.asText();
    }

    private void
    processOffers(retrofit2.Response<String> response, OfferChannelItem channelItem) {
        JsonNode node = getJson(response);
        if ((node == null) || !node.isArray()) {
            return;
        }

        ArrayNode arrayNode = (ArrayNode) node;

        int size = arrayNode.size();

        Timber.d("processOffers: %d, %s", size, channelItem);

        List<Long> offerIds = new ArrayList<>();

        ConversationItem conversationItem = channelItem.getConversationItem();

        // Cleared so the last message date is rebuilt from only the offers in this response; an
        // empty list leaves it null.
        conversationItem.setLastMessageDate(null);

        for (int i = 0; i < size; i++) {
            JsonNode offerNode = arrayNode.get(i);

            ContentOfferItem offerItem = processOffer(offerNode, channelItem, conversationItem, false, -1);
            if (offerItem != null) {
                offerIds.add(offerItem.getId());
            }
        }

        conversationItem.setUnreadMessages(OfferItemRepository.getUnreadCountForChannel(context, channelItem.getId().longValue()));

        // Conversation state is derived from the channel's current state.
        conversationItem.setState(OfferChannelRepository.getConversationStateForChannel(channelItem.getState()));

        ConversationRepository.update(context, conversationItem);

        // Runs after the loop so that IDs of newly inserted offers are in the kept list.
        deleteOldOffers(channelItem.getId(), offerIds);
    }

    @Nullable
    private ContentOfferItem
    processOffer(@Nullable JsonNode node, OfferChannelItem channelItem,
                 @Nullable ConversationItem conversationItem, boolean updateConversation, int index) {
        Timber.d("processOffer: %s", node);

        if ((node == null) || !node.isObject()) {
            return null;
        }

        JsonNode sys = node.get("sys");

        if ((sys == null) || !sys.isObject()) {
            return null;
        }

        JsonNode id = sys.get("id");

        String offerId = id.isTextual() ? id.asText() : null;

        if (offerId == null) {
            return null;
        }

        JsonNode fields = node.get("fields");

        if ((fields == null) || !fields.isObject()) {
            return null;
        }

        boolean mgm = (index == MGM_DAILY_ORDER);

        // The channel is resolved from the offer's own link only when none was given and the offer
        // is not MGM.
        if ((channelItem == null) && !mgm) {
            channelItem = findOfferChannelItem(node);
        }

        // Every offer, MGM included, is looked up by offer ID, so a refetch updates the stored row
        // and keeps its state.
        ContentOfferItem offerItem = OfferItemRepository.getOffer(context, offerId);

        Timber.d("processOffer: %s", offerItem);

        if (offerItem == null) {
            offerItem = new ContentOfferItem();

            offerItem.setOfferId(offerId);

            offerItem.setState(ContentOfferItem.STATE_NEW);
        }

        // When no channel is found, a stored offer keeps its previous channel ID.
        if (channelItem != null) {
            offerItem.setOfferChannelId(channelItem.getId());
        }

        String imageUrl = getLocalized(fields.get("large_image_url"));

        offerItem.setLargeImageUrl(imageUrl);

        imageUrl = getLocalized(fields.get("medium_image_url"));

        offerItem.setMediumImageUrl(imageUrl);

        String descr = getLocalized(fields.get("description"));

        offerItem.setOfferDescription(descr);

        imageUrl = getLocalized(fields.get("small_image_url"));

        offerItem.setSmallImageUrl(imageUrl);

        String subtitle = getLocalized(fields.get("subtitle"));

        offerItem.setSubtitle(subtitle);

        String title = getLocalized(fields.get("title"));

        offerItem.setTitle(title);

        String tc = getLocalized(fields.get("terms_conditions"));

        offerItem.setTerms(tc);

        String redeemCode = getLocalized(fields.get("redeem_code"));

        offerItem.setRedeemCode(redeemCode);

        String redeemTitle = getLocalized(fields.get("redeem_title"));

        offerItem.setRedeemTitle(redeemTitle);

        String redeemUrl = getLocalized(fields.get("redeem_url"));

        offerItem.setRedeemUrl(redeemUrl);

        String validDate = getLocalized(fields.get("valid_date"));

        // valid_date tries the zone-offset pattern first and then the millisecond pattern.
        Date date = parseDate(validDate, true, true);

        offerItem.setValidDate(date);

        Date updateDate = parseUpdatedDate(sys);

        Date d = offerItem.getAddedDate();

        // A read offer turns new again when the service reports an update after the stored added
        // date: stored 10:00 and read, refetched with 11:00, becomes new; refetched with 10:00
        // stays read.
        if ((updateDate != null) && (d != null) && updateDate.after(d) &&
                Values.equal(offerItem.getState(), ContentOfferItem.STATE_READ)) {
            offerItem.setState(ContentOfferItem.STATE_NEW);
        }

        // The added date is then overwritten with the update date, which may be null when neither
        // sys date parses.
        offerItem.setAddedDate(updateDate);

        String videoUrl = getLocalized(fields.get("video_url"));

        offerItem.setVideoUrl(videoUrl);

        String buttonText = getLocalized(fields.get("button_text"));

        offerItem.setButtonText(buttonText);

        String text = getLocalized(fields.get("text"));

        offerItem.setText(text);

        String partnerId = getLocalized(fields.get("partnerId"));

        offerItem.setPartnerId(partnerId);

        String partnerOfferType = getLocalized(fields.get("partnerOfferType"));

        offerItem.setPartnerOfferType(partnerOfferType);

        String type = getOfferType(sys);

        offerItem.setType(type);

        // Only daily positions (0 and up) are stored; -1 and the MGM sentinel leave the existing
        // ext ID as it is.
        if (index >= 0) {
            offerItem.setExtId((long) index);
        }

        // A true flag sets extra2 to 1; false or a missing field never clears it.
        if (getLocalizedBoolean(fields.get("is_dynamic_promo"))) {
            offerItem.setExtra2(1);
        }

        if (conversationItem != null) {
            Date prev = conversationItem.getLastMessageDate();
            // The conversation's last message date only moves forward, so the newest offer wins
            // whatever the processing order.
            if ((updateDate != null) && ((prev == null) || prev.before(updateDate))) {
                conversationItem.setLastMessageDate(updateDate);

                Timber.d("Set last msg: %s, %s, %s", conversationItem, offerItem, updateDate);
            }

            if (mgm && Values.equal(offerItem.getState(), ContentOfferItem.STATE_NEW)) {
                conversationItem.setUnreadMessages(1);
            }

            // When false, the caller saves the conversation itself after processing all offers.
            if (updateConversation) {
                ConversationRepository.update(context, conversationItem);
            }
        }

        if (offerItem.getId() == null) {
            // The new row ID is stored on the item so parseAudioInsertion and the callers'
            // callbacks can use it.
            offerItem.setId(OfferItemRepository.insert(context, offerItem));
        } else {
            OfferItemRepository.update(context, offerItem);
        }

        // Runs after the save so the offer has the ID its audio rows refer to.
        parseAudioInsertion(fields, offerItem);

        return offerItem;
    }

    /**
     * Acts only when insertion.type is audioPlaylist and items is an array. Keys such as
     * album.title are looked up as literal dotted names on each track object, not as nested paths.
     */
    private void parseAudioInsertion(@NotNull JsonNode fields, @NotNull ContentOfferItem offerItem) {
        Preconditions.checkNotNull(offerItem);
        Preconditions.checkNotNull(fields);

        //Parse audioplaylist
        JsonNode insertion = fields.get("insertion");
        if (insertion != null) {
            String insertionType = getLocalized(insertion.get("type"));
            if ("audioPlaylist".equals(insertionType)) {
                JsonNode items = insertion.get("items");
                if (items != null && items.isArray()) {
                    DaoSession session = DaoManager.getDaoManager(context).getDaoSession();
                    OfferInsertionAudioItemDao dao = session.getOfferInsertionAudioItemDao();
                    // The fetched playlist replaces the stored one, so tracks it no longer has go.
                    dao.queryBuilder().where(OfferInsertionAudioItemDao.Properties.OfferId.eq(offerItem.getId()))
                            .buildDelete().executeDeleteWithoutDetachingEntities();
                    for (JsonNode n : items) {
                        OfferInsertionAudioItem item = new OfferInsertionAudioItem();
                        item.setAlbumCover(ContentfulOffersFetcher.getLocalized(n.get("album.cover_medium")));
                        item.setAlbumTitle(ContentfulOffersFetcher.getLocalized(n.get("album.title")));
                        item.setArtistMame(ContentfulOffersFetcher.getLocalized(n.get("artist.name")));
                        item.setDuration(n.get("duration").asInt());
                        item.setTitle(ContentfulOffersFetcher.getLocalized(n.get("title")));
                        String previewUrl = ContentfulOffersFetcher.getLocalized(n.get("preview"));
                        Preconditions.checkNotNull(previewUrl);
                        item.setPreviewUrl(previewUrl);
                        item.setOfferId(offerItem.getId());
                        dao.insertOrReplace(item);
                    }
                }
            }
        }
    }

    @Nullable
    private static String
    getOfferType(JsonNode sys) {
        JsonNode type = sys.get("contentType");
        if ((type == null) || !type.isObject()) {
            return null;
        }

        JsonNode typeSys = type.get("sys");
        if ((typeSys == null) || !typeSys.isObject()) {
            return null;
        }

        JsonNode id = typeSys.get("id");

        return (id == null) || !id.isTextual() ? null : id.asText();
    }

    @Nullable
    private static Date
    parseUpdatedDate(JsonNode sys) {
        String date = getLocalized(sys.get("updatedAt"));
        if (date == null) {
            date = getLocalized(sys.get("createdAt"));
        }

        Timber.d("parseUpdatedDate: %s", date);

        Date res = (date == null) ? null : parseDate(date, false, true);

        if (res == null) {
            Timber.w("parseUpdatedDate null: %s", sys);
        }

        return res;
    }

    private boolean
    fetchRequired(int type) {
        final String key = (type == OFFERS_TYPE_MGM) ? "OFFERS_MGM_FETCH_TS" : "OFFERS_CONT_FETCH_TS";

        long fts = preferences.getLong(key, 0);
        if (fts == 0) {
            Timber.d("fetchRequired: first");
            return true;
        }

        return fetchRequired(fts);
    }

    private boolean
    fetchRequired(long fts) {
        long time = System.currentTimeMillis();
        long timeout = preferences.getLong("offers_timeout", 0) * 1000;
        long delta = time - fts;

        Timber.d("fetchRequired: %d, %d, %d, %b", fts, timeout, delta, ((delta > timeout) || (delta < 0)));

        return (delta > timeout) || (delta < 0);
    }

    /**
     * withZoneOffset picks the format with a numeric zone offset; otherwise the format with milliseconds and a
     * literal 'Z' is used. With tryNext set, a parse failure retries once with the other format.
     * The literal-'Z' format is read in the device's default time zone, because the quoted Z is
     * not a zone to SimpleDateFormat.
     */
    @Nullable
    private static Date
    parseDate(String d, boolean withZoneOffset, boolean tryNext) {
        if (d == null) {
            return null;
        }

        try {
            return withZoneOffset ? dateFormat.parse(d) : dateFormat2.parse(d);
        } catch (ParseException e) {
            if (tryNext) {
                // The retry passes tryNext false, so at most two patterns are tried and only the
                // second failure is logged.
                return parseDate(d, !withZoneOffset, false);
            }

            Timber.w(e);
        }

        return null;
    }

    public void
    markContactsInvited(@NotNull final Collection<CombinedContact> contacts) {
        DatabaseOperationHelper.handleInTransaction(context, new Runnable() {
            @Override
            public void
            run() {
                List<InternalContact> list = new ArrayList<>(contacts.size());

                for (CombinedContact contact : contacts) {
                    InternalContact internalContact = contact.getInternalContact();
                    if (internalContact != null) {
                        internalContact.setDATA2(1);
                        list.add(internalContact);
                    } else {
                        Timber.w("No internalContact: %s", contact);
                    }
                }

                if (!list.isEmpty()) {
                    InternalContactRepository.updateInTx(context, list);
                }
            }
        });
    }

    private void
    runOnFreshToken(final Action1<CharSequence> onNext) {
        VeonDagger.getTokenService().getToken().subscribe(new SimpleSubscriber<CharSequence>() {
            @Override
            public void
            onNext(CharSequence token) {
                Timber.d("runOnFreshToken");
                onNext.call(token);
            }

            @Override
            public void
            onError(Throwable e) {
                super.onError(e);
                Timber.d("runOnFreshToken: ERROR");
                context.startActivity(new Intent(context, LogoutActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        });
    }

    public void
    fetchDynamicPromo(@NotNull final OperationCallback callback, @NotNull final ContentOfferItem offerItem, final String channelId) {
        Timber.d("fetchDynamicPromo: %s, %s", offerItem, channelId);

        final Callback<String> apiCallback = new Callback<String>() {
            @Override
            public void
            onResponse(Call<String> call, final retrofit2.Response<String> response) {
                Timber.d("fetchDynamicPromo: %s", response);

                JsonNode node = getJson(response);
                if (node == null) {
                    Timber.d("fetchDynamicPromo: no node");
                    callback.onError();
                } else {
                    processDynamicPromo(offerItem, node);

                    callback.onSuccess(offerItem.getId());
                }
            }

            @Override
            public void
            onFailure(Call<String> call, Throwable t) {
                Timber.w(t);
                callback.onError();
            }
        };

        runOnFreshToken(new Action1<CharSequence>() {
            @Override
            public void
            call(CharSequence token) {
                api.getDynamicPromo(formatAccessToken(token), getUserId(), channelId, offerItem.getOfferId(), getCountry()).
                        enqueue(apiCallback);
            }
        });
    }

    private void
    processDynamicPromo(ContentOfferItem offerItem, JsonNode node) {
        Timber.d("processDynamicPromo: %s", node);

        if ((node == null) || !node.isObject()) {
            return;
        }

        JsonNode typeNode = node.get("type");
        if ((typeNode == null) || !typeNode.isTextual()) {
            Timber.d("processDynamicPromo: bad type: %s", typeNode);
            return;
        }

        String type = typeNode.asText();
        switch (type) {
            case "Promocode":
                JsonNode content = node.get("content");
                if ((content == null) || !content.isTextual()) {
                    Timber.d("processDynamicPromo: bad content: %s", content);
                    return;
                }
                offerItem.setRedeemCode(content.asText());
                break;
            case "Link":
                JsonNode link = node.get("link");
                if ((link == null) || !link.isTextual()) {
                    Timber.d("processDynamicPromo: bad link: %s", link);
                    return;
                }
                offerItem.setRedeemUrl(link.asText());
                break;
            case "QRCode":
                JsonNode qr = node.get("link");
                if ((qr == null) || !qr.isTextual()) {
                    Timber.d("processDynamicPromo: bad qr: %s", qr);
                    return;
                }
                offerItem.setExtra1(qr.asText());
                break;
            default:
                Timber.d("processDynamicPromo: unknown type: %s", typeNode);
                return;
        }

        OfferItemRepository.update(context, offerItem);
    }

    /**
     * Forces the chain to end with success false, so no timestamp is recorded; it also starts any
     * pending fetch through fetchComplete.
     */
    private final Runnable watchDogRunnable = new Runnable() {
        @Override
        public void run() {
            Timber.w("watchDogRunnable");

            fetchComplete(false, OFFERS_TYPE_CONTENTFUL);
        }
    };
}
