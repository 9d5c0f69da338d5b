/*
 * Shows the same contact rows as FriendsAdapter in a narrow layout, without search mode, a connect
 * listener or expansion.
 */
package com.solrevik.button.stories.friends.adapters;

import android.content.Context;

import com.solrevik.button.R;
import com.solrevik.button.stories.common.widget.ItemClickListener;

public class FriendsNarrowAdapter extends FriendsAdapter {

    public FriendsNarrowAdapter(final Context context, final ItemClickListener itemClickListener) {
        super(context, itemClickListener, false, false);

    }

    @Override
    protected int getLayoutResId(int viewType) {
        // Same holder and binding as the parent, so this layout must contain the same view ids.
        return R.layout.friend_item_narrow;
    }
}
