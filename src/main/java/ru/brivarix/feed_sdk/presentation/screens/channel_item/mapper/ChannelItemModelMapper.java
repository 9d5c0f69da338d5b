/*
 * Converts channels between the domain Channel and the screen's ChannelViewModel by copying fields
 * one setter at a time, either for one item or for a whole list. The single-item methods return
 * null for null input. The list methods call them once per element in input order, so a null
 * element in a list becomes a null entry in the result rather than being skipped.
 */
package ru.brivarix.feed_sdk.presentation.screens.channel_item.mapper;

import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ru.brivarix.feed_sdk.domain.channel.model.Channel;
import ru.brivarix.feed_sdk.presentation.screens.channel_item.model.ChannelViewModel;

public class ChannelItemModelMapper {
    /**
     * Returns null when channel is null. Otherwise builds a new view model and copies the domain
     * values across, including the aggregated and real flags.
     */
    @Nullable
    public static ChannelViewModel transformToModel(Channel channel) {
        ChannelViewModel channelViewModel = null;
        if (channel != null) {
            channelViewModel = new ChannelViewModel();
            channelViewModel.setId(channel.getId());
            channelViewModel.setAlias(channel.getAlias());
            channelViewModel.setTitle(channel.getTitle());
            channelViewModel.setSortOrder(channel.getSortOrder());
            channelViewModel.setShortDescription(channel.getShortDescription());
            channelViewModel.setDescription(channel.getDescription());
            channelViewModel.setPromoted(channel.isPromoted());
            channelViewModel.setRequired(channel.isRequired());
            channelViewModel.setUrl(channel.getUrl());
            channelViewModel.setIcon(channel.getIcon());
            channelViewModel.setType(channel.getType());
            channelViewModel.setUpdateDate(channel.getUpdateDate());
            channelViewModel.setLastModified(channel.getLastModified());
            channelViewModel.setBgColor(channel.getBgColor());
            channelViewModel.setBgImage(channel.getBgImage());
            channelViewModel.setTextColor(channel.getTextColor());
            channelViewModel.setSubscribed(channel.isSubscribed());
            channelViewModel.setSubscribersCount(channel.getSubscribersCount());
            channelViewModel.setDefaultSubscription(channel.isDefaultSubscription());
            channelViewModel.setEditableSubscription(channel.isEditableSubscription());
            channelViewModel.setAggregated(channel.isAggregated());
            channelViewModel.setReal(channel.isReal());
        }
        return channelViewModel;
    }

    /**
     * Maps the other way for a single item: null in gives null out, and otherwise a new Channel is
     * filled from the view model's getters.
     */
    @Nullable
    public static Channel transformFromModel(ChannelViewModel channelViewModel) {
        Channel channel = null;
        if (channelViewModel != null) {
            channel = new Channel();
            channel.setId(channelViewModel.getId());
            channel.setAlias(channelViewModel.getAlias());
            channel.setTitle(channelViewModel.getTitle());
            channel.setSortOrder(channelViewModel.getSortOrder());
            channel.setShortDescription(channelViewModel.getShortDescription());
            channel.setDescription(channelViewModel.getDescription());
            channel.setPromoted(channelViewModel.isPromoted());
            channel.setRequired(channelViewModel.isRequired());
            channel.setUrl(channelViewModel.getUrl());
            channel.setIcon(channelViewModel.getIcon());
            channel.setType(channelViewModel.getType());
            channel.setUpdateDate(channelViewModel.getUpdateDate());
            channel.setLastModified(channelViewModel.getLastModified());
            channel.setBgColor(channelViewModel.getBgColor());
            channel.setBgImage(channelViewModel.getBgImage());
            channel.setTextColor(channelViewModel.getTextColor());
            channel.setSubscribed(channelViewModel.isSubscribed());
            channel.setSubscribersCount(channelViewModel.getSubscribersCount());
            channel.setDefaultSubscription(channelViewModel.isDefaultSubscription());
            channel.setEditableSubscription(channelViewModel.isEditableSubscription());
            channel.setAggregated(channelViewModel.isAggregated());
        }
        return channel;
    }

    /**
     * A null or empty input yields Collections.emptyList(), which is immutable, so callers must
     * not add to it. Any other input gives a new ArrayList with one entry per channel, in the same
     * order.
     */
    public static List<ChannelViewModel> transformToModels(List<Channel> channelItemsCollectionModel) {
        List<ChannelViewModel> channelViewModelsCollection;
        if ((channelItemsCollectionModel != null) && !channelItemsCollectionModel.isEmpty()) {
            channelViewModelsCollection = new ArrayList<>();
            for (Channel channel : channelItemsCollectionModel) {
                channelViewModelsCollection.add(transformToModel(channel));
            }
        } else {
            channelViewModelsCollection = Collections.emptyList();
        }
        return channelViewModelsCollection;
    }

    /**
     * Same rules as transformToModels: null or empty input gives the immutable empty list, and
     * anything else gives a new ArrayList with one Channel per view model, in order.
     */
    public static List<Channel> transformFromModels(List<ChannelViewModel> channelViewModels) {
        List<Channel> channelCollection;
        if ((channelViewModels != null) && !channelViewModels.isEmpty()) {
            channelCollection = new ArrayList<>();
            for (ChannelViewModel channelViewModel : channelViewModels) {
                channelCollection.add(transformFromModel(channelViewModel));
            }
        } else {
            channelCollection = Collections.emptyList();
        }
        return channelCollection;
    }
}
