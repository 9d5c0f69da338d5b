/*
 * Holds a fixed snapshot of a card: its type, number, CVV, expiry month and expiry year, with each
 * value after the type kept as a string. It is filled either from a RawCreditCard that reports
 * itself valid, taking the formatted number, or from five values passed in directly. equals and
 * hashCode read the same five fields, so equal models hash alike and work as map or set keys.
 */
package com.jaldatro.veon.sdk.finance.cardentry.views;

import android.support.annotation.NonNull;

import com.jaldatro.common.base.Preconditions;
import com.jaldatro.veon.sdk.finance.cardentry.formatter.CreditCardFormatter;
import com.jaldatro.veon.sdk.finance.cardentry.internal.model.RawCreditCard;
import com.jaldatro.veon.sdk.finance.cardentry.validator.CardType;

/**
 * Model class that represents credit card
 */
public final class CreditCardModel {

	private final static int HASH_MULTIPLIER = 31;
	private final CardType mCardType;
	private final String mCardNumber;
	private final String mCvv;
	private final String mExpiryMonth;
	private final String mExpiryYear;

	CreditCardModel(@NonNull RawCreditCard rawCreditCard) {
		// Rejects an invalid raw card before any field is copied. The copied values are not
		// null-checked here, unlike in the public constructor.
		Preconditions.checkArgument(rawCreditCard.isValid(), "You should create CreditCard only from valid RawCreditCard");

		mCardType = rawCreditCard.getCardType();
		// The formatted form is stored, so getCardNumber and getLast4Digits both work on it rather
		// than on bare digits.
		mCardNumber = rawCreditCard.getFormattedCardNumber();
		mCvv = rawCreditCard.getCvv();
		mExpiryMonth = rawCreditCard.getExpireMonth();
		mExpiryYear = rawCreditCard.getExpireYear();
	}

	public CreditCardModel(@NonNull CardType cardType,
						   @NonNull String cardNumber,
						   @NonNull String cardCvv,
						   @NonNull String expiryMonth,
						   @NonNull String expiryYear) {
		mCardType = Preconditions.checkNotNull(cardType);
		mCardNumber = Preconditions.checkNotNull(cardNumber);
		mCvv = Preconditions.checkNotNull(cardCvv);
		mExpiryMonth = Preconditions.checkNotNull(expiryMonth);
		mExpiryYear = Preconditions.checkNotNull(expiryYear);
	}

	public CardType getCardType() {
		return mCardType;
	}

	public String getCardNumber() {
		return mCardNumber;
	}

	public String getLast4Digits() {
		return CreditCardFormatter.formatLastFourDigits(mCardNumber);
	}

	public String getCvv() {
		return mCvv;
	}

	public String getExpiryMonth() {
		return mExpiryMonth;
	}

	public String getExpiryYear() {
		return mExpiryYear;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		CreditCardModel that = (CreditCardModel) o;

		// Card types are compared by reference, not with equals.
		if (mCardType != that.mCardType) return false;
		// Each string field is compared null-safely: two nulls count as equal, while a null and a
		// non-null do not.
		if (mCardNumber != null ? !mCardNumber.equals(that.mCardNumber) : that.mCardNumber != null)
			return false;
		if (mCvv != null ? !mCvv.equals(that.mCvv) : that.mCvv != null) return false;
		if (mExpiryMonth != null ? !mExpiryMonth.equals(that.mExpiryMonth) : that.mExpiryMonth != null)
			return false;
		return mExpiryYear != null ? mExpiryYear.equals(that.mExpiryYear) : that.mExpiryYear == null;

	}

	@Override
	public int hashCode() {
		// Folds the fields in the order type, number, CVV, month, year as
		// ((((t*31+n)*31+c)*31+m)*31+y), with a null adding 0 and overflow wrapping. Field hashes
		// 1, 2, 3, 4, 5 give 923521+59582+2883+124+5 = 986115.
		int result = mCardType != null ? mCardType.hashCode() : 0;
		result = HASH_MULTIPLIER * result + (mCardNumber != null ? mCardNumber.hashCode() : 0);
		result = HASH_MULTIPLIER * result + (mCvv != null ? mCvv.hashCode() : 0);
		result = HASH_MULTIPLIER * result + (mExpiryMonth != null ? mExpiryMonth.hashCode() : 0);
		result = HASH_MULTIPLIER * result + (mExpiryYear != null ? mExpiryYear.hashCode() : 0);
		return result;
	}


	@Override
	public String toString() {
		// Lists each field's stored value in declaration order, with the string fields quoted.
		return "CreditCardModel{" +
				"mCardType=" + mCardType +
				", mCardNumber='" + mCardNumber + '\'' +
				", mCvv='" + mCvv + '\'' +
				", mExpiryMonth='" + mExpiryMonth + '\'' +
				", mExpiryYear='" + mExpiryYear + '\'' +
				'}';
	}
}
