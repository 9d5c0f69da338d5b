/*
 * Holds one saved payment mean as read from JSON. Jackson builds it through the annotated
 * constructor, which checks the id, type and card tail for null and stores the other values as
 * given. The constructor also splits a well-formed expiration date into year and month strings,
 * kept next to the raw value so callers can read either form. Apart from those two parts, which
 * are set only during construction, every field is final.
 */
package com.jaldatro.veon.sdk.finance.paymentmeans;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.jaldatro.common.base.Preconditions;
import com.jaldatro.veon.sdk.finance.models.PaymentMeanType;

import java.math.BigDecimal;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@SuppressWarnings({"NullableProblems", "unused"})
public class PaymentMean {

    // The JSON keys are shared by the field annotations and the constructor parameters, so both
    // mappings read the same names.
    private static final String JSON_PAYMENT_MEAN_ID = "id";
    private static final String JSON_PAYMENT_MEAN_DEFAULT = "default";
    private static final String JSON_PAYMENT_MEAN_CARD_TAIL = "cardTail";
    private static final String JSON_PAYMENT_MEAN_TYPE = "type";
    private static final String JSON_PAYMENT_MEAN_EXPIRATION_DATE = "expirationDate";
    private static final String JSON_PAYMENT_MEAN_ISSUER = "issuer";
    private static final String JSON_PAYMENT_MEAN_CARD_HOLDER = "cardHolder";
    private static final String JSON_PAYMENT_MEAN_BALANCE = "balance";

    // These are the separator and the piece count used to split a matched date. The pattern allows
    // exactly one hyphen, so a matched string always splits into two pieces.
    private static final String DATE_SPLITTER = "-";
    private static final int EXPLODED_EXPIRY_DATE = 2;
    //yyyy-mm with the year from 2000 to 2099 and 00 < mm < 13
    private static final String DATE_PATTERN = "[2][0][0-9][0-9][\\-](0[1-9]|1[012])";
    // The pattern is compiled once and reused. matches() needs the whole string to fit, so
    // "2025-07-01" or " 2025-07" is rejected.
    private static final Pattern PATTERN = Pattern.compile(DATE_PATTERN);

    @JsonProperty(JSON_PAYMENT_MEAN_ID)
    private final @NotNull String mPaymentMeanId;
    @JsonProperty(JSON_PAYMENT_MEAN_DEFAULT)
    private final boolean mPaymentMeanDefault;
    @JsonProperty(JSON_PAYMENT_MEAN_TYPE)
    private final @NotNull PaymentMeanType mPaymentMeanType;
    @JsonProperty(JSON_PAYMENT_MEAN_CARD_TAIL)
    private final @NotNull String mPaymentMeanCardTail;
    @JsonProperty(JSON_PAYMENT_MEAN_EXPIRATION_DATE)
    private final String mPaymentMeanExpirationDate;
    @JsonProperty(JSON_PAYMENT_MEAN_ISSUER)
    private final String mPaymentMeanIssuer;
    @JsonProperty(JSON_PAYMENT_MEAN_CARD_HOLDER)
    private final String mPaymentMeanCardHolder;
    @JsonProperty(JSON_PAYMENT_MEAN_BALANCE)
    private final BigDecimal mPaymentMeanBalance;
    // This value is derived from the raw date by parseExpirationDate, not read from JSON. It stays
    // null when the date is absent or does not match.
    @Nullable
    private String mPaymentMeanExpirationDateYear;
    @Nullable
    private String mPaymentMeanExpirationDateMonth;

    // This is the Jackson creator, and each parameter is bound by its JSON key. Id, type and card
    // tail must be non-null. Expiration date, issuer, card holder and balance may be null.
    public PaymentMean(@JsonProperty(JSON_PAYMENT_MEAN_ID) @NotNull final String paymentMeanId,
                       @JsonProperty(JSON_PAYMENT_MEAN_DEFAULT) final boolean paymentMeanDefault,
                       @JsonProperty(JSON_PAYMENT_MEAN_TYPE) @NotNull final PaymentMeanType paymentMeanType,
                       @JsonProperty(JSON_PAYMENT_MEAN_CARD_TAIL) @NotNull final String paymentMeanCardTail,
                       @JsonProperty(JSON_PAYMENT_MEAN_EXPIRATION_DATE) @Nullable final String paymentMeanExpirationDate,
                       @JsonProperty(JSON_PAYMENT_MEAN_ISSUER) @Nullable final String paymentMeanIssuer,
                       @JsonProperty(JSON_PAYMENT_MEAN_CARD_HOLDER) @Nullable final String paymentMeanCardHolder,
                       @JsonProperty(JSON_PAYMENT_MEAN_BALANCE) @Nullable final BigDecimal paymentMeanBalance) {
        mPaymentMeanId = Preconditions.checkNotNull(paymentMeanId, "paymentMeanId");
        mPaymentMeanDefault = paymentMeanDefault;
        mPaymentMeanType = Preconditions.checkNotNull(paymentMeanType, "paymentMeanType");
        mPaymentMeanCardTail = Preconditions.checkNotNull(paymentMeanCardTail, "paymentMeanCardTail");
        mPaymentMeanExpirationDate = paymentMeanExpirationDate;
        // Must run after the raw date is stored. For example, "2025-07" gives year "2025" and
        // month "07". A null date, "2025-13" or "25-07" leaves both parts null.
        parseExpirationDate(mPaymentMeanExpirationDate);
        mPaymentMeanIssuer = paymentMeanIssuer;
        mPaymentMeanCardHolder = paymentMeanCardHolder;
        mPaymentMeanBalance = paymentMeanBalance;
    }

    // This returns null when the JSON carried no balance.
    @Nullable
    public BigDecimal getPaymentMeanBalance() {
        return mPaymentMeanBalance;
    }

    // The year and month parts are set only when the whole string matches PATTERN. Otherwise both
    // keep their default null, so the two parts are either both set or both null.
    private void parseExpirationDate(final String expiryDate) {
        if (expiryDate != null && PATTERN.matcher(expiryDate).matches()) {
            final String[] splitParts = expiryDate.split(DATE_SPLITTER);
            // This check cannot fail after a match, since the pattern holds exactly one hyphen; it
            // only guards the index reads below.
            if (splitParts.length == EXPLODED_EXPIRY_DATE) {
                // Both pieces stay strings with their digits as written, so "2031-03" gives year
                // "2031" and month "03" with the leading zero kept.
                mPaymentMeanExpirationDateYear = splitParts[0];
                mPaymentMeanExpirationDateMonth = splitParts[1];
            }
        }
    }

    @Nullable
    public String getPaymentMeanExpirationDateYear() {
        return mPaymentMeanExpirationDateYear;
    }

    @Nullable
    public String getPaymentMeanExpirationDateMonth() {
        return mPaymentMeanExpirationDateMonth;
    }

    @NotNull
    public String getPaymentMeanId() {
        return mPaymentMeanId;
    }

    // PaymentMeansServiceImpl reads this flag to pick the active payment mean out of a fetched
    // list.
    @SuppressWarnings("SimplifiableIfStatement")
    public boolean isPaymentMeanDefault() {
        return mPaymentMeanDefault;
    }

    public @NotNull String getPaymentMeanCardTail() {
        return mPaymentMeanCardTail;
    }

    public @NotNull PaymentMeanType getPaymentMeanType() {
        return mPaymentMeanType;
    }

    @Nullable
    public String getPaymentMeanExpirationDate() {
        return mPaymentMeanExpirationDate;
    }

    @Nullable
    public String getPaymentMeanIssuer() {
        return mPaymentMeanIssuer;
    }

    @Nullable
    public String getPaymentMeanCardHolder() {
        return mPaymentMeanCardHolder;
    }

}
