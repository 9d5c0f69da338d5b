/*
 * A ChannelDataSource built around a ChannelCache, but each of its five operations throws
 * UnsupportedOperationException with ERROR_MESSAGE as soon as it is called. ChannelDataRepository
 * picks its cached source only when fromCache returns true, and that method returns false.
 */
package ru.brivarix.feed_sdk.data.channel.datasource;

import android.support.annotation.NonNull;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.Response;

import ru.brivarix.feed_sdk.data.cache.channel.ChannelCache;
import ru.brivarix.feed_sdk.data.channel.entity.ChannelEntity;

public class ChannelCachedDataSource implements ChannelDataSource {

    private static ChannelCachedDataSource instance;
    private final ChannelCache channelCache;

    /**
     * Public constant carried as the message of every exception this class throws.
     */
    public static final String ERROR_MESSAGE = "Operation is not available";

    public ChannelCachedDataSource(@NonNull ChannelCache channelCache) {
        this.channelCache = channelCache;
    }


    @Override
    public Observable<List<ChannelEntity>> loadChannelsRx(int page, int pageSize) {
        // Throws synchronously instead of returning Observable.error, so a caller has to catch it
        // around the call itself, not in an onError handler.
        throw new UnsupportedOperationException(ERROR_MESSAGE);
    }

    @Override
    public Observable<ChannelEntity> loadChannelByIdRx(String id) {
        throw new UnsupportedOperationException(ERROR_MESSAGE);
    }

    @Override
    public Observable<Long> loadNumberOfSubscribersRx(String id) {
        throw new UnsupportedOperationException(ERROR_MESSAGE);
    }

    @Override
    public Observable<Response<Void>> subscribeOnChannelRx(String id) {
        throw new UnsupportedOperationException(ERROR_MESSAGE);
    }

    @Override
    public Observable<Response<Void>> unsubscribeFromChannelRx(String id) {
        throw new UnsupportedOperationException(ERROR_MESSAGE);
    }
}
