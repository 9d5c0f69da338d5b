/*
 * Builds on SelectUsersFragment's binding for ShareUsersFragment: after super binds its fields,
 * the toolbar is set here. unbind() first clears that toolbar, then lets super.unbind() clear the
 * rest; this class keeps its own target so a repeated unbind throws here.
 */
package com.solrevik.button.stories.friends.fragments;

import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import butterknife.internal.Utils;
import com.solrevik.button.R;

/**
 * Binds the views of ShareUsersFragment, after the fields its superclass binds.
 */
public class ShareUsersFragment_ViewBinding extends SelectUsersFragment_ViewBinding {
  private ShareUsersFragment target;
  @UiThread
  public ShareUsersFragment_ViewBinding(final ShareUsersFragment target, View source) {
    super(target, source);

    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    ShareUsersFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;

    super.unbind();
  }
}
