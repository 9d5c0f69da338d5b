/*
 * Extends the common message binding with the shared contact's name, a container and its avatar.
 * super binds the shared bubble views first; unbind() clears these three fields and then calls
 * super.unbind().
 */
package com.solrevik.button.stories.conversation.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import butterknife.internal.Utils;
import com.solrevik.button.R;
import com.solrevik.button.stories.friends.widgets.UserAvatar;

/**
 * Binds ShareContactsViewHolder's views; unbind() undoes it.
 */
public class ConversationMessageAdapter$ShareContactsViewHolder_ViewBinding extends ConversationMessageAdapter$CommonMessageViewHolder_ViewBinding {
  private ConversationMessageAdapter.ShareContactsViewHolder target;

  @UiThread
  public ConversationMessageAdapter$ShareContactsViewHolder_ViewBinding(final ConversationMessageAdapter.ShareContactsViewHolder target, View source) {
    super(target, source);

    this.target = target;

    target.contact = Utils.findRequiredViewAsType(source, R.id.contact, "field 'contact'", TextView.class);
    // content is a ViewGroup here, unlike the image classes used in the media bindings.
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", ViewGroup.class);
    // The avatar uses contact_avatar, the same id the common binding gives the onClickAvatar
    // handler, so this field is the view that forwards avatar clicks.
    target.avatar = Utils.findRequiredViewAsType(source, R.id.contact_avatar, "field 'avatar'", UserAvatar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ConversationMessageAdapter.ShareContactsViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contact = null;
    target.content = null;
    target.avatar = null;

    super.unbind();
  }
}
