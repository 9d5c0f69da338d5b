/*
 * Divider row between feedback answers: it wraps a BaseFeedBackAnswerItem and supplies the divider
 * layout, and its binding does no work, so the row shows only what that layout draws.
 */
package ru.brivarix.feed_sdk.presentation.screens.offer_item.adapter.views.feedback;

import android.support.annotation.NonNull;
import android.view.View;

import ru.brivarix.feed_sdk.R;
import ru.brivarix.feed_sdk.presentation.adapter.item.ItemView;
import ru.brivarix.feed_sdk.presentation.adapter.item.OnItemViewClickListener;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.adapter.items.feedback.BaseFeedBackAnswerItem;

public class FeedbackAnswerDividerItemView extends ItemView<BaseFeedBackAnswerItem> {
    public FeedbackAnswerDividerItemView(@NonNull BaseFeedBackAnswerItem value,
                                         OnItemViewClickListener<BaseFeedBackAnswerItem> onItemViewClickListener) {
        super(value, onItemViewClickListener);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_feedback_answer_divider;
    }

    /**
     * Left empty because the divider shows nothing from its item, and the click listener given to
     * the constructor is not attached by this method.
     */
    @Override
    public void bind(View view) {

    }
}
