package com.jaldatro.veon.sdk.selfcare.subscriptions.offers.categories.models;

import java.util.List;

/**
 * A top-level row, which gives its row kind, its child rows, and whether it can be expanded.
 */
public interface GroupViewModel {

    AdapterViewTypes getGroupType();

    List<ChildViewModel> getChildViewModels();

    boolean isExpandable();
}
