/*
 * Loads the general feed one page at a time: each build requests page lastPage of size pageSize,
 * both taken from ListInteractor. Params holds no data.
 */
package ru.brivarix.feed_sdk.domain.offer.usecase;

import io.reactivex.Observable;

import java.util.List;

import ru.brivarix.feed_sdk.OfferSDK;
import ru.brivarix.feed_sdk.domain.common.ListInteractor;
import ru.brivarix.feed_sdk.domain.offer.model.Offer;
import ru.brivarix.feed_sdk.domain.offer.repository.OfferRepository;

public class GetFeedsUseCase extends ListInteractor<Offer, GetFeedsUseCase.Params> {

    /**
     * Read when the use case is constructed, so OfferSDK must provide a repository before that.
     */
    private OfferRepository offerRepository = OfferSDK.getOfferRepository();

    public static Params params() {
        return new Params();
    }

    @Override
    public Observable<List<Offer>> buildObservable() {
        return offerRepository.loadFeedRx(lastPage, pageSize);
    }

    public static class Params {}

}
