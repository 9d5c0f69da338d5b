/*
 * Describes one preset top-up amount with an id, currency, amount and optional bonus and label,
 * built from a JSON node by MoneyAmountRestrictionDeserializer through newInstance. Identity rests
 * on the id alone, so equals and hashCode ignore amount, bonus, currency and label.
 */
package com.jaldatro.veon.sdk.finance.models;

import com.fasterxml.jackson.databind.JsonNode;
import com.jaldatro.common.base.Preconditions;

import java.math.BigDecimal;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The type fixed amount.
 */
public final class FixedMoneyAmountRestriction extends MoneyAmountRestriction {

    private static final String ID = "id";
    private static final String AMOUNT = "amount";
    private static final String BONUS = "bonus";
    private static final String CURRENCY = "currency";
    private static final String LABEL = "label";

    private final String mId;
    private final BigDecimal mAmount;
    @Nullable
    private final BigDecimal mBonus;

    @Nullable
    private final String mLabel;

    public FixedMoneyAmountRestriction(@NotNull final MoneyAmountType type,
                                       @NotNull final String id,
                                       @NotNull final String currency,
                                       @NotNull final BigDecimal amount,
                                       @Nullable final BigDecimal bonus,
                                       @Nullable final String label) {
        // Type and currency are checked and stored by MoneyAmountRestriction.
        super(type, currency);
        mId = Preconditions.checkNotNull(id, "id");
        mAmount = Preconditions.checkNotNull(amount, "amount");
        mBonus = bonus;
        mLabel = label;
    }

    /**
     * The type comes from the caller, already read from the node's type field, and is not parsed
     * again here. Amount and bonus go through asText into BigDecimal, so "10.50" keeps scale 2;
     * bonus and label are null when their fields are absent, while id, currency and amount are
     * required.
     */
    static FixedMoneyAmountRestriction newInstance(final MoneyAmountType moneyAmountType, final JsonNode amountNode) {
        return new FixedMoneyAmountRestriction(
                moneyAmountType,
                amountNode.get(ID).asText(),
                amountNode.get(CURRENCY).asText(),
                new BigDecimal(amountNode.get(AMOUNT).asText()),
                amountNode.has(BONUS) ? new BigDecimal(amountNode.get(BONUS).asText()) : null,
                amountNode.has(LABEL) ? amountNode.get(LABEL).asText() : null
        );
    }

    @NotNull
    public BigDecimal getAmount() {
        return mAmount;
    }

    @Nullable
    public BigDecimal getBonus() {
        return mBonus;
    }

    @NotNull
    public String getId() {
        return mId;
    }

    @Override
    public int hashCode() {
        // Two restrictions with the same id but different amounts are equal and share a hash, so
        // adding both to a HashSet keeps only the first.
        return mId.hashCode();
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        final FixedMoneyAmountRestriction that = (FixedMoneyAmountRestriction) o;

        return mId.equals(that.mId);
    }

    @Nullable
    public String getLabel() {
        return mLabel;
    }
}
