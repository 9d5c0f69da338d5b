/*
 * Connects the avatar bottom sheet's take-photo, gallery and cancel buttons to the fragment's
 * onItemClicked, and undoes this in unbind. The constructor looks up each required view in the
 * source layout, keeps it in a field, and installs a debouncing click listener that forwards the
 * clicked view. unbind clears the target and every listener, so the fragment and the views can be
 * released.
 */
package com.solrevik.button.stories.me.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solrevik.button.R;

public class SetAvatarBottomFragment_ViewBinding implements Unbinder {
  private SetAvatarBottomFragment target;

  private View view2131821257;

  private View view2131821041;

  private View view2131820792;

  @UiThread
  public SetAvatarBottomFragment_ViewBinding(final SetAvatarBottomFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with the given description if the id is absent from the layout, so
    // all three ids must exist in it.
    view = Utils.findRequiredView(source, R.id.take_photo, "method 'onItemClicked'");
    view2131821257 = view;
    // The debouncing listener ignores rapid repeat clicks, so a double tap does not start two
    // actions.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onItemClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.take_from_gallery, "method 'onItemClicked'");
    view2131821041 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onItemClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel, "method 'onItemClicked'");
    view2131820792 = view;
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
    // A second unbind throws because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Listeners are removed before the references are dropped, so the views stop holding the
    // anonymous listeners that capture the fragment.
    view2131821257.setOnClickListener(null);
    view2131821257 = null;
    view2131821041.setOnClickListener(null);
    view2131821041 = null;
    view2131820792.setOnClickListener(null);
    view2131820792 = null;
  }
}
