package ru.brivarix.feed_sdk;

import android.support.annotation.NonNull;

import retrofit2.Response;

import ru.brivarix.feed_sdk.data.channel.entity.ChannelEntity;
import ru.brivarix.feed_sdk.data.channel.mapper.ChannelEntityMapper;
import ru.brivarix.feed_sdk.domain.common.DefaultObserver;
import ru.brivarix.feed_sdk.presentation.screens.channel_item.mapper.ChannelItemModelMapper;
import ru.brivarix.feed_sdk.presentation.screens.channel_item.model.ChannelViewModel;

/**
 * Observes a subscribe or unsubscribe request for a channel. When the server accepts it, the
 * channel with its new subscription state goes to the host's channel callbacks.
 */
public class ChannelCallbackObserver extends DefaultObserver<Response<Void>> {

    @NonNull
    private final ChannelViewModel channelViewModel;

    /**
     * @param channelViewModel the channel as it was before the request
     */
    public ChannelCallbackObserver(@NonNull ChannelViewModel channelViewModel) {
        this.channelViewModel = channelViewModel;
    }

    @Override
    public void onNext(Response<Void> response) {
        if (response != null && response.isSuccessful()) {
            ChannelEntity channelEntity = ChannelEntityMapper.transformToEntity(
                    ChannelItemModelMapper.transformFromModel(channelViewModel));
            if (channelEntity != null) {
                boolean subscribed = !channelViewModel.isSubscribed();
                channelEntity.setSubscribed(subscribed);
                channelEntity.setSubscribersCount(Math.max(0, channelViewModel.getSubscribersCount() + (subscribed ? 1 : -1)));
                CallbackManager.getInstance().notifyChannelCallbacks(channelEntity);
            }
        }
    }
}
