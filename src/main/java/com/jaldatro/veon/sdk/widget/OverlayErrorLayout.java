/*
 * A centred vertical layout that shows an error title and a tappable subtitle on a white
 * background. Construction inflates the content and binds the two TextViews, then wraps subtitle
 * taps in one shared click stream. Callers set the texts and subtitle visibility, and subscribe to
 * getSubtitleClicks to react to taps. In the layout editor nothing is inflated, so the text fields
 * and the click stream stay null there.
 */
package com.jaldatro.veon.sdk.widget;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.jakewharton.rxbinding.view.RxView;
import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.R2;

import rx.Observable;

public class OverlayErrorLayout extends LinearLayout
{
	@BindView(R2.id.overlay_error_message)
	TextView mMessageText;
	@BindView(R2.id.overlay_error_sub_message)
	TextView mSubMessageText;

	/**
	 * Built once per view; share() lets several subscribers use one click listener on the subtitle
	 * instead of each replacing the last.
	 */
	private Observable<Void> mSubtitleClicksObservable;

	public OverlayErrorLayout(Context context)
	{
		super(context);
		buildLayout();
	}

	public OverlayErrorLayout(Context context, @Nullable AttributeSet attrs)
	{
		super(context, attrs);
		buildLayout();
	}

	public OverlayErrorLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		buildLayout();
	}

	private void buildLayout()
	{
		// Inflation, binding and the click stream are skipped in edit mode, so the setters below
		// would hit null fields there.
		if (!isInEditMode())
		{
			ViewLayoutBinder.bind(R.layout.widget_overlay_error, this);
			// The click stream must be created after binding, because mSubMessageText is null
			// until then.
			mSubtitleClicksObservable = RxView.clicks(mSubMessageText).share();
		}
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		// Default background; setBackGroundDrawable replaces it.
		setBackgroundColor(ContextCompat.getColor(getContext(), R.color.veon_white));
	}

	public void setTitleMessage(@StringRes int message)
	{
		mMessageText.setText(message);
	}

	public void setTitleMessage(String message)
	{
		mMessageText.setText(message);
	}

	public void setSubtitleVisible(boolean visible)
	{
		// GONE rather than INVISIBLE, so a hidden subtitle takes no space in the layout.
		mSubMessageText.setVisibility(visible ? VISIBLE : GONE);
	}

	public Observable<Void> getSubtitleClicks()
	{
		// Emits one item per subtitle tap; null if the view was built in edit mode.
		return mSubtitleClicksObservable;
	}

	public void setBackGroundDrawable(@DrawableRes int drawable)
	{
		setBackground(ContextCompat.getDrawable(getContext(), drawable));
	}
}
