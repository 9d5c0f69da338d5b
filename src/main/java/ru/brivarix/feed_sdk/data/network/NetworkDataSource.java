/*
 * Performs the SDK's backend requests over Retrofit and OkHttp, offering each operation both with
 * a ResultCallback and as an RxJava Observable. Each method first asks the ConnectivityManager
 * whether a network is up and fails at once if not. Otherwise it builds the call through
 * getService() and either enqueues it or returns the Observable. The OkHttp client carries three
 * interceptors: one appends the current user id as a query parameter, and another stamps device,
 * location and SDK headers on every request. Changing the base URL rebuilds client and service
 * together, and the user id is read from the OfferSDK singleton on each call.
 */
package ru.brivarix.feed_sdk.data.network;

import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import io.reactivex.Observable;
import io.reactivex.annotations.Nullable;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import ru.brivarix.feed_sdk.OfferSDK;
import ru.brivarix.feed_sdk.data.channel.datasource.ChannelDataSource;
import ru.brivarix.feed_sdk.data.channel.entity.ChannelEntity;
import ru.brivarix.feed_sdk.data.contact.datasource.ContactsDataSource;
import ru.brivarix.feed_sdk.data.contact.entity.ContactEntity;
import ru.brivarix.feed_sdk.data.model.ChannelItem;
import ru.brivarix.feed_sdk.data.model.OfferItem;
import ru.brivarix.feed_sdk.data.offer.datasource.OfferDataSource;
import ru.brivarix.feed_sdk.data.offer.entity.ExternalPromoCodeEntity;
import ru.brivarix.feed_sdk.data.offer.entity.OfferEntity;
import ru.brivarix.feed_sdk.data.offer.entity.TrackEntity;
import ru.brivarix.feed_sdk.data.offer.entity.UserFeedbackEntity;

import static ru.brivarix.feed_sdk.data.network.NetworkParams.ANDROID_PLATFORM;
import static ru.brivarix.feed_sdk.data.network.NetworkParams.DEFAULT_PAGE;
import static ru.brivarix.feed_sdk.data.network.NetworkParams.HEADER_DEVICE_MODEL;
import static ru.brivarix.feed_sdk.data.network.NetworkParams.HEADER_DEVICE_PLATFORM;
import static ru.brivarix.feed_sdk.data.network.NetworkParams.HEADER_DEVICE_TIMESTAMP;
import static ru.brivarix.feed_sdk.data.network.NetworkParams.HEADER_DEVICE_TIMEZONE;
import static ru.brivarix.feed_sdk.data.network.NetworkParams.HEADER_DEVICE_VENDOR;
import static ru.brivarix.feed_sdk.data.network.NetworkParams.HEADER_DOMAIN_CODE;
import static ru.brivarix.feed_sdk.data.network.NetworkParams.HEADER_LATITUDE;
import static ru.brivarix.feed_sdk.data.network.NetworkParams.HEADER_LONGITUDE;
import static ru.brivarix.feed_sdk.data.network.NetworkParams.HEADER_SDK_VERSION;
import static ru.brivarix.feed_sdk.data.network.NetworkParams.HEADER_SOURCE;
import static ru.brivarix.feed_sdk.data.network.NetworkParams.PARAM_USER_ID;
import static ru.brivarix.feed_sdk.data.network.NetworkParams.REGISTRATION;
import static ru.brivarix.feed_sdk.data.network.NetworkParams.SDK;

public class NetworkDataSource implements NetworkRepository, ChannelDataSource, OfferDataSource, ContactsDataSource {
    /**
     * Both base URLs end with a slash, which Retrofit requires of a base URL that has a path;
     * prepareApiUrl picks one of them by useMockedApi.
     */
    private static final String BASE_API_URL = "https://api.feed-sdk.example/ops/api/";
    private static final String MOCKED_API_URL = "https://api.feed-sdk.example/opstest/api/";
    private static NetworkDataSource instance;

    /**
     * service and client are replaced together by initRetrofit, so a NetworkApi or OkHttpClient
     * obtained through the getters before a URL change keeps using the old base URL; the methods
     * below call getService() each time and so always use the current one.
     */
    private NetworkApi service;
    private OkHttpClient client;
    /**
     * Queried before every request by isInternetConnectionEnabled; it must be non-null, because
     * nothing checks it and the first request would throw.
     */
    private ConnectivityManager connectivityManager;

    /**
     * Read only by prepareApiUrl; only restoreBaseServerUrlTo changes it.
     */
    private boolean useMockedApi = false;

    /**
     * Field initializers run in textual order, so useMockedApi is still false here and API_URL is
     * always BASE_API_URL; serverUrl starts from it and is the value initRetrofit actually uses.
     */
    private String API_URL = prepareApiUrl();
    private String serverUrl = API_URL;

    /**
     * Builds the client and service at once, so getClient and getService return non-null right
     * after construction.
     */
    public NetworkDataSource(ConnectivityManager connectivityManager) {
        this.connectivityManager = connectivityManager;
        initRetrofit();
    }

    @Override
    public String getApiUrl() {
        return serverUrl;
    }

    @Override
    public OkHttpClient getClient() {
        return client;
    }

    @Override
    public NetworkApi getService() {
        return service;
    }

    /**
     * Rebuilds the whole client and service around the new URL; Retrofit rejects a base URL whose
     * path does not end in a slash, so ".../api" would throw here while ".../api/" is accepted.
     */
    @Override
    public void setServerURL(String url) {
        this.serverUrl = url;
        initRetrofit();
    }

    /**
     * The flag must be stored before prepareApiUrl runs, because that method reads it; any URL set
     * earlier through setServerURL is discarded.
     */
    @Override
    public void restoreBaseServerUrlTo(boolean useMockedApi) {
        this.useMockedApi = useMockedApi;
        serverUrl = prepareApiUrl();
        initRetrofit();
    }

    /**
     * Offline, onError runs synchronously on the caller's thread and no request is made; online,
     * the call is enqueued and onSuccess or onError arrives later through Retrofit's callback
     * executor. Any non-2xx status reaches onError with no detail.
     */
    @Override
    public <T extends OfferItem> void loadFeed(int page, int pageSize, ResultCallback<List<T>> callback) {
        if(!isInternetConnectionEnabled()) {
            callback.onError();
        } else {
                getService().getFeed(page, pageSize).enqueue(new Callback<List<OfferEntity>>() {
                @Override
                public void onResponse(Call<List<OfferEntity>> call, Response<List<OfferEntity>> response) {
                    if(callback != null) {
                        if(response.isSuccessful()) {
                            // The double cast through the raw List skips generic checks: at
                            // runtime the elements are whatever Gson built for OfferEntity, so a T
                            // that does not match fails only when the caller reads an element.
                            List<T> result = (List<T>) (List) response.body();
                            callback.onSuccess(result);
                        } else {
                            callback.onError();
                        }
                    }
                }

                @Override
                public void onFailure(Call<List<OfferEntity>> call, Throwable t) {
                    // Transport failures, including the 30 second timeouts set in initRetrofit,
                    // end here; the throwable is dropped.
                    callback.onError();
                }
            });
        }
    }

    @Override
    public <T extends OfferItem> void loadFavoriteOffers(int count, String fromTime, ResultCallback<List<T>> callback) {
        if(!isInternetConnectionEnabled()) {
            callback.onError();
        } else {
            getService().getFavoriteOffers(OfferSDK.getInstance().getUserId(), count, fromTime)
                    .enqueue(new Callback<List<OfferEntity>>() {
                        @Override
                        public void onResponse(Call<List<OfferEntity>> call, Response<List<OfferEntity>> response) {
                            if(callback != null) {
                                if(response.isSuccessful()) {
                                    List<T> result = (List<T>) (List) response.body();
                                    callback.onSuccess(result);
                                } else {
                                    callback.onError();
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<List<OfferEntity>> call, Throwable t) {
                            callback.onError();
                        }
                    });
        }
    }

    @Override
    public <T extends OfferItem> void loadOffersByChannelId(int count, String channelId, String fromTime,
                                                            String offersFromTime, ResultCallback<List<T>> callback) {
        // fromTime and offersFromTime are passed through unchanged; the Rx variant marks both as
        // nullable.
        if(!isInternetConnectionEnabled()) {
            callback.onError();
        } else {
            getService().getListOfferByChannel(channelId, count, fromTime, offersFromTime)
                    .enqueue(new Callback<List<OfferEntity>>() {
                        @Override
                        public void onResponse(Call<List<OfferEntity>> call, Response<List<OfferEntity>> response) {
                            if(callback != null) {
                                if(response.isSuccessful()) {
                                    List<T> result = (List<T>) (List) response.body();
                                    callback.onSuccess(result);
                                } else {
                                    callback.onError();
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<List<OfferEntity>> call, Throwable t) {
                            callback.onError();
                        }
                    });
        }
    }

    @Override
    public void saveFavoriteOfferById(String offerId, String offerType, ResultCallback<Response<Void>> callback) {
        call(getService().saveFavoriteOfferByUserAndOfferId(OfferSDK.getInstance().getUserId(), offerId, offerType), callback);
    }

    @Override
    public void deleteFavoriteOfferById(String offerId, ResultCallback<Response<Void>> callback) {
        call(getService().deleteFavoriteOffersByUserAndItemId(OfferSDK.getInstance().getUserId(), offerId), callback);
    }

    @Override
    public <T extends OfferItem> void loadOfferByInnerId(String offerId, ResultCallback<T> callback) {
        if(!isInternetConnectionEnabled()) {
            callback.onError();
        } else {
            getService().getOfferByInnerId(offerId).enqueue(new Callback<OfferEntity>() {
                @Override
                public void onResponse(Call<OfferEntity> call, Response<OfferEntity> response) {
                    if(callback != null) {
                        if(response.isSuccessful()) {
                            T result = (T) response.body();
                            callback.onSuccess(result);
                        } else {
                            callback.onError();
                        }
                    }
                }

                @Override
                public void onFailure(Call<OfferEntity> call, Throwable t) {
                    callback.onError();
                }
            });
        }
    }

    @Override
    public <T extends ChannelItem> void loadChannels(int page, int pageSize, ResultCallback<List<T>> callback) {
        if(!isInternetConnectionEnabled()) {
            callback.onError();
        } else {
            getService().getListAllChannel(page, pageSize).enqueue(new Callback<List<ChannelEntity>>() {
                @Override
                public void onResponse(Call<List<ChannelEntity>> call, Response<List<ChannelEntity>> response) {
                    if(callback != null) {
                        if(response.isSuccessful()) {
                            List<T> result = (List<T>) (List) response.body();
                            callback.onSuccess(result);
                        } else {
                            callback.onError();
                        }
                    }
                }

                @Override
                public void onFailure(Call<List<ChannelEntity>> call, Throwable t) {
                    callback.onError();
                }
            });
        }
    }

    @Override
    public <T extends ChannelItem> void loadChannelById(String channelId, ResultCallback<T> callback) {
        if(!isInternetConnectionEnabled()) {
            callback.onError();
        } else {
            getService().getChannelById(channelId).enqueue(new Callback<ChannelEntity>() {
                @Override
                public void onResponse(Call<ChannelEntity> call, Response<ChannelEntity> response) {
                    if(callback != null) {
                        if(response.isSuccessful()) {
                            T result = (T) response.body();
                            callback.onSuccess(result);
                        } else {
                            callback.onError();
                        }
                    }
                }

                @Override
                public void onFailure(Call<ChannelEntity> call, Throwable t) {
                    callback.onError();
                }
            });
        }
    }

    @Override
    public void loadNumberOfSubscribers(String channelId, ResultCallback<Long> callback) {
        call(getService().getNumberOfSubscribers(channelId), callback);
    }

    @Override
    public void subscribeOnChannel(String channelId, ResultCallback<Response<Void>> callback) {
        call(getService().subscribeOnChannel(channelId, OfferSDK.getInstance().getUserId()), callback);
    }

    @Override
    public void unsubscribeFromChannel(String channelId, ResultCallback<Response<Void>> callback) {
        call(getService().unsubscribeFromChannel(channelId, OfferSDK.getInstance().getUserId()), callback);
    }

    @Override
    public Observable<List<OfferEntity>> loadFeedRx(int page, int pageSize) {
        return checkNetworkBeforeEmitting(
                getService().getFeedObservable(page, pageSize)
        );
    }

    @Override
    public Observable<List<OfferEntity>> loadOffersByChannelIdRx(int count, String channelId, @Nullable String fromTime, @Nullable String offersFromTime) {
        return checkNetworkBeforeEmitting(
                getService().getListOfferByChannelObservable(
                        channelId, count, fromTime, offersFromTime)
        );
    }

    @Override
    public Observable<List<OfferEntity>> loadFavoriteOffersRx(int count, String fromTime) {
        return checkNetworkBeforeEmitting(
                getService().getListOfFavoriteOffersByIdObservable(OfferSDK.getInstance().getUserId(), count, fromTime)
        );
    }

    @Override
    public Observable<Response<Void>> saveFavoriteOfferByIdRx(String offerId, String offerType) {
        return checkNetworkBeforeEmitting(
                getService().saveFavoriteOfferByUserAndOfferIdObservable(OfferSDK.getInstance().getUserId(), offerId, offerType)
        );
    }

    @Override
    public Observable<Response<Void>> deleteFavoriteOfferByIdRx(String offerId) {
        return checkNetworkBeforeEmitting(
                getService().deleteFavoriteOffersByUserAndItemIdObservable(OfferSDK.getInstance().getUserId(), offerId)
        );
    }

    @Override
    public Observable<Response<Void>> sendFeedbackRx(UserFeedbackEntity userFeedbackEntity) {
        return checkNetworkBeforeEmitting(
                getService().sendFeedbackObservable(OfferSDK.getInstance().getUserId(), userFeedbackEntity)
        );
    }

    @Override
    public Observable<OfferEntity> loadOfferByInnerIdRx(String offerId) {
        return checkNetworkBeforeEmitting(
                getService().getOfferByInnerIdObservable(offerId)
        );
    }

    @Override
    public Observable<ExternalPromoCodeEntity> getPromocode(String campId, String packageId) {
        return checkNetworkBeforeEmitting(
                getService().getPromocode(campId, packageId)
        );
    }

    @Override
    public Observable<List<ChannelEntity>> loadChannelsRx(int page, int pageSize) {
        return checkNetworkBeforeEmitting(
                getService().getListAllChannelObservable(page, pageSize)
        );
    }

    @Override
    public Observable<ChannelEntity> loadChannelByIdRx(String channelId) {
        return checkNetworkBeforeEmitting(
                getService().getChannelByIdObservable(channelId)
        );
    }

    @Override
    public Observable<Long> loadNumberOfSubscribersRx(String channelId) {
        return checkNetworkBeforeEmitting(
                getService().getNumberOfSubscribersObservable(channelId)
        );
    }

    @Override
    public Observable<Response<Void>> subscribeOnChannelRx(String channelId) {
        return checkNetworkBeforeEmitting(
                getService().subscribeOnChannelObservable(channelId, OfferSDK.getInstance().getUserId())
        );
    }

    @Override
    public Observable<Response<Void>> unsubscribeFromChannelRx(String channelId) {
        return checkNetworkBeforeEmitting(
                getService().unsubscribeFromChannelObservable(channelId, OfferSDK.getInstance().getUserId())
        );
    }

    /**
     * Like the other Rx methods, it sends the user id explicitly, in addition to the query
     * parameter the interceptor appends.
     */
    @Override
    public Observable<Response<Void>> trackOfferActiveness(TrackEntity trackEntity) {
        return checkNetworkBeforeEmitting(
                getService().trackOfferActiveness(OfferSDK.getInstance().getUserId(), trackEntity)
        );
    }

    @Override
    public Observable<List<String>> getProspectiveMembers() {
        return checkNetworkBeforeEmitting(
                getService().getProspectiveMembers(OfferSDK.getInstance().getUserId())
        );
    }

    @Override
    public Observable<Response<Void>> sendProspectiveMembers(List<ContactEntity> prospectiveMembers) {
        return checkNetworkBeforeEmitting(
                getService().sendProspectiveMembers(OfferSDK.getInstance().getUserId(), prospectiveMembers)
        );
    }

    @Override
    public Observable<OfferEntity> sendInvitation(Map<String, String> body) {
        return checkNetworkBeforeEmitting(
                getService().sendInvitation(OfferSDK.getInstance().getUserId(), body)
        );
    }



    @Override
    public Observable<List<OfferEntity>> loadRegistrationOffer() {
        return checkNetworkBeforeEmitting(
                getService().getRegistrationOffer(DEFAULT_PAGE, REGISTRATION)
        );
    }

    /**
     * Shared callback plumbing. callback must be non-null, because the offline branch and
     * onFailure call it unguarded and only onResponse skips a null callback.
     */
    private <R> void call(Call<R> call, ResultCallback<R> callback) {
        if(!isInternetConnectionEnabled()) {
            callback.onError();
        } else {
            call.enqueue(new Callback<R>() {
                @Override
                public void onResponse(Call<R> call, Response<R> response) {
                    if(callback != null) {
                        if(response.isSuccessful()) {
                            callback.onSuccess(response.body());
                        } else {
                            callback.onError();
                        }
                    }
                }

                @Override
                public void onFailure(Call<R> call, Throwable t) {
                    callback.onError();
                }
            });
        }
    }

    /**
     * Offline, it returns an Observable that fails with NetworkConnectionException without
     * touching source, so no request is sent on subscription; online, source is returned
     * untouched.
     */
    private <R> Observable<R> checkNetworkBeforeEmitting(Observable<R> source) {
        return (!isInternetConnectionEnabled()) ?
                Observable.error(new NetworkConnectionException()) :
                source;
    }

    /**
     * Application interceptors run in the order they are added: the user id is appended first,
     * then headers are set, and logging runs last, so the log shows the final URL and headers.
     */
    private void initRetrofit() {
        client = new OkHttpClient().newBuilder()
                .addInterceptor(getAddingUserIdInterceptor())
                .addInterceptor(getHeaderInterceptor())
                .addInterceptor(getLoggingInterceptor())
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build();

        // The Rx adapter lets NetworkApi methods return Observable, and Gson turns JSON bodies
        // into the entity classes; both must be registered before build.
        Retrofit retrofit = new Retrofit.Builder()
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(serverUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        service = retrofit.create(NetworkApi.class);
    }

    private Interceptor getLoggingInterceptor() {
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        // The level is fixed when the client is built: BODY logs full headers and bodies only if
        // the OkHttp tag is loggable at DEBUG, and a later change to that property takes effect
        // only after the next initRetrofit.
        loggingInterceptor.setLevel(Log.isLoggable("OkHttp", Log.DEBUG)
                ? HttpLoggingInterceptor.Level.BODY
                : HttpLoggingInterceptor.Level.NONE);
        return loggingInterceptor;
    }

    private Interceptor getAddingUserIdInterceptor() {
        return new Interceptor() {
            @Override
            public okhttp3.Response intercept(Chain chain) throws IOException {
                Request original = chain.request();
                // Read on each request, so a user id set after the client was built is still used;
                // TextUtils.isEmpty treats both null and "" as empty, and either one skips the
                // parameter.
                String userId = OfferSDK.getInstance().getUserId();
                HttpUrl url = original.url();
                Request newRequest = original;

                // Registration requests are sent without the user id
                if(!TextUtils.isEmpty(userId) && !url.toString().contains(REGISTRATION)) {
                    // addQueryParameter appends rather than replaces, so a URL that already
                    // carries userId ends up with two values.
                    HttpUrl newUrl = url.newBuilder()
                            .addQueryParameter(PARAM_USER_ID, userId)
                            .build();

                    newRequest = original.newBuilder().url(newUrl).build();
                }

                return chain.proceed(newRequest);
            }
        };
    }

    private Interceptor getHeaderInterceptor() {
        return new Interceptor() {
            @Override
            public okhttp3.Response intercept(Chain chain) throws IOException {
                Request original = chain.request();

                Request.Builder requestBuilder = original.newBuilder();
                // header() replaces any existing value with the same name, so these values
                // override whatever the NetworkApi method set.
                requestBuilder
                        .header(HEADER_SOURCE, SDK)
                        .header(HEADER_DOMAIN_CODE, OfferSDK.getInstance().getDomainCode());

                // Without a known location, the two coordinate headers are left out rather than
                // sent empty.
                Location location = OfferSDK.getLocationRepository().getLastKnownLocationIfPossible();
                if (location != null) {
                    requestBuilder
                            .header(HEADER_LONGITUDE, String.valueOf(location.getLongitude()))
                            .header(HEADER_LATITUDE, String.valueOf(location.getLatitude()));
                }

                // The timezone header is the raw offset in whole hours, truncated toward zero and
                // ignoring daylight saving: +5:30 is 19,800,000 ms, and 19800000/1000/60/60 gives
                // 5. The timestamp is in epoch seconds.
                requestBuilder
                        .header(HEADER_DEVICE_PLATFORM, ANDROID_PLATFORM)
                        .header(HEADER_DEVICE_VENDOR, Build.MANUFACTURER)
                        .header(HEADER_DEVICE_MODEL, Build.MODEL)
                        .header(HEADER_DEVICE_TIMEZONE, String.valueOf(TimeZone.getDefault().getRawOffset() / 1000 / 60 / 60))
                        .header(HEADER_DEVICE_TIMESTAMP, String.valueOf(System.currentTimeMillis() / 1000))
                        .header(HEADER_SDK_VERSION, "0.5.3-rc.51");

                // Rebuilding with the original method and body keeps POST and DELETE payloads
                // intact.
                Request request = requestBuilder.method(original.method(), original.body()).build();
                return chain.proceed(request);
            }
        };
    }

    /**
     * getActiveNetworkInfo returns null when no network is active; a network that is still
     * connecting counts as available.
     */
    private boolean isInternetConnectionEnabled() {
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }

    /**
     * Used both by the field initializer and by restoreBaseServerUrlTo; it depends only on
     * useMockedApi.
     */
    private String prepareApiUrl() {
        return useMockedApi ? MOCKED_API_URL : BASE_API_URL;
    }
}
