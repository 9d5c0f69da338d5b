/*
 * Builds the display text for a fixed top-up amount: the restriction's own label when it has one,
 * otherwise text made from its amount and any positive bonus.
 */
package com.jaldatro.veon.sdk.finance.widget.amountentry;

import android.content.Context;

import com.jaldatro.common.base.Preconditions;
import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.finance.models.FixedMoneyAmountRestriction;
import com.jaldatro.veon.sdk.utils.ValueWithUnitFormatter;

import java.math.BigDecimal;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;

public final class FixedAmountFormatter {

    private FixedAmountFormatter() {
    }

    /**
     * With label null, amount 10 and bonus 2, the result is the bonus string resource filled with
     * both values formatted with currency for the default locale. With a null or zero bonus and
     * amount 10.50, it returns "10.50" with no currency. A non-null label is returned unchanged.
     */
    public static String format(@NotNull final Context context, @NotNull final FixedMoneyAmountRestriction amountRestriction) {
        Preconditions.checkNotNull(context, "context");
        Preconditions.checkNotNull(amountRestriction, "amountRestriction");

        String text = amountRestriction.getLabel();

        if (text == null) {
            final String currency = amountRestriction.getCurrency();
            final BigDecimal bonus = amountRestriction.getBonus();
            final BigDecimal amount = amountRestriction.getAmount();
            final String formattedAmount = ValueWithUnitFormatter.formatBalanceWithCurrency(amount, currency, Locale.getDefault()).toString();
            // Only a bonus above zero selects the bonus text, so a null, zero or negative bonus
            // gives the plain amount.
            if (bonus != null && bonus.doubleValue() > 0) {
                final String formattedBonus = ValueWithUnitFormatter.formatBalanceWithCurrency(bonus, currency, Locale.getDefault()).toString();

                text = context.getString(R.string.selfcare_topup_widget_amountentry_fixed_bottom_sheet_bonus, formattedAmount, formattedBonus);
            } else {
                text = amount.toPlainString();
            }
        }

        return text;
    }
}
