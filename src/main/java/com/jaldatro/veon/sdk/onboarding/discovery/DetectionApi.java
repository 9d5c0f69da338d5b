/*
 * Retrofit interface with one GET call. Its result is wrapped in Retrofit's Response, so the
 * status and headers stay readable, and it is emitted through an RxJava Observable.
 */
package com.jaldatro.veon.sdk.onboarding.discovery;

import com.jaldatro.veon.sdk.onboarding.model.response.DetectMsisdnResponse;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Headers;

import rx.Observable;

public interface DetectionApi {

    @Headers({
            "no_token_required:no_token_required"
    })
    @GET("msisdn-detection/idm/v02/msisdn")
    Observable<Response<DetectMsisdnResponse>> detectMsisdn();

}
