/*
 * Loads the list of registration offers and emits only its first element. It completes without
 * emitting anything when the list is empty.
 */
package ru.brivarix.feed_sdk.domain.offer.usecase;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;

import java.util.List;

import ru.brivarix.feed_sdk.OfferSDK;
import ru.brivarix.feed_sdk.domain.common.AbstractInteractorTest;
import ru.brivarix.feed_sdk.domain.offer.model.Offer;
import ru.brivarix.feed_sdk.domain.offer.repository.OfferRepository;

public class GetRegistrationOfferUseCase extends AbstractInteractorTest<Offer, GetRegistrationOfferUseCase.Params> {

    private OfferRepository offerRepository = OfferSDK.getOfferRepository();

    public static Params params() {
        return new Params();
    }

    /**
     * Params carries no data, so it is set here and callers need not call setParams.
     */
    public GetRegistrationOfferUseCase() {
        setParams(params());
    }

    /**
     * Загружает первый оффер регистрации, если он есть
     *
     * @return an {@link Observable} representing the interactor.
     */
    @Override
    public Observable<Offer> buildObservable() {
        Observable<List<Offer>> offerObservable = offerRepository.loadRegistrationOffer();
        return offerObservable.flatMap(new Function<List<Offer>, ObservableSource<Offer>>() {
            @Override
            public ObservableSource<Offer> apply(@NonNull List<Offer> offerEntities) throws Exception {
                // Any offers after the first are dropped.
                return offerEntities.isEmpty() ? Observable.<Offer>empty() : Observable.just(offerEntities.get(0));
            }
        });
    }

    static class Params {}
}
