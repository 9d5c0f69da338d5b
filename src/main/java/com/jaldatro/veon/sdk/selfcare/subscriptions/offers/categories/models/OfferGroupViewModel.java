/*
 * An expandable group row with a title and an ordered list of child rows. The constructor rejects
 * a blank title, a null list and an empty list, so every group holds at least one child. It
 * reports GROUP_HEADER as its row kind.
 */
package com.jaldatro.veon.sdk.selfcare.subscriptions.offers.categories.models;

import com.jaldatro.common.base.Preconditions;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class OfferGroupViewModel implements GroupViewModel {

    @NotNull
    private final String mTitle;
    @NotNull
    private final List<ChildViewModel> mChildViewModels;

    public OfferGroupViewModel(
            @NotNull final String pTitle,
            @NotNull final List<ChildViewModel> pChildViewModels) {
        super();
        this.mTitle = Preconditions.nonBlank(pTitle, "title");
        this.mChildViewModels = Preconditions.checkNotNull(pChildViewModels, "childViewModels");
        Preconditions.checkArgument(!pChildViewModels.isEmpty(), "each group should contain at least one item.");
    }

    @NotNull
    public String getTitle() {
        return mTitle;
    }

    @Override
    @NotNull
    public List<ChildViewModel> getChildViewModels() {
        // Returns the stored list itself, so callers see the list exactly as it was passed to the
        // constructor.
        return mChildViewModels;
    }

    @Override
    public AdapterViewTypes getGroupType() {
        return AdapterViewTypes.GROUP_HEADER;
    }

    @Override
    public boolean isExpandable() {
        return true;
    }

}
