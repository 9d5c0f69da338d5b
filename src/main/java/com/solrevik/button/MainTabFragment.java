package com.solrevik.button;

import android.view.View;

import com.solrevik.button.utils.ExecutorUtils;
import com.solrevik.button.utils.ViewHelper;

/**
 * Fragment for a main tab whose main view is shown when the tab becomes visible
 */
public abstract class MainTabFragment extends BaseFragment {

	/**
	 * Delay in which to update view if not visible.
	 */
	public static final int BG_UPDATE_DELAY = 1000;

	@Override
	public void onResume() {
		super.onResume();
		// A tab that is not visible gets its main view shown after BG_UPDATE_DELAY (1000 ms)
		// instead of immediately.
		if (getUserVisibleHint()) {
			ViewHelper.ensureVisibility(getMainView(), View.VISIBLE);
		} else {
			ExecutorUtils.UI_HANDLER.postDelayed(showContentRunnable, BG_UPDATE_DELAY);
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Shows the view as soon as the tab becomes visible, without waiting for the delayed
		// runnable.
		if (isVisibleToUser) {
			ViewHelper.ensureVisibility(getMainView(), View.VISIBLE);
		}
	}

	private final Runnable showContentRunnable = new Runnable() {
		@Override
		public void run() {
			ViewHelper.ensureVisibility(getMainView(), View.VISIBLE);
		}
	};

	protected abstract View getMainView();
}
