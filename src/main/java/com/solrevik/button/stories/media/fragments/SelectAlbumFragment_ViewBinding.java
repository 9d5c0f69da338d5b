/*
 * Stores the target, then puts the view with id albums_view from the given root into the
 * fragment's recyclerView field. unbind nulls that field and forgets the target, so only the first
 * call succeeds.
 */
package com.solrevik.button.stories.media.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.solrevik.button.R;

/**
 * Binds SelectAlbumFragment's views; unbind() undoes it.
 */
public class SelectAlbumFragment_ViewBinding implements Unbinder {
  private SelectAlbumFragment target;

  @UiThread
  public SelectAlbumFragment_ViewBinding(final SelectAlbumFragment target, View source) {
    this.target = target;

    // Throws if the root has no view with this id or that view is not a RecyclerView.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.albums_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectAlbumFragment target = this.target;
    // A second unbind fails here, because the first one already set the target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
