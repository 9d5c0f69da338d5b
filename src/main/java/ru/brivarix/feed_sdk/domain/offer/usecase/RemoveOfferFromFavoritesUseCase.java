/*
 * Deletes an offer from the favorites through the repository. On each emitted response, it
 * broadcasts OFFER_REMOVED_FROM_FAVORITES with the offer id through the shared CallbackManager.
 * GetOfferItemUseCase instances holding that offer then mark it as not saved.
 */
package ru.brivarix.feed_sdk.domain.offer.usecase;

import io.reactivex.Observable;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import retrofit2.Response;

import ru.brivarix.feed_sdk.CallbackManager;
import ru.brivarix.feed_sdk.OfferSDK;
import ru.brivarix.feed_sdk.SdkEvent;
import ru.brivarix.feed_sdk.domain.common.AbstractInteractorTest;
import ru.brivarix.feed_sdk.domain.offer.repository.OfferRepository;
import ru.brivarix.feed_sdk.utils.Preconditions;

public class RemoveOfferFromFavoritesUseCase extends AbstractInteractorTest<Response<Void>, RemoveOfferFromFavoritesUseCase.Params> {

    private OfferRepository offerRepository = OfferSDK.getOfferRepository();

    public static Params params(String offerId) {
        return new Params(offerId);
    }

    /**
     * Удаляет оффер из избранного и оповещает остальные UseCase
     *
     * @return an {@link Observable} representing the interactor.
     */
    @Override
    public Observable<Response<Void>> buildObservable() {
        // Captured as final so the consumer below can read the id when the response arrives.
        final Params params = getParams();
        Preconditions.checkNotNull(offerRepository);
        Observable<Response<Void>> responseObservable = offerRepository.deleteFavoriteOfferByIdRx(getParams().getOfferId());
        return responseObservable
                .doOnNext(new Consumer<Response<Void>>() {
                    @Override
                    public void accept(@NonNull Response<Void> response) throws Exception {
                        SdkEvent.Payload<String> payLoad = new SdkEvent.Payload<>(params.getOfferId());
                        SdkEvent sdkEvent = new SdkEvent(SdkEvent.Type.OFFER_REMOVED_FROM_FAVORITES, payLoad);
                        // Notified synchronously on the thread that delivers the response.
                        CallbackManager.getInstance().notifyCallbacks(sdkEvent);
                    }
                });
    }

    /**
     * Содержит id оффера, удаляемого из избранного
     */
    public static class Params {
        private String offerId;

        Params(String offerId) {
            this.offerId = offerId;
        }

        String getOfferId() {
            return offerId;
        }
    }
}
