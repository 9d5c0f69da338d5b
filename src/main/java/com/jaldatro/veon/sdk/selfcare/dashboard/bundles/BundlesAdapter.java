/*
 * Shows a list of Bucket items as equally wide cards in a horizontal list, with the card width
 * computed once in the constructor from the screen width. onBindViewHolder sets the soft-alert
 * marker and then passes the card to the airtime, SMS or data routine. Each routine fills in the
 * label, the icon, the tint and the remaining amount. At most one position is selected at a time;
 * it is drawn in the accent colour with the blue text styles. highlightBucket changes the
 * selection and notifies the old and new rows so both are rebound. The bucket list is fixed once
 * built; new data needs a new adapter.
 */
package com.jaldatro.veon.sdk.selfcare.dashboard.bundles;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindColor;
import butterknife.BindDimen;
import butterknife.BindDrawable;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.selfcare.dashboard.models.ConsumptionType;
import com.jaldatro.veon.sdk.selfcare.dashboard.models.buckets.Bucket;
import com.jaldatro.veon.sdk.selfcare.dashboard.models.services.Service;
import com.jaldatro.veon.sdk.utils.ValueWithUnitFormatter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import static com.jaldatro.common.base.Preconditions.checkNotNull;

class BundlesAdapter extends RecyclerView.Adapter<BundlesAdapter.BucketViewHolder> {

    /**
     * The top and left or right margins of each card are this value, 0 px, in onCreateViewHolder.
     */
    private static final int ZERO_MARGIN_PX = 0;
    /**
     * Each card has a left and a right margin of mItemMargins, so twice that amount comes off its
     * width.
     */
    private static final int MARGIN_COUNT = 2;
    /**
     * Caps the divisor of the screen width, so with four or more buckets a card takes 1/3.4 of the
     * width before padding and margins are subtracted.
     */
    private static final double MAX_ITEMS = 3.4;

    private final List<Bucket> mBuckets;
    private final Context mContext;
    private final int mItemMargins;

    private final int mHighlightColor;
    private final int mItemWidth;
    /**
     * -1 matches no adapter position, so no card is highlighted until highlightBucket is called.
     */
    private int mCurrentSelectedPosition = -1;

    /**
     * Constructor for Bundles Adapter
     *
     * @param services        - List of Bucket element, which should be displayed
     * @param context         - Context
     * @param screenWidthPx   - Width of the whole screen
     * @param parentPaddingPx - Parent padding defined in resources
     * @param itemMarginPx    - Child item margin define in resources
     */
    BundlesAdapter(List<Bucket> services, Context context, int screenWidthPx,
                   int parentPaddingPx, int itemMarginPx, int colorAccent) {
        mHighlightColor = colorAccent;
        mBuckets = new ArrayList<>();
        mContext = context;
        mItemMargins = itemMarginPx;
        mBuckets.clear();
        notifyDataSetChanged();
        // The adapter keeps its own list with the same Bucket references, so adding to or removing
        // from the caller's list later does not change what is shown.
        mBuckets.addAll(services);
        // The cast applies to the division only. Example: width 1080, five buckets, padding 7 and
        // margin 14 give 1080 / 3.4 = 317.6, which becomes 317, then 317 - 3 - 28 = 286. Two
        // buckets give 1080 / 2 - 3 - 28 = 509. An empty list divides by 0.0, and the infinite
        // result casts to Integer.MAX_VALUE.
        mItemWidth = (int) (screenWidthPx / ((mBuckets.size() >= MAX_ITEMS) ?
                        MAX_ITEMS : mBuckets.size()))
                - (parentPaddingPx / 2) - (mItemMargins * MARGIN_COUNT);
    }

    /**
     * The loop stops at the first service with a non-empty warnings list; a bucket with no
     * services hides the marker. The view is set to GONE as well as VISIBLE so a recycled card
     * loses an earlier alert.
     */
    private static void showSoftAlert(@NonNull BucketViewHolder holder,
                                      @NonNull Bucket bucket) {

        checkNotNull(bucket, "softAlerts - bucket");
        checkNotNull(holder, "softAlerts - holder");

        boolean showSoftAlert = false;

        for (Service service : bucket.getServices()) {
            if (!service.getWarningsList().isEmpty()) {
                showSoftAlert = true;
                break;
            }
        }
        holder.mBundleAlert.setVisibility(showSoftAlert ? View.VISIBLE : View.GONE);
    }

    /**
     * Highlights the selected item for given concrete position
     *
     * @param position will perform highlight for given position
     */
    void highlightBucket(@NonNull final Integer position) {
        checkNotNull(position, "position ");
        // The Integer is unboxed for the comparison. Picking the current position again does
        // nothing, so repeated clicks cause no rebinds.
        if (mCurrentSelectedPosition != position) {
            final int lastPosition = mCurrentSelectedPosition;
            mCurrentSelectedPosition = position;
            // Both rows are rebound: the old one drops the accent colour and the new one takes it,
            // because each service routine compares its position with mCurrentSelectedPosition.
            notifyItemChanged(lastPosition);
            notifyItemChanged(mCurrentSelectedPosition);
        }
    }

    Bucket getItem(Integer position) {
        // An index outside 0..size-1 throws IndexOutOfBoundsException, and a null position throws
        // on unboxing.
        return mBuckets.get(position);
    }

    @Override
    public BucketViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The parent is passed so the layout's attributes resolve against it, but it is not
        // attached; RecyclerView adds the view itself.
        View view = LayoutInflater.from(mContext)
                .inflate(R.layout.selfcare_dashboard_bundle_item, parent, false);

        BucketViewHolder bucketViewHolder = new BucketViewHolder(view);

        // Every card gets the width computed in the constructor; only the height follows its
        // content.
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(mItemWidth,
                RecyclerView.LayoutParams.WRAP_CONTENT);

        // The two side margins set here are the MARGIN_COUNT margins already subtracted from
        // mItemWidth. The bottom margin comes from the holder's bound dimension.
        params.setMargins(mItemMargins, ZERO_MARGIN_PX, mItemMargins,
                bucketViewHolder.mCardBottomMargin);

        view.setLayoutParams(params);

        return bucketViewHolder;
    }

    private void showDataService(@NonNull final Bucket bucket,
                                 @NonNull final BucketViewHolder holder, int position) {

        checkNotNull(bucket, "dataService - bucket");
        checkNotNull(holder, "dataService - holder");

        final Context context = holder.mBucketRemainingAmount.getContext();

        // The highlight is decided at bind time, so a card changes colour only after
        // highlightBucket notifies its row.
        final boolean highlight = position == mCurrentSelectedPosition;

        // When selected, the icon and the label both use the accent colour. Otherwise the icon is
        // tinted with the text colour and the label with light grey.
        final int colorTint = highlight ? mHighlightColor : holder.mBlackColor;
        final int textColorTint = highlight ? mHighlightColor : holder.mLightGreyColor;

        holder.mBucketType.setText(bucket.getLabel());
        holder.mBucketType.setTextColor(textColorTint);
        holder.mBucketIcon.setImageResource(R.drawable.ic_bundle_data);
        holder.mBucketIcon.setColorFilter(colorTint);

        // An unlimited bucket shows the unlimited drawable to the left and a fixed string in place
        // of a remaining amount.
        if (bucket.getConsumption().getConsumptionType() == ConsumptionType.UNLIMITED) {
            final Drawable icon = highlight ?
                    holder.mIconUnlimitedSelected : holder.mIconUnlimited;

            holder.mBucketRemainingAmount
                    .setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
            holder.mBucketRemainingAmount.setText(context.getString(R.string.dashboard_bundle_gb));
            holder.mBucketRemainingAmount.setTextColor(colorTint);
        } else {

            // The blue style variants are used only for the highlighted card; both styles and the
            // default locale go to the formatter.
            final int unitStyle = highlight ? R.style.Veon_Text_Light_21sp_Blue : R.style.Veon_Text_Light_21sp;
            final int textStyle = highlight ? R.style.Veon_Text_10sp_Blue : R.style.Veon_Text_10sp;

            CharSequence formattedData = ValueWithUnitFormatter.formatMobileDataWithUnit(context,
                    bucket.getConsumption().getRemainingAmount(),
                    unitStyle,
                    textStyle,
                    Locale.getDefault());

            // The left drawable is removed because a recycled card may still show the unlimited
            // icon from an earlier bind.
            holder.mBucketRemainingAmount.setCompoundDrawablesWithIntrinsicBounds(null,
                    null, null, null);

            holder.mBucketRemainingAmount.setText(formattedData);
        }

    }

    /**
     * Same flow as showDataService, with the SMS icon, the SMS string for unlimited buckets and
     * the SMS formatter.
     */
    private void showSmsService(@NonNull final Bucket bucket,
                                @NonNull final BucketViewHolder holder, int position) {
        checkNotNull(bucket, "smsService - bucket");
        checkNotNull(holder, "smsService - holder");

        final Context context = holder.mBucketRemainingAmount.getContext();

        final boolean highlight = position == mCurrentSelectedPosition;

        final int colorTint =
                highlight ? mHighlightColor : holder.mBlackColor;
        final int textColorTint =
                highlight ? mHighlightColor : holder.mLightGreyColor;

        holder.mBucketType.setText(bucket.getLabel());
        holder.mBucketType.setTextColor(textColorTint);
        holder.mBucketIcon.setImageResource(R.drawable.ic_bundle_sms);
        holder.mBucketIcon.setColorFilter(colorTint);

        if (bucket.getConsumption().getConsumptionType() == ConsumptionType.UNLIMITED) {
            final Drawable icon = highlight ?
                    holder.mIconUnlimitedSelected : holder.mIconUnlimited;
            holder.mBucketRemainingAmount
                    .setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
            holder.mBucketRemainingAmount.setText(context.getString(R.string.dashboard_bundle_sms));
            holder.mBucketRemainingAmount.setTextColor(colorTint);
        } else {

            final int unitStyle = highlight ? R.style.Veon_Text_Light_21sp_Blue : R.style.Veon_Text_Light_21sp;
            final int textStyle = highlight ? R.style.Veon_Text_10sp_Blue : R.style.Veon_Text_10sp;

            final CharSequence formattedSms = ValueWithUnitFormatter.formatSmsWithUnit(context,
                    bucket.getConsumption().getRemainingAmount(),
                    unitStyle,
                    textStyle,
                    Locale.getDefault());

            holder.mBucketRemainingAmount.setCompoundDrawablesWithIntrinsicBounds(null,
                    null, null, null);

            holder.mBucketRemainingAmount.setText(formattedSms);
        }

    }

    /**
     * Same flow as showDataService, with the phone icon, the minutes string for unlimited buckets
     * and the minutes formatter.
     */
    private void showAirtimeService(@NonNull final Bucket bucket,
                                    @NonNull final BucketViewHolder holder, int position) {

        checkNotNull(bucket, "airtimeService - bucket");
        checkNotNull(holder, "airtimeService - holder");

        final Context context = holder.mBucketRemainingAmount.getContext();

        final boolean highlight = position == mCurrentSelectedPosition;

        final int colorTint = highlight ? mHighlightColor : holder.mBlackColor;
        final int textColorTint = highlight ? mHighlightColor : holder.mLightGreyColor;

        holder.mBucketType.setText(bucket.getLabel());
        holder.mBucketType.setTextColor(textColorTint);
        holder.mBucketIcon.setImageResource(R.drawable.ic_bundle_phone);
        holder.mBucketIcon.setColorFilter(colorTint);

        if (bucket.getConsumption().getConsumptionType() == ConsumptionType.UNLIMITED) {
            final Drawable icon = highlight ?
                    holder.mIconUnlimitedSelected : holder.mIconUnlimited;
            holder.mBucketRemainingAmount
                    .setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);

            holder.mBucketRemainingAmount.setText(context.getString(R.string.dashboard_bundle_min));
            holder.mBucketRemainingAmount.setTextColor(colorTint);
        } else {

            final int unitStyle = highlight ? R.style.Veon_Text_Light_21sp_Blue : R.style.Veon_Text_Light_21sp;
            final int textStyle = highlight ? R.style.Veon_Text_10sp_Blue : R.style.Veon_Text_10sp;

            final CharSequence formattedSms = ValueWithUnitFormatter.formatMinutesWithUnit(context,
                    bucket.getConsumption().getRemainingAmount(),
                    unitStyle,
                    textStyle,
                    Locale.getDefault());

            holder.mBucketRemainingAmount.setCompoundDrawablesWithIntrinsicBounds(null,
                    null, null, null);

            holder.mBucketRemainingAmount.setText(formattedSms);
        }
    }

    @Override
    public void onBindViewHolder(BucketViewHolder holder, int position) {

        Bucket bucket = getItem(position);
        holder.mBucketType.setText(bucket.getLabel());

        // The alert is set before the switch, so it holds for every service type.
        showSoftAlert(holder, bucket);

        // A service type other than AIRTIME, SMS or DATA gets only the label and the alert set
        // above.
        switch (bucket.getServiceType()) {
            case AIRTIME:
                showAirtimeService(bucket, holder, position);
                break;
            case SMS:
                showSmsService(bucket, holder, position);
                break;
            case DATA:
                showDataService(bucket, holder, position);
                break;
        }
    }

    @Override
    public int getItemCount() {
        // Counts the copy made in the constructor; it changes only when a new adapter is built.
        return mBuckets.size();
    }

    /**
     * Each holder resolves its own colours, margin and drawables when it is built; the adapter
     * reads mCardBottomMargin right after construction.
     */
    static class BucketViewHolder extends RecyclerView.ViewHolder {

        @BindView (R.id.selfcare_dashboard_bucket_remaining_amount)
        TextView mBucketRemainingAmount;

        @BindView (R.id.selfcare_dashboard_bucket_type)
        TextView mBucketType;

        @BindView (R.id.selfcare_dashboard_bucket_icon)
        ImageView mBucketIcon;

        @BindView (R.id.selfcare_dashboard_bucket_warning)
        View mBundleAlert;

        @BindColor (R.color.veon_red)
        int mRedColor;

        @BindColor (R.color.veon_light_grey)
        int mLightGreyColor;

        @BindColor (R.color.veon_text)
        int mBlackColor;

        @BindDimen (R.dimen.margin_12dp)
        int mCardBottomMargin;

        @BindDrawable (R.drawable.ic_bundle_sms)
        Drawable mIconSms;

        @BindDrawable (R.drawable.ic_bundle_data)
        Drawable mIconData;

        @BindDrawable (R.drawable.ic_bundle_phone)
        Drawable mIconPhone;

        @BindDrawable (R.drawable.ic_bundle_unlimited)
        Drawable mIconUnlimited;

        @BindDrawable (R.drawable.ic_bundle_unlimited_selected)
        Drawable mIconUnlimitedSelected;

        BucketViewHolder(View itemView) {
            super(itemView);
            // Fills every annotated field; this must happen in the constructor because
            // onCreateViewHolder reads the bound margin immediately.
            ButterKnife.bind(this, itemView);
        }
    }
}
