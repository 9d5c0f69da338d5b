package ru.brivarix.feed_sdk.data.network;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import ru.brivarix.feed_sdk.data.channel.entity.ChannelEntity;
import ru.brivarix.feed_sdk.data.contact.entity.ContactEntity;
import ru.brivarix.feed_sdk.data.offer.entity.ExternalPromoCodeEntity;
import ru.brivarix.feed_sdk.data.offer.entity.OfferEntity;
import ru.brivarix.feed_sdk.data.offer.entity.TrackEntity;
import ru.brivarix.feed_sdk.data.offer.entity.UserFeedbackEntity;

/**
 * Retrofit service for the feed backend. Many endpoints are declared twice: once as a Call that
 * runs when executed, and once as an Observable that runs on subscription. Changing one path means
 * changing its twin.
 */
public interface NetworkApi {

    String API_VERSION_1_1 = "v1.1";
    String API_VERSION_1_2 = "v1.2";

    @GET(API_VERSION_1_2 + "/favorites/user/{userId}")
    Call<List<OfferEntity>> getFavoriteOffers(@Path("userId") String userId, @Query("count") int count, @Query("fromTime") String fromTime);

    /**
     * The trailing slash is part of the path. getRegistrationOffer uses /feed without it, and the
     * server sees that as a different URL.
     */
    @GET(API_VERSION_1_2 + "/feed/")
    Call<List<OfferEntity>> getFeed(@Query("page") int page, @Query("pageSize") int pageSize);

    @GET(API_VERSION_1_2 + "/channels/{id}")
    Call<ChannelEntity> getChannelById(@Path("id") String id);

    /**
     * A null fromTime or offersFromTime is left out of the query string rather than sent empty.
     */
    @GET(API_VERSION_1_2 + "/channels/{id}/feed")
    Call<List<OfferEntity>> getListOfferByChannel(@Path("id") String id, @Query("count") int count, @Query("fromTime") String fromTime,
                                                  @Query("offersFromTime") String offersFromTime);

    @POST(API_VERSION_1_2 + "/favorites/user/{userId}/item/{itemId}")
    Call<Response<Void>> saveFavoriteOfferByUserAndOfferId(@Path("userId") String id, @Path("itemId") String innerId, @Query("itemType") String offerType);

    @DELETE(API_VERSION_1_2 + "/favorites/user/{userId}/item/{itemId}")
    Call<Response<Void>> deleteFavoriteOffersByUserAndItemId(@Path("userId") String userId, @Path("itemId") String offerId);

    @GET(API_VERSION_1_2 + "/promocode")
    Observable<ExternalPromoCodeEntity> getPromocode(@Query("campaignId") String campaignId, @Query("packageId") String packageId);

    /**
     * The argument named offset is sent as the page query parameter.
     */
    @GET(API_VERSION_1_2 + "/channels/")
    Call<List<ChannelEntity>> getListAllChannel(@Query("page") int offset, @Query("pageSize") int pageSize);

    /**
     * Same endpoint and result as getOfferByInnerIdObservable.
     */
    @GET(API_VERSION_1_2 + "/feed/{innerId}")
    Call<OfferEntity> getOfferByInnerId(@Path("innerId") String id);

    /**
     * Unlike getFeed, this filters by count and target instead of paging.
     */
    @GET(API_VERSION_1_2 + "/feed")
    Observable<List<OfferEntity>> getRegistrationOffer(@Query("count") int count, @Query("target") String target);

    @POST(API_VERSION_1_2 + "/channels/{channelId}/subscriptions/{userId}")
    Call<Response<Void>> subscribeOnChannel(@Path("channelId") String channelId, @Path("userId") String userId);

    @DELETE(API_VERSION_1_2 + "/channels/{channelId}/subscriptions/{userId}")
    Call<Response<Void>> unsubscribeFromChannel(@Path("channelId") String channelId, @Path("userId") String userId);

    /**
     * The subscriber count arrives as a bare JSON number and is read into a Long.
     */
    @GET(API_VERSION_1_2 + "/channels/{channelId}/subscribers/count")
    Call<Long> getNumberOfSubscribers(@Path("channelId") String channelId);

    @GET(API_VERSION_1_2 + "/feed/{innerId}")
    Observable<OfferEntity> getOfferByInnerIdObservable(@Path("innerId") String id);

    @GET(API_VERSION_1_2 + "/channels/")
    Observable<List<ChannelEntity>> getListAllChannelObservable(@Query("page") int offset, @Query("pageSize") int pageSize);

    @GET(API_VERSION_1_2 + "/channels/{id}")
    Observable<ChannelEntity> getChannelByIdObservable(@Path("id") String id);

    @GET(API_VERSION_1_2 + "/channels/{channelId}/subscribers/count")
    Observable<Long> getNumberOfSubscribersObservable(@Path("channelId") String channelId);

    @GET(API_VERSION_1_2 + "/channels/{id}/feed")
    Observable<List<OfferEntity>> getListOfferByChannelObservable(@Path("id") String id, @Query("count") int count, @Query("fromTime") String fromTime,
                                                                  @Query("offersFromTime") String offersFromTime);

    @GET(API_VERSION_1_2 + "/favorites/user/{userId}")
    Observable<List<OfferEntity>> getListOfFavoriteOffersByIdObservable(@Path("userId") String id, @Query("count") int count, @Query("fromTime") String fromTime);

    @GET(API_VERSION_1_2 + "/feed/")
    Observable<List<OfferEntity>> getFeedObservable(@Query("page") int page, @Query("pageSize") int pageSize);

    /**
     * With Response<Void>, HTTP error codes arrive as normal items, so callers must check
     * isSuccessful. Only I/O and conversion failures reach onError.
     */
    @DELETE(API_VERSION_1_2 + "/favorites/user/{userId}/item/{itemId}")
    Observable<Response<Void>> deleteFavoriteOffersByUserAndItemIdObservable(@Path("userId") String userId, @Path("itemId") String offerId);

    @POST(API_VERSION_1_2 + "/favorites/user/{userId}/item/{itemId}")
    Observable<Response<Void>> saveFavoriteOfferByUserAndOfferIdObservable(@Path("userId") String id, @Path("itemId") String innerId,
                                                                           @Query("itemType") String offerType);

    @DELETE(API_VERSION_1_2 + "/channels/{channelId}/subscriptions/{userId}")
    Observable<Response<Void>> unsubscribeFromChannelObservable(@Path("channelId") String channelId, @Path("userId") String userId);

    @POST(API_VERSION_1_2 + "/channels/{channelId}/subscriptions/{userId}")
    Observable<Response<Void>> subscribeOnChannelObservable(@Path("channelId") String channelId, @Path("userId") String userId);

    /**
     * The map is serialised as the JSON request body, and the reply is parsed as an offer.
     */
    @POST(API_VERSION_1_2 + "/mgm/{userId}/invitation")
    Observable<OfferEntity> sendInvitation(@Path("userId") String userId, @Body Map<String, String> invitation);

    /**
     * Returns prospective member numbers as plain strings.
     */
    @GET(API_VERSION_1_2 + "/mgm/{userId}/msisdn")
    Observable<List<String>> getProspectiveMembers(@Path("userId") String userId);

    /**
     * Contacts are sent as a JSON array of ContactEntity. The body is Void, so success shows only
     * in the raw Response.
     */
    @POST(API_VERSION_1_2 + "/mgm/{userId}/members")
    Observable<Response<Void>> sendProspectiveMembers(@Path("userId") String userId, @Body List<ContactEntity> prospectiveMembers);

    @POST(API_VERSION_1_2 + "/track/{userId}")
    Observable<Response<Void>> trackOfferActiveness(@Path("userId") String userId, @Body TrackEntity track);

    @POST(API_VERSION_1_2 + "/user/{userId}/feedback")
    Observable<Response<Void>> sendFeedbackObservable(@Path("userId") String userId, @Body UserFeedbackEntity feedback);

}
