/*
 * Converts feed item groups between domain FeedItemGroup and FeedItemGroupViewModel, copying
 * title, sort, alias, type, icon type and description. The reverse single-object method is named
 * transformFromModels and takes one view model. It overloads the list method of the same name, and
 * Java picks between them by argument type, so the list version calls it for each element.
 */
package ru.brivarix.feed_sdk.presentation.screens.offer_item.mapper;

import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ru.brivarix.feed_sdk.domain.offer.model.FeedItemGroup;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.model.FeedItemGroupViewModel;

public class FeedItemGroupModelMapper {

    @Nullable
    public static FeedItemGroupViewModel transformToModel(FeedItemGroup feedItemGroup) {
        if (feedItemGroup == null) {
            return null;
        }

        FeedItemGroupViewModel model = new FeedItemGroupViewModel();
        model.setTitle(feedItemGroup.getTitle());
        model.setSort(feedItemGroup.getSort());
        model.setAlias(feedItemGroup.getAlias());
        model.setType(feedItemGroup.getType());
        model.setIconType(feedItemGroup.getIconType());
        model.setDescription(feedItemGroup.getDescription());
        return model;
    }

    /**
     * Single-group reverse conversion. Null gives null, so a list containing null keeps a null
     * entry.
     */
    @Nullable
    public static FeedItemGroup transformFromModels(FeedItemGroupViewModel feedItemGroupViewModel) {
        if (feedItemGroupViewModel == null) {
            return null;
        }

        FeedItemGroup feedItemGroup = new FeedItemGroup();
        feedItemGroup.setTitle(feedItemGroupViewModel.getTitle());
        feedItemGroup.setSort(feedItemGroupViewModel.getSort());
        feedItemGroup.setAlias(feedItemGroupViewModel.getAlias());
        feedItemGroup.setType(feedItemGroupViewModel.getType());
        feedItemGroup.setIconType(feedItemGroupViewModel.getIconType());
        feedItemGroup.setDescription(feedItemGroupViewModel.getDescription());
        return feedItemGroup;
    }

    public static List<FeedItemGroupViewModel> transformToModels(List<FeedItemGroup> extraParametersCollection) {
        List<FeedItemGroupViewModel> feedItemsGroupModelList;
        // Null or empty input returns the immutable empty list. Otherwise each group is converted
        // in order into a new ArrayList of equal size.
        if (extraParametersCollection == null || extraParametersCollection.isEmpty()) {
            feedItemsGroupModelList = Collections.emptyList();
        } else {
            feedItemsGroupModelList = new ArrayList<>();
            for (FeedItemGroup feedItemGroup : extraParametersCollection) {
                feedItemsGroupModelList.add(transformToModel(feedItemGroup));
            }
        }
        return feedItemsGroupModelList;
    }

    public static List<FeedItemGroup> transformFromModels(List<FeedItemGroupViewModel> feedItemGroupViewModels) {
        List<FeedItemGroup> feedItemsGroupModelList;
        if (feedItemGroupViewModels == null || feedItemGroupViewModels.isEmpty()) {
            feedItemsGroupModelList = Collections.emptyList();
        } else {
            feedItemsGroupModelList = new ArrayList<>();
            for (FeedItemGroupViewModel itemGroupModel : feedItemGroupViewModels) {
                // The argument is one FeedItemGroupViewModel, so this call resolves to the
                // single-object overload rather than to this list method and does not recurse.
                feedItemsGroupModelList.add(transformFromModels(itemGroupModel));
            }
        }
        return feedItemsGroupModelList;
    }

}
