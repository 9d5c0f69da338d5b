/*
 * Binds one offer item to a list row and reports clicks and previews. The constructor parses the
 * item's text and background colours once, and every bind step reuses them. The full bind(View)
 * fills the badge, image, title, description, expiry date and footer in that order, then tracks a
 * preview event. getChangePayload and bind(View, List) form a shortcut for partial updates: when
 * only the saved state of the same offer changes, only the favourite icon is rebound. Row,
 * favourite and share clicks all go to the one listener, told apart by the clicked view's id.
 */
package ru.brivarix.feed_sdk.presentation.screens.offers.adapter.views.base;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.CallSuper;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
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
import ru.brivarix.feed_sdk.presentation.screens.offers.adapter.items.BaseOfferItem;
import ru.brivarix.feed_sdk.presentation.screens.offers.adapter.items.OfferListItem;
import ru.brivarix.feed_sdk.presentation.widget.PercentageCropImageView;
import ru.brivarix.feed_sdk.utils.ColorUtils;
import ru.brivarix.feed_sdk.utils.DateTimeUtils;
import ru.brivarix.feed_sdk.utils.DrawableUtils;
import ru.brivarix.feed_sdk.utils.Graphics.AvatarLoader;

public abstract class BaseOfferView<T extends OfferListItem> extends ItemView<OfferListItem> {

    /**
     * FAVORITE_CHANGED comes from getChangePayload and makes bind(View, List) redraw the save
     * block. TOGGLE_FAVORITE_BUTTON makes it disable the favourite icon, which stays disabled
     * until bindSaveBlock runs again and calls setEnabled(true).
     */
    public enum Payload {
        FAVORITE_CHANGED,
        TOGGLE_FAVORITE_BUTTON,
    }

    private int textColor;
    private int backgroundColor;
    private boolean isFavoriteButtonEnabled = true;

    /**
     * Nullable, so bind(View) skips analytics tracking when no helper instance is available.
     */
    @Nullable
    private AnalyticsHelper analyticsHelper = AnalyticsHelper.getInstance()
            ;

    public BaseOfferView(@NonNull T value, @NonNull OnItemViewClickListener onItemViewClickListener) {
        super(value, onItemViewClickListener);
        // The cast requires the item to be a BaseOfferItem at runtime, even though T is only
        // bounded by OfferListItem; any other item fails here with a ClassCastException.
        textColor = ColorUtils.parseColor(((BaseOfferItem) value).getTextColor(), false);
        backgroundColor = ColorUtils.parseColor(((BaseOfferItem) value).getBackgroundColor(), true);


    }

    /**
     * The value as the item type of this view.
     */
    @Override
    @SuppressWarnings("unchecked")
    public T getValue() {
        return (T) super.getValue();
    }

    @Override
    @CallSuper
    public void bind(View view) {
        BaseOfferItem item = (BaseOfferItem) value;
        bindClickListener(view);
        bindBadge(view, item, textColor);
        bindImage(view, item);
        bindTitle(view, item, textColor);
        bindDescription(view, item, textColor);
        bindExpiresBlock(view, item, textColor);
        bindFooter(view, item, textColor);

        // Each full bind with a helper and a value tracks one preview event with the channel
        // screen as its source, so a row that is bound again reports another preview.
        if (analyticsHelper != null && value != null) {
            AEOfferPreviewEvent aeOfferPreviewEvent = new AEOfferPreviewEvent(AnalyticsItemsConverter.getAeOfferFromBaseOfferItem((BaseOfferItem)value), OfferSDK.OfferSource.CHANNEL_SCREEN);
            AnalyticsEvent analyticsEvent = AnalyticsEventMapper.transform(aeOfferPreviewEvent);
            analyticsHelper.trackAnalyticsEvent(analyticsEvent);
        }
    }

    protected void bindClickListener(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the clicked view's id, so the listener receives the root row's id here
                // and R.id.image_favorite or R.id.image_share from the footer listeners.
                getOnItemViewClickListener().onItemViewClicked(BaseOfferView.this, v.getId());
            }
        });
    }

    /**
     * Binds the channel icon and title of the header.
     */
    protected void bindHeader(View view, BaseOfferItem item) {
        // bind(View) in this class does not call this method; OfferWithHeaderItemView calls it
        // after its full bind.
        ImageView channelIconView = (ImageView) view.findViewById(R.id.channel_icon);
        TextView channelTitleView = (TextView) view.findViewById(R.id.channel_title);
        AvatarLoader.loadImageCircle(channelIconView, item.getChannelImage(), item.getChannelTitle());
        channelTitleView.setText(item.getChannelTitle());
    }

    protected void bindImage(View view, BaseOfferItem item) {
        PercentageCropImageView offerImageView = (PercentageCropImageView) view.findViewById(R.id.offer_image);
        Context context = view.getContext();
        Drawable placeholderDrawable = DrawableUtils.createDrawableWithBackgroundColor(context, R.drawable.bg_triangle, backgroundColor);

        // The same tinted triangle serves as both placeholder and error image, so a missing or
        // failed offer image leaves the background-coloured shape.
        Glide.with(context)
                .load(item.getOfferImage())
                .placeholder(placeholderDrawable)
                .error(placeholderDrawable)
                .crossFade()
                .into(offerImageView);
        // Sets the vertical crop focus from the item's image-from-top value and does not wait for
        // Glide to finish loading.
        offerImageView.setCropYCenterOffsetPct(item.getImageFromTop());
    }

    public void bindBg(View view, BaseOfferItem item) {
        PercentageCropImageView offerImageView = (PercentageCropImageView) view.findViewById(R.id.offer_image);
        // Sets the drawable directly without any Glide request. Subclasses can override
        // provideBgDrawable to change this image, but bindImage builds its own placeholder and
        // ignores that override.
        offerImageView.setImageDrawable(provideBgDrawable(view.getContext()));
    }

    protected Drawable provideBgDrawable(Context context) {
        return DrawableUtils.createDrawableWithBackgroundColor(context, R.drawable.bg_triangle, backgroundColor);
    }

    protected void bindTitle(View view, BaseOfferItem item, @ColorInt int textColor) {
        TextView offerTitleView = (TextView) view.findViewById(R.id.text_offer_title);
        String title = item.getOfferTitle();
        setTextOrHideView(title, offerTitleView, textColor);
    }

    protected void bindDescription(View view, BaseOfferItem item, @ColorInt int textColor) {
        TextView offerDescriptionView = (TextView) view.findViewById(R.id.offer_short_description);
        String shortDescription = item.getOfferShortDescription();
        setTextOrHideView(shortDescription, offerDescriptionView, textColor);
    }

    protected void bindBadge(View view, BaseOfferItem item, @ColorInt int textColor) {
        TextView offerBadgeView = (TextView) view.findViewById(R.id.text_tag);

        String badge = item.getBadge();
        boolean isTextSet = setTextOrHideView(badge, offerBadgeView, textColor);

        // The outlined border is added only when the badge is visible. Its stroke is size_1 pixels
        // wide in the text colour, and its corners are rounded by size_2.
        if (isTextSet) {
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setStroke(view.getContext().getResources().getDimensionPixelSize(R.dimen.size_1), textColor);
            gradientDrawable.setCornerRadius(view.getContext().getResources().getDimension(R.dimen.size_2));
            offerBadgeView.setBackground(gradientDrawable);
        }
    }

    protected void bindExpiresBlock(View view, BaseOfferItem item, @ColorInt int textColor) {
        TextView offerEndDateView = (TextView) view.findViewById(R.id.offer_end_date);

        String endDate = item.getOfferEndDate();
        // TextUtils.isEmpty is true for both null and "", so an offer without an end date hides
        // the line.
        if (TextUtils.isEmpty(endDate)) {
            offerEndDateView.setVisibility(View.GONE);
        } else {
            offerEndDateView.setVisibility(View.VISIBLE);
            Context context = view.getContext();
            String shortOfferEndDate = DateTimeUtils.convertToShortDate(endDate);
            String validUntil = context.getString(R.string.list_item_feed_tv_valid_until, shortOfferEndDate);
            // The tomorrow message replaces the formatted date, so an offer that ends tomorrow
            // shows that message instead of the valid-until text.
            if (DateTimeUtils.isExpiresTomorrow(endDate)) {
                validUntil = context.getString(R.string.list_item_feed_exp_date_tomorrow);
            }
            offerEndDateView.setText(validUntil);
            offerEndDateView.setTextColor(textColor);
            // Index 0 of getCompoundDrawables is the left drawable. Setting it again with
            // intrinsic bounds also clears the top, right and bottom drawables.
            Drawable drawable = offerEndDateView.getCompoundDrawables()[0];
            Drawable tinedDrawable = DrawableUtils.tintWithColor(drawable, textColor);
            offerEndDateView.setCompoundDrawablesWithIntrinsicBounds(tinedDrawable, null, null, null);
        }
    }

    /**
     * bind(View) in this class does not call this method, so the price shows only where a subclass
     * binds it.
     */
    protected void bindPrice(View view, BaseOfferItem item, @ColorInt int textColor) {
        TextView offerPriceView = (TextView) view.findViewById(R.id.offer_pricing);
        String offerPrice = item.getOfferPrice();
        setTextOrHideView(offerPrice, offerPriceView, textColor);

    }

    /**
     * Returns whether the favourite icon is shown. The icon is full or empty according to the
     * saved state and tinted with the text colour.
     */
    protected boolean bindSaveBlock(View view, BaseOfferItem item, @ColorInt int textColor) {
        ImageView favoriteOfferImage = (ImageView) view.findViewById(R.id.image_favorite);

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getOnItemViewClickListener().onItemViewClicked(BaseOfferView.this, v.getId());
            }
        };
        boolean binded;
        Drawable favoriteDrawable;
        int iconRes;
        if (item.isShowSaveButton()) {
            boolean isSaved = item.isOfferSaved();
            iconRes = isSaved ? R.drawable.ic_favorite_full : R.drawable.ic_favorite_empty;
            favoriteDrawable = DrawableUtils.tintWithColor(view.getContext(), iconRes, textColor);
            favoriteOfferImage.setImageDrawable(favoriteDrawable);
            favoriteOfferImage.setVisibility(View.VISIBLE);

            // Re-enables the icon in case a TOGGLE_FAVORITE_BUTTON payload disabled it earlier.
            favoriteOfferImage.setEnabled(true);
            // Each bind replaces the previous click listener, so a recycled row never keeps a
            // listener that refers to an earlier item view.
            favoriteOfferImage.setOnClickListener(null);
            favoriteOfferImage.setOnClickListener(onClickListener);
            binded = true;
        } else {
            favoriteOfferImage.setVisibility(View.GONE);
            binded = false;
        }
        return binded;
    }

    /**
     * Tints the share icon and wires its click. It never changes visibility and always returns
     * true.
     */
    protected boolean bindShareBlock(View view, BaseOfferItem item, @ColorInt int textColor) {
        ImageView shareOfferImage = (ImageView) view.findViewById(R.id.image_share);

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getOnItemViewClickListener().onItemViewClicked(BaseOfferView.this, v.getId());
            }
        };

        Drawable shareDrawable = DrawableUtils.tintWithColor(view.getContext(), R.drawable.ic_share_empty, textColor);
        shareOfferImage.setImageDrawable(shareDrawable);

        shareOfferImage.setOnClickListener(null);
        shareOfferImage.setOnClickListener(onClickListener);
        return true;
    }

    protected void bindFooter(View view, BaseOfferItem item, @ColorInt int textColor) {
        view.findViewById(R.id.layout_footer);
        // The save block is bound before the share block, and the results of both calls are
        // discarded.
        bindSaveBlock(view, item, textColor);
        bindShareBlock(view, item, textColor);
    }

    /**
     * @return true if the text was set and the view is visible
     */
    protected boolean setTextOrHideView(@NonNull String text, @NonNull TextView textView) {
        boolean isTextSet;
        if (TextUtils.isEmpty(text)) {
            textView.setVisibility(View.GONE);
            isTextSet = false;
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setTextColor(textColor);
            textView.setText(text);
            isTextSet = true;
        }
        return isTextSet;
    }

    /**
     * @return true if the text was set and the view is visible
     */
    protected boolean setTextOrHideView(@NonNull String text, @NonNull TextView textView, @ColorInt int textColor) {
        boolean isTextSet;
        if (TextUtils.isEmpty(text)) {
            textView.setVisibility(View.GONE);
            isTextSet = false;
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setTextColor(textColor);
            textView.setText(text);
            isTextSet = true;
        }
        return isTextSet;
    }

    /**
     * Applies every Payload in list order; other objects are ignored, and an empty list rebinds
     * nothing here. For example, [FAVORITE_CHANGED, TOGGLE_FAVORITE_BUTTON] redraws and re-enables
     * the icon, then disables it.
     */
    @Override
    public void bind(View view, List<Object> payloads) {
        if (!payloads.isEmpty()) {
            for (Object payload : payloads) {
                if (payload instanceof Payload) {
                    if (payload == Payload.FAVORITE_CHANGED) {
                        bindSaveBlock(view, (BaseOfferItem) value, textColor);
                    } else if (payload == Payload.TOGGLE_FAVORITE_BUTTON) {
                        ImageView favoriteOfferImage = (ImageView) view.findViewById(R.id.image_favorite);
                        favoriteOfferImage.setEnabled(false);
                    }
                }
            }
        }
    }

    @Override
    public boolean areItemsTheSame(ItemView<?> other) {
        // Both the parent's check and value equality must hold, so two views with equal offers but
        // failing the parent's check are not the same item.
        return super.areItemsTheSame(other) && getValue().equals(other.getValue());
    }


    @Override
    public Object getChangePayload(ItemView<?> other) {
        // For example, with the same layout, ids "a" and "a", and saved states false and true,
        // this returns FAVORITE_CHANGED. If the ids differ or the saved states match, the parent's
        // payload is returned. TextUtils.equals treats two null ids as equal.
        if (getLayoutId() == other.getLayoutId()) {
            BaseOfferItem o1 = (BaseOfferItem) value;
            BaseOfferItem o2 = (BaseOfferItem) other.getValue();

            if (TextUtils.equals(o1.getOfferId(), o2.getOfferId())) {
                if (o1.isOfferSaved() != o2.isOfferSaved()) {
                    return Payload.FAVORITE_CHANGED;
                }
            }
        }

        return super.getChangePayload(other);
    }

    protected int getTextColor() {
        return textColor;
    }

    protected int getBackgroundColor() {
        return backgroundColor;
    }

    public boolean isFavoriteButtonEnabled() {
        return isFavoriteButtonEnabled;
    }

    public void setFavoriteButtonEnabled(boolean favoriteButtonEnabled) {
        this.isFavoriteButtonEnabled = favoriteButtonEnabled;
    }
}
