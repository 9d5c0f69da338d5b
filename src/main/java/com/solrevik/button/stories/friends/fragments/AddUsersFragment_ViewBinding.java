/*
 * Adds AddUsersFragment's toolbar on top of SelectUsersFragment's binding: super binds its fields
 * first. unbind() clears the toolbar and then calls super.unbind(), so the two classes unbind in
 * the reverse order of binding, each with its own target and repeat guard.
 */
package com.solrevik.button.stories.friends.fragments;

import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import butterknife.internal.Utils;
import com.solrevik.button.R;

/**
 * Binds the views of AddUsersFragment, after the fields its superclass binds.
 */
public class AddUsersFragment_ViewBinding extends SelectUsersFragment_ViewBinding {
  private AddUsersFragment target;
  @UiThread
  public AddUsersFragment_ViewBinding(final AddUsersFragment target, View source) {
    super(target, source);

    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    AddUsersFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;

    super.unbind();
  }
}
