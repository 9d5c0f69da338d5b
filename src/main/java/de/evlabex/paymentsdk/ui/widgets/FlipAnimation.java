package de.evlabex.paymentsdk.ui.widgets;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Turns the animated container over: the "from" view shows for the first half of the turn, the
 * "to" view for the second half. Run it on the parent of both views with startAnimation.
 */
public class FlipAnimation extends Animation {

    private final boolean aroundVerticalAxis;
    private final Camera camera = new Camera();
    private View fromView;
    private View toView;
    private float centerX;
    private float centerY;
    private boolean swapped;

    /**
     * @param duration           length of the turn in milliseconds
     * @param aroundVerticalAxis true turns like a card flipped left to right, false turns top to
     *                           bottom
     */
    public FlipAnimation(int duration, boolean aroundVerticalAxis) {
        this.aroundVerticalAxis = aroundVerticalAxis;
        setDuration(duration);
        setFillAfter(false);
        setInterpolator(new AccelerateDecelerateInterpolator());
    }

    /**
     * Sets the view to turn away and the view to turn to; the next start flips between them.
     */
    public void setViews(View fromView, View toView) {
        this.fromView = fromView;
        this.toView = toView;
        this.swapped = false;
    }

    public View getFromView() {
        return fromView;
    }

    /**
     * Ends the turn at once, leaving the "to" view shown.
     */
    public void finish() {
        swapViews();
        cancel();
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        centerX = width / 2f;
        centerY = height / 2f;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // 0 to 90 degrees shows the "from" view, then the "to" view turns from -90 back to 0.
        float degrees = 180f * interpolatedTime;
        if (interpolatedTime >= 0.5f) {
            degrees -= 180f;
            swapViews();
        }

        Matrix matrix = t.getMatrix();
        camera.save();
        if (aroundVerticalAxis) {
            camera.rotateY(degrees);
        } else {
            camera.rotateX(degrees);
        }
        camera.getMatrix(matrix);
        camera.restore();
        matrix.preTranslate(-centerX, -centerY);
        matrix.postTranslate(centerX, centerY);
    }

    private void swapViews() {
        if (!swapped && fromView != null && toView != null) {
            fromView.setVisibility(View.GONE);
            toView.setVisibility(View.VISIBLE);
            swapped = true;
        }
    }
}
