package ru.brivarix.feed_sdk.presentation.listener;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Reports whether the floating copy of the sticky view sits between the top of the screen and the
 * sticky view itself. A result is sent on every scroll event, not only when it changes.
 */
public class OnStickyViewCoincidedListener extends RecyclerView.OnScrollListener {
	public static final String TAG = OnStickyViewCoincidedListener.class.getSimpleName();

	private int[] floatingViewCoordinates = new int[2];
	private int[] stickyViewCoordinates = new int[2];

	@NonNull
	private View stickyView;
	@NonNull
	private final Callback callback;

	public OnStickyViewCoincidedListener(@NonNull Callback callback, @NonNull View stickyView) {
		this.callback = callback;
		this.stickyView = stickyView;
	}

	@Override
	public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
		super.onScrolled(recyclerView, dx, dy);
		// The copy is looked up on every scroll, by the sticky view's id, since item views are
		// recycled. Nothing is reported while no matching item is in the list.
		View floatingView = recyclerView.findViewById(stickyView.getId());
		if (floatingView != null) {
			floatingView.getLocationOnScreen(floatingViewCoordinates);
			int floatingYCoordinate = floatingViewCoordinates[1];

			stickyView.getLocationOnScreen(stickyViewCoordinates);
			int stickyYCoordinate = stickyViewCoordinates[1];
			// True only when 0 < floating Y < sticky Y. For example, floating 300 and sticky 500
			// gives true, while 0 or 500 gives false.
			callback.onStickyViewCoincided(!(floatingYCoordinate <= 0 || floatingYCoordinate >= stickyYCoordinate));
		}
	}

	public interface Callback {
		void onStickyViewCoincided(boolean coincided);
	}
}
