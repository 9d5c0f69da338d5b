/*
 * Retrofit interface for one PHP endpoint whose command query parameter picks the operation:
 * getDetails fetches one news item by id, and getCategories fetches the category list filtered by
 * device, channel and optional fields. Each call returns an RxJava Observable wrapping the
 * Retrofit Response, so callers can check HTTP status and headers as well as the parsed body.
 * Retrofit leaves out any @Nullable argument passed as null, so only the parameters given are
 * sent.
 */
package com.solvarel.cms.wind.network;

import com.solvarel.cms.wind.model.WindGetCategoriesResponse;
import com.solvarel.cms.wind.model.WindGetDetailsResponse;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Api for getting news categories and news details
 */
public interface WindCmsApi {

    String ID = "id_news";

    String DEVICE = "device";

    String CHANNEL = "channel";

    String SO = "so";

    String USER_TYPE = "userType";

    String ISSUER = "issuer";

    String PAID_TYPE = "paidType";

    String IS_TOP_NEWS = "isTopNews";

    /**
     * The fixed command=getDetails in the path is merged with the id_news parameter into a single
     * query string.
     */
    @GET("mywind/app/api.php?command=getDetails")
    Observable<Response<WindGetDetailsResponse>> getDetails(@Query(ID) @NotNull String id);

    /**
     * device and channel are required, and the other five filters are sent only when they are
     * non-null.
     */
    @GET("mywind/app/api.php?command=getCategories")
    Observable<Response<WindGetCategoriesResponse>> getCategories(@Query(DEVICE) @NotNull String device,
                                                                  @Query(CHANNEL) @NotNull String channel,
                                                                  @Query(SO) @Nullable String so,
                                                                  @Query(USER_TYPE) @Nullable String userType,
                                                                  @Query(ISSUER) @Nullable String issuer,
                                                                  @Query(PAID_TYPE) @Nullable String paidType,
                                                                  @Query(IS_TOP_NEWS) @Nullable Boolean isTopNews);
}
