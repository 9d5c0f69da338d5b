/*
 * Row that asks the user for good or bad feedback on an offer, using Lottie animations as the two
 * choices. Binding caches the child views in fields, resets their visibility, starts the idle
 * positive and negative animations and wires both buttons. A good tap is sent to the click
 * listener, while a bad tap plays a tap animation whose end is sent to the FeedbackEventListener.
 * The row also listens for its animations being reattached to the window so that their idle loops
 * can resume.
 */
package ru.brivarix.feed_sdk.presentation.screens.offer_item.adapter.views.feedback;

import android.animation.Animator;
import android.view.View;
import android.widget.RelativeLayout;

import com.airbnb.lottie.LottieAnimationView;

import ru.brivarix.feed_sdk.R;
import ru.brivarix.feed_sdk.presentation.adapter.item.FeedbackEventListener;
import ru.brivarix.feed_sdk.presentation.adapter.item.ItemView;
import ru.brivarix.feed_sdk.presentation.adapter.item.OnItemViewClickListener;
import ru.brivarix.feed_sdk.presentation.listener.SimpleAnimatorEndListener;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.adapter.factory.OfferDetailsItem;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.adapter.items.feedback.FeedbackItemUnreviewed;
import ru.brivarix.feed_sdk.utils.Preconditions;

public class FeedbackUnreviewedItemView<T extends FeedbackItemUnreviewed> extends ItemView<OfferDetailsItem>
        implements View.OnAttachStateChangeListener {
	
	/**
	 * The view fields below are filled by bind and shared by the click handlers, the end listener
	 * and the attach callbacks; they are null until the first bind.
	 */
	private RelativeLayout btnFeedbackGood;
	private RelativeLayout btnFeedbackBad;
	private LottieAnimationView animationPositive;
	private LottieAnimationView animationNegative;
	private LottieAnimationView animationNegativeTap;
	
	public FeedbackUnreviewedItemView(T value, OnItemViewClickListener onItemViewClickListener, FeedbackEventListener eventListener) {
		super(value, onItemViewClickListener, eventListener);
	}
	
	@Override
	public int getLayoutId() {
		return R.layout.item_offer_details_feedback_unreviewed;
	}

	/**
	 * Runs once the negative tap animation ends: it notifies the event listener, which must be
	 * non-null, then removes itself so a later playback does not fire it again. The tap view is
	 * hidden after 200 ms rather than at once.
	 */
	private SimpleAnimatorEndListener simpleAnimatorEndListener = new SimpleAnimatorEndListener() {
		@Override
		public void onAnimationEnd(Animator animation) {
			FeedbackEventListener feedbackCustomListener = (FeedbackEventListener) getEventListener();
			Preconditions.checkNotNull(feedbackCustomListener);
			feedbackCustomListener.onAnimationNegativeFinished(FeedbackUnreviewedItemView.this);
			animationNegativeTap.removeAnimatorListener(this);
			animationNegativeTap.postDelayed(new Runnable() {
				@Override
				public void run() {
					animationNegativeTap.setVisibility(View.GONE);
				}
			}, 200);
		}
	};

	@Override
	public void bind(View view) {
		btnFeedbackGood = view.findViewById(R.id.rl_feedback_good);
		btnFeedbackBad = view.findViewById(R.id.rl_feedback_bad);
		animationPositive = view.findViewById(R.id.animation_positive_start);
		animationNegative = view.findViewById(R.id.animation_negative_start);
		animationNegativeTap = view.findViewById(R.id.animation_negative_tap);
		// A recycled row may have been left with some of these views hidden by an earlier tap, so
		// visibility is reset on every bind.
		animationNegativeTap.setVisibility(View.GONE);
		animationPositive.setVisibility(View.VISIBLE);
		animationNegative.setVisibility(View.VISIBLE);
		// The row keeps the item view that listens to it, so a rebind replaces that listener
		// instead of adding one more.
		View.OnAttachStateChangeListener previous = (View.OnAttachStateChangeListener) view.getTag(R.id.rl_feedback_good);
		if (previous != null) {
			animationPositive.removeOnAttachStateChangeListener(previous);
			animationNegative.removeOnAttachStateChangeListener(previous);
		}
		view.setTag(R.id.rl_feedback_good, this);
		// Registered on both idle animations so that either one being reattached restarts
		// whichever loops are still visible.
		animationPositive.addOnAttachStateChangeListener(this);
		animationNegative.addOnAttachStateChangeListener(this);
		
		//click the good
		btnFeedbackGood.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Disabling the other button makes the first choice final within this binding.
				btnFeedbackBad.setOnClickListener(null);
				// A tap counts only while the idle positive animation runs; once it has been
				// cancelled, further taps do nothing.
				if (animationPositive.isAnimating()) {
					if (animationPositive != null) {
						animationPositive.cancelAnimation();
						animationPositive.setVisibility(View.GONE);
						
						// The positive animation's id tells the click receiver which choice was
						// made.
						getOnItemViewClickListener().onItemViewClicked(FeedbackUnreviewedItemView.this, animationPositive.getId());
					}
				}
				
			}
		});
		
		//click the bad
		btnFeedbackBad.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				btnFeedbackGood.setOnClickListener(null);
				if (animationNegative.isAnimating()) {
					// The positive tap view is not in this row, so its state is found by looking
					// up the screen's view tree.
					if (isPositiveTapAnimating(view)) {
						// click on bad, when positiveTap animation is active
						return;
					}
					if (animationNegative != null) {
						animationNegative.cancelAnimation();
						animationNegative.setVisibility(View.GONE);
						animationPositive.cancelAnimation();
						animationNegativeTap.setVisibility(View.VISIBLE);
						
						animationNegativeTap.playAnimation();
						
						// The end listener is added after playback starts, so its callback comes
						// when this playback finishes.
						animationNegativeTap.addAnimatorListener(simpleAnimatorEndListener);
					}

					animationNegativeTap.setVisibility(View.VISIBLE);
					
					animationNegativeTap.playAnimation();
				}
			}
		});

		//start animate the positive and negative animation
		animationPositive.playAnimation();
		animationNegative.playAnimation();
	}
	
	/**
	 * If button "good" is animating
	 */
	private boolean isPositiveTapAnimating(View itemView) {
		// Walks three parents up from the row and searches there; if any of those parents is null,
		// the answer is false.
		boolean isPositiveTapAnimating = false;
		if (itemView.getParent() != null && itemView.getParent().getParent() != null
				 && itemView.getParent().getParent().getParent() != null) {
			View view = (View)itemView.getParent().getParent().getParent();
			LottieAnimationView animationPositiveTap = view.findViewById(R.id.animation_positive_tap);
			isPositiveTapAnimating = animationPositiveTap.isAnimating();
		}
		return isPositiveTapAnimating;
	}
	
	/**
	 * Play animation when called onViewAttachedToWindow()
	 */
	@Override
	public void onViewAttachedToWindow(View v) {
		
		// Only animations that are still visible restart, so one hidden by a tap stays hidden
		// after reattaching.
		if ((animationPositive.getVisibility() == View.VISIBLE) && (!animationPositive.isAnimating())) {
			animationPositive.playAnimation();
		}
		
		if ((animationNegative.getVisibility() == View.VISIBLE) && (!animationNegative.isAnimating())) {
			animationNegative.playAnimation();
		}
	}
	
	/**
	 * Do nothing when called onViewDetachedFromWindow()
	 * @param v View
	 */
	@Override
	public void onViewDetachedFromWindow(View v) {
		
	}
}
