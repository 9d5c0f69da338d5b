package com.solrevik.button.stories.friends.widgets;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.solrevik.button.R;

/**
 * Turns taps and long presses on RecyclerView children into item callbacks carrying the child's
 * adapter position. It never intercepts touch events, so the list and its children still get every
 * event.
 */
public class CombinedUserListClickListener implements RecyclerView.OnItemTouchListener {


	private final OnItemClickListener onItemclickListener;

	private GestureDetector gestureDetector;

	/**
	 * The interface to which clicks should be reported.
	 */
	public interface OnItemClickListener {
		public void onItemClick(View view, int position);

		public void onItemLongClick(View view, int position);

	}

	/**
	 * Starts listening to the given recyclerView for item click events.
	 *
	 * @param recyclerView        The recyclerView for which item clicks should be
	 *                            reported.
	 * @param onItemClickListener The object to report item clicks to.
	 */
	public CombinedUserListClickListener(Context context, final RecyclerView recyclerView, final OnItemClickListener onItemClickListener) {
		this.onItemclickListener = onItemClickListener;


		// Configure the detector to report single taps and long presses.
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {

			// Returning true makes gestureDetector.onTouchEvent report the tap to
			// onInterceptTouchEvent, even when no click is reported.
			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				if (recyclerView == null || e == null) {
					return true;
				}
				View view = recyclerView.findChildViewUnder(e.getX(), e.getY());
				if (view == null || onItemClickListener == null) {
					return true;
				}
				View invite = view.findViewById(R.id.invite);
				// Taps on the invite button are not reported as item clicks
				if (!checkViewUnderPont(e.getX(), e.getY(), view, invite))
					onItemClickListener.onItemClick(view, recyclerView.getChildAdapterPosition(view));
				return true;
			}


			@Override
			public void onLongPress(MotionEvent e) {
				if (recyclerView == null || e == null) {
					return;
				}
				View view = recyclerView.findChildViewUnder(e.getX(), e.getY());
				if (view == null || onItemClickListener == null) {
					return;
				}
				// Long presses are reported even when they land on the invite button.
				onItemClickListener.onItemLongClick(view, recyclerView.getChildAdapterPosition(view));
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
		// Events outside any child never reach the detector.
		if (child == null || onItemclickListener == null) {
			return false;
		}
		// The detector must be fed here: this listener's onTouchEvent is only called after an
		// intercept, and that never happens.
		if (gestureDetector.onTouchEvent(e)) {
			View invite = child.findViewById(R.id.invite);
			if (checkViewUnderPont(x, y, child, invite)) {
				return false;
			}
		}
		// Always false whether or not the invite button was hit; clicks are reported only from the
		// detector callbacks.
		return false;
	}

	// Sums the offsets of needCheck and its parents up to the RecyclerView and tests whether the point lies inside it
	private boolean checkViewUnderPont(float x, float y, View child, View needCheck) {
		if (needCheck != null) {
			// needCheck needs a parent View. The loop adds offsets up to and including the first
			// RecyclerView, or up to the top of the hierarchy.
			View parent = (View) needCheck.getParent();
			float sumX = needCheck.getX() + parent.getX();
			float sumY = needCheck.getY() + parent.getY();
			while (true) {
				parent = (View) parent.getParent();
				if (parent == null)
					break;
				sumX += parent.getX();
				sumY += parent.getY();
				if (parent instanceof RecyclerView)
					break;
			}

			// Both edges count as inside, e.g. a box starting at x 300 with width 48 matches
			// touches from 300 to 348.
			float endXPos = sumX + needCheck.getWidth();
			float endYPos = sumY + needCheck.getHeight();
			if (sumX <= x && endXPos >= x && sumY <= y && endYPos >= y)
				return true;

			return false;
		}
		return false;
	}

	@Override
	public void onTouchEvent(RecyclerView rv, MotionEvent e) {

	}

	@Override
	public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

	}
}
