/*
 * Fills MapActivity's address views and toolbar from its window's views, and its marker size from
 * a dimension resource. unbind() clears only the view fields, because markerSize is a plain int
 * read once here.
 */
package com.solrevik.button.stories.friends.activities;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.solrevik.button.R;

/**
 * Binds the views and resources of MapActivity.
 */
public class MapActivity_ViewBinding implements Unbinder {
  private MapActivity target;
  @UiThread
  public MapActivity_ViewBinding(MapActivity target) {
    this(target, target.getWindow().getDecorView());
  }
  @UiThread
  public MapActivity_ViewBinding(final MapActivity target, View source) {
    this.target = target;

    // Taken as a plain View, so the layout may use any view type for this id.
    target.addressLayout = Utils.findRequiredView(source, R.id.address_layout, "field 'addressLayout'");
    target.addressTextView = Utils.findRequiredViewAsType(source, R.id.address_text, "field 'addressTextView'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);

    Context context = source.getContext();
    Resources res = context.getResources();
    // getDimensionPixelSize turns the dimension into whole pixels for the current display density.
    target.markerSize = res.getDimensionPixelSize(R.dimen.avatar_size_medium);
  }

  @Override
  @CallSuper
  public void unbind() {
    MapActivity target = this.target;
    // Guards against unbinding twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.addressLayout = null;
    target.addressTextView = null;
    target.toolbar = null;
  }
}
