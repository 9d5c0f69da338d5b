/*
 * Pages through channels, 100 per request, and patches the loaded list when subscription events
 * arrive from CallbackManager. buildObservable requests the inherited lastPage from the
 * repository. The callback, registered in the constructor, finds the first channel whose id
 * matches the event payload, updates its flag and count, and re-emits the whole list through
 * subject. dispose unregisters the callback.
 */
package ru.brivarix.feed_sdk.domain.channel.usecase;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import io.reactivex.Observable;

import java.util.List;

import ru.brivarix.feed_sdk.CallbackManager;
import ru.brivarix.feed_sdk.OfferSDK;
import ru.brivarix.feed_sdk.SdkEvent;
import ru.brivarix.feed_sdk.domain.channel.model.Channel;
import ru.brivarix.feed_sdk.domain.channel.repository.ChannelRepository;
import ru.brivarix.feed_sdk.domain.common.ListInteractor;
import ru.brivarix.feed_sdk.utils.Preconditions;

public class GetChannelsUseCase extends ListInteractor<Channel, GetChannelsUseCase.Params> {
    {
        // The instance initializer runs before the constructor body and replaces the inherited
        // page size.
        pageSize = 100;
    }

    private ChannelRepository channelRepository = OfferSDK.getChannelRepository();
    private CallbackManager callbackManager;

    public GetChannelsUseCase() {

        callbackManager = CallbackManager.getInstance();
        callbackManager.registerCallback(callback);
    }

    public CallbackManager.Callback<SdkEvent> callback = new CallbackManager.Callback<SdkEvent>() {
        @Override
        public void onResult(@Nullable SdkEvent result) {

            // Events are ignored until a page has been loaded into value.
            if (result == null || value == null)
                return;

            SdkEvent.Type eventType = result.getType();
            SdkEvent.Payload<String> payload = result.getPayload();
            String sourceChannelId = payload != null ? payload.getValue() : null;
            boolean subscribed;
            int subscribed_on;
            boolean isChanged = false;

            // A null entry counts as having a null id, so only an event without a payload matches
            // it. The null check below then skips the update and the loop stops.
            for (Channel subscribedChannel : value) {
                String subscribedId = subscribedChannel != null ? subscribedChannel.getId() : null;

                if (TextUtils.equals(sourceChannelId, subscribedId)) {
                    subscribed = eventType == SdkEvent.Type.SUBSCRIBED_ON_CHANNEL;
                    // For example, a matching unsubscribe on a subscribed channel with 5
                    // subscribers gives -1 and leaves it at 4.
                    subscribed_on = subscribed ? 1 : eventType == SdkEvent.Type.UNSUBSCRIBED_FROM_CHANNEL ? -1 : 0;

                    if (subscribedChannel != null && subscribedChannel.isSubscribed() != subscribed) {
                        int subscribersCount = subscribedChannel.getSubscribersCount() + subscribed_on;
                        subscribedChannel.setSubscribersCount(subscribersCount);
                        subscribedChannel.setSubscribed(subscribed);
                        isChanged = true;
                    }

                    if (isChanged) {
                        subject.onNext(value);
                    }

                    // The loop stops at the first match, so if the same id appears twice only the
                    // earlier entry is updated.
                    break;
                }
            }
        }
    };

    public static Params params() {
        return new Params();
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
    public Observable<List<Channel>> buildObservable() {

        Preconditions.checkNotNull(channelRepository);
        // lastPage is inherited state that this method only reads.
        return channelRepository.loadChannelsRx(lastPage, pageSize);
    }

    public static class Params {}
}
