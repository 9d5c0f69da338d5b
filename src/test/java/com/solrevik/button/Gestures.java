package com.solrevik.button;

import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityNodeProvider;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start's long press and swipe, made as a finger makes them: touch events handed to the window at the view's place,
 * with the clock moving between them, so that the views' own touch handling answers (a view's long click, a list row's
 * drag). {@code press:TEXT} (or {@code press:@name}) holds the finger on the shown view past the long-press timeout;
 * {@code hold:VIEW=MILLIS} holds it there that long (the chat's record button); {@code swipe:TEXT} moves it across the
 * row the view is in, from the left of the window to the right; {@code scroll:TEXT} drags the list the view is in up by
 * half the window, to what follows in it. A tap on what a view only draws (a date picker's days) lands on its place.
 */
final class Gestures {

    private static final int STEPS = 12;

    private Gestures() {
    }

    static void perform(String action) {
        boolean hold = action.startsWith("hold:");
        View view = AppStarter.find(action.substring(action.indexOf(':') + 1, hold ? action.lastIndexOf('=') : action.length()), false);
        View window = view.getRootView();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float y = at[1] + view.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        if (action.startsWith("press:")) {
            // the finger lands on the view, and the first of it and its parents that takes a long click answers (a
            // text in a message row is clickable only; the row takes the long click); with none, the window hands the
            // touch on (a list row that opens on a long press watches the touches it passes to its children)
            View target = view;
            while (target != null && !target.isLongClickable()) {
                target = target.getParent() instanceof View ? (View) target.getParent() : null;
            }
            if (target != null) {
                float x = target.getWidth() / 2f;
                float ty = target.getHeight() / 2f;
                target.onTouchEvent(event(down, MotionEvent.ACTION_DOWN, x, ty));
                idle(ViewConfiguration.getLongPressTimeout() + 200);
                target.onTouchEvent(event(down, MotionEvent.ACTION_UP, x, ty));
                return;
            }
        }
        if (!action.startsWith("swipe:") && !action.startsWith("scroll:")) {
            float x = at[0] + view.getWidth() / 2f;
            touch(window, down, MotionEvent.ACTION_DOWN, x, y);
            idle(hold ? Long.parseLong(action.substring(action.lastIndexOf('=') + 1)) : ViewConfiguration.getLongPressTimeout() + 200);
            touch(window, down, MotionEvent.ACTION_UP, x, y);
        } else if (action.startsWith("scroll:")) {
            // a drag up from the view, as a finger scrolls a list on to what follows it
            float x = at[0] + view.getWidth() / 2f;
            float to = Math.max(0, y - window.getHeight() * 0.5f);
            touch(window, down, MotionEvent.ACTION_DOWN, x, y);
            for (int step = 1; step <= STEPS; step++) {
                idle(16);
                touch(window, down, MotionEvent.ACTION_MOVE, x, y + (to - y) * step / STEPS);
            }
            idle(16);
            touch(window, down, MotionEvent.ACTION_UP, x, to);
        } else {
            float from = window.getWidth() * 0.1f;
            float to = window.getWidth() * 0.9f;
            touch(window, down, MotionEvent.ACTION_DOWN, from, y);
            for (int step = 1; step <= STEPS; step++) {
                idle(16);
                touch(window, down, MotionEvent.ACTION_MOVE, from + (to - from) * step / STEPS, y);
            }
            touch(window, down, MotionEvent.ACTION_UP, to, y);
        }
    }

    /**
     * A finger's tap on what a view of the top window draws and names only through its accessibility nodes (a date
     * picker's month view draws its days): at the place of the node with that text or content description; false when
     * no node has it.
     */
    static boolean tapDrawn(List<View> roots, String text) {
        if (roots.isEmpty()) {
            return false;
        }
        View window = roots.get(roots.size() - 1);
        List<View> views = new ArrayList<>();
        views.add(window);
        for (int i = 0; i < views.size(); i++) {
            View view = views.get(i);
            if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
                continue;
            }
            for (int child = 0; view instanceof ViewGroup && child < ((ViewGroup) view).getChildCount(); child++) {
                views.add(((ViewGroup) view).getChildAt(child));
            }
            AccessibilityNodeProvider provider = view.getAccessibilityNodeProvider();
            AccessibilityNodeInfo host = provider == null ? null : provider.createAccessibilityNodeInfo(AccessibilityNodeProvider.HOST_VIEW_ID);
            for (int child = 0; host != null && child < host.getChildCount(); child++) {
                AccessibilityNodeInfo node = provider.createAccessibilityNodeInfo(
                        AccessibilityNodeInfo.getVirtualDescendantId(host.getChild(child).getSourceNodeId()));
                if (node != null && (text.equals(String.valueOf(node.getText())) || text.equals(String.valueOf(node.getContentDescription())))) {
                    Rect place = new Rect();
                    node.getBoundsInParent(place);
                    int[] at = new int[2];
                    view.getLocationInWindow(at);
                    long down = SystemClock.uptimeMillis();
                    touch(window, down, MotionEvent.ACTION_DOWN, at[0] + place.exactCenterX(), at[1] + place.exactCenterY());
                    idle(50);
                    touch(window, down, MotionEvent.ACTION_UP, at[0] + place.exactCenterX(), at[1] + place.exactCenterY());
                    return true;
                }
            }
        }
        return false;
    }

    private static void touch(View window, long down, int action, float x, float y) {
        window.dispatchTouchEvent(event(down, action, x, y));
    }

    private static MotionEvent event(long down, int action, float x, float y) {
        return MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
