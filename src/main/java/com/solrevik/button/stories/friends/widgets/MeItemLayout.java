/*
 * Lays out a row with a square image at the styled left edge, two text rows beside it and an
 * optional square at the right, vertically centred. onMeasure computes every position into the
 * custom LayoutParams x and y, and onLayout only applies them. The right square is measured before
 * the texts because its width shrinks the text span. A child's index sets its role, and the fourth
 * child is handled only when at least four children exist.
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

public class MeItemLayout extends ViewGroup {

	public static final int DEFAULT_MEASURE_FOR_AVATAR = 8;
	private float density;
	private float leftContectEdge;

	public MeItemLayout(Context context) {
		super(context);
		init(context, null, 0);
	}

	public MeItemLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs, 0);
	}

	public MeItemLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs, defStyle);
	}

	/**
	 * Reads index 0 of the FriendsItemLayout styleable into leftContectEdge, which stays 0 when
	 * the attribute is unset.
	 */
	private void init(Context context, AttributeSet attrs, int defStyle) {
		density = getResources().getDisplayMetrics().density;
		setClipToPadding(false);
		TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.FriendsItemLayout, defStyle, 0);

		if (a.hasValue(0))
			leftContectEdge = a.getDimension(0, 0);

		a.recycle();

	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		int count = getChildCount();
		// Initial text start, replaced once a first child exists.
		int lastLeft = (int) (getPaddingLeft() + leftContectEdge);
		int childMeasure = height - getPaddingTop() - getPaddingBottom();
		int lastRight = width - getPaddingRight();

		if (count > 0) {
			View infoImage = getChildAt(0);
			LayoutParams params = (LayoutParams) infoImage.getLayoutParams();

			params.height = childMeasure;
			params.width = childMeasure;
			// The first child's x is the styled edge alone, with no left padding added.
			params.x = (int) leftContectEdge;

			int top = getPaddingTop();
			params.y = top;
			infoImage.measure(MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY));

			// Text starts 8 dp right of the first child. For example, leftContectEdge 16, an 80px
			// square and density 2 give lastLeft 112.
			lastLeft = (int) (params.x + params.width + DEFAULT_MEASURE_FOR_AVATAR * density);
		}

		// Done before the text rows because it lowers lastRight, which bounds their width.
		if (count > 3) {
			View openImage = getChildAt(3);
			// The square's side is 40% of the full height. For example, height 100 with 10px top
			// and bottom padding gives a 40px square at y 20.
			int square = (int) (height / 2.5F);

			LayoutParams params = (LayoutParams) openImage.getLayoutParams();

			params.x = lastRight - square;

			int top = (height - getPaddingTop() - getPaddingBottom() - square) / 2;
			params.y = top;
			params.height = square;
			params.width = square;
			openImage.measure(MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY));

			lastRight = lastRight - square;
		}

		// Two text rows, each a third of the inner height, separated by equal gaps
		int innerChild = (int) (childMeasure / 3F);
		// For example, an inner height of 60 gives rows of 20 and a delta of 3, so the name row
		// sits at top+3 and the time row at top+26.
		int delta = (childMeasure - innerChild * 2) / 6;


		if (count > 1) {
			View nameText = getChildAt(1);
			LayoutParams params = (LayoutParams) nameText.getLayoutParams();
			params.x = lastLeft;
			int top = getPaddingTop();
			params.y = top + delta;
			params.height = innerChild;
			if (nameText instanceof TextView) {
				// The font size is derived from the row height and applied in scaled pixels, and
				// it is recomputed on every measure.
				int textSize = ButtonTextUtils.getTextSize(innerChild, (TextView) nameText);

				((TextView) nameText).setTextSize(textSize);
			}

			// Spans from the text start to the right square or right padding, so it narrows
			// whenever a fourth child exists.
			nameText.measure(MeasureSpec.makeMeasureSpec(lastRight - lastLeft, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY));
		}

		if (count > 2) {
			View timeText = getChildAt(2);
			LayoutParams params = (LayoutParams) timeText.getLayoutParams();
			params.x = lastLeft;
			int top = getPaddingTop();
			params.y = top + delta * 2 + innerChild;
			params.height = innerChild;
			if (timeText instanceof TextView) {
				int textSize = ButtonTextUtils.getTextSize(innerChild, (TextView) timeText);
				((TextView) timeText).setTextSize(textSize);
			}

			timeText.measure(MeasureSpec.makeMeasureSpec(lastRight - lastLeft, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY));
		}

		// The width comes back as the raw spec, the height as the plain size.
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
	protected MeItemLayout.LayoutParams generateDefaultLayoutParams() {
		return new MeItemLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new LayoutParams(getContext(), attrs);
	}

	@Override
	protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return new LayoutParams(p.width, p.height);
	}

	/**
	 * x and y give a child's top-left corner in this view, set by onMeasure and read by onLayout.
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
