/*
 * Implements the domain ChannelRepository by passing each call to one of two ChannelDataSource
 * instances. Entity results are mapped to domain Channel objects through ChannelEntityMapper.
 * selectDataSource chooses the source on every call from fromCache, which returns false, so calls
 * go to the network source passed first to the constructor. Subscriber counts and subscribe or
 * unsubscribe responses pass through unchanged.
 */
package ru.brivarix.feed_sdk.data.channel.repository;

import io.reactivex.Observable;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;

import java.util.List;

import retrofit2.Response;

import ru.brivarix.feed_sdk.data.channel.datasource.ChannelDataSource;
import ru.brivarix.feed_sdk.data.channel.entity.ChannelEntity;
import ru.brivarix.feed_sdk.data.channel.mapper.ChannelEntityMapper;
import ru.brivarix.feed_sdk.domain.channel.model.Channel;
import ru.brivarix.feed_sdk.domain.channel.repository.ChannelRepository;

public class ChannelDataRepository implements ChannelRepository {

    private ChannelDataSource channelNetworkDataSource;
    private ChannelDataSource channelCachedDataSource;

    public ChannelDataRepository(ChannelDataSource channelNetworkDataSource,
                                 ChannelDataSource channelCachedDataSource) {
        this.channelNetworkDataSource = channelNetworkDataSource;
        this.channelCachedDataSource = channelCachedDataSource;
    }

    @Override
    public Observable<List<Channel>> loadChannelsRx(int page, int pageSize) {
        // The mapping runs once per emission, turning each entity list into a domain list; an
        // empty emitted list becomes an immutable empty list.
        return selectDataSource().loadChannelsRx(page, pageSize)
                .map(new Function<List<ChannelEntity>, List<Channel>>() {
                    @Override
                    public List<Channel> apply(@NonNull List<ChannelEntity> channelItemEntityList) throws Exception {
                        return ChannelEntityMapper.transform(channelItemEntityList);
                    }
                });
    }

    @Override
    public Observable<Channel> loadChannelByIdRx(String id) {
        // RxJava 2 does not emit null items, so the entity here is non-null and the mapper returns
        // a Channel, never its null case.
        return selectDataSource().loadChannelByIdRx(id)
                .map(new Function<ChannelEntity, Channel>() {
                    @Override
                    public Channel apply(@NonNull ChannelEntity channelEntity) throws Exception {
                        return ChannelEntityMapper.transform(channelEntity);
                    }
                });
    }

    @Override
    public Observable<Long> loadNumberOfSubscribersRx(String id) {
        return selectDataSource().loadNumberOfSubscribersRx(id);
    }

    @Override
    public Observable<Response<Void>> subscribeOnChannelRx(String id) {
        return selectDataSource().subscribeOnChannelRx(id);
    }

    @Override
    public Observable<Response<Void>> unsubscribeFromChannelRx(String id) {
        return selectDataSource().unsubscribeFromChannelRx(id);
    }

    // Always selects the network data source
    private boolean fromCache() {
        return false;
    }

    /**
     * Evaluated on each call, not once at construction, so a change to fromCache affects the
     * routing of later calls only.
     */
    private ChannelDataSource selectDataSource() {
        return fromCache() ? channelCachedDataSource : channelNetworkDataSource;
    }
}
