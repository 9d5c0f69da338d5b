/*
 * DiffUtil callback over two flat adapter lists (headers, visible items, footers) that stores the
 * given lists as is and delegates identity, content and payload checks to the old ItemView,
 * passing the new one. ArrayAdapter builds both lists and hands this callback to
 * DiffUtil.calculateDiff.
 */
package ru.brivarix.feed_sdk.presentation.adapter.base;

import android.support.annotation.Nullable;
import android.support.v7.util.DiffUtil;

import java.util.List;

import ru.brivarix.feed_sdk.presentation.adapter.item.ItemView;

public class Callback extends DiffUtil.Callback {

    protected List<ItemView<?>> before;
    protected List<ItemView<?>> after;

    public Callback(List<ItemView<?>> before, List<ItemView<?>> after) {
        this.before = before;
        this.after = after;
    }

    @Override
    public int getOldListSize() {
        return before.size();
    }

    @Override
    public int getNewListSize() {
        return after.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        return before.get(oldItemPosition).areItemsTheSame(after.get(newItemPosition));
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        return before.get(oldItemPosition).areContentsTheSame(after.get(newItemPosition));
    }

    @Nullable
    @Override
    public Object getChangePayload(int oldItemPosition, int newItemPosition) {
        return before.get(oldItemPosition).getChangePayload(after.get(newItemPosition));
    }
}
