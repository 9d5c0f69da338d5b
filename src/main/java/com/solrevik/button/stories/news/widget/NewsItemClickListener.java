/*
 * Turns touches on RecyclerView rows into item click and long-click callbacks without consuming
 * the touch stream. A GestureDetector recognises single taps and long presses. A tap reports the
 * row under the finger unless it lands on one of three inner controls. A hit test finds these
 * controls by adding the control's position to the offsets of up to three ancestors. Interception
 * always returns false, so rows and their controls keep receiving every event.
 */
package com.solrevik.button.stories.news.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.solrevik.button.R;

public class NewsItemClickListener implements RecyclerView.OnItemTouchListener {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
        void onItemLongClick(View view, int position);
    }

    /**
     * Fed only from onInterceptTouchEvent, and only with events that land over a row.
     */
    private GestureDetector gestureDetector;
    private final OnItemClickListener onItemclickListener;

    public NewsItemClickListener(Context context, final RecyclerView recyclerView, Toolbar toolbar, final OnItemClickListener onItemClickListener) {
        this.onItemclickListener = onItemClickListener;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {

            // Returning true makes the detector report a completed tap, which
            // onInterceptTouchEvent uses as the click signal.
            public boolean onSingleTapUp(MotionEvent e) { return true; }

            // Fires while the finger is still down and reports the row under the press point.
            // getChildAdapterPosition can return NO_POSITION for a row that is being removed.
            public void onLongPress(MotionEvent e) {
                if (recyclerView == null || e == null) {
                    return;
                }
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child != null && onItemClickListener != null) {
                    onItemClickListener.onItemLongClick(child, recyclerView.getChildAdapterPosition(child));
                }
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent e) {
        if (recyclerView == null || e == null) {
            return false;
        }
        float x = e.getX();
        float y = e.getY();
        View child = recyclerView.findChildViewUnder(x, y);
        // Because of short-circuit order, the detector sees no event that misses a row, and only a
        // recognised tap reaches the control check.
        if (child != null && onItemclickListener != null && gestureDetector.onTouchEvent(e)) {
            // Taps on these controls are left to the controls themselves and produce no item
            // click.
            int[] viewArray = new int[]{R.id.hide_request, R.id.accept_invite, R.id.decline_invite};
            for (int i = 0; i < viewArray.length; i++) {
                View clickArea = child.findViewById(viewArray[i]);
                if (checkView(x, y, clickArea)) {
                    return false;
                }
            }
            onItemclickListener.onItemClick(child, recyclerView.getChildAdapterPosition(child));
        }
        // Never intercepting leaves the whole gesture with the child views.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) { }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) { }

    /**
     * Estimates the control's bounds in the coordinates the touch uses, by adding the x and y of
     * up to three ViewGroup ancestors to the control's own position. Example: a control at x 20,
     * in a parent at x 100 whose other ancestors sit at 0, gets left 120. With width 40 its right
     * is 160, so a tap at x 130 matches. Edges count as inside.
     */
    private boolean checkView(float x, float y, View clickArea) {
        if (clickArea != null) {
            int paddingLeft = 0;
            int paddingTop = 0;
            ViewParent viewParent = clickArea.getParent();
            for (int i = 0; i < 3; i++) {
                // Once an ancestor is not a ViewGroup, the remaining iterations change nothing.
                if (viewParent instanceof  ViewGroup) {
                    float viewParentX = ((ViewGroup)viewParent).getX();
                    float viewParentY = ((ViewGroup)viewParent).getY();
                    // Compound assignment to an int truncates each ancestor's fractional offset.
                    paddingLeft += viewParentX;
                    paddingTop += viewParentY;
                    viewParent = viewParent.getParent();
                }
            }
            float left = paddingLeft + clickArea.getX();
            float top = paddingTop + clickArea.getY();
            float right = left + clickArea.getWidth();
            float bottom = top + clickArea.getHeight();
            return left <= x && right >= x && top <= y && bottom >= y;
        }
        return false;
    }
}
