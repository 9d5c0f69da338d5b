/*
 * Converts media files between domain File and FileViewModel, copying the source and type, singly
 * or as lists. AudioModelMapper uses the list methods for each track's files.
 */
package ru.brivarix.feed_sdk.presentation.screens.offer_item.mapper;

import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ru.brivarix.feed_sdk.domain.offer.model.File;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.model.FileViewModel;

public class FileModelMapper {
    @Nullable
    public static FileViewModel transformToModel(File file) {
        // Null yields null, so a null file in a list stays a null entry.
        if (file == null) {
            return null;
        }

        FileViewModel model = new FileViewModel();
        model.setSrc(file.getSrc());
        model.setType(file.getType());
        return model;
    }

    @Nullable
    public static File transformFromModel(FileViewModel fileModel) {
        if (fileModel == null) {
            return null;
        }

        File file = new File();
        file.setSrc(fileModel.getSrc());
        file.setType(fileModel.getType());
        return file;
    }

    public static List<FileViewModel> transformToModels(List<File> files) {
        List<FileViewModel> fileViewModels;
        // Null and empty lists both return Collections.emptyList, which cannot be modified.
        // Otherwise the result is a new ArrayList with one entry per file, in order.
        if (files == null || files.isEmpty()) {
            fileViewModels = Collections.emptyList();
        } else {
            fileViewModels = new ArrayList<>();
            for (File file : files) {
                fileViewModels.add(transformToModel(file));
            }
        }
        return fileViewModels;
    }

    public static List<File> transformFromModels(List<FileViewModel> fileViewModels) {
        List<File> files;
        // Mirrors transformToModels, so an audio track with a null file list round-trips to an
        // empty list rather than null.
        if (fileViewModels == null || fileViewModels.isEmpty()) {
            files = Collections.emptyList();
        } else {
            files = new ArrayList<>();
            for (FileViewModel fileViewModel : fileViewModels) {
                files.add(transformFromModel(fileViewModel));
            }
        }
        return files;
    }
}
