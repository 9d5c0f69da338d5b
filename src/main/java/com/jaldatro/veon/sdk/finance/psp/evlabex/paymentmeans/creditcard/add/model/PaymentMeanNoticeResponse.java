/*
 * Models the backend's reply to a payment-creation request: a wrapper holding one Metadata payload
 * whose thirteen fields describe the payment the client SDK then carries out, such as amount,
 * currency, signature, merchant ID and request ID. Jackson builds both classes through their
 * @JsonCreator constructors by matching JSON keys to the string constants, and the same constants
 * name the fields when they are written back out. Instances have only final fields and no setters,
 * and the wrapper's equality and hash delegate to its Metadata.
 */
package com.jaldatro.veon.sdk.finance.psp.evlabex.paymentmeans.creditcard.add.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.jaldatro.common.base.Preconditions;

import java.math.BigDecimal;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Credit card add request response model.
 */
public final class PaymentMeanNoticeResponse {

    /**
     * Multiplier for the field-by-field hash fold in Metadata.hashCode; the outer class itself
     * does not use it.
     */
    private static final int PRIME_NUMBER = 31;

    /**
     * Both the field annotation and the constructor parameter refer to this constant, so changing
     * the key changes reading and writing together.
     */
    private static final String JSON_METADATA = "metadata";

    /** A payload that defines credit card details. */
    @JsonProperty(JSON_METADATA)
    private final Metadata mMetadata;

    /**
     * Jackson calls this constructor with the object found under the "metadata" key, and the value
     * is passed through Preconditions.checkNotNull before it is stored.
     */
    @JsonCreator
    public PaymentMeanNoticeResponse(
            @JsonProperty(JSON_METADATA) @NotNull final Metadata metadata) {
        mMetadata = Preconditions.checkNotNull(metadata, "metadata");
    }

    /**
     * Returns the stored payload instance itself; Metadata exposes no setters.
     */
    @NotNull
    public Metadata getMetadata() { return mMetadata; }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof PaymentMeanNoticeResponse)) {
            return false;
        }

        final PaymentMeanNoticeResponse response = (PaymentMeanNoticeResponse) o;

        // Two responses are equal when their payloads are equal under Metadata.equals, and the
        // null branch also treats two null payloads as equal.
        return mMetadata != null ? mMetadata.equals(response.mMetadata) : response.mMetadata == null;
    }

    @Override
    public int hashCode() {
        // Consistent with equals: equal payloads give equal hashes, and a null payload hashes to
        // 0.
        return mMetadata != null ? mMetadata.hashCode() : 0;
    }

    /**
     * A payload that defines credit card add request.
     */
    public static final class Metadata {

        /**
         * Several keys differ from their field names: the hash is read from "signature", the
         * source and target numbers from "initiatorMsisdn" and "beneficiaryMsisdn", and the user
         * ID from "initiatorId".
         */
        private static final String JSON_ORDER_DETAIL = "orderDetail";
        private static final String JSON_AMOUNT = "amount";
        private static final String JSON_CALLBACK_URL = "callbackUrl";
        private static final String JSON_CURRENCY = "currency";
        private static final String JSON_HASH = "signature";
        private static final String JSON_MERCHANT_ID = "merchantId";
        private static final String JSON_REQUEST_ID = "requestId";
        private static final String JSON_TIMESTAMP = "timestamp";
        private static final String JSON_TRANSACTION_TYPE = "transactionType";
        private static final String JSON_TYPE = "type";
        private static final String JSON_SOURCE_MSISDN = "initiatorMsisdn";
        private static final String JSON_TARGET_MSISDN = "beneficiaryMsisdn";
        private static final String JSON_USER_ID = "initiatorId";

        /**
         * Free-text order detail. It is optional and, like the two MSISDN fields and the initiator
         * ID, it takes no part in equals or hashCode.
         */
        @JsonProperty(JSON_ORDER_DETAIL)
        private final String mOrderDetail;
        /** Contains the transaction amount. */
        @JsonProperty(JSON_AMOUNT)
        private final BigDecimal mAmount;
        /** Contains the callback URL of the payment. */
        @JsonProperty(JSON_CALLBACK_URL)
        private final String mCallbackUrl;
        /** Contains the currency code. */
        @JsonProperty(JSON_CURRENCY)
        private final String mCurrency;
        /** Contains the hash sum (signature). */
        @JsonProperty(JSON_HASH)
        private final String mHash;
        /** Contains the merchant ID. */
        @JsonProperty(JSON_MERCHANT_ID)
        private final String mMerchantId;
        /** Contains the request ID. */
        @JsonProperty(JSON_REQUEST_ID)
        private final String mRequestId;
        /** Contains the request timestamp. */
        @JsonProperty(JSON_TIMESTAMP)
        private final String mTimestamp;
        /** Contains the transaction type. */
        @JsonProperty(JSON_TRANSACTION_TYPE)
        private final String mTransactionType;
        /** Contains the request type, if any. */
        @JsonProperty(JSON_TYPE)
        private final String mType;
        /** Initiator MSISDN. */
        @JsonProperty(JSON_SOURCE_MSISDN)
        private final String mSourceMsisdn;
        /** Beneficiary MSISDN. */
        @JsonProperty(JSON_TARGET_MSISDN)
        private final String mTargetMsisdn;
        /**
         * Initiator ID. It is optional and can be null when the key is absent.
         */
        @JsonProperty(JSON_USER_ID)
        private final String mUserId;

        /**
         * Jackson supplies every parameter by key, so the parameter order need not follow the JSON
         * order. Eight values go through Preconditions.checkNotNull. The type, orderDetail and the
         * three initiator and beneficiary values are stored as given and may be null.
         */
        @JsonCreator
        public Metadata(@JsonProperty(JSON_AMOUNT) final BigDecimal amount,
                        @JsonProperty(JSON_CALLBACK_URL) @NotNull final String callbackUrl,
                        @JsonProperty(JSON_CURRENCY) @NotNull final String currency,
                        @JsonProperty(JSON_HASH) @NotNull final String hash,
                        @JsonProperty(JSON_MERCHANT_ID) @NotNull final String merchantId,
                        @JsonProperty(JSON_REQUEST_ID) @NotNull final String requestId,
                        @JsonProperty(JSON_TIMESTAMP) @NotNull final String timestamp,
                        @JsonProperty(JSON_TRANSACTION_TYPE) @NotNull final String transactionType,
                        @JsonProperty(JSON_TYPE) @Nullable final String type,
                        @JsonProperty(JSON_ORDER_DETAIL) @Nullable final String orderDetail,
                        @JsonProperty(JSON_TARGET_MSISDN) @Nullable String targetMsisdn,
                        @JsonProperty(JSON_SOURCE_MSISDN) @Nullable String sourceMsisdn,
                        @JsonProperty(JSON_USER_ID) @Nullable String userId) {
            // The amount has no @NotNull annotation on the parameter or the getter, yet it is
            // checked here just like the seven required strings.
            mAmount = Preconditions.checkNotNull(amount, "amount");
            mCallbackUrl = Preconditions.checkNotNull(callbackUrl, "allbackUrl");
            mCurrency = Preconditions.checkNotNull(currency, "currency");
            mHash = Preconditions.checkNotNull(hash, "hash");
            mMerchantId = Preconditions.checkNotNull(merchantId, "merchantId");
            mRequestId = Preconditions.checkNotNull(requestId, "requestId");
            mTimestamp = Preconditions.checkNotNull(timestamp, "timestamp");
            mTransactionType = Preconditions.checkNotNull(transactionType, "transactionType");
            // These optional fields get no check, so a JSON object that lacks these keys still
            // deserializes and leaves nulls here.
            mType = type;
            mOrderDetail = orderDetail;
            mTargetMsisdn = targetMsisdn;
            mSourceMsisdn = sourceMsisdn;
            mUserId = userId;
        }

        @Nullable
        public String getOrderDetail() {
            return mOrderDetail;
        }

        /**
         * Returns the BigDecimal as parsed, including its scale, so 10.50 keeps its two decimal
         * places.
         */
        public BigDecimal getAmount() {
            return mAmount;
        }

        @NotNull
        public String getCallbackUrl() {
            return mCallbackUrl;
        }

        @NotNull
        public String getCurrency() {
            return mCurrency;
        }

        @NotNull
        public String getHash() {
            return mHash;
        }

        @NotNull
        public String getMerchantId() {
            return mMerchantId;
        }

        @NotNull
        public String getRequestId() {
            return mRequestId;
        }

        @NotNull
        public String getTimestamp() {
            return mTimestamp;
        }

        @NotNull
        public String getTransactionType() {
            return mTransactionType;
        }

        @Nullable
        public String getType() {
            return mType;
        }

        /**
         * Null when the JSON carried no "beneficiaryMsisdn" key.
         */
        @Nullable
        public String getTargetMsisdn() {
            return mTargetMsisdn;
        }

        @Nullable
        public String getSourceMsisdn() {
            return mSourceMsisdn;
        }

        @Nullable
        public String getUserId() {
            return mUserId;
        }

        @Override
        public boolean equals(final Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof Metadata)) {
                return false;
            }

            final Metadata metadata = (Metadata) o;

            // Compares nine fields: amount, callbackUrl, currency, hash, merchantId, requestId,
            // timestamp, transactionType and type. Each term holds when both sides are null or are
            // equal. BigDecimal.equals counts scale, so amounts of 10.0 and 10.00 make two
            // payloads unequal.
            return !(mAmount != null ? !mAmount.equals(metadata.mAmount) : metadata.mAmount != null)
                    && !(mCallbackUrl != null ? !mCallbackUrl.equals(metadata.mCallbackUrl) : metadata.mCallbackUrl != null)
                    && !(mCurrency != null ? !mCurrency.equals(metadata.mCurrency) : metadata.mCurrency != null)
                    && !(mHash != null ? !mHash.equals(metadata.mHash) : metadata.mHash != null)
                    && !(mMerchantId != null ? !mMerchantId.equals(metadata.mMerchantId) : metadata.mMerchantId != null)
                    && !(mRequestId != null ? !mRequestId.equals(metadata.mRequestId) : metadata.mRequestId != null)
                    && !(mTimestamp != null ? !mTimestamp.equals(metadata.mTimestamp) : metadata.mTimestamp != null)
                    && !(mTransactionType != null ? !mTransactionType.equals(metadata.mTransactionType) : metadata.mTransactionType != null)
                    && !(mType != null ? !mType.equals(metadata.mType) : metadata.mType != null);
        }

        @Override
        public int hashCode() {
            // Folds the same nine fields as equals, multiplying by 31 before each addition, and
            // int overflow simply wraps. Example: if the amount hashes to 1 and the callbackUrl to
            // 2, the result is 1 after this line and 31*1+2 = 33 after the next, then 33*31 plus
            // the currency hash, and so on.
            int result = mAmount != null ? mAmount.hashCode() : 0;
            result = PRIME_NUMBER * result + (mCallbackUrl != null ? mCallbackUrl.hashCode() : 0);
            result = PRIME_NUMBER * result + (mCurrency != null ? mCurrency.hashCode() : 0);
            result = PRIME_NUMBER * result + (mHash != null ? mHash.hashCode() : 0);
            result = PRIME_NUMBER * result + (mMerchantId != null ? mMerchantId.hashCode() : 0);
            result = PRIME_NUMBER * result + (mRequestId != null ? mRequestId.hashCode() : 0);
            result = PRIME_NUMBER * result + (mTimestamp != null ? mTimestamp.hashCode() : 0);
            result = PRIME_NUMBER * result + (mTransactionType != null ? mTransactionType.hashCode() : 0);
            result = PRIME_NUMBER * result + (mType != null ? mType.hashCode() : 0);
            return result;
        }
    }
}
