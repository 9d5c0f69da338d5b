/*
 * Reads three views of ChannelsListFragment from the given root into its fields: the list, the
 * root RelativeLayout and the progress view. It also loads the divider drawable from the root's
 * context. unbind nulls the three views and forgets the target, so a second call throws.
 */
package com.solrevik.button.stories.offers;

import android.content.Context;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.solrevik.button.R;

/**
 * Binds the views and resources of ChannelsListFragment.
 */
public class ChannelsListFragment_ViewBinding implements Unbinder {
  private ChannelsListFragment target;
  @UiThread
  public ChannelsListFragment_ViewBinding(final ChannelsListFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.list, "field 'recyclerView'", RecyclerView.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.root, "field 'content'", RelativeLayout.class);
    // Looked up as a plain View, so any view type with this id is accepted.
    target.progressBar = Utils.findRequiredView(source, R.id.progress_bar, "field 'progressBar'");

    Context context = source.getContext();
    // The divider is a resource rather than a view, so unbind leaves it in place.
    target.divider = ContextCompat.getDrawable(context, R.drawable.divider);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChannelsListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.content = null;
    target.progressBar = null;
  }
}
