/*
 * Immutable JSON body for adding a credit card, written by Jackson under the keys card, msisdn and
 * timestamp. The constructor builds the nested Card from four raw card strings, so the month
 * formatting and year widening done by Card apply here too. equals and hashCode compare all three
 * fields.
 */
package com.jaldatro.veon.sdk.finance.psp.italy.paymeantmeans.creditcard.add.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.jaldatro.common.base.Preconditions;

import org.jetbrains.annotations.NotNull;

/**
 * Model class for the add credit card request.
 */

public final class AddCreditCardRequest {

	private static final int HASH_MULTIPLIER = 31;

	/**
	 * Every instance carries this constant as its msisdn; no constructor argument sets it.
	 */
	private static final String MSISDN_PLACEHOLDER = "MSISDN_PLACEHOLDER";
	private static final String JSON_CARD = "card";
	private static final String JSON_MSISDN = "msisdn";
	private static final String JSON_TIMESTAMP = "timestamp";

	@JsonProperty(JSON_CARD)
	private final Card mCard;
	@JsonProperty(JSON_MSISDN)
	private final String mMsisdn;
	@JsonProperty(JSON_TIMESTAMP)
	private final String mTimestamp;

	@JsonCreator
	public AddCreditCardRequest(@NotNull String cardNumber,
								  @NotNull String expiryMonth,
								  @NotNull String expiryYear,
								  @NotNull String cardSecurityCode,
								  @NotNull String timestamp) {
		this.mCard = new Card(cardNumber, expiryMonth, expiryYear, cardSecurityCode);
		// Card's own null checks run first, so a null card argument fails before the timestamp is
		// checked.
		this.mTimestamp = Preconditions.checkNotNull(timestamp, "timestamp");
		this.mMsisdn = MSISDN_PLACEHOLDER;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof AddCreditCardRequest)) {
			return false;
		}

		AddCreditCardRequest that = (AddCreditCardRequest) o;

		// The null branches only matter for an object whose fields were left null; after this
		// constructor, card and timestamp have passed null checks and msisdn is a constant.
		if (mCard != null ? !mCard.equals(that.mCard) : that.mCard != null) {
			return false;
		}
		if (mTimestamp != null ? !mTimestamp.equals(that.mTimestamp) : that.mTimestamp != null) {
			return false;
		}
		return !(mMsisdn != null ? !mMsisdn.equals(that.mMsisdn) : that.mMsisdn != null);

	}

	@Override
	public int hashCode() {
		// Folds in card, then timestamp, then msisdn, multiplying the running value by 31 before
		// each addition, so equal objects under equals always hash alike.
		int result = mCard != null ? mCard.hashCode() : 0;
		result = HASH_MULTIPLIER * result + (mTimestamp != null ? mTimestamp.hashCode() : 0);
		result = HASH_MULTIPLIER * result + (mMsisdn != null ? mMsisdn.hashCode() : 0);
		return result;
	}
}
