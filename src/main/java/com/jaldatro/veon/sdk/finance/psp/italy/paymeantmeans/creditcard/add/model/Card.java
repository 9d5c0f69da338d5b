/*
 * Holds one card's number, expiry month and year, security code and holder name as the nested card
 * object of a request, written by Jackson under pan, month, year, cvv2 and holder. The constructor
 * null-checks its inputs, normalizes the month through WindUtils and puts the first two digits of
 * the current year in front of the expiry year. The holder is set to the same constant for every
 * card. equals and hashCode leave the holder out, which makes no difference between cards because
 * it never varies.
 */
package com.jaldatro.veon.sdk.finance.psp.italy.paymeantmeans.creditcard.add.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.jaldatro.common.base.Preconditions;
import com.jaldatro.veon.sdk.finance.psp.italy.utils.WindUtils;

import java.util.Calendar;

import org.jetbrains.annotations.NotNull;

/**
 * Wind credit card model class for the request.
 */
public final class Card {

	private static final int HASH_MULTIPLIER = 31;

	/**
	 * Assigned to every card as its holder name; no constructor argument supplies one.
	 */
	private static final String HOLDER_NAME = "Fake J. Doe";

	private static final String JSON_PAN = "pan";
	private static final String JSON_HOLDER_NAME = "holder";
	private static final String JSON_YEAR = "year";
	private static final String JSON_MONTH = "month";
	private static final String JSON_CVV = "cvv2";

	@JsonProperty(JSON_PAN)
	private final String mCardNumber;
	@JsonProperty(JSON_MONTH)
	private final String mMonth;
	@JsonProperty(JSON_YEAR)
	private final String mYear;
	@JsonProperty(JSON_CVV)
	private final String mSecurityCode;
	@JsonProperty(JSON_HOLDER_NAME)
	private final String mHolderName;


	public Card(@NotNull String cardNumber,
				@NotNull String expiryMonth,
				@NotNull String expiryYear,
	            @NotNull String cardSecurityCode) {
		Preconditions.checkNotNull(cardNumber, "cardNumber");
		// The null check applies to the result of WindUtils.formatMonthToString, so a null from
		// that helper fails under the name month.
		String formattedMonth = Preconditions.checkNotNull(WindUtils.formatMonthToString(expiryMonth), "month");
		// expiryYear is only null-checked, not length-checked; the assignment below concatenates
		// strings, so while the current year starts with "20" an input of "27" becomes "2027".
		Preconditions.checkNotNull(expiryYear, "year");
		Preconditions.checkNotNull(cardSecurityCode, "securityCode");

		this.mCardNumber = cardNumber;
		this.mMonth = formattedMonth;
		// Two-digit expiry year is prefixed with the current century
		this.mYear = String.valueOf(Calendar.getInstance().get(Calendar.YEAR)).substring(0, 2) + expiryYear;
		this.mSecurityCode = cardSecurityCode;
		this.mHolderName = HOLDER_NAME;
	}

	@NotNull
	public String getCardNumber() {
		return mCardNumber;
	}

	@NotNull
	public String getSecurityCode() {
		return mSecurityCode;
	}

	@NotNull
	public String getHolderName() {
		return mHolderName;
	}

	@NotNull
	public String getMonth() {
		return mMonth;
	}

	@NotNull
	public String getYear() {
		return mYear;
	}

	/**
	 * Requires the exact same class rather than using instanceof as the other models do, and
	 * compares month, year, number and security code but not the holder.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}

		Card card = (Card) o;

		if (mMonth != null ? !mMonth.equals(card.mMonth) : card.mMonth != null) {
			return false;
		}
		if (mYear != null ? !mYear.equals(card.mYear) : card.mYear != null) {
			return false;
		}
		if (mCardNumber != null ? !mCardNumber.equals(card.mCardNumber) : card.mCardNumber != null) {
			return false;
		}
		return !(mSecurityCode != null ? !mSecurityCode.equals(card.mSecurityCode) : card.mSecurityCode != null);

	}

	@Override
	public int hashCode() {
		// Mixes month, year, number and security code in the order equals checks them, multiplying
		// by 31 at each step; the holder is excluded to stay consistent with equals.
		int result = mMonth != null ? mMonth.hashCode() : 0;
		result = HASH_MULTIPLIER * result + (mYear != null ? mYear.hashCode() : 0);
		result = HASH_MULTIPLIER * result + (mCardNumber != null ? mCardNumber.hashCode() : 0);
		result = HASH_MULTIPLIER * result + (mSecurityCode != null ? mSecurityCode.hashCode() : 0);
		return result;
	}
}
