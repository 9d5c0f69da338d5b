/*
 * Lays out a list row as a square first child on the left and a second child filling the width to
 * its right. It can also draw a marker drawable over the first child's bottom-right corner.
 * onMeasure stores each child's position in the custom LayoutParams x and y fields, and onLayout
 * only reads them back, so positions are valid only after a measure pass. Children beyond the
 * second are not measured here. setMarked loads the marker lazily and drops it when unmarked, and
 * dispatchDraw paints it after the children.
 */
package com.solrevik.button.stories.friends.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.solrevik.button.R;

public class FriendsItemLayout extends ViewGroup {

	public static final int DEFAULT_MEASURE_FOR_AVATAR = 8;
	private float density;
	private boolean isMarked;
	private float leftContectEdge;
	private boolean isButtonUser;
	private float avatarSize;

	private Drawable markerDrawable;
	private Paint markerPaint;

	/**
	 * The drawable is loaded only when marking while none is held, so repeated marking reuses it,
	 * and unmarking releases it. Nothing is invalidated here, so a redraw must be requested
	 * elsewhere.
	 */
	public void setMarked(boolean marked) {
		isMarked = marked;
		if (marked && markerDrawable == null) {
			markerPaint = new Paint();
			markerDrawable = ContextCompat.getDrawable(getContext(), R.drawable.selection_marker);
		} else if (!marked)
			markerDrawable = null;
	}

	public boolean getIsMarked() {
		return isMarked;
	}


	public FriendsItemLayout(Context context) {
		super(context);
		init(context, null, 0);
	}

	public FriendsItemLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs, 0);
	}

	public FriendsItemLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs, defStyle);
	}

	/**
	 * Reads the FriendsItemLayout styleable by index: index 0 into leftContectEdge and index 1
	 * into avatarSize, each 0 when absent. With clipping to padding off, children may draw into
	 * the padding.
	 */
	private void init(Context context, AttributeSet attrs, int defStyle) {
		density = getResources().getDisplayMetrics().density;
		setClipToPadding(false);
		TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.FriendsItemLayout, defStyle, 0);

		leftContectEdge = a.getDimension(0, 0);

		avatarSize = a.getDimension(1, 0);

		a.recycle();

	}

	/**
	 * Takes both spec sizes as they are, whatever their mode. It sizes the first child as a
	 * square, centres it vertically, then gives the second child the inner height and all the
	 * width to its right. For example, height 100 with 10px top and bottom padding and an
	 * avatarSize of 60 leaves 20px empty, so the avatar sits at y 20.
	 */
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		int count = getChildCount();
		int lastLeft = getPaddingLeft();
		int lastRight = width - getPaddingRight();

		int avatarSize = (int)this.avatarSize;

		// Without a configured size the avatar fills the inner height
		if (this.avatarSize <= 0)
			avatarSize = height - getPaddingTop() - getPaddingBottom();

		if (count > 0) {
			View avatar = getChildAt(0);
			LayoutParams params = (LayoutParams) avatar.getLayoutParams();

			params.height = avatarSize;
			params.width = avatarSize;
			params.x = getPaddingLeft();
			int top = getPaddingTop();
			int emptySpace = height - avatarSize - top - getPaddingBottom();
			params.y = emptySpace / 2 + top;
			avatar.measure(MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY));
			// Advances the left cursor past the avatar so the second child starts after it.
			lastLeft += params.width;

		}

		if (count > 1) {
			View infoContainer = getChildAt(1);
			LayoutParams params = (LayoutParams) infoContainer.getLayoutParams();

			// The info child's own left margin is the only gap after the avatar. For example, left
			// padding 8, an 80px avatar and margin 12 give x 100, and width 400 with right padding
			// 8 leaves it 292px.
			lastLeft += params.leftMargin;
			int top = getPaddingTop();
			params.height = height - top - getPaddingBottom();
			params.width = lastRight - lastLeft;
			params.x = lastLeft;
			params.y = top;

			infoContainer.measure(MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY));
		}

		setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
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
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (markerDrawable != null && isMarked) {
			int childNum = getChildCount();
			if (childNum > 0) {
				View avatar = getChildAt(0);
				LayoutParams params = (LayoutParams) avatar.getLayoutParams();
				if (params != null) {
					// Marker occupies the bottom-right quarter of the avatar
					int x = params.x + params.width - ((params.width / 4)) - avatar.getPaddingRight();
					int y = params.y + params.height - ((params.height / 4)) - avatar.getPaddingBottom();
					// The canvas is saved and restored around the translate so later drawing is
					// not shifted. The bounds are a quarter of the avatar's measured size. For
					// example, an 80px avatar at x 8 with no padding draws a 20 by 20 marker at x
					// 68.
					canvas.save();
					canvas.translate(x, y);
					markerDrawable.setBounds(0, 0, (avatar.getMeasuredWidth() / 4), (avatar.getMeasuredHeight() / 4));
					markerDrawable.draw(canvas);
					canvas.restore();
				}
			}
		}

	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof LayoutParams;
	}

	@Override
	protected FriendsItemLayout.LayoutParams generateDefaultLayoutParams() {
		return new FriendsItemLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new LayoutParams(getContext(), attrs);
	}

	@Override
	protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		// Copies only width and height, so margins on the source params are dropped.
		return new LayoutParams(p.width, p.height);
	}

	/**
	 * x and y are the child's top-left corner in this view, written by onMeasure and read by
	 * onLayout and dispatchDraw.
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
