/*
 * Fills SelectConversationActivity's toolbar, tab layout and view pager fields from a root view;
 * by default the root is the activity window's decor view. unbind nulls the three fields and the
 * target, after which another unbind throws.
 */
package com.solrevik.button.stories.share;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.solrevik.button.R;

/**
 * Binds SelectConversationActivity's views; unbind() undoes it.
 */
public class SelectConversationActivity_ViewBinding implements Unbinder {
  private SelectConversationActivity target;

  @UiThread
  public SelectConversationActivity_ViewBinding(SelectConversationActivity target) {
    // Searches the whole window, so the activity's content view must be set before this runs or
    // the required lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SelectConversationActivity_ViewBinding(final SelectConversationActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
    // The pager field is filled from the view whose id is content.
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.content, "field 'viewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectConversationActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.tabLayout = null;
    target.viewPager = null;
  }
}
