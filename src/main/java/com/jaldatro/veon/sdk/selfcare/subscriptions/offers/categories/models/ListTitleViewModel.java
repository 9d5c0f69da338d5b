/*
 * A fixed title row: it reports LIST_TITLE, returns an empty child list and never expands. It has
 * no state, so every instance behaves the same.
 */
package com.jaldatro.veon.sdk.selfcare.subscriptions.offers.categories.models;

import java.util.Collections;
import java.util.List;

public final class ListTitleViewModel implements GroupViewModel {

    @Override
    public AdapterViewTypes getGroupType() {
        return AdapterViewTypes.LIST_TITLE;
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
