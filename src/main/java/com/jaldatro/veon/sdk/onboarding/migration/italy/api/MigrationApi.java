package com.jaldatro.veon.sdk.onboarding.migration.italy.api;

import com.jaldatro.veon.sdk.onboarding.migration.italy.models.MigrationRequest;
import com.jaldatro.veon.sdk.onboarding.migration.italy.models.MigrationResponse;

import org.jetbrains.annotations.NotNull;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.PUT;

import rx.Observable;

/**
 * API for Italy migration process
 */
public interface MigrationApi
{


    /**
     * Requests account migration.
     *
     * @param requestBody migration request
     */
    @PUT("idm/v02/migration")
    @Headers({
            "veon_dynamic_url:migration",
            "no_token_required:no_token_required"
    })
    Observable<Response<MigrationResponse>> migrateAccount(@Body @NotNull MigrationRequest requestBody);

}
