/*
 * Turns the media part of a message payload into a stored media content record and, for images and
 * videos only, two media file records: the full file and its preview. The caller passes the
 * MessageItem and the media's external id through the extra arguments. It finds or inserts the
 * content record by external id, then links the in-memory message to it by id; MessageProcessor
 * stores the message afterwards. Audio and GIF messages get the content record and the link but no
 * file records.
 */
package com.solrevik.button.websocket.modelprocessors;

import android.content.Context;

import com.fasterxml.jackson.databind.JsonNode;
import com.solrevik.button.db.model.MediaContentItem;
import com.solrevik.button.db.model.MediaItem;
import com.solrevik.button.db.model.MessageItem;
import com.solrevik.button.db.model.repository.MediaContentItemRepository;
import com.solrevik.button.db.model.repository.MediaItemRepository;
import com.solrevik.button.preferencehelper.PreferencesHelper;
import com.solrevik.button.preferencehelper.com.solrevik.button.utils.Values;
import com.solrevik.button.websocket.events.ButtonEvent;

class MediaContentProcessor implements Processor {

    @Override
    public void process(Context context, ButtonEvent currentEvent, JsonNode node, Object... additional) {
        // Silently ignores the call unless slot 0 holds a MessageItem and slot 1 a String. node is
        // not checked, because MessageProcessor passes a node from path(), which Jackson never
        // returns as null.
        if(additional == null || additional.length < 2
                || !(additional[0] instanceof MessageItem)
                || !(additional[1] instanceof String))
            return;
        MessageItem messageItem = (MessageItem)additional[0];
        int mediaType = getMediaType(messageItem.getType());
        // Message types with no media mapping (for example text) yield -1 and stop here, so no
        // record is created.
        if(mediaType == -1)
            return;

        // The defaults of 1 and 0 apply when a field is absent or is not a JSON number;
        // "aspect_ratio": "1.5", sent as a string, fails isNumber and leaves 1.
        float aspectRatio = 1;
        JsonNode aspectRatioNode = node.path("aspect_ratio");
        if(aspectRatioNode.isNumber()) {
            aspectRatio = aspectRatioNode.floatValue();
        }

        float duration = 0;
        JsonNode durationNode = node.path("duration");
        if(durationNode.isNumber()) {
            duration = durationNode.floatValue();
        }

        String mediaExtId = (String) additional[1];
        // An existing record is reused as is, so aspect ratio and duration from a repeated payload
        // are not written to it.
        MediaContentItem mediaContentItem = MediaContentItemRepository.getMediaContentItemWithExtId(context, mediaExtId);
        if (mediaContentItem == null) {
            mediaContentItem = new MediaContentItem();
            mediaContentItem.setAspectRatio(aspectRatio);
            mediaContentItem.setDuration(duration);
            mediaContentItem.setState(MediaContentItem.RECEIVED);
            mediaContentItem.setType(mediaType);
            mediaContentItem.setExtMediaId(mediaExtId);
            mediaContentItem.setCreationDate(messageItem.getDate());
            // GIFs get no bucket; other types take the MEDIA_BUCKET preference, which is null if
            // it was never set.
            if (mediaType != MediaContentItem.GIF) {
                String bucketUrl = PreferencesHelper.getPreferences(context).getString("MEDIA_BUCKET", null);
                mediaContentItem.setBucket(bucketUrl);
            }
            // The insert happens before getId is read for the message and media items, which all
            // point at this record's id.
            MediaContentItemRepository.insert(context, mediaContentItem);
        }

        messageItem.setMediaContentItemId(mediaContentItem.getId());
        if (Values.in(mediaType, MediaContentItem.IMAGE, MediaContentItem.VIDEO)) {
            // For example, external id "abc" gives the preview file name "abc_preview".
            String previewFile = mediaExtId + "_preview";
            MediaItem mediaItem = new MediaItem();
            if (mediaType == MediaContentItem.IMAGE) {
                mediaItem.setType(MediaItem.IMAGE_NORMAL);
            } else if (mediaType == MediaContentItem.VIDEO) {
                mediaItem.setType(MediaItem.VIDEO_NORMAL);
            }
            mediaItem.setStaticLocation(false);
            mediaItem.setState(0);
            mediaItem.setMediaContentId(mediaContentItem.getId());
            mediaItem.setMediaFile(mediaExtId);
            MediaItemRepository.insertOrUpdate(context, mediaItem);

            MediaItem previewMediaItem = new MediaItem();
            previewMediaItem.setStaticLocation(false);
            previewMediaItem.setType(MediaItem.IMAGE_PREVIEW);
            previewMediaItem.setState(0);
            previewMediaItem.setMediaContentId(mediaContentItem.getId());
            previewMediaItem.setMediaFile(previewFile);

            MediaItemRepository.insertOrUpdate(context, previewMediaItem);
        }
    }

    /**
     * Maps a message type to a content type; any other value returns -1, which process treats as
     * "not media".
     */
    private int getMediaType(Integer messageType) {
        switch (messageType) {
            case MessageItem.TYPE_IMAGE: return MediaContentItem.IMAGE;
            case MessageItem.TYPE_VIDEO: return MediaContentItem.VIDEO;
            case MessageItem.TYPE_AUDIO: return MediaContentItem.AUDIO;
            case MessageItem.TYPE_GIF: return MediaContentItem.GIF;
        }
        return -1;
    }
}
