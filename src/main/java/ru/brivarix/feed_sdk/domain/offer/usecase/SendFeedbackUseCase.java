package ru.brivarix.feed_sdk.domain.offer.usecase;

import io.reactivex.Notification;
import io.reactivex.Observable;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import retrofit2.Response;

import ru.brivarix.feed_sdk.CallbackManager;
import ru.brivarix.feed_sdk.OfferSDK;
import ru.brivarix.feed_sdk.SdkEvent;
import ru.brivarix.feed_sdk.domain.common.AbstractInteractorTest;
import ru.brivarix.feed_sdk.domain.offer.model.UserFeedback;
import ru.brivarix.feed_sdk.domain.offer.repository.OfferRepository;
import ru.brivarix.feed_sdk.utils.Preconditions;

/**
 * Sends user feedback and broadcasts FEEDBACK_SENT so other use cases mark the offer as reviewed.
 */
public class SendFeedbackUseCase extends AbstractInteractorTest<Response<Void>, SendFeedbackUseCase.Params> {

    private final OfferRepository offerRepository = OfferSDK.getOfferRepository();

    /**
     * Создать объект параметров
     *
     * @param userFeedback информация о фидбэке
     * @return data class
     */
    public static Params params(UserFeedback userFeedback) {
        return new Params(userFeedback);
    }

    /**
     * Отправляет фидбек и оповещает остальные UseCase
     *
     * @return an {@link Observable} representing the interactor.
     */
    @Override
    public Observable<Response<Void>> buildObservable() {
        // Fails before any request is made if no feedback was passed in params.
        final UserFeedback userFeedback = Preconditions.checkNotNull(getParams().getUserFeedback());
        Observable<Response<Void>> responseObservable = offerRepository.sendFeedbackRx(userFeedback);
        // The consumer broadcasts for every notification except error, including completion, so
        // FEEDBACK_SENT may be broadcast more than once per call. Marking reviewed again changes
        // nothing.
        return responseObservable.doOnEach(new Consumer<Notification<Response<Void>>>() {
            @Override
            public void accept(@NonNull Notification<Response<Void>> responseNotification) throws Exception {
                if (responseNotification.isOnError()) {
                    return;
                }
                // The id comes from the feedback item, not from the params. It must equal the
                // offer inner id for GetOfferItemUseCase to react.
                SdkEvent.Payload<String> payLoad = new SdkEvent.Payload<>(userFeedback.getItem().getInnerId());
                SdkEvent sdkEvent = new SdkEvent(SdkEvent.Type.FEEDBACK_SENT, payLoad);
                CallbackManager.getInstance().notifyCallbacks(sdkEvent);
            }
        });
    }

    /**
     * Содержит отправляемый фидбек
     */
    public static class Params {
        private UserFeedback userFeedback;

        Params(UserFeedback userFeedback) {
            this.userFeedback = userFeedback;
        }

        UserFeedback getUserFeedback() {
            return userFeedback;
        }
    }
}
