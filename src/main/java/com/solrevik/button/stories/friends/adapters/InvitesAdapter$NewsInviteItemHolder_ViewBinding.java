/*
 * Looks up the five child views of a friend-invite row inside the row's root view and stores them
 * in the holder's fields, then clears those fields on unbind. The constructor must get the
 * inflated row layout, and unbind can succeed only once because it clears its own target first.
 */
package com.solrevik.button.stories.friends.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solrevik.button.R;
import com.solrevik.button.emoji.EmojiconTextView;
import com.solrevik.button.stories.friends.widgets.UserAvatar;

public class InvitesAdapter$NewsInviteItemHolder_ViewBinding implements Unbinder {
  /**
   * Holds the holder until unbind and is null afterwards, which is how a second unbind is
   * detected.
   */
  private InvitesAdapter.NewsInviteItemHolder target;

  @UiThread
  public InvitesAdapter$NewsInviteItemHolder_ViewBinding(InvitesAdapter.NewsInviteItemHolder target,
      View source) {
    this.target = target;

    // Each lookup fails with an exception if the id is missing from the row or the view has
    // another type, so the layout and these field types must change together.
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", EmojiconTextView.class);
    target.avatarImage = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatarImage'", UserAvatar.class);
    target.acceptInvite = Utils.findRequiredViewAsType(source, R.id.accept_invite, "field 'acceptInvite'", ImageButton.class);
    target.declineInvite = Utils.findRequiredViewAsType(source, R.id.decline_invite, "field 'declineInvite'", ImageButton.class);
    target.numberView = Utils.findRequiredViewAsType(source, R.id.number, "field 'numberView'", EmojiconTextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    InvitesAdapter.NewsInviteItemHolder target = this.target;
    // A second unbind throws instead of quietly nulling fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
    target.avatarImage = null;
    target.acceptInvite = null;
    target.declineInvite = null;
    target.numberView = null;
  }
}
