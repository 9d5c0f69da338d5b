/*
 * Renders a channel subscription row in the offer details list. A full bind fills the title, the
 * round icon, the subscriber count, the short description and the subscribe/subscribed button
 * pair, and both buttons report clicks to the shared item click listener. getChangePayload returns
 * SUBSCRIPTION_CHANGED when the subscribed flag differs between old and new items with the same
 * layout. The partial bind then only swaps the buttons, refreshes the count and re-enables both
 * buttons. A TOGGLE_SUBSCRIPTION_BUTTON payload instead applies isSubscribeButtonEnabled, so that
 * flag must be set through setSubscribeButtonEnabled before the payload is delivered.
 */
package ru.brivarix.feed_sdk.presentation.screens.offer_item.adapter.views;

import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import ru.brivarix.feed_sdk.R;
import ru.brivarix.feed_sdk.presentation.adapter.item.ItemView;
import ru.brivarix.feed_sdk.presentation.adapter.item.OnItemViewClickListener;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.adapter.factory.OfferDetailsItem;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.adapter.items.SubscribeItem;
import ru.brivarix.feed_sdk.utils.DrawableUtils;
import ru.brivarix.feed_sdk.utils.Graphics.AvatarLoader;
import ru.brivarix.feed_sdk.utils.PluralsHelper;
import ru.brivarix.feed_sdk.utils.Utils;

public class SubscribeItemView<T extends SubscribeItem> extends ItemView<OfferDetailsItem> {

    /**
     * Read only when a TOGGLE_SUBSCRIPTION_BUTTON payload is bound; it starts true, and a
     * SUBSCRIPTION_CHANGED bind re-enables the buttons without reading or changing it.
     */
    private boolean isSubscribeButtonEnabled = true;

    public SubscribeItemView(T value, OnItemViewClickListener onItemViewClickListener) {
        super(value, onItemViewClickListener);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_offer_details_subscribe;
    }

    @Override
    public void bind(final View view) {
        // The constructor only accepts a T bounded by SubscribeItem, so this cast matches the
        // value passed in.
        final SubscribeItem channelItem = (SubscribeItem) value;

        //get views
        TextView channelSubscribersText = view.findViewById(R.id.text_channel_subscribers);
        RelativeLayout subscribeBlockLayout = view.findViewById(R.id.layout_subscribe_block);
        TextView subscribeButtonText = view.findViewById(R.id.text_btn_subscribe);
        TextView channelButtonUnsubscribeText = view.findViewById(R.id.text_btn_unsubscribe);
        TextView channelTitleText = view.findViewById(R.id.text_channel_title);
        TextView channelSubscribeText = view.findViewById(R.id.channel_subscription_text);
        ImageView imageChannelIcon = view.findViewById(R.id.image_channel_icon);

        // bind data to views
        channelTitleText.setText(channelItem.getTitle());
        AvatarLoader.loadImageCircle(imageChannelIcon, channelItem.getIcon(), channelItem.getTitle());
        boolean isSubscribed = channelItem.isSubscribed();

        // Only the subscribe button gets the primary-colour background and black text; the
        // subscribed button gets no background here, only the tick drawable set below.
        setBackgroundColor(view, subscribeButtonText);
        setTextColor(view, subscribeButtonText);

        channelSubscribersText.setText(PluralsHelper.getSubscribersText(view.getContext(), channelItem.getSubscribersCount()));

        // An empty or null description hides its text view instead of leaving a blank line.
        if (!TextUtils.isEmpty(channelItem.getShortDescription())) {
            channelSubscribeText.setText(channelItem.getShortDescription());
        } else {
            channelSubscribeText.setVisibility(View.GONE);
        }

        // When the subscription is not editable, the whole button block and the subscriber count
        // are hidden, and the button setup in the else branch is skipped.
        if (!channelItem.isEditableSubscription()) {
            subscribeBlockLayout.setVisibility(View.GONE);
            channelSubscribersText.setVisibility(View.GONE); // Hide subscribers count
        } else {
            // Exactly one of the two buttons is visible, and INVISIBLE keeps the hidden one's
            // space in the layout; for example, isSubscribed true leaves subscribe INVISIBLE and
            // subscribed VISIBLE.
            subscribeButtonText.setVisibility(isSubscribed ? View.INVISIBLE : View.VISIBLE);
            channelButtonUnsubscribeText.setVisibility(isSubscribed ? View.VISIBLE : View.INVISIBLE);
            channelButtonUnsubscribeText.setText(R.string.subscribed);
            // Converts 6dp to pixels for the screen density, e.g. 18px at density 3, then
            // truncates to int.
            channelButtonUnsubscribeText.setCompoundDrawablePadding((int) Utils.dpToPx(view.getContext(), 6));
            // The tick icon is tinted black and placed in the right slot of the compound
            // drawables.
            Drawable rightDrawable = DrawableUtils.tintWithColor(view.getContext(), R.drawable.ic_tick_white,
                    ContextCompat.getColor(view.getContext(), R.color.sdk_black));
            channelButtonUnsubscribeText.setCompoundDrawablesWithIntrinsicBounds(null, null, rightDrawable, null);
        }

        // One listener serves both buttons; the receiver tells them apart by v.getId(), either
        // text_btn_subscribe or text_btn_unsubscribe.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getOnItemViewClickListener().onItemViewClicked(SubscribeItemView.this, v.getId());
            }
        };
        subscribeButtonText.setOnClickListener(onClickListener);
        channelButtonUnsubscribeText.setOnClickListener(onClickListener);
    }

    @Override
    public void bind(final View view, List<Object> payloads) {
        // Partial bind: only the root view is passed, so each payload branch looks its views up
        // again.
        if (!payloads.isEmpty()) {
            for (Object payload : payloads) {
                if (payload instanceof Payload) {
                    final Payload subscriptionPayload = (Payload) payload;
                    if (subscriptionPayload == Payload.SUBSCRIPTION_CHANGED) {
                        final SubscribeItem channelItem = (SubscribeItem) value;
                        boolean isSubscribed = channelItem.isSubscribed();
                        TextView subscribeButtonText = view.findViewById(R.id.text_btn_subscribe);
                        TextView channelButtonUnsubscribeText = view.findViewById(R.id.text_btn_unsubscribe);
                        final TextView channelSubscribersText = view.findViewById(R.id.text_channel_subscribers);
                        subscribeButtonText.setVisibility(isSubscribed ? View.INVISIBLE : View.VISIBLE);
                        channelButtonUnsubscribeText.setVisibility(isSubscribed ? View.VISIBLE : View.INVISIBLE);

                        channelSubscribersText.setText(PluralsHelper.getSubscribersText(view.getContext(), channelItem.getSubscribersCount()));

                        // Both buttons are re-enabled once the new subscription state has been
                        // drawn.
                        subscribeButtonText.setEnabled(true);
                        channelButtonUnsubscribeText.setEnabled(true);
                    } else if (subscriptionPayload == Payload.TOGGLE_SUBSCRIPTION_BUTTON) {
                        TextView subscribeButtonText = view.findViewById(R.id.text_btn_subscribe);
                        TextView channelButtonUnsubscribeText = view.findViewById(R.id.text_btn_unsubscribe);

                        // Both buttons take the same flag, so they are enabled or disabled
                        // together.
                        subscribeButtonText.setEnabled(isSubscribeButtonEnabled);
                        channelButtonUnsubscribeText.setEnabled(isSubscribeButtonEnabled);
                    }
                }
            }
        }
    }

    private void setTextColor(View view, TextView subscribeButtonText) {
        subscribeButtonText.setTextColor(ContextCompat.getColor(view.getContext(), R.color.sdk_black));
    }

    private void setBackgroundColor(View view, View subscribeButtonText) {
        int colorPrimary = ResourcesCompat.getColor(view.getResources(), R.color.colorPrimary, null);
        Drawable btnDrawable = DrawableUtils.createDrawableForTextButton(view.getContext(),
                R.drawable.bg_text_button_without_ripple,
                colorPrimary,
                R.integer.hover_default_transparency_percents,
                R.dimen.stroke_width,
                false);
        subscribeButtonText.setBackground(btnDrawable);
    }

    @Override
    public Object getChangePayload(ItemView<?> newItemView) {
        // Payloads are compared only between items with the same layout; any other pair goes to
        // the base implementation.
        if (getLayoutId() == newItemView.getLayoutId()) {
            SubscribeItem oldSubscribedItem = (SubscribeItem) this.value;
            SubscribeItem newSubscribedItem = (SubscribeItem) newItemView.getValue();

            // Only a change in the subscribed flag yields a payload here; every other difference
            // falls through to super.
            if (oldSubscribedItem.isSubscribed() != newSubscribedItem.isSubscribed()) {
                return Payload.SUBSCRIPTION_CHANGED;
            }
        }
        return super.getChangePayload(newItemView);
    }

    public boolean isSubscribeButtonEnabled() {
        return isSubscribeButtonEnabled;
    }

    public void setSubscribeButtonEnabled(boolean subscribeButtonEnabled) {
        isSubscribeButtonEnabled = subscribeButtonEnabled;
    }

    public enum Payload {
        SUBSCRIPTION_CHANGED, TOGGLE_SUBSCRIPTION_BUTTON
    }
}
