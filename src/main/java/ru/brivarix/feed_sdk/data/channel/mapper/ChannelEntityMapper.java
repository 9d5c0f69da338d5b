/*
 * Converts channels in both directions between the data-layer ChannelEntity and the domain
 * Channel, field by field through getters and setters. The single-object methods return null for
 * null input, and the list methods call them for each element, so a null element in a list becomes
 * a null element in the result. Null or empty lists map to Collections.emptyList(), which is
 * immutable, while non-empty input gets a new mutable ArrayList.
 */
package ru.brivarix.feed_sdk.data.channel.mapper;

import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ru.brivarix.feed_sdk.data.channel.entity.ChannelEntity;
import ru.brivarix.feed_sdk.domain.channel.model.Channel;

public class ChannelEntityMapper {

    /**
     * Returns null for null input. Otherwise it builds a new Channel that receives the same 21
     * properties, read from the entity's getters. A property added to both classes must be added
     * here and in transformToEntity, or it is silently dropped in that direction.
     */
    @Nullable
    public static Channel transform(ChannelEntity channelEntity) {
        Channel channelItem = null;
        if (channelEntity != null) {
            channelItem = new Channel();
            channelItem.setId(channelEntity.getId());
            channelItem.setAlias(channelEntity.getAlias());
            channelItem.setTitle(channelEntity.getTitle());
            channelItem.setSortOrder(channelEntity.getSortOrder());
            channelItem.setShortDescription(channelEntity.getShortDescription());
            channelItem.setDescription(channelEntity.getDescription());
            channelItem.setPromoted(channelEntity.isPromoted());
            channelItem.setRequired(channelEntity.isRequired());
            channelItem.setUrl(channelEntity.getUrl());
            channelItem.setIcon(channelEntity.getIcon());
            channelItem.setType(channelEntity.getType());
            channelItem.setUpdateDate(channelEntity.getUpdateDate());
            channelItem.setLastModified(channelEntity.getLastModified());
            channelItem.setBgColor(channelEntity.getBgColor());
            channelItem.setBgImage(channelEntity.getBgImage());
            channelItem.setTextColor(channelEntity.getTextColor());
            channelItem.setSubscribed(channelEntity.isSubscribed());
            channelItem.setSubscribersCount(channelEntity.getSubscribersCount());
            channelItem.setDefaultSubscription(channelEntity.isDefaultSubscription());
            channelItem.setEditableSubscription(channelEntity.isEditableSubscription());
            channelItem.setAggregated(channelEntity.isAggregated());
        }
        return channelItem;
    }

    /**
     * Example: a list [e1, null, e2] yields [c1, null, c2], with the same size and order. Null or
     * [] yields the shared empty list, so callers must not add to the result.
     */
    public static List<Channel> transform(List<ChannelEntity> channelItemEntityList) {
        List<Channel> channelList;
        if (channelItemEntityList != null && !channelItemEntityList.isEmpty()) {
            channelList = new ArrayList<>();
            for (ChannelEntity channelEntity : channelItemEntityList) {
                channelList.add(transform(channelEntity));
            }
        } else {
            // Returned for both null and empty input, so callers cannot tell the two cases apart.
            channelList = Collections.emptyList();
        }
        return channelList;
    }

    /**
     * Mirror of transform(ChannelEntity). It reads the same 21 properties from the Channel's
     * getters into a new ChannelEntity, or returns null for null input.
     */
    @Nullable
    public static ChannelEntity transformToEntity(Channel channelItem) {
        ChannelEntity channelEntity = null;
        if (channelItem != null) {
            channelEntity = new ChannelEntity();
            channelEntity.setId(channelItem.getId());
            channelEntity.setAlias(channelItem.getAlias());
            channelEntity.setTitle(channelItem.getTitle());
            channelEntity.setSortOrder(channelItem.getSortOrder());
            channelEntity.setShortDescription(channelItem.getShortDescription());
            channelEntity.setDescription(channelItem.getDescription());
            channelEntity.setPromoted(channelItem.isPromoted());
            channelEntity.setRequired(channelItem.isRequired());
            channelEntity.setUrl(channelItem.getUrl());
            channelEntity.setIcon(channelItem.getIcon());
            channelEntity.setType(channelItem.getType());
            channelEntity.setUpdateDate(channelItem.getUpdateDate());
            channelEntity.setLastModified(channelItem.getLastModified());
            channelEntity.setBgColor(channelItem.getBgColor());
            channelEntity.setBgImage(channelItem.getBgImage());
            channelEntity.setTextColor(channelItem.getTextColor());
            channelEntity.setSubscribed(channelItem.isSubscribed());
            channelEntity.setSubscribersCount(channelItem.getSubscribersCount());
            channelEntity.setDefaultSubscription(channelItem.isDefaultSubscription());
            channelEntity.setEditableSubscription(channelItem.isEditableSubscription());
            channelEntity.setAggregated(channelItem.isAggregated());
        }
        return channelEntity;
    }

    /**
     * Same rules as transform(List): order and size are kept, null elements stay null, and null or
     * empty input gives an immutable empty list.
     */
    public static List<ChannelEntity> transformToEntities(List<Channel> channelItemList) {
        List<ChannelEntity> channelEntities;
        if (channelItemList != null && !channelItemList.isEmpty()) {
            channelEntities = new ArrayList<>();
            for (Channel channelItem : channelItemList) {
                channelEntities.add(transformToEntity(channelItem));
            }
        } else {
            channelEntities = Collections.emptyList();
        }
        return channelEntities;
    }

}
