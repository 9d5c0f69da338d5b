/*
 * Holds the rows of the lines sheet and keeps track of one selected line across full list
 * replacements and taps. update swaps in a new list and remembers the selected entry in it, and
 * setSelected moves the selection flag from the remembered entry to the tapped one. Row creation
 * and binding go to a single delegate that handles every non-null item.
 */
package com.jaldatro.veon.sdk.finance.widget.sheet;

import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.jaldatro.veon.sdk.finance.widget.models.SelectableLine;
import com.jaldatro.veon.sdk.widget.recycler.DelegateViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import static com.jaldatro.common.base.Objects.uncheckedCast;
import static com.jaldatro.common.base.Preconditions.checkNotNull;

public class LinesBottomSheetAdapter extends RecyclerView.Adapter<DelegateViewHolder<SelectableLine>> {

    /**
     * Owned by the adapter: update clears and refills it rather than keeping the caller's list.
     */
    private final List<SelectableLine> mItemsList = new ArrayList<>();

    private final LinesBottomSheetAdapterDelegate mAdapterDelegate;

    /**
     * The line whose flag setSelected clears on the next tap. It may refer to an item from an
     * earlier list.
     */
    @Nullable
    private SelectableLine mLastSelectedItem;

    LinesBottomSheetAdapter(@NotNull LinesBottomSheetAdapterDelegate adapterDelegate) {
        mAdapterDelegate = checkNotNull(adapterDelegate, "adapterDelegate");
    }

    @Override
    public DelegateViewHolder<SelectableLine> onCreateViewHolder(ViewGroup parent, int viewType) {
        return mAdapterDelegate.onCreateViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(DelegateViewHolder<SelectableLine> holder, int position) {
        // The delegate only ever creates PhoneLineViewHolder, so this cast holds.
        final PhoneLineViewHolder phoneLineViewHolder = uncheckedCast(holder);
        mAdapterDelegate.onBindViewHolder(mItemsList, position, phoneLineViewHolder);
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry has no view type and throws here, so lists must not contain nulls.
        if (mAdapterDelegate.isForViewType(mItemsList, position)) {
            return mAdapterDelegate.getViewType();
        }

        throw new IllegalArgumentException("No adapter delegate found");
    }

    @Override
    public int getItemCount() {
        return mItemsList.size();
    }

    public void update(final List<SelectableLine> items) {
        // If several items arrive selected, the last one wins. If none does, the previous
        // reference is kept.
        for (final SelectableLine item : items) {
            if (item.isSelected()) {
                mLastSelectedItem = item;
            }
        }
        mItemsList.clear();
        mItemsList.addAll(items);
        notifyDataSetChanged();
    }

    public void setSelected(final SelectableLine lineSelected) {
        // Example: with A selected, tapping B clears A's flag, sets B's, and a full rebind redraws
        // both rows. Tapping A again clears and then resets its flag, so it stays selected.
        if (mLastSelectedItem != null) {
            mLastSelectedItem.setSelected(false);
        }
        lineSelected.setSelected(true);
        mLastSelectedItem = lineSelected;
        notifyDataSetChanged();
    }
}
