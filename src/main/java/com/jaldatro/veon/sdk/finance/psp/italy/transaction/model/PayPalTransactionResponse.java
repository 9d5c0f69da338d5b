/*
 * Parses the reply to the PayPal top-up creation call, which nests a redirection URL and a
 * correlation id under a metadata object. Both levels ignore unknown keys, so extra fields are
 * skipped, while a missing or null metadata, URL or id is rejected by the constructor's null
 * checks.
 */
package com.jaldatro.veon.sdk.finance.psp.italy.transaction.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.jaldatro.common.base.Preconditions;

import org.jetbrains.annotations.NotNull;

/**
 * Reply to the PayPal top-up creation call: the PayPal page to open and the request id the
 * transaction is later updated under.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public final class PayPalTransactionResponse {

    private static final String JSON_METADATA = "metadata";

    @JsonProperty(JSON_METADATA)
    private final Metadata mMetadata;

    @JsonCreator
    public PayPalTransactionResponse(@JsonProperty(JSON_METADATA) @NotNull Metadata metadata) {
        mMetadata = Preconditions.checkNotNull(metadata, "metadata");
    }

    @NotNull
    public Metadata getMetadata() {
        return mMetadata;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static final class Metadata {

        private static final String JSON_REDIRECTION_URL = "redirectionUrl";
        /**
         * The JSON key is correlationId while the Java side names it the request id; renaming
         * either side breaks parsing.
         */
        private static final String JSON_REQUEST_ID = "correlationId";

        @JsonProperty(JSON_REDIRECTION_URL)
        private final String mRedirectionUrl;
        @JsonProperty(JSON_REQUEST_ID)
        private final String mRequestId;

        /**
         * Jackson can fill these final fields only through this annotated constructor.
         */
        @JsonCreator
        public Metadata(@JsonProperty(JSON_REDIRECTION_URL) @NotNull String redirectionUrl,
                        @JsonProperty(JSON_REQUEST_ID) @NotNull String requestId) {
            mRedirectionUrl = Preconditions.checkNotNull(redirectionUrl, "redirectionUrl");
            mRequestId = Preconditions.checkNotNull(requestId, "requestId");
        }

        @NotNull
        public String getRedirectionUrl() {
            return mRedirectionUrl;
        }

        @NotNull
        public String getRequestId() {
            return mRequestId;
        }
    }
}
