/*
 * Butter Knife binding for the user-options bottom sheet. The constructor assigns the three views
 * the fragment keeps as fields. It points five click targets, including view_profile and cancel,
 * at the single onItemClicked handler. unbind clears the fields and detaches every listener. It
 * throws if called after the target is already cleared.
 */
package com.solrevik.button.stories.conversation.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solrevik.button.R;

public class UserOptionsBottomFragment_ViewBinding implements Unbinder {
  private UserOptionsBottomFragment target;

  /**
   * One holder per click target, kept so unbind can remove every listener. view_profile and cancel
   * are referenced only here.
   */
  private View removeViewClick;
  private View addContactViewClick;
  private View newChatViewClick;
  private View viewProfileViewClick;
  private View cancelViewClick;

  @UiThread
  public UserOptionsBottomFragment_ViewBinding(final UserOptionsBottomFragment target, View source) {
    this.target = target;

    View view;
    // Each listener passes the clicked view p0 through, which is how the one shared handler knows
    // which item was pressed.
    view = Utils.findRequiredView(source, R.id.remove, "field 'removeView' and method 'onItemClicked'");
    target.removeView = view;
    removeViewClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onItemClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.add_contact, "field 'addContactView' and method 'onItemClicked'");
    // castView checks that add_contact is a TextView and throws with the field name if it is not,
    // because the fragment sets its text.
    target.addContactView = Utils.castView(view, R.id.add_contact, "field 'addContactView'", TextView.class);
    addContactViewClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onItemClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.new_chat, "field 'newChatView' and method 'onItemClicked'");
    target.newChatView = view;
    newChatViewClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onItemClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.view_profile, "method 'onItemClicked'");
    viewProfileViewClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onItemClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel, "method 'onItemClicked'");
    cancelViewClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onItemClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UserOptionsBottomFragment target = this.target;
    // Guards against unbinding twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only these three fragment fields exist; the listeners on all five views are cleared below.
    target.removeView = null;
    target.addContactView = null;
    target.newChatView = null;

    removeViewClick.setOnClickListener(null);
    removeViewClick = null;
    addContactViewClick.setOnClickListener(null);
    addContactViewClick = null;
    newChatViewClick.setOnClickListener(null);
    newChatViewClick = null;
    viewProfileViewClick.setOnClickListener(null);
    viewProfileViewClick = null;
    cancelViewClick.setOnClickListener(null);
    cancelViewClick = null;
  }
}
