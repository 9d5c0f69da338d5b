/*
 * Callback contract for a horizontal swipe and a click at touch coordinates.
 */
package de.evlabex.paymentsdk.helpers.ui;

public interface HorizontalSwipeListener {

    void onHorizontalSwipe();

    boolean handleClickEvent(int touchPosX, int touchPosY);
}
