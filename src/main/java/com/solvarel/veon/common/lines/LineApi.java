/*
 * Declares the Retrofit calls for lines as RxJava Observables of full Responses, so callers see
 * the HTTP status as well as the body; each header value has the same text as a
 * NamedWayfLineEndpoints constant.
 */
package com.solvarel.veon.common.lines;

import com.solvarel.veon.common.lines.model.LineInfo;
import com.solvarel.veon.common.lines.model.LineSwitcherResponse;

import org.jetbrains.annotations.NotNull;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;

import rx.Observable;

public interface LineApi {

    @NotNull
    @GET("opco/v02/lines") @Headers("veon_dynamic_url:availableLines")
    Observable<Response<LineSwitcherResponse>> getLines();

    @NotNull
    @GET("opco/v02/sim") @Headers("veon_dynamic_url:subscriptionInfo")
    Observable<Response<LineInfo>> getLineInfo(@NotNull @Header(LINE_ID) String msisdn);

    String LINE_ID = "Line-Id";
}
