/*
 * Turns offer data into display strings for the offer details screen, using Android string
 * resources and ValueWithUnitFormatter. getPrimaryPrice picks a Charge out of a Price and passes
 * it to formatPriceAmount, which appends the text from formatPeriod when the charge has a period.
 * formatRecurrence and formatValidity are independent entry points. Missing input yields an empty
 * string, and the null Price and ValidFor cases also log a Timber warning. No state is shared
 * between calls.
 */
package com.jaldatro.veon.sdk.selfcare.subscriptions.offers.details;

import android.content.Context;

import com.jaldatro.common.base.Preconditions;
import com.jaldatro.common.base.period.Period;
import com.jaldatro.common.timber.Timber;
import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.selfcare.subscriptions.models.Amount;
import com.jaldatro.veon.sdk.selfcare.subscriptions.models.Charge;
import com.jaldatro.veon.sdk.selfcare.subscriptions.models.Price;
import com.jaldatro.veon.sdk.selfcare.subscriptions.models.ValidFor;
import com.jaldatro.veon.sdk.utils.Currency;
import com.jaldatro.veon.sdk.utils.ValueWithUnitFormatter;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Common format methods for details screen
 */
public final class OfferFormatUtils {

    /**
     * Two-digit day/month/year pattern. It is paired with Locale.ENGLISH below so the output does
     * not follow the device locale.
     */
    private static final String DD_MM_YY = "dd/MM/yy";
    /**
     * Positional format: argument 1 is the formatted amount, argument 2 the period text, joined by
     * " / ".
     */
    private static final String PRICE_WITH_PERIOD = "%1$s / %2$s";

    private OfferFormatUtils() {
    }

    /**
     * Formats {@link Amount} with currency and period data to formatted string
     *
     * @param context current context
     * @param fee     charge data
     * @return formatted string with currency and currency place
     */
    public static String formatPriceAmount(@NotNull Context context, @NotNull Charge fee) {
        Preconditions.checkNotNull(context, "context");
        Preconditions.checkNotNull(fee, "fee");

        Amount amount = fee.getAmount();
        Double volume = amount.getVolume();
        Currency currency = Currency.getInstance(amount.getCurrency());
        Period period = fee.getPeriod();

        String price = "";
        if (volume != null) {
            // The BigDecimal is built from the double's string form rather than from the double
            // itself, so a volume of 0.1 becomes exactly 0.1 and not its long binary expansion.
            price = ValueWithUnitFormatter.formatBalanceWithCurrency(new BigDecimal(volume.toString()), currency.getCurrencyCode(),
                    Locale.getDefault()).toString();
            // A charge without a period shows just the amount. A null volume skips this whole
            // branch and the result stays empty.
            if (period != null) {
                price = String.format(PRICE_WITH_PERIOD, price, formatPeriod(context, period));
            }
        }
        return price;
    }

    /**
     * Formats {@link Amount} with currency and period data to formatted string, show `FREE` if amount is 0
     *
     * @param context current context
     * @param fee     charge data
     * @return formatted string with currency and currency place
     */
    public static String formatOfferPriceAmount(@NotNull Context context, @NotNull Charge fee) {
        Preconditions.checkNotNull(context, "context");
        Preconditions.checkNotNull(fee, "fee");

        Amount amount = fee.getAmount();
        Double volume = amount.getVolume();
        Currency currency = Currency.getInstance(amount.getCurrency());
        Period period = fee.getPeriod();

        String price = "";
        // Unboxed comparison: both 0.0 and -0.0 count as zero. A zero volume shows the free text
        // with no period appended, unlike formatPriceAmount, which would show a formatted zero
        // amount.
        if (volume != null && volume == 0D) {
            price = context.getString(R.string.selfcare_subscriptions_offers_free);
        } else if (volume != null) {
            price = ValueWithUnitFormatter.formatBalanceWithCurrency(new BigDecimal(volume.toString()), currency.getCurrencyCode(),
                    Locale.getDefault()).toString();
            if (period != null) {
                price = String.format(PRICE_WITH_PERIOD, price, formatPeriod(context, period));
            }
        }
        return price;
    }

    /**
     * Formats recurrence value
     *
     * @param context current context
     * @param period  primary fee recurrency period
     * @return formatted recurrence string
     */
    public static String formatRecurrence(@NotNull Context context, @NotNull Period period) {
        Preconditions.checkNotNull(context, "context");
        Preconditions.checkNotNull(period, "period");

        // Each later unit check overwrites recStr, so the larger unit wins: years over months over
        // weeks over days. A period with no positive unit returns an empty string.
        int shownCount;
        String recStr = "";
        if (period.getDays() > 0) {
            // The count shown is the unit count times the recurrence. Days=14 with recurrence=2
            // first gives 28 days here; the week check below then replaces it with 2*2=4 weeks.
            shownCount = period.getDays() * period.getRecurrence();
            // Singular or plural is chosen from the period's own unit count, not from shownCount.
            // Days=1 with recurrence=3 uses the singular resource with 3.
            if (period.getDays() > 1) {
                recStr = context.getString(R.string.selfcare_subscriptions_offers_description_recurrence_day_plural, shownCount);
            } else {
                recStr = context.getString(R.string.selfcare_subscriptions_offers_description_recurrence_day_singular, shownCount);
            }
        }
        int weeks = period.getDays() / 7;
        // Weeks are used only for an exact multiple of 7 days. Days=10 gives weeks=1 but remainder
        // 3, so the day text stays.
        if (weeks > 0 && period.getDays() % 7 == 0) {
            shownCount = weeks * period.getRecurrence();
            if (weeks > 1) {
                recStr = context.getString(R.string.selfcare_subscriptions_offers_description_recurrence_week_plural, shownCount);
            } else {
                recStr = context.getString(R.string.selfcare_subscriptions_offers_description_recurrence_week_singular, shownCount);
            }
        }
        if (period.getMonths() > 0) {
            shownCount = period.getMonths() * period.getRecurrence();
            if (period.getMonths() > 1) {
                recStr = context.getString(R.string.selfcare_subscriptions_offers_description_recurrence_month_plural, shownCount);
            } else {
                recStr = context.getString(R.string.selfcare_subscriptions_offers_description_recurrence_month_singular, shownCount);
            }
        }
        if (period.getYears() > 0) {
            shownCount = period.getYears() * period.getRecurrence();
            if (period.getYears() > 1) {
                recStr = context.getString(R.string.selfcare_subscriptions_offers_description_recurrence_year_plural, shownCount);
            } else {
                recStr = context.getString(R.string.selfcare_subscriptions_offers_description_recurrence_year_singular, shownCount);
            }
        }
        return recStr;
    }

    /**
     * Formats period data according to period settings (days, weeks, months..)
     *
     * @param context current context
     * @param period  primary fee period, not recurrence
     * @return formatted period string
     */
    static String formatPeriod(@NotNull Context context, Period period) {
        // Same largest-unit-wins order as formatRecurrence, but without the recurrence multiplier.
        // Singular resources take no number, and plural ones take the unit count, e.g. days=21
        // becomes the week plural with 3. The period is not null-checked here; formatPriceAmount
        // and formatOfferPriceAmount only call this with a non-null period.
        String periodStr = "";
        if (period.getDays() > 0) {
            if (period.getDays() > 1) {
                periodStr = context.getString(R.string.selfcare_subscriptions_offers_description_period_day_plural, period.getDays());
            } else {
                periodStr = context.getString(R.string.selfcare_subscriptions_offers_description_period_day_singular);
            }
        }
        int weeks = period.getDays() / 7;
        if (weeks > 0 && period.getDays() % 7 == 0) {
            if (weeks > 1) {
                periodStr = context.getString(R.string.selfcare_subscriptions_offers_description_period_week_plural, weeks);
            } else {
                periodStr = context.getString(R.string.selfcare_subscriptions_offers_description_period_week_singular);
            }
        }
        if (period.getMonths() > 0) {
            if (period.getMonths() > 1) {
                periodStr = context.getString(R.string.selfcare_subscriptions_offers_description_period_month_plural, period.getMonths());
            } else {
                periodStr = context.getString(R.string.selfcare_subscriptions_offers_description_period_month_singular);
            }
        }
        if (period.getYears() > 0) {
            if (period.getYears() > 1) {
                periodStr = context.getString(R.string.selfcare_subscriptions_offers_description_period_year_plural, period.getYears());
            } else {
                periodStr = context.getString(R.string.selfcare_subscriptions_offers_description_period_year_singular);
            }
        }
        return periodStr;
    }

    /**
     * Formats validity string: the end date if set, otherwise the start date; if neither is set an empty string is
     * returned
     *
     * @param context  current context
     * @param validFor validity data
     * @return formatted string
     */
    public static String formatValidity(@NotNull Context context, @Nullable ValidFor validFor) {
        String offerValidityFrmt = "";
        // A new SimpleDateFormat is created on every call, so the non-thread-safe formatter is
        // never shared between callers.
        SimpleDateFormat format = new SimpleDateFormat(DD_MM_YY, Locale.ENGLISH);
        if (validFor == null || (validFor.getEndDateTime() == null && validFor.getStartDateTime() == null)) {
            Timber.w("Missing validity date");
        } else {
            // Start date only gives the "from" text. Whenever an end date exists, the "to" text is
            // used and the start date is ignored, even when both are set.
            if (validFor.getStartDateTime() != null && validFor.getEndDateTime() == null) {
                offerValidityFrmt = context.getString(R.string.selfcare_subscriptions_offers_description_validity_only_from,
                        format.format(validFor.getStartDateTime()));
            } else if (validFor.getEndDateTime() != null) {
                offerValidityFrmt = context.getString(R.string.selfcare_subscriptions_offers_description_validity_only_to,
                        format.format(validFor.getEndDateTime()));
            }
        }
        return offerValidityFrmt;
    }

    /**
     * Get formatted primary price, primary price is the regular fee if not null, if regular fee is null the
     * one time charge is used as primary price
     *
     * @param context current context
     * @param price   price data
     * @return formatted primary price
     */
    public static String getPrimaryPrice(Context context, @Nullable Price price) {
        Charge oneTimeCharge = null;
        if (price != null) {
            oneTimeCharge = price.getOneTimeCharge();
        }
        Charge regularFee = null;
        if (price != null) {
            regularFee = price.getRegularFee();
        }
        String priceFmt = "";
        // Reached with an empty result when the price or both charges are missing.
        if (price == null || (oneTimeCharge == null && regularFee == null)) {
            Timber.w("Price null");
        } else if (oneTimeCharge != null && regularFee == null) {
            priceFmt = formatPriceAmount(context, oneTimeCharge);
        } else {
            priceFmt = formatPriceAmount(context, regularFee);
        }
        return priceFmt;
    }

}
