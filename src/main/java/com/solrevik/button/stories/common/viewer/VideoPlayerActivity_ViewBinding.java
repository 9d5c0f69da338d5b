/*
 * Fills VideoPlayerActivity's view fields from a root view by resource id and clears them again in
 * unbind.
 */
package com.solrevik.button.stories.common.viewer;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.exoplayer.AspectRatioFrameLayout;
import com.solrevik.button.R;
import com.solvarel.components.toolbars.VeonSimpleToolbar;

public class VideoPlayerActivity_ViewBinding implements Unbinder {
  private VideoPlayerActivity target;

  @UiThread
  public VideoPlayerActivity_ViewBinding(VideoPlayerActivity target) {
    // With no source given, the activity's decor view is searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VideoPlayerActivity_ViewBinding(VideoPlayerActivity target, View source) {
    this.target = target;

    // rootView and shutterView use a plain lookup, and the optional lookups also give null when
    // the view is absent; the required lookups throw instead.
    target.rootView = source.findViewById(R.id.video_root);
    target.veonToolbar = Utils.findRequiredViewAsType(source, R.id.veon_toolbar, "field 'veonToolbar'", VeonSimpleToolbar.class);
    target.textureView = Utils.findOptionalViewAsType(source, R.id.texture_view, "field 'textureView'", TextureView.class);
    target.videoFrame = Utils.findOptionalViewAsType(source, R.id.video_view, "field 'videoFrame'", AspectRatioFrameLayout.class);
    target.shutterView = source.findViewById(R.id.shutter);
    target.preview = Utils.findRequiredViewAsType(source, R.id.preview, "field 'preview'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoPlayerActivity target = this.target;
    // A second unbind throws. target is cleared first, so the binding no longer references the
    // activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootView = null;
    target.veonToolbar = null;
    target.textureView = null;
    target.videoFrame = null;
    target.shutterView = null;
    target.preview = null;
  }
}
