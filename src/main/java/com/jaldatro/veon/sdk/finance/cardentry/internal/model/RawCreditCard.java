/*
 * Holds an immutable snapshot of one card-entry state. The constructor strips and groups the
 * number, detects the card type, formats the expiry fields with CreditCardFormatter, and computes
 * the validity flags once against the current date. The static methods return RxJava
 * Observable.Transformer instances for use with compose. Each either maps a stream of snapshots to
 * one derived field or flag, or filters the stream down to snapshots passing a check. Because the
 * stored flags and formatted fields are fixed at construction, changed input needs a new instance.
 */
package com.jaldatro.veon.sdk.finance.cardentry.internal.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.jaldatro.common.base.Strings;
import com.jaldatro.veon.sdk.finance.cardentry.formatter.CreditCardFormatter;
import com.jaldatro.veon.sdk.finance.cardentry.validator.CardType;
import com.jaldatro.veon.sdk.finance.cardentry.validator.ValidateCreditCard;

import java.util.Calendar;

import rx.Observable;
import rx.functions.Func1;

public final class RawCreditCard {

    private final String mCVV;
    private final String mExpireMonth;
    private final String mExpireYear;
    /**
     * Card number with all whitespace removed; the basis for type detection, validation and length
     * checks.
     */
    private final String mRawCardNumber;
    /**
     * Grouped display form, possibly trimmed; see the constructor.
     */
    private final String mFormattedCardNumber;
    /**
     * Requires the type's minimum length as well as ValidateCreditCard.isValid.
     */
    private final boolean mIsCreditCardNumberValid;
    private final boolean mIsExpirationDateValid;
    private final boolean mIsCvvValid;
    private final CardType mCardType;

    /**
     * All four arguments are required; cvv is dereferenced for its length below.
     */
    public RawCreditCard(@NonNull String cardNumber,
                         @NonNull String expireMonth,
                         @NonNull String expireYear,
                         @NonNull String cvv) {
        mRawCardNumber = CreditCardFormatter.formatWhitespace(cardNumber);
        // Card type is detected from the stripped digits. It drives the Amex grouping, the minimum
        // number length and the expected CVV length below.
        mCardType = ValidateCreditCard.getCardType(mRawCardNumber);

        final String cc = CreditCardFormatter.formatCardNumber(mRawCardNumber,
                mCardType == CardType.AMERICAN_EXPRESS);
        // formatCardNumber leaves a trailing space when the digits end on a group boundary, so
        // '4111' gives '4111 '. That space is kept unless the incoming text itself ended with a
        // space, in which case it is trimmed.
        if (cardNumber.endsWith(" ")) {
            mFormattedCardNumber = cc.trim();
        } else {
            mFormattedCardNumber = cc;
        }
        mCVV = cvv;
        mExpireMonth = CreditCardFormatter.formatExpiryMonth(expireMonth);
        mExpireYear = CreditCardFormatter.formatExpiryYear(expireYear);

        // Stored flag read by isValid, which needs both the minimum length and
        // ValidateCreditCard.isValid. The isCreditCardNumberValid getter checks only the latter.
        mIsCreditCardNumberValid = mRawCardNumber.length() >= mCardType.getMinCardLength()
                && ValidateCreditCard.isValid(mRawCardNumber);
        // The blank checks use the formatted fields, but the month parsed for the date comparison
        // is the caller's unformatted expireMonth. The year is first widened with getFullYear, so
        // '27' becomes '2027' under the prefix 20.
        mIsExpirationDateValid = !Strings.isBlank(mExpireMonth) && !Strings.isBlank(mExpireYear) &&
                isExpirationDateValid(expireMonth, CreditCardFormatter.getFullYear(mExpireYear));
        // The CVV length must equal the type's maximum CVV length exactly; no shorter length is
        // accepted.
        mIsCvvValid = mCVV.length() == mCardType.getMaxCvvLength();
    }

    /**
     * Each transformer maps every emitted snapshot to exactly one value without filtering, so
     * downstream sees one item per card. This one emits the whitespace-free number.
     */
    @NonNull
    public static Observable.Transformer<RawCreditCard, String> transformToRawCardNumber() {
        return new Observable.Transformer<RawCreditCard, String>() {
            @Override
            public Observable<String> call(final Observable<RawCreditCard> observable) {
                return observable.map(
                        new Func1<RawCreditCard, String>() {
                            @Override
                            public String call(final RawCreditCard creditCard) {
                                return creditCard.getRawCardNumber();
                            }
                        }
                );
            }
        };
    }

    /**
     * Emits the grouped display form, including any trailing group space kept by the constructor.
     */
    @NonNull
    public static Observable.Transformer<RawCreditCard, String> transformToFormattedCardNumber() {
        return new Observable.Transformer<RawCreditCard, String>() {
            @Override
            public Observable<String> call(final Observable<RawCreditCard> observable) {
                return observable.map(
                        new Func1<RawCreditCard, String>() {
                            @Override
                            public String call(final RawCreditCard creditCard) {
                                return creditCard.getFormattedCardNumber();
                            }
                        }
                );
            }
        };
    }

    /**
     * Emits the month after formatExpiryMonth padding or cutting.
     */
    @NonNull
    public static Observable.Transformer<RawCreditCard, String> transformToFormattedExpiryMonth() {
        return new Observable.Transformer<RawCreditCard, String>() {
            @Override
            public Observable<String> call(final Observable<RawCreditCard> observable) {
                return observable.map(
                        new Func1<RawCreditCard, String>() {
                            @Override
                            public String call(final RawCreditCard rawCreditCard) {
                                return rawCreditCard.getExpireMonth();
                            }
                        }
                );
            }
        };
    }

    /**
     * Emits the year as stored, not widened by getFullYear.
     */
    @NonNull
    public static Observable.Transformer<RawCreditCard, String> transformToFormattedExpiryYear() {
        return new Observable.Transformer<RawCreditCard, String>() {
            @Override
            public Observable<String> call(final Observable<RawCreditCard> observable) {
                return observable.map(
                        new Func1<RawCreditCard, String>() {
                            @Override
                            public String call(final RawCreditCard rawCreditCard) {
                                return rawCreditCard.getExpireYear();
                            }
                        }
                );
            }
        };
    }

    /**
     * Emits the type detected at construction from the stripped number.
     */
    @NonNull
    public static Observable.Transformer<RawCreditCard, CardType> transformToCardType() {
        return new Observable.Transformer<RawCreditCard, CardType>() {
            @Override
            public Observable<CardType> call(final Observable<RawCreditCard> observable) {
                return observable.map(
                        new Func1<RawCreditCard, CardType>() {
                            @Override
                            public CardType call(final RawCreditCard rawCreditCard) {
                                return rawCreditCard.getCardType();
                            }
                        }
                );
            }
        };
    }

    /**
     * Uses the isCreditCardNumberValid getter, so the emitted flag ignores the minimum-length rule
     * that isValid applies.
     */
    @NonNull
    public static Observable.Transformer<RawCreditCard, Boolean> transformToIsCardNumberValid() {
        return new Observable.Transformer<RawCreditCard, Boolean>() {
            @Override
            public Observable<Boolean> call(final Observable<RawCreditCard> observable) {
                return observable.map(
                        new Func1<RawCreditCard, Boolean>() {
                            @Override
                            public Boolean call(final RawCreditCard rawCreditCard) {
                                return rawCreditCard.isCreditCardNumberValid();
                            }
                        }
                );
            }
        };
    }

    /**
     * Emits whether the stripped number has at least the minimum length for its detected type.
     */
    @NonNull
    public static Observable.Transformer<RawCreditCard, Boolean> transformToIsCardNumberLengthReachMinimum() {
        return new Observable.Transformer<RawCreditCard, Boolean>() {
            @Override
            public Observable<Boolean> call(final Observable<RawCreditCard> observable) {
                return observable.map(
                        new Func1<RawCreditCard, Boolean>() {
                            @Override
                            public Boolean call(final RawCreditCard rawCreditCard) {
                                return rawCreditCard.isCardNumberLengthReachMinimum();
                            }
                        }
                );
            }
        };
    }

    /**
     * Emits the flag computed at construction, so a snapshot keeps its result even if the calendar
     * month changes afterwards.
     */
    @NonNull
    public static Observable.Transformer<RawCreditCard, Boolean> transformToIsExpirationDateValid() {
        return new Observable.Transformer<RawCreditCard, Boolean>() {
            @Override
            public Observable<Boolean> call(final Observable<RawCreditCard> observable) {
                return observable.map(
                        new Func1<RawCreditCard, Boolean>() {
                            @Override
                            public Boolean call(final RawCreditCard rawCreditCard) {
                                return rawCreditCard.isExpirationDateValid();
                            }
                        }
                );
            }
        };
    }

    /**
     * Maps to the card type first, then compares it with MAESTRO using == on enum constants.
     */
    @NonNull
    public static Observable.Transformer<RawCreditCard, Boolean> transformToIsCardTypeMaestro() {
        return new Observable.Transformer<RawCreditCard, Boolean>() {
            @Override
            public Observable<Boolean> call(final Observable<RawCreditCard> observable) {
                return observable.map(
                        new Func1<RawCreditCard, CardType>() {
                            @Override
                            public CardType call(final RawCreditCard rawCreditCard) {
                                return rawCreditCard.getCardType();
                            }
                        }
                ).map(
                        new Func1<CardType, Boolean>() {
                            @Override
                            public Boolean call(final CardType cardType) {
                                return CardType.MAESTRO == cardType;
                            }
                        }
                );
            }
        };
    }

    /**
     * Passes only snapshots whose number, expiry and CVV flags are all true. Failing snapshots are
     * dropped rather than mapped to a value.
     */
    @NonNull
    public static Observable.Transformer<RawCreditCard, RawCreditCard> transformFilterByIsValid() {
        return new Observable.Transformer<RawCreditCard, RawCreditCard>() {
            @Override
            public Observable<RawCreditCard> call(final Observable<RawCreditCard> observable) {
                return observable.filter(
                        new Func1<RawCreditCard, Boolean>() {
                            @Override
                            public Boolean call(final RawCreditCard rawCreditCard) {
                                return rawCreditCard.isValid();
                            }
                        }
                );
            }
        };
    }

    /**
     * Filters with the getter that skips the minimum-length check, so a short number that passes
     * ValidateCreditCard.isValid still gets through.
     */
    @NonNull
    public static Observable.Transformer<RawCreditCard, RawCreditCard> transformFilterByIsCreditCardNumberValid() {
        return new Observable.Transformer<RawCreditCard, RawCreditCard>() {
            @Override
            public Observable<RawCreditCard> call(final Observable<RawCreditCard> observable) {
                return observable.filter(
                        new Func1<RawCreditCard, Boolean>() {
                            @Override
                            public Boolean call(final RawCreditCard rawCreditCard) {
                                return rawCreditCard.isCreditCardNumberValid();
                            }
                        }
                );
            }
        };
    }

    /**
     * Returns false when either string is empty or not an integer. Otherwise it hands both parsed
     * values and today's month and year to ValidateCreditCard.validateExpiry.
     */
    private static boolean isExpirationDateValid(@Nullable final String month, @Nullable final String year) {
        boolean result = false;
        if (!Strings.isEmpty(month) && !Strings.isEmpty(year)) {
            final int cardMonth;
            final int cardYear;
            try {
                cardMonth = Integer.parseInt(month);
                cardYear = Integer.parseInt(year);
            } catch (final NumberFormatException e) {
                return result;
            }
            final int currentYear = Calendar.getInstance().get(Calendar.YEAR);
            // Calendar.MONTH is zero-based, so one is added to make January 1, like the card
            // month.
            final int currentMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;
            result = ValidateCreditCard.validateExpiry(cardMonth, currentMonth, cardYear, currentYear);
        }
        return result;
    }

    public String getRawCardNumber() {
        return mRawCardNumber;
    }

    public String getFormattedCardNumber() {
        return mFormattedCardNumber;
    }

    public CardType getCardType() {
        return mCardType;
    }

    /**
     * Recomputed on each call from the stripped number, without the length check held in
     * mIsCreditCardNumberValid.
     */
    public boolean isCreditCardNumberValid() {
        return ValidateCreditCard.isValid(mRawCardNumber);
    }

    public boolean isCvvNumberValid() {
        return mIsCvvValid;
    }

    public boolean isExpirationDateValid() {
        return mIsExpirationDateValid;
    }

    /**
     * True only when the stored number flag (including minimum length), expiry flag and CVV flag
     * all hold.
     */
    public boolean isValid() {
        return mIsCreditCardNumberValid && mIsExpirationDateValid && mIsCvvValid;
    }

    public String getExpireMonth() {
        return mExpireMonth;
    }

    public String getExpireYear() {
        return mExpireYear;
    }

    public String getCvv() {return mCVV;}

    /**
     * Recomputed on each call; it matches the length half of the stored number flag.
     */
    public boolean isCardNumberLengthReachMinimum() {
        return mRawCardNumber.length() >= mCardType.getMinCardLength();
    }
}
