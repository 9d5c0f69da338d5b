/*
 * Full-screen view that draws three pulsing triangles over an optional dimmed black background,
 * driven by a small state machine that advances in onDraw. start() and stop() only record a
 * request (START or OUT) and schedule a redraw. The next onDraw consumes the request, switches to
 * a running state and starts the animators. When the background fade ends, its listener writes
 * LOOP or IDLE back into the view, and the following draw starts the triangle loop or stops
 * drawing. Animators write into small Property holders instead of real fields, and their update
 * listeners redraw the view through a weak reference.
 */
package com.solvarel.components.loaders;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Property;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.jaldatro.common.timber.Timber;
import com.jaldatro.veon.sdk.R;

import java.lang.ref.WeakReference;

/**
 * Component for drawing animated loaders overlay on full screen
 *
 * Usage :
 *
 * In layout define view with custom parameters and use attribute indicator_color to set loaders color:
 *
 * <com.solvarel.components.loaders.VeonOverlayLoader
 *                                android:id="@+id/loader"
 *                                android:layout_width="match_parent"
 *                                android:layout_height="match_parent"
 *                                app:indicator_color="@android:color/white"
 *                                android:visibility="gone"/>
 *
 * with appropriate android:visibility state.
 *
 * Then in code simple call :
 *
 * Start :
 * mLoader.start();
 *
 * Stop :
 * mLoader.stop();
 *
 */
@SuppressWarnings({
        "PMD.MissingBreakInSwitch",
        "checkstyle:MissingSwitchDefault"
})
public class VeonOverlayLoader extends View {

    // Used to halve measured sizes and triangle dimensions.
    private static final float HALF = 0.5F;

    // Loop start delays in milliseconds: left 0, centre 160, right 320, so the pulse moves from
    // left to right.
    private static final int INITIAL_CENTRE_DELAY = 160;

    private static final int INITIAL_RIGHT_DELAY = 320;

    // Shared by all three triangles; its colour comes from indicator_color, and each triangle sets
    // its own alpha just before drawing.
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    // Reused by every triangle, which resets it first, so the triangles must be drawn one after
    // another.
    private final Path mPath = new Path();

    private final Background mBackground = new Background();

    private final Triangle mLeft = new Triangle();

    private final Triangle mCentre = new Triangle();

    private final Triangle mRight = new Triangle();

    // Written by start/stop, by onDraw when it consumes a request, and by the background
    // animator's end listener.
    private State mState = State.IDLE;

    // Gap in pixels between neighbouring triangles, read from a dimension resource.
    private int mSpace;

    // Triangle side length in pixels; added to mSpace, it also gives the distance between triangle
    // centres.
    private int mSide;

    // Comes from draw_background, which defaults to true when not set.
    private boolean mDrawBackground;

    public VeonOverlayLoader(final Context context) {
        super(context);
        initialise(null, 0);
    }

    public VeonOverlayLoader(final Context context, @Nullable final AttributeSet attributeSet) {
        super(context, attributeSet);
        initialise(attributeSet, 0);
    }

    public VeonOverlayLoader(final Context context,
                             @Nullable final AttributeSet attributeSet,
                             final int defaultStyle) {
        super(context, attributeSet, defaultStyle);
        initialise(attributeSet, defaultStyle);
    }

    // Nothing animates until the next onDraw sees START.
    public void start() {
        Timber.v("start");
        setVisibility(View.VISIBLE);
        mState = State.START;
        postInvalidate();
    }

    // The view stays visible until the background fade-out ends, which sets IDLE and hides it.
    public void stop() {
        Timber.v("stop");
        mState = State.OUT;
        postInvalidate();
    }

    public State getState() {
        return mState;
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        // Each request state (START, LOOP, OUT) is replaced by its running state before any
        // animator starts, so each request starts animators only once. Running states and IDLE
        // fall through to default.
        switch (mState) {
            case START:
                mState = State.IN;
                mLeft.startIn();
                mCentre.startIn();
                mRight.startIn();
                mBackground.startIn();
                break;
            // LOOP is set by the background fade-in's end listener, not by the caller.
            case LOOP:
                mState = State.LOOPING;
                mLeft.startLoop(0L);
                mCentre.startLoop(INITIAL_CENTRE_DELAY);
                mRight.startLoop(INITIAL_RIGHT_DELAY);
                break;
            case OUT:
                mState = State.STOPPING;
                mLeft.startOut();
                mCentre.startOut();
                mRight.startOut();
                mBackground.startOut();
                break;
            default:
                break;
        }
        // In any state other than IDLE the triangles are drawn, including on the frame where a
        // request is consumed.
        if (mState != State.IDLE) {
            if (mDrawBackground) {
                mBackground.onDraw(canvas);
            }
            mLeft.onDraw(canvas, mPath, mPaint);
            mCentre.onDraw(canvas, mPath, mPaint);
            mRight.onDraw(canvas, mPath, mPaint);
        }
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Example: width 1000, height 600, mSide 40, mSpace 10 gives y = 300, leftX = 450, centreX
        // = 500 and rightX = 550.
        final int y = Math.round(HALF * getMeasuredHeight());
        final int leftX = Math.round((HALF * getMeasuredWidth()) - (mSide + mSpace));
        final int centreX = Math.round(HALF * getMeasuredWidth());
        final int rightX = Math.round((HALF * getMeasuredWidth()) + mSide + mSpace);
        mLeft.setCentre(leftX, y);
        mCentre.setCentre(centreX, y);
        mRight.setCentre(rightX, y);
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        // Consumes every touch while any animation state is active, so views beneath the overlay
        // get no input; in IDLE the default handling applies.
        return mState != State.IDLE || super.onTouchEvent(event);
    }

    private void initialise(@Nullable final AttributeSet attributeSet, final int defaultStyle) {
        // A null attributeSet still works, and every lookup then falls back to its default.
        final TypedArray styled = getContext()
                .obtainStyledAttributes(attributeSet, R.styleable.VeonOverlayLoader, defaultStyle, 0);
        // The colour is read as a raw int, with white used when the attribute is absent.
        final int indicatorColor = styled
                .getInt(R.styleable.VeonOverlayLoader_indicator_color, Color.WHITE);
        mDrawBackground = styled.getBoolean(R.styleable.VeonOverlayLoader_draw_background, true);
        // The TypedArray must be recycled once read, and it is not used after this.
        styled.recycle();
        // The helpers hold the view only weakly, so their animators do not keep it alive.
        mBackground.setLoader(this);
        mLeft.setLoader(this);
        mCentre.setLoader(this);
        mRight.setLoader(this);
        mPaint.setColor(indicatorColor);
        mSide = getResources().getDimensionPixelSize(R.dimen.widget_loader_triangle_side);
        mSpace = getResources().getDimensionPixelSize(R.dimen.widget_loader_triangle_space);
        mLeft.setSide(mSide);
        mCentre.setSide(mSide);
        mRight.setSide(mSide);
    }

    // Animates the alpha of a black fill over the whole view, and when the fade finishes it moves
    // the loader to its next state.
    private static class Background {

        private static final long BACKGROUND_DURATION = 200L;

        /**
         * Peak background alpha, 153 of 255, which is about 60 percent black.
         */
        private static final int MAX_BACKGROUND_ALPHA = 0x99;

        private static final int MIN_BACKGROUND_ALPHA = 0x00;

        /**
         * Redraws the loader on every frame, because the animated value is not a view property.
         */
        private final ValueAnimator.AnimatorUpdateListener mUpdateListener =
                new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(final ValueAnimator animation) {
                        if (mLoaderReference != null) {
                            final VeonOverlayLoader loader = mLoaderReference.get();
                            if (loader != null) {
                                loader.postInvalidate();
                            }
                        }
                    }
                };

        /**
         * Holds the current background alpha, which starts at 0; the animator updates it here
         * instead of on a field of this object.
         */
        private final VeonOverlayLoader.IntegerProperty mAlpha =
                new VeonOverlayLoader.IntegerProperty("alpha");

        private WeakReference<VeonOverlayLoader> mLoaderReference;

        private ObjectAnimator mAnimator;

        void onDraw(final Canvas canvas) {
            canvas.drawARGB(mAlpha.get(this), 0, 0, 0);
        }

        void setLoader(final VeonOverlayLoader loader) {
            mLoaderReference = new WeakReference<>(loader);
        }

        void startIn() {
            // Listeners are removed before cancelling because Android's cancel also fires
            // onAnimationEnd, which would otherwise set the old end state.
            cancelAnimator();
            // Fades from 0 to 0x99 over 200 ms, then requests LOOP.
            mAnimator = getBackgroundAnimator(MIN_BACKGROUND_ALPHA, MAX_BACKGROUND_ALPHA, State.LOOP);
            mAnimator.start();
        }

        void startOut() {
            cancelAnimator();
            // Fades back to 0, then sets IDLE and hides the view.
            mAnimator = getBackgroundAnimator(MAX_BACKGROUND_ALPHA, MIN_BACKGROUND_ALPHA, State.IDLE);
            mAnimator.start();
        }

        private void cancelAnimator() {
            if (mAnimator != null) {
                mAnimator.removeAllListeners();
                mAnimator.cancel();
            }
        }

        private ObjectAnimator getBackgroundAnimator(final int alphaIn,
                                                     final int alphaOut,
                                                     final State endState) {
            final PropertyValuesHolder alpha =
                    PropertyValuesHolder.ofInt(mAlpha, alphaIn, alphaOut);
            final ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(this, alpha);
            animator.setDuration(BACKGROUND_DURATION);
            animator.addUpdateListener(mUpdateListener);
            // The end state is written straight into the loader, and IDLE also sets the view to
            // GONE so it stops drawing.
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(final Animator animation) {
                    final VeonOverlayLoader loader = mLoaderReference.get();
                    if (loader != null) {
                        loader.mState = endState;
                        if (endState == State.IDLE) {
                            loader.setVisibility(View.GONE);
                        }
                    }
                }
            });
            return animator;
        }
    }

    // One downward-pointing equilateral triangle centred on (mCentreX, mCentreY), with its scale
    // and alpha animated for the in, loop and out phases.
    private static class Triangle {

        /**
         * The height of an equilateral triangle is side times sqrt(3) / 2.
         */
        private static final double HEIGHT_FACTOR = 3.0;

        private static final long TRIANGLE_IN_DELAY = 120L;

        private static final long TRIANGLE_DURATION = 160L;

        private static final long TRIANGLE_LOOP_IN_DURATION = 80L;

        private static final long TRIANGLE_LOOP_OUT_DURATION = 320L;

        private static final long TRIANGLE_LOOP_PAUSE_DURATION = 800L;

        /**
         * Scale levels: 0 is invisible, 1 is at rest, and 1.3 is the top of a pulse. The alpha
         * levels below follow the same pattern.
         */
        private static final float MIN_TRIANGLE_SCALE = 0.0F;

        private static final float MID_TRIANGLE_SCALE = 1.0F;

        private static final float MAX_TRIANGLE_SCALE = 1.3F;

        private static final int MIN_TRIANGLE_ALPHA = 0x00;

        private static final int MID_TRIANGLE_ALPHA = 0xB3;

        private static final int MAX_TRIANGLE_ALPHA = 0xFF;

        private final ValueAnimator.AnimatorUpdateListener mUpdateListener =
                new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(final ValueAnimator animation) {
                        if (mLoaderReference != null) {
                            final VeonOverlayLoader loader = mLoaderReference.get();
                            if (loader != null) {
                                loader.postInvalidate();
                            }
                        }
                    }
                };

        private final VeonOverlayLoader.FloatProperty mScale =
                new VeonOverlayLoader.FloatProperty("scale");

        private final VeonOverlayLoader.IntegerProperty mAlpha =
                new VeonOverlayLoader.IntegerProperty("alpha");

        private WeakReference<VeonOverlayLoader> mLoaderReference;

        private int mTriangleSide;

        private int mTriangleHeight;

        private int mCentreX;

        private int mCentreY;

        private Animator mAnimator;

        void onDraw(final Canvas canvas, final Path path, final Paint paint) {
            path.reset();
            // Scale 0, which is also the initial value, gives a flat path, so nothing shows before
            // the in animation.
            final float size = mScale.get(this) * mTriangleSide;
            final float height = mScale.get(this) * mTriangleHeight;
            // Path runs from the top-left corner across to the top-right, then down to the bottom
            // vertex at (mCentreX, mCentreY + height / 2).
            path.moveTo(mCentreX - HALF * size, mCentreY - HALF * height);
            path.rLineTo(size, 0);
            path.rLineTo(-HALF * size, height);
            path.close();
            // Set on every draw because the paint is shared with the other triangles.
            paint.setAlpha(mAlpha.get(this));
            canvas.drawPath(path, paint);
        }

        void setCentre(final int x, final int y) {
            mCentreX = x;
            mCentreY = y;
        }

        void setLoader(final VeonOverlayLoader loader) {
            mLoaderReference = new WeakReference<>(loader);
        }

        void setSide(final int side) {
            mTriangleSide = side;
            // Example: side 40 gives 0.5 × 40 × 1.732 = 34.64, which rounds to 35.
            mTriangleHeight = (int) Math.round(HALF * mTriangleSide * Math.sqrt(HEIGHT_FACTOR));
        }

        /**
         * Grows and fades in from nothing to rest over 160 ms, after a 120 ms delay.
         */
        void startIn() {
            mAnimator = getAnimator(MIN_TRIANGLE_ALPHA,
                    MID_TRIANGLE_ALPHA,
                    MIN_TRIANGLE_SCALE,
                    MID_TRIANGLE_SCALE,
                    TRIANGLE_DURATION);
            mAnimator.setStartDelay(TRIANGLE_IN_DELAY);
            mAnimator.start();
        }

        /**
         * Cancelling the old animator first stops it from competing over the same scale and alpha
         * holders.
         */
        void startLoop(final long delay) {
            if (mAnimator != null) {
                mAnimator.cancel();
            }
            final Animator in = getAnimator(MID_TRIANGLE_ALPHA,
                    MAX_TRIANGLE_ALPHA,
                    MID_TRIANGLE_SCALE,
                    MAX_TRIANGLE_SCALE,
                    TRIANGLE_LOOP_IN_DURATION);
            in.setInterpolator(new AccelerateDecelerateInterpolator());
            final Animator out = getAnimator(MAX_TRIANGLE_ALPHA,
                    MID_TRIANGLE_ALPHA,
                    MAX_TRIANGLE_SCALE,
                    MID_TRIANGLE_SCALE,
                    TRIANGLE_LOOP_OUT_DURATION);
            out.setInterpolator(new AccelerateDecelerateInterpolator());
            // Animates a dummy value only to fill time; its update listener keeps redrawing the
            // view.
            final ValueAnimator pause = ValueAnimator.ofInt(0, 1);
            pause.setDuration(TRIANGLE_LOOP_PAUSE_DURATION);
            pause.addUpdateListener(mUpdateListener);
            final AnimatorSet set = new AnimatorSet();
            // Builder calls are relative to the play() argument, so out and pause both start when
            // in ends. One cycle lasts 80 + max(320, 800) = 880 ms.
            set.play(in).before(out).before(pause);
            set.setStartDelay(delay);
            // Cancel also fires onAnimationEnd, so this flag stops a cancelled loop from
            // restarting after startOut.
            set.addListener(new AnimatorListenerAdapter() {
                private boolean mCancelled;

                @Override
                public void onAnimationCancel(final Animator animation) {
                    mCancelled = true;
                }

                @Override
                public void onAnimationEnd(final Animator animation) {
                    if (mCancelled) {
                        return;
                    }
                    // Later cycles start with no delay; since every cycle has the same length, the
                    // first-cycle stagger of 0, 160 and 320 ms stays in place.
                    set.setStartDelay(0L);
                    set.start();
                }
            });
            mAnimator = set;
            mAnimator.start();
        }

        /**
         * Cancelling also marks a running loop set as cancelled, so it does not restart.
         */
        void startOut() {
            if (mAnimator != null) {
                mAnimator.cancel();
            }
            // Shrinks and fades from rest to nothing over 160 ms, starting from rest levels
            // whatever point the pulse had reached.
            mAnimator = getAnimator(MID_TRIANGLE_ALPHA,
                    MIN_TRIANGLE_ALPHA,
                    MID_TRIANGLE_SCALE,
                    MIN_TRIANGLE_SCALE,
                    TRIANGLE_DURATION);
            mAnimator.setStartDelay(0L);
            mAnimator.start();
        }

        /**
         * Animates alpha and scale together on one ObjectAnimator, with a redraw after each
         * update.
         */
        private Animator getAnimator(final int alphaIn,
                                     final int alphaOut,
                                     final float scaleIn,
                                     final float scaleOut,
                                     final long duration) {
            final PropertyValuesHolder alpha =
                    PropertyValuesHolder.ofInt(mAlpha, alphaIn, alphaOut);
            final PropertyValuesHolder scale =
                    PropertyValuesHolder.ofFloat(mScale, scaleIn, scaleOut);
            final ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(this, alpha, scale);
            animator.setDuration(duration);
            animator.addUpdateListener(mUpdateListener);
            return animator;
        }
    }

    // Stores the value in the property itself and ignores the target object, so each instance acts
    // as a private slot for one owner; it starts at 0.
    private static class FloatProperty extends Property<Object, Float> {

        private float mValue;

        FloatProperty(final String name) {
            super(Float.class, name);
        }

        @Override
        public Float get(final Object object) {
            return mValue;
        }

        @Override
        public void set(final Object object, final Float value) {
            mValue = value;
        }
    }

    // Integer version of FloatProperty, also holding its own value and ignoring the target; it
    // starts at 0.
    private static class IntegerProperty extends Property<Object, Integer> {

        private int mValue;

        IntegerProperty(final String name) {
            super(Integer.class,name);
        }

        @Override
        public Integer get(final Object object) {
            return mValue;
        }

        @Override
        public void set(final Object object, final Integer value) {
            mValue = value;
        }
    }

    // START, LOOP and OUT are one-shot requests consumed by onDraw. IN, LOOPING and STOPPING mean
    // animators are running, and in IDLE nothing is drawn and touches pass through.
    public enum State {

        START,

        IN,

        LOOP,

        LOOPING,

        OUT,

        STOPPING,

        IDLE
    }
}
