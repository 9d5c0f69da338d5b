/*
 * Converts audio tracks between domain Audio objects and AudioViewModel, one at a time or as whole
 * lists. A track's own fields are copied directly. Its album goes to AlbumModelMapper and its
 * files go to FileModelMapper, so the rules for those nested parts come from those classes.
 * DataOfferModelMapper uses the list methods for an offer's audios.
 */
package ru.brivarix.feed_sdk.presentation.screens.offer_item.mapper;

import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ru.brivarix.feed_sdk.domain.offer.model.Audio;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.model.AudioViewModel;

public class AudioModelMapper {
    @Nullable
    public static AudioViewModel transformToModel(Audio audio) {
        if (audio == null) {
            return null;
        }

        AudioViewModel model = new AudioViewModel();
        model.setName(audio.getName());
        model.setArtist(audio.getArtist());
        model.setDuration(audio.getDuration());
        // A missing album stays null. A null or empty file list becomes an empty list through
        // FileModelMapper.
        model.setAlbum(AlbumModelMapper.transformToModel(audio.getAlbum()));
        model.setFiles(FileModelMapper.transformToModels(audio.getFiles()));
        return model;
    }

    @Nullable
    public static Audio transformFromModel(AudioViewModel model) {
        if (model == null) {
            return null;
        }

        Audio audio = new Audio();
        audio.setName(model.getName());
        audio.setArtist(model.getArtist());
        audio.setDuration(model.getDuration());
        audio.setAlbum(AlbumModelMapper.transformFromModel(model.getAlbum()));
        audio.setFiles(FileModelMapper.transformFromModels(model.getFiles()));
        return audio;
    }

    public static List<AudioViewModel> transformToModels(List<Audio> audioList) {
        List<AudioViewModel> audioViewModelList;
        // Null and empty input both yield the shared immutable empty list, so callers must not add
        // to the result. Non-empty input yields a new ArrayList of the same size and order, and a
        // null entry maps to a null entry.
        if (audioList == null || audioList.isEmpty()) {
            audioViewModelList = Collections.emptyList();
        } else {
            audioViewModelList = new ArrayList<>();
            for (Audio audio : audioList) {
                audioViewModelList.add(transformToModel(audio));
            }
        }
        return audioViewModelList;
    }

    /**
     * Mirrors transformToModels: for example, three view models give a three-element list of
     * domain Audio in the same order.
     */
    public static List<Audio> transformFromModels(List<AudioViewModel> audioViewModelList) {
        List<Audio> audiosList;
        if (audioViewModelList == null || audioViewModelList.isEmpty()) {
            audiosList = Collections.emptyList();
        } else {
            audiosList = new ArrayList<>();
            for (AudioViewModel model : audioViewModelList) {
                audiosList.add(transformFromModel(model));
            }
        }
        return audiosList;
    }
}
