/*
 * Binds a friends-row holder to its views. The constructor looks up each required view in the row
 * by id, casts it to the field's type and stores it on the holder. It also sends clicks on the
 * connect button to the holder's onConnectClicked through a debouncing listener. unbind reverses
 * this by clearing the fields and the listener, and it may run only once per binding.
 */
package com.solrevik.button.stories.friends.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solrevik.button.R;
import com.solrevik.button.emoji.EmojiconTextView;
import com.solrevik.button.stories.friends.widgets.FriendsItemLayout;
import com.solrevik.button.stories.friends.widgets.UserAvatar;

public class FriendsAdapter$UserItemHolder_ViewBinding implements Unbinder {
  private FriendsAdapter.UserItemHolder target;

  /**
   * Kept apart from target.connect so that unbind can still remove the click listener after the
   * holder's field has been nulled.
   */
  private View connectView;

  @UiThread
  public FriendsAdapter$UserItemHolder_ViewBinding(final FriendsAdapter.UserItemHolder target,
      View source) {
    this.target = target;

    target.root = Utils.findRequiredViewAsType(source, R.id.root, "field 'root'", FriendsItemLayout.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", EmojiconTextView.class);
    target.descriptionText = Utils.findRequiredViewAsType(source, R.id.status, "field 'descriptionText'", EmojiconTextView.class);
    target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", UserAvatar.class);
    target.buttonsLayout = Utils.findRequiredViewAsType(source, R.id.buttons_layout, "field 'buttonsLayout'", FrameLayout.class);
    // The connect view is looked up once and serves both the field and the click listener, so both
    // always refer to the same view.
    View view = Utils.findRequiredView(source, R.id.connect, "field 'connect' and method 'onConnectClicked'");
    target.connect = Utils.castView(view, R.id.connect, "field 'connect'", TextView.class);
    connectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onConnectClicked();
      }
    });
    target.requestSent = Utils.findRequiredViewAsType(source, R.id.request_sent, "field 'requestSent'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FriendsAdapter.UserItemHolder target = this.target;
    // A second call throws instead of silently doing nothing, because every field would already be
    // null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.root = null;
    target.name = null;
    target.descriptionText = null;
    target.avatar = null;
    target.buttonsLayout = null;
    target.connect = null;
    target.requestSent = null;
    target.progressBar = null;

    // Removing the listener drops the view's reference back to the holder through the anonymous
    // listener.
    connectView.setOnClickListener(null);
    connectView = null;
  }
}
