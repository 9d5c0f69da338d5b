package ru.brivarix.feed_sdk.presentation.listener;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Tells its callback when a list scrolled down to its last few items, so the next page can be
 * loaded. Works with a LinearLayoutManager.
 */
public class OnScrollListener extends RecyclerView.OnScrollListener {

    /**
     * How many items before the end the next page is asked for.
     */
    private static final int VISIBLE_THRESHOLD = 3;

    @NonNull
    private final Callback callback;

    public OnScrollListener(@NonNull Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        if (dy <= 0) {
            return;
        }
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            int lastVisible = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
            int itemCount = layoutManager.getItemCount();
            if (lastVisible + VISIBLE_THRESHOLD >= itemCount) {
                callback.onScrolledToEnd();
            }
        }
    }

    public interface Callback {
        /**
         * The list was scrolled near its end.
         */
        void onScrolledToEnd();
    }
}
