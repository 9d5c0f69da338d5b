/*
 * Callback-style contract for the SDK's network access and for switching its base URL. Results and
 * failures are reported through ResultCallback. NetworkDataSource implements it, and getClient and
 * getService expose the OkHttp client and the Retrofit service it currently uses.
 */
package ru.brivarix.feed_sdk.data.network;

import java.util.List;

import okhttp3.OkHttpClient;

import retrofit2.Response;

import ru.brivarix.feed_sdk.data.model.ChannelItem;
import ru.brivarix.feed_sdk.data.model.OfferItem;

public interface NetworkRepository {
    String getApiUrl();

    OkHttpClient getClient();

    /**
     * Replacing the URL also replaces the client and service, so callers should fetch them again
     * from getClient and getService afterwards.
     */
    void setServerURL(String url);

    void restoreBaseServerUrlTo(boolean useMockedApi);

    <T extends OfferItem> void loadFeed(int page, int pageSize, ResultCallback<List<T>> callback);

    <T extends OfferItem> void loadFavoriteOffers(int count, String fromTime, ResultCallback<List<T>> callback);

    <T extends OfferItem> void loadOffersByChannelId(int count, String channelId, String fromTime, String offersFromTime, ResultCallback<List<T>> callback);

    void saveFavoriteOfferById(String offerId, String offerType, ResultCallback<Response<Void>> callback);

    void deleteFavoriteOfferById(String offerId, ResultCallback<Response<Void>> callback);

    <T extends OfferItem> void loadOfferByInnerId(String offerId, ResultCallback<T> callback);

    <T extends ChannelItem> void loadChannels(int page, int pageSize, ResultCallback<List<T>> callback);

    <T extends ChannelItem> void loadChannelById(String channelId, ResultCallback<T> callback);

    void loadNumberOfSubscribers(String channelId, ResultCallback<Long> callback);

    void subscribeOnChannel(String channelId, ResultCallback<Response<Void>> callback);

    void unsubscribeFromChannel(String channelId, ResultCallback<Response<Void>> callback);

    NetworkApi getService();
}
