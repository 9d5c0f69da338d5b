/*
 * Feeds a RecyclerView with one card per service followed by a single footer row. update replaces
 * the service list and the service type together, and the type decides every card's unit
 * formatting, unlimited label and exhaustion text. onCreateViewHolder builds either a service card
 * or the footer, whose get-more button is hidden for one partner. onBindViewHolder fills a card
 * through the display helpers. Because holders are recycled, those helpers reset visibility, icons
 * and colors in the branches they handle instead of relying on the previous row's state.
 */
package com.jaldatro.veon.sdk.selfcare.dashboard.breakdown;

import android.content.Context;
import android.graphics.PorterDuff;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindColor;
import butterknife.BindDimen;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.jaldatro.common.timber.Timber;
import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.localization.JazzPartner;
import com.jaldatro.veon.sdk.localization.OpcoPartner;
import com.jaldatro.veon.sdk.selfcare.dashboard.models.ConsumptionType;
import com.jaldatro.veon.sdk.selfcare.dashboard.models.ServiceType;
import com.jaldatro.veon.sdk.selfcare.dashboard.models.services.Consumption;
import com.jaldatro.veon.sdk.selfcare.dashboard.models.services.Event;
import com.jaldatro.veon.sdk.selfcare.dashboard.models.services.EventType;
import com.jaldatro.veon.sdk.selfcare.dashboard.models.services.Service;
import com.jaldatro.veon.sdk.selfcare.dashboard.models.services.Warnings;
import com.jaldatro.veon.sdk.utils.HtmlCompat;
import com.jaldatro.veon.sdk.utils.ValueWithUnitFormatter;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

class ServiceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Positions below the list size are service cards; the one position after them is the footer.
     */
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;
    /**
     * The remaining-to-total ratio is multiplied by this to get the bar's progress.
     */
    private static final int MAX_PROGRESS = 100;

    private final List<Service> mServiceList;
    /**
     * Tint for the progress bar unless the service is exhausted, in which case the holder's
     * warning color is used.
     */
    private final int mHightlightColor;
    @NonNull
    private final OpcoPartner mOpcoPartner;
    /**
     * Null until the first update; the unit, unlimited-label and exhaustion helpers switch on it.
     */
    @Nullable
    private ServiceType mServiceType;

    ServiceAdapter(int highlightColor, @NonNull OpcoPartner opcoPartner) {
        this.mHightlightColor = highlightColor;
        this.mOpcoPartner = opcoPartner;
        this.mServiceList = new ArrayList<>();
        this.mServiceType = null;
    }

    /**
     * Passing 0 as the end drawable removes an alert icon a recycled row may still show. The
     * warnings list must be non-null because isEmpty is called on it, and a null name shows as
     * empty text.
     */
    private static void displayServiceTitle(TextView textView, String serviceName, List<Warnings> warnings) {
        textView.setText(serviceName == null ? "" : serviceName);
        textView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                warnings.isEmpty() ? 0 : R.drawable.ic_alert, 0);
    }

    /**
     * A null description hides the view; otherwise the text is rendered as HTML.
     */
    private static void displayServiceDescription(TextView textView, String serviceDescription) {
        if (serviceDescription == null) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            HtmlCompat.setHtmlTextView(textView, serviceDescription);
        }
    }

    /**
     * Chooses the prefix by event type and by whether the date is already past at call time. An
     * ACTIVATION dated yesterday reads "activated on", and one dated tomorrow reads "activates
     * on". A future EXPIRATION uses the expires-soon wording only when that warning was set. Any
     * other event type returns an empty string. The output date pattern comes from a string
     * resource.
     */
    private static String getFormattedDateWithPrefix(Context context, Date date,
                                                     EventType eventType, boolean expiresSoon) {
        DateFormat outFormat = new SimpleDateFormat(context.getString(R.string.dashboard_service_ui_ux_event_date),
                Locale.getDefault());
        String simpleFormattedDate = outFormat.format(date);
        String formattedDate = "";

        switch (eventType) {
            case RENEWAL:
                formattedDate = context.getString(R.string.dashboard_service_renews_on, simpleFormattedDate);
                break;
            case ACTIVATION:
                // A date equal to the current moment is not before it, so it takes the future
                // wording.
                if (date.before(new Date())) {
                    formattedDate = context.getString(R.string.dashboard_service_activated_on, simpleFormattedDate);
                } else {
                    formattedDate = context.getString(R.string.dashboard_service_activates_on, simpleFormattedDate);
                }
                break;
            case EXPIRATION:
                if (date.before(new Date())) {
                    formattedDate = context.getString(R.string.dashboard_service_expired_on, simpleFormattedDate);
                } else {
                    if (expiresSoon) {
                        formattedDate = context.getString(R.string.dashboard_service_expires_soon, simpleFormattedDate);
                    } else {
                        formattedDate = context.getString(R.string.dashboard_service_expires_on, simpleFormattedDate);
                    }
                }
                break;
            default:
        }

        return formattedDate;
    }

    /**
     * The bar is hidden when there is no consumption, when the service is unlimited, or when
     * either amount is unknown, because no ratio can be formed.
     */
    private void displayProgressBar(ProgressBar progressBar, Consumption consumption, List<Warnings> warnings, int warningColor) {
        boolean hideProgressBar = consumption == null
                || consumption.getConsumptionType() == ConsumptionType.UNLIMITED
                || consumption.getRemainingAmount() == null
                || consumption.getTotalAmount() == null;

        if (hideProgressBar) {
            progressBar.setVisibility(View.GONE);
        } else {
            // If unboxing throws, the bar keeps its previous progress but is still shown and
            // tinted below.
            try {
                // Example: remaining 2.5 of total 10 gives 0.25 × 100 = 25. The int cast
                // truncates, so 1 of 3 gives 33.
                double progress = (double) consumption.getRemainingAmount() / consumption.getTotalAmount() * MAX_PROGRESS;
                progressBar.setProgress((int) progress);
            } catch (NullPointerException e) {
                Timber.w(e, "Failed unboxing");
            }
            progressBar.setVisibility(View.VISIBLE);

            // Only EXHAUSTED switches to the warning color; other warnings such as EXPIRESSOON
            // keep the highlight color.
            boolean hasError = warnings.contains(Warnings.EXHAUSTED);
            int progressColor = hasError ? warningColor : mHightlightColor;

            // SRC_IN keeps the drawable's shape and alpha but replaces its color with the tint.
            progressBar.getProgressDrawable().setColorFilter(progressColor, PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * Hidden when there is no consumption. The branches cover UNLIMITED, and LIMITED with each mix of
     * known and unknown remaining and total amounts.
     */
    private void displayTotalValue(TextView textView, Consumption consumption) {
        if (consumption == null) {
            textView.setVisibility(View.GONE);
            return;
        }
        textView.setVisibility(View.VISIBLE);
        // Clears the infinity icon a recycled row may carry from an unlimited service before any
        // branch sets its own.
        textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        if (consumption.getConsumptionType() == ConsumptionType.UNLIMITED) {
            textView.setText(getConsumptionTypeString(textView.getContext(), R.style.Veon_Text_18sp_Grey));
            textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_infinite_service,0, 0, 0);
        } else if (
             consumption.getConsumptionType() == ConsumptionType.LIMITED &&
                     consumption.getRemainingAmount() == null &&
                     consumption.getTotalAmount() != null
                ) {
            // With only the total known, the total becomes the headline in the large value style
            // with a smaller unit.
            textView.setText(getValueConverted(textView.getContext(), consumption.getTotalAmount(), R.style.Veon_Text_28sp, R.style.Veon_Text_18sp));
        } else if (
                         consumption.getConsumptionType() == ConsumptionType.LIMITED &&
                                 consumption.getRemainingAmount() != null &&
                                 consumption.getTotalAmount() == null
                ) {
            // With only the remaining amount known, that amount is already shown by the remaining
            // view, so this view shows just the "remaining" label, styled like a unit.
            SpannableStringBuilder ssb = new SpannableStringBuilder(textView.getContext().getString(R.string.selfcare_dashboard_service_remaining));
            TextAppearanceSpan unitSpan = new TextAppearanceSpan(textView.getContext(), R.style.Veon_Text_18sp);
            ssb.setSpan(unitSpan, 0, ssb.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            textView.setText(ssb);
        } else if (
                        consumption.getConsumptionType() == ConsumptionType.LIMITED &&
                                consumption.getRemainingAmount() != null &&
                                consumption.getTotalAmount() != null
                ) {
            // With both amounts known, the total fills the from-total string and 0 is passed for
            // both style ids, unlike the large styles used when the total stands alone.
            textView.setText(textView.getContext().getString(R.string.dashboard_service_from_total_amout, getValueConverted(textView.getContext(), consumption.getTotalAmount(), 0, 0)));
        } else if (
                        consumption.getConsumptionType() == ConsumptionType.LIMITED &&
                                consumption.getRemainingAmount() == null &&
                                consumption.getTotalAmount() == null) {
            // A limited service with neither amount shows nothing here, matching the hidden
            // progress bar and remaining view.
            textView.setVisibility(View.GONE);
        }
    }

    /**
     * The view is hidden whenever the remaining amount is unknown, whatever the consumption type;
     * otherwise the amount is shown in the large value style.
     */
    private void displayRemainingValue(TextView textView, Consumption consumption) {
        if (consumption == null || consumption.getRemainingAmount() == null) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(getValueConverted(textView.getContext(), consumption.getRemainingAmount(), R.style.Veon_Text_28sp, R.style.Veon_Text_18sp));
        }
    }

    private void displayEventDate(TextView textView, Event event, List<Warnings> warnings) {

        // The text is red whenever any warning exists, not only EXHAUSTED, and grey otherwise. The
        // color is set on every bind so a recycled row cannot keep the old color.
        final int DATE_COLOR = warnings.isEmpty() ? R.color.veon_light_grey : R.color.veon_red;
        final int textColor = ContextCompat.getColor(textView.getContext(), DATE_COLOR);

        textView.setTextColor(textColor);
        textView.setVisibility(View.VISIBLE);

        // The exhaustion message appears only when there is no event. An event's date text takes
        // precedence even for an exhausted service.
        if (warnings.contains(Warnings.EXHAUSTED) && event == null) {
            textView.setText(getExhaustedEventTypeString(textView.getContext()));
        } else if (event != null) {
            try {
                // The server date is parsed with a pattern from a string resource. A parse failure
                // only logs and hides this view; the rest of the card still binds.
                DateFormat inFormat = new SimpleDateFormat(textView.getContext().getString(R.string.dashboard_service_server_event_date), Locale.getDefault());
                Date eventDate = inFormat.parse(event.getDate());

                // This warning only changes the wording for a future EXPIRATION event.
                boolean expiresSoon = warnings.contains(Warnings.EXPIRESSOON);

                textView.setText(getFormattedDateWithPrefix(textView.getContext(), eventDate, event.getEventType(), expiresSoon));
            } catch (ParseException parseException) {
                Timber.e(parseException, "Failed to parse date for the given event.");
                textView.setVisibility(View.GONE);
            }
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the value with its unit for the current service type. A type outside the three cases
     * yields an empty string.
     */
    @NonNull
    private CharSequence getValueConverted(Context context, Double value, @StyleRes int valueStyle, @StyleRes int unitStyle) {
        CharSequence converted = "";

        switch (mServiceType) {
            case DATA:
                converted = ValueWithUnitFormatter.formatMobileDataWithUnit(context, value, valueStyle, unitStyle, Locale.getDefault());
                break;
            case SMS:
                converted = ValueWithUnitFormatter.formatSmsWithUnit(context, value, valueStyle, unitStyle, Locale.getDefault());
                break;
            case AIRTIME:
                converted = ValueWithUnitFormatter.formatMinutesWithUnit(context, value, valueStyle, unitStyle, Locale.getDefault());
                break;
        }

        return converted;
    }


    /**
     * Builds only the unit word for the service type. It is shown beside the infinity icon for
     * unlimited services, in place of a number.
     */
    @NonNull
    private CharSequence getConsumptionTypeString(Context context, @StyleRes int infiniteUnitStyle) {
        String type = "";

        switch (mServiceType) {
            case DATA:
                type = context.getString(R.string.dashboard_bundle_gb);
                break;
            case SMS:
                type = context.getString(R.string.dashboard_bundle_sms);
                break;
            case AIRTIME:
                type = context.getString(R.string.dashboard_bundle_min);
                break;
        }

        SpannableStringBuilder ssb = new SpannableStringBuilder(type);
        TextAppearanceSpan unitSpan = new TextAppearanceSpan(context, infiniteUnitStyle);
        // Spans the full length so the given style covers the whole word.
        ssb.setSpan(unitSpan, 0, ssb.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        return ssb;
    }

    /**
     * Returns the exhaustion message for the current service type, or an empty string for any
     * other type.
     */
    @NonNull
    private String getExhaustedEventTypeString(Context context) {
        String type = "";

        switch (mServiceType) {
            case DATA:
                type = context.getString(R.string.dashboard_service_exhausted_data);
                break;
            case SMS:
                type = context.getString(R.string.dashboard_service_exhausted_sms);
                break;
            case AIRTIME:
                type = context.getString(R.string.dashboard_service_exhausted_minutes);
                break;
        }

        return type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Rows are inflated from the parent's context so they pick up its theme. The parent is
        // passed so the rows get RecyclerView layout params, which onBindViewHolder casts to, and
        // attachToRoot is false because RecyclerView attaches rows itself.
        LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        RecyclerView.ViewHolder holder;

        if (viewType == TYPE_ITEM) {
            View view = inflater.inflate(R.layout.selfcare_dashboard_breakdown_service_item, parent, false);

            holder = new ServiceHolder(view);

        } else {
            View view = inflater.inflate(R.layout.selfcare_dashboard_breakdown_service_footer, parent, false);

            FooterHolder footerHolder = new FooterHolder(view);
            holder = footerHolder;
            // The button's visibility is decided once, when the footer is created, because
            // onBindViewHolder does nothing for footer holders.
            if (mOpcoPartner instanceof JazzPartner) {
                footerHolder.mGetMore.setVisibility(View.GONE);
            } else {
                footerHolder.mGetMore.setVisibility(View.VISIBLE);
            }
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Footer holders are skipped; their state is fully set at creation.
        if (viewHolder instanceof ServiceHolder) {
            Service service = mServiceList.get(position);
            ServiceHolder holder = (ServiceHolder) viewHolder;

            //Set first item on top of the list with full margins and any others with sides and bottom margins
            if (position == 0) {
                // The cast depends on the parent having been passed at inflation. Both branches
                // set all four margins because a holder can move between position 0 and later
                // positions. With 32px margins, the first card gets 32 on every side and later
                // cards get 0 on top, so the gap between cards stays one margin.
                RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) holder.mParent.getLayoutParams();
                lp.setMargins(holder.mCardMargins, holder.mCardMargins, holder.mCardMargins, holder.mCardMargins);
                holder.mParent.setLayoutParams(lp);
            } else {
                RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) holder.mParent.getLayoutParams();
                lp.setMargins(holder.mCardMargins, 0, holder.mCardMargins, holder.mCardMargins);
                holder.mParent.setLayoutParams(lp);
            }

            // The warnings list goes to several helpers that call isEmpty or contains on it, so
            // services must supply a non-null list.
            displayServiceTitle(holder.mServiceNameTextView, service.getLabel(), service.getWarningsList());
            displayServiceDescription(holder.mServiceDescriptionTextView, service.getDescription());
            displayProgressBar(holder.mServiceProgressBar, service.getConsumption(), service.getWarningsList(), holder.mWarningColor);
            displayRemainingValue(holder.mServiceRemainingAmountTextView, service.getConsumption());
            displayTotalValue(holder.mServiceTotalAmountTextView, service.getConsumption());
            displayEventDate(holder.mServiceEventTextView, service.getEvent(), service.getWarningsList());
        }
    }

    @Override
    public int getItemCount() {
        // There is always at least one row, so an empty list still shows the footer at position 0.
        return mServiceList.size() + 1; //+1 for the footer
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 services, positions 0 to 2 are cards and 3 is the footer.
        return (position < mServiceList.size()) ? TYPE_ITEM : TYPE_FOOTER;
    }

    /**
     * The type is stored before notifying so every rebind formats with the new type. Items are
     * copied into the adapter's own list, so later changes to the caller's list do not change the
     * rows until the next update.
     */
    void update(List<Service> buckets, ServiceType serviceType) {
        this.mServiceType = serviceType;
        this.mServiceList.clear();
        this.mServiceList.addAll(buckets);
        notifyDataSetChanged();
    }

    /**
     * Indexes only the service list, so asking for the footer position throws, and a null position
     * fails when unboxed.
     */
    Service getItem(Integer position) {
        return mServiceList.get(position);
    }

    /**
     * ButterKnife.bind fills the annotated views, color and margin from the row. The holder also
     * keeps the row root so its margins can be changed.
     */
    static class ServiceHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.selfcare_dashboard_breakdown_service_name)
        TextView mServiceNameTextView;

        @BindView(R.id.selfcare_dashboard_service_description)
        TextView mServiceDescriptionTextView;

        @BindView(R.id.selfcare_dashboard_breakdown_service_progress)
        ProgressBar mServiceProgressBar;

        @BindView(R.id.selfcare_dashboard_service_total_amount)
        TextView mServiceTotalAmountTextView;

        @BindView(R.id.selfcare_dashboard_service_remaining_amount)
        TextView mServiceRemainingAmountTextView;

        @BindView(R.id.selfcare_dashboard_service_event)
        TextView mServiceEventTextView;

        @BindColor(R.color.veon_red)
        int mWarningColor;

        @BindDimen(R.dimen.margin_16dp)
        int mCardMargins;

        /**
         * The same view as itemView; its layout params carry the card margins set in
         * onBindViewHolder.
         */
        View mParent;

        ServiceHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            this.mParent = itemView;
        }
    }

    static class FooterHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.selfcare_dashboard_breakdown_get_more)
        Button mGetMore;

        FooterHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

}
