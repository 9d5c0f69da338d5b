/*
 * Binds one usage-summary row to a SummaryItem. bind casts the item and reads the user's chosen
 * locale. It then wires a click that opens the usage details for that item, fills the icon, title
 * and info lines according to the usage type, and finally fills the cost line. The four view
 * fields are filled by the companion binding class, and bind dereferences them, so they must be
 * set before bind runs.
 */
package com.jaldatro.veon.sdk.selfcare.usage.summary.delegates;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.jakewharton.rxbinding.view.RxView;
import com.solvarel.selfcare.usage.models.SummaryItem;
import com.jaldatro.common.base.Preconditions;
import com.jaldatro.common.base.Strings;
import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.flow.NavigationEngine;
import com.jaldatro.veon.sdk.selfcare.usage.details.UsageDetailsKey;
import com.jaldatro.veon.sdk.settings.LocaleHelper;
import com.jaldatro.veon.sdk.utils.ValueWithUnitFormatter;
import com.jaldatro.veon.sdk.widget.recycler.DelegateViewHolder;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

import rx.functions.Action1;

@SuppressWarnings("WeakerAccess")
class UnitItemViewHolder extends DelegateViewHolder<Object> {

    @NonNull
    @BindView(R.id.selfcare_usage_summary_unit_item_icon)
    ImageView mIcon;

    @NonNull
    @BindView(R.id.selfcare_usage_summary_unit_item_title)
    TextView mTitle;

    @NonNull
    @BindView(R.id.selfcare_usage_summary_unit_item_info)
    TextView mInfo;

    @NonNull
    @BindView(R.id.selfcare_usage_summary_unit_item_cost)
    TextView mCost;

    /**
     * Hours are not zero-padded but minutes and seconds are. The variant with seconds is chosen
     * only when there is a leftover part of a minute.
     */
    private static final String CALLS_TIME_FORMAT = "%dh %02dm";
    private static final String CALLS_TIME_FORMAT_WITH_SECONDS = "%dh %02dm %02ds";
    /**
     * Also serves as minutes per hour in format, because both are 60.
     */
    private static final int SECONDS_IN_MINUTE = 60;

    UnitItemViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    /**
     * Splits a duration in seconds into hours, the minutes below one hour and the seconds below
     * one minute. For example, 3725 gives 1, 2 and 5, which formats as "1h 02m 05s".
     */
    private static String format(@NotNull Locale locale, long durationSec) {
        Preconditions.checkNotNull(locale, "locale");

        final long hrs = TimeUnit.SECONDS.toHours(durationSec);
        // toMinutes returns the total minutes, and the modulo keeps only the part under an hour:
        // 3725 s gives 62 min, which becomes 2.
        final long mins = (TimeUnit.SECONDS.toMinutes(durationSec) % SECONDS_IN_MINUTE);
        long secs = durationSec % SECONDS_IN_MINUTE;

        // Whole-minute durations drop the seconds field, so 3600 gives "1h 00m" rather than "1h
        // 00m 00s".
        if (secs > 0) {
            return String.format(locale, CALLS_TIME_FORMAT_WITH_SECONDS, hrs, mins, secs);
        }

        return String.format(locale, CALLS_TIME_FORMAT, hrs, mins);
    }

    @Override
    public void bind(Object item) {
        // The adapter must pass a SummaryItem here; any other type fails this cast with
        // ClassCastException.
        final SummaryItem summaryItem = (SummaryItem) item;
        final Context context = itemView.getContext();

        final Locale locale = LocaleHelper.getUserChosenLocale(context);

        // Every call to bind adds a new click subscription on the row. Its handler captures this
        // item and navigates with the usage type's name and the usage id.
        RxView.clicks(itemView).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                NavigationEngine.goTo(context, new UsageDetailsKey(summaryItem.getUsageType().toString(), summaryItem.getUsageId()));
            }
        });

        // Resolve icon and title
        int iconId = 0;
        // A usage type outside these four cases leaves iconId at 0, and leaves the title and info
        // views as an earlier bind set them.
        switch (summaryItem.getUsageType()) {
            case DATA:
                iconId = R.drawable.ic_bundle_data;
                CharSequence volume = ValueWithUnitFormatter.formatMobileDataWithUnit(
                        context,
                        summaryItem.getVolume(),
                        0,
                        0,
                        locale
                );
                mTitle.setText(volume);
                mInfo.setVisibility(View.VISIBLE);
                mInfo.setText(summaryItem.getName());
                break;
            case SMS:
                iconId = R.drawable.ic_bundle_sms;
                CharSequence sms = ValueWithUnitFormatter.formatSmsWithUnit(
                        itemView.getContext(),
                        summaryItem.getVolume(),
                        0,
                        0,
                        locale
                );
                mTitle.setText(sms);
                mInfo.setVisibility(View.VISIBLE);
                mInfo.setText(summaryItem.getName());
                break;
            case AIRTIME:
                iconId = R.drawable.ic_bundle_phone;
                // For airtime the volume is treated as seconds and the cast drops any fraction.
                // The result follows the call count, so count 3 with 3725 shows "3 | 1h 02m 05s".
                String time = format(locale, (long) summaryItem.getVolume());
                mTitle.setText(String.format("%s | %s", summaryItem.getCount(), time));
                mInfo.setVisibility(View.VISIBLE);
                mInfo.setText(summaryItem.getName());
                break;
            case ADDITIONAL:
                iconId = R.drawable.ic_usage_summary_extra;
                mTitle.setText(summaryItem.getName());
                String description = summaryItem.getDescription();
                // A blank description hides the info line, leaving only the title. Otherwise the
                // line is made visible again, which undoes a GONE set by an earlier bind.
                if (Strings.isBlank(description)) {
                    mInfo.setVisibility(View.GONE);
                } else {
                    mInfo.setVisibility(View.VISIBLE);
                    mInfo.setText(description);
                }
                break;
        }
        // An iconId of 0 means no case matched, and then the icon's background is left unchanged.
        if (iconId != 0) {
            mIcon.setBackgroundResource(iconId);
        }

        // The cost is shown for every usage type, using the item's own currency and the chosen
        // locale.
        CharSequence cost = ValueWithUnitFormatter.formatBalanceWithCurrency(
                itemView.getContext(),
                summaryItem.getCost().getAmount(),
                0,
                summaryItem.getCost().getCurrency(),
                0,
                locale
        );
        mCost.setText(cost);
    }
}
