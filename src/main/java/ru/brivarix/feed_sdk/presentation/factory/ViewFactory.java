/*
 * Inflates list item views for channels and offers and binds their data. The caller picks an
 * SDKViewType, whose layout is inflated against the given parent without being attached to it, and
 * passes either a ChannelItem or an OfferItem. The matching createView overload then fills the
 * layout's text and image views from that item. Channel icons load through AvatarLoader as
 * circles, and offer backgrounds load through Glide. When an offer has no background URL, a colour
 * fill and a triangle drawable are shown instead.
 */
package ru.brivarix.feed_sdk.presentation.factory;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import ru.brivarix.feed_sdk.R;
import ru.brivarix.feed_sdk.data.model.ChannelItem;
import ru.brivarix.feed_sdk.data.model.OfferItem;
import ru.brivarix.feed_sdk.presentation.widget.PercentageCropImageView;
import ru.brivarix.feed_sdk.utils.ColorUtils;
import ru.brivarix.feed_sdk.utils.DateTimeUtils;
import ru.brivarix.feed_sdk.utils.Graphics.AvatarLoader;
import ru.brivarix.feed_sdk.utils.Preconditions;

public class ViewFactory {
    /**
     * Used for every inflation, string and colour lookup, and Glide request for as long as the
     * factory lives.
     */
    private Context context;

    public ViewFactory(Context context) {
        this.context = context;

    }

    /**
     * Maps each list item kind to the layout resource that createView inflates for it.
     */
    public enum SDKViewType {
        CHANNEL_ITEM(R.layout.list_item_channels),
        OFFER_ITEM(R.layout.list_item_offers),
        OFFER_ITEM_SAVED(R.layout.list_item_offers_saved),
        FAVORITE_OFFER_ITEM(R.layout.list_item_offers_favorite),
        OFFER_ITEM_FIRST(R.layout.list_item_offers_first),
        /**
         * Uses the same layout as OFFER_ITEM_FIRST, and createView binds the two the same way, so
         * they differ only in the enum value the caller passes.
         */
        OFFER_ITEM_LAST(R.layout.list_item_offers_first);

        private int layoutId;

        SDKViewType(int layoutId) {
            this.layoutId = layoutId;
        }

        public int getLayoutId() {
            return layoutId;
        }
    }

    /**
     * Returns null for a null item without inflating anything. Only CHANNEL_ITEM gets its title,
     * short description and circular icon bound; any other type returns the inflated layout
     * unbound.
     */
    public View createView(SDKViewType viewType, ViewGroup parent, final ChannelItem item) {
        View v = null;
        if (item == null) {
            return null;
        }
        v = LayoutInflater.from(context).inflate(viewType.getLayoutId(), parent, false);
        switch (viewType) {
            case CHANNEL_ITEM:
                TextView tvTitle = (TextView) v.findViewById(R.id.tv_list_item_channel_title);
                TextView tvShortDescription = (TextView) v.findViewById(R.id.tv_list_item_channel_short_description);
                ImageView ivChannelIcon = (ImageView) v.findViewById(R.id.iv_list_item_channel_icon);
                tvTitle.setText(item.getTitle());
                tvShortDescription.setText(item.getShortDescription());
                AvatarLoader.loadImageCircle(ivChannelIcon, item.getIcon(), item.getTitle());

                break;
        }
        return v;
    }

    /**
     * Returns null for a null offer; every later read goes through offerItem.getData().
     * OFFER_ITEM, FAVORITE_OFFER_ITEM and the FIRST/LAST pair each bind their own view ids.
     * CHANNEL_ITEM and OFFER_ITEM_SAVED match no case and come back inflated but unbound.
     */
    public View createView(SDKViewType viewType, ViewGroup parent, final OfferItem offerItem) {
        View v = null;
        if (offerItem == null) {
            return null;
        }
        v = LayoutInflater.from(context).inflate(viewType.getLayoutId(), parent, false);
        switch (viewType) {
            case OFFER_ITEM:
                ImageView ivOfferItemChannelIcon = (ImageView) v.findViewById(R.id.iv_channel_item_icon);
                ImageView ivFeedItemImage = (ImageView) v.findViewById(R.id.iv_channel_image);
                ImageView ivCouponIcon = (ImageView) v.findViewById(R.id.iv_ic_coupon);
                TextView tvChannelTitle = (TextView) v.findViewById(R.id.tv_list_item_offer_channel_title);
                TextView tvOfferItemShortDescription = (TextView) v.findViewById(R.id.tv_list_item_offer_short_description);
                TextView tvValidUntil = (TextView) v.findViewById(R.id.tv_list_item_offer_end_date);
                TextView tvPricing = (TextView) v.findViewById(R.id.tv_list_item_offer_pricing);
                TextView tvOfferTitle = (TextView) v.findViewById(R.id.tv_list_item_offer_title);
                TextView tvOfferTitleSmall = (TextView) v.findViewById(R.id.tv_list_item_offer_title_small);
                tvPricing.setText(offerItem.getData().getParcedMainPrice());
                tvPricing.setTextColor(context.getResources().getColor(R.color.sdk_blue));
                tvChannelTitle.setText(offerItem.getData().getChannel().getTitle());
                tvOfferItemShortDescription.setText(offerItem.getData().getShortDescription());
                // The message is formatted before the emptiness check, so it is built even when
                // the date line ends up hidden.
                String sMessage = String.format(context.getString(R.string.list_item_feed_tv_valid_until), offerItem.getData().getEndDatetime());
                // A null or empty end date hides the line with GONE, which frees its space.
                // Otherwise the line shows the tomorrow string when
                // DateTimeUtils.isExpiresTomorrow returns true, and the formatted valid-until
                // message when it does not.
                if (!TextUtils.isEmpty(offerItem.getData().getEndDatetime())) {
                    tvValidUntil.setVisibility(View.VISIBLE);
                    tvValidUntil.setText(DateTimeUtils.isExpiresTomorrow(offerItem.getData().getEndDatetime()) ?
                            context.getString(R.string.list_item_feed_exp_date_tomorrow) : sMessage);
                } else {
                    tvValidUntil.setVisibility(View.GONE);
                }
                // The description gets three lines only when both price and end date are null, and
                // two otherwise. For example, a null price with an empty end date string gives two
                // lines, because the test compares against null rather than checking for
                // emptiness.
                tvOfferItemShortDescription.setMaxLines(offerItem.getData().getParcedMainPrice() == null
                        && offerItem.getData().getEndDatetime() == null ? 3 : 2);
                AvatarLoader.loadImageCircle(ivOfferItemChannelIcon, offerItem.getData().getChannel().getIcon(), offerItem.getData().getChannel().getTitle());
                tvOfferTitle.setText(offerItem.getData().getTitle());
                tvOfferTitleSmall.setText(offerItem.getData().getTitle());


                // Without a background URL, the large title sits over a colour fill parsed from
                // bgColor plus the triangle drawable. With a URL, Glide loads the image and the
                // small title shows instead, so only one of the two title views is visible.
                if (TextUtils.isEmpty(offerItem.getData().getBgImageUrl())) {
                    tvOfferTitle.setVisibility(View.VISIBLE);
                    tvOfferTitleSmall.setVisibility(View.GONE);
                    ivFeedItemImage.setBackgroundColor(ColorUtils.parseColor(offerItem.getData().getBgColor(), true, context));
                    ivFeedItemImage.setImageResource(R.drawable.bg_triangle);
                } else {
                    tvOfferTitle.setVisibility(View.GONE);
                    tvOfferTitleSmall.setVisibility(View.VISIBLE);
                    Glide.with(context).load(offerItem.getData().getBgImageUrl()).into(ivFeedItemImage);
                }

                break;
            case FAVORITE_OFFER_ITEM:
                Preconditions.checkNotNull(offerItem);
                // The favourite layout uses different view ids. The locals declared under
                // OFFER_ITEM are reassigned here rather than redeclared, because all switch cases
                // share one scope.
                ivFeedItemImage = (ImageView) v.findViewById(R.id.offer_image);
                tvOfferItemShortDescription = (TextView) v.findViewById(R.id.offer_short_description);
                tvValidUntil = (TextView) v.findViewById(R.id.offer_end_date);
                tvOfferTitleSmall = (TextView) v.findViewById(R.id.text_offer_title);

                tvOfferItemShortDescription.setText(offerItem.getData().getShortDescription());
                sMessage = String.format(context.getString(R.string.list_item_feed_tv_valid_until), offerItem.getData().getEndDatetime());

                if (!TextUtils.isEmpty(offerItem.getData().getEndDatetime())) {
                    tvValidUntil.setVisibility(View.VISIBLE);
                    tvValidUntil.setText(DateTimeUtils.isExpiresTomorrow(offerItem.getData().getEndDatetime()) ?
                            context.getString(R.string.list_item_feed_exp_date_tomorrow) : sMessage);
                } else {
                    tvValidUntil.setVisibility(View.GONE);
                }

                tvOfferItemShortDescription.setMaxLines(offerItem.getData().getParcedMainPrice() == null
                        && offerItem.getData().getEndDatetime() == null ? 3 : 2);
                tvOfferTitleSmall.setText(offerItem.getData().getTitle());


                // Makes the same image choice as OFFER_ITEM, but this layout has a single title
                // view, so no visibility switching is needed.
                if (TextUtils.isEmpty(offerItem.getData().getBgImageUrl())) {
                    ivFeedItemImage.setBackgroundColor(ColorUtils.parseColor(offerItem.getData().getBgColor(), true, context));
                    ivFeedItemImage.setImageResource(R.drawable.bg_triangle);
                } else {
                    Glide.with(context).load(offerItem.getData().getBgImageUrl()).into(ivFeedItemImage);
                }

                break;
            case OFFER_ITEM_FIRST:
            case OFFER_ITEM_LAST:
                // The first and last items use a cropping image view and show only the offer title
                // as their description text.
                PercentageCropImageView mainItemImage = (PercentageCropImageView) v.findViewById(R.id.image_main_item);
                TextView descriptionText = (TextView) v.findViewById(R.id.text_main_item_description);

                if (TextUtils.isEmpty(offerItem.getData().getBgImageUrl())) {
                    mainItemImage.setBackgroundColor(ColorUtils.parseColor(offerItem.getData().getBgColor(), true, context));
                    mainItemImage.setImageResource(R.drawable.bg_triangle);
                } else {
                    Glide.with(context).load(offerItem.getData().getBgImageUrl()).into(mainItemImage);
                    // The vertical crop offset is set only on the Glide path; the colour fallback
                    // branch does not set it at all.
                    mainItemImage.setCropYCenterOffsetPct(offerItem.getData().getImageFromTop());
                }

                descriptionText.setText(offerItem.getData().getTitle());
                break;
        }
        return v;
    }
}
