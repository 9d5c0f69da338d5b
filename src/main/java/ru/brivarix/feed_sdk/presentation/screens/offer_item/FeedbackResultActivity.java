/*
 * Shows the outcome of a feedback send as a Lottie animation with matching text, picked by a
 * boolean extra. Both the OK button and back return RESULT_OK with is_feedback_reviewed set to
 * true. The animation plays in onResume if it is not running and is cancelled in onStop.
 */
package ru.brivarix.feed_sdk.presentation.screens.offer_item;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;

import ru.brivarix.feed_sdk.R;
import ru.brivarix.feed_sdk.presentation.BaseActivity;
import ru.brivarix.feed_sdk.presentation.widget.TextView;

/**
 * Screen to display feedback results:
 * positive or negative
 */
public class FeedbackResultActivity extends BaseActivity {

    /**
     * Animation asset names passed to setAnimation; the extra's flag picks one.
     */
    public static final String SOURCE_ANIM_POSITIVE = "result_good.json";
    public static final String SOURCE_ANIM_NEGATIVE = "result_bad.json";
    private static final String KEY_IS_POSITIVE = "is_feedback_positive";

    private LottieAnimationView animationView;

    public static Intent newIntent(Context context, boolean isPositive) {
        Intent intent = new Intent(context, FeedbackResultActivity.class);
        intent.putExtra(KEY_IS_POSITIVE, isPositive);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_result);
        animationView = findViewById(R.id.image_feedback_result);
        TextView textFeedbackResult = findViewById(R.id.text_feedback_result);
        TextView buttonOk = findViewById(R.id.text_ok);

        Bundle arg = getIntent().getExtras();
        // Without the extra, no animation is set and the text keeps its layout default.
        if (arg != null && arg.containsKey(KEY_IS_POSITIVE)) {
            boolean isPositive = arg.getBoolean(KEY_IS_POSITIVE);

            animationView.setAnimation(isPositive ? SOURCE_ANIM_POSITIVE : SOURCE_ANIM_NEGATIVE);
            animationView.playAnimation();

            textFeedbackResult.setText(isPositive ? R.string.feedback_result_positive
                    : R.string.feedback_result_negative);
        }

        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnToOffer(true);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts playback when the screen returns, for example after onStop has cancelled it.
        if (!animationView.isAnimating()) {
            animationView.playAnimation();
        }
    }

    @Override
    protected void onStop() {
        if (animationView != null) {
            animationView.cancelAnimation();
        }
        super.onStop();
    }

    /**
     * Back behaves like OK, unlike the input screen, whose back finishes without a result.
     */
    @Override
    public void onBackPressed() {
        returnToOffer(true);
    }

    /**
     * The key literal must match the one FeedbackInputActivity reads in onActivityResult.
     */
    private void returnToOffer(boolean isFeedbackReviewed) {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("is_feedback_reviewed", isFeedbackReviewed);
        setResult(RESULT_OK, resultIntent);

        finish();

        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
