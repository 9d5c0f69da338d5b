/*
 * Sends a subscribe request for one channel and, for each response emitted, broadcasts
 * SUBSCRIBED_ON_CHANNEL with the channel id through CallbackManager. GetChannelItemUseCase and
 * GetChannelsUseCase listen for that event to update the data they have loaded.
 */
package ru.brivarix.feed_sdk.domain.channel.usecase;

import io.reactivex.Observable;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import retrofit2.Response;

import ru.brivarix.feed_sdk.CallbackManager;
import ru.brivarix.feed_sdk.OfferSDK;
import ru.brivarix.feed_sdk.SdkEvent;
import ru.brivarix.feed_sdk.domain.channel.repository.ChannelRepository;
import ru.brivarix.feed_sdk.domain.common.AbstractInteractorTest;
import ru.brivarix.feed_sdk.utils.Preconditions;

public class SubscribeOnChannelUseCase extends AbstractInteractorTest<Response<Void>, SubscribeOnChannelUseCase.Params> {

    private ChannelRepository channelRepository = OfferSDK.getChannelRepository();

    public static Params params(String channelId) {
        return new Params(channelId);
    }

    @Override
    public Observable<Response<Void>> buildObservable() {

        // Params is held in a final local so the consumer can read it; getParams is called once,
        // when the observable is built.
        final Params params = getParams();
        Preconditions.checkNotNull(channelRepository);
        return channelRepository.subscribeOnChannelRx(params.getChannelId())
                .doOnNext(new Consumer<Response<Void>>() {
                    @Override
                    public void accept(@NonNull Response<Void> response) throws Exception {
                        SdkEvent.Payload<String> payload = new SdkEvent.Payload<>(params.getChannelId());
                        SdkEvent event = new SdkEvent(SdkEvent.Type.SUBSCRIBED_ON_CHANNEL, payload);
                        CallbackManager.getInstance().notifyCallbacks(event);
                    }
                });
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
