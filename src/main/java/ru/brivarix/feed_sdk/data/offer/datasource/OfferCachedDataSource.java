/*
 * Stands in for the offer data source on the cache side, but every operation throws
 * UnsupportedOperationException as soon as it is called, with the shared ERROR_MESSAGE. The
 * OfferCache handed to the constructor is stored, and no method shown here reads it. Code that
 * picks a data source must therefore send every offer operation elsewhere, or guard the call with
 * its own try/catch.
 */
package ru.brivarix.feed_sdk.data.offer.datasource;

import android.support.annotation.NonNull;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import retrofit2.Response;

import ru.brivarix.feed_sdk.data.cache.offer.OfferCache;
import ru.brivarix.feed_sdk.data.offer.entity.ExternalPromoCodeEntity;
import ru.brivarix.feed_sdk.data.offer.entity.OfferEntity;
import ru.brivarix.feed_sdk.data.offer.entity.TrackEntity;
import ru.brivarix.feed_sdk.data.offer.entity.UserFeedbackEntity;

/**
 * Cache-backed data source; none of its operations are supported.
 */
public class OfferCachedDataSource implements OfferDataSource {
    private static OfferCachedDataSource instance;
    private final OfferCache offerCache;

    /**
     * Public so callers and tests can match the exception text; each unsupported method uses this
     * same message.
     */
    public static final String ERROR_MESSAGE = "Operation is not available";

    public OfferCachedDataSource(@NonNull OfferCache offerCache) {
        this.offerCache = offerCache;
    }

    /**
     * The exception is thrown synchronously, before any Observable exists, so an RxJava onError
     * handler never sees it; a subscriber chain cannot recover from this call, and the caller must
     * catch it directly.
     */
    @Override
    public Observable<List<OfferEntity>> loadFeedRx(int page, int pageSize) {
        throw new UnsupportedOperationException(ERROR_MESSAGE);
    }

    @Override
    public Observable<List<OfferEntity>> loadOffersByChannelIdRx(int count, String channelId, String fromTime, String offersFromTime) {
        throw new UnsupportedOperationException(ERROR_MESSAGE);
    }

    @Override
    public Observable<List<OfferEntity>> loadFavoriteOffersRx(int count, String fromTime) {
        throw new UnsupportedOperationException(ERROR_MESSAGE);
    }

    /**
     * Like every other method here, this throws at call time instead of returning
     * Observable.error, so it fails the same way in a chained or a direct call.
     */
    @Override
    public Observable<Response<Void>> saveFavoriteOfferByIdRx(String offerId, String offerType) {
        throw new UnsupportedOperationException(ERROR_MESSAGE);
    }

    @Override
    public Observable<Response<Void>> deleteFavoriteOfferByIdRx(String offerId) {
        throw new UnsupportedOperationException(ERROR_MESSAGE);
    }

    @Override
    public Observable<Response<Void>> sendFeedbackRx(UserFeedbackEntity userFeedbackEntity) {
        throw new UnsupportedOperationException(ERROR_MESSAGE);
    }

    @Override
    public Observable<OfferEntity> loadOfferByInnerIdRx(String offerId) {
        throw new UnsupportedOperationException(ERROR_MESSAGE);
    }

    @Override
    public Observable<ExternalPromoCodeEntity> getPromocode(String campId, String packageId) {
        throw new UnsupportedOperationException(ERROR_MESSAGE);
    }

    @Override
    public Observable<Response<Void>> trackOfferActiveness(TrackEntity trackEntity) {
        throw new UnsupportedOperationException(ERROR_MESSAGE);
    }

    @Override
    public Observable<OfferEntity> sendInvitation(Map<String, String> body) {
        throw new UnsupportedOperationException(ERROR_MESSAGE);
    }

    @Override
    public Observable<List<OfferEntity>> loadRegistrationOffer() {
        throw new UnsupportedOperationException(ERROR_MESSAGE);
    }
}
