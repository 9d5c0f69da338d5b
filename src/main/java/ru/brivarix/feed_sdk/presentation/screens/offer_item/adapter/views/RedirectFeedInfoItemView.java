/*
 * Binds a redirect button row. bind reads the text, text colour, button colour and enabled state
 * from the item and applies each one to the text_link view through a private helper. It then
 * forwards taps to the listener with that view's id. Which background drawable is used depends on
 * whether the item reports a background colour.
 */
package ru.brivarix.feed_sdk.presentation.screens.offer_item.adapter.views;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import ru.brivarix.feed_sdk.R;
import ru.brivarix.feed_sdk.presentation.adapter.item.ItemView;
import ru.brivarix.feed_sdk.presentation.adapter.item.OnItemViewClickListener;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.adapter.factory.OfferDetailsItem;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.adapter.items.RedirectOfferInfoItem;
import ru.brivarix.feed_sdk.utils.ColorUtils;
import ru.brivarix.feed_sdk.utils.DrawableUtils;

public class RedirectFeedInfoItemView<T extends RedirectOfferInfoItem> extends ItemView<OfferDetailsItem> {

    public RedirectFeedInfoItemView(T value, OnItemViewClickListener onItemViewClickListener) {
        super(value, onItemViewClickListener);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_offer_details_redirect;
    }

    @Override
    public void bind(View parentView) {
        // All helpers below act on this one view. Its id is the one reported on click.
        final TextView buttonRedirect = (TextView)parentView.findViewById(R.id.text_link);

        RedirectOfferInfoItem data = (RedirectOfferInfoItem) value;

        setText(buttonRedirect, data.getText());
        setTextColor(buttonRedirect, data.getTextColor());
        setButtonColor(buttonRedirect, data.getBtnColor(), data.hasBackgroundColor());
        setButtonEnabled(buttonRedirect, data.isInviteLink(), data.isActive());

        buttonRedirect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getOnItemViewClickListener().onItemViewClicked(RedirectFeedInfoItemView.this, v.getId());
            }
        });
    }

    private void setText(TextView redirectView, String text){
        redirectView.setText(text);
    }

    /**
     * The text colour is parsed with the false flag and the view's context, while the button
     * colour below uses true.
     */
    private void setTextColor(TextView redirectView, @NonNull String color){
        redirectView.setTextColor(ColorUtils.parseColor(color, false, redirectView.getContext()));
    }

    /**
     * The drawable resource is chosen from the stored item's hasBackgroundColor, while the
     * hasBackground argument is passed on to DrawableUtils. bind supplies the same item value for
     * both. With a background colour, bg_text_button_without_ripple is used; otherwise
     * statelist_drawable_for_link is used. The hover transparency and stroke width are passed as
     * resource ids, not as values.
     */
    private void setButtonColor(View redirectView, @NonNull String buttonColor, boolean hasBackground){
        Drawable drawable = DrawableUtils.createDrawableForTextButton(redirectView.getContext(),
                (((RedirectOfferInfoItem) value).hasBackgroundColor()) ? (R.drawable.bg_text_button_without_ripple) : (R.drawable.statelist_drawable_for_link),
                ColorUtils.parseColor(buttonColor, true, redirectView.getContext()),
                R.integer.hover_default_transparency_percents, R.dimen.stroke_width, hasBackground);
        redirectView.setBackground(drawable);
    }

    /**
     * The button is disabled only for an inactive invite link. For example, isInviteLink=false
     * with isButtonActive=false still enables the button, so a plain redirect stays tappable
     * whatever its active flag is.
     */
    private void setButtonEnabled(View redirectView, boolean isInviteLink, boolean isButtonActive) {
        if (isInviteLink && !isButtonActive) {
            redirectView.setEnabled(false);
        } else {
            redirectView.setEnabled(true);
        }
    }
}
