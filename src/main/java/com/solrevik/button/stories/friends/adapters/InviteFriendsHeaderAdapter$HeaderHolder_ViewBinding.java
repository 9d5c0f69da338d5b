/*
 * Binds the invite header holder to its layout. It stores the description view on the holder and
 * sends debounced taps on the invite button to onClickInvite. unbind clears both bindings and
 * throws if it is called twice.
 */
package com.solrevik.button.stories.friends.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solrevik.button.R;

public class InviteFriendsHeaderAdapter$HeaderHolder_ViewBinding implements Unbinder {
  private InviteFriendsHeaderAdapter.HeaderHolder target;

  /**
   * The button has no field on the holder, so this reference is the only handle unbind has for
   * removing its click listener.
   */
  private View buttonView;

  @UiThread
  public InviteFriendsHeaderAdapter$HeaderHolder_ViewBinding(
      final InviteFriendsHeaderAdapter.HeaderHolder target, View source) {
    this.target = target;

    target.descView = Utils.findRequiredViewAsType(source, R.id.desc, "field 'descView'", TextView.class);
    View view = Utils.findRequiredView(source, R.id.button, "method 'onClickInvite'");
    buttonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickInvite();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    InviteFriendsHeaderAdapter.HeaderHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.descView = null;

    // Clearing the listener drops the view's reference to the holder held through the anonymous
    // click listener.
    buttonView.setOnClickListener(null);
    buttonView = null;
  }
}
