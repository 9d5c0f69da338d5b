/*
 * Retrofit declaration of three subscription-service calls: read one service, delete one service,
 * and list the effective services for a line. Each sends the line id in the Line-Id header along
 * with the same fixed header. Each wraps the body in Response, so HTTP error statuses arrive as
 * items rather than as stream errors.
 */
package com.jaldatro.veon.sdk.selfcare.subscriptions.services;

import com.jaldatro.veon.sdk.selfcare.subscriptions.offers.models.OrderResponse;
import com.jaldatro.veon.sdk.selfcare.subscriptions.services.models.EffectiveServices;
import com.jaldatro.veon.sdk.selfcare.subscriptions.services.models.Service;

import org.jetbrains.annotations.NotNull;

import retrofit2.Response;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Path;

import rx.Observable;

public interface ServicesApi {

    String LINE_ID =  "Line-Id";
    String SERVICE_ID = "serviceId";

    @GET("opco/v02/services/{serviceId}")
    @Headers("veon_dynamic_url:subscriptionInfo")
    @NotNull
    Observable<Response<Service>> getServiceById(@Header(LINE_ID) @NotNull String lineId, @Path(SERVICE_ID) String serviceId);

    /**
     * 服务退订请求。
     *
     * @param lineId    lineId
     * @param serviceId {@link Service#getId()}
     */
    @DELETE("opco/v02/service/{serviceId}")
    @Headers("veon_dynamic_url:subscriptionInfo")
    @NotNull
    Observable<Response<OrderResponse>> deactivateService(@Header(LINE_ID) @NotNull String lineId, @Path(SERVICE_ID) String serviceId);

    /**
     * 获取用户有效业务。
     */
    @GET("opco/v02/services")
    @Headers("veon_dynamic_url:subscriptionInfo")
    @NotNull
    Observable<Response<EffectiveServices>> getEffectiveServices(@Header(LINE_ID) @NotNull String lineId);
}
