/*
 * ImageView subclass that keeps an int set through setNumber and asks for a redraw whenever it is
 * set; drawing itself is left to ImageView.
 */
package com.solrevik.button.stories.call.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

public class NumberedImageView extends ImageView {

    private int num;

    public NumberedImageView(Context context) {
        super(context);
    }

    public NumberedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NumberedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public NumberedImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * postInvalidate, unlike invalidate, may be called from a thread other than the UI thread; a
     * redraw is requested even when num is unchanged.
     */
    public void setNumber(int num) {
        this.num = num;
        postInvalidate();
    }

}
