/*
 * Stores the view with id progress_bar in UserPageActivity's progressBar field, searching the
 * window's decor view when built from the activity alone. unbind() clears the field and throws if
 * it is called again.
 */
package com.solrevik.button.stories.friends.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.solrevik.button.R;

/**
 * Binds the views of UserPageActivity.
 */
public class UserPageActivity_ViewBinding implements Unbinder {
  private UserPageActivity target;
  @UiThread
  public UserPageActivity_ViewBinding(UserPageActivity target) {
    this(target, target.getWindow().getDecorView());
  }
  @UiThread
  public UserPageActivity_ViewBinding(final UserPageActivity target, View source) {
    this.target = target;

    target.progressBar = Utils.findRequiredView(source, R.id.progress_bar, "field 'progressBar'");
  }

  @Override
  @CallSuper
  public void unbind() {
    UserPageActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressBar = null;
  }
}
