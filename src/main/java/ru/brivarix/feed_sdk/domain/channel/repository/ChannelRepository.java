/*
 * Reactive data access for channels: paged listing, lookup by id, subscribe and unsubscribe calls
 * that return the raw HTTP response, and a subscriber count.
 */
package ru.brivarix.feed_sdk.domain.channel.repository;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.Response;

import ru.brivarix.feed_sdk.domain.channel.model.Channel;

public interface ChannelRepository {
    Observable<List<Channel>> loadChannelsRx(int page, int pageSize);

    Observable<Channel> loadChannelByIdRx(String channelId);

    Observable<Response<Void>> subscribeOnChannelRx(String channelId);

    Observable<Response<Void>> unsubscribeFromChannelRx(String channelId);

    Observable<Long> loadNumberOfSubscribersRx(String channelId);
}
