/*
 * MVP contract for the comment input screen: the view passes the answer, the offer and the comment
 * to the presenter, and the presenter reports progress and the send outcome back.
 */
package ru.brivarix.feed_sdk.presentation.screens.offer_item;

import android.support.annotation.Nullable;

import ru.brivarix.feed_sdk.presentation.BasePresenter;
import ru.brivarix.feed_sdk.presentation.BaseView;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.model.OfferViewModel;

/**
 * Feedback input screen MVP contract
 */
public class FeedbackInputContract {

    public interface Presenter extends BasePresenter<View> {

        void processFeedbackAnswer(String comment);
        void setAnswer(@Nullable String answer);
        void setOfferItem(OfferViewModel offerItem);

    }

    interface View extends BaseView<Presenter> {

        void showProgress();
        void dismissProgress();

        void onFeedbackSendSuccess(boolean isPositive);
        void onFeedbackSendError();

    }

}
