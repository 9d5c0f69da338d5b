/*
 * Loads one channel by id and keeps the emitted object in step with subscription changes made
 * elsewhere in the SDK. The constructor registers callback with the shared CallbackManager. When a
 * subscribe or unsubscribe event names the held channel, the callback flips its subscribed flag,
 * adjusts its count and re-emits the inherited value through subject. dispose must be called to
 * unregister the callback.
 */
package ru.brivarix.feed_sdk.domain.channel.usecase;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import io.reactivex.Observable;

import ru.brivarix.feed_sdk.CallbackManager;
import ru.brivarix.feed_sdk.OfferSDK;
import ru.brivarix.feed_sdk.SdkEvent;
import ru.brivarix.feed_sdk.domain.channel.model.Channel;
import ru.brivarix.feed_sdk.domain.channel.repository.ChannelRepository;
import ru.brivarix.feed_sdk.domain.common.AbstractInteractorTest;

public class GetChannelItemUseCase extends AbstractInteractorTest<Channel, GetChannelItemUseCase.Params> {

    /**
     * Read from OfferSDK when the instance is created, so the repository must exist by then.
     */
    private ChannelRepository channelRepository = OfferSDK.getChannelRepository();
    private CallbackManager callbackManager;

    public GetChannelItemUseCase() {

        callbackManager = CallbackManager.getInstance();
        callbackManager.registerCallback(callback);
    }

    public CallbackManager.Callback<SdkEvent> callback = new CallbackManager.Callback<SdkEvent>() {
        @Override
        public void onResult(@Nullable SdkEvent result) {

            // There is nothing to patch until a channel has been loaded into value.
            if (result == null || value == null)
                return;

            SdkEvent.Type eventType = result.getType();
            SdkEvent.Payload<String> payload = result.getPayload();
            String sourceChannelId = payload != null ? payload.getValue() : null;
            boolean subscribed;
            int subscribed_on;
            boolean isChanged = false;
            Channel subscribedChannel = value;
            String subscribedId = subscribedChannel != null ? subscribedChannel.getId() : null;

            if (TextUtils.equals(sourceChannelId, subscribedId)) {
                subscribed = eventType == SdkEvent.Type.SUBSCRIBED_ON_CHANNEL;
                // SUBSCRIBED_ON_CHANNEL gives +1, UNSUBSCRIBED_FROM_CHANNEL gives -1, and any
                // other type gives 0 with subscribed false.
                subscribed_on = subscribed ? 1 : eventType == SdkEvent.Type.UNSUBSCRIBED_FROM_CHANNEL ? -1 : 0;

                // Only a real change of state is applied. A second subscribe event leaves a count
                // of 10 at 10, while an unsubscribe on a subscribed channel with 10 subscribers
                // sets it to 9.
                if (subscribedChannel != null && subscribedChannel.isSubscribed() != subscribed) {
                    int subscribersCount = subscribedChannel.getSubscribersCount() + subscribed_on;
                    subscribedChannel.setSubscribersCount(subscribersCount);
                    subscribedChannel.setSubscribed(subscribed);
                    isChanged = true;
                }

                if (isChanged) {
                    // The same object, changed in place, is emitted again rather than a copy.
                    subject.onNext(value);
                }
            }
        }
    };

    public static Params params(String channelId) {
        return new Params(channelId);
    }

    /**
     * Also stops following subscription events.
     */
    @Override
    public void dispose() {
        super.dispose();
        callbackManager.unregisterCallback(callback);
    }

    @Override
    public Observable<Channel> buildObservable() {
        return channelRepository.loadChannelByIdRx(getParams().getChannelId());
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
