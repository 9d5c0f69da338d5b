/*
 * Generated view binding that looks up the eight child views of one playlist item by resource id
 * and stores them in the holder's fields, then clears those fields again on unbind. The
 * constructor must run with the item's root view before any holder field is used, and unbind may
 * run only once.
 */
package com.solvarel.partners.audio;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaldatro.veon.sdk.R;

public final class AudioPlaylistItemVewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being bound; unbind sets it to null, so a second unbind fails.
   */
  private AudioPlaylistItemVewHolder target;

  @UiThread
  public AudioPlaylistItemVewHolder_ViewBinding(AudioPlaylistItemVewHolder target, View source) {
    this.target = target;

    // Each lookup throws if source has no view with this id or the view has a different type, and
    // the quoted field name goes into that error message.
    target.mArtistName = Utils.findRequiredViewAsType(source, R.id.partners_audio_paylist_layout_item_artist_name, "field 'mArtistName'", TextView.class);
    // The play and pause buttons are kept as plain View, so no type check is done for them.
    target.mPlayBtn = Utils.findRequiredView(source, R.id.partners_audio_paylist_layout_item_play_btn, "field 'mPlayBtn'");
    target.mPauseBtn = Utils.findRequiredView(source, R.id.partners_audio_paylist_layout_item_pause_btn, "field 'mPauseBtn'");
    target.mSongTitle = Utils.findRequiredViewAsType(source, R.id.partners_audio_paylist_layout_item_song_title, "field 'mSongTitle'", TextView.class);
    target.mSongProgressCounter = Utils.findRequiredViewAsType(source, R.id.partners_audio_paylist_layout_item_song_progress_counter, "field 'mSongProgressCounter'", TextView.class);
    target.mAlbumIcon = Utils.findRequiredViewAsType(source, R.id.partners_audio_paylist_layout_item_album_icon_container, "field 'mAlbumIcon'", ImageView.class);
    target.mSongVisualization = Utils.findRequiredViewAsType(source, R.id.partners_audio_paylist_layout_item_song_visualization, "field 'mSongVisualization'", VisualizationView.class);
    target.mSeekBar = Utils.findRequiredViewAsType(source, R.id.partners_audio_paylist_layout_item_play_seek_bar, "field 'mSeekBar'", SeekBar.class);
  }

  @Override
  public void unbind() {
    AudioPlaylistItemVewHolder target = this.target;
    // Guards against a double unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mArtistName = null;
    target.mPlayBtn = null;
    target.mPauseBtn = null;
    target.mSongTitle = null;
    target.mSongProgressCounter = null;
    target.mAlbumIcon = null;
    target.mSongVisualization = null;
    target.mSeekBar = null;
  }
}
