/*
 * Converts album data between the data-layer AlbumEntity and the domain Album, in both directions,
 * by copying name, image and year field by field. A null input yields null, so AudioEntityMapper
 * can pass an absent album straight through.
 */
package ru.brivarix.feed_sdk.data.offer.mapper;

import android.support.annotation.Nullable;

import ru.brivarix.feed_sdk.data.offer.entity.AlbumEntity;
import ru.brivarix.feed_sdk.domain.offer.model.Album;

public class AlbumEntityMapper {
    @Nullable
    public static Album transform(AlbumEntity albumEntity)
    {
        // Stays null unless an entity is given, so callers must handle a null Album.
        Album album = null;
        if (albumEntity != null){
            album = new Album();
            album.setName(albumEntity.getName());
            album.setImage(albumEntity.getImage());
            album.setYear(albumEntity.getYear());
        }
        return album;
    }

    @Nullable
    public static AlbumEntity transformToEntity(Album album)
    {
        // Mirrors transform: each field copied there is copied back here, so a field added to one
        // method must be added to the other to survive a round trip.
        AlbumEntity albumEntity = null;
        if (album != null){
            albumEntity = new AlbumEntity();
            albumEntity.setName(album.getName());
            albumEntity.setImage(album.getImage());
            albumEntity.setYear(album.getYear());
        }
        return albumEntity;
    }
}
