/*
 * Lays the sub-adapters' items end to end. A global position is resolved by walking the
 * sub-adapters in order and subtracting the counts of those before it, and each adapter call is
 * forwarded with the sub-adapter's own position. View types are mapped lazily in getItemViewType
 * into the viewTypes table, which onCreateViewHolder and onViewRecycled read back. A type must
 * therefore be requested before a holder of that type is created, which RecyclerView does. Each
 * added sub-adapter gets an observer that shifts its change notifications by its current start.
 * Sub-adapters are only ever appended, so an index in the table stays tied to the same
 * sub-adapter.
 */
package com.solrevik.button.stories.common.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solrevik.button.R;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows several adapters one after another in a single RecyclerView. Each sub-adapter keeps its own
 * positions, view types and ids; changes it reports are passed on at its global positions. A
 * sub-adapter that implements {@link SectionHeaderInterface} gets a sticky section header with its
 * title.
 */
public class RecyclerViewCombineAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder> {

    /** Where a global position lies: the sub-adapter and the position inside it. */
    public static class PosSubAdapterInfo {
        public final int subAdapterIndex;
        public final int posInSubAdapter;
        private final RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;

        PosSubAdapterInfo(int subAdapterIndex, int posInSubAdapter, RecyclerView.Adapter<RecyclerView.ViewHolder> adapter) {
            this.subAdapterIndex = subAdapterIndex;
            this.posInSubAdapter = posInSubAdapter;
            this.adapter = adapter;
        }

        public RecyclerView.Adapter<RecyclerView.ViewHolder> getAdapter() {
            return adapter;
        }
    }

    private final List<RecyclerView.Adapter<RecyclerView.ViewHolder>> adapters = new ArrayList<>();
    /**
     * Numbers given to a sub-adapter type that clashes with a global type already in use start
     * here.
     */
    private static final int FIRST_SHARED_TYPE = 100000;

    /** Global view type -> {sub-adapter index, its own view type}. */
    private final SparseArray<int[]> viewTypes = new SparseArray<>();

    public RecyclerViewCombineAdapter(boolean hasStableIds) {
        setHasStableIds(hasStableIds);
    }

    @SuppressWarnings("unchecked")
    public void addAdapter(RecyclerView.Adapter adapter) {
        final RecyclerView.Adapter<RecyclerView.ViewHolder> subAdapter = adapter;
        adapters.add(subAdapter);
        // The observer works out the sub-adapter's start when each change arrives, so the start
        // reflects items added to or removed from earlier sub-adapters since this one was added.
        subAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(getSubAdapterFirstGlobalPosition(subAdapter) + positionStart, itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                notifyItemRangeChanged(getSubAdapterFirstGlobalPosition(subAdapter) + positionStart, itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(getSubAdapterFirstGlobalPosition(subAdapter) + positionStart, itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(getSubAdapterFirstGlobalPosition(subAdapter) + positionStart, itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                // A moved block is sent as one move per item. For example, moving 2 items from 2
                // to 5 in a sub-adapter that starts at 10 gives 12 to 15 and 13 to 16.
                int first = getSubAdapterFirstGlobalPosition(subAdapter);
                for (int i = 0; i < itemCount; i++) {
                    notifyItemMoved(first + fromPosition + i, first + toPosition + i);
                }
            }
        });
        // The new sub-adapter's items follow all existing ones, and the full refresh makes
        // RecyclerView pick them up.
        notifyDataSetChanged();
    }

    /** The global position of the sub-adapter's first item, or -1 when it is not part of this one. */
    public int getSubAdapterFirstGlobalPosition(RecyclerView.Adapter adapter) {
        // Sub-adapters are compared by identity. For example, with sub-adapters of 3 and 5 items,
        // the second starts at global position 3.
        int position = 0;
        for (RecyclerView.Adapter<RecyclerView.ViewHolder> subAdapter : adapters) {
            if (subAdapter == adapter) {
                return position;
            }
            position += subAdapter.getItemCount();
        }
        return -1;
    }

    /** Null when the position lies outside every sub-adapter. */
    public PosSubAdapterInfo getPosSubAdapterInfoForGlobalPosition(int position) {
        if (position < 0) {
            return null;
        }
        int first = 0;
        for (int i = 0; i < adapters.size(); i++) {
            RecyclerView.Adapter<RecyclerView.ViewHolder> subAdapter = adapters.get(i);
            int count = subAdapter.getItemCount();
            // For example, with counts 3 and 5 and global position 4: 4 is not below 3, so first
            // becomes 3, and 4 < 8 gives sub-adapter 1 at position 1. A position of 8 or more
            // returns null.
            if (position < first + count) {
                return new PosSubAdapterInfo(i, position - first, subAdapter);
            }
            first += count;
        }
        return null;
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (RecyclerView.Adapter<RecyclerView.ViewHolder> subAdapter : adapters) {
            count += subAdapter.getItemCount();
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        PosSubAdapterInfo info = getPosSubAdapterInfoForGlobalPosition(position);
        int subType = info.adapter.getItemViewType(info.posInSubAdapter);
        // A linear scan for the pair of sub-adapter index and type means each pair keeps one
        // global type for the life of the adapter.
        for (int i = 0; i < viewTypes.size(); i++) {
            int[] value = viewTypes.valueAt(i);
            if (value[0] == info.subAdapterIndex && value[1] == subType) {
                return viewTypes.keyAt(i);
            }
        }
        // A sub-adapter's own type is kept where no other sub-adapter uses it, so its holders
        // report the type it gave; a type already taken gets a free number.
        int globalType = subType;
        // For example, sub-adapter 0 reports type 0 and keeps 0. Sub-adapter 1 then reports 0,
        // finds it taken, and gets max(1, 100000) = 100000, or 100001 if that number is taken as
        // well.
        while (viewTypes.indexOfKey(globalType) >= 0) {
            globalType = Math.max(globalType + 1, FIRST_SHARED_TYPE);
        }
        viewTypes.put(globalType, new int[]{info.subAdapterIndex, subType});
        return globalType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is a global type handed out earlier by getItemViewType, so the table has an
        // entry for it.
        int[] value = viewTypes.get(viewType);
        return adapters.get(value[0]).onCreateViewHolder(parent, value[1]);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PosSubAdapterInfo info = getPosSubAdapterInfoForGlobalPosition(position);
        info.adapter.onBindViewHolder(holder, info.posInSubAdapter);
    }

    /**
     * Ids of different sub-adapters never collide: the sub-adapter's index is kept in the low
     * byte.
     */
    @Override
    public long getItemId(int position) {
        PosSubAdapterInfo info = getPosSubAdapterInfoForGlobalPosition(position);
        if (info == null) {
            return RecyclerView.NO_ID;
        }
        // For example, sub-adapter 1 returning id 5 gives (5 << 8) + 1 = 1281.
        return (info.adapter.getItemId(info.posInSubAdapter) << 8) + info.subAdapterIndex;
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // A holder whose type is in the table is passed back to the sub-adapter that created it.
        int[] value = viewTypes.get(holder.getItemViewType());
        if (value != null) {
            adapters.get(value[0]).onViewRecycled(holder);
        }
    }

    /** One header per sub-adapter with a section title; -1 (no header) for the others. */
    @Override
    public long getHeaderId(int position) {
        PosSubAdapterInfo info = getPosSubAdapterInfoForGlobalPosition(position);
        if (info != null && info.adapter instanceof SectionHeaderInterface
                && !TextUtils.isEmpty(((SectionHeaderInterface) info.adapter).getHeaderTitle())) {
            // Consecutive items of one sub-adapter share its index as header id, so the sticky
            // headers adapter shows a single header for the whole run.
            return info.subAdapterIndex;
        }
        return -1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        // Every header uses the same plain holder. The title is filled in by
        // onBindHeaderViewHolder from the sub-adapter at the position.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.combine_adapter_header, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        PosSubAdapterInfo info = getPosSubAdapterInfoForGlobalPosition(position);
        TextView title = (TextView) holder.itemView.findViewById(R.id.header_label);
        if (info != null && info.adapter instanceof SectionHeaderInterface) {
            title.setText(((SectionHeaderInterface) info.adapter).getHeaderTitle());
        } else {
            // Clearing the text keeps a reused header view from showing an earlier section's
            // title.
            title.setText(null);
        }
    }
}
