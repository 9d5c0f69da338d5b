/*
 * Classifies a touch sequence as a horizontal swipe or a click by comparing the X positions of the
 * down and up events. Movement beyond the swipe threshold in either direction calls
 * onHorizontalSwipe, movement within the click threshold calls handleClickEvent with the up
 * position, and anything in between does neither.
 */
package de.evlabex.paymentsdk.ui.widgets.cardform.animated;

import android.support.v4.view.MotionEventCompat;
import android.view.MotionEvent;
import android.view.View;

import de.evlabex.paymentsdk.helpers.ui.HorizontalSwipeListener;

public class HorizontalSwipeDetector implements View.OnTouchListener {

    private float clickThreshold;
    private float downX;
    private float swipeThreshold;
    private HorizontalSwipeListener swipeListener;

    public HorizontalSwipeDetector(HorizontalSwipeListener swipeListener, float density) {
        // The thresholds are 50 and 10 dp converted to pixels with +0.5 rounding; at density 2
        // they are 100.5 and 20.5 px.
        this.swipeThreshold = 50 * density + 0.5f;
        this.clickThreshold = 10 * density + 0.5f;
        this.swipeListener = swipeListener;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        boolean isEventHandled = false;

        switch (MotionEventCompat.getActionMasked(event)) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                // Consuming the down event is what makes the view deliver the later up event to
                // this listener.
                isEventHandled = true;
                break;
            case MotionEvent.ACTION_UP:
                float upX = event.getX();
                float deltaX = upX - downX;
                if (deltaX < -swipeThreshold || deltaX > swipeThreshold) {
                    swipeListener.onHorizontalSwipe();
                } else if (deltaX < clickThreshold && deltaX > -clickThreshold) {
                    isEventHandled = swipeListener.handleClickEvent((int) event.getX(), (int) event.getY());
                }
                break;
        }

        return isEventHandled;
    }
}
