/*
 * intercept builds every reply itself and never calls chain.proceed, so no request leaves the
 * device and each reply is a 200 OK. The canned body is chosen by URL prefix first, then by HTTP
 * method, with all remaining requests treated as payments. Only payment replies have their
 * placeholders replaced, using simple regular expressions over the request XML.
 */
package de.evlabex.paymentsdk.api;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;

/**
 * Answers the "mock" environment's requests locally with the MockResponse pages, without a
 * network call: a payment gets the 3-D Secure reply (so it still has to pass the mock ACS), the
 * ACS post gets the mock ACS page, and a status check gets the bare status reply. The reply's
 * placeholders are filled from the request.
 */
class MockInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String body;
        String contentType;

        // The order of checks matters: a GET to the mock ACS URL still gets the HTML page, any
        // other GET is a status check, and every other method is a payment.
        if (request.url().toString().startsWith(MockResponse.TAG_MOCK_URL)) {
            body = MockResponse.mockHtmlPage;
            contentType = "text/html";
        } else if ("GET".equals(request.method())) {
            body = MockResponse.checkPaymentResponse;
            contentType = "application/json";
        } else {
            body = fillPlaceholders(MockResponse.threeDSecureResponse, requestBodyToString(request));
            contentType = "application/json";
        }

        return new Response.Builder()
                .request(request)
                .protocol(Protocol.HTTP_1_1)
                .code(200)
                .message("OK")
                .body(ResponseBody.create(MediaType.parse(contentType), body))
                .build();
    }

    private static String requestBodyToString(Request request) throws IOException {
        // A request without a body gives "", so every placeholder takes its fallback value.
        if (request.body() == null) {
            return "";
        }
        Buffer buffer = new Buffer();
        request.body().writeTo(buffer);
        return buffer.readUtf8();
    }

    private static String fillPlaceholders(String template, String requestXml) {
        // String.replace swaps all occurrences. TRANSACTION_ID gets a fresh random UUID per reply.
        // For a request with a currency attribute of "EUR" and a requested amount of "10.00",
        // REQUESTED_AMOUNT becomes "10.00" and CURRENCY becomes "EUR".
        return template
                .replace("MERCHANT_ACCOUNT_ID", valueOf(requestXml, "merchant-account-id", ""))
                .replace("TRANSACTION_ID", java.util.UUID.randomUUID().toString())
                .replace("REQUEST_ID", valueOf(requestXml, "request-id", ""))
                .replace("TRANSACTION_TYPE", valueOf(requestXml, "transaction-type", ""))
                .replace("REQUESTED_AMOUNT", valueOf(requestXml, "requested-amount", "0"))
                .replace("CURRENCY", currencyOf(requestXml))
                .replace("LAST_NAME", valueOf(requestXml, "last-name", ""));
    }

    private static String valueOf(String xml, String element, String fallback) {
        // Matches the first element of that name, with or without attributes, whose content holds
        // no nested tag. For example, "<request-id>abc</request-id>" gives "abc" and
        // "<request-id></request-id>" gives "". A missing element or nested markup gives the
        // fallback.
        Matcher matcher = Pattern.compile("<" + element + "(?:\\s[^>]*)?>([^<]*)</" + element + ">").matcher(xml);
        return matcher.find() ? matcher.group(1) : fallback;
    }

    private static String currencyOf(String xml) {
        // Reads only the currency attribute of the first requested-amount tag and returns "" when
        // there is none.
        Matcher matcher = Pattern.compile("<requested-amount[^>]*currency=\"([^\"]*)\"").matcher(xml);
        return matcher.find() ? matcher.group(1) : "";
    }
}
