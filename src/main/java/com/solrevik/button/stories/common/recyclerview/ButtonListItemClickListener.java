/*
 * Feeds each intercepted touch that lands on a row to a GestureDetector. A tap makes
 * onInterceptTouchEvent report a click, and the detector's long-press callback reports a long
 * click. Rows are found from the touch coordinates, so the position comes from
 * getChildAdapterPosition and can be -1 for a row being removed.
 */
package com.solrevik.button.stories.common.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Turns taps and long presses on a RecyclerView's rows into item clicks with the row's adapter
 * position (-1 when the row has none).
 */
public class ButtonListItemClickListener implements RecyclerView.OnItemTouchListener {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    private final OnItemClickListener listener;
    private final GestureDetector gestureDetector;

    public ButtonListItemClickListener(Context context, final RecyclerView recyclerView, OnItemClickListener listener) {
        this.listener = listener;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Returning true makes the detector's onTouchEvent return true on the tap's up
                // event, which is what triggers the click.
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // Runs from the detector once the press has been held, and looks up the row at the
                // press point.
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child != null && ButtonListItemClickListener.this.listener != null) {
                    ButtonListItemClickListener.this.listener.onItemLongClick(child,
                            recyclerView.getChildAdapterPosition(child));
                }
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {
        View child = view.findChildViewUnder(e.getX(), e.getY());
        // The detector only receives events over a row, because the check short-circuits before it
        // otherwise. Returning true takes the event away from the row's own views.
        if (child != null && listener != null && gestureDetector.onTouchEvent(e)) {
            listener.onItemClick(child, view.getChildAdapterPosition(child));
            return true;
        }
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView view, MotionEvent motionEvent) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
