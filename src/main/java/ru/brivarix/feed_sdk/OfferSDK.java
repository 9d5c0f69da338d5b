package ru.brivarix.feed_sdk;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.StrictMode;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;
import io.fabric.sdk.android.InitializationException;

import java.util.List;

import net.danlew.android.joda.JodaTimeAndroid;

import ru.brivarix.feed_sdk.data.MockDataHolder;
import ru.brivarix.feed_sdk.data.cache.channel.ChannelDataCache;
import ru.brivarix.feed_sdk.data.cache.offer.OfferDataCache;
import ru.brivarix.feed_sdk.data.channel.datasource.ChannelCachedDataSource;
import ru.brivarix.feed_sdk.data.channel.entity.ChannelEntity;
import ru.brivarix.feed_sdk.data.channel.mapper.ChannelEntityMapper;
import ru.brivarix.feed_sdk.data.channel.repository.ChannelDataRepository;
import ru.brivarix.feed_sdk.data.contact.repository.ContactsDataRepository;
import ru.brivarix.feed_sdk.data.location.LocationRepository;
import ru.brivarix.feed_sdk.data.model.ChannelItem;
import ru.brivarix.feed_sdk.data.model.OfferItem;
import ru.brivarix.feed_sdk.data.network.NetworkDataSource;
import ru.brivarix.feed_sdk.data.network.NetworkRepository;
import ru.brivarix.feed_sdk.data.network.ResultCallback;
import ru.brivarix.feed_sdk.data.offer.datasource.OfferCachedDataSource;
import ru.brivarix.feed_sdk.data.offer.datasource.OfferDataSource;
import ru.brivarix.feed_sdk.data.offer.entity.OfferEntity;
import ru.brivarix.feed_sdk.data.offer.repository.OfferDataRepository;
import ru.brivarix.feed_sdk.domain.analytics.AnalyticsHelper;
import ru.brivarix.feed_sdk.domain.analytics.base.AnalyticsTracker;
import ru.brivarix.feed_sdk.domain.analytics.base.BaseConfiguration;
import ru.brivarix.feed_sdk.domain.analytics.base.Configuration;
import ru.brivarix.feed_sdk.domain.analytics.gtm.GTMTracker;
import ru.brivarix.feed_sdk.domain.channel.model.Channel;
import ru.brivarix.feed_sdk.domain.channel.repository.ChannelRepository;
import ru.brivarix.feed_sdk.domain.contacts.repository.ContactsRepository;
import ru.brivarix.feed_sdk.domain.offer.repository.OfferRepository;
import ru.brivarix.feed_sdk.presentation.BaseFragment;
import ru.brivarix.feed_sdk.presentation.factory.ViewFactory;
import ru.brivarix.feed_sdk.presentation.screens.channel_item.ChannelItemActivity;
import ru.brivarix.feed_sdk.presentation.screens.channel_item.mapper.ChannelItemModelMapper;
import ru.brivarix.feed_sdk.presentation.screens.channel_item.model.ChannelViewModel;
import ru.brivarix.feed_sdk.presentation.screens.channels.ChannelsListFragment;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.OfferItemActivity;
import ru.brivarix.feed_sdk.presentation.screens.offer_registration.RegistrationOfferFragment;
import ru.brivarix.feed_sdk.presentation.screens.offers.OffersListFragment;
import ru.brivarix.feed_sdk.presentation.screens.offers.SavedOffersListFragment;
import ru.brivarix.feed_sdk.utils.CryptoUtils;
import ru.brivarix.feed_sdk.utils.Preconditions;
import ru.brivarix.feed_sdk.utils.Utils;

/**
 * Main entry class for all SDK methods
 */

public class OfferSDK {

    /**
     * Instance state set by initSDK and the setters below. The repositories under it are static,
     * so they are shared by every OfferSDK object.
     */
    private String domainCode;
    private String userId;
    @Deprecated
    private String accessToken;
    private boolean strictModeEnabled;

    /**
     * These static fields are assigned only in initSDK. Until then each getter below throws
     * InitializationException.
     */
    private static NetworkDataSource networkDataSource;
    private static OfferCachedDataSource offerCachedDataSource;
    private static ChannelCachedDataSource channelCachedDataSource;
    private static OfferRepository offerRepository;
    private static ChannelRepository channelRepository;
    private static ContactsRepository contactsRepository;
    private static LocationRepository locationRepository;

    /**
     * Created lazily by getInstance(). Creating it does not initialize the SDK; initSDK must still
     * be called.
     */
    private static OfferSDK instance;
    private ViewFactory viewFactory;

    private static final String INIT_ERROR_MESSAGE = "SDK must be initialized with context on initSDK(Context context)";

    private OfferSDK() {
    }

    /**
     * Returns the same object on every call once it exists.
     */
    public static OfferSDK getInstance() {
        if (instance == null) {
            instance = new OfferSDK();
        }
        return instance;
    }

    public NetworkRepository getNetworkRepository() {
        return getNetworkDataSource();
    }

    /**
     * Fails fast with INIT_ERROR_MESSAGE when initSDK has not run yet, rather than returning null.
     */
    public static NetworkDataSource getNetworkDataSource() {
        if (networkDataSource == null) {
            throw new InitializationException(INIT_ERROR_MESSAGE);
        }
        return networkDataSource;
    }

    public static ChannelCachedDataSource getChannelCachedDataSource() {
        if (channelCachedDataSource == null) {
            throw new InitializationException(INIT_ERROR_MESSAGE);
        }
        return channelCachedDataSource;
    }

    public static OfferCachedDataSource getOfferCachedDataSource() {
        if (offerCachedDataSource == null) {
            throw new InitializationException(INIT_ERROR_MESSAGE);
        }
        return offerCachedDataSource;
    }

    public static ChannelRepository getChannelRepository() {
        if (channelRepository == null) {
            throw new InitializationException(INIT_ERROR_MESSAGE);
        }
        return channelRepository;
    }

    public static OfferRepository getOfferRepository() {
        if (offerRepository == null) {
            throw new InitializationException(INIT_ERROR_MESSAGE);
        }
        return offerRepository;
    }

    public static ContactsRepository getContactsRepository() {
        if (contactsRepository == null) {
            throw new InitializationException(INIT_ERROR_MESSAGE);
        }
        return contactsRepository;
    }

    public static LocationRepository getLocationRepository() {
        if (locationRepository == null) {
            throw new InitializationException(INIT_ERROR_MESSAGE);
        }
        return locationRepository;
    }

    /**
     * Создаёт билдер для класса SDK без domainCode
     */
    public static Builder newBuilder(@NonNull Context context) {
        return new Builder(context);
    }


    /**
     * Создаёт билдер для класса SDK
     *
     * @param context    контекст
     * @param domainCode домен отображения
     * @return билдер SDK
     */
    public static Builder newBuilder(@NonNull Context context, @NonNull String domainCode) {
        return new Builder(context, domainCode);
    }

    /**
     * Инициализация SDK
     *
     * @param builder билдер (используйте метод {@link #newBuilder(Context)} или аналоги)
     */
    public void initSDK(@NonNull Builder builder) {
        // Crash reporting is started before anything else, so failures in the rest of
        // initialization are reported.
        Fabric.with(builder.context, new Crashlytics());

        ConnectivityManager connectivityMgr =
                (ConnectivityManager) builder.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Must be assigned before the repositories below, which receive it as a constructor
        // argument.
        this.networkDataSource = new NetworkDataSource(connectivityMgr);
        // The server comes from the feed_sdk_server_url setting; setServerUrl may change it later.
        this.networkDataSource.setServerURL(builder.context.getString(R.string.feed_sdk_server_url));

        this.offerCachedDataSource = new OfferCachedDataSource(new OfferDataCache());
        OfferDataSource mocked = new MockDataHolder(builder.context);
        this.offerRepository = new OfferDataRepository(this.networkDataSource, mocked);

        this.channelCachedDataSource = new ChannelCachedDataSource(new ChannelDataCache());
        // Goes through the getter, which only works because channelCachedDataSource was assigned
        // on the previous line. Swapping the two lines makes initSDK throw
        // InitializationException.
        this.channelRepository = new ChannelDataRepository(this.networkDataSource, getChannelCachedDataSource());

        this.contactsRepository = new ContactsDataRepository(builder.context);
        this.locationRepository = new LocationRepository(builder.context);

        //init joda
        JodaTimeAndroid.init(builder.context);

        // viewFactory is null until this line runs. Every getViewFor* method and the callback
        // methods that use them throw NullPointerException before initSDK.
        viewFactory = new ViewFactory(builder.context);

        //Init analytics
        AnalyticsHelper.init(builder.context);

        // builder.userId is "" when withUserId was never called.
        setUserId(builder.userId);
        // This is "" when the deprecated single-argument builder was used without withDomainCode.
        setDomainCode(builder.domainCode);
        // Strict mode policies are installed only here. Calling setStrictModeEnabled after initSDK
        // changes the flag but installs nothing.
        setStrictModeEnabled(builder.strictModeEnabled);

        if (strictModeEnabled) {
            // penaltyLog only logs violations; it does not crash the app.
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                    .detectAll()
                    .penaltyLog()
                    .build());
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                    .detectActivityLeaks()
                    .penaltyLog()
                    .build());
        }
        Utils.DBG("Initialized, v0.5.3-rc.51");
    }

    public CallbackManager getCallbackManager() {
        return CallbackManager.getInstance();
    }

    /**
     * Deprecated, offerSource изменен на {@link OfferSource#UNKNOWN}
     *
     * @param context
     * @param offerItem
     */
    @Deprecated
    public void showOfferItem(Context context, OfferItem offerItem) {
        // offerItem must not be null; getInnerId() is called on it directly.
        showOfferItemById(context, offerItem.getInnerId(), OfferSource.UNKNOWN);
    }

    /**
     * Deprecated, offerSource изменен на {@link OfferSource#UNKNOWN}
     *
     * @param context
     * @param offerInnerId
     */
    @Deprecated
    public void showOfferItemById(Context context, String offerInnerId) {
        showOfferItemById(context, offerInnerId, OfferSource.UNKNOWN);
    }

    /**
     * Показать определенную оффер по её Inner Id
     *
     * @param context
     * @param offerItem
     * @param offerSource источник оффера (экран, с которого открываем оффер)
     */
    public void showOfferItem(Context context, OfferItem offerItem, @NonNull OfferSource offerSource) {
        showOfferItemById(context, offerItem.getInnerId(), offerSource);
    }

    /**
     * Показать определенную оффер по её Inner Id
     *
     * @param context
     * @param offerInnerId
     * @param offerSource  источник оффера
     */
    public void showOfferItemById(Context context, String offerInnerId, @NonNull OfferSource offerSource) {
        Preconditions.checkNotNull(instance, INIT_ERROR_MESSAGE);
        // The activity is started from the caller's context.
        Intent intent = OfferItemActivity.newIntent(context, offerInnerId, offerSource);
        context.startActivity(intent);
    }

    /**
     * Показать список офферов с определенного канала
     *
     * @param context
     * @param channelViewModel объект канала
     */
    public void showOffersByChannel(Context context, ChannelViewModel channelViewModel) {
        Preconditions.checkNotNull(instance, INIT_ERROR_MESSAGE);
        // A null view model is rejected before any intent is built.
        Preconditions.checkNotNull(channelViewModel);

        Intent intent = ChannelItemActivity.newIntent(context, channelViewModel);
        context.startActivity(intent);
    }

    /**
     * Показать список офферов с определенного канала
     *
     * @param context
     * @param channelItem объект канала
     */
    public void showOffersByChannel(Context context, ChannelItem channelItem) {
        // The cast requires channelItem to actually be a ChannelEntity. Any other ChannelItem
        // implementation throws ClassCastException.
        Channel channel = ChannelEntityMapper.transform((ChannelEntity) channelItem);
        ChannelViewModel channelViewModel = ChannelItemModelMapper.transformToModel(channel);
        showOffersByChannel(context, channelViewModel);
    }

    /**
     * Показать фрагмент со списком доступных каналов
     *
     * @param fragmentManager
     * @param containerId
     * @return Tag of created fragment
     */
    public String showChannelsList(FragmentManager fragmentManager, int containerId) {
        // A plain commit throws IllegalStateException if the host has already saved its state.
        // Pass COMMIT_ALLOWING_STATE_LOSS in that case.
        return showChannelsList(fragmentManager, containerId, CommitStrategy.COMMIT);
    }

    /**
     * Показать фрагмент со списком доступных каналов
     *
     * @param fragmentManager
     * @param containerId
     * @param commitStrategy  стратегия разрешения транзакции
     * @return Tag of created fragment
     */
    public String showChannelsList(FragmentManager fragmentManager,
                                   int containerId,
                                   CommitStrategy commitStrategy) {
        ChannelsListFragment fragment = (ChannelsListFragment) ChannelsListFragment.newInstance();
        return showFragment(fragmentManager, containerId, fragment, commitStrategy);
    }

    /**
     * Показать фрагмент ленты офферов
     *
     * @param fragmentManager
     * @param containerId
     * @return Tag of created fragment
     */
    public String showFeedFragment(FragmentManager fragmentManager, int containerId) {
        return showFeedFragment(fragmentManager, containerId, CommitStrategy.COMMIT);
    }

    /**
     * Показать фрагмент ленты офферов
     *
     * @param fragmentManager
     * @param containerId
     * @param commitStrategy  стратегия разрешения транзакции
     * @return Tag of created fragment
     */
    public String showFeedFragment(FragmentManager fragmentManager, int containerId, CommitStrategy commitStrategy) {

        OffersListFragment fragment = (OffersListFragment) OffersListFragment.newInstance();
        return showFragment(fragmentManager, containerId, fragment, commitStrategy);
    }

    /**
     * Показать фрагмент ленты сохраненных офферов
     *
     * @param fragmentManager
     * @param containerId
     * @return Tag of created fragment
     */
    public String showFavoriteFeedFragment(FragmentManager fragmentManager, int containerId) {
        return showFavoriteFeedFragment(fragmentManager, containerId, CommitStrategy.COMMIT);
    }

    /**
     * Показать фрагмент ленты сохраненных офферов
     *
     * @param fragmentManager
     * @param containerId
     * @param commitStrategy  стратегия разрешения транзакции
     * @return Tag of created fragment
     */
    public String showFavoriteFeedFragment(FragmentManager fragmentManager,
                                           int containerId,
                                           CommitStrategy commitStrategy) {
        SavedOffersListFragment fragment = (SavedOffersListFragment) SavedOffersListFragment.newInstance();
        return showFragment(fragmentManager, containerId, fragment, commitStrategy);
    }

    /**
     * Показать фрагмент регистрации на услугу
     *
     * @param fragmentManager
     * @param containerId
     * @return Tag of created fragment
     */
    public String showRegistrationFragment(FragmentManager fragmentManager,
                                           int containerId) {
        return showRegistrationFragment(fragmentManager, containerId, CommitStrategy.COMMIT);
    }

    /**
     * Показать фрагмент регистрации на услугу
     *
     * @param fragmentManager
     * @param containerId
     * @param commitStrategy  стратегия разрешения транзакции
     * @return Tag of created fragment
     */
    public String showRegistrationFragment(FragmentManager fragmentManager,
                                           int containerId,
                                           CommitStrategy commitStrategy) {
        BaseFragment fragment = RegistrationOfferFragment.newInstance();
        return showFragment(fragmentManager, containerId, fragment, commitStrategy);
    }

    /**
     * Replaces whatever is in containerId and returns the fragment's transaction tag, so the
     * caller can find the fragment later with findFragmentByTag.
     */
    private String showFragment(FragmentManager fragmentManager,
                                int containerId,
                                BaseFragment fragment,
                                CommitStrategy commitStrategy) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // Custom animations apply only to operations added after this call, so this line must stay
        // before replace.
        transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
        String tag = fragment.getTransactionTag();
        // The same tag that is returned below; the two must stay in sync for lookups by tag to
        // work.
        transaction.replace(containerId, fragment, fragment.getTransactionTag());

        // There is no default branch and no back stack entry. commitNow forbids addToBackStack, so
        // adding one would break the COMMIT_NOW variants. A null strategy throws
        // NullPointerException here.
        switch (commitStrategy) {
            case COMMIT:
                transaction.commit();
                break;
            case COMMIT_ALLOWING_STATE_LOSS:
                transaction.commitAllowingStateLoss();
                break;
            case COMMIT_NOW:
                transaction.commitNow();
                break;
            case COMMIT_NOW_ALLOWING_STATE_LOSS:
                transaction.commitNowAllowingStateLoss();
                break;
        }
        return tag;
    }

    /**
     * Создает View для оффера, отображаемого в ленте
     *
     * @param parent
     * @param offerItem данные оффера
     * @return View
     */
    public View getViewForOfferItem(ViewGroup parent, OfferItem offerItem) {
        return viewFactory.createView(ViewFactory.SDKViewType.OFFER_ITEM, parent, offerItem);
    }

    /**
     * Создает View для первого оффера в списке, отображаемого в ленте
     *
     * @param parent
     * @param offerItem данные оффера
     * @return View
     */
    public View getViewForFirstOfferItem(ViewGroup parent, OfferItem offerItem) {
        return viewFactory.createView(ViewFactory.SDKViewType.OFFER_ITEM_FIRST, parent, offerItem);
    }

    /**
     * Создает View для последнего оффера в списке, отображаемого в ленте
     *
     * @param parent
     * @param offerItem данные оффера
     * @return View
     */
    public View getViewForLastOfferItem(ViewGroup parent, OfferItem offerItem) {
        return viewFactory.createView(ViewFactory.SDKViewType.OFFER_ITEM_LAST, parent, offerItem);
    }

    /**
     * Создает View для оффера, добавленного в избранное
     *
     * @param parent
     * @param offerItem данные оффера
     * @return View
     */
    public View getViewForFavoriteOfferItem(ViewGroup parent, OfferItem offerItem) {
        return viewFactory.createView(ViewFactory.SDKViewType.FAVORITE_OFFER_ITEM, parent, offerItem);
    }

    /**
     * Создает View для канала
     *
     * @param parent
     * @param channelItem данные канала
     * @return View
     */
    public View getViewForChannelItem(ViewGroup parent, ChannelItem channelItem) {
        return viewFactory.createView(ViewFactory.SDKViewType.CHANNEL_ITEM, parent, channelItem);
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Stores the id and rebuilds the analytics configuration from the encoded id. If
     * AnalyticsHelper has no instance yet, only the field is updated.
     */
    public void setUserId(String userId) {
        this.userId = userId;

        Configuration configuration = BaseConfiguration.newBuilder(CryptoUtils.encodeUserId(userId))
                .build();
        AnalyticsHelper analyticsHelper = AnalyticsHelper.getInstance();
        if (analyticsHelper != null) analyticsHelper.init(configuration);
    }

    public String getAccessToken() {
        return accessToken;
    }

    /**
     * Writes the same field that getAccessToken reads. The builder's promoAccessToken is never
     * copied here by initSDK.
     */
    public void setPromoApiAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getDomainCode() {
        return domainCode;
    }

    public void setDomainCode(String domainCode) {
        this.domainCode = domainCode;
    }

    /**
     * Set url of server
     *
     * @param serverUrl
     */
    public void setServerUrl(String serverUrl) throws IllegalArgumentException {
        // A value is accepted only if it is non-empty, matches Patterns.WEB_URL, and ends with
        // '/'. A valid URL without a trailing slash is still rejected.
        if (TextUtils.isEmpty(serverUrl)) {
            throw new IllegalArgumentException("ServerUrl must not be null or empty.");
        } else if (!Patterns.WEB_URL.matcher(serverUrl).matches()) {
            throw new IllegalArgumentException("Please path valid url to SDK");
        } else {
            if (serverUrl.charAt(serverUrl.length() - 1) == '/') {
                // Reads the static field directly, so this must be called after initSDK. Before
                // that it fails with NullPointerException rather than InitializationException.
                networkDataSource.setServerURL(serverUrl);
            } else {
                throw new IllegalArgumentException("baseUrl must end in /");
            }
        }
    }

    public String getServerUrl() {
        return getNetworkDataSource().getApiUrl();
    }

    /**
     * @param channelId         ID канала
     * @param fromTime          Время, с которого начинается выборка
     * @param offersFromTime    Время, с которого начинается выборка офферов
     * @param parent            Parent для создаваемого View
     * @param viewFeedCallback  Обратный вызов для передачи полученного View
     */
    public void getFirstOfferViewForChannelId(String channelId,
                                              @Nullable String fromTime,
                                              @Nullable String offersFromTime,
                                              ViewGroup parent,
                                              ResultCallback<View> viewFeedCallback) {

        // An empty result is reported to viewFeedCallback through onError.
        networkDataSource.loadOffersByChannelId(100, channelId, fromTime, offersFromTime, new ResultCallback<List<OfferEntity>>() {
            @Override
            public void onSuccess(final List<OfferEntity> result) {
                if (!result.isEmpty())
                    viewFeedCallback.onSuccess(getViewForFirstOfferItem(parent, result.get(0)));
                else
                    viewFeedCallback.onError();
            }

            @Override
            public void onError() {
                viewFeedCallback.onError();
            }
        });
    }

    /**
     * @param channelId         ID канала
     * @param fromTime          Время, с которого начинается выборка
     * @param offersFromTime    Время, с которого начинается выборка офферов
     * @param parent            Parent для создаваемого View
     * @param viewFeedCallback  Обратный вызов для передачи полученного View
     */
    public void getLastOfferViewForChannelId(String channelId,
                                             @Nullable String fromTime,
                                             @Nullable String offersFromTime,
                                             ViewGroup parent,
                                             ResultCallback<View> viewFeedCallback) {

        networkDataSource.loadOffersByChannelId(100, channelId, fromTime, offersFromTime, new ResultCallback<List<OfferEntity>>() {
            @Override
            public void onSuccess(final List<OfferEntity> result) {
                if (!result.isEmpty()) {
                    // For size 1 this yields 0, the same as size - 1; for 5 items it yields 4. The
                    // empty case is excluded by the check above.
                    int lastItemPosition = (result.size() > 1) ? result.size() - 1 : 0;
                    // As in getFirstOfferViewForChannelId, an empty list is reported through
                    // onError.
                    viewFeedCallback.onSuccess(getViewForLastOfferItem(parent, result.get(lastItemPosition)));
                } else {
                    viewFeedCallback.onError();
                }
            }

            @Override
            public void onError() {
                viewFeedCallback.onError();
            }
        });
    }

    /*
     * @param viewFeedCallback Callback для передачи полученного View
     */
    public void getFavoriteOfferById(String favoriteOfferId,
                                     ViewGroup parent,
                                     ResultCallback<View> viewFeedCallback) {

        // offerRepository is set only by initSDK, so this serves as the initialization check
        // before networkDataSource is used.
        Preconditions.checkNotNull(offerRepository);
        networkDataSource.loadOfferByInnerId(favoriteOfferId, new ResultCallback<OfferEntity>() {
            @Override
            public void onSuccess(final OfferEntity result) {
                // result is passed straight to the view factory without a null check.
                viewFeedCallback.onSuccess(getViewForFavoriteOfferItem(parent, result));
            }

            @Override
            public void onError() {
                viewFeedCallback.onError();
            }
        });
    }

    /**
     * Collects the parameters for initSDK. String fields default to "" rather than null, so
     * initSDK never reads null from them.
     */
    public static final class Builder {
        @NonNull
        private String userId = "";
        @Deprecated
        @NonNull
        private String promoAccessToken = "";
        @NonNull
        private String domainCode = "";

        @NonNull
        private Context context;

        private boolean strictModeEnabled = false;

        /**
         * Leaves domainCode as "" unless withDomainCode is called afterwards.
         */
        @Deprecated
        private Builder(@NonNull Context context) {
            this.context = context;
        }

        /**
         * TextUtils.isEmpty treats null and "" alike, so both are rejected here.
         */
        private Builder(@NonNull Context context, @NonNull String domainCode) {
            this.context = context;
            if (TextUtils.isEmpty(domainCode))
                throw new IllegalArgumentException("domainCode couldn't be empty");
            this.domainCode = domainCode;
        }

        @NonNull
        public Context getContext() {
            return context;
        }

        /**
         * @param userId идентификатор пользователя
         */
        public Builder withUserId(@NonNull String userId) {
            this.userId = userId;
            return this;
        }

        /**
         * @param promoAccessToken токен доступа
         * @deprecated используйте метод {@link #newBuilder(Context, String)}
         */
        @Deprecated
        public Builder withPromoAccessToken(@NonNull String promoAccessToken) {

            this.promoAccessToken = promoAccessToken;
            return this;
        }

        /**
         * @param domainCode код домена отображения
         * @deprecated используйте метод {@link #newBuilder(Context, String)}
         */
        @Deprecated
        public Builder withDomainCode(@NonNull String domainCode) {
            // Unlike the two-argument constructor, this does not check for an empty value.
            this.domainCode = domainCode;
            return this;
        }

        /**
         * Enables strict mode of thread and VM
         *
         * @param enabled
         * @return builder
         */
        public Builder withStrictModeEnabled(boolean enabled) {
            this.strictModeEnabled = enabled;
            return this;
        }
    }

    /**
     * Selects which FragmentTransaction commit method showFragment calls. The NOW variants run
     * synchronously; the ALLOWING_STATE_LOSS variants do not throw after the host state is saved.
     */
    public enum CommitStrategy {
        COMMIT, COMMIT_ALLOWING_STATE_LOSS, COMMIT_NOW, COMMIT_NOW_ALLOWING_STATE_LOSS
    }

    /**
     * Enables strict mode of VM and thread for debugging
     *
     * @param enabled
     */
    public void setStrictModeEnabled(boolean enabled) {
        // Only updates the flag. Policies are installed in initSDK, so this has effect only when
        // called before it.
        strictModeEnabled = enabled;
    }

    public <T extends AnalyticsTracker> T getAnalyticsTracker(Context context) {
        // The cast is unchecked. If T is not a supertype of GTMTracker, the ClassCastException
        // surfaces at the caller's assignment. A new tracker is created on every call.
        return (T) new GTMTracker(context);
    }

    /**
     * Перечисление возможных экранов, с которых открывается оффер
     */
    public enum OfferSource {
        /**
         * С экрана канала
         */
        CHANNEL_SCREEN("channel_screen"),
        /**
         * С экрана простого списка офферов {@link OffersListFragment}
         */
        SIMPLE_OFFERS_SCREEN("offers_screen"),
        /**
         * С экрана списка сохраненных офферов {@link SavedOffersListFragment}
         */
        SAVED_OFFERS_SCREEN("saved_offers_screen"),
        /**
         * С экрана списка каналов {@link ChannelsListFragment}
         */
        CHANNELS_SCREEN("channels_screen"),
        /**
         * Устаревший вариант, либо иной источник
         */
        UNKNOWN("unknown"),
        /**
         * toString returns the lowercase value rather than the constant name. Renaming a constant
         * keeps its string; editing the string changes what callers receive.
         */
        ;

        private final String value;

        OfferSource(String s) {
            this.value = s;
        }

        @Override
        public String toString() {
            return this.value;
        }
    }
}
