/*
 * Turns an automatic top-up strategy into display text built from string resources. Threshold
 * strategies show their amount with currency, recurring ones show their period, and subscription
 * ones show a fixed text. formatPeriod takes the first positive field in the order days, months,
 * years. It uses a singular resource for a count of one and a numbered plural resource for counts
 * above one.
 */
package com.jaldatro.veon.sdk.finance.auto.util;

import android.content.Context;

import com.jaldatro.common.base.Objects;
import com.jaldatro.common.base.Preconditions;
import com.jaldatro.common.base.period.Period;
import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.finance.auto.model.AutoTopUpStrategy;
import com.jaldatro.veon.sdk.finance.auto.model.RecurringStrategy;
import com.jaldatro.veon.sdk.finance.auto.model.ThresholdStrategy;
import com.jaldatro.veon.sdk.utils.ValueWithUnitFormatter;

import java.util.Locale;

import org.jetbrains.annotations.NotNull;

public final class AutoTopUpStrategyFormatter {
    private AutoTopUpStrategyFormatter() {
    }

    public static String format(@NotNull final Context context, @NotNull final AutoTopUpStrategy strategy) {
        // Both arguments are checked first, so a null fails here, named by argument, rather than
        // deep inside formatting.
        Preconditions.checkNotNull(context, "context");
        Preconditions.checkNotNull(strategy, "strategy");
        String text;
        switch (strategy.getType()) {
            case THRESHOLD:
                final ThresholdStrategy thresholdStrategy = Objects.uncheckedCast(strategy);
                final CharSequence strategyAmountFormatted = ValueWithUnitFormatter.formatBalanceWithCurrency(
                    thresholdStrategy.getValue(), thresholdStrategy.getCurrency(), Locale.getDefault());
                text = context.getString(R.string.selfcare_topup_auto_create_strategy_threshold, strategyAmountFormatted);
                break;
            case RECURRING:
                final RecurringStrategy recurringStrategy = Objects.uncheckedCast(strategy);
                text = formatPeriod(context, recurringStrategy.getPeriod());
                break;
            case SUBSCRIPTIONS:
                text = context.getString(R.string.selfcare_topup_auto_create_strategy_subscription);
                break;
            default:
                // Any type without a case above ends here as an exception instead of empty text.
                throw new IllegalArgumentException("Strategy type unknown");
        }
        return text;
    }

    private static String formatPeriod(final Context context, final Period period) {
        String result = "";
        // Days take priority over months, and months over years: days 0, months 1, years 2 gives
        // the singular months text and ignores the years.
        if (period.getDays() > 0) {
            if (period.getDays() > 1) {
                // The count fills the resource placeholder, so days 14 passes 14; the singular
                // resources take no argument.
                result = context.getString(R.string.selfcare_topup_auto_strategy_period_days_plural, period.getDays());
            } else {
                result = context.getString(R.string.selfcare_topup_auto_strategy_period_days_singular);
            }
        } else if (period.getMonths() > 0) {
            if (period.getMonths() > 1) {
                result = context.getString(R.string.selfcare_topup_auto_strategy_period_months_plural, period.getMonths());
            } else {
                result = context.getString(R.string.selfcare_topup_auto_strategy_period_months_singular);
            }
        } else if (period.getYears() > 0) {
            if (period.getYears() > 1) {
                result = context.getString(R.string.selfcare_topup_auto_strategy_period_years_plural, period.getYears());
            } else {
                result = context.getString(R.string.selfcare_topup_auto_strategy_period_years_singular);
            }
        }
        // Stays empty when no field is positive.
        return result;
    }
}
