/*
 * Loads favorite offers using a time cursor and keeps the loaded list in step with favorite events
 * posted to CallbackManager. A removed offer is moved into removedOffers, and a later add event
 * for the same id moves it back, without a reload. Every event is followed by a re-emission of the
 * list through subject. value, subject, pageSize and fromTime come from OffersListInteractor.
 */
package ru.brivarix.feed_sdk.domain.offer.usecase;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import ru.brivarix.feed_sdk.CallbackManager;
import ru.brivarix.feed_sdk.OfferSDK;
import ru.brivarix.feed_sdk.SdkEvent;
import ru.brivarix.feed_sdk.domain.offer.model.Offer;
import ru.brivarix.feed_sdk.domain.offer.repository.OfferRepository;

public class GetFavoriteOffersUseCase extends OffersListInteractor<GetFavoriteOffersUseCase.Params> {

    private OfferRepository offerRepository = OfferSDK.getOfferRepository();

    private List<Offer> removedOffers;
    private CallbackManager callbackManager;

    public static Params params() {
        return new Params();
    }

    /**
     * Field initializers run before the constructor body, so callback is already non-null when it
     * is registered here.
     */
    public GetFavoriteOffersUseCase() {
        setParams(params());
        removedOffers = new ArrayList<>();
        callbackManager = CallbackManager.getInstance();
        callbackManager.registerCallback(callback);
    }

    @Override
    public Observable<List<Offer>> buildObservable() {
        return offerRepository.loadFavoriteOffersRx(pageSize, fromTime);
    }

    @Override
    protected String getFromTimeValue(Offer offer) {
        return offer.getFavoriteDatetime();
    }

    @Override
    protected String getOffersFromTimeValue(Offer offer) {
        return null;
    }

    public static class Params { }

    public CallbackManager.Callback<SdkEvent> callback = new CallbackManager.Callback<SdkEvent>() {
        @Override
        public void onResult(@Nullable SdkEvent result) {
            // Until a list has been loaded there is nothing to change, so the event is dropped.
            if (result == null || value == null) {
                return;
            }

            SdkEvent.Type type = result.getType();
            SdkEvent.Payload payload = result.getPayload();
            // The payload value is cast to String; it carries the offer id.
            String offerId = payload != null ? (String) payload.getValue() : null;

            // Only restores offers that this instance removed earlier. An id it never removed is
            // not inserted. A restored offer is appended at the end of the list, not at its old
            // position.
            if (type == SdkEvent.Type.OFFER_ADDED_TO_FAVORITES) {
                Iterator<Offer> iterator = removedOffers.iterator();
                while (iterator.hasNext()) {
                    Offer favoriteOffer = iterator.next();
                    if (TextUtils.equals(offerId, favoriteOffer.getInnerId())) {
                        value.add(favoriteOffer);
                        iterator.remove();
                        // Stops at the first match, so duplicate ids move one entry per event.
                        break;
                    }
                }
            } else if (type == SdkEvent.Type.OFFER_REMOVED_FROM_FAVORITES) {
                Iterator<Offer> iterator = value.iterator();
                while (iterator.hasNext()) {
                    Offer favoriteOffer = iterator.next();
                    if (TextUtils.equals(offerId, favoriteOffer.getInnerId())) {
                        removedOffers.add(favoriteOffer);
                        iterator.remove();
                        break;
                    }
                }
            }

            // Emitted after every non-null event once a list is loaded, including other event
            // types and ids that matched nothing.
            subject.onNext(value);
        }
    };

}
