/*
 * Attaches a UserItemHolder to its views. The constructor finds the name text, avatar and cancel
 * button inside the source view and stores them in the holder, failing if an id is missing or its
 * view has a different type. unbind clears those three fields and the stored target, so a second
 * call throws IllegalStateException.
 */
package com.solrevik.button.stories.friends.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solrevik.button.R;
import com.solrevik.button.emoji.EmojiconTextView;
import com.solrevik.button.stories.friends.widgets.UserAvatar;

public class ChooseFriendsHeaderAdapter$UserItemHolder_ViewBinding implements Unbinder {
  private ChooseFriendsHeaderAdapter.UserItemHolder target;

  @UiThread
  public ChooseFriendsHeaderAdapter$UserItemHolder_ViewBinding(ChooseFriendsHeaderAdapter.UserItemHolder target,
      View source) {
    this.target = target;

    target.nameTextView = Utils.findRequiredViewAsType(source, R.id.name, "field 'nameTextView'", EmojiconTextView.class);
    target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", UserAvatar.class);
    target.cancelButton = Utils.findRequiredView(source, R.id.cancel_button, "field 'cancelButton'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ChooseFriendsHeaderAdapter.UserItemHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nameTextView = null;
    target.avatar = null;
    target.cancelButton = null;
  }
}
