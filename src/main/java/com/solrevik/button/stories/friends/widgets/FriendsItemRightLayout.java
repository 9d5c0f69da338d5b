/*
 * Lays out a row of up to four children: a square child pinned to the right edge, two text rows to
 * its left, and a fourth child a fifth of the height tall. Each measure pass stores positions in
 * the custom LayoutParams x and y fields, and onLayout applies them, so a layout is valid only
 * after a measure. On every measure the text children get a font size recomputed from their row
 * height through ButtonTextUtils. A child's index in the container sets its role.
 */
package com.solrevik.button.stories.friends.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solrevik.button.R;
import com.solrevik.button.utils.ButtonTextUtils;

public class FriendsItemRightLayout extends ViewGroup {

	public static final int DEFAULT_MEASURE_FOR_AVATAR = 8;
	private float density;
	private float leftContectEdge;

	public FriendsItemRightLayout(Context context) {
		super(context);
		init(context, null, 0);
	}

	public FriendsItemRightLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs, 0);
	}

	public FriendsItemRightLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs, defStyle);
	}

	/**
	 * Reads only index 0 of the FriendsItemRightLayout styleable into leftContectEdge, which stays
	 * 0 when the attribute is not set.
	 */
	private void init(Context context, AttributeSet attrs, int defStyle) {
		density = getResources().getDisplayMetrics().density;
		setClipToPadding(false);
		TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.FriendsItemRightLayout, defStyle, 0);

		if (a.hasValue(0))
			leftContectEdge = a.getDimension(0, 0);

		a.recycle();

	}

	/**
	 * Reads sizes from the specs without checking their mode, and reports the raw height size as
	 * its own height. childMeasure is the inner height, shared by the square child and the text
	 * rows.
	 */
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		int count = getChildCount();
		// Text starts after the left padding plus the styled left offset.
		int lastLeft = (int) (getPaddingLeft() + leftContectEdge);
		int childMeasure = height - getPaddingTop() - getPaddingBottom();
		int lastRight = width - getPaddingRight();

		if (count > 0) {
			View chevron = getChildAt(0);
			LayoutParams params = (LayoutParams) chevron.getLayoutParams();

			params.height = childMeasure;
			params.width = childMeasure;
			// Pins the square to the right inner edge, so its side equals the inner height.
			params.x = lastRight - childMeasure;

			int top = getPaddingTop();
			params.y = top;
			chevron.measure(MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY));

			// Text stops 8 dp short of the chevron's left edge. For example, width 400, no right
			// padding, density 2 and a 60px chevron give lastRight 324.
			lastRight = (int) (params.x - DEFAULT_MEASURE_FOR_AVATAR * density);
		}

		// Two text rows, each a third of the inner height, separated by equal gaps
		int innerChild = (int) (childMeasure / 3F);
		// For example, an inner height of 90 gives rows of 30 and a delta of 5, so the name row
		// sits at top+5 and the time row at top+40.
		int delta = (childMeasure - innerChild * 2) / 6;


		if (count > 1) {
			View nameText = getChildAt(1);
			LayoutParams params = (LayoutParams) nameText.getLayoutParams();
			params.x = lastLeft;
			int top = getPaddingTop();
			params.y = top + delta;
			params.height = innerChild;
			if (nameText instanceof TextView) {
				// The font size comes from the row height through ButtonTextUtils, and setTextSize
				// takes it in scaled pixels.
				int textSize = ButtonTextUtils.getTextSize(innerChild, (TextView) nameText);

				((TextView) nameText).setTextSize(textSize);
			}

			// Width is the whole span from lastLeft to lastRight, while params.width stays as it
			// was.
			nameText.measure(MeasureSpec.makeMeasureSpec(lastRight - lastLeft, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY));
		}

		if (count > 2) {
			View timeText = getChildAt(2);
			LayoutParams params = (LayoutParams) timeText.getLayoutParams();
			params.x = lastLeft;
			int top = getPaddingTop();
			// The second row sits below the first row, two gaps down.
			params.y = top + delta * 2 + innerChild;
			params.height = innerChild;
			if (timeText instanceof TextView) {
				int textSize = ButtonTextUtils.getTextSize(innerChild, (TextView) timeText);
				((TextView) timeText).setTextSize(textSize);
			}

			timeText.measure(MeasureSpec.makeMeasureSpec(lastRight - lastLeft, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY));
		}

		if (count > 3) {
			// The fourth child is centred horizontally in the strip left of the text start and
			// takes its size from the full height, padding included. For example, height 100 gives
			// a 20px child, and lastLeft 100 gives x 40, centred on x 50. Its font size follows
			// the text row height, not its own height.
			int buttonSize = height / 5;
			View button = getChildAt(3);
			LayoutParams params = (LayoutParams) button.getLayoutParams();
			params.x = (lastLeft - buttonSize) / 2;
			params.y = (height - getPaddingTop() - getPaddingBottom() - buttonSize) / 2;
			params.height = buttonSize;
			if (button instanceof TextView) {
				int textSize = ButtonTextUtils.getTextSize(innerChild, (TextView) button);
				((TextView) button).setTextSize(textSize);
			}

			// Width is AT_MOST lastRight, so the child may take less than that limit.
			button.measure(MeasureSpec.makeMeasureSpec(lastRight, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY));
		}

		setMeasuredDimension(widthMeasureSpec, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int childCount = getChildCount();
		if (childCount > 0) {
			for (int i = 0; i < childCount; i++) {
				View child = getChildAt(i);
				if (child.getVisibility() == GONE) {
					continue;
				}

				LayoutParams params = (LayoutParams) child.getLayoutParams();
				child.layout(params.x, params.y, (params.x + child.getMeasuredWidth()), (params.y + child.getMeasuredHeight()));
			}
		}

	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof LayoutParams;
	}

	@Override
	protected FriendsItemRightLayout.LayoutParams generateDefaultLayoutParams() {
		return new FriendsItemRightLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new LayoutParams(getContext(), attrs);
	}

	@Override
	protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		// Only width and height are carried over, so any margins are lost.
		return new LayoutParams(p.width, p.height);
	}

	/**
	 * x and y hold a child's top-left position, written in onMeasure and applied in onLayout.
	 */
	public static class LayoutParams extends ViewGroup.MarginLayoutParams {
		int x;
		int y;


		public LayoutParams(Context c, AttributeSet attrs) {
			super(c, attrs);
		}

		public LayoutParams(int width, int height) {
			super(width, height);
		}

		public LayoutParams(ViewGroup.LayoutParams source) {
			super(source);
		}
	}


}
