/*
 * Linear layout of four bars that bounce at random as a playback indicator. A caller turns the
 * motion on with startAnimation, which starts a 300 ms timer. Each tick animates every bar's
 * vertical scale toward a random value derived from the measured height, with a set minimum. The
 * timer stops on stopAnimation or when the view leaves its window. onMeasure supplies the height,
 * and nothing moves until it has run.
 */
package com.solvarel.partners.audio;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.jaldatro.common.timber.Timber;
import com.jaldatro.veon.sdk.R;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class VisualizationView extends LinearLayout {

    private static final int BARS_COUNT = 4;

    private static final int PERIOD_MILLIS = 300;

    private int mHeight;
    private int mMinHeight;

    private static final int ITEM_0 = 0;
    private static final int ITEM_1 = 1;
    private static final int ITEM_2 = 2;
    private static final int ITEM_3 = 3;

    /**
     * Filled by bindUi from the inflated layout; all four entries must exist, or the color loop
     * fails.
     */
    private View[] mViews = new View[BARS_COUNT];

    private CompositeSubscription mCompositeSubscription = new CompositeSubscription();

    public VisualizationView(@NonNull Context context) {
        super(context);
        bindUi(null, 0);
    }

    public VisualizationView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        bindUi(attrs, 0);
    }

    public VisualizationView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        bindUi(attrs, defStyleAttr);
    }

    private void bindUi(@Nullable AttributeSet attributeSet, int defStyleAttr) {
        inflate(getContext(), R.layout.partners_audio_visualisation_view, this);

        mViews[ITEM_0] = findViewById(R.id.partners_audio_visualisaiton_view_1);
        mViews[ITEM_1] = findViewById(R.id.partners_audio_visualisaiton_view_2);
        mViews[ITEM_2] = findViewById(R.id.partners_audio_visualisaiton_view_3);
        mViews[ITEM_3] = findViewById(R.id.partners_audio_visualisaiton_view_4);

        // Smallest target value a bar may get: one dp converted to pixels.
        mMinHeight = getContext().getResources().getDimensionPixelSize(R.dimen.height_1dp);

        // Load attributes
        final TypedArray styledAttributes = getContext().obtainStyledAttributes(
                attributeSet, R.styleable.VisualizationView, defStyleAttr, 0
        );

        // The bar color comes from the indicator_color attribute and falls back to dark grey.
        int itemBackgroundColor = styledAttributes.getInt(R.styleable.VisualizationView_indicator_color,
                ContextCompat.getColor(getContext(), R.color.veon_dark_grey));

        // The typed array is pooled and must be returned once it has been read.
        styledAttributes.recycle();

        for(View view: mViews) {
            view.setBackgroundColor(itemBackgroundColor);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnimation();
    }

    public void stopAnimation() {
        mCompositeSubscription.clear();
    }

    public void startAnimation() {

        // Each call adds another timer, so without stopAnimation in between, the bars receive two
        // animations per period.
        Subscription sub = Observable.interval(PERIOD_MILLIS, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        for (int i = 0; i < mViews.length; i++) {
                            animateVisualisationItem(i);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Timber.e(throwable);
                    }
                });

        mCompositeSubscription.addAll(sub);
    }

    private void animateVisualisationItem(int index) {

        // mHeight is zero before the first measure, so ticks do nothing until then.
        if (mHeight != 0) {
            // Example: with mHeight 40 and a random value of 0.5, the target is 20; a random value
            // of 0.01 gives 0, which is raised to mMinHeight.
            int newHeight = (int) (Math.random() * mHeight);

            if (newHeight <= mMinHeight) {
                newHeight = mMinHeight;
            }

            ObjectAnimator anim = ObjectAnimator.ofFloat(mViews[index], View.SCALE_Y, newHeight);
            // The duration equals the tick period, so each animation ends about when the next one
            // begins.
            anim.setDuration(PERIOD_MILLIS);
            anim.start();
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mHeight = getMeasuredHeight();
    }
}
