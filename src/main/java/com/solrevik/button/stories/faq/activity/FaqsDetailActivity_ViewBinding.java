/*
 * The one-argument constructor searches the window's decor view, so it needs the activity's
 * content view to be set first. Each view is looked up by id and stored in a field of the
 * activity.
 */
package com.solrevik.button.stories.faq.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.solrevik.button.R;

/**
 * Binds FaqsDetailActivity's views; unbind() undoes it.
 */
public class FaqsDetailActivity_ViewBinding implements Unbinder {
  private FaqsDetailActivity target;

  @UiThread
  public FaqsDetailActivity_ViewBinding(FaqsDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FaqsDetailActivity_ViewBinding(final FaqsDetailActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the quoted field, if the id is missing or the view has
    // another type.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.contentList = Utils.findRequiredViewAsType(source, R.id.content_list, "field 'contentList'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FaqsDetailActivity target = this.target;
    // A second unbind throws; target is cleared before the fields, so the guard trips on any
    // repeat call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.contentList = null;
  }
}
