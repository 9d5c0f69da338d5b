/*
 * Converts offer insertion audio records into playlist items for the audio partner UI. It copies
 * cover, artist, title, preview URL and duration field by field, and the result keeps the input's
 * order and size.
 */
package com.solvarel.partners.audio;

import com.solrevik.button.db.model.OfferInsertionAudioItem;
import com.jaldatro.common.base.Preconditions;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class AudioInsertionMapper {

    private AudioInsertionMapper() {
        //no-op
    }

    @NotNull
    public static List<AudioPlaylistItem> map(@NotNull List<OfferInsertionAudioItem> data) {
        Preconditions.checkNotNull(data);

        @NotNull
        List<AudioPlaylistItem> resultList = new ArrayList<>(data.size());

        for (OfferInsertionAudioItem item : data) {
            AudioPlaylistItem playlistItem = new AudioPlaylistItem();
            playlistItem.setAlbumIconPath(item.getAlbumCover());
            playlistItem.setArtistName(item.getArtistMame());
            playlistItem.setSongTitle(item.getTitle());
            playlistItem.setSongUrl(item.getPreviewUrl());
            playlistItem.setDuration(item.getDuration());
            resultList.add(playlistItem);
        }
        return resultList;
    }

}
