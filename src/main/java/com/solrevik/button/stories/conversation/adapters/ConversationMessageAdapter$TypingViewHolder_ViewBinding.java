/*
 * Butter Knife Unbinder for TypingViewHolder that stores the name TextView and the UserAvatar
 * found under the item view. It does not extend the common message binding, so the avatar here
 * gets no click handler; unbind() clears both fields once.
 */
package com.solrevik.button.stories.conversation.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.solrevik.button.R;
import com.solrevik.button.stories.friends.widgets.UserAvatar;

/**
 * Binds TypingViewHolder's views; unbind() undoes it.
 */
public class ConversationMessageAdapter$TypingViewHolder_ViewBinding implements Unbinder {
  private ConversationMessageAdapter.TypingViewHolder target;

  @UiThread
  public ConversationMessageAdapter$TypingViewHolder_ViewBinding(final ConversationMessageAdapter.TypingViewHolder target, View source) {
    this.target = target;

    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    // Here the avatar id is avatar, not contact_avatar as in the message bindings.
    target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", UserAvatar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ConversationMessageAdapter.TypingViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
    target.avatar = null;
  }
}
