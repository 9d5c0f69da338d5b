/*
 * Array-backed adapter for feedback answer rows that adds nothing to ArrayAdapter; the given
 * factory decides which row view each answer item gets.
 */
package ru.brivarix.feed_sdk.presentation.screens.offer_item.adapter;

import ru.brivarix.feed_sdk.presentation.adapter.base.ArrayAdapter;
import ru.brivarix.feed_sdk.presentation.adapter.item.ItemFactory;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.adapter.items.feedback.BaseFeedBackAnswerItem;

public class FeedbackAnswersAdapter extends ArrayAdapter<BaseFeedBackAnswerItem> {

    public FeedbackAnswersAdapter(ItemFactory<BaseFeedBackAnswerItem> factory) {
        super(factory);
    }
}
