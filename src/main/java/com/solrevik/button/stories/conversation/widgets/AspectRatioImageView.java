/*
 * Sets the image view's height from its measured width and can draw an overlay drawable in its
 * centre. setAspectRatio asks for a new layout only when the ratio changes, while the video flag
 * and drawable setters only invalidate, since they change drawing and not size. onDraw paints the
 * image first and the overlay over it.
 */
package com.solrevik.button.stories.conversation.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * Image view whose height follows its measured width by the aspect ratio (width over height); for
 * a video it draws the video drawable (the play sign) centred over the image.
 */
public class AspectRatioImageView extends AppCompatImageView {

    private float aspectRatio;
    private boolean isVideo;
    private Drawable videoDrawable;

    public AspectRatioImageView(Context context) {
        super(context);
    }

    public AspectRatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AspectRatioImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setAspectRatio(float aspectRatio) {
        if (this.aspectRatio != aspectRatio) {
            this.aspectRatio = aspectRatio;
            requestLayout();
        }
    }

    public void setIsVideo(boolean isVideo) {
        this.isVideo = isVideo;
        invalidate();
    }

    public void setVideoDrawable(Drawable videoDrawable) {
        this.videoDrawable = videoDrawable;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // A ratio of 0 (the default) or less keeps super's size; otherwise width 300 and ratio 1.5
        // give height 200, whatever the height spec asked.
        if (aspectRatio > 0) {
            int width = getMeasuredWidth();
            setMeasuredDimension(width, Math.round(width / aspectRatio));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isVideo && videoDrawable != null) {
            int drawableWidth = videoDrawable.getIntrinsicWidth();
            int drawableHeight = videoDrawable.getIntrinsicHeight();
            // A drawable with no intrinsic size gets a square a third of the shorter side, e.g.
            // 300x200 gives 66x66.
            if (drawableWidth <= 0 || drawableHeight <= 0) {
                drawableWidth = drawableHeight = Math.min(getWidth(), getHeight()) / 3;
            }
            // Centres by halving the spare room, e.g. (300 - 66) / 2 = 117 and (200 - 66) / 2 =
            // 67.
            int left = (getWidth() - drawableWidth) / 2;
            int top = (getHeight() - drawableHeight) / 2;
            videoDrawable.setBounds(left, top, left + drawableWidth, top + drawableHeight);
            videoDrawable.draw(canvas);
        }
    }
}
