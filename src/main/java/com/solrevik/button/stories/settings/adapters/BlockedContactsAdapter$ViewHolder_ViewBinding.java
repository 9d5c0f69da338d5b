/*
 * Fills a blocked-contact row holder's name, avatar and unblock fields from its item view. Clicks
 * on the unblock view go through ButterKnife's DebouncingOnClickListener to onClickUnblockView,
 * which ignores a click that comes straight after another. unbind clears the fields and the click
 * listener, and it throws IllegalStateException if called a second time.
 */
package com.solrevik.button.stories.settings.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solrevik.button.R;
import com.solrevik.button.emoji.EmojiconTextView;
import com.solrevik.button.stories.friends.widgets.UserAvatar;

public class BlockedContactsAdapter$ViewHolder_ViewBinding implements Unbinder {
  private BlockedContactsAdapter.ViewHolder target;

  private View unblockSource;

  @UiThread
  public BlockedContactsAdapter$ViewHolder_ViewBinding(final BlockedContactsAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", EmojiconTextView.class);
    target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", UserAvatar.class);
    View view = Utils.findRequiredView(source, R.id.unblock, "field 'unblockView' and method 'onClickUnblockView'");
    target.unblockView = view;
    // Held apart from target.unblockView, which unbind nulls before it detaches the listener.
    unblockSource = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickUnblockView();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BlockedContactsAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
    target.avatar = null;
    target.unblockView = null;

    unblockSource.setOnClickListener(null);
    unblockSource = null;
  }
}
