/*
 * Retrofit endpoint that fetches the list of supported app versions as an RxJava Observable, sent
 * with the no_token_required header.
 */
package com.jaldatro.veon.sdk.onboarding.force_update;

import com.jaldatro.veon.sdk.onboarding.model.response.ForceUpdateResponse;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Headers;

import rx.Observable;

public interface ForceUpdateApi
{
    @GET("wayf/idm/v02/discovery/versions")
    @Headers("no_token_required:no_token_required")
    Observable<Response<ForceUpdateResponse>> getSupportedVersions();
}
