/*
 * Binds a saved-offer row: image or tinted fallback drawable, title, description and an optional
 * "valid until" label. It also reports row clicks to the listener and sends an offer-preview
 * analytics event on every full bind. Two rows count as the same item only when the base check
 * passes and their values are equal.
 */
package ru.brivarix.feed_sdk.presentation.screens.offers.adapter.views;

import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;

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
import ru.brivarix.feed_sdk.presentation.screens.offers.adapter.items.SavedOfferItem;
import ru.brivarix.feed_sdk.presentation.widget.PercentageCropImageView;
import ru.brivarix.feed_sdk.utils.ColorUtils;
import ru.brivarix.feed_sdk.utils.DateTimeUtils;
import ru.brivarix.feed_sdk.utils.DrawableUtils;

public class SavedOfferItemView<T extends SavedOfferItem> extends ItemView<OfferListItem> {

    /**
     * getInstance may return null, so tracking is skipped when no helper exists. The field is read
     * once, when the view object is created.
     */
    @Nullable
    private AnalyticsHelper analyticsHelper = AnalyticsHelper.getInstance();

    public SavedOfferItemView(T value, OnItemViewClickListener onItemViewClickListener) {
        super(value, onItemViewClickListener);
    }

    @Override
    public int getLayoutId() {
        return R.layout.list_item_offers_favorite;
    }

    @Override
    public void bind(View view) {
        SavedOfferItem item = (SavedOfferItem)value;

        PercentageCropImageView offerImageView = (PercentageCropImageView) view.findViewById(R.id.offer_image);
        TextView offerTitleView = (TextView) view.findViewById(R.id.text_offer_title);
        TextView offerDescriptionView = (TextView) view.findViewById(R.id.offer_short_description);
        TextView offerEndDateView = (TextView) view.findViewById(R.id.offer_end_date);

        // The tinted triangle drawable serves two purposes: it is the image when there is no URL,
        // and it is Glide's placeholder and error image otherwise.
        final int backgroundColor = ColorUtils.parseColor(item.getBackgroundColor(), true, view.getContext());
        final Drawable drawable = DrawableUtils.createDrawableWithBackgroundColor(view.getContext(), R.drawable.bg_triangle, backgroundColor);

        // With an empty image URL, nothing is loaded and the crop offset is left as it is. The
        // offset is set only when a remote image is requested.
        if (TextUtils.isEmpty(item.getOfferImage())) {
            offerImageView.setImageDrawable(drawable);
        } else {
            Glide.with(view.getContext()).load(item.getOfferImage())
                    .placeholder(drawable)
                    .error(drawable)
                    .crossFade()
                    .into(offerImageView);

            // The item's imageFromTop value moves the vertical crop center of the loaded image.
            offerImageView.setCropYCenterOffsetPct(item.getImageFromTop());
        }

        offerTitleView.setText(item.getOfferTitle());
        offerDescriptionView.setText(item.getOfferShortDescription());
        String offerEndDate = item.getOfferEndDate();
        // Visibility is set in both branches, so a view hidden during an earlier bind is shown
        // again for an item that has an end date.
        if (TextUtils.isEmpty(offerEndDate)){
            offerEndDateView.setVisibility(View.GONE);
        }else {
            offerEndDateView.setVisibility(View.VISIBLE);
            final String shortOfferEndDate = DateTimeUtils.convertToShortDate(offerEndDate);
            String validUntil = view.getContext().getString(R.string.list_item_feed_tv_valid_until, shortOfferEndDate);
            // When the offer expires tomorrow, the "tomorrow" string replaces the formatted short
            // date.
            if (DateTimeUtils.isExpiresTomorrow(offerEndDate)){
                validUntil = view.getContext().getString(R.string.list_item_feed_exp_date_tomorrow);
            }
            offerEndDateView.setText(validUntil);
        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener gets this item view and the id of the clicked view, which here is
                // the row root.
                onItemViewClickListener.onItemViewClicked(SavedOfferItemView.this, v.getId());
            }
        });

        // The event is sent on every bind, so rebinding the same row records another preview with
        // the saved-offers source.
        if (analyticsHelper != null){
            AEOfferPreviewEvent aeOfferPreviewEvent = new AEOfferPreviewEvent(AnalyticsItemsConverter.getAeOfferFromSaveOfferItem((SavedOfferItem) value), OfferSDK.OfferSource.SAVED_OFFERS_SCREEN);
            AnalyticsEvent analyticsEvent = AnalyticsEventMapper.transform(aeOfferPreviewEvent);
            analyticsHelper.trackAnalyticsEvent(analyticsEvent);
        }
    }

    @Override
    public boolean areItemsTheSame(ItemView<?> other) {
        return super.areItemsTheSame(other) &&
                getValue().equals(other.getValue());
    }

}
