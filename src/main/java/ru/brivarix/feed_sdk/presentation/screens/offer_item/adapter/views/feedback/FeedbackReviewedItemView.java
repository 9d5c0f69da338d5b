/*
 * Row for offer feedback that has already been given; it supplies the reviewed layout and binds
 * nothing from its FeedbackItemReviewed value.
 */
package ru.brivarix.feed_sdk.presentation.screens.offer_item.adapter.views.feedback;

import android.view.View;

import ru.brivarix.feed_sdk.R;
import ru.brivarix.feed_sdk.presentation.adapter.item.ItemView;
import ru.brivarix.feed_sdk.presentation.adapter.item.OnItemViewClickListener;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.adapter.factory.OfferDetailsItem;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.adapter.items.feedback.FeedbackItemReviewed;

public class FeedbackReviewedItemView<T extends FeedbackItemReviewed> extends ItemView<OfferDetailsItem> {
	
	public FeedbackReviewedItemView(T value, OnItemViewClickListener onItemViewClickListener) {
		super(value, onItemViewClickListener);
	}


	
	@Override
	public int getLayoutId() {
		return R.layout.item_offer_details_feedback_reviewed;
	}
	
	/**
	 * Empty, so the row's content comes wholly from the layout and no click listener is set by
	 * this method.
	 */
	@Override
	public void bind(View view) {
	}

}
