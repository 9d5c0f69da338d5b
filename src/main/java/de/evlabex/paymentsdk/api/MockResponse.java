/*
 * Holds canned gateway replies as static strings: one HTML page and three JSON bodies. The two
 * payment bodies share the same field layout, from merchant-account-id through self, and differ
 * only in a three-d block. Both embed upper-case tokens such as TRANSACTION_ID, LAST_NAME and
 * CURRENCY instead of concrete values. The status-check body is much smaller and has no payment
 * wrapper.
 */
package de.evlabex.paymentsdk.api;

public class MockResponse {

    /**
     * Embedded as the three-d acs-url in threeDSecureResponse, so the mock 3-D Secure reply points
     * at this value rather than a real access control server URL.
     */
    public static final String TAG_MOCK_URL = "https://mock-url.com";

    /**
     * Package-private page. Its zero-delay meta refresh and its input element's href both name the
     * notify path under /engine/mobile/v2, and its body shows the MOCK PAGE text with a BUTTON
     * span.
     */
    static String mockHtmlPage = "<!DOCTYPE html>\n" +
            "<html>\n" +
            "<head>\n" +
            "<meta http-equiv=\"refresh\" content=\"0; url=http://mock.com/engine/mobile/v2/notify" +  " />\n" +
            "</head>\n" +
            "<body>MOCK PAGE" +
            "\n<span class=\"button\">BUTTON" +
            "<input type=\"image\" src=\"https://\" href=\"http://mock.com/engine/mobile/v2/notify\" value=\"authenticate\" name=\"authenticate\"></span></a>" +
            "</button>" +
            "</body>" +
            "\n" +
            "</html>";


    /**
     * Differs from nonThreeDSecureResponse only by the three-d object, which holds a fixed pareq,
     * TAG_MOCK_URL as acs-url and cardholder-authentication-status Y. The requested-amount value
     * token is written without quotes, so the text is not valid JSON at that spot, and a parser
     * only accepts it once a numeric literal occupies that place. The card-token pairs a token-id
     * with a masked-account-number keeping the first six and last four digits, and both status
     * entries have information severity.
     */
    public static String threeDSecureResponse = "{\n" +
            "   \"payment\":{\n" +
            "      \"merchant-account-id\":{\n" +
            "         \"value\":\"MERCHANT_ACCOUNT_ID\",\n" +
            "         \"ref\":\"\"\n" +
            "      },\n" +
            "      \"transaction-id\":\"" + "TRANSACTION_ID" + "\",\n" +
            "      \"request-id\":\"" + "REQUEST_ID" + "\",\n" +
            "      \"transaction-type\":\"" + "TRANSACTION_TYPE" + "\",\n" +
            "      \"transaction-state\":\"success\",\n" +
            "      \"completion-time-stamp\":1478778259000,\n" +
            "      \"statuses\":{\n" +
            "         \"status\":[\n" +
            "            {\n" +
            "               \"code\":\"201.0000\",\n" +
            "               \"description\":\"3d-acquirer:The resource was successfully created.\",\n" +
            "               \"severity\":\"information\"\n" +
            "            },\n" +
            "            {\n" +
            "               \"code\":\"200.1077\",\n" +
            "               \"description\":\"3d-acquirer:Card is eligible for the ACS authentication process.\",\n" +
            "               \"severity\":\"information\"\n" +
            "            }\n" +
            "         ]\n" +
            "      },\n" +
            "      \"requested-amount\":{\n" +
            "         \"value\":" + "REQUESTED_AMOUNT" + ",\n" +
            "         \"currency\":\"" + "CURRENCY" + "\"\n" +
            "      },\n" +
            "      \"parent-transaction-id\":\"123456789\",\n" +
            "      \"account-holder\":{\n" +
            "         \"last-name\":\"" + "LAST_NAME" + "\"\n" +
            "      },\n" +
            "      \"card-token\":{\n" +
            "         \"token-id\":\"4012003322221003\",\n" +
            "         \"masked-account-number\":\"401200******1003\"\n" +
            "      },\n" +
            "      \"descriptor\":\"\",\n" +
            "      \"notifications\":{\n" +
            "         \"notification\":[\n" +
            "            {\n" +
            "               \"url\":\"notification_url\"\n" +
            "            }\n" +
            "         ]\n" +
            "      },\n" +
            "      \"custom-fields\":{\n" +
            "         \"custom-field\":[\n" +
            "            {\n" +
            "               \"field-name\":\"\",\n" +
            "               \"field-value\":\"\"\n" +
            "            }\n" +
            "         ]\n" +
            "      },\n" +
            "      \"payment-methods\":{\n" +
            "         \"payment-method\":[\n" +
            "            {\n" +
            "               \"name\":\"creditcard\"\n" +
            "            }\n" +
            "         ]\n" +
            "      },\n" +
            "      \"authorization-code\":\"\",\n" +
            "      \"three-d\":{\n" +
            "         \"pareq\":\"pareq\",\n" +
            "         \"acs-url\":\"" + TAG_MOCK_URL + "\",\n" +
            "         \"cardholder-authentication-status\":\"Y\"\n" +
            "      },\n" +
            "      \"api-id\":\"\",\n" +
            "      \"self\":\"\"\n" +
            "   }\n" +
            "}";

    /**
     * Same body as threeDSecureResponse minus the three-d object, so it models a payment reply
     * with no 3-D Secure data. It shares the unquoted REQUESTED_AMOUNT token, and its statuses are
     * identical to the 3-D Secure variant, including the entry that calls the card eligible for
     * ACS authentication. Its completion-time-stamp is the same fixed millisecond number.
     */
    public static String nonThreeDSecureResponse = "{\n" +
            "   \"payment\":{\n" +
            "      \"merchant-account-id\":{\n" +
            "         \"value\":\"MERCHANT_ACCOUNT_ID\",\n" +
            "         \"ref\":\"\"\n" +
            "      },\n" +
            "      \"transaction-id\":\"" + "TRANSACTION_ID" + "\",\n" +
            "      \"request-id\":\"" + "REQUEST_ID" + "\",\n" +
            "      \"transaction-type\":\"" + "TRANSACTION_TYPE" + "\",\n" +
            "      \"transaction-state\":\"success\",\n" +
            "      \"completion-time-stamp\":1478778259000,\n" +
            "      \"statuses\":{\n" +
            "         \"status\":[\n" +
            "            {\n" +
            "               \"code\":\"201.0000\",\n" +
            "               \"description\":\"3d-acquirer:The resource was successfully created.\",\n" +
            "               \"severity\":\"information\"\n" +
            "            },\n" +
            "            {\n" +
            "               \"code\":\"200.1077\",\n" +
            "               \"description\":\"3d-acquirer:Card is eligible for the ACS authentication process.\",\n" +
            "               \"severity\":\"information\"\n" +
            "            }\n" +
            "         ]\n" +
            "      },\n" +
            "      \"requested-amount\":{\n" +
            "         \"value\":" + "REQUESTED_AMOUNT" + ",\n" +
            "         \"currency\":\"" + "CURRENCY" + "\"\n" +
            "      },\n" +
            "      \"parent-transaction-id\":\"123456789\",\n" +
            "      \"account-holder\":{\n" +
            "         \"last-name\":\"" + "LAST_NAME" + "\"\n" +
            "      },\n" +
            "      \"card-token\":{\n" +
            "         \"token-id\":\"4012003322221003\",\n" +
            "         \"masked-account-number\":\"401200******1003\"\n" +
            "      },\n" +
            "      \"descriptor\":\"\",\n" +
            "      \"notifications\":{\n" +
            "         \"notification\":[\n" +
            "            {\n" +
            "               \"url\":\"notification_url\"\n" +
            "            }\n" +
            "         ]\n" +
            "      },\n" +
            "      \"custom-fields\":{\n" +
            "         \"custom-field\":[\n" +
            "            {\n" +
            "               \"field-name\":\"\",\n" +
            "               \"field-value\":\"\"\n" +
            "            }\n" +
            "         ]\n" +
            "      },\n" +
            "      \"payment-methods\":{\n" +
            "         \"payment-method\":[\n" +
            "            {\n" +
            "               \"name\":\"creditcard\"\n" +
            "            }\n" +
            "         ]\n" +
            "      },\n" +
            "      \"authorization-code\":\"\",\n" +
            "      \"api-id\":\"\",\n" +
            "      \"self\":\"\"\n" +
            "   }\n" +
            "}";

    /**
     * Unlike the two payment bodies, this has only a top-level statuses object with two
     * information-level entries. It contains no upper-case tokens, so it parses as it stands.
     */
    public static String checkPaymentResponse = "{\"statuses\":{\"status\":[{\"code\":\"200.1083\",\"description\":\"SUCCESS.\",\"severity\":\"information\"},{\"code\":\"201.0000\",\"description\":\"The resource was successfully created.\",\"severity\":\"information\"}]}}";
}
