/*
 * Puts the view with id list from the given root into MyVeonFragment's recyclerView field. unbind
 * nulls that field and forgets the target, so a second call throws.
 */
package com.solrevik.button.stories.settings.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.solrevik.button.R;

/**
 * Binds the views of MyVeonFragment.
 */
public class MyVeonFragment_ViewBinding implements Unbinder {
  private MyVeonFragment target;
  @UiThread
  public MyVeonFragment_ViewBinding(final MyVeonFragment target, View source) {
    this.target = target;

    // Throws if the root has no view with id list or that view is not a RecyclerView.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.list, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyVeonFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
