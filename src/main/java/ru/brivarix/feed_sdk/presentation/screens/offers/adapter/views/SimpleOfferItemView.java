/*
 * Binds a regular offer card: price, channel header, end date, title and either a background image
 * or a color-tinted fallback. It also wires row and save-button clicks to the listener. A full
 * bind sets every field. The payload overload updates only the save button, either its icon from
 * the saved state or its enabled flag from isFavoriteButtonEnabled. Both bind paths send an
 * offer-preview analytics event when a helper exists.
 */
package ru.brivarix.feed_sdk.presentation.screens.offers.adapter.views;

import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

import ru.brivarix.feed_sdk.OfferSDK;
import ru.brivarix.feed_sdk.R;
import ru.brivarix.feed_sdk.domain.analytics.AnalyticsEvent;
import ru.brivarix.feed_sdk.domain.analytics.AnalyticsHelper;
import ru.brivarix.feed_sdk.domain.analytics.AnalyticsItemsConverter;
import ru.brivarix.feed_sdk.presentation.adapter.item.ItemView;
import ru.brivarix.feed_sdk.presentation.adapter.item.OnItemViewClickListener;
import ru.brivarix.feed_sdk.presentation.analytics.events.AEOfferPreviewEvent;
import ru.brivarix.feed_sdk.presentation.analytics.mapper.AnalyticsEventMapper;
import ru.brivarix.feed_sdk.presentation.screens.offers.adapter.items.OfferListItem;
import ru.brivarix.feed_sdk.presentation.screens.offers.adapter.items.SimpleOfferItem;
import ru.brivarix.feed_sdk.utils.ColorUtils;
import ru.brivarix.feed_sdk.utils.DateTimeUtils;
import ru.brivarix.feed_sdk.utils.DrawableUtils;
import ru.brivarix.feed_sdk.utils.Graphics.AvatarLoader;

public class SimpleOfferItemView<T extends SimpleOfferItem> extends ItemView<OfferListItem> {

    /**
     * These are the partial-update signals read by bind(view, payloads). FAVORITE_CHANGED redraws
     * the save icon, and TOGGLE_FAVORITE_BUTTON applies isFavoriteButtonEnabled to it.
     */
    public enum Payload {
        FAVORITE_CHANGED,
        TOGGLE_FAVORITE_BUTTON
    }

    /**
     * getInstance may return null. Both bind methods check for null before tracking.
     */
    @Nullable
    private AnalyticsHelper analyticsHelper = AnalyticsHelper.getInstance();

    /**
     * The flag starts true. Only the TOGGLE_FAVORITE_BUTTON payload applies it to the button; the
     * full bind never reads it.
     */
    private boolean isFavoriteButtonEnabled = true;

    public SimpleOfferItemView(T value, OnItemViewClickListener onItemViewClickListener) {
        super(value, onItemViewClickListener);
    }

    @Override
    public int getLayoutId() {
        return R.layout.list_item_offers;
    }

    @Override
    public void bind(View view) {
        SimpleOfferItem simpleOfferItem = (SimpleOfferItem) value;

        ImageView ivChannelIcon = (ImageView) view.findViewById(R.id.iv_channel_item_icon);
        ImageView ivFeedItemImage = (ImageView) view.findViewById(R.id.iv_channel_image);
        ImageView ivCouponIcon = (ImageView) view.findViewById(R.id.iv_ic_coupon);
        ImageView ivSaveOffer = (ImageView) view.findViewById(R.id.iv_save_offer);

        TextView tvChannelTitle = (TextView) view.findViewById(R.id.tv_list_item_offer_channel_title);
        TextView tvShortDescription = (TextView) view.findViewById(R.id.tv_list_item_offer_short_description);
        TextView tvValidUntil = (TextView) view.findViewById(R.id.tv_list_item_offer_end_date);
        TextView tvPricing = (TextView) view.findViewById(R.id.tv_list_item_offer_pricing);
        TextView tvOfferTitle = (TextView) view.findViewById(R.id.tv_list_item_offer_title);
        TextView tvOfferTitleSmall = (TextView) view.findViewById(R.id.tv_list_item_offer_title_small);

        LinearLayout llChannelData = (LinearLayout) view.findViewById(R.id.ll_list_item_offer_channel_data);
        LinearLayout layoutFooter = (LinearLayout) view.findViewById(R.id.layout_list_item_offer_footer);

        // getOfferPrice must not be null, because isEmpty is called on it directly.
        final String offerPrice = simpleOfferItem.getOfferPrice();
        tvPricing.setText(offerPrice);
        tvPricing.setVisibility(offerPrice.isEmpty() ? View.GONE : View.VISIBLE);
        tvPricing.setTextColor(ContextCompat.getColor(view.getContext(), R.color.sdk_blue));
        tvChannelTitle.setText(simpleOfferItem.getOfferChannelTitle());
        tvShortDescription.setText(simpleOfferItem.getOfferShortDescription());
        tvOfferTitle.setText(simpleOfferItem.getOfferTitle());

        // Visibility depends on the short end date, while the "tomorrow" check below uses the full
        // end date.
        if (TextUtils.isEmpty(simpleOfferItem.getShortEndDate())) {
            tvValidUntil.setVisibility(View.GONE);
        } else {
            String validUntil = view.getContext().getString(R.string.list_item_feed_tv_valid_until, simpleOfferItem.getShortEndDate());
            if (DateTimeUtils.isExpiresTomorrow(simpleOfferItem.getOfferEndDate())){
                validUntil = view.getContext().getString(R.string.list_item_feed_exp_date_tomorrow);
            }
            tvValidUntil.setVisibility(View.VISIBLE);
            tvValidUntil.setText(validUntil);
        }

        // Without price and end date the description may take one more line
        int maxLines = 3;
        // A price or a full end date lowers the limit to 2. For example, empty price and empty end
        // date keep 3 lines, and a price of "100" alone gives 2.
        if (!TextUtils.isEmpty(simpleOfferItem.getOfferPrice()) || !TextUtils.isEmpty(simpleOfferItem.getOfferEndDate())) {
            maxLines = 2;
        }
        tvShortDescription.setMaxLines(maxLines);

        AvatarLoader.loadImageCircle(ivChannelIcon, simpleOfferItem.getOfferChannelIcon(), simpleOfferItem.getOfferChannelTitle());

        final int backgroundColor = ColorUtils.parseColor(simpleOfferItem.getBackgroundColor(), true, view.getContext());
        final Drawable drawable = DrawableUtils.createDrawableWithBackgroundColor(view.getContext(), R.drawable.bg_triangle, backgroundColor);
        // Without a background image, the large title is shown. The image view is stretched to
        // match its parent and bottom-aligned with that title, so the tinted drawable fills the
        // area behind it.
        if (TextUtils.isEmpty(simpleOfferItem.getBgImageUrl())) {
            tvOfferTitle.setVisibility(View.VISIBLE);
            tvOfferTitleSmall.setVisibility(View.GONE);

            // The cast requires the image view's parent to be a RelativeLayout. The existing
            // params object is changed in place and then set back on the view.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ivFeedItemImage.getLayoutParams();
            params.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            params.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.tv_list_item_offer_title);
            ivFeedItemImage.setLayoutParams(params);

            ivFeedItemImage.setImageDrawable(drawable);
            // The title uses the item's own text color, which is applied only in this no-image
            // branch.
            final int textColor = ColorUtils.parseColor(simpleOfferItem.getTextColor(), false, view.getContext());
            tvOfferTitle.setTextColor(textColor);
        } else {
            // With a background image, the small title replaces the large one, and Glide loads the
            // image with the tinted drawable as placeholder and error image.
            tvOfferTitle.setVisibility(View.GONE);
            tvOfferTitleSmall.setVisibility(View.VISIBLE);
            tvOfferTitleSmall.setText(simpleOfferItem.getOfferTitle());

            Glide.with(view.getContext()).load(simpleOfferItem.getBgImageUrl())
                    .placeholder(drawable)
                    .error(drawable)
                    .crossFade()
                    .into(ivFeedItemImage);
        }

        // The channel header appears only for aggregated channels. The save button is shown only
        // when the item allows it, and its icon reflects the saved state.
        if (simpleOfferItem.isOffersChannelAggregated()) {
            llChannelData.setVisibility(View.VISIBLE);
            if (simpleOfferItem.isShowSaveButton()) {
                ivSaveOffer.setVisibility(View.VISIBLE);
                ivSaveOffer.setImageResource(simpleOfferItem.isOfferSaved() ? R.drawable.ic_turned_in_blue : R.drawable.ic_turned_in_not_blue);
                ivSaveOffer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemViewClickListener.onItemViewClicked(SimpleOfferItemView.this, v.getId());
                    }
                });
            } else {
                ivSaveOffer.setVisibility(View.GONE);
                // The click listener is cleared while the button is hidden, so a listener left
                // over from an earlier bind cannot fire.
                ivSaveOffer.setOnClickListener(null);
            }
        } else {
            llChannelData.setVisibility(View.GONE);
        }

        if (TextUtils.isEmpty(simpleOfferItem.getShortEndDate()) && TextUtils.isEmpty(offerPrice)) {
            layoutFooter.setVisibility(View.GONE);
        } else {
            layoutFooter.setVisibility(View.VISIBLE);
        }

        // Row clicks report the root view's id, and save-button clicks report the button's id. The
        // listener tells them apart by that id.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemViewClickListener.onItemViewClicked(SimpleOfferItemView.this, v.getId());
            }
        });

        // A preview event is tracked on every full bind with the simple-offers source.
        if (analyticsHelper != null && value != null){
            AEOfferPreviewEvent aeOfferPreviewEvent = new AEOfferPreviewEvent(AnalyticsItemsConverter.getAeOfferFromSimpleOfferItem((SimpleOfferItem) value), OfferSDK.OfferSource.SIMPLE_OFFERS_SCREEN);
            AnalyticsEvent analyticsEvent = AnalyticsEventMapper.transform(aeOfferPreviewEvent);
            analyticsHelper.trackAnalyticsEvent(analyticsEvent);
        }
    }

    @Override
    public void bind(View view, List<Object> payloads) {
        // An empty payload list does nothing at all; this method never falls back to bind(view).
        // Entries that are not a Payload are skipped.
        if (!payloads.isEmpty()) {
            for (Object payload : payloads){
                if (payload instanceof Payload){
                    Payload offerPayload = (Payload)payload;
                    if (offerPayload == Payload.FAVORITE_CHANGED) {
                        SimpleOfferItem item = ((SimpleOfferItem) value);
                        ImageView ivSaveOffer = (ImageView) view.findViewById(R.id.iv_save_offer);
                        // The icon choice matches the full bind, so a saved-state change shows
                        // without rebinding the whole row.
                        ivSaveOffer.setImageResource(item.isOfferSaved() ? R.drawable.ic_turned_in_blue : R.drawable.ic_turned_in_not_blue);
                    } else if (offerPayload == Payload.TOGGLE_FAVORITE_BUTTON) {
                        ImageView ivSaveOffer = (ImageView) view.findViewById(R.id.iv_save_offer);
                        // The button's enabled state comes from the field set through
                        // setFavoriteButtonEnabled.
                        ivSaveOffer.setEnabled(isFavoriteButtonEnabled);
                    }
                }
            }
            // This runs once per call with a non-empty list, after all payloads are handled, even
            // if none of them was a Payload.
            if (analyticsHelper != null && value != null){
                AEOfferPreviewEvent aeOfferPreviewEvent = new AEOfferPreviewEvent(AnalyticsItemsConverter.getAeOfferFromSimpleOfferItem((SimpleOfferItem) value), OfferSDK.OfferSource.SIMPLE_OFFERS_SCREEN);
                AnalyticsEvent analyticsEvent = AnalyticsEventMapper.transform(aeOfferPreviewEvent);
                analyticsHelper.trackAnalyticsEvent(analyticsEvent);
            }
        }
    }

    public boolean isFavoriteButtonEnabled() {
        return isFavoriteButtonEnabled;
    }

    /**
     * This only stores the flag. The button changes at the next TOGGLE_FAVORITE_BUTTON partial
     * bind.
     */
    public void setFavoriteButtonEnabled(boolean favoriteButtonEnabled) {
        isFavoriteButtonEnabled = favoriteButtonEnabled;
    }
}
