/*
 * Retrofit declaration of the form-encoded POST that sends a grant type and refresh token to get a
 * new access token, tagged with the veon_dynamic_url header.
 */
package com.jaldatro.veon.sdk.retrofit;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface TokenManagementApi {

    @POST("idm/v02/token/refresh")
    @FormUrlEncoded
    @Headers({NamedWayfTokenEndpoints.REFRESH_TOKEN})
    Call<TokenRefresh> refreshToken(
            @Field(AuthConstants.FIELD_GRANT_TYPE) final CharSequence grantType,
            @Field("refresh_token") final CharSequence refreshToken);

}
