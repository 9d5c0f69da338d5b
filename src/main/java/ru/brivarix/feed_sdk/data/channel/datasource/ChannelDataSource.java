/*
 * Contract for channel operations exposed as RxJava Observables: paged channel lists, a single
 * channel by id, its subscriber count, and subscribe and unsubscribe calls whose results are raw
 * Retrofit responses with no body.
 */
package ru.brivarix.feed_sdk.data.channel.datasource;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.Response;

import ru.brivarix.feed_sdk.data.channel.entity.ChannelEntity;

public interface ChannelDataSource {

    Observable<List<ChannelEntity>> loadChannelsRx(int page, int pageSize);

    Observable<ChannelEntity> loadChannelByIdRx(String id);

    Observable<Long> loadNumberOfSubscribersRx(String id);

    Observable<Response<Void>> subscribeOnChannelRx(String id);

    Observable<Response<Void>> unsubscribeFromChannelRx(String id);

}
