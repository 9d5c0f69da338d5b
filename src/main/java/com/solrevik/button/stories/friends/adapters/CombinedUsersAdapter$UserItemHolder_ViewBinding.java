/*
 * Fills the view fields and color values of a CombinedUsersAdapter.UserItemHolder from an inflated
 * row, and clears those view fields again on unbind. The constructor looks each view up by id
 * under the source view. The root, name and avatar views are required. The status, invite,
 * tap-zone and invite-sent views are optional and can stay null when the layout lacks them. Colors
 * are resolved through the source view's context. unbind can succeed only once per binding.
 */
package com.solrevik.button.stories.friends.adapters;

import android.content.Context;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solrevik.button.R;
import com.solrevik.button.emoji.EmojiconTextView;
import com.solrevik.button.stories.friends.widgets.FriendsItemLayout;
import com.solrevik.button.stories.friends.widgets.UserAvatar;

public class CombinedUsersAdapter$UserItemHolder_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind, so a null value means the bindings are already
   * cleared.
   */
  private CombinedUsersAdapter.UserItemHolder target;

  @UiThread
  public CombinedUsersAdapter$UserItemHolder_ViewBinding(CombinedUsersAdapter.UserItemHolder target,
      View source) {
    this.target = target;

    // A required lookup throws if the id is missing or the view has a different class, so every
    // row layout must contain root, name and avatar.
    target.root = Utils.findRequiredViewAsType(source, R.id.root, "field 'root'", FriendsItemLayout.class);
    target.nameTextView = Utils.findRequiredViewAsType(source, R.id.name, "field 'nameTextView'", EmojiconTextView.class);
    target.status = Utils.findOptionalViewAsType(source, R.id.status, "field 'status'", EmojiconTextView.class);
    target.invite = Utils.findOptionalViewAsType(source, R.id.invite, "field 'invite'", TextView.class);
    target.extraTapZone = Utils.findOptionalViewAsType(source, R.id.extra_tap_zone, "field 'extraTapZone'", FrameLayout.class);
    target.inviteSent = Utils.findOptionalViewAsType(source, R.id.invite_sent, "field 'inviteSent'", TextView.class);
    target.avatarImage = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatarImage'", UserAvatar.class);

    // The two colors are plain ints read once here, so unbind has nothing to clear for them.
    Context context = source.getContext();
    target.blackSolidColor = ContextCompat.getColor(context, R.color.black_solid);
    target.greyColor = ContextCompat.getColor(context, R.color.light_gray_3);
  }

  @Override
  @CallSuper
  public void unbind() {
    CombinedUsersAdapter.UserItemHolder target = this.target;
    // A second unbind call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the view references are nulled; the holder keeps its color ints.
    target.root = null;
    target.nameTextView = null;
    target.status = null;
    target.invite = null;
    target.extraTapZone = null;
    target.inviteSent = null;
    target.avatarImage = null;
  }
}
