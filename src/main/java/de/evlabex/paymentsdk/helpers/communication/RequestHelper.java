package de.evlabex.paymentsdk.helpers.communication;

/**
 * Builds the Authorization header value for SDK requests.
 */
public class RequestHelper {

    /**
     * Method for appending authentication scheme to auth token.
     *
     * @param authToken is standard token string
     * @return string value for sdk authorization
     */
    public static String appendAuthScheme(String authToken) {
        StringBuilder sb = new StringBuilder();
        // The result is the scheme, one space, then the token, e.g. "WAUTH abc123".
        sb.append("WAUTH").append(" ").append(authToken);
        return sb.toString();
    }
}
