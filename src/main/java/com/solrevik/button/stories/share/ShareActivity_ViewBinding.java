/*
 * Fills ShareActivity's root and progress fields as plain Views, from the window's decor view
 * unless another root is given. unbind clears both fields and the target, and a second call
 * throws.
 */
package com.solrevik.button.stories.share;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.solrevik.button.R;

/**
 * Binds ShareActivity's views; unbind() undoes it.
 */
public class ShareActivity_ViewBinding implements Unbinder {
  private ShareActivity target;

  @UiThread
  public ShareActivity_ViewBinding(ShareActivity target) {
    // The lookups run immediately, so the activity's content must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ShareActivity_ViewBinding(final ShareActivity target, View source) {
    this.target = target;

    // Both views are taken as plain View, so their concrete types are not checked.
    target.rootView = Utils.findRequiredView(source, R.id.root, "field 'rootView'");
    target.progressView = Utils.findRequiredView(source, R.id.progress_bar, "field 'progressView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ShareActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootView = null;
    target.progressView = null;
  }
}
