/*
 * Looks up three views inside the given source view and stores them in the fragment's fields, then
 * clears those fields again on unbind.
 */
package com.solrevik.button.stories.callslist;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.solrevik.button.R;

/**
 * Binds CallsListFragment's views; unbind() undoes it.
 */
public class CallsListFragment_ViewBinding implements Unbinder {
  private CallsListFragment target;

  @UiThread
  public CallsListFragment_ViewBinding(final CallsListFragment target, View source) {
    this.target = target;

    target.rootView = Utils.findRequiredView(source, R.id.root, "field 'rootView'");
    target.listView = Utils.findRequiredViewAsType(source, R.id.list, "field 'listView'", RecyclerView.class);
    target.progressBar = Utils.findRequiredView(source, R.id.progress_bar, "field 'progressBar'");
  }

  @Override
  @CallSuper
  public void unbind() {
    CallsListFragment target = this.target;
    // A second unbind finds target already null and throws, so each binding must be unbound
    // exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootView = null;
    target.listView = null;
    target.progressBar = null;
  }
}
