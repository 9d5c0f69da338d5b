/*
 * Binds an AddressBookAdapter.UserItemHolder to the views inside one list item, looked up by
 * resource id, and resolves two colours from the item's context. Views found with
 * findRequiredViewAsType must exist or binding fails, while the optional ones stay null when the
 * layout lacks them. unbind clears the view fields and can run only once.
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

public class AddressBookAdapter$UserItemHolder_ViewBinding implements Unbinder {
  private AddressBookAdapter.UserItemHolder target;

  @UiThread
  public AddressBookAdapter$UserItemHolder_ViewBinding(AddressBookAdapter.UserItemHolder target,
      View source) {
    this.target = target;

    // Required lookups fail with an exception naming the field when the id is missing or the view
    // has another type.
    target.root = Utils.findRequiredViewAsType(source, R.id.root, "field 'root'", FriendsItemLayout.class);
    target.nameTextView = Utils.findRequiredViewAsType(source, R.id.name, "field 'nameTextView'", EmojiconTextView.class);
    // Optional lookups leave the field null when the layout has no such id, which is why the
    // adapter checks these fields before use.
    target.status = Utils.findOptionalViewAsType(source, R.id.status, "field 'status'", EmojiconTextView.class);
    target.invite = Utils.findOptionalViewAsType(source, R.id.invite, "field 'invite'", TextView.class);
    target.extraTapZone = Utils.findOptionalViewAsType(source, R.id.extra_tap_zone, "field 'extraTapZone'", FrameLayout.class);
    target.inviteSent = Utils.findOptionalViewAsType(source, R.id.invite_sent, "field 'inviteSent'", TextView.class);
    target.avatarImage = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatarImage'", UserAvatar.class);

    // Colours are resolved once per holder from the item view's context.
    Context context = source.getContext();
    target.blackSolidColor = ContextCompat.getColor(context, R.color.black_solid);
    target.greyColor = ContextCompat.getColor(context, R.color.light_gray_3);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddressBookAdapter.UserItemHolder target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only view references are cleared; the colour ints stay set.
    target.root = null;
    target.nameTextView = null;
    target.status = null;
    target.invite = null;
    target.extraTapZone = null;
    target.inviteSent = null;
    target.avatarImage = null;
  }
}
