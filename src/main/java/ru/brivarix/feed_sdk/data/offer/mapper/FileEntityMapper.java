/*
 * Converts media file references between FileEntity and the domain File, singly and as lists. Only
 * src and type are copied. AudioEntityMapper relies on the list methods for each track's files, so
 * their null and empty rules shape every audio track.
 */
package ru.brivarix.feed_sdk.data.offer.mapper;

import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ru.brivarix.feed_sdk.data.offer.entity.FileEntity;
import ru.brivarix.feed_sdk.domain.offer.model.File;

public class FileEntityMapper {

    /**
     * Returns null for a null entity. Otherwise it returns a new File with src and type copied
     * unchanged.
     */
    @Nullable
    public static File transform(FileEntity fileEntity){
        File file = null;
        if (fileEntity != null){
            file = new File();
            file.setSrc(fileEntity.getSrc());
            file.setType(fileEntity.getType());
        }
        return file;
    }

    @Nullable
    public static FileEntity transformToEntity(File file){
        FileEntity fileEntity = null;
        if (file != null){
            fileEntity = new FileEntity();
            fileEntity.setSrc(file.getSrc());
            fileEntity.setType(file.getType());
        }
        return fileEntity;
    }

    public static List<File> transform(List<FileEntity> fileEntities){
        List<File> files;
        // Null or empty input returns the immutable Collections.emptyList(), which
        // AudioEntityMapper stores directly on the Audio.
        if (fileEntities == null || fileEntities.isEmpty()){
            files = Collections.emptyList();
        }else{
            files = new ArrayList<>();
            for(FileEntity fileEntity : fileEntities){
                // Null entries stay null in place, so three entities with one null give three
                // files.
                files.add(transform(fileEntity));
            }
        }
        return files;
    }

    public static List<FileEntity> transformToEntities(List<File> files){
        List<FileEntity> fileEntities;
        // Same rule in the entity direction: null or empty gives an immutable empty list,
        // otherwise one entity per file, in order.
        if (files == null || files.isEmpty()){
            fileEntities = Collections.emptyList();
        }else{
            fileEntities = new ArrayList<>();
            for(File file : files){
                fileEntities.add(transformToEntity(file));
            }
        }
        return fileEntities;
    }
}
