/*
 * Response model that Jackson fills through annotated constructors. The outer object holds a
 * required metadata block with a signature, an optional type and a timestamp. The constructors
 * reject null for metadata, signature and timestamp and accept a null type. equals and hashCode on
 * both levels compare every field null-safely, so two responses are equal exactly when their
 * metadata fields match.
 */
package com.jaldatro.veon.sdk.finance.psp.italy.paymeantmeans.creditcard.add.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.jaldatro.common.base.Preconditions;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Wind PM notice model class for the response.
 */
public final class PaymentMeanNoticeResponse {

	private static final int PRIME_NUMBER = 31;
	private static final String JSON_METADATA = "metadata";

	@JsonProperty(JSON_METADATA)
	private final Metadata mMetadata;

	/**
	 * Jackson binds the metadata key to this parameter; a response without metadata is rejected
	 * here instead of producing an object whose getter would break its NotNull contract.
	 */
	public PaymentMeanNoticeResponse(@JsonProperty(JSON_METADATA) @NotNull Metadata metadata) {
		this.mMetadata = Preconditions.checkNotNull(metadata, "metadata");
	}

	@NotNull
	public Metadata getMetadata() {
		return mMetadata;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof PaymentMeanNoticeResponse)) {
			return false;
		}

		PaymentMeanNoticeResponse that = (PaymentMeanNoticeResponse) o;

		// Delegates entirely to Metadata.equals, so this equality follows signature, type and
		// timestamp.
		return mMetadata != null ? mMetadata.equals(that.mMetadata) : that.mMetadata == null;
	}

	@Override
	public int hashCode() {
		return mMetadata != null ? mMetadata.hashCode() : 0;
	}

	public static final class Metadata {
		private static final String JSON_HASH = "signature";
		private static final String JSON_TYPE = "type";
		private static final String JSON_TIMESTAMP = "timestamp";

		/**
		 * The JSON key signature is stored as mHash and read through getHash.
		 */
		@JsonProperty(JSON_HASH)
		private final String mHash;
		@JsonProperty(JSON_TYPE)
		private final String mType;
		@JsonProperty(JSON_TIMESTAMP)
		private final String mTimestamp;

		public Metadata(@JsonProperty(JSON_HASH) @NotNull String hash,
						@JsonProperty(JSON_TYPE) @Nullable String type,
						@JsonProperty(JSON_TIMESTAMP) @NotNull String timestamp) {
			this.mHash = Preconditions.checkNotNull(hash, "hash");
			this.mTimestamp = Preconditions.checkNotNull(timestamp, "timestamp");
			// type is the one field left unchecked, which is why getType is Nullable and why
			// equals and hashCode must handle a null type.
			this.mType = type;
		}

		@NotNull
		public String getTimestamp() {
			return mTimestamp;
		}

		@NotNull
		public String getHash() {
			return mHash;
		}

		@Nullable
		public String getType() {
			return mType;
		}

		@Override
		public boolean equals(Object o) {
			if (this == o) {
				return true;
			}
			if (!(o instanceof Metadata)) {
				return false;
			}

			Metadata metadata = (Metadata) o;

			if (mHash != null ? !mHash.equals(metadata.mHash) : metadata.mHash != null) {
				return false;
			}
			if (mType != null ? !mType.equals(metadata.mType) : metadata.mType != null) {
				return false;
			}
			return !(mTimestamp != null ? !mTimestamp.equals(metadata.mTimestamp) : metadata.mTimestamp != null);

		}

		@Override
		public int hashCode() {
			// Combines signature, type and timestamp with multiplier 31; a null type adds 0 at its
			// step.
			int result = mHash != null ? mHash.hashCode() : 0;
			result = PRIME_NUMBER * result + (mType != null ? mType.hashCode() : 0);
			result = PRIME_NUMBER * result + (mTimestamp != null ? mTimestamp.hashCode() : 0);
			return result;
		}

	}
}
