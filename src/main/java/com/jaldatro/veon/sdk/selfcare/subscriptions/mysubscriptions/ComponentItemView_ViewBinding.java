/*
 * Fills and clears the three view fields of a ComponentItemView by looking up required child views
 * by id and casting them to ImageView or TextView. unbind sets the fields back to null and can
 * succeed only once per binding.
 */
package com.jaldatro.veon.sdk.selfcare.subscriptions.mysubscriptions;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaldatro.veon.sdk.R;

public final class ComponentItemView_ViewBinding implements Unbinder {
  private ComponentItemView target;

  @UiThread
  public ComponentItemView_ViewBinding(ComponentItemView target) {
    // The view itself serves as the source in which the child views are looked up.
    this(target, target);
  }

  @UiThread
  public ComponentItemView_ViewBinding(ComponentItemView target, View source) {
    this.target = target;

    target.mBundleIcon = Utils.findRequiredViewAsType(source, R.id.selfcare_subscriptions_mysubscriptions_component_item_icon, "field 'mBundleIcon'", ImageView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.selfcare_subscriptions_mysubscriptions_component_item_title, "field 'mTitle'", TextView.class);
    target.mItems = Utils.findRequiredViewAsType(source, R.id.selfcare_subscriptions_mysubscriptions_component_item_items, "field 'mItems'", TextView.class);
  }

  @Override
  public void unbind() {
    ComponentItemView target = this.target;
    // A second unbind finds target already null and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBundleIcon = null;
    target.mTitle = null;
    target.mItems = null;
  }
}
