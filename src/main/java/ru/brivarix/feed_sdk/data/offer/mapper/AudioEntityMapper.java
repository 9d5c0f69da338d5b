/*
 * Maps audio tracks between AudioEntity and the domain Audio, both singly and as lists. Name,
 * artist and duration are copied directly. The nested album is handed to AlbumEntityMapper and the
 * file list to FileEntityMapper, so a change in those mappers changes what each track carries. The
 * list methods call the single-item methods once per element, in order.
 */
package ru.brivarix.feed_sdk.data.offer.mapper;

import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ru.brivarix.feed_sdk.data.offer.entity.AudioEntity;
import ru.brivarix.feed_sdk.domain.offer.model.Audio;

public class AudioEntityMapper {
    @Nullable
    public static Audio transform(AudioEntity audioEntity)
    {
        Audio audio = null;
        if (audioEntity != null){
            audio = new Audio();
            audio.setName(audioEntity.getName());
            audio.setArtist(audioEntity.getArtist());
            audio.setDuration(audioEntity.getDuration());
            // An absent album entity becomes a null album, not an empty one.
            audio.setAlbum(AlbumEntityMapper.transform(audioEntity.getAlbumEntity()));
            // A null or empty file list comes back as the immutable Collections.emptyList(), so
            // code must not add files to the result.
            audio.setFiles(FileEntityMapper.transform(audioEntity.getFileEntities()));
        }
        return audio;
    }

    @Nullable
    public static AudioEntity transformToEntity(Audio audio)
    {
        AudioEntity audioEntity = null;
        if (audio != null){
            audioEntity = new AudioEntity();
            audioEntity.setName(audio.getName());
            audioEntity.setArtist(audio.getArtist());
            audioEntity.setDuration(audio.getDuration());
            audioEntity.setAlbumEntity(AlbumEntityMapper.transformToEntity(audio.getAlbum()));
            audioEntity.setFileEntities(FileEntityMapper.transformToEntities(audio.getFiles()));
        }
        return audioEntity;
    }

    public static List<Audio> transform(List<AudioEntity> audioEntities){
        List<Audio> audios;
        // Null and empty input both give the immutable empty list. A null element inside a
        // non-empty list is kept as a null entry, so a list of 3 with one null yields 3 entries.
        if(audioEntities == null || audioEntities.isEmpty()){
            audios = Collections.emptyList();
        }else{
            audios = new ArrayList<>();
            for (AudioEntity audioEntity: audioEntities){
                audios.add(transform(audioEntity));
            }
        }
        return audios;
    }

    public static List<AudioEntity> transformToEntities(List<Audio> audios){
        List<AudioEntity> audioEntities;
        // Same rule as transform(List): null or empty gives an immutable empty list, otherwise one
        // entity per element, in input order.
        if(audios == null || audios.isEmpty()){
            audioEntities = Collections.emptyList();
        }else{
            audioEntities = new ArrayList<>();
            for (Audio audio: audios){
                audioEntities.add(transformToEntity(audio));
            }
        }
        return audioEntities;
    }
}
