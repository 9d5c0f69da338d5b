/*
 * Draws one channel row and handles its follow controls: a text follow button shown while not
 * subscribed and a tick image shown while subscribed, both shown only when the subscription is
 * editable. bind(View) does the full setup, while bind(View, List) applies the two Payload kinds:
 * SUBSCRIPTION_CHANGED comes from getChangePayload or
 * ChannelListAdapter.notifySubscriptionChanged, and TOGGLE_SUBSCRIPTION_BUTTON comes from
 * ChannelListAdapter.toggleSubscribeButtonEnabled. Clicks on the row or on either control go to
 * the item click listener with this view and the clicked view's id, so the receiver tells the row
 * from the controls by id.
 */
package ru.brivarix.feed_sdk.presentation.screens.channels.adapter.views;

import android.graphics.Rect;
import android.text.TextUtils;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import ru.brivarix.feed_sdk.R;
import ru.brivarix.feed_sdk.presentation.adapter.item.ItemView;
import ru.brivarix.feed_sdk.presentation.adapter.item.OnItemViewClickListener;
import ru.brivarix.feed_sdk.presentation.screens.channels.adapter.items.BaseChannelListItem;
import ru.brivarix.feed_sdk.presentation.screens.channels.adapter.items.ChannelListItem;
import ru.brivarix.feed_sdk.presentation.widget.listener.DelayedClickListener;
import ru.brivarix.feed_sdk.utils.Graphics.AvatarLoader;

public class ChannelListItemView extends ItemView<BaseChannelListItem> {

    /**
     * Written by ChannelListAdapter, which reads it to skip redundant updates; the
     * TOGGLE_SUBSCRIPTION_BUTTON rebind applies it.
     */
    private boolean isSubscribeButtonEnabled = true;

    public ChannelListItemView(BaseChannelListItem value, OnItemViewClickListener onItemViewClickListener) {
        super(value, onItemViewClickListener);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_channel_list;
    }

    @Override
    public void bind(View view) {
        // The cast holds because ChannelItemFactory creates this view only for ChannelListItem
        // models.
        ChannelListItem channelListItem = (ChannelListItem) value;

        ImageView channelIconView = view.findViewById(R.id.channel_icon_view);
        TextView channelTitleView = view.findViewById(R.id.channel_title_view);
        TextView channelShortDescriptionView = view.findViewById(R.id.channel_short_description_view);
        TextView channelFollowView = view.findViewById(R.id.channel_follow_view);
        ImageView channelFollowTickView = view.findViewById(R.id.channel_follow_tick_view);

        AvatarLoader.loadImageCircle(channelIconView, channelListItem.getIcon(), channelListItem.getTitle());
        channelTitleView.setText(channelListItem.getTitle());
        channelShortDescriptionView.setText(channelListItem.getShortDescription());

        // The parent is needed because a TouchDelegate is installed on the view that contains the
        // enlarged target, not on the target itself.
        View channelFollowViewParent = (View) channelFollowView.getParent();

        // One listener instance is shared by the row and both controls, built with the delay from
        // the follow_button_click_delay integer resource.
        View.OnClickListener clickListener = new DelayedClickListener(view.getResources().getInteger(R.integer.follow_button_click_delay)) {
            @Override
            public void onClickPerformed(View v) {
                getOnItemViewClickListener().onItemViewClicked(ChannelListItemView.this, v.getId());
            }
        };

        // Сбрасываем прежний слушатель перед установкой нового
        view.setOnClickListener(null);
        view.setOnClickListener(clickListener);

        // A non-editable subscription hides both controls and attaches no listener to them; the
        // row stays clickable through the listener set above.
        if (!channelListItem.isEditableSubscription()) {
            channelFollowView.setVisibility(View.GONE);
            channelFollowTickView.setVisibility(View.GONE);
        } else {
            Rect rc = new Rect();
            // getHitRect gives the control's bounds in its parent's coordinates, which is the
            // space a TouchDelegate on that parent expects.
            channelFollowView.getHitRect(rc);

            // Расширяем область нажатия кнопки подписки
            rc.top -= 100;
            // Each side moves out by 100 pixels, e.g. a 40×40 control from (200, 20) to (240, 60)
            // becomes a 240×240 area from (100, -80) to (340, 160).
            rc.left -= 100;
            rc.bottom += 100;
            rc.right += 100;

            if (channelListItem.isSubscribed()) {
                channelFollowView.setVisibility(View.GONE);
                channelFollowTickView.setVisibility(View.VISIBLE);

                // The delegate targets whichever control is visible, so touches in the enlarged
                // area reach the tick when subscribed and the follow button otherwise, and only
                // that visible control is enabled.
                channelFollowViewParent.setTouchDelegate(new TouchDelegate(rc, channelFollowTickView));

                channelFollowTickView.setEnabled(true);
                channelFollowView.setEnabled(false);
            } else {
                channelFollowView.setVisibility(View.VISIBLE);
                channelFollowTickView.setVisibility(View.GONE);

                channelFollowViewParent.setTouchDelegate(new TouchDelegate(rc, channelFollowView));

                channelFollowTickView.setEnabled(false);
                channelFollowView.setEnabled(true);
            }

            // Сбрасываем прежние слушатели перед установкой новых
            channelFollowTickView.setOnClickListener(null);
            // Listeners go on both controls whatever the state; the hidden, disabled one does not
            // take clicks.
            channelFollowView.setOnClickListener(null);

            channelFollowTickView.setOnClickListener(clickListener);
            channelFollowView.setOnClickListener(clickListener);
        }
    }

    @Override
    public void bind(View view, List<Object> payloads) {

        // An empty list changes nothing here; each Payload in the list is applied in order, and
        // payload objects of other types are ignored.
        if (!payloads.isEmpty()) {
            for (Object payload : payloads) {
                if (payload instanceof Payload) {
                    Payload channelItemPayload = (Payload) payload;
                    if (channelItemPayload == Payload.SUBSCRIPTION_CHANGED) {
                        // Reapplies visibility and enabled state from the item's subscription flag
                        // without consulting isSubscribeButtonEnabled, then installs a new shared
                        // listener on the row and both controls.
                        ChannelListItem channelListItem = (ChannelListItem) value;

                        TextView channelFollowView = view.findViewById(R.id.channel_follow_view);
                        ImageView channelFollowTickView = view.findViewById(R.id.channel_follow_tick_view);

                        if (channelListItem != null) {
                            if (channelListItem.isSubscribed()) {
                                channelFollowView.setVisibility(View.GONE);
                                channelFollowTickView.setVisibility(View.VISIBLE);
                                channelFollowTickView.setEnabled(true);
                                channelFollowView.setEnabled(false);
                            } else {
                                channelFollowView.setVisibility(View.VISIBLE);
                                channelFollowTickView.setVisibility(View.GONE);
                                channelFollowTickView.setEnabled(false);
                                channelFollowView.setEnabled(true);
                            }

                            View.OnClickListener clickListener = new DelayedClickListener(view.getResources().getInteger(R.integer.follow_button_click_delay)) {
                                @Override
                                public void onClickPerformed(View v) {
                                    getOnItemViewClickListener().onItemViewClicked(ChannelListItemView.this, v.getId());
                                }
                            };

                            // Сбрасываем прежние слушатели перед установкой новых
                            view.setOnClickListener(null);
                            channelFollowTickView.setOnClickListener(null);
                            channelFollowView.setOnClickListener(null);

                            view.setOnClickListener(clickListener);
                            channelFollowTickView.setOnClickListener(clickListener);
                            channelFollowView.setOnClickListener(clickListener);
                        }
                    } else if (channelItemPayload == Payload.TOGGLE_SUBSCRIPTION_BUTTON) {
                        // Only enabled states change here; visibility and listeners stay as the
                        // last bind left them.
                        ChannelListItem channelListItem = (ChannelListItem) value;

                        TextView channelFollowView = view.findViewById(R.id.channel_follow_view);
                        ImageView channelFollowTickView = view.findViewById(R.id.channel_follow_tick_view);

                        if (channelListItem != null) {
                            // Disabling leaves both controls off until the next SUBSCRIPTION_CHANGED
                            // or full bind; enabling turns the visible one on.
                            channelFollowView.setEnabled(isSubscribeButtonEnabled && !channelListItem.isSubscribed());
                            channelFollowTickView.setEnabled(isSubscribeButtonEnabled && channelListItem.isSubscribed());
                        }
                    }
                }
            }
        }
    }

    public boolean isSubscribeButtonEnabled() {
        return isSubscribeButtonEnabled;
    }

    public void setSubscribeButtonEnabled(boolean subscribeButtonEnabled) {
        isSubscribeButtonEnabled = subscribeButtonEnabled;
    }

    @Override
    public boolean areItemsTheSame(ItemView<?> item) {
        // On top of the base check the models must be equal, which for ChannelListItem means the
        // same id, so a rebuilt item for the same channel still counts as the same row.
        return super.areItemsTheSame(item)
                && getValue().equals(item.getValue())
                ;
    }

    @Override
    public Object getChangePayload(ItemView<?> item) {

        // The layout check guards the casts below: among these views only ChannelListItemView uses
        // item_channel_list.
        if ((getLayoutId() == item.getLayoutId())) {
            ChannelListItem thisChannelListItem = (ChannelListItem) value;

            ChannelListItem otherChannelListItem = (ChannelListItem) item.getValue();

            // Example: an old item with subscribed false and a new one with the same id and
            // subscribed true yield SUBSCRIPTION_CHANGED, so only the follow controls and
            // listeners are rebound; any other difference falls back to the base payload.
            if (TextUtils.equals(thisChannelListItem.getId(), otherChannelListItem.getId())) {
                if (thisChannelListItem.isSubscribed() != otherChannelListItem.isSubscribed()) {
                    return Payload.SUBSCRIPTION_CHANGED;
                }
            }
        }

        return super.getChangePayload(item);
    }

    /**
     * SUBSCRIPTION_CHANGED swaps which follow control is shown, while TOGGLE_SUBSCRIPTION_BUTTON
     * only changes whether the controls respond.
     */
    public enum Payload {
        SUBSCRIPTION_CHANGED,
        TOGGLE_SUBSCRIPTION_BUTTON,
    }
}
