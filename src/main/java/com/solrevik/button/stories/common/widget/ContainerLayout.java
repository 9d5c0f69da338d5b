/*
 * Swipeable row: child 0 is a menu lying behind child 1, the content, and horizontal drags shift
 * the content's translationX to reveal the menu on either side. onInterceptTouchEvent takes the
 * gesture once the finger passes the touch slop. onTouchEvent drags and clamps the content, and on
 * release setCurrentState snaps or animates it open or closed. Holding a press on a closed row for
 * the long-press timeout also opens it. Opening or dragging a row posts BECloseView with its id,
 * and other attached rows close in close().
 */
package com.solrevik.button.stories.common.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.solrevik.button.eventbus.common.BECloseView;
import com.solrevik.button.eventbus.common.BELongClick;
import com.solrevik.button.utils.EventBus;
import com.solrevik.button.utils.ExecutorUtils;
import com.solrevik.button.utils.ViewHelper;
import com.jaldatro.common.timber.Timber;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ContainerLayout extends FrameLayout {

    public static final int CLOSED = 0;
    public static final int OPEN = 1;

    /**
     * Width in dp of the strips at each side; init adds the padding to it to form leftTouchEdge
     * and rightTouchEdge.
     */
    private static final int TOUCH_EDGE = 24;
    private static final String TX = "translationX";

    /**
     * The running open or close animator on the content; it is cancelled before a new one starts
     * and when a new press begins.
     */
    private ObjectAnimator anim;
    private int touchSlop;
    /**
     * X of the previous touch event, used both as the origin for the slop test and as the base for
     * each move delta; reset to 0 on release.
     */
    private float lastX;
    private int currentState = CLOSED;
    private int leftTouchEdge;
    private int rightTouchEdge;
    private boolean outOfBox;
    private OnStateChangedListener listener;
    private int longPressTimeout;
    private boolean isScrolling;

    public ContainerLayout(Context context) {
        super(context);
        init(context);
    }

    public ContainerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ContainerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ContainerLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        ViewConfiguration vc = ViewConfiguration.get(context);
        touchSlop = vc.getScaledTouchSlop();
        // E.g. density 3 and left padding 10 give 24 * 3 + 10 = 82 px; computed once, at
        // construction.
        leftTouchEdge = (int) (TOUCH_EDGE * getResources().getDisplayMetrics().density) + getPaddingLeft();
        rightTouchEdge = (int) (TOUCH_EDGE * getResources().getDisplayMetrics().density) + getPaddingRight();
        // Each row gets a generated id, which is what BECloseView carries and what close()
        // compares.
        setId(ViewHelper.generateId());
        longPressTimeout = ViewConfiguration.getLongPressTimeout();
    }

    public void setListener(OnStateChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Without both a menu and a content child there is nothing to swipe, so nothing is
        // intercepted.
        if (getChildCount() < 2) {
            return false;
        }

        boolean cst = false;
        int pointerId = ev.getPointerId(0);
        int index = ev.findPointerIndex(pointerId);
        if (index > 0) {
            return false;
        }

        switch (MotionEventCompat.getActionMasked(ev)) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                isScrolling = false;
                getParent().requestDisallowInterceptTouchEvent(false);
                lastX = 0;
                ExecutorUtils.UI_HANDLER.removeCallbacks(longClickRunnable);
                outOfBox = false;
            }
            break;
            case MotionEvent.ACTION_MOVE: {
                if (isScrolling) {
                    //already scrolling
                    cst = true;
                } else {
                    float diffX = calculateDistanceX(ev);
                    // Only horizontal distance counts toward the slop. Once past it, the parent is
                    // told not to intercept, any pending long click is dropped, other rows are
                    // asked to close, and the gesture is taken from the children.
                    if (diffX > touchSlop && !outOfBox) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                        isScrolling = true;
                        ExecutorUtils.UI_HANDLER.removeCallbacks(longClickRunnable);
                        EventBus.post(new BECloseView(getId()));
                        cst = true;
                    }
                }
            }
            break;
            case MotionEvent.ACTION_DOWN: {
                lastX = ev.getX(index);
                // A new press stops any open or close animation, so the drag starts from wherever
                // the content is now.
                if (anim != null && anim.isRunning()) {
                    anim.cancel();
                }

                // Long click is armed only on a closed row; on an open row, a press between the
                // side strips clears any pending one.
                if (currentState == CLOSED) {
                    ExecutorUtils.UI_HANDLER.postDelayed(longClickRunnable, longPressTimeout);
                } else {
                    float ex = ev.getX(index);
                    if (ex < getWidth() - rightTouchEdge && ex > leftTouchEdge) {
                        ExecutorUtils.UI_HANDLER.removeCallbacks(longClickRunnable);
                    }
                }
            }
            break;
            default:
                break;
        }
        return cst;
    }

    /**
     * Fires after longPressTimeout with no release or drag: it opens the row with animation, asks
     * other rows to close, and reports the long click, both with this row's id.
     */
    private final Runnable longClickRunnable = new Runnable() {
        @Override
        public void run() {
            setCurrentState(OPEN, true);
            int id = getId();
            EventBus.post(new BECloseView(id));
            EventBus.post(new BELongClick(id));
        }
    };

    /**
     * Uses pointer index 0 and the absolute value, so dragging left or right counts the same.
     */
    private float calculateDistanceX(MotionEvent ev) {
        return Math.abs(ev.getX(0) - lastX);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean cst = false;
        int pointerId = event.getPointerId(0);
        int index = event.findPointerIndex(pointerId);
        if (index > 0) {
            return false;
        }

        switch (MotionEventCompat.getActionMasked(event)) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                if (getChildCount() > 1) {
                    View content = getChildAt(1);
                    float tx = content.getTranslationX();
                    Timber.d("ContainerLayout: translation = %f", tx);
                    // Release past a third of the width in either direction opens the row. E.g.
                    // with width 900, tx 250 closes, while tx -400 opens and posts BECloseView.
                    if (tx > 0) {
                        if (tx < getWidth() / 3) {
                            setCurrentState(CLOSED, true);
                        } else {
                            setCurrentState(OPEN, true);
                            EventBus.post(new BECloseView(getId()));
                        }
                    } else {
                        if (-tx < getWidth() / 3) {
                            setCurrentState(CLOSED, true);
                        } else {
                            setCurrentState(OPEN, true);
                            EventBus.post(new BECloseView(getId()));
                        }
                    }
                }
                // Same reset as on release in onInterceptTouchEvent, so the next gesture starts
                // with lastX 0, no scrolling flag and no pending long click.
                getParent().requestDisallowInterceptTouchEvent(false);
                lastX = 0;
                ExecutorUtils.UI_HANDLER.removeCallbacks(longClickRunnable);
                outOfBox = false;
                isScrolling = false;
                cst = true;
            }
            break;
            case MotionEvent.ACTION_MOVE: {
                if (getChildCount() > 1 && !outOfBox) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                    View content = getChildAt(1);
                    View menu = getChildAt(0);
                    // Adds the finger's movement since the last event to the current translation;
                    // lastX is updated afterwards, so each move applies only its own delta.
                    float tx = content.getTranslationX() + (event.getX(index) - lastX);
                    // Padding is chosen by the sign of the new translation: left padding for a
                    // rightward shift, right padding otherwise.
                    int padding = tx > 0 ? getPaddingLeft() : getPaddingRight();

                    // keep the content between the padding and the opposite edge
                    if (tx < 0) {
                        // E.g. width 1000 and right padding 20: tx -10 becomes -20 and tx -1100
                        // becomes -980; the same bounds apply, mirrored, on the right.
                        if (tx > -padding) {
                            tx = -padding;
                        } else {
                            int min = padding - getWidth();
                            if (tx < min) {
                                tx = min;
                            }
                        }
                    } else {
                        if (tx < padding) {
                            tx = padding;
                        } else {
                            int max = getWidth() - padding;
                            if (tx > max) {
                                tx = max;
                            }
                        }
                    }


                    // The menu is hidden only when the content sits exactly at its resting offset,
                    // where nothing behind it would show.
                    menu.setVisibility(tx == padding || tx == -padding ? INVISIBLE : VISIBLE);
                    content.setTranslationX(tx);
                    lastX = event.getX(index);
                }

                if (!outOfBox) {
                    ExecutorUtils.UI_HANDLER.removeCallbacks(longClickRunnable);
                    cst = true;
                }
            }
            break;
            case MotionEvent.ACTION_DOWN: {
                getParent().requestDisallowInterceptTouchEvent(true);
                float x = event.getX(index);

                // On an open row, a press between the side strips returns false, so this view gets
                // no further events of that gesture; a press elsewhere, or on a closed row, is
                // consumed.
                if (currentState == OPEN && x < getWidth() - rightTouchEdge && x > leftTouchEdge) {
                    ExecutorUtils.UI_HANDLER.removeCallbacks(longClickRunnable);
                } else {
                    cst = true;
                }
            }
            break;
            default:
                cst = super.onTouchEvent(event);
                break;
        }

        return cst;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.unregister(this);
        // Snaps closed without animation and drops any pending long click, so a reattached row
        // starts closed.
        setCurrentState(CLOSED, false);
        ExecutorUtils.UI_HANDLER.removeCallbacks(longClickRunnable);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void close(BECloseView closeView) {
        // Closes this row on a BECloseView from any other row; its own events are ignored, so
        // opening it does not close it.
        if (getId() != closeView.getId()) {
            setCurrentState(CLOSED, true);
        }
    }

    /**
     * Sets currentState at once, then moves the content if both children exist. Any running
     * animator is cancelled first so that two animators never drive translationX together. The
     * listener hears the new state when the animation ends, or right away without animation. When
     * animating, a content that already needs no movement starts no animator, so no listener call
     * is made.
     */
    public void setCurrentState(int state, boolean animate) {
        currentState = state;

        if (getChildCount() > 1) {
            final View menu = getChildAt(0);
            final View content = getChildAt(1);

            if (content != null) {
                if (anim != null) {
                    anim.cancel();
                    anim = null;
                }

                if (currentState == CLOSED) {
                    if (animate) {
                        float tx = content.getTranslationX();
                        Timber.d("ContainerLayout: close: %f", tx);
                        // Animates only when the content is outside the resting range from
                        // -paddingRight to paddingLeft, and always back to paddingLeft.
                        if (tx > getPaddingLeft() || tx < -getPaddingRight()) {
                            anim = ObjectAnimator.ofFloat(content, TX, getPaddingLeft());
                            anim.addListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    // The menu is hidden only after the slide finishes, so it
                                    // stays visible behind the moving content.
                                    menu.setVisibility(INVISIBLE);
                                    if (listener != null) {
                                        listener.onStateChanged(currentState);
                                    }
                                }
                            });
                            anim.start();
                        }
                    } else {
                        content.setTranslationX(getPaddingLeft());
                        menu.setVisibility(INVISIBLE);
                        if (listener != null) {
                            listener.onStateChanged(currentState);
                        }
                    }
                } else {
                    menu.setVisibility(VISIBLE);

                    if (animate) {
                        float tx = content.getTranslationX();
                        Timber.d("ContainerLayout: open: %f", tx);
                        // Opens toward the side the content is on: right to width - paddingRight,
                        // or left to paddingRight - width. For tx from -paddingRight up to just
                        // below 0, the row opens to the right.
                        if (tx >= -getPaddingRight() && tx < getWidth() - getPaddingRight()) {
                            anim = ObjectAnimator.ofFloat(content, TX, getWidth() - getPaddingRight());
                        } else if (tx < -getPaddingRight()) {
                            anim = ObjectAnimator.ofFloat(content, TX, getPaddingRight() - getWidth());
                        }
                        if (anim != null) {
                            anim.addListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    if (listener != null) {
                                        listener.onStateChanged(currentState);
                                    }
                                }
                            });
                            anim.start();
                        }
                    } else {
                        // Without animation the row always opens to the right, whatever side the
                        // content was on.
                        content.setTranslationX(getWidth() - getPaddingRight());
                        if (listener != null) {
                            listener.onStateChanged(currentState);
                        }
                    }
                }
            }
        }
    }

    public int getCurrentState() {
        return currentState;
    }

    public interface OnStateChangedListener {

        void onStateChanged(int state);

    }
}
