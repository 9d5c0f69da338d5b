package com.solrevik.button.stories.friends.adapters;

import android.content.Context;

import com.solrevik.button.stories.common.widget.ItemClickListener;

/**
 * Contact rows for choosing people: the full list (not collapsed behind "view more"), each row
 * showing the selection mark of the contacts in the marked set.
 */
public class SelectUsersAdapter extends FriendsAdapter {

    public SelectUsersAdapter(Context context, ItemClickListener itemClickListener, boolean isSearchAdapter) {
        super(context, itemClickListener, isSearchAdapter, false);
    }
}
