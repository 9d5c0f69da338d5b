/*
 * Binds an invite button whose look follows the item's active flag. bind sets the text, picks a
 * text colour, builds a background drawable using the item's transparency resource, enables or
 * disables the button, and forwards taps with the button's id. An inactive item is drawn in warm
 * grey. An active one uses the item's colours, or sdk_blue when they are absent. Both colour
 * helpers read the stored value again instead of relying only on their arguments.
 */
package ru.brivarix.feed_sdk.presentation.screens.offer_item.adapter.views;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.IntegerRes;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import ru.brivarix.feed_sdk.R;
import ru.brivarix.feed_sdk.presentation.adapter.item.ItemView;
import ru.brivarix.feed_sdk.presentation.adapter.item.OnItemViewClickListener;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.adapter.factory.OfferDetailsItem;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.adapter.items.RedirectInviteItem;
import ru.brivarix.feed_sdk.utils.ColorUtils;
import ru.brivarix.feed_sdk.utils.DrawableUtils;

public class RedirectInviteView<T extends RedirectInviteItem> extends ItemView<OfferDetailsItem> {

    public RedirectInviteView(T value, OnItemViewClickListener onItemViewClickListener) {
        super(value, onItemViewClickListener);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_offer_details_redirect_invite;
    }

    @Override
    public void bind(View view) {
        RedirectInviteItem item = (RedirectInviteItem)value;

        TextView buttonText = (TextView)view.findViewById(R.id.text_button_invite);

        setText(buttonText, item.getText());
        setTextColor(view, buttonText, item);
        setBackgroundColor(view, buttonText, item.getTransparencyResId());
        // Enabled state follows isActive directly. Unlike the feed redirect view, there is no
        // invite-link condition.
        setButtonEnabled(buttonText, item.isActive());

        buttonText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getOnItemViewClickListener().onItemViewClicked(RedirectInviteView.this, view.getId());
            }
        });
    }

    private void setText(TextView textInviteView, String text){
        textInviteView.setText(text);
    }

    private void setTextColor(View parentView, TextView textInviteView, RedirectInviteItem item){
        int colorId;

        // This state colour is used only when the item has no text colour of its own.
        if (((RedirectInviteItem)value).isActive()) {
            colorId = R.color.sdk_blue;
        } else {
            colorId = R.color.sdk_warm_grey;
        }

        // A resolved resource colour is turned into a '#' plus hex string so both paths end in
        // Color.parseColor. For example, the opaque int 0xFF2196F3 becomes "#ff2196f3" and parses
        // back to the same colour. An item colour string that Color.parseColor cannot read makes
        // it throw IllegalArgumentException.
        String forwardColor = item.getTextColor() != null ?
                item.getTextColor() : "#"+Integer.toHexString(ContextCompat.getColor(parentView.getContext(), colorId));

        textInviteView.setTextColor(Color.parseColor(forwardColor));
    }

    @SuppressWarnings("ResourceType")
    private void setBackgroundColor(View parentView, View button, @IntegerRes int transparencyResId){
        RedirectInviteItem item = (RedirectInviteItem)value;
        int backgroundColor;

        boolean isButtonActive = ((RedirectInviteItem) value).isActive();

        // The inactive check comes first, so an inactive button is warm grey even when the item
        // has a background colour. If active with bgColor set, the parsed item colour is used. If
        // active with bgColor null or empty, sdk_blue is used.
        if (!isButtonActive) {
            backgroundColor = ContextCompat.getColor(parentView.getContext(), R.color.sdk_warm_grey);
        } else if (!TextUtils.isEmpty(item.getBgColor())) {
            backgroundColor = ColorUtils.parseColor(item.getBgColor(), true, parentView.getContext());
        } else {
            backgroundColor = ContextCompat.getColor(parentView.getContext(), R.color.sdk_blue);
        }

        // The resource is always bg_text_button_without_ripple and the background flag is always
        // false. Only the colour and the item's transparency resource vary.
        Drawable drawable = DrawableUtils.createDrawableForTextButton(parentView.getContext(),
                R.drawable.bg_text_button_without_ripple,backgroundColor,
                transparencyResId,
                R.dimen.stroke_width, false);
        button.setBackground(drawable);
    }

    private void setButtonEnabled(View buttonLayout, boolean isActive) {
        buttonLayout.setEnabled(isActive);
    }

}
