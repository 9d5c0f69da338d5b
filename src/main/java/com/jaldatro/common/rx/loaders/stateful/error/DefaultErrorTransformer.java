/*
 * Builds an API exception from a failed Retrofit response by reading its error body as a JSON
 * object with "code" and "message" fields. Any read, parse or shape failure still yields an
 * exception with code UNKNOWN, the HTTP status, and the failure's class name prefixed to its
 * message.
 */
package com.jaldatro.common.rx.loaders.stateful.error;

import com.jaldatro.common.base.Preconditions;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.jetbrains.annotations.NotNull;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

import retrofit2.Response;

public class DefaultErrorTransformer implements ErrorTransformer {

    private static final String CODE = "code";
    private static final String MESSAGE = "message";

    @Override
    public VeonApiException transform(@NotNull Response response) {
        Preconditions.checkNotNull(response, "response");
        // These checks run outside the try, so their failures propagate to the caller instead of
        // becoming UNKNOWN.
        Preconditions.checkArgument(!response.isSuccessful(), "Only unsuccessful responses can be transformed");
        ResponseBody errorBody = response.errorBody();
        VeonApiException veonApiException;
        try {
            // A null error body fails here with NullPointerException, which is handled by the
            // catch below.
            String result = errorBody.string();
            // A top-level array such as [1] parses but fails this cast, which gives the
            // ClassCastException branch.
            JSONObject jsonResponse = (JSONObject) new JSONParser().parse(result);

            ApiError error = new ApiError((String) jsonResponse.get(CODE), (String) jsonResponse.get(MESSAGE));
            // For example, body {"code":"retry_with","message":"Try later"} with status 409 gives
            // RETRY_WITH, 409 and "Try later". Unrecognised codes map to UNKNOWN.
            veonApiException = new VeonApiException(VeonApiErrorCode.fromValue(error.getCode()), response.code(),
                error.getMessage());
        } catch (IllegalArgumentException ex) {
            veonApiException = new VeonApiException(VeonApiErrorCode.UNKNOWN, response.code(),
                "IllegalArgumentException: " + ex.getMessage());
        } catch (NullPointerException ex) {
            veonApiException = new VeonApiException(VeonApiErrorCode.UNKNOWN, response.code(),
                "NullPointerException: " + ex.getMessage());
        } catch (ClassCastException ex) {
            veonApiException = new VeonApiException(VeonApiErrorCode.UNKNOWN, response.code(),
                "ClassCastException: " + ex.getMessage());
        } catch (IOException ex) {
            veonApiException = new VeonApiException(VeonApiErrorCode.UNKNOWN, response.code(),
                "IOException: " + ex.getMessage());
        } catch (ParseException ex) {
            veonApiException = new VeonApiException(VeonApiErrorCode.UNKNOWN, response.code(),
                "ParseException: " + ex.getMessage());
        }
        return veonApiException;
    }

}
