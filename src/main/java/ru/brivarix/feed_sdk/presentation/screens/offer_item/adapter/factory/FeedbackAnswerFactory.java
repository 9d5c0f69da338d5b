/*
 * Maps each feedback answer item to its row view by runtime type: answer items get
 * FeedbackAnswerItemView and divider items get FeedbackAnswerDividerItemView, and each view is
 * given only the click listener.
 */
package ru.brivarix.feed_sdk.presentation.screens.offer_item.adapter.factory;

import ru.brivarix.feed_sdk.presentation.adapter.item.EventListener;
import ru.brivarix.feed_sdk.presentation.adapter.item.ItemFactory;
import ru.brivarix.feed_sdk.presentation.adapter.item.ItemView;
import ru.brivarix.feed_sdk.presentation.adapter.item.OnItemViewClickListener;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.adapter.items.feedback.BaseFeedBackAnswerItem;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.adapter.items.feedback.FeedbackAnswerDividerItem;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.adapter.items.feedback.FeedbackAnswerItem;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.adapter.views.feedback.FeedbackAnswerDividerItemView;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.adapter.views.feedback.FeedbackAnswerItemView;

public class FeedbackAnswerFactory implements ItemFactory<BaseFeedBackAnswerItem> {

    @Override
    public ItemView<BaseFeedBackAnswerItem> create(BaseFeedBackAnswerItem value,
                                                   OnItemViewClickListener listener,
                                                   EventListener eventListener) {
        // The item is passed uncast, and eventListener is not used in this factory.
        if (value instanceof FeedbackAnswerItem) {
            return new FeedbackAnswerItemView<>(value, listener);
        } else if (value instanceof FeedbackAnswerDividerItem) {
            return new FeedbackAnswerDividerItemView(value, listener);
        }

        // Any other subtype of BaseFeedBackAnswerItem, or a null value, falls through to null, so
        // no view is produced for it.
        return null;
    }
}
