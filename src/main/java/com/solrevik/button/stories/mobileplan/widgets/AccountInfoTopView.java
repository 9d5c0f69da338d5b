/*
 * Lays out an account header. The first child is centred at the top and followed by a fixed gap,
 * and later children stack centred beneath it. The last child is pinned to the right edge, with
 * its bottom on the bottom of the stack above it. Height counts every visible child except the
 * last, so that child overlaps the content above instead of adding height. The background is light
 * grey until setBluredBackground replaces it with a heavily downscaled copy of a given bitmap.
 */
package com.solrevik.button.stories.mobileplan.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.solrevik.button.R;

public class AccountInfoTopView extends ViewGroup {

    /**
     * Gap below the first child, in dp; init converts it to pixels.
     */
    private static final int DEFAULT_SHIFT_UNDER_AVATAR = 15;

    private int shiftUnderAvatar = DEFAULT_SHIFT_UNDER_AVATAR;
    private BitmapDrawable bitmapDrawable;

    public AccountInfoTopView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public AccountInfoTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public AccountInfoTopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        // Scales dp to pixels with truncation: at density 2.0 the gap is 30 px, and at 1.5 it is
        // 22 px.
        shiftUnderAvatar = (int)(getResources().getDisplayMetrics().density * DEFAULT_SHIFT_UNDER_AVATAR);
        // The theme-aware getColor overload exists only from API 23, so older devices use the
        // deprecated one.
        int color = Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1 ? getResources().getColor(R.color.light_gray_4, context.getTheme()) : getResources().getColor(R.color.light_gray_4);
        setBackgroundColor(color);
    }

    public void setBluredBackground(Bitmap bitmap) {
        // Shrinking the whole bitmap to 10×3 pixels keeps only its coarse colours. Stretched back
        // over the view as a background, this gives the blurred look. The bitmap must be non-null.
        Bitmap smallerBitmap = Bitmap.createBitmap(10, 3, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(smallerBitmap);
        Rect srcRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        Rect destRect = new Rect(0, 0, 10, 3);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawBitmap(bitmap, srcRect, destRect, paint);

        bitmapDrawable = new BitmapDrawable(getResources(), smallerBitmap);
        // setBackground exists from API 16; earlier versions need the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            setBackground(bitmapDrawable);
        } else {
            setBackgroundDrawable(bitmapDrawable);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (bitmapDrawable != null) {
            // Clearing the callback stops the drawable from holding a reference back to this view
            // after it leaves the window.
            bitmapDrawable.setCallback(null);
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the width from the spec's size in every mode, including UNSPECIFIED.
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int height = getPaddingTop();
        final int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                LayoutParams params = child.getLayoutParams();
                int childWidthMeasureSpec;
                // Wrap and match widths both become an AT_MOST bound of the parent's width; a
                // fixed width is passed as EXACTLY.
                if (params.width == LayoutParams.WRAP_CONTENT || params.width == LayoutParams.MATCH_PARENT) {
                    childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.AT_MOST);
                } else {
                    childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY);
                }
                int childHeightMeasureSpec;
                if (params.height == LayoutParams.WRAP_CONTENT || params.height == LayoutParams.MATCH_PARENT){
                    // The AT_MOST limit is the parent's height; with no parent limit the child is unbounded.
                    childHeightMeasureSpec = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
                            ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                            : MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.AT_MOST);
                } else {
                    childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY);
                }
                child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
                // The last child's height is excluded because onLayout places it above the running
                // top. Example: with padding 0, children 100, 40 and 24 high, and a 30 px gap, the
                // height is 100 + 30 + 40 = 170. With a single child, only the gap and padding
                // count.
                if (i < childCount - 1) {
                    height += child.getMeasuredHeight();
                }
                if (i == 0) {
                    height += shiftUnderAvatar;
                }
            }
        }
        height += getPaddingBottom();
        setMeasuredDimension(widthSize, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Coordinates are relative to this view, so right equals the width.
        int right = r - l;
        int left = 0;
        int top = getPaddingTop();

        final int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                int measuredWidth = child.getMeasuredWidth();
                int measuredHeight = child.getMeasuredHeight();
                // Centring offset: for width 300 and a child 100 wide it is 100, and the left
                // padding is added on top.
                int shiftChildViewX = (right - measuredWidth) / 2;
                if (i == childCount - 1) {
                    // The last child is right-aligned inside the right padding and ends at the
                    // current top. In the 170 px example, a 24 px child spans 146 to 170, over the
                    // row of the 40 px child.
                    child.layout(right - left - measuredWidth - getPaddingRight(), top - measuredHeight, right - left - getPaddingRight(), top);
                } else {
                    child.layout(left + shiftChildViewX + getPaddingLeft(), top, left + shiftChildViewX + measuredWidth + getPaddingLeft(), top + measuredHeight);
                    top += child.getMeasuredHeight();
                }
                // Same gap as in onMeasure, so layout and measured height agree.
                if (i == 0) {
                    top += shiftUnderAvatar;
                }
            }
        }
    }
}
