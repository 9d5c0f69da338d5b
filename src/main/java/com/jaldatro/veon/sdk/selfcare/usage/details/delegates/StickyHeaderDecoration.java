/*
 * Draws a section header over the first visible row of each header group and pins the topmost one
 * to the top of the list until the next group pushes it up. The adapter supplies header ids and
 * creates and binds header holders. getHeader measures, lays out and caches each header by id, and
 * both getItemOffsets and onDrawOver read from that cache. Cached headers keep their first bound
 * content until clearHeaderCache is called.
 */
package com.jaldatro.veon.sdk.selfcare.usage.details.delegates;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.jaldatro.common.base.Objects;
import com.jaldatro.common.base.Preconditions;
import com.jaldatro.veon.sdk.widget.recycler.DelegateViewHolder;
import com.jaldatro.veon.sdk.widget.recycler.StickyHeaderAdapter;

import org.jetbrains.annotations.NotNull;

/**
 * A simple {@code RecyclerView.ItemDecoration} implementation that adds
 * an overlay to each first item from every section, similar to
 * {@code android.widget.SectionIndexer} and {@link android.widget.ListView}'s fast scroller.
 * <p>
 * @see StickyHeaderAdapter#getHeaderId(int)
 * @see StickyHeaderAdapter#onBindHeaderViewHolder(DelegateViewHolder, int)
 */
public final class StickyHeaderDecoration extends RecyclerView.ItemDecoration {

    /**
     * Value to return from {@link StickyHeaderAdapter#getHeaderId(int)} when
     * there is no header to be displayed for that position.
     */
    public static final int ID_NO_HEADER = -1;

    private final StickyHeaderAdapter mAdapter;

    /**
     * Keyed by header id, not position, so all rows sharing an id reuse one measured header view.
     */
    private final SparseArray<RecyclerView.ViewHolder> mHeaderCache;

    public StickyHeaderDecoration(@NotNull StickyHeaderAdapter adapter) {
        mAdapter = Preconditions.checkNotNull(adapter, "adapter");
        mHeaderCache = new SparseArray<>();
    }

    @Override
    public void getItemOffsets(final Rect outRect,
                               final View view,
                               final RecyclerView parent,
                               final RecyclerView.State state) {
        final int position = parent.getChildAdapterPosition(view);
        // A row starts a group when it is first in the adapter or its header id differs from the
        // row above; e.g. ids 3,3,5 give offsets only to positions 0 and 2.
        final boolean hasStickyHeader
                =
                position == 0 || mAdapter.getHeaderId(position - 1) != mAdapter.getHeaderId(position);
        final int top;
        if (position != RecyclerView.NO_POSITION && hasHeader(position) && hasStickyHeader) {
            final RecyclerView.ViewHolder holder = getHeader(parent, position);
            final View header = holder.itemView; // this is not null
            // getHeight is valid here because getHeader lays the header out before caching it.
            top = header.getHeight();
        } else {
            top = 0;
        }
        outRect.set(0, top, 0, 0);
    }

    @Override
    public void onDrawOver(final Canvas c, final RecyclerView parent, final RecyclerView.State state) {
        final int count = parent.getChildCount();
        // Starts at -1, the same value as ID_NO_HEADER; rows without a header are skipped before
        // this comparison.
        long prevHeaderId = -1;
        for (int layoutPos = 0; layoutPos < count; layoutPos++) {
            final View child = parent.getChildAt(layoutPos);
            final int adapterPos = parent.getChildAdapterPosition(child);
            if (adapterPos != RecyclerView.NO_POSITION && hasHeader(adapterPos)) {
                final long headerId = mAdapter.getHeaderId(adapterPos);
                // Only the first visible child of each header id draws a header, so a group
                // spanning several visible rows draws it once.
                if (headerId != prevHeaderId) {
                    prevHeaderId = headerId;
                    final RecyclerView.ViewHolder header = getHeader(parent, adapterPos);
                    c.save();
                    final int left = child.getLeft();
                    final int top = getHeaderTop(parent, child, header.itemView, adapterPos, layoutPos);
                    c.translate(left, top);
                    header.itemView.setTranslationX(left);
                    header.itemView.setTranslationY(top);
                    header.itemView.draw(c);
                    c.restore();
                }
            }
        }
    }

    /**
     * Needed after the data changes, since cached headers are never rebound and would keep showing
     * old content.
     */
    public void clearHeaderCache() {
        mHeaderCache.clear();
    }

    private boolean hasHeader(int position) {
        return mAdapter.getHeaderId(position) != ID_NO_HEADER;
    }

    private RecyclerView.ViewHolder getHeader(@NotNull final RecyclerView parent, final int position) {
        Preconditions.checkNotNull(parent, "parent");

        final int key = mAdapter.getHeaderId(position);
        RecyclerView.ViewHolder holder = mHeaderCache.get(key);
        if (holder == null) {
            // On a cache miss the adapter creates a header and binds it for this position; later
            // positions with the same id reuse it without rebinding.
            final DelegateViewHolder<Object> viewHolder = Objects.uncheckedCast(mAdapter.onCreateHeaderViewHolder(parent));
            final View header = viewHolder.itemView; // this cannot be null
            mAdapter.onBindHeaderViewHolder(viewHolder, position);

            // The header is measured like a child: exact parent width minus horizontal padding,
            // with height limited only by its own layout params.
            final int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getMeasuredWidth(), View.MeasureSpec.EXACTLY);
            final int heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getMeasuredHeight(), View.MeasureSpec.UNSPECIFIED);

            int childWidth = ViewGroup.getChildMeasureSpec(widthSpec, parent.getPaddingLeft() + parent.getPaddingRight(),
                                                           header.getLayoutParams().width);
            int childHeight = ViewGroup.getChildMeasureSpec(heightSpec, parent.getPaddingTop() + parent.getPaddingBottom(),
                                                            header.getLayoutParams().height);

            header.measure(childWidth, childHeight);

            // Laying out at the origin gives the header a real size, so draw works without
            // attaching it to the RecyclerView.
            header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
            mHeaderCache.put(key, viewHolder);
            holder = viewHolder;
        }
        return holder;
    }

    private int getHeaderTop(@NotNull RecyclerView parent,
                             @NotNull View child,
                             @NotNull View header,
                             int adapterPos,
                             int layoutPos) {
        final int headerHeight = Preconditions.checkNotNull(header, "header").getHeight();
        Preconditions.checkNotNull(child, "child");
        Preconditions.checkNotNull(parent, "parent");
        // By default the header sits directly above the child; e.g. a child at y 200 with a 48px
        // header draws it at 152.
        int top = (int) (child.getY()) - headerHeight;
        // Only the topmost visible child gets sticky placement.
        if (layoutPos == 0) {
            final int count = parent.getChildCount();
            final long currentId = mAdapter.getHeaderId(adapterPos);
            // find next view with header and compute the offscreen push if needed
            for (int i = 1; i < count; i++) {
                int adapterPosHere = parent.getChildAdapterPosition(parent.getChildAt(i));
                if (adapterPosHere != RecyclerView.NO_POSITION) {
                    long nextId = mAdapter.getHeaderId(adapterPosHere);
                    if (nextId != currentId) {
                        final View next = parent.getChildAt(i);
                        // The offset is the next group's top minus the room both headers need;
                        // e.g. the next child at y 80 with two 48px headers gives 80 - 96 = -16,
                        // pushing the sticky header 16px above the top.
                        final int offset = ((int) next.getY()) - (header.getHeight() + getHeader(parent, adapterPosHere).itemView.getHeight());
                        if (offset < 0) {
                            return offset;
                        } else {
                            break;
                        }
                    }
                }
            }

            // Clamping to 0 keeps the header pinned at the top while the first child scrolls above
            // it.
            top = Math.max(0, top);
        }
        return top;
    }
}
