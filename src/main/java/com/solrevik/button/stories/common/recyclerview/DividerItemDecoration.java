/*
 * Draws a divider drawable over a RecyclerView that uses a LinearLayoutManager, placing one at the
 * leading edge of each visible child except the first. onDrawOver gets the orientation from
 * getOrientation, which reads it once and caches it. Vertical lists then ask the optional
 * DividerChecker, and when enabled a RecyclerViewCombineAdapter found by unwrapping FooterAdapter
 * layers, whether to skip a divider; no divider is drawn above the first item of a sub-adapter.
 * Horizontal lists draw a divider at every child's left edge.
 */
package com.solrevik.button.stories.common.recyclerview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * Inset in pixels trimmed from both ends of each divider: left and right in vertical lists,
     * top and bottom in horizontal ones.
     */
    private int offset;
    private DividerChecker dividerChecker;

    /**
     * Cached layout manager orientation, with -1 meaning it has not been read yet; once set it is
     * never read again, so a later orientation change is not picked up.
     */
    private int orientation = -1;
    private Drawable divider;

    private RecyclerViewCombineAdapter combineAdapter;
    /**
     * When true, the first draw looks for a combine adapter; if none is found the lookup repeats
     * on every draw.
     */
    private boolean needCheckForCombineAdapter;

    public DividerItemDecoration(Drawable divider) {
        this.divider = divider;
    }

    public DividerItemDecoration(Drawable divider, int offset) {
        this.divider = divider;
        this.offset = offset;
    }

    public DividerItemDecoration(Context context, AttributeSet attrs) {
        // Reads the theme's android:listDivider drawable; if it resolves to null, onDrawOver draws
        // no dividers at all.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{
                android.R.attr.listDivider
        });
        divider = a.getDrawable(0);
        a.recycle();
    }

    public void setDividerChecker(DividerChecker dividerChecker) {
        this.dividerChecker = dividerChecker;
    }

    public void setNeedCheckForCombineAdapter(boolean needCheckForCombineAdapter) {
        this.needCheckForCombineAdapter = needCheckForCombineAdapter;
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (divider == null) {
            super.onDrawOver(c, parent, state);
            return;
        }
        if (needCheckForCombineAdapter && combineAdapter == null) {
            findCombineAdapter(parent.getAdapter());
        }

        if (getOrientation(parent) == LinearLayoutManager.VERTICAL) {
            int left = parent.getPaddingLeft();
            int right = parent.getWidth() - parent.getPaddingRight();
            int childCount = parent.getChildCount();

            // Starts at 1 so the first laid-out child gets no divider; each divider sits at a
            // child's top, between it and the child before it.
            for (int i = 1; i < childCount; i++) {
                View child = parent.getChildAt(i);
                int position = parent.getChildViewHolder(child).getAdapterPosition();
                if (dividerChecker == null || dividerChecker.drawDivider(position)) {
                    if (needCheckForCombineAdapter && combineAdapter != null) {
                        RecyclerViewCombineAdapter.PosSubAdapterInfo info = combineAdapter.getPosSubAdapterInfoForGlobalPosition(position);
                        // Skips the divider above the first item of every sub-adapter, and above
                        // any position the combine adapter cannot map.
                        if (info == null || info.posInSubAdapter == 0) {
                            continue;
                        }
                    }
                    RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                    int dividerSize = divider.getIntrinsicHeight();
                    // Example: child top 120, topMargin 8, drawable height 2 gives bounds from 112
                    // to 114, inside the margin area above the child.
                    int top = child.getTop() - params.topMargin;
                    int bottom = top + dividerSize;
                    divider.setBounds(left + offset, top, right - offset, bottom);
                    divider.draw(c);
                }
            }
        } else {
            int top = parent.getPaddingTop();
            int bottom = parent.getHeight() - parent.getPaddingBottom();
            int childCount = parent.getChildCount();

            // Same leading-edge placement on the x axis, but without the checker or
            // combine-adapter checks.
            for (int i = 1; i < childCount; i++) {
                View child = parent.getChildAt(i);
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                int dividerSize = divider.getIntrinsicWidth();
                int left = child.getLeft() - params.leftMargin;
                int right = left + dividerSize;
                divider.setBounds(left, top + offset, right, bottom - offset);
                divider.draw(c);
            }
        }
    }

    /**
     * Recurses through FooterAdapter wrappers until a RecyclerViewCombineAdapter is found; any
     * other adapter type leaves combineAdapter null.
     */
    private void findCombineAdapter(RecyclerView.Adapter adapter) {
        if (adapter != null) {
            if (adapter instanceof FooterAdapter) {
                findCombineAdapter(((FooterAdapter) adapter).getWrappedAdapter());
            } else if (adapter instanceof RecyclerViewCombineAdapter) {
                combineAdapter = (RecyclerViewCombineAdapter) adapter;
            }
        }
    }

    private int getOrientation(RecyclerView recyclerView) {
        if (orientation != -1) {
            return orientation;
        }
        // Fails on the first draw for any layout manager that is not a LinearLayoutManager or a
        // subclass of it.
        if (!(recyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
            throw new IllegalStateException("DividerItemDecoration can only be used with a LinearLayoutManager.");
        }

        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        orientation = layoutManager.getOrientation();
        return orientation;
    }

    /**
     * Decides per adapter position whether a divider is drawn above that item; consulted only for
     * vertical lists.
     */
    public interface DividerChecker {
        boolean drawDivider(int position);
    }
}
