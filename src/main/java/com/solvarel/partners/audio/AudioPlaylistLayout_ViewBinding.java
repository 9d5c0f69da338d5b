/*
 * Generated binding that stores the layout's recycler view in its field and clears that field on
 * unbind.
 */
package com.solvarel.partners.audio;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaldatro.veon.sdk.R;

public final class AudioPlaylistLayout_ViewBinding implements Unbinder {
  private AudioPlaylistLayout target;

  @UiThread
  public AudioPlaylistLayout_ViewBinding(AudioPlaylistLayout target) {
    // For a view, the target itself is the root that is searched.
    this(target, target);
  }

  @UiThread
  public AudioPlaylistLayout_ViewBinding(AudioPlaylistLayout target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.partners_audio_playlist_layout_recycler_view, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    AudioPlaylistLayout target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
