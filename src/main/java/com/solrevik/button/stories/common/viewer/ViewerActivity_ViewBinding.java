/*
 * Adds ViewerActivity's progress bars and media placeholder to the view bindings of
 * VideoPlayerActivity.
 */
package com.solrevik.button.stories.common.viewer;

import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import butterknife.internal.Utils;

import com.solrevik.button.R;

public class ViewerActivity_ViewBinding extends VideoPlayerActivity_ViewBinding {
  private ViewerActivity target;

  @UiThread
  public ViewerActivity_ViewBinding(ViewerActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ViewerActivity_ViewBinding(ViewerActivity target, View source) {
    // The parent bindings are made first, so the inherited fields are set before this class's own
    // fields.
    super(target, source);

    this.target = target;

    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.progressBarVideo = Utils.findRequiredViewAsType(source, R.id.progress_bar_video, "field 'progressBarVideo'", ProgressBar.class);
    target.mediaPlaceholder = Utils.findRequiredViewAsType(source, R.id.media_placeholder, "field 'mediaPlaceholder'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    ViewerActivity target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressBar = null;
    target.progressBarVideo = null;
    target.mediaPlaceholder = null;

    // The parent's fields are cleared last, through its own unbind.
    super.unbind();
  }
}
