/*
 * Finds the name, avatar, send button, sent label and status views of a share-contact row in its
 * root view and stores them in the holder, then clears them on unbind. Unbind works once; a
 * repeated call throws because the stored target is already null.
 */
package com.solrevik.button.stories.friends.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solrevik.button.R;
import com.solrevik.button.emoji.EmojiconTextView;
import com.solrevik.button.stories.friends.widgets.UserAvatar;

public class ShareContactsAdapter$ShareItemHolder_ViewBinding implements Unbinder {
  private ShareContactsAdapter.ShareItemHolder target;

  @UiThread
  public ShareContactsAdapter$ShareItemHolder_ViewBinding(ShareContactsAdapter.ShareItemHolder target,
      View source) {
    this.target = target;

    // Every lookup fails if its id is missing or the view has another type, so these field types
    // must match the share_contact_item layout.
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", EmojiconTextView.class);
    target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", UserAvatar.class);
    target.sendButton = Utils.findRequiredViewAsType(source, R.id.send_button, "field 'sendButton'", TextView.class);
    target.sentText = Utils.findRequiredViewAsType(source, R.id.contact_sent, "field 'sentText'", TextView.class);
    target.statusText = Utils.findRequiredViewAsType(source, R.id.status, "field 'statusText'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    ShareContactsAdapter.ShareItemHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first makes any later unbind hit the check above.
    this.target = null;

    target.name = null;
    target.avatar = null;
    target.sendButton = null;
    target.sentText = null;
    target.statusText = null;
  }
}
