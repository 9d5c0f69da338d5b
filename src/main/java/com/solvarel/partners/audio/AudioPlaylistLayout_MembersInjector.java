/*
 * Dagger member injector that fills the layout's player field from a provider.
 */
package com.solvarel.partners.audio;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AudioPlaylistLayout_MembersInjector
    implements MembersInjector<AudioPlaylistLayout> {
  private final Provider<AudioPlayer> mAudioPlayerProvider;

  public AudioPlaylistLayout_MembersInjector(Provider<AudioPlayer> mAudioPlayerProvider) {
    assert mAudioPlayerProvider != null;
    this.mAudioPlayerProvider = mAudioPlayerProvider;
  }

  public static MembersInjector<AudioPlaylistLayout> create(
      Provider<AudioPlayer> mAudioPlayerProvider) {
    return new AudioPlaylistLayout_MembersInjector(mAudioPlayerProvider);
  }

  @Override
  public void injectMembers(AudioPlaylistLayout instance) {
    // Null targets are rejected explicitly, while the static helper below skips this check.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The provider is called once per injection, so whether instances are shared depends on the
    // provider's scoping.
    instance.mAudioPlayer = mAudioPlayerProvider.get();
  }

  public static void injectMAudioPlayer(
      AudioPlaylistLayout instance, Provider<AudioPlayer> mAudioPlayerProvider) {
    instance.mAudioPlayer = mAudioPlayerProvider.get();
  }
}
