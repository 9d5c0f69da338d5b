/*
 * Declares the Retrofit endpoints for segmented offer content, channel lists and channel
 * subscriptions, each returning the raw response body as a String for the caller to parse. Every
 * method takes the Authorization header value and a countryId query, and most paths sit under
 * segmentation/users/{idm_id}; relative paths resolve against the base URL of the Retrofit
 * instance that creates this interface. Nothing is sent until the caller executes or enqueues the
 * returned Call.
 */
package com.solrevik.button.offers;

import retrofit2.Call;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

interface ContentfulApi {

    @GET("segmentation/users/{idm_id}/channelslist")
    Call<String> getChannels(@Header("Authorization") String authHeader,
                                   @Path("idm_id") String userId,
                                   @Query("countryId") String countryId);

    @GET("segmentation/users/{idm_id}/channels/{channel_id}/promoted-cards")
    Call<String> getOffersForChannel(@Header("Authorization") String authHeader,
                                   @Path("idm_id") String userId,
                                   @Path("channel_id") String channelId,
                                   @Query("countryId") String countryId);

    @GET("segmentation/users/{idm_id}/promoted-cards")
    Call<String> getLastOffers(@Header("Authorization") String authHeader,
                               @Path("idm_id") String userId,
                               @Query("countryId") String countryId);

    @GET("segmentation/users/{idm_id}/cards/{offer_id}")
    Call<String> getOffer(@Header("Authorization") String authHeader,
                          @Path("idm_id") String userId,
                          @Path("offer_id") String offerId,
                          @Query("countryId") String countryId);

    /**
     * Unlike the other reads, this targets a generic content path under the user and passes a
     * context query value alongside countryId.
     */
    @GET("segmentation/users/{idm_id}/content")
    Call<String> getMgmOffer(@Header("Authorization") String authHeader,
                             @Path("idm_id") String userId,
                             @Query("context") String context,
                             @Query("countryId") String countryId);

    /**
     * subscribe and unsubscribe share one path and the same parameters, differing only in HTTP
     * verb, and here the user id travels as a query parameter instead of a path segment.
     */
    @POST("user-interaction/subscription")
    Call<String> subscribe(@Header("Authorization") String authHeader,
                           @Query("countryId") String countryId,
                           @Query("channelId") String channelId,
                           @Query("userId") String userId);

    @DELETE("user-interaction/subscription")
    Call<String> unsubscribe(@Header("Authorization") String authHeader,
                             @Query("countryId") String countryId,
                             @Query("channelId") String channelId,
                             @Query("userId") String userId);

    /**
     * All three ids go in the path, so a promo code is requested for one offer within one specific
     * channel for one user.
     */
    @GET("segmentation/users/{idm_id}/channels/{channel_id}/cards/{offer_id}/promo-code")
    Call<String> getDynamicPromo(@Header("Authorization") String authHeader,
                                 @Path("idm_id") String idmId,
                                 @Path("channel_id") String channelId,
                                 @Path("offer_id") String offerId,
                                 @Query("countryId") String countryId);

    @GET("segmentation/users/{idm_id}/daily")
    Call<String> getDaily(@Header("Authorization") String authHeader,
                          @Path("idm_id") String idmId,
                          @Query("countryId") String countryId);


}
