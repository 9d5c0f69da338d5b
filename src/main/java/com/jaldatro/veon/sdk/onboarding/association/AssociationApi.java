/*
 * Declares three Retrofit calls for account association: associate with a PUT, read the status
 * with a GET and remove it with a DELETE. Each returns an RxJava Observable of the raw Response,
 * so callers can check the HTTP status as well as the body. Each request also carries a
 * veon_dynamic_url header naming its operation.
 */
package com.jaldatro.veon.sdk.onboarding.association;

import com.jaldatro.veon.sdk.onboarding.model.response.AssociateResponse;
import com.jaldatro.veon.sdk.onboarding.model.response.AssociationStatusResponse;

import retrofit2.Response;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.PUT;

import rx.Observable;

public interface AssociationApi {

    @Headers("veon_dynamic_url:associate")
    @PUT("idm/v02/associate")
    Observable<Response<AssociateResponse>> associate();

    @Headers("veon_dynamic_url:associationStatus")
    @GET("idm/v02/associate/status")
    Observable<Response<AssociationStatusResponse>> getAssociationStatus();
    
    /**
     * The body type is Void, so only the status of the Response tells whether removal worked.
     */
    @Headers("veon_dynamic_url:removeAssociation")
    @DELETE("idm/v02/associate/remove")
    Observable<Response<Void>> removeAssociation();

}
