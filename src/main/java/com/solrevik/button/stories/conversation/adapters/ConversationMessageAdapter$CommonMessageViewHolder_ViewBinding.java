/*
 * Binds the views shared by message bubbles and wires the avatar and info icon clicks to the
 * holder's onClickAvatar and onClickInfo. The two clickable views are kept in fields so unbind()
 * can remove their listeners. Subclasses call this constructor first and call super.unbind() last.
 * It also reads the emoji size from resources into the holder.
 */
package com.solrevik.button.stories.conversation.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.solrevik.button.R;
import com.solrevik.button.emoji.EmojiconTextView;
import com.solrevik.button.stories.common.widget.TimeTextView;
import com.solrevik.button.stories.common.widget.TriangleView;

/**
 * Binds CommonMessageViewHolder's views and click handlers; unbind() undoes it.
 */
public class ConversationMessageAdapter$CommonMessageViewHolder_ViewBinding implements Unbinder {
  private ConversationMessageAdapter.CommonMessageViewHolder target;

  /**
   * Kept only so unbind() can detach the click listener; they are not exposed on the holder.
   */
  private View view_contact_avatar;
  private View view_info_icon;

  @UiThread
  public ConversationMessageAdapter$CommonMessageViewHolder_ViewBinding(final ConversationMessageAdapter.CommonMessageViewHolder target, View source) {
    this.target = target;

    View view;
    target.date = Utils.findRequiredViewAsType(source, R.id.date, "field 'date'", TimeTextView.class);
    target.deliverStatus = Utils.findRequiredViewAsType(source, R.id.deliver_status, "field 'deliverStatus'", ImageView.class);
    target.text = Utils.findRequiredViewAsType(source, R.id.text, "field 'text'", EmojiconTextView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", EmojiconTextView.class);
    // These three use findRequiredView, so the fields are typed as plain View and no class check
    // is made.
    target.avatarArea = Utils.findRequiredView(source, R.id.avatar_area, "field 'avatarArea'");
    target.errorSign = Utils.findRequiredView(source, R.id.error_sign, "field 'errorSign'");
    // The infoIcon field holds info_icon_area, while the click handler below goes on info_icon, a
    // different id.
    target.infoIcon = Utils.findRequiredView(source, R.id.info_icon_area, "field 'infoIcon'");
    target.bubbleEdge = Utils.findRequiredViewAsType(source, R.id.bubble_edge, "field 'bubbleEdge'", TriangleView.class);
    target.messageItemLayout = Utils.findRequiredViewAsType(source, R.id.message_item, "field 'messageItemLayout'", ViewGroup.class);
    target.itemRoot = Utils.findRequiredViewAsType(source, R.id.item_root, "field 'itemRoot'", ViewGroup.class);
    view = Utils.findRequiredView(source, R.id.contact_avatar, "method 'onClickAvatar'");
    view_contact_avatar = view;
    // DebouncingOnClickListener ignores a click that arrives before Butter Knife re-enables clicks
    // on the next main-thread pass, so a double tap does not run the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAvatar(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.info_icon, "method 'onClickInfo'");
    view_info_icon = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickInfo(p0);
      }
    });

    Context context = source.getContext();
    Resources res = context.getResources();
    // The dimension is resolved to whole pixels at bind time from the item view's resources.
    target.emojiSize = res.getDimensionPixelSize(R.dimen.emoji_size);
  }

  @Override
  @CallSuper
  public void unbind() {
    ConversationMessageAdapter.CommonMessageViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.date = null;
    target.deliverStatus = null;
    target.text = null;
    target.name = null;
    target.avatarArea = null;
    target.errorSign = null;
    target.infoIcon = null;
    target.bubbleEdge = null;
    target.messageItemLayout = null;
    target.itemRoot = null;

    // Clearing the listeners drops the anonymous classes that hold target, so the holder is no
    // longer reachable from its views.
    view_contact_avatar.setOnClickListener(null);
    view_contact_avatar = null;
    view_info_icon.setOnClickListener(null);
    view_info_icon = null;
  }
}
