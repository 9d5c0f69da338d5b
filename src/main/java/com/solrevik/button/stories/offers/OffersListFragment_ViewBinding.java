/*
 * Reads OffersListFragment's list and logo toolbar from the given root view. It then reads an icon
 * size and two colours from that view's resources into the fragment's fields. unbind nulls only
 * the two views and forgets the target, so a second call throws.
 */
package com.solrevik.button.stories.offers;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.solrevik.button.R;
import com.solvarel.components.toolbars.VeonLogoToolbar;

/**
 * Binds the views and resources of OffersListFragment.
 */
public class OffersListFragment_ViewBinding implements Unbinder {
  private OffersListFragment target;
  @UiThread
  public OffersListFragment_ViewBinding(final OffersListFragment target, View source) {
    this.target = target;

    target.listView = Utils.findRequiredViewAsType(source, R.id.list, "field 'listView'", RecyclerView.class);
    target.veonToolbar = Utils.findRequiredViewAsType(source, R.id.veon_toolbar, "field 'veonToolbar'", VeonLogoToolbar.class);

    Context context = source.getContext();
    Resources res = context.getResources();
    // The dimension comes back in whole pixels for the current screen density.
    target.iconSize = res.getDimensionPixelSize(R.dimen.icon_size_title);
    // ContextCompat.getColor also works on platform levels that lack Context.getColor.
    target.greenColor = ContextCompat.getColor(context, R.color.green);
    target.blueColor = ContextCompat.getColor(context, R.color.veon_blue);
  }

  @Override
  @CallSuper
  public void unbind() {
    OffersListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The size and colour fields are plain values, not views, so they are left as they are.
    target.listView = null;
    target.veonToolbar = null;
  }
}
