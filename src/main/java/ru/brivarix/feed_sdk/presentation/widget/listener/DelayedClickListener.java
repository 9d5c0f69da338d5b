package ru.brivarix.feed_sdk.presentation.widget.listener;

import android.os.SystemClock;
import android.view.View;

/**
 * Click listener that ignores clicks coming sooner than the given delay after the last one it
 * handled, so a double tap does not send a request twice.
 */
public abstract class DelayedClickListener implements View.OnClickListener {

    private final long delayMillis;
    private long lastClickTime;

    public DelayedClickListener(long delayMillis) {
        this.delayMillis = delayMillis;
        this.lastClickTime = -delayMillis;
    }

    @Override
    public final void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime >= delayMillis) {
            lastClickTime = now;
            onClickPerformed(v);
        }
    }

    /**
     * Called for a click that came after the delay.
     */
    public abstract void onClickPerformed(View v);
}
