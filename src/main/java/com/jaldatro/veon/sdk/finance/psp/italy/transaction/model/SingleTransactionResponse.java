/*
 * Models a JSON reply whose single "metadata" object carries the amount, client ip, signature,
 * correlation id and timestamp of one transaction. Jackson builds the outer class through its
 * constructor from an already-built Metadata, and binds the nested Metadata constructor key by key
 * in the same way. Both levels are immutable and compare by value, so two responses are equal
 * exactly when their Metadata objects match field by field.
 */
package com.jaldatro.veon.sdk.finance.psp.italy.transaction.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.jaldatro.common.base.Preconditions;
import com.jaldatro.veon.sdk.finance.psp.model.Amount;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@SuppressWarnings({"unused", "BooleanMethodIsAlwaysInverted"})
public final class SingleTransactionResponse {

    // Used by both the field annotation and the constructor parameter, so serialising and
    // deserialising share one key.
    private static final String JSON_METADATA = "metadata";

    @JsonProperty(JSON_METADATA)
    private final Metadata mMetadata;

    public SingleTransactionResponse(@JsonProperty(JSON_METADATA) @NotNull Metadata metadata) {
        // A missing metadata value fails the precondition check here, which lets getMetadata keep
        // its @NotNull promise.
        mMetadata = Preconditions.checkNotNull(metadata, "metadata");
    }

    public static final class Metadata {

        private static final String JSON_AMOUNT = "amount";
        private static final String JSON_IP = "ip";
        /**
         * The JSON key "signature" is stored as mHash and read through getHash; "correlationId"
         * likewise becomes mRequestId.
         */
        private static final String JSON_HASH = "signature";
        private static final String JSON_REQUEST_ID = "correlationId";
        private static final String JSON_TIMESTAMP = "timestamp";

        @JsonProperty(JSON_AMOUNT)
        private final Amount mAmount;
        @JsonProperty(JSON_IP)
        private final String mIpAddress;
        @JsonProperty(JSON_HASH)
        private final String mHash;
        @JsonProperty(JSON_REQUEST_ID)
        private final String mRequestId;
        @JsonProperty(JSON_TIMESTAMP)
        private final String mTimestamp;

        /**
         * Every argument except ipAddress passes a null check; ipAddress is stored as given, so a
         * reply without an "ip" key still builds.
         */
        public Metadata(@JsonProperty(JSON_AMOUNT) @NotNull Amount amount,
                        @JsonProperty(JSON_IP) @Nullable String ipAddress,
                        @JsonProperty(JSON_HASH) @NotNull String hash,
                        @JsonProperty(JSON_REQUEST_ID) @NotNull String requestId,
                        @JsonProperty(JSON_TIMESTAMP) @NotNull String timestamp) {
            mAmount = Preconditions.checkNotNull(amount, "amount");
            mIpAddress = ipAddress;
            mHash = Preconditions.checkNotNull(hash, "hash");
            mRequestId = Preconditions.checkNotNull(requestId, "requestId");
            mTimestamp = Preconditions.checkNotNull(timestamp, "timestamp");
        }

        @NotNull
        public Amount getAmount() {
            return mAmount;
        }

        @Nullable
        public String getIpAddress() {
            return mIpAddress;
        }

        @NotNull
        public String getHash() {
            return mHash;
        }

        @NotNull
        public String getRequestId() {
            return mRequestId;
        }

        @NotNull
        public String getTimestamp() {
            return mTimestamp;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof Metadata)) return false;

            Metadata metadata = (Metadata) o;

            // Each field is compared null-safely: two nulls match, but a null and a value do not.
            // For objects built through the constructor, only the ip field can be null.
            if (mAmount != null ? !mAmount.equals(metadata.mAmount) : metadata.mAmount != null)
                return false;
            if (mIpAddress != null ? !mIpAddress.equals(metadata.mIpAddress) : metadata.mIpAddress != null)
                return false;
            if (mHash != null ? !mHash.equals(metadata.mHash) : metadata.mHash != null)
                return false;
            if (mRequestId != null ? !mRequestId.equals(metadata.mRequestId) : metadata.mRequestId != null)
                return false;
            return !(mTimestamp != null ? !mTimestamp.equals(metadata.mTimestamp) : metadata.mTimestamp != null);

        }

        @Override
        public int hashCode() {
            // Uses the usual 31-multiplier fold over the same five fields that equals compares,
            // with null counting as 0. For example, field hashes 1, 2, 3, 4, 5 give
            // ((((1*31+2)*31+3)*31+4)*31+5) = 986115.
            int result = mAmount != null ? mAmount.hashCode() : 0;
            result = 31 * result + (mIpAddress != null ? mIpAddress.hashCode() : 0);
            result = 31 * result + (mHash != null ? mHash.hashCode() : 0);
            result = 31 * result + (mRequestId != null ? mRequestId.hashCode() : 0);
            result = 31 * result + (mTimestamp != null ? mTimestamp.hashCode() : 0);
            return result;
        }
    }

    @NotNull
    public Metadata getMetadata() {
        return mMetadata;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SingleTransactionResponse)) return false;

        SingleTransactionResponse that = (SingleTransactionResponse) o;

        // Delegates to Metadata.equals, which checks all five fields.
        return !(mMetadata != null ? !mMetadata.equals(that.mMetadata) : that.mMetadata != null);

    }

    @Override
    public int hashCode() {
        return mMetadata != null ? mMetadata.hashCode() : 0;
    }
}
