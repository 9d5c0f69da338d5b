/*
 * Tests RxStatefulLoadingTransformer, which turns a stream of Retrofit responses into loading
 * states. It emits a single FetchingStart, then a FetchingCompleted carrying the body of each
 * successful response, or a FetchingError for each unsuccessful one. An upstream exception also
 * ends as a FetchingError item, so the list still completes. The tests also cover the deprecated
 * constructor that takes a custom handler for unsuccessful responses, and DefaultErrorTransformer,
 * which turns JSON error bodies into VeonApiException.
 */
package com.jaldatro.common.rx.loaders.stateful;

import com.jaldatro.common.rx.loaders.stateful.error.DefaultErrorTransformer;
import com.jaldatro.common.rx.loaders.stateful.error.VeonApiErrorCode;
import com.jaldatro.common.rx.loaders.stateful.error.VeonApiException;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingCompleted;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingError;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingStart;
import com.jaldatro.common.rx.loaders.stateful.states.State;

import org.junit.Test;

import java.io.IOException;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import retrofit2.Response;
import rx.Observable;
import rx.functions.Func1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class RxStatefulLoadingTransformerTest {

    /**
     * Builds an unsuccessful Response whose body is labelled application/json, the shape the error
     * parsing reads.
     */
    private static Response<String> error(int code, String body) {
        return Response.error(code, ResponseBody.create(MediaType.parse("application/json"), body));
    }

    @Test
    public void emitsStartThenCompletedOrError() {
        // Two responses produce three states, because FetchingStart is emitted once for the whole
        // stream and not once per response.
        List<State> states = Observable.just(Response.success("content"), error(409,
                "{\"code\":\"retry_with\",\"message\":\"Try again\"}"))
                .compose(new RxStatefulLoadingTransformer<String>())
                .toList().toBlocking().single();

        assertEquals(3, states.size());
        assertTrue(states.get(0) instanceof FetchingStart);
        assertEquals("content", ((FetchingCompleted<?>) states.get(1)).getContent());
        VeonApiException apiError = (VeonApiException) ((FetchingError) states.get(2)).getError();
        // The lower-case code "retry_with" maps to RETRY_WITH. The HTTP status 409 and the body's
        // message are carried on the same exception.
        assertEquals(VeonApiErrorCode.RETRY_WITH, apiError.getErrorCode());
        assertEquals(409, apiError.getHttpCode());
        assertEquals("Try again", apiError.getMessage());
    }

    @Test
    public void upstreamFailureEndsWithError() {
        IOException failure = new IOException("offline");
        // The failure arrives as a FetchingError holding the very same IOException, and the stream
        // then completes, so toBlocking().single() returns a list instead of throwing.
        List<State> states = Observable.<Response<String>>error(failure)
                .compose(new RxStatefulLoadingTransformer<String>())
                .toList().toBlocking().single();

        assertEquals(2, states.size());
        assertTrue(states.get(0) instanceof FetchingStart);
        assertSame(failure, ((FetchingError) states.get(1)).getError());
    }

    @Test
    public void givenApiErrorConverterHandlesUnsuccessfulResponses() {
        final Exception converted = new Exception("converted");
        // The handler passed here replaces the default treatment of unsuccessful responses, and
        // its states are emitted in place of the default FetchingError.
        @SuppressWarnings("deprecation")
        RxStatefulLoadingTransformer<String> transformer = new RxStatefulLoadingTransformer<>(
                new Func1<Response<String>, Observable<? extends State>>() {
                    @Override
                    public Observable<? extends State> call(Response<String> response) {
                        return Observable.just(new FetchingError(converted));
                    }
                });

        // Index 1 skips the leading FetchingStart.
        State last = Observable.just(error(500, "{}")).compose(transformer)
                .toList().toBlocking().single().get(1);

        assertSame(converted, ((FetchingError) last).getError());
    }

    @Test
    public void defaultErrorTransformerMapsErrorBodies() {
        DefaultErrorTransformer transformer = new DefaultErrorTransformer();

        // The wire code "ASSOCIATION_NOT_FOUND" maps to the constant ASSOCIATION_NOT_FOUND_ERROR,
        // whose name is different.
        VeonApiException known = transformer.transform(error(400,
                "{\"code\":\"ASSOCIATION_NOT_FOUND\",\"message\":\"No association\"}"));
        assertEquals(VeonApiErrorCode.ASSOCIATION_NOT_FOUND_ERROR, known.getErrorCode());
        assertEquals("No association", known.getMessage());

        // A code that is not recognized gives UNKNOWN and does not throw.
        assertEquals(VeonApiErrorCode.UNKNOWN, transformer.transform(error(400,
                "{\"code\":\"something_else\",\"message\":\"?\"}")).getErrorCode());

        // When the message field is missing, an exception is still returned: its code is UNKNOWN,
        // the HTTP status 502 is kept, and its text names the NullPointerException from the
        // message null check.
        VeonApiException missingMessage = transformer.transform(error(502, "{\"code\":\"opcoError\"}"));
        assertEquals(VeonApiErrorCode.UNKNOWN, missingMessage.getErrorCode());
        assertEquals(502, missingMessage.getHttpCode());
        assertEquals("NullPointerException: message must be not null.", missingMessage.getMessage());

        // A numeric code is not matched against the enum names, so the result is UNKNOWN with the
        // HTTP status kept.
        VeonApiException numericCode = transformer.transform(error(500, "{\"code\":500,\"message\":\"Server error\"}"));
        assertEquals(VeonApiErrorCode.UNKNOWN, numericCode.getErrorCode());
        assertEquals(500, numericCode.getHttpCode());

        // A body that is not JSON still yields an exception, with code UNKNOWN and a message that
        // starts with the parse failure's type.
        VeonApiException notJson = transformer.transform(error(503, "<html>down</html>"));
        assertEquals(VeonApiErrorCode.UNKNOWN, notJson.getErrorCode());
        assertTrue(notJson.getMessage().startsWith("ParseException: "));
    }
}
