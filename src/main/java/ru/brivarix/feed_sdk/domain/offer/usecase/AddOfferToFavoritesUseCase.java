/*
 * Saves an offer as a favorite through the repository. For each response it announces an
 * OFFER_ADDED_TO_FAVORITES event through CallbackManager, so listeners such as
 * GetFavoriteOffersUseCase can update lists they already hold.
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

public class AddOfferToFavoritesUseCase extends AbstractInteractorTest<Response<Void>, AddOfferToFavoritesUseCase.Params> {

    /**
     * Read when the use case is constructed, so OfferSDK must provide a repository before that.
     */
    private final OfferRepository offerRepository = OfferSDK.getOfferRepository();

    public static AddOfferToFavoritesUseCase.Params params(String offerId, String offerType) {
        return new Params(offerId, offerType);
    }

    @Override
    public Observable<Response<Void>> buildObservable() {
        // Held in a final local so the callback below reports the same offer id that was saved.
        final Params params = getParams();
        return offerRepository
                .saveFavoriteOfferByIdRx(params.getOfferId(), params.getType())
                .doOnNext(new Consumer<Response<Void>>() {
                    @Override
                    public void accept(@NonNull Response<Void> response) throws Exception {
                        // The payload carries the offer id, which GetFavoriteOffersUseCase
                        // compares with getInnerId().
                        SdkEvent.Payload<String> payload = new SdkEvent.Payload<>(params.getOfferId());
                        SdkEvent event = new SdkEvent(SdkEvent.Type.OFFER_ADDED_TO_FAVORITES, payload);
                        CallbackManager.getInstance().notifyCallbacks(event);
                    }
                });
    }

    public static class Params {
        private String offerId;
        private String type;

        Params(String offerId, String type) {
            this.offerId = offerId;
            this.type = type;
        }

        String getOfferId() {
            return offerId;
        }

        String getType() {
            return type;
        }
    }
}
