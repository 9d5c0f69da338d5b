/*
 * Wires a ChooseFriendHolder to its row views. The constructor finds the name text, invite
 * checkbox and invite-sent view inside the source view and stores them in the holder. It also
 * resolves two colors from the source's context. unbind later releases the view fields, and it can
 * succeed only once per instance.
 */
package com.solrevik.button.stories.friends.adapters;

import android.content.Context;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.CheckBox;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solrevik.button.R;
import com.solrevik.button.emoji.EmojiconTextView;

public class ChooseFriendsAdapter$ChooseFriendHolder_ViewBinding implements Unbinder {
  private ChooseFriendsAdapter.ChooseFriendHolder target;

  @UiThread
  public ChooseFriendsAdapter$ChooseFriendHolder_ViewBinding(ChooseFriendsAdapter.ChooseFriendHolder target,
      View source) {
    this.target = target;

    // Each lookup throws, naming the field, if the id is absent from the source view or the view
    // has a different type.
    target.nameTextView = Utils.findRequiredViewAsType(source, R.id.name, "field 'nameTextView'", EmojiconTextView.class);
    target.inviteCheckbox = Utils.findRequiredViewAsType(source, R.id.invite_checkbox, "field 'inviteCheckbox'", CheckBox.class);
    target.inviteSentView = Utils.findRequiredView(source, R.id.invite_sent, "field 'inviteSentView'");

    Context context = source.getContext();
    target.blackSolidColor = ContextCompat.getColor(context, R.color.black_solid);
    target.greyColor = ContextCompat.getColor(context, R.color.light_gray_3);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChooseFriendsAdapter.ChooseFriendHolder target = this.target;
    // A second unbind finds target already null and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the three view references are released; the two color ints stay in the holder.
    target.nameTextView = null;
    target.inviteCheckbox = null;
    target.inviteSentView = null;
  }
}
