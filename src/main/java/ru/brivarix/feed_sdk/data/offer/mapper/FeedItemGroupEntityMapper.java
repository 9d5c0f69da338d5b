/*
 * Converts feed item groups between FeedItemGroupEntity and the domain FeedItemGroup, singly and
 * as lists. Each single-item method copies title, sort, alias, type, icon type and description.
 * The list methods map element by element in order. DataOfferEntityMapper uses the list methods
 * for an offer's groups, so a null or empty group list in an offer becomes the immutable empty
 * list.
 */
package ru.brivarix.feed_sdk.data.offer.mapper;

import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ru.brivarix.feed_sdk.data.offer.entity.FeedItemGroupEntity;
import ru.brivarix.feed_sdk.domain.offer.model.FeedItemGroup;

public class FeedItemGroupEntityMapper {
    /**
     * Returns null for a null entity. Otherwise it returns a new group holding the six copied
     * values, with no conversion.
     */
    @Nullable
    public static FeedItemGroup transform(FeedItemGroupEntity feedItemGroupEntity){
        FeedItemGroup feedItemGroup = null;
        if (feedItemGroupEntity != null){
            feedItemGroup = new FeedItemGroup();
            feedItemGroup.setTitle(feedItemGroupEntity.getTitle());
            // The sort value is carried over as-is and this mapper never reorders by it.
            feedItemGroup.setSort(feedItemGroupEntity.getSort());
            feedItemGroup.setAlias(feedItemGroupEntity.getAlias());
            feedItemGroup.setType(feedItemGroupEntity.getType());
            feedItemGroup.setIconType(feedItemGroupEntity.getIconType());
            feedItemGroup.setDescription(feedItemGroupEntity.getDescription());
        }
        return feedItemGroup;
    }

    public static List<FeedItemGroup> transform(List<FeedItemGroupEntity> feedItemGroupEntities){
        List<FeedItemGroup> feedItemsGroupModelList;
        // Null and empty input both yield the immutable Collections.emptyList().
        if (feedItemGroupEntities == null || feedItemGroupEntities.isEmpty()){
            feedItemsGroupModelList = Collections.emptyList();
        }else{
            feedItemsGroupModelList = new ArrayList<>();
            for(FeedItemGroupEntity feedItemGroupEntity: feedItemGroupEntities){
                // A null entity yields a null group at the same position, so output size equals
                // input size.
                feedItemsGroupModelList.add(transform(feedItemGroupEntity));
            }
        }
        return feedItemsGroupModelList;
    }

    @Nullable
    public static FeedItemGroupEntity transformToEntity(FeedItemGroup feedItemGroup){
        FeedItemGroupEntity feedItemGroupEntity = null;
        // Reverse of transform: a null group gives a null entity, otherwise the same six fields
        // are copied back.
        if (feedItemGroup != null){
            feedItemGroupEntity = new FeedItemGroupEntity();
            feedItemGroupEntity.setTitle(feedItemGroup.getTitle());
            feedItemGroupEntity.setSort(feedItemGroup.getSort());
            feedItemGroupEntity.setAlias(feedItemGroup.getAlias());
            feedItemGroupEntity.setType(feedItemGroup.getType());
            feedItemGroupEntity.setIconType(feedItemGroup.getIconType());
            feedItemGroupEntity.setDescription(feedItemGroup.getDescription());
        }
        return feedItemGroupEntity;
    }

    public static List<FeedItemGroupEntity> transformToEntities(List<FeedItemGroup> feedItemGroups){
        List<FeedItemGroupEntity> feedItemGroupEntities;
        // Same null and empty rule as the other list methods here, giving an immutable empty list.
        if (feedItemGroups == null || feedItemGroups.isEmpty()){
            feedItemGroupEntities = Collections.emptyList();
        }else{
            feedItemGroupEntities = new ArrayList<>();
            for(FeedItemGroup feedItemGroup: feedItemGroups){
                feedItemGroupEntities.add(transformToEntity(feedItemGroup));
            }
        }
        return feedItemGroupEntities;
    }

}
