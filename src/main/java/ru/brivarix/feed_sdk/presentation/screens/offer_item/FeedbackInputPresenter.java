/*
 * Builds and sends a negative feedback with the user's comment. The activity first stores the
 * previously chosen answer and the offer through setAnswer and setOfferItem. processFeedbackAnswer
 * then assembles a UserFeedbackViewModel from them and starts SendFeedbackUseCase.
 * FeedbackObserver, attached in subscribe, reports the result to the view.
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
import ru.brivarix.feed_sdk.presentation.screens.offer_item.mapper.UserFeedbackModelMapper;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.model.ExternalPromoCodeViewModel;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.model.OfferViewModel;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.model.PromoCodeViewModel;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.model.RedirectViewModel;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.model.UserFeedbackDataViewModel;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.model.UserFeedbackViewModel;
import ru.brivarix.feed_sdk.utils.Preconditions;

/**
 * Feedback input presenter implementation
 */

public class FeedbackInputPresenter extends Presenter<FeedbackInputContract.View> implements FeedbackInputContract.Presenter {

    @NonNull
    private SendFeedbackUseCase sendFeedbackUseCase;
    /**
     * Sent as the only entry of the answers list; if it was never set, that list holds a single
     * null.
     */
    @Nullable
    private String answer;
    /**
     * Must be set before processFeedbackAnswer, which requires it.
     */
    @Nullable
    private OfferViewModel offerViewModel;
    @Nullable
    private Context context;

    FeedbackInputPresenter(@NonNull FeedbackInputContract.View view, @NonNull Context context) {
        super(view);
        this.context = context;

        sendFeedbackUseCase = new SendFeedbackUseCase();
    }

    @Override
    public void setAnswer(@Nullable String answer) {
        this.answer = answer;
    }

    @Override
    public void setOfferItem(@Nullable OfferViewModel offerViewModel) {
        this.offerViewModel = offerViewModel;
    }

    @Override
    public void subscribe() {
        // Re-attaches on each resume until a successful send marks the use case completed.
        if (!sendFeedbackUseCase.isCompleted()) {

            sendFeedbackUseCase.subscribe(new FeedbackObserver());
        }
    }

    @Override
    public void unsubscribe() {
        context = null;

        sendFeedbackUseCase.unsubscribe();
    }

    /**
     * Requires a non-null comment and a stored offer. A blank comment such as "  " does nothing at
     * all, with no progress and no send.
     */
    @Override
    public void processFeedbackAnswer(String comment) {
        Preconditions.checkNotNull(comment);
        Preconditions.checkNotNull(offerViewModel);

        if (!comment.trim().isEmpty()) {
            UserFeedbackViewModel userFeedbackViewModel = new UserFeedbackViewModel();
            userFeedbackViewModel.setItem(offerViewModel);

            // The redirect's entry comes first and the promo code's second; each is added only
            // when that model exists.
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

            UserFeedbackDataViewModel userFeedbackDataViewModel = new UserFeedbackDataViewModel(false); // this screen may be opened after negative feedback results only
            userFeedbackDataViewModel.setComment(comment);
            userFeedbackDataViewModel.setAnswers(Collections.singletonList(answer)); // preliminary answer from previous screen
            userFeedbackViewModel.setUserFeedbackDataViewModel(userFeedbackDataViewModel);

            // Progress is shown before sending so that the observer can hide it on any outcome.
            if (view != null) {
                view.showProgress();
            }

            sendNegativeFeedback(userFeedbackViewModel);
        }
    }

    /**
     * Starts a request only when the use case is not already executing, so a repeated tap while
     * waiting starts nothing new.
     */
    private void sendNegativeFeedback(UserFeedbackViewModel userFeedbackViewModel) {
        if (!sendFeedbackUseCase.isExecuting()) {
            sendFeedbackUseCase.setParams(SendFeedbackUseCase.params(
                    UserFeedbackModelMapper.transformFromModel(userFeedbackViewModel)
            ));

            sendFeedbackUseCase.execute();
        }
    }

    /**
     * Only onNext marks the use case completed; after an error the next subscribe re-attaches and
     * a retry can be observed.
     */
    private class FeedbackObserver extends DefaultObserver<Response<Void>> {

        @Override
        public void onNext(Response<Void> voidResponse) {
            if (view != null) {
                view.dismissProgress();

                view.onFeedbackSendSuccess(false);
            }

            sendFeedbackUseCase.complete();
        }

        @Override
        public void onError(@NonNull Throwable throwable) {
            super.onError(throwable);

            if (view != null) {
                view.dismissProgress();

                view.onFeedbackSendError();
            }
        }

        @Override
        public void onComplete() {
            // Also hides progress when the stream ends without a value.
            super.onComplete();
            if (view != null) {
                view.dismissProgress();
            }
        }
    }

}
