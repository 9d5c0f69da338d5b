/*
 * Row that shows the text of one feedback answer and reports taps on it. It takes any
 * BaseFeedBackAnswerItem, but binding reads it as a FeedbackAnswerItem and sends each tap to the
 * listener given to the constructor.
 */
package ru.brivarix.feed_sdk.presentation.screens.offer_item.adapter.views.feedback;

import android.view.View;
import android.widget.TextView;

import ru.brivarix.feed_sdk.R;
import ru.brivarix.feed_sdk.presentation.adapter.item.ItemView;
import ru.brivarix.feed_sdk.presentation.adapter.item.OnItemViewClickListener;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.adapter.items.feedback.BaseFeedBackAnswerItem;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.adapter.items.feedback.FeedbackAnswerItem;

public class FeedbackAnswerItemView<T extends BaseFeedBackAnswerItem> extends ItemView<BaseFeedBackAnswerItem> {

    public FeedbackAnswerItemView(T value, OnItemViewClickListener listener) {
        super(value, listener);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_feedback_answer;
    }

    @Override
    public void bind(View view) {
        TextView textAnswer = view.findViewById(R.id.text_answer);
        // The cast means the value must really be a FeedbackAnswerItem; any other
        // BaseFeedBackAnswerItem fails with ClassCastException here, at bind time rather than at
        // construction.
        textAnswer.setText(((FeedbackAnswerItem) value).getAnswer());
        view.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                // The id passed is that of the whole row view, so a receiver cannot tell which
                // child was tapped.
                onItemViewClickListener.onItemViewClicked(FeedbackAnswerItemView.this, view.getId());
            }
        });
    }
}
