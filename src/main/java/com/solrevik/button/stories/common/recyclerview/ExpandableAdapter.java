/*
 * Makes a subclass's item list collapsible. While collapsed, only the first currentCollapsedSize
 * items are shown, followed by a view-more row of type TYPE_MORE; each click on that row reveals
 * three more items until all are shown, after which the row collapses the list back.
 * getItemViewType and getItemCount both read state and currentCollapsedSize, so the click handler
 * changes these fields in step with matching notify calls. Subclasses supply inner view types, the
 * item count, ids and click callbacks, and can turn expansion off with setExpandable.
 */
package com.solrevik.button.stories.common.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solrevik.button.R;
import com.solrevik.button.utils.ExecutorUtils;

/**
 * Provide logic for expanding list of items in RecyclerView.Adapter
 */
public abstract class ExpandableAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type of the view-more row; subclasses must not use 999 for their own view types.
     */
    protected static final int TYPE_MORE = 999;

    protected static final int COLLAPSED = 0;
    protected static final int EXPANDED = 1;

    /** how many items we should show by default (in collapsed state) */
    private static final int COLLAPSED_SIZE = 3;
    protected int state = COLLAPSED;
    /**
     * Number of items visible while collapsed; grows by COLLAPSED_SIZE per click, can end above
     * the total, and resets to COLLAPSED_SIZE on collapse.
     */
    protected int currentCollapsedSize = COLLAPSED_SIZE;

    protected final Context appContext;

    private boolean expandable = true;

    public ExpandableAdapter(Context context) {
        this.appContext = context.getApplicationContext();
    }

    protected abstract int getInnerViewType(int position);

    public abstract int getCommonItemsCount();

    protected abstract void onClickItemsCollapse();

    protected abstract void onClickItemsExpand();

    @Override
    public int getItemViewType(int position) {
        if (!expandable) {
            return getInnerViewType(position);
        }

        // When expanded, the single row after the last common item becomes the collapse row.
        if (state == EXPANDED) {
            // show all items
            if (position < getCommonItemsCount()) {
                return getInnerViewType(position);
            } else {
                return TYPE_MORE;
            }
        } else {
            // show items in COLLAPSED state
            if (position < currentCollapsedSize) {
                return getInnerViewType(position);
            } else {
                return TYPE_MORE;
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only TYPE_MORE is built here; any other view type returns null unless a subclass
        // overrides this.
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case TYPE_MORE:
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_more_item, parent, false);
                holder = new ViewMoreItemHolder(view);
                break;
        }
        return holder;
    }

    @Override
    public int getItemCount() {
        int itemsCount = getCommonItemsCount();
        // Example: with 7 items collapsed at size 3 this gives 4 rows, and 8 when expanded; 2
        // items collapsed give 2 rows and no view-more row; 0 items give 0.
        if (expandable && itemsCount != 0) {
            if (state == EXPANDED) {
                itemsCount += 1;
            } else {
                if (itemsCount > currentCollapsedSize) {
                    itemsCount = currentCollapsedSize + 1;
                }
            }
        }
        return itemsCount;
    }

    public class ViewMoreItemHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.view_more_title)
        TextView viewMoreTitle;

        @BindView(R.id.view_more_text)
        TextView viewMoreText;

        ViewMoreItemHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ignores clicks while the holder has no adapter position, such as during a
                    // pending layout change.
                    int currentPosition = getAdapterPosition();
                    if (currentPosition == RecyclerView.NO_POSITION) {
                        return;
                    }

                    final int totalItemsCount = getCommonItemsCount();
                    if (state == COLLAPSED) {
                        // The view-more row is at index currentCollapsedSize; it is refreshed so
                        // its counter updates, then the new items are inserted at that index,
                        // pushing it down.
                        notifyItemChanged(currentCollapsedSize);
                        int increasing = COLLAPSED_SIZE;
                        // Example: 7 items and size 6 insert 1 row instead of 3; size becomes 9,
                        // which is at least 7, so state turns EXPANDED.
                        if (currentCollapsedSize + COLLAPSED_SIZE >= totalItemsCount) {
                            increasing = totalItemsCount - currentCollapsedSize;
                        }
                        notifyItemRangeInserted(currentCollapsedSize, increasing);
                        currentCollapsedSize += COLLAPSED_SIZE;
                        if (currentCollapsedSize >= totalItemsCount) {
                            state = EXPANDED;
                        }

                        onClickItemsExpand();
                    } else {
                        // EXPANDED
                        state = COLLAPSED;
                        currentCollapsedSize = COLLAPSED_SIZE;

                        // Example: with 7 items this removes 4 rows starting at index 3, then
                        // refreshes the row now at index 3, which shows as the view-more row
                        // again.
                        notifyItemRangeRemoved(COLLAPSED_SIZE, totalItemsCount - COLLAPSED_SIZE);
                        notifyItemChanged(COLLAPSED_SIZE);

                        onClickItemsCollapse();
                    }
                }
            });
        }

        /**
         * Title switches between the view-more and collapse labels; the counter, shown only when
         * collapsed, gives shown and total counts plus the lower-cased textRes label.
         */
        public void bindViewMore(int textRes) {
            viewMoreTitle.setText(state == COLLAPSED ? R.string.view_more : R.string.collapse);
            viewMoreText.setVisibility(state == COLLAPSED ? View.VISIBLE : View.GONE);
            viewMoreText.setText(appContext.getString(R.string.number_of_shown,
                    currentCollapsedSize,
                    getCommonItemsCount(),
                    appContext.getString(textRes).toLowerCase()));
        }
    }

    /**
     * Posts the full refresh to ExecutorUtils.UI_HANDLER so it runs later rather than inside the
     * current call.
     */
    private void postNotifyDataSetChanged() {
        ExecutorUtils.UI_HANDLER.post(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public abstract long getItemId(int position);

    protected void setExpandable(boolean expandable) {
        this.expandable = expandable;
    }

}
