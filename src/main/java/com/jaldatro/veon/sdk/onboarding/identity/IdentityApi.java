/*
 * Retrofit endpoints for the signed-in user's profile: delete the profile, log out, and read or
 * replace user info. Each returns an RxJava Observable of the raw Response, and every call carries
 * a header naming its operation.
 */
package com.jaldatro.veon.sdk.onboarding.identity;

import com.jaldatro.veon.sdk.onboarding.identity.model.UserInfo;

import org.jetbrains.annotations.NotNull;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;

import rx.Observable;

public interface IdentityApi
{
    @NotNull
    @Headers("veon_dynamic_url:deactivateUserProfile")
    @DELETE("idm/v02/profiles")
    Observable<Response<Void>> delete();

    @NotNull
    @Headers("veon_dynamic_url:logout")
    @POST("idm/v02/authenticate/logout")
    Observable<Response<Void>> logout();

    @NotNull
    @Headers("veon_dynamic_url:updateUserInfo")
    @PUT("idm/v02/userinfo")
    Observable<Response<Void>> update(@Body UserInfo userInfo);

    @NotNull
    @Headers("veon_dynamic_url:retrieveUserInfo")
    @GET("idm/v02/userinfo")
    Observable<Response<UserInfo>> get();
}
