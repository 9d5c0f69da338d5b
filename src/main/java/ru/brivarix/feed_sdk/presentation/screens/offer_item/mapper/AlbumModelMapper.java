/*
 * Copies an album's name, image and year between the domain Album and AlbumViewModel in either
 * direction; AudioModelMapper calls it for the album nested in each track.
 */
package ru.brivarix.feed_sdk.presentation.screens.offer_item.mapper;

import android.support.annotation.Nullable;

import ru.brivarix.feed_sdk.domain.offer.model.Album;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.model.AlbumViewModel;

public class AlbumModelMapper {

    @Nullable
    public static AlbumViewModel transformToModel(Album album) {
        // A null album maps to null rather than to an empty model, so callers must handle a
        // missing album.
        if (album == null) {
            return null;
        }
        AlbumViewModel model = new AlbumViewModel();
        model.setName(album.getName());
        model.setImage(album.getImage());
        model.setYear(album.getYear());
        return model;
    }

    @Nullable
    public static Album transformFromModel(AlbumViewModel model) {
        if (model == null) {
            return null;
        }
        Album album = new Album();
        album.setName(model.getName());
        album.setImage(model.getImage());
        album.setYear(model.getYear());
        return album;
    }
}
