/*
 * Fills in the user's MSISDN in request bodies that contain the literal marker
 * "MSISDN_PLACEHOLDER". The body is read once to look for the marker. If it is there, it is read
 * again, each marker is replaced with the identity's MSISDN, and the result is sent as a JSON POST
 * body. Requests without the marker go on untouched.
 */
package com.jaldatro.veon.sdk.retrofit.wind;

import com.jaldatro.common.base.Preconditions;
import com.jaldatro.common.base.Strings;
import com.jaldatro.veon.sdk.onboarding.identity.IdentityRepository;

import java.io.IOException;

import javax.inject.Inject;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

import org.jetbrains.annotations.NotNull;

public final class WindCredentialInterceptor implements Interceptor {

    private final IdentityRepository mIdentityRepository;

    private static final String APPLICATION_JSON = "application/json";
    /**
     * The literal text looked for anywhere in the body, not only in a particular JSON field.
     */
    private static final String MSISDN_PLACEHOLDER = "MSISDN_PLACEHOLDER";

    @Inject
    public WindCredentialInterceptor(@NotNull IdentityRepository identityRepository){
        mIdentityRepository = Preconditions.checkNotNull(identityRepository, "TokenStore");
    }

    /**
     * A null body gives "" and a failed write gives a fixed marker string. Neither contains the
     * placeholder, so such requests go on unchanged.
     */
    @NotNull
    private static String bodyToString(RequestBody request){
        String result;

        try{
            if(request == null)
                result = "";
            else {
                final Buffer buffer = new Buffer();
                request.writeTo(buffer);
                result = buffer.readUtf8();
            }
        } catch (final IOException ignore) {
            result = "did not work";
        }

        return result;
    }

    /**
     * Writes the whole body into memory just to search it, so the body is written once here and
     * again in updateRequest.
     */
    private static boolean needTokenInterception(@NotNull final Request request) throws IOException {
        String bodyString = bodyToString(request.body());

        return bodyString.contains(MSISDN_PLACEHOLDER);
    }

    @Override
    public Response intercept(final Chain chain) throws IOException {
        final Request originalRequest = chain.request();
        Response response;

        if(needTokenInterception(originalRequest)) {
            final Request newRequest = updateRequest(originalRequest);

            response = chain.proceed(newRequest);
        } else {
            response = chain.proceed(originalRequest);
        }

        return response;
    }

    private Request updateRequest(final Request request) {
        final CharSequence msisdn = mIdentityRepository.getIdentity().getMsisdn();

        String bodyStr = bodyToString(request.body());

        // With an empty MSISDN the placeholder stays in the text, but the body is still rebuilt as
        // application/json POST.
        if(!Strings.isEmpty(msisdn)) {
            // Replaces every occurrence. For example, {"msisdn":"MSISDN_PLACEHOLDER"} with MSISDN
            // 123 becomes {"msisdn":"123"}.
            bodyStr = bodyStr.replace(MSISDN_PLACEHOLDER, msisdn);
        }

        RequestBody rb = RequestBody.create(MediaType.parse(APPLICATION_JSON), bodyStr);

        // update body of request with the modified one and return the request
        return request.newBuilder().post(rb).build();
    }
}
