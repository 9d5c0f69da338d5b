/*
 * Retrofit declaration of the offer HTTP endpoints: listing, categorized and recommended offers,
 * one offer by id, and a two-step order that is initialized with a form POST and then confirmed
 * with a form PUT. Every method sends the line id in the Line-Id header together with the same
 * static routing header. Every method also wraps the body in Response, so non-2xx replies arrive
 * as emitted values rather than as stream errors.
 */
package com.jaldatro.veon.sdk.selfcare.subscriptions.offers;

import com.jaldatro.veon.sdk.selfcare.subscriptions.offers.models.Offer;
import com.jaldatro.veon.sdk.selfcare.subscriptions.offers.models.OfferCategoriesResponse;
import com.jaldatro.veon.sdk.selfcare.subscriptions.offers.models.OffersResponse;
import com.jaldatro.veon.sdk.selfcare.subscriptions.offers.models.OrderResponse;
import com.jaldatro.veon.sdk.selfcare.subscriptions.offers.models.RecommendedOffers;

import org.jetbrains.annotations.NotNull;

import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

import rx.Observable;

public interface OffersApi {

    /**
     * Header name and form or path keys shared by the annotations below; changing a value changes
     * what is sent on the wire.
     */
    String LINE_ID = "Line-Id";

    String OFFER_ID = "offerId";

    String ORDER_ID = "orderId";

    @Deprecated
    @Headers({"veon_dynamic_url:subscriptionInfo"})
    @GET("opco/v02/offers")
    @NotNull
    Observable<Response<OffersResponse>> getOffers(
            @Header(LINE_ID) @NotNull String lineId
    );

    @Headers({"veon_dynamic_url:subscriptionInfo"})
    @GET("opco/v02/categorizedOffers")
    @NotNull
    Observable<Response<OfferCategoriesResponse>> getOffersCategories(
            @Header(LINE_ID) @NotNull String lineId
    );

    @Headers({"veon_dynamic_url:subscriptionInfo"})
    @GET("opco/v02/recommendedOffers")
    @NotNull
    Observable<Response<RecommendedOffers>> getRecommendedOffers(
            @Header(LINE_ID) @NotNull String lineId
    );

    /**
     * The offerId argument replaces the {offerId} segment of the path.
     */
    @Headers({"veon_dynamic_url:subscriptionInfo"})
    @GET("opco/v02/offers/{" + OFFER_ID + "}")
    @NotNull
    Observable<Response<Offer>> getOfferById(
            @Header(LINE_ID) @NotNull String lineId,
            @Path(OFFER_ID) String offerId
    );

    @Headers({"veon_dynamic_url:subscriptionInfo"})
    @FormUrlEncoded
    @POST("opco/v02/orders/init")
    @NotNull
    Observable<Response<OrderResponse>> initOfferOrder(
            @Header(LINE_ID) @NotNull String lineId,
            @Field(OFFER_ID) @NotNull String offerId
    );

    /**
     * Per the OffersService contract, orderId is the id from the initOfferOrder response; the
     * reply body is typed Void, so only the HTTP status and headers are usable.
     */
    @Headers({"veon_dynamic_url:subscriptionInfo"})
    @FormUrlEncoded
    @PUT("opco/v02/orders/confirm")
    @NotNull
    Observable<Response<Void>> confirmOfferOrder(
            @Header(LINE_ID) @NotNull String lineId,
            @Field(OFFER_ID) @NotNull String offerId,
            @Field(ORDER_ID) @NotNull String orderId
    );
}
