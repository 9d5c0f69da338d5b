/*
 * Finds TrimVideoActivity's trimmer and progress view and stores them in the activity's fields.
 * The one-argument constructor searches the window's decor view, so the content view must be set
 * first. unbind() clears both fields and throws if it is called a second time.
 */
package com.solrevik.button.stories.media;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.solrevik.button.R;
import life.knowledge4.videotrimmer.K4LVideoTrimmer;

/**
 * Binds TrimVideoActivity's views; unbind() undoes it.
 */
public class TrimVideoActivity_ViewBinding implements Unbinder {
  private TrimVideoActivity target;

  @UiThread
  public TrimVideoActivity_ViewBinding(TrimVideoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TrimVideoActivity_ViewBinding(final TrimVideoActivity target, View source) {
    this.target = target;

    // The view with id timeline must be a K4LVideoTrimmer, or the lookup throws, naming
    // videoTrimmer.
    target.videoTrimmer = Utils.findRequiredViewAsType(source, R.id.timeline, "field 'videoTrimmer'", K4LVideoTrimmer.class);
    // Taken as a plain View, as only its visibility is needed.
    target.progressView = Utils.findRequiredView(source, R.id.progress_bar, "field 'progressView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    TrimVideoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.videoTrimmer = null;
    target.progressView = null;
  }
}
