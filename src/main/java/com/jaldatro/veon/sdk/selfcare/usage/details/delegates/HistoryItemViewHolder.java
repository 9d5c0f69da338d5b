/*
 * Fills one usage history row from the DetailItem wrapped in a HistoryItem. bind works top-down:
 * divider, time, title and partner number, value visibility, service comment, total cost and a
 * two-column cost breakdown, then a switch on usage type that picks the icon and formats or hides
 * the value. Later steps overwrite earlier ones, so order matters: the msisdn-to-title move
 * follows the separate title and msisdn steps, and the DATA, TOPUP and ADDITIONAL cases override
 * visibility set above. Because holders are reused, each optional view's visibility is set in both
 * branches of its check.
 */
package com.jaldatro.veon.sdk.selfcare.usage.details.delegates;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.widget.TextViewCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindDrawable;
import butterknife.BindView;

import com.solvarel.selfcare.usage.models.AmountItem;
import com.solvarel.selfcare.usage.models.DetailItem;
import com.solvarel.selfcare.usage.models.TotalItem;
import com.jaldatro.common.base.Preconditions;
import com.jaldatro.common.base.Strings;
import com.jaldatro.common.timber.Timber;
import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.selfcare.usage.details.models.HistoryItem;
import com.jaldatro.veon.sdk.settings.LocaleHelper;
import com.jaldatro.veon.sdk.utils.ValueWithUnitFormatter;
import com.jaldatro.veon.sdk.widget.recycler.DelegateViewHolder;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;

/**
 * View holder for presenting history item at the usage - {@link DetailItem}
 *
 * @see com.solvarel.selfcare.usage.models.DetailItem
 */
class HistoryItemViewHolder extends DelegateViewHolder<HistoryItem> {
    /**
     * Expected values of getDirection for AIRTIME rows. Any other value, including null, falls
     * back to the plain call icon, because equals is called on the constant.
     */
    private static final String DIRECTION_IN = "in";
    private static final String DIRECTION_OUT = "out";
    @BindView(R.id.selfcare_usage_details_history_item_divider)
    View mDivider;
    @BindView(R.id.selfcare_usage_details_history_item_icon)
    ImageView mIcon;
    @BindView(R.id.selfcare_usage_details_history_item_time)
    TextView mTime;
    @BindView(R.id.selfcare_usage_details_history_item_title)
    TextView mTitle;
    @BindView(R.id.selfcare_usage_details_history_item_msisdn)
    TextView mMsisdn;
    @BindView(R.id.selfcare_usage_details_history_item_value)
    TextView mValue;
    @BindView(R.id.selfcare_usage_details_history_item_info)
    TextView mInfo;
    @BindView(R.id.selfcare_usage_details_history_item_cost)
    TextView mCost;

    @BindView(R.id.selfcare_usage_details_history_item_cost_breakdowns)
    View mCostBreakdowns;
    @BindView(R.id.selfcare_usage_details_history_item_cost_breakdowns_titles)
    LinearLayout mCostBreakdownTitles;
    @BindView(R.id.selfcare_usage_details_history_item_cost_breakdowns_values)
    LinearLayout mCostBreakdownsValues;

    /**
     * Icons picked per usage type in the final switch; SMS and MMS both use mIconSms.
     */
    @BindDrawable(R.drawable.ic_bundle_data_small)
    Drawable mIconData;
    @BindDrawable(R.drawable.ic_usage_extra)
    Drawable mIconExtra;
    @BindDrawable(R.drawable.ic_bundle_sms_small)
    Drawable mIconSms;
    @BindDrawable(R.drawable.ic_usage_top_up)
    Drawable mIconTopup;
    @BindDrawable(R.drawable.ic_usage_call_made)
    Drawable mIconCallMade;
    @BindDrawable(R.drawable.ic_usage_call_received)
    Drawable mIconCallReceived;
    @BindDrawable(R.drawable.ic_bundle_phone_small)
    Drawable mIconCall;

    HistoryItemViewHolder(@NonNull final View itemView) {
        super(itemView);
    }

    @Override
    public void bind(@NotNull final HistoryItem data) {
        final HistoryItem historyItem = Preconditions.checkNotNull(data, "historyItem");
        final boolean firstItemOnThisDate = historyItem.isFirstItemThisDate();
        // The first row on a date hides its divider; every later row on the same date shows it.
        if (firstItemOnThisDate) {
            mDivider.setVisibility(View.GONE);
        } else {
            mDivider.setVisibility(View.VISIBLE);
        }

        final DetailItem detailItem = historyItem.getHistoryItem();

        // Time
        final SimpleDateFormat dateFormatter = new SimpleDateFormat("HH:mm",
                                                                    LocaleHelper.getUserChosenLocale(itemView.getContext()));
        // A new formatter per bind keeps the time in the user's chosen locale; HH gives 24-hour
        // time, e.g. 14:05.
        mTime.setText(dateFormatter.format(detailItem.getDate()));

        // Title
        final String label = detailItem.getLabel();
        // A blank label hides the title; the msisdn step below may show the title again.
        if (!Strings.isBlank(label)) {
            mTitle.setText(label);
            mTitle.setVisibility(View.VISIBLE);
        } else {
            mTitle.setVisibility(View.GONE);
        }

        // Partner Msisdn
        final String msisdn = detailItem.getPartnerMsisdn();
        if (!Strings.isBlank(msisdn)) {
            mMsisdn.setText(msisdn);
            mMsisdn.setVisibility(View.VISIBLE);
        } else {
            mMsisdn.setVisibility(View.GONE);
        }

        // Move of msisdn in the title
        if (Strings.isBlank(label) && !Strings.isBlank(msisdn)) {
            // With no label but a partner number, the number moves up into the title and its own
            // line is hidden, so the row never shows an empty title above a number.
            mTitle.setText(msisdn);
            mMsisdn.setVisibility(View.GONE);
            mTitle.setVisibility(View.VISIBLE);
        }

        // Value (call duration or amount of kb, etc)
        final double volume = detailItem.getVolume();
        // Only visibility is decided here; the text is written in the usage-type switch, which may
        // hide the value again. A zero or negative volume hides it.
        if (volume > 0) {
            mValue.setVisibility(View.VISIBLE);
        } else {
            mValue.setVisibility(View.GONE);
        }

        // Info (comment from service)
        final String comment = detailItem.getComment();
        if (!Strings.isBlank(comment)) {
            mInfo.setText(comment);
            mInfo.setVisibility(View.VISIBLE);
        } else {
            mInfo.setVisibility(View.GONE);
        }

        // The application context is used both to build the breakdown TextViews and to format
        // amounts.
        final Context context = itemView.getContext().getApplicationContext();
        // getCost must not return null, and neither may its amount item list, since both are used
        // without a check.
        final TotalItem cost = detailItem.getCost();
        final Locale locale = LocaleHelper.getUserChosenLocale(context);

        // Cost
        mCost.setText(ValueWithUnitFormatter.formatBalanceWithCurrency(cost.getAmount(), cost.getCurrency(), locale));

        // Cost breakdown
        final List<AmountItem> costItems = cost.getAmountItems();
        // These flags record whether any description or positive amount was added, which decides
        // which breakdown columns are shown after the loop.
        boolean hadCostDescriptions = false;
        boolean hadCostAmounts = false;
        // Clearing both columns first is required because the holder is reused; without it, rows
        // from the previously bound item would pile up.
        mCostBreakdownTitles.removeAllViews();
        mCostBreakdownsValues.removeAllViews();
        if (!costItems.isEmpty()) {
            for (AmountItem amountItem : costItems) {
                final String descriptionText = amountItem.getDescription();
                // Descriptions and amounts are added independently, so the columns can differ in
                // row count: an item with a blank description and amount 5 adds only to the values
                // column.
                if (!Strings.isBlank(descriptionText)) {
                    hadCostDescriptions = true;
                    final TextView itemDescription = new TextView(context);
                    final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    itemDescription.setLayoutParams(layoutParams);
                    TextViewCompat.setTextAppearance(itemDescription, R.style.Veon_Text_9sp_LightGrey);
                    itemDescription.setText(descriptionText);
                    mCostBreakdownTitles.addView(itemDescription);
                }

                // Zero or negative amounts add no value row.
                if (amountItem.getAmount() > 0) {
                    hadCostAmounts = true;
                    final TextView itemAmount = new TextView(context);
                    final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    itemAmount.setLayoutParams(layoutParams);
                    itemAmount.setText(ValueWithUnitFormatter.formatBalanceWithCurrency(context,
                                                                                        amountItem.getAmount(),
                                                                                        R.style.Veon_Text_10sp_LightGrey,
                                                                                        amountItem.getCurrency(),
                                                                                        R.style.Veon_Text_10sp_LightGrey,
                                                                                        locale));
                    mCostBreakdownsValues.addView(itemAmount);
                }

            }

            // Visibility is reset here and switched on only for the columns that received rows.
            mCostBreakdowns.setVisibility(View.GONE);
            mCostBreakdownTitles.setVisibility(View.GONE);
            mCostBreakdownsValues.setVisibility(View.GONE);
            // The container shows if either column has rows; e.g. descriptions only shows the
            // container and titles while the values column stays gone.
            if (hadCostDescriptions) {
                mCostBreakdowns.setVisibility(View.VISIBLE);
                mCostBreakdownTitles.setVisibility(View.VISIBLE);
            }

            if (hadCostAmounts) {
                mCostBreakdowns.setVisibility(View.VISIBLE);
                mCostBreakdownsValues.setVisibility(View.VISIBLE);
            }
        } else {
            // An empty list hides the whole breakdown.
            mCostBreakdowns.setVisibility(View.GONE);
            mCostBreakdownTitles.setVisibility(View.GONE);
            mCostBreakdownsValues.setVisibility(View.GONE);
        }


        // Icon and value by usage type
        switch (detailItem.getUsageType()) {
            // SMS and MMS share an icon but use different unit formatting.
            case SMS:
                mIcon.setImageDrawable(mIconSms);
                mValue.setText(ValueWithUnitFormatter.formatSmsWithUnit(context, volume,
                                                                        R.style.Veon_Text_11sp_LightGrey,
                                                                        R.style.Veon_Text_11sp_LightGrey, locale));
                break;
            case MMS:
                mIcon.setImageDrawable(mIconSms);
                mValue.setText(ValueWithUnitFormatter.formatMmsWithUnit(context, volume,
                                                                        R.style.Veon_Text_11sp_LightGrey,
                                                                        R.style.Veon_Text_11sp_LightGrey, locale));
                break;
            case DATA:
                mIcon.setImageDrawable(mIconData);

                // Data volume is formatted once and used either as the title or as the value.
                final CharSequence dataFormattedValue = ValueWithUnitFormatter.formatMobileDataWithUnit(context, volume, 0, 0, locale);
                // With no label and a positive volume, the formatted size becomes the title and
                // the value line is hidden, overwriting any partner number moved into the title
                // earlier. Otherwise the size goes to mValue, which stays hidden when volume is 0.
                if (Strings.isBlank(label) && volume > 0) {
                    mTitle.setText(dataFormattedValue);
                    mTitle.setVisibility(View.VISIBLE);
                    mValue.setVisibility(View.GONE);
                } else {
                    mValue.setText(dataFormattedValue);
                }
                break;
            case TOPUP:
                // Top-ups hide the comment and value that the earlier steps may have shown.
                mIcon.setImageDrawable(mIconTopup);
                mInfo.setVisibility(View.GONE);
                mValue.setVisibility(View.GONE);
                break;
            case ADDITIONAL:
                mIcon.setImageDrawable(mIconExtra);
                // Extras have no value of their own and hide the service comment.
                mInfo.setVisibility(View.GONE);
                mValue.setVisibility(View.GONE);
                break;
            case AIRTIME:
                // Direction picks the icon: out gives call made, in gives call received, anything
                // else the plain call icon.
                if (DIRECTION_OUT.equals(detailItem.getDirection())) {
                    mIcon.setImageDrawable(mIconCallMade);
                } else if (DIRECTION_IN.equals(detailItem.getDirection())) {
                    mIcon.setImageDrawable(mIconCallReceived);
                } else {
                    mIcon.setImageDrawable(mIconCall);
                }
                mValue.setText(ValueWithUnitFormatter.formatMinutesWithUnit(context, volume,
                                                                            R.style.Veon_Text_11sp_LightGrey,
                                                                            R.style.Veon_Text_11sp_LightGrey, locale));
                break;
            // An unmatched type is only logged; the icon and value text are left as they were.
            default:
                Timber.e("Unknown UsageType");
        }
    }
}
