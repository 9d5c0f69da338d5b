/*
 * Connects VideoStreamActivity's annotated view fields to the views with the matching ids, and
 * clears them again on unbind.
 */
package com.solrevik.button.stories.common.viewer;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.VideoView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solrevik.button.R;
import com.solvarel.components.toolbars.VeonToolbar;

public class VideoStreamActivity_ViewBinding implements Unbinder {
  private VideoStreamActivity target;

  @UiThread
  public VideoStreamActivity_ViewBinding(VideoStreamActivity target) {
    // Defaults the lookup root to the window's decor view, so the activity's whole layout is
    // searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VideoStreamActivity_ViewBinding(VideoStreamActivity target, View source) {
    this.target = target;

    // Each lookup is required, so a missing id or a view of the wrong type fails here instead of
    // leaving the field null.
    target.veonToolbar = Utils.findRequiredViewAsType(source, R.id.veon_toolbar, "field 'veonToolbar'", VeonToolbar.class);
    target.rootView = Utils.findRequiredView(source, R.id.root, "field 'rootView'");
    target.videoView = Utils.findRequiredViewAsType(source, R.id.video, "field 'videoView'", VideoView.class);
    target.progressView = Utils.findRequiredView(source, R.id.progress, "field 'progressView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoStreamActivity target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.veonToolbar = null;
    target.rootView = null;
    target.videoView = null;
    target.progressView = null;
  }
}
