package ru.brivarix.feed_sdk.presentation.screens.offer_item;

import java.util.List;

import ru.brivarix.feed_sdk.presentation.BasePresenter;
import ru.brivarix.feed_sdk.presentation.BaseView;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.adapter.items.feedback.BaseFeedBackAnswerItem;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.adapter.items.feedback.FeedbackAnswerItem;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.model.OfferViewModel;

/**
 * Feedback answers screen MVP contract: the user picks why the offer did not suit.
 */
public class FeedbackAnswersContract {

    /**
     * processFeedback must be called before an answer can be selected.
     */
    public interface Presenter extends BasePresenter<View> {

        void processFeedback(OfferViewModel offerViewModel);

        void onAnswerSelected(FeedbackAnswerItem feedbackAnswerItem);
    }

    interface View extends BaseView<Presenter> {

        void showFeedbackAnswers(List<BaseFeedBackAnswerItem> feedbackAnswerItems);

        void showFeedbackAnswerInput(FeedbackAnswerItem feedbackAnswerItem, OfferViewModel offerViewModel);

        void showProgress();

        void dismissProgress();

        void onFeedbackSendSuccess(boolean isPositive);

        void onFeedbackSendError();
    }
}
