/*
 * Fetches a channel's subscriber count in a single reactive call, with no event handling. The
 * result is whatever Long the repository stream emits.
 */
package ru.brivarix.feed_sdk.domain.channel.usecase;

import io.reactivex.Observable;

import ru.brivarix.feed_sdk.OfferSDK;
import ru.brivarix.feed_sdk.domain.channel.repository.ChannelRepository;
import ru.brivarix.feed_sdk.domain.common.AbstractInteractor;
import ru.brivarix.feed_sdk.utils.Preconditions;

public class GetSubscribersCountUseCase extends AbstractInteractor<Long, GetSubscribersCountUseCase.Params> {

    private ChannelRepository channelRepository = OfferSDK.getChannelRepository();

    public static Params params(String channelId) {
        return new Params(channelId);
    }

    @Override
    public Observable<Long> buildObservable() {

        // Fails at once if OfferSDK had no repository when this instance was created.
        Preconditions.checkNotNull(channelRepository);
        // String.valueOf turns a null id into the text "null" instead of passing null through.
        return channelRepository.loadNumberOfSubscribersRx(String.valueOf(getParams().getChannelId()));
    }

    public static class Params {

        private String channelId;

        Params(String channelId) {
            this.channelId = channelId;
        }

        String getChannelId() {
            return channelId;
        }
    }
}
