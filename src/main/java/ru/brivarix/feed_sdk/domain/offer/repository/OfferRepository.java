/*
 * Declares every offer data operation as an RxJava Observable. Loads emit Offer lists or single
 * Offers. Write operations emit Retrofit Response<Void>, so callers see the HTTP outcome without a
 * body.
 */
package ru.brivarix.feed_sdk.domain.offer.repository;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import retrofit2.Response;

import ru.brivarix.feed_sdk.domain.offer.model.ExternalPromoCode;
import ru.brivarix.feed_sdk.domain.offer.model.Offer;
import ru.brivarix.feed_sdk.domain.offer.model.Track;
import ru.brivarix.feed_sdk.domain.offer.model.UserFeedback;

public interface OfferRepository {

    /**
     * The only page-numbered load; the other list loads take a time string as their cursor.
     */
    Observable<List<Offer>> loadFeedRx(int page, int pageSize);

    Observable<List<Offer>> loadFavoriteOffersRx(int pageSize, String time);

    /**
     * channelIds and subgroupIds are each passed as one String.
     */
    Observable<List<Offer>> loadOffersByChannelIdRx(int pageSize, String channelIds, String subgroupIds, String time);

    Observable<Offer> loadOfferByInnerIdRx(String offerId);

    Observable<List<Offer>> loadRegistrationOffer();

    Observable<Response<Void>> sendFeedbackRx(UserFeedback userFeedback);

    Observable<ExternalPromoCode> getPromocode(String campId, String alias);

    Observable<Offer> sendInvitation(Map<String, String> body);

    Observable<Response<Void>> saveFavoriteOfferByIdRx(String id, String type);

    Observable<Response<Void>> deleteFavoriteOfferByIdRx(String id);

    Observable<Response<Void>> trackOfferActiveness(Track track);
}
