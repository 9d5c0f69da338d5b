/*
 * Drives the screen that lists answer choices for an offer's negative feedback and sends the
 * chosen answer. processFeedback stores the offer and turns its questions into list items
 * separated by dividers for the view. onAnswerSelected then either hands an input-enabled answer
 * to the view for a comment screen, or builds a negative UserFeedbackViewModel and starts
 * SendFeedbackUseCase. FeedbackObserver, attached in subscribe, reports the outcome back to the
 * view. The stored offer is shared state, so processFeedback must run before any answer is
 * selected.
 */
package ru.brivarix.feed_sdk.presentation.screens.offer_item;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit2.Response;

import ru.brivarix.feed_sdk.domain.common.DefaultObserver;
import ru.brivarix.feed_sdk.domain.offer.usecase.SendFeedbackUseCase;
import ru.brivarix.feed_sdk.presentation.Presenter;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.adapter.items.feedback.BaseFeedBackAnswerItem;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.adapter.items.feedback.FeedbackAnswerDividerItem;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.adapter.items.feedback.FeedbackAnswerItem;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.mapper.UserFeedbackModelMapper;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.model.ExternalPromoCodeViewModel;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.model.OfferViewModel;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.model.PromoCodeViewModel;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.model.QuestionViewModel;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.model.RedirectViewModel;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.model.UserFeedbackDataViewModel;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.model.UserFeedbackViewModel;
import ru.brivarix.feed_sdk.utils.Preconditions;

/**
 * Feedback questions presenter implementation
 */
public class FeedbackAnswersPresenter extends Presenter<FeedbackAnswersContract.View> implements FeedbackAnswersContract.Presenter {

    /**
     * Created once per presenter; its completed and executing flags decide whether subscribe
     * attaches an observer and whether a send starts.
     */
    @NonNull
    private SendFeedbackUseCase sendFeedbackUseCase;
    /**
     * Set only by processFeedback and null until then, which is why onAnswerSelected and
     * createUserFeedbackViewModel require it.
     */
    @Nullable
    private OfferViewModel offerViewModel;
    @Nullable
    private Context context;

    public FeedbackAnswersPresenter(@NonNull FeedbackAnswersContract.View view, @NonNull Context context) {
        super(view);
        this.context = context;

        sendFeedbackUseCase = new SendFeedbackUseCase();
    }

    /**
     * Attaches a fresh observer on each call until the use case reports completed, which onNext
     * sets after a successful send, so a screen resumed after success stops listening.
     */
    @Override
    public void subscribe() {
        if (!sendFeedbackUseCase.isCompleted()) {

            sendFeedbackUseCase.subscribe(new FeedbackObserver());
        }
    }

    /**
     * Counterpart of subscribe; it drops the context and detaches the use case.
     */
    @Override
    public void unsubscribe() {
        context = null;

        sendFeedbackUseCase.unsubscribe();
    }

    @Override
    public void processFeedback(OfferViewModel offerViewModel) {
        this.offerViewModel = offerViewModel;

        // Requires the offer to carry data with a feedback model; the question order here becomes
        // the list order.
        List<QuestionViewModel> questionViewModels = offerViewModel.getData().getFeedbackViewModel().getQuestions();
        List<BaseFeedBackAnswerItem> feedbackAnswerItems = createFeedbackAnswerItems(questionViewModels);

        if (view != null) {
            view.showFeedbackAnswers(feedbackAnswerItems);
        }
    }

    @Override
    public void onAnswerSelected(FeedbackAnswerItem feedbackAnswerItem) {
        Preconditions.checkNotNull(offerViewModel);

        if (view != null) {
            // Both branches run only while a view is attached. Progress is shown before sending so
            // that FeedbackObserver can dismiss it on any outcome.
            if (feedbackAnswerItem.isInputEnabled()) {
                // if comment input is enabled after user selects negative answer
                // show screen enabling him to write a comment or skip it

                view.showFeedbackAnswerInput(feedbackAnswerItem, offerViewModel);
            } else {
                // if user selects any other answer than negative
                // send whole feedback without user's comment

                view.showProgress();

                sendNegativeFeedbackWithoutComment(feedbackAnswerItem);
            }
        }
    }

    /**
     * A send starts only when the use case is not already executing, so a repeat tap during a
     * pending request starts nothing new.
     */
    private void sendNegativeFeedbackWithoutComment(FeedbackAnswerItem feedbackAnswerItem) {
        UserFeedbackViewModel userFeedbackViewModel = createUserFeedbackViewModel(feedbackAnswerItem);

        if (!sendFeedbackUseCase.isExecuting()) {

            sendFeedbackUseCase.setParams(SendFeedbackUseCase.params(
                    UserFeedbackModelMapper.transformFromModel(userFeedbackViewModel)
            ));

            sendFeedbackUseCase.execute();
        }
    }

    @NonNull
    private UserFeedbackViewModel createUserFeedbackViewModel(@NonNull FeedbackAnswerItem feedbackAnswerItem) {
        Preconditions.checkNotNull(offerViewModel);

        UserFeedbackViewModel userFeedbackViewModel = new UserFeedbackViewModel();
        userFeedbackViewModel.setItem(offerViewModel);

        // Holds zero, one or two entries, with the redirect's entry first and the promo code's
        // second, depending on which models the offer has.
        List<ExternalPromoCodeViewModel> itemExtra = new ArrayList<>();
        RedirectViewModel redirectViewModel = offerViewModel.getData().getRedirectViewModel();
        if (redirectViewModel != null) {
            ExternalPromoCodeViewModel redirectItemExtra = redirectViewModel.getExternalPromoCodeViewModel();
            itemExtra.add(redirectItemExtra);
        }
        PromoCodeViewModel promoCodeViewModel = offerViewModel.getData().getPromocodeViewModel();
        if (promoCodeViewModel != null) {
            ExternalPromoCodeViewModel promocodeItemExtra = promoCodeViewModel.getExternalPromocodeViewModel();
            itemExtra.add(promocodeItemExtra);
        }
        userFeedbackViewModel.setItemExtra(itemExtra);

        UserFeedbackDataViewModel userFeedbackDataViewModel = new UserFeedbackDataViewModel();
        userFeedbackDataViewModel.setPositive(false); // user may give negative answer ONLY
        // Exactly one answer is sent, namely the text of the tapped item.
        userFeedbackDataViewModel.setAnswers(
                Collections.singletonList(feedbackAnswerItem.getAnswer())
        );
        userFeedbackViewModel.setUserFeedbackDataViewModel(userFeedbackDataViewModel);

        return userFeedbackViewModel;
    }

    /**
     * Interleaves dividers between answers. For example, 3 questions give answer, divider, answer,
     * divider, answer, which is 5 items, 1 question gives a single item, and an empty list gives
     * an empty result.
     */
    private List<BaseFeedBackAnswerItem> createFeedbackAnswerItems(List<QuestionViewModel> questionViewModels) {
        List<BaseFeedBackAnswerItem> answerItems = new ArrayList<>();

        int size = questionViewModels.size();
        for (int i = 0; i < size; ++i) {
            QuestionViewModel questionViewModel = questionViewModels.get(i);

            FeedbackAnswerItem answerItem = createAnswerItem(questionViewModel);
            answerItems.add(answerItem);

            if (i < size - 1) {
                // add all answers delimeters except the last one

                answerItems.add(new FeedbackAnswerDividerItem());
            }
        }

        return answerItems;
    }

    private FeedbackAnswerItem createAnswerItem(QuestionViewModel questionViewModel) {
        return new FeedbackAnswerItem(
                questionViewModel.getQuestion(),
                questionViewModel.getAnnotation(),
                questionViewModel.isInputEnabled()
        );
    }

    /**
     * Receives the send result; it touches the view only while one is attached.
     */
    private class FeedbackObserver extends DefaultObserver<Response<Void>> {

        @Override
        public void onNext(Response<Void> voidResponse) {
            if (view != null) {
                view.dismissProgress();

                view.onFeedbackSendSuccess(false);
            }

            // Marks the use case completed only on success, so later subscribe calls skip
            // re-attaching.
            sendFeedbackUseCase.complete();
        }

        @Override
        public void onError(@NonNull Throwable throwable) {
            // The error path does not call complete, so the next subscribe re-attaches an observer
            // and a new send can be observed.
            super.onError(throwable);

            if (view != null) {
                view.dismissProgress();

                view.onFeedbackSendError();
            }
        }

        /**
         * Also hides progress when the stream ends without onNext having run.
         */
        @Override
        public void onComplete() {
            super.onComplete();
            if (view != null) {
                view.dismissProgress();
            }
        }
    }

}
