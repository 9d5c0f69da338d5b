/*
 * Models an offer header row that can sit in an expandable list both as a child and as a group. It
 * holds one title and reports a distinct view type for each role. As a group it has no children
 * and never expands.
 */
package com.jaldatro.veon.sdk.selfcare.subscriptions.offers.categories.models;

import android.support.annotation.NonNull;

import com.jaldatro.common.base.Preconditions;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class OfferHeaderViewModel implements ChildViewModel, GroupViewModel {

    @NotNull
    private final String mTitle;

    public OfferHeaderViewModel(@NotNull String title) {
        // The title is checked once here and the field is final, so getTitle returns the value
        // that passed the check.
        mTitle = Preconditions.nonBlank(title, "title");
    }

    @NonNull
    public String getTitle() {
        return mTitle;
    }

    @Override
    public AdapterViewTypes getChildType() {
        return AdapterViewTypes.OFFER_HEADER;
    }

    @Override
    public AdapterViewTypes getGroupType() {
        return AdapterViewTypes.GROUP_OFFER_HEADER;
    }

    @Override
    public List<ChildViewModel> getChildViewModels() {
        return Collections.emptyList();
    }

    @Override
    public boolean isExpandable() {
        return false;
    }

}
