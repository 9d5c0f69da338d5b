/*
 * Mutable value object for one playable track, filled in by setters after construction. Equality
 * and hash depend only on the song URL. Two items with the same URL but a different title, artist
 * or duration therefore count as the same track, and an item can be matched against the player's
 * current item by its stream URL alone.
 */
package com.solvarel.partners.audio;

import com.jaldatro.common.base.Preconditions;

import org.jetbrains.annotations.NotNull;

class AudioPlaylistItem {

    private String mSongTitle;
    private String mSongUrl;
    private String mArtistName;
    private String mAlbumIconPath;
    /**
     * Track length in whole seconds; the row view multiplies it by 1000 before formatting it.
     */
    private int mDuration;

    @NotNull
    String getSongTitle() {
        return mSongTitle;
    }

    @NotNull
    String getSongUrl() {
        return mSongUrl;
    }

    @NotNull
    String getArtistName() {
        return mArtistName;
    }

    @NotNull
    String getAlbumIconPath() {
        return mAlbumIconPath;
    }

    int getDuration() {
        return mDuration;
    }

    void setSongTitle(@NotNull String songTitle) {
        mSongTitle = Preconditions.checkNotNull(songTitle);
    }

    void setSongUrl(@NotNull String songUrl) {
        mSongUrl = Preconditions.checkNotNull(songUrl);
    }

    void setArtistName(@NotNull String artistName) {
        mArtistName = Preconditions.checkNotNull(artistName);
    }

    void setAlbumIconPath(@NotNull String albumIconPath) {
        mAlbumIconPath = Preconditions.checkNotNull(albumIconPath);
    }

    void setDuration(int duration) {
        this.mDuration = duration;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        AudioPlaylistItem that = (AudioPlaylistItem) o;

        // Two items whose URL was never set compare equal to each other.
        return mSongUrl != null ? mSongUrl.equals(that.mSongUrl) : that.mSongUrl == null;
    }

    @Override
    public int hashCode() {
        return mSongUrl != null ? mSongUrl.hashCode() : 0;
    }
}
