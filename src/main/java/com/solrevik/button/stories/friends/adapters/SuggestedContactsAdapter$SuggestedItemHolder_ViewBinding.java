/*
 * Binds a suggested-contact row: each required child view is looked up in the source view, cast
 * and stored on the holder's fields, and taps on the connect view go through a debouncing listener
 * to the holder's onClickConnect. unbind undoes this by nulling every field, removing the click
 * listener and dropping the target. It may run only once after the constructor; a second call
 * throws.
 */
package com.solrevik.button.stories.friends.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solrevik.button.R;
import com.solrevik.button.emoji.EmojiconTextView;
import com.solrevik.button.stories.friends.widgets.UserAvatar;

public class SuggestedContactsAdapter$SuggestedItemHolder_ViewBinding implements Unbinder {
  /**
   * Holder that receives the views. unbind sets it to null, which is how a repeated unbind is
   * detected.
   */
  private SuggestedContactsAdapter.SuggestedItemHolder target;

  /**
   * Kept so unbind can remove the click listener installed on the connect view.
   */
  private View connectClickView;

  @UiThread
  public SuggestedContactsAdapter$SuggestedItemHolder_ViewBinding(final SuggestedContactsAdapter.SuggestedItemHolder target,
      View source) {
    this.target = target;

    target.root = Utils.findRequiredViewAsType(source, R.id.root, "field 'root'", LinearLayout.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", EmojiconTextView.class);
    target.descriptionText = Utils.findRequiredViewAsType(source, R.id.status, "field 'descriptionText'", EmojiconTextView.class);
    target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", UserAvatar.class);
    target.buttonsLayout = Utils.findRequiredViewAsType(source, R.id.buttons_layout, "field 'buttonsLayout'", FrameLayout.class);
    View view;
    // The connect view is looked up once and used both as the field, after a cast, and as the
    // click source, so the error message names both uses.
    view = Utils.findRequiredView(source, R.id.connect, "field 'connect' and method 'onClickConnect'");
    target.connect = Utils.castView(view, R.id.connect, "field 'connect'", TextView.class);
    connectClickView = view;
    // The debouncing listener filters rapid repeated taps before forwarding to onClickConnect.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickConnect();
      }
    });
    target.request_sent = Utils.findRequiredViewAsType(source, R.id.request_sent, "field 'request_sent'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SuggestedContactsAdapter.SuggestedItemHolder target = this.target;
    // A second unbind finds the target already cleared and fails here instead of touching null
    // fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.root = null;
    target.name = null;
    target.descriptionText = null;
    target.avatar = null;
    target.buttonsLayout = null;
    target.connect = null;
    target.request_sent = null;
    target.progressBar = null;

    // Clearing the listener drops the anonymous listener's reference to the holder.
    connectClickView.setOnClickListener(null);
    connectClickView = null;
  }
}
