/*
 * Converts between the domain Notice and its screen view model in both directions by copying the
 * url and duration onto a newly created object, with null passed through as null. VideoModelMapper
 * uses both directions for a video's nested notice.
 */
package ru.brivarix.feed_sdk.presentation.screens.offer_item.mapper;

import android.support.annotation.Nullable;

import ru.brivarix.feed_sdk.domain.offer.model.Notice;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.model.NoticeViewModel;

public class NoticeModelMapper {

    @Nullable
    public static NoticeViewModel transformToModel(Notice notice) {
        // A null input yields null rather than an empty view model, so callers must check the
        // result.
        if (notice == null) {
            return null;
        } else {
            NoticeViewModel noticeViewModel = new NoticeViewModel();
            noticeViewModel.setUrl(notice.getUrl());
            noticeViewModel.setDuration(notice.getDuration());
            return noticeViewModel;
        }
    }

    @Nullable
    public static Notice transformFromModel(NoticeViewModel noticeViewModel) {
        if (noticeViewModel == null) {
            return null;
        } else {
            Notice notice = new Notice();
            notice.setUrl(noticeViewModel.getUrl());
            notice.setDuration(noticeViewModel.getDuration());
            return notice;
        }
    }
}
