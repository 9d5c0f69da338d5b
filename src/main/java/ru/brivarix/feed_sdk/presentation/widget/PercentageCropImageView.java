/*
 * Scales the drawable to cover the area inside the padding and places it through an image matrix,
 * recomputed when the frame or drawable changes or the percentage is set. The horizontal offset
 * centres the image; the vertical one puts the chosen point at the view's centre, clamped so no
 * empty band shows.
 */
package ru.brivarix.feed_sdk.presentation.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * Image view that fills its bounds like centerCrop, but shows the part of the image whose
 * vertical centre lies the given percentage from the image's top (50 is centerCrop's choice).
 */
public class PercentageCropImageView extends AppCompatImageView {

    private static final float DEFAULT_Y_CENTER_OFFSET_PCT = 50f;

    private float cropYCenterOffsetPct = DEFAULT_Y_CENTER_OFFSET_PCT;

    public PercentageCropImageView(Context context) {
        super(context);
        init();
    }

    public PercentageCropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PercentageCropImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setScaleType(ScaleType.MATRIX);
    }

    /**
     * @param cropYCenterOffsetPct 0 shows the top of the image, 100 its bottom
     */
    public void setCropYCenterOffsetPct(float cropYCenterOffsetPct) {
        // Clamped to 0..100, so 150 acts as 100 and -5 as 0.
        this.cropYCenterOffsetPct = Math.max(0f, Math.min(100f, cropYCenterOffsetPct));
        updateMatrix();
    }

    public float getCropYCenterOffsetPct() {
        return cropYCenterOffsetPct;
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        // setFrame runs when layout gives the view its size, so the matrix follows every resize.
        boolean changed = super.setFrame(l, t, r, b);
        updateMatrix();
        return changed;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        updateMatrix();
    }

    private void updateMatrix() {
        Drawable drawable = getDrawable();
        int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // Calls made before layout end here with no matrix, including ones from the superclass
        // constructor made before this class's fields are set.
        if (drawable == null || viewWidth <= 0 || viewHeight <= 0) {
            return;
        }
        int drawableWidth = drawable.getIntrinsicWidth();
        int drawableHeight = drawable.getIntrinsicHeight();
        if (drawableWidth <= 0 || drawableHeight <= 0) {
            // a colour or shape without size fills the view as it is
            setScaleType(ScaleType.FIT_XY);
            return;
        }
        // Returns to MATRIX when a sized drawable replaces one that had switched the view to
        // FIT_XY.
        if (getScaleType() != ScaleType.MATRIX) {
            setScaleType(ScaleType.MATRIX);
        }
        // The larger ratio makes both sides cover the area: a 1000x500 view and an 800x800 image
        // give max(1.25, 0.625) = 1.25, so the image becomes 1000x1000 and dx is 0.
        float scale = Math.max((float) viewWidth / drawableWidth, (float) viewHeight / drawableHeight);
        float scaledWidth = drawableWidth * scale;
        float scaledHeight = drawableHeight * scale;
        float dx = (viewWidth - scaledWidth) / 2f;
        float centerY = scaledHeight * cropYCenterOffsetPct / 100f;
        float dy = viewHeight / 2f - centerY;
        // Keeps dy between viewHeight - scaledHeight and 0. In the example, 50 gives 250 - 500 =
        // -250; 0 gives 250, clamped to 0 (top edge); 100 gives -750, clamped to -500 (bottom
        // edge).
        dy = Math.max(viewHeight - scaledHeight, Math.min(0f, dy));
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate(dx, dy);
        setImageMatrix(matrix);
    }
}
