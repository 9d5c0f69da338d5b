/*
 * Declares the offer operations as RxJava Observables: paged and channel or favorite list loads,
 * single-offer and registration-offer loads, favorite save and delete, feedback, activity
 * tracking, promocode lookup and invitations. Calls that send something and expect no body return
 * a Retrofit Response<Void>, so the caller reads the HTTP status itself.
 */
package ru.brivarix.feed_sdk.data.offer.datasource;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import retrofit2.Response;

import ru.brivarix.feed_sdk.data.offer.entity.ExternalPromoCodeEntity;
import ru.brivarix.feed_sdk.data.offer.entity.OfferEntity;
import ru.brivarix.feed_sdk.data.offer.entity.TrackEntity;
import ru.brivarix.feed_sdk.data.offer.entity.UserFeedbackEntity;

public interface OfferDataSource {

    Observable<List<OfferEntity>> loadFeedRx(int page, int pageSize);

    /**
     * fromTime and offersFromTime are passed through as strings; no date format is enforced at
     * this level.
     */
    Observable<List<OfferEntity>> loadOffersByChannelIdRx(int pageSize, String channelId, String fromTime, String offersFromTime);

    Observable<List<OfferEntity>> loadFavoriteOffersRx(int pageSize, String fromTime);

    /**
     * Response<Void> keeps non-2xx replies as ordinary emissions, so callers must check
     * isSuccessful themselves.
     */
    Observable<Response<Void>> saveFavoriteOfferByIdRx(String offerId, String type);

    Observable<Response<Void>> deleteFavoriteOfferByIdRx(String offerId);

    Observable<Response<Void>> sendFeedbackRx(UserFeedbackEntity userFeedbackEntity);

    Observable<OfferEntity> loadOfferByInnerIdRx(String offerId);

    Observable<ExternalPromoCodeEntity> getPromocode(String offerId, String promoId);

    Observable<Response<Void>> trackOfferActiveness(TrackEntity trackEntity);

    Observable<OfferEntity> sendInvitation(Map<String, String> body);

    Observable<List<OfferEntity>> loadRegistrationOffer();

}
