/*
 * Renders the offer's header row: title, share action, validity date, price and an optional save
 * button. All of these are tinted with the item's text colour, and the triangles image is filled
 * with its background colour. Starting a text selection on the title, tapping the share block and
 * tapping the favorite block each report to the item click listener. The title reports
 * R.id.text_title, and the two blocks report their own view id. getChangePayload returns
 * FAVORITE_CHANGED when the saved flag differs between old and new items with the same layout, and
 * the partial bind then redraws only the favorite block through bindFavorite.
 */
package ru.brivarix.feed_sdk.presentation.screens.offer_item.adapter.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import ru.brivarix.feed_sdk.R;
import ru.brivarix.feed_sdk.presentation.adapter.item.ItemView;
import ru.brivarix.feed_sdk.presentation.adapter.item.OnItemViewClickListener;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.adapter.factory.OfferDetailsItem;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.adapter.items.TitleItem;
import ru.brivarix.feed_sdk.presentation.widget.listener.OnActionModeCallback;
import ru.brivarix.feed_sdk.utils.ColorUtils;
import ru.brivarix.feed_sdk.utils.DateTimeUtils;
import ru.brivarix.feed_sdk.utils.DrawableUtils;

public class TitleItemView<T extends TitleItem> extends ItemView<OfferDetailsItem> {

    private boolean isFavoriteButtonEnabled = true;

    public TitleItemView(T value, OnItemViewClickListener onItemViewClickListener) {
        super(value, onItemViewClickListener);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_offer_details_title;
    }

    @Override
    public void bind(View view) {
        TitleItem titleItem = (TitleItem) value;

        TextView titleText = (TextView) view.findViewById(R.id.text_title);
        TextView validTill = (TextView) view.findViewById(R.id.text_valid_until);
        TextView priceText = (TextView) view.findViewById(R.id.text_price);
        LinearLayout layoutValidUntil = (LinearLayout) view.findViewById(R.id.layout_valid_until);

        // Starting a text selection on the title notifies the listener with R.id.text_title, and
        // returning true still lets the selection action mode start.
        titleText.setCustomSelectionActionModeCallback(new OnActionModeCallback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                getOnItemViewClickListener().onItemViewClicked(TitleItemView.this, R.id.text_title);
                return true;
            }
        });

        View layoutShare = view.findViewById(R.id.layout_share);
        ImageView imageShare = (ImageView) view.findViewById(R.id.image_share);
        TextView textShare = (TextView) view.findViewById(R.id.text_share);

        ImageView triangles = (ImageView) view.findViewById(R.id.image_triangles);

        Context context = view.getContext();

        // Both colours are parsed from the item's strings; the boolean argument is true only for
        // the background colour.
        final int backgroundColor = ColorUtils.parseColor(titleItem.getBackgroundColor(), true, context);
        final int textColor = ColorUtils.parseColor(titleItem.getTextColor(), false, context);
        triangles.setBackgroundColor(backgroundColor);

        String title = titleItem.getOfferTitle();
        if (!TextUtils.isEmpty(title)) {
            titleText.setText(title);
        } else {
            titleText.setVisibility(View.GONE);
        }

        Drawable drawableShare = DrawableUtils.tintWithColor(context, R.drawable.ic_share_empty, textColor);
        imageShare.setImageDrawable(drawableShare);
        textShare.setTextColor(textColor);
        textShare.setText(context.getString(R.string.title_share));
        layoutShare.setOnClickListener(null);
        layoutShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemViewClickListener.onItemViewClicked(TitleItemView.this, v.getId());
            }
        });
        // The formatted end date decides both the text and whether the date is shown; the template
        // is formatted even for an empty date, but that result is used only when the date is
        // non-empty.
        String offerEndDateFormatted = DateTimeUtils.convertToShortDate(titleItem.getOfferEndDate());
        String template = context.getString(R.string.list_item_feed_tv_valid_until);
        String stringValidTill = String.format(template, offerEndDateFormatted);

        boolean isEndDatetimeExists = false;
        if (!TextUtils.isEmpty(offerEndDateFormatted)) {
            isEndDatetimeExists = true;
        }

        if (isEndDatetimeExists) {
            validTill.setVisibility(View.VISIBLE);
            // An offer that expires tomorrow shows the tomorrow string instead of the formatted
            // "valid until" text.
            validTill.setText(DateTimeUtils.isExpiresTomorrow(titleItem.getOfferEndDate()) ? context.getString(R.string.list_item_feed_exp_date_tomorrow) : stringValidTill);

            // getCompoundDrawables returns left, top, right and bottom; only the left icon is
            // re-tinted with the text colour, and the other three are put back unchanged.
            Drawable[] drawables = validTill.getCompoundDrawables();
            Drawable tintCalendarIconDrawable = DrawableUtils.tintWithColor(drawables[0], textColor);
            validTill.setCompoundDrawablesWithIntrinsicBounds(tintCalendarIconDrawable, drawables[1], drawables[2], drawables[3]);

        } else {
            // INVISIBLE rather than GONE keeps the date's space in the layout while hiding it.
            validTill.setVisibility(View.INVISIBLE);
        }

        boolean isPriceExists = false;
        if (!TextUtils.isEmpty(titleItem.getOfferPrice())) {
            isPriceExists = true;
        }

        // Without a price, priceText is cleared.
        if (isPriceExists) {
            String price = titleItem.getOfferPrice();
            priceText.setText(price);
        } else {
            priceText.setText("");
        }

        // The container is hidden only when both the date and the price are missing; for example,
        // a date with an empty price keeps it visible, with the price text cleared.
        if (!isEndDatetimeExists && !isPriceExists) {
            layoutValidUntil.setVisibility(View.GONE);
        }

        titleText.setTextColor(textColor);
        validTill.setTextColor(textColor);
        priceText.setTextColor(textColor);

        bindFavorite(view);
    }

    /**
     * Called both from the full bind and on its own for FAVORITE_CHANGED, so it reads the item and
     * parses the text colour itself.
     */
    private void bindFavorite(View view) {
        Context context = view.getContext();
        TitleItem titleItem = (TitleItem) value;

        View layoutFavorite = view.findViewById(R.id.layout_favorite);
        ImageView imageFavorite = (ImageView) view.findViewById(R.id.image_favorite);
        TextView textFavorite = (TextView) view.findViewById(R.id.text_favorite);
        int textColor = ColorUtils.parseColor(titleItem.getTextColor(), false, context);

        // When the save button is not to be shown, the whole favorite block is hidden and no
        // listener is attached.
        if (titleItem.isShowSaveButton()) {
            layoutFavorite.setVisibility(View.VISIBLE);

            boolean isSaved = titleItem.isOfferSaved();
            // Default labels come from resources; when isSaveButtonExists is true, the item's own
            // texts replace them. For example, a saved offer with custom texts shows
            // getSavedText().
            String title = context.getString(isSaved ? R.string.offer_saved : R.string.save_offer);
            if (titleItem.isSaveButtonExists()) {
                title = isSaved ? titleItem.getSavedText() : titleItem.getSaveText();
            }
            Drawable drawable = DrawableUtils.tintWithColor(context, isSaved ? R.drawable.ic_favorite_full : R.drawable.ic_favorite_empty, textColor);
            imageFavorite.setImageDrawable(drawable);
            textFavorite.setText(title);
            textFavorite.setTextColor(textColor);

            // Re-enables the block, undoing any earlier TOGGLE_FAVORITE_BUTTON disable.
            layoutFavorite.setEnabled(true);
            layoutFavorite.setOnClickListener(null);
            layoutFavorite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemViewClickListener.onItemViewClicked(TitleItemView.this, v.getId());
                }
            });

        } else {
            layoutFavorite.setVisibility(View.GONE);
        }
    }

    @Override
    public void bind(View view, List<Object> payloads) {
        // Partial bind: each recognised payload touches only the favorite block and leaves the
        // rest of the row as drawn.
        if (!payloads.isEmpty()) {
            for (Object payload : payloads) {
                if (payload instanceof Payload) {
                    final Payload titlePayload = (Payload) payload;
                    if (titlePayload == Payload.FAVORITE_CHANGED) {
                        bindFavorite(view);
                    } else if (titlePayload == Payload.TOGGLE_FAVORITE_BUTTON) {
                        View layoutFavorite = view.findViewById(R.id.layout_favorite);
                        // The block stays disabled until bindFavorite runs again, either through a
                        // full bind or a FAVORITE_CHANGED payload.
                        layoutFavorite.setEnabled(false);
                    }
                }
            }
        }
    }

    @Override
    public Object getChangePayload(ItemView<?> newItemView) {
        // Only items with the same layout are compared; any other pair goes to the base
        // implementation.
        if (getLayoutId() == newItemView.getLayoutId()) {
            TitleItem oldTitleItem = (TitleItem) this.value;
            TitleItem newTitleItem = (TitleItem) newItemView.getValue();

            // Only a change in the saved flag yields a payload here; other differences fall
            // through to super.
            if (oldTitleItem.isOfferSaved() != newTitleItem.isOfferSaved()) {
                return Payload.FAVORITE_CHANGED;
            }
        }
        return super.getChangePayload(newItemView);
    }

    public boolean isFavoriteButtonEnabled() {
        return isFavoriteButtonEnabled;
    }

    public void setFavoriteButtonEnabled(boolean favoriteButtonEnabled) {
        isFavoriteButtonEnabled = favoriteButtonEnabled;
    }

    public enum Payload {
        FAVORITE_CHANGED, TOGGLE_FAVORITE_BUTTON
    }
}
