/*
 * Sends a request to another base URL when it carries a "veon_dynamic_url" header whose value is a
 * key in the WAYF endpoint map. The base URL's scheme, host and path come first, then the
 * request's own non-blank path segments, query and fragment. The header is taken off whenever it
 * is present, even if its key is not in the map. A request without the header goes on unchanged.
 */
package com.jaldatro.veon.sdk.retrofit.interceptors;

import android.support.annotation.NonNull;

import com.jaldatro.common.base.Preconditions;
import com.jaldatro.common.base.Strings;
import com.jaldatro.veon.sdk.onboarding.wayf.WayfRepository;

import java.io.IOException;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Interceptor adds a logic to change URl according to a value in a header.
 * The interceptor removes the header from the final request.
 * Excepted header is called "veon_dynamic_url".

 * If requested value (url) is not found in WAYF no change is done.
 */
public final class DynamicUrlInterceptor implements Interceptor {

    /**
     * The header's value is used as a key into the map returned by WayfRepository.getEndpoints(),
     * not as a URL.
     */
    private static final String HEADER_NAME =  "veon_dynamic_url";

    @NonNull
    private final WayfRepository mWayfRepository;

    public DynamicUrlInterceptor(WayfRepository wayfRepository) {
        mWayfRepository = Preconditions.checkNotNull(wayfRepository, "wayfRepository");
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String requestedUrl = request.header(HEADER_NAME);

        if (requestedUrl == null) {
            requestedUrl = request.header("veon_dynamic_url");

            if (requestedUrl == null) {
                requestedUrl = request.header(HEADER_NAME);
            }
        }

        // The builder always drops the header, so a key missing from the map still yields a
        // request without it, sent to the original URL.
        if (requestedUrl != null) {
            Map<String, String> endpoints = mWayfRepository.getEndpoints();
            Request.Builder requestBuilder = request.newBuilder().removeHeader(HEADER_NAME);

            if (endpoints.containsKey(requestedUrl)) {
                HttpUrl originalUrl = request.url();

                String wayfUrl = endpoints.get(requestedUrl);
                // Scheme and host, plus any base path, come from the mapped string, not from the
                // original request.
                HttpUrl parsedWayfedUrl = HttpUrl.parse(wayfUrl);
                HttpUrl.Builder urlBuilder = parsedWayfedUrl.newBuilder();

                for (String pathSegment : originalUrl.encodedPathSegments()) {
                    if (!Strings.isBlank(pathSegment)) {
                        urlBuilder.addEncodedPathSegment(pathSegment);
                    }
                }

                // The query and fragment are copied as they are, so parameters set on the original
                // request survive the rewrite.
                HttpUrl updatedUrl = urlBuilder.query(originalUrl.query()).fragment(originalUrl.fragment()).build();

                requestBuilder.url(updatedUrl);
            }

            // remove the input header
            request = requestBuilder.build();
        }

        return chain.proceed(request);
    }
}
