/*
 * Turns media handed to the app, either a content URI or a file already in the media persist
 * cache, into stored media records and, for chat media, a message queued for upload. Each result
 * or error code goes back through a ResultReceiver. onHandleIntent picks a branch by intent
 * action, checks the required conversation or main-user id, waits for the persist cache and gets a
 * source file inside the cache directory. It then calls createMediaContainers for images, videos,
 * avatars and covers, or createMediaContainersAudio for audio. Those write copies under random
 * UUID names, insert MediaContentItem and MediaItem rows, and for conversation media call
 * createMessageAndSetToReadyToUpload, which inserts the message, updates the conversation and
 * starts MediaSenderService.
 */
package com.solrevik.button.media.services;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.solrevik.button.ResultReceiverErrorCodes;
import com.solrevik.button.cache.MediaPersistCacheImpl;
import com.solrevik.button.db.model.ConversationItem;
import com.solrevik.button.db.model.MediaContentItem;
import com.solrevik.button.db.model.MediaItem;
import com.solrevik.button.db.model.MessageItem;
import com.solrevik.button.db.model.UserItem;
import com.solrevik.button.db.model.repository.ConversationRepository;
import com.solrevik.button.db.model.repository.MediaContentItemRepository;
import com.solrevik.button.db.model.repository.MediaItemRepository;
import com.solrevik.button.db.model.repository.MessageItemRepository;
import com.solrevik.button.db.model.repository.UserItemRepository;
import com.solrevik.button.network.services.MediaSenderService;
import com.solrevik.button.preferencehelper.PreferencesHelper;
import com.solrevik.button.utils.EmptyResultReceiver;
import com.solrevik.button.utils.FileUtils;
import com.solrevik.button.utils.ImageUtils;
import com.solrevik.button.utils.Utils;
import com.solvarel.media.MediaBucketProvider;
import com.jaldatro.common.timber.Timber;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.UUID;

public class MediaFilesConverterService extends IntentService {

    /**
     * Intent extra keys read by onHandleIntent. RESULT_RECEIVER holds a parcelable ResultReceiver,
     * and CONVERSATION_ID is a long that defaults to -1 when absent. MEDIA_CONTENT_ID and
     * CONVERSATION_ID are also the keys of the Bundle sent back after avatar and cover
     * conversions.
     */
    public static final String RESULT_RECEIVER = "RESULT_RECEIVER";
    public static final String CAPTURED_MEDIA_FILE_NAME = "CAPTURED_MEDIA_FILE_NAME";
    public static final String CONVERSATION_ID = "CONVERSATION_ID";
    public static final String MEDIA_CAPTION = "MEDIA_CAPTION";
    public static final String MEDIA_CONTENT_ID = "MEDIA_CONTENT_ID";

    /**
     * Target kinds passed to createMediaContainers as copyAdditionalItemsType. Together with the
     * media type, they choose the branch, whose id owns the media (conversation or main user) and
     * which result codes are sent.
     */
    private static final int CONTAINER = 1;
    private static final int CONVERSATION_AVATAR = 2;
    private static final int USER_AVATAR = 3;
    private static final int USER_COVER = 4;

    /**
     * Intent actions. A URI action reads its source through the content resolver. A FILE action
     * expects CAPTURED_MEDIA_FILE_NAME to name a file already in the persist cache directory.
     */
    public static final String REQUEST_CONVERT_FROM_URI = "REQUEST_CONVERT_FROM_URI";
    public static final String REQUEST_CONVERT_FROM_FILE = "REQUEST_CONVERT_FROM_FILE";

    /**
     * Avatar and cover actions need the main user id stored in preferences. If a CONVERSATION_ID
     * is also given, the image is stored as a conversation avatar instead.
     */
    public static final String REQUEST_CONVERT_TO_AVATAR_FROM_URI = "REQUEST_CONVERT_TO_AVATAR_FROM_URI";
    public static final String REQUEST_CONVERT_TO_AVATAR_FROM_FILE = "REQUEST_CONVERT_TO_AVATAR_FROM_FILE";
    public static final String REQUEST_CONVERT_TO_COVER_FROM_URI = "REQUEST_CONVERT_TO_COVER_FROM_URI";

    public static final String REQUEST_VIDEO_CONVERT_FROM_FILE = "REQUEST_VIDEO_CONVERT_FROM_FILE";
    public static final String REQUEST_VIDEO_CONVERT_FROM_URI = "REQUEST_VIDEO_CONVERT_FROM_URI";

    public static final String REQUEST_AUDIO_CONVERT_FROM_FILE = "REQUEST_AUDIO_CONVERT_FROM_FILE";

    /**
     * The name given to IntentService names its worker thread, where onHandleIntent runs one
     * intent at a time.
     */
    public MediaFilesConverterService() {
        super("MediaFilesConverterService");
    }

    /**
     * Falls back to EmptyResultReceiver.INSTANCE when there are no extras or no receiver, so every
     * later send call can run without a null check.
     */
    private ResultReceiver getResultReceiver(Bundle extras) {
        ResultReceiver resultReceiver = extras != null ? (ResultReceiver) extras.getParcelable(RESULT_RECEIVER) : null;
        if (resultReceiver == null) {
            resultReceiver = EmptyResultReceiver.INSTANCE;
        }
        return resultReceiver;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // An intent without an action is dropped without sending any result.
        final String action = intent.getAction();
        if (action == null) {
            return;
        }
        final Uri data = intent.getData();
        final String capturedMediaFilename = intent.getStringExtra(CAPTURED_MEDIA_FILE_NAME);
        // -1 is the sentinel for no conversation. Every branch compares against it, so a real
        // conversation id must never be -1.
        final long conversationId = intent.getLongExtra(CONVERSATION_ID, -1);
        final String caption = intent.getStringExtra(MEDIA_CAPTION);
        // The main user id stays -1 when preferences are unavailable or the key is missing, and
        // avatar and cover requests then fail with ERROR_NO_USER_ID.
        long mainUserId = -1;
        SharedPreferences preferences = PreferencesHelper.getPreferences(getApplicationContext());
        if (preferences != null) {
            mainUserId = preferences.getLong("com.solrevik.button.pref.MAIN_USER_ID", -1);
        }
        final ResultReceiver resultReceiver = getResultReceiver(intent.getExtras());

        // URI-based image path: chat image, user avatar or user cover.
        if (action.equals(REQUEST_CONVERT_FROM_URI) || action.equals(REQUEST_CONVERT_TO_AVATAR_FROM_URI) || action.equals(REQUEST_CONVERT_TO_COVER_FROM_URI)) {
            if (data == null) {
                Timber.i("NO DATA");
                resultReceiver.send(ResultReceiverErrorCodes.ERROR_NO_DATA, null);
                return;
            }

            // A chat image needs a conversation id. Avatar and cover requests need the main user
            // id instead, even if they later go to a conversation.
            if (action.equals(REQUEST_CONVERT_FROM_URI)) {
                if (conversationId == -1) {
                    Timber.i("NO CONVERSATION ID");
                    resultReceiver.send(ResultReceiverErrorCodes.ERROR_NO_CONVERSATION_ID, null);
                    return;
                }
            } else {
                if (mainUserId == -1) {
                    Timber.i("NO USER ID");
                    resultReceiver.send(ResultReceiverErrorCodes.ERROR_NO_USER_ID, null);
                    return;
                }
            }

            // The cache must report ready before any of its paths or save methods are used. A
            // false result ends the request with ERROR_CACHE_ERROR.
            final MediaPersistCacheImpl persistCache = MediaPersistCacheImpl.getInstance(this);
            boolean waitResult = persistCache.waitReady();
            if (!waitResult) {
                resultReceiver.send(ResultReceiverErrorCodes.ERROR_CACHE_ERROR, null);
                return;
            }

            InputStream inputStream = null;
            try {
                // openInputStream throws FileNotFoundException when the URI cannot be opened,
                // which the catch below reports as ERROR_NO_FILE.
                inputStream = getContentResolver().openInputStream(data);
                // The stream is copied into the cache under a fresh UUID name, so the later
                // scaling works on a local file and not on the provider's stream.
                File tmpFile = saveReceivedDataToCache(persistCache, inputStream);
                if (tmpFile == null || !tmpFile.exists()) {
                    resultReceiver.send(ResultReceiverErrorCodes.ERROR_CACHE_ERROR, null);
                } else {
                    if (action.equals(REQUEST_CONVERT_FROM_URI)) {
                        createMediaContainers(new String[]{tmpFile.getAbsolutePath()}, CONTAINER, MediaContentItem.IMAGE, conversationId, resultReceiver, caption);
                    } else {
                        // A supplied conversation id takes priority over the action. For example,
                        // REQUEST_CONVERT_TO_COVER_FROM_URI with CONVERSATION_ID 42 produces a
                        // CONVERSATION_AVATAR for conversation 42, not a user cover.
                        if (conversationId != -1) {
                            createMediaContainers(new String[]{tmpFile.getAbsolutePath()}, CONVERSATION_AVATAR, MediaContentItem.AVATAR, conversationId, resultReceiver, caption);
                        } else {
                            if (action.equals(REQUEST_CONVERT_TO_AVATAR_FROM_URI)) {
                                createMediaContainers(new String[]{tmpFile.getAbsolutePath()}, USER_AVATAR, MediaContentItem.AVATAR, mainUserId, resultReceiver, caption);
                            } else {
                                createMediaContainers(new String[]{tmpFile.getAbsolutePath()}, USER_COVER, MediaContentItem.IMAGE, mainUserId, resultReceiver, caption);
                            }
                        }
                    }
                }
            } catch (FileNotFoundException exception) {
                Timber.e(exception);
                resultReceiver.send(ResultReceiverErrorCodes.ERROR_NO_FILE, null);
            } finally {
                // The stream is closed in finally so it is released on both the success and the
                // error path. A failing close is only logged and does not change the result
                // already sent.
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException ex) {
                        Timber.e(ex);
                    }
                }
            }
        } else if (action.equals(REQUEST_CONVERT_FROM_FILE) || action.equals(REQUEST_CONVERT_TO_AVATAR_FROM_FILE)) {
            if (TextUtils.isEmpty(capturedMediaFilename)) {
                Timber.i("NO CAPTURED FILE NAME");
                resultReceiver.send(ResultReceiverErrorCodes.ERROR_NO_FILENAME, null);
                return;
            }
            if (action.equals(REQUEST_CONVERT_FROM_FILE)) {
                if (conversationId == -1) {
                    Timber.i("NO CONVERSATION_ID");
                    resultReceiver.send(ResultReceiverErrorCodes.ERROR_NO_CONVERSATION_ID, null);
                    return;
                }
            } else {
                if (mainUserId == -1) {
                    Timber.i("NO USER ID");
                    resultReceiver.send(ResultReceiverErrorCodes.ERROR_NO_USER_ID, null);
                    return;
                }
            }

            final MediaPersistCacheImpl persistCache = MediaPersistCacheImpl.getInstance(this);
            boolean waitResult = persistCache.waitReady();
            if (!waitResult) {
                resultReceiver.send(ResultReceiverErrorCodes.ERROR_CACHE_ERROR, null);
                return;
            }

            // The path is built from the cache directory, the separator and the bare file name, so
            // the caller must pass a name and not a full path.
            File tmpFile = new File(MediaPersistCacheImpl.getInstance(this).getCacheDirectoryPath() + File.separator + capturedMediaFilename);
            if (!tmpFile.exists()) {
                resultReceiver.send(ResultReceiverErrorCodes.ERROR_CACHE_ERROR, null);
            } else {
                if (action.equals(REQUEST_CONVERT_FROM_FILE)) {
                    createMediaContainers(new String[]{tmpFile.getAbsolutePath()}, CONTAINER, MediaContentItem.IMAGE, conversationId, resultReceiver, caption);
                } else {
                    // Same choice as in the URI branch: a conversation id makes it a conversation
                    // avatar, otherwise the main user's avatar.
                    if (conversationId != -1) {
                        createMediaContainers(new String[]{tmpFile.getAbsolutePath()}, CONVERSATION_AVATAR, MediaContentItem.AVATAR, conversationId, resultReceiver, caption);
                    } else {
                        if (action.equals(REQUEST_CONVERT_TO_AVATAR_FROM_FILE)) {
                            createMediaContainers(new String[]{tmpFile.getAbsolutePath()}, USER_AVATAR, MediaContentItem.AVATAR, mainUserId, resultReceiver, caption);
                        } else {
                            createMediaContainers(new String[]{tmpFile.getAbsolutePath()}, USER_COVER, MediaContentItem.IMAGE, mainUserId, resultReceiver, caption);
                        }
                    }
                }
            }
        } else if (action.equals(REQUEST_VIDEO_CONVERT_FROM_URI)) {
            if (data == null) {
                Timber.i("ERROR NO DATA");
                resultReceiver.send(ResultReceiverErrorCodes.ERROR_NO_DATA, null);
                return;
            }
            if (conversationId == -1) {
                resultReceiver.send(ResultReceiverErrorCodes.ERROR_NO_CONVERSATION_ID, null);
                return;
            }

            final MediaPersistCacheImpl persistCache = MediaPersistCacheImpl.getInstance(this);
            boolean waitResult = persistCache.waitReady();
            if (!waitResult) {
                resultReceiver.send(ResultReceiverErrorCodes.ERROR_CACHE_ERROR, null);
                return;
            }

            InputStream inputStream = null;
            try {
                inputStream = getContentResolver().openInputStream(data);
                // As in the image branch, the picked video is first copied into the cache under a
                // UUID name before being converted.
                File tmpFile = saveReceivedDataToCache(persistCache, inputStream);
                if (tmpFile == null || !tmpFile.exists()) {
                    resultReceiver.send(ResultReceiverErrorCodes.ERROR_CACHE_ERROR, null);
                } else {
                    createMediaContainers(new String[]{tmpFile.getAbsolutePath()}, CONTAINER, MediaContentItem.VIDEO, conversationId, resultReceiver, caption);
                }
            } catch (FileNotFoundException exception) {
                Timber.e(exception);
                resultReceiver.send(ResultReceiverErrorCodes.ERROR_NO_FILE, null);
            } finally {
                // Utils.close takes over the null check and close done by hand in the image
                // branch.
                Utils.close(inputStream);
            }
        } else if (action.equals(REQUEST_VIDEO_CONVERT_FROM_FILE)) {
            if (conversationId == -1) {
                Timber.i("NO CAPTURED NO CONVERSATION_ID");
                resultReceiver.send(ResultReceiverErrorCodes.ERROR_NO_CONVERSATION_ID, null);
                return;
            }
            if (TextUtils.isEmpty(capturedMediaFilename)) {
                Timber.i("NO CAPTURED FILE NAME");
                resultReceiver.send(ResultReceiverErrorCodes.ERROR_NO_FILENAME, null);
                return;
            }

            final MediaPersistCacheImpl persistCache = MediaPersistCacheImpl.getInstance(this);
            boolean waitResult = persistCache.waitReady();
            if (!waitResult) {
                resultReceiver.send(ResultReceiverErrorCodes.ERROR_CACHE_ERROR, null);
                return;
            }

            File tmpFile = new File(MediaPersistCacheImpl.getInstance(this).getCacheDirectoryPath() + File.separator + capturedMediaFilename);
            if (!tmpFile.exists()) {
                resultReceiver.send(ResultReceiverErrorCodes.ERROR_CACHE_ERROR, null);
            } else {
                createMediaContainers(new String[]{tmpFile.getAbsolutePath()}, CONTAINER, MediaContentItem.VIDEO, conversationId, resultReceiver, caption);
            }
        } else if (action.equals(REQUEST_AUDIO_CONVERT_FROM_FILE)) {
            if (conversationId == -1) {
                Timber.i("AUDIO NO CONVERSATION_ID");
                resultReceiver.send(ResultReceiverErrorCodes.ERROR_NO_CONVERSATION_ID, null);
                return;
            }
            if (TextUtils.isEmpty(capturedMediaFilename)) {
                Timber.i("AUDIO NO CAPTURED FILE NAME");
                resultReceiver.send(ResultReceiverErrorCodes.ERROR_NO_FILENAME, null);
                return;
            }

            final MediaPersistCacheImpl persistCache = MediaPersistCacheImpl.getInstance(this);
            boolean waitResult = persistCache.waitReady();
            if (!waitResult) {
                resultReceiver.send(ResultReceiverErrorCodes.ERROR_CACHE_ERROR, null);
                return;
            }

            File tmpFile = new File(MediaPersistCacheImpl.getInstance(this).getCacheDirectoryPath() + File.separator + capturedMediaFilename);
            if (!tmpFile.exists()) {
                resultReceiver.send(ResultReceiverErrorCodes.ERROR_CACHE_ERROR, null);
            } else {
                createMediaContainersAudio(new String[]{tmpFile.getAbsolutePath()}, CONTAINER, MediaContentItem.AUDIO, conversationId, resultReceiver);
            }
        }
    }

    /**
     * Stores each audio path as a zipped copy in the cache, reads its duration and records a
     * MediaContentItem, an upload-ready MediaItem and an audio message. Paths are handled only
     * when the kind is CONTAINER and the type is AUDIO. A cache that is not ready returns without
     * sending any result. A missing source skips to the next path, while a failed zip save returns
     * and drops the remaining paths.
     */
    private void createMediaContainersAudio(String[] filesToCopy, int copyAdditionalItemsType,
                                            int mainMediaType, long mainMediaId, ResultReceiver resultReceiver) {
        MediaPersistCacheImpl persistCache = MediaPersistCacheImpl.getInstance(this);

        boolean readiness = persistCache.waitReady();
        if (!readiness) {
            return;
        }

        UserItem mainUser = UserItemRepository.getMainUserItem(this);
        if (mainUser == null) {
            resultReceiver.send(ResultReceiverErrorCodes.ERROR_MAIN_USER_NOT_READY, null);
            return;
        }

        String cacheDirectoryPath = persistCache.getCacheDirectoryPath();
        if (cacheDirectoryPath == null) {
            resultReceiver.send(ResultReceiverErrorCodes.ERROR_CACHE_UNAVAILABLE, null);
            return;
        }

        for (String pathToOriginal : filesToCopy) {
            if (copyAdditionalItemsType == CONTAINER && mainMediaType == MediaContentItem.AUDIO) {
                File sourceFile = new File(pathToOriginal);
                if (!sourceFile.exists()) {
                    resultReceiver.send(ResultReceiverErrorCodes.ERROR_NO_FILE, null);
                    continue;
                }

                // copy file to persist cache
                String mediaName = UUID.randomUUID().toString();

                // This is the destination passed to saveZippedFile, inside the same cache
                // directory as the source recording.
                File srcFile = new File(MediaPersistCacheImpl.getInstance(this).getCacheDirectoryPath() + File.separator + mediaName);
                if (!persistCache.saveZippedFile(pathToOriginal, mediaName, srcFile)) {
                    resultReceiver.send(ResultReceiverErrorCodes.ERROR_NO_FILE, null);
                    return;
                }

                //read audio duration
                float audioDuration = -1;
                // The MediaPlayer is only used to read the duration. reset and release run in
                // finally, so the player is freed even when setDataSource or prepare fails.
                MediaPlayer retriever = new MediaPlayer();
                try {
                    retriever.setDataSource(pathToOriginal);
                    retriever.prepare();
                    // getDuration gives milliseconds. It stays as a float so that the division
                    // below gives fractional seconds.
                    audioDuration = retriever.getDuration();

                } catch (IOException e) {
                    Timber.e(e);
                } finally {
                    try {
                        retriever.reset();
                        retriever.release();
                    } catch (Throwable t) {
                        Timber.e(t);
                    }
                }

                // save files info to db
                Date creationDate = new Date(com.solrevik.button.db.Utils.currentServerTime(getApplicationContext()));
                MediaContentItem mainMediaItem = new MediaContentItem();
                mainMediaItem.setExtMediaId(mediaName);
                mainMediaItem.setBucket(MediaBucketProvider.getMediaBucket());
                mainMediaItem.setCreationDate(creationDate);
                mainMediaItem.setState(MediaContentItem.CREATED);
                // A value of -1 means the duration could not be read, and then no duration is
                // stored. Otherwise milliseconds become seconds, for example 4500 ms becomes 4.5.
                if (audioDuration != -1) {
                    mainMediaItem.setDuration(audioDuration / 1000.0F);
                }
                mainMediaItem.setType(mainMediaType);
                // The content row is inserted first because the MediaItem and the message below
                // link to mainMediaItem.getId().
                MediaContentItemRepository.insert(this, mainMediaItem);
                MediaItem normalItem = new MediaItem();
                // Audio MediaItems start as READY_FOR_UPLOAD, unlike the image and video items
                // made by createMediaItem, which start as CREATED.
                normalItem.setState(MediaItem.READY_FOR_UPLOAD);
                normalItem.setType(MediaItem.AUDIO);
                normalItem.setMediaFile(mediaName);
                normalItem.setStaticLocation(true);
                normalItem.setMediaContentId(mainMediaItem.getId());
                MediaItemRepository.insertOrUpdate(this, normalItem);
                createMessageAndSetToReadyToUpload(MessageItem.TYPE_AUDIO, mainMediaId, mainUser, creationDate, mainMediaItem, null);
                resultReceiver.send(ResultReceiverErrorCodes.MEDIA_CREATED, null);
            }
        }
    }

    /**
     * Uses a random UUID as the file name and returns whatever saveInputStream gives back. Callers
     * treat a null result or a file that does not exist as ERROR_CACHE_ERROR.
     */
    private File saveReceivedDataToCache(MediaPersistCacheImpl persistCache, InputStream inputStream) {
        String tmpFileName = UUID.randomUUID().toString();
        return persistCache.saveInputStream(inputStream, tmpFileName);
    }

    /**
     * Builds records for each source path in one of three branches. Chat image: scaled copy plus
     * preview, then a message. Video: raw copy plus a thumbnail preview, then a message. Avatar or
     * cover: scaled copy plus preview, with a Bundle result and no message. A cache that is not
     * ready returns without a result, a missing main user sends ERROR_MAIN_USER_NOT_READY and a
     * null cache directory sends ERROR_CACHE_UNAVAILABLE.
     */
    private void createMediaContainers(String[] filesToCopy, int copyAdditionalItemsType,
                                       int mainMediaType, long mainMediaId,
                                       ResultReceiver resultReceiver, String caption) {
        MediaPersistCacheImpl persistCache = MediaPersistCacheImpl.getInstance(this);
        boolean readiness = persistCache.waitReady();
        if (!readiness) {
            return;
        }

        UserItem mainUser = UserItemRepository.getMainUserItem(this);
        if (mainUser == null) {
            resultReceiver.send(ResultReceiverErrorCodes.ERROR_MAIN_USER_NOT_READY, null);
            return;
        }

        String cacheDirectoryPath = persistCache.getCacheDirectoryPath();
        if (cacheDirectoryPath == null) {
            resultReceiver.send(ResultReceiverErrorCodes.ERROR_CACHE_UNAVAILABLE, null);
            return;
        }

        for (String pathToOriginal : filesToCopy) {
            final String mediaName = UUID.randomUUID().toString();
            // The preview shares the media UUID with a suffix, for example "<uuid>_preview", so
            // both files can be traced to one media id.
            final String previewName = mediaName + "_preview";
            Date creationDate = new Date(com.solrevik.button.db.Utils.currentServerTime(getApplicationContext()));

            MediaContentItem mainMediaItem = new MediaContentItem();
            mainMediaItem.setBucket(MediaBucketProvider.getMediaBucket());
            mainMediaItem.setExtMediaId(mediaName);
            mainMediaItem.setCreationDate(creationDate);
            mainMediaItem.setState(MediaContentItem.CREATED);
            mainMediaItem.setType(mainMediaType);
            // The content row is inserted before any file work so that its id exists for the
            // MediaItems and the message created in the branches.
            MediaContentItemRepository.insert(this, mainMediaItem);
            if (copyAdditionalItemsType == CONTAINER && mainMediaType == MediaContentItem.IMAGE) {
                File sourceFile = new File(pathToOriginal);
                if (!sourceFile.exists()) {
                    resultReceiver.send(ResultReceiverErrorCodes.ERROR_NO_FILE, null);
                    continue;
                }
                // copy file to persist cache
                float aspectRatio = createNormalImage(cacheDirectoryPath, mediaName, sourceFile);

                // The negated comparison also rejects NaN as well as zero or negative ratios. A
                // failure deletes the written file and the content row, then returns, skipping any
                // remaining paths.
                if (!(aspectRatio > 0.0F)) {
                    delete(cacheDirectoryPath, mediaName);
                    MediaContentItemRepository.delete(this, mainMediaItem);
                    resultReceiver.send(ResultReceiverErrorCodes.ERROR_CREATE_MEDIA_ERROR, null);
                    return;
                }
                // The aspect ratio is only set on the object here. It reaches the database through
                // the update in createMessageAndSetToReadyToUpload.
                mainMediaItem.setAspectRatio(aspectRatio);
                createMediaItem(mediaName, mainMediaItem, MediaItem.IMAGE_NORMAL);

                // save preview file
                float previewResult = createPreview(cacheDirectoryPath, previewName, sourceFile, 960);
                if (previewResult > 0.0F) {
                    createMediaItem(previewName, mainMediaItem, MediaItem.IMAGE_PREVIEW);
                } else {
                    delete(cacheDirectoryPath, previewName);
                }
                createMessageAndSetToReadyToUpload(MessageItem.TYPE_IMAGE, mainMediaId, mainUser, creationDate, mainMediaItem, caption);
                resultReceiver.send(ResultReceiverErrorCodes.MEDIA_CREATED, null);
            } else if (mainMediaType == MediaContentItem.VIDEO) {
                File sourceFile = new File(pathToOriginal);
                if (!sourceFile.exists()) {
                    resultReceiver.send(ResultReceiverErrorCodes.ERROR_NO_FILE, null);
                    continue;
                }

                // copy file to persist cache
                boolean result = createVideoFile(cacheDirectoryPath, mediaName, sourceFile);

                if (!result) {
                    Timber.i("CANT COPY VIDEO");
                    MediaContentItemRepository.delete(this, mainMediaItem);
                    resultReceiver.send(ResultReceiverErrorCodes.ERROR_NO_FILE, null);
                } else {
                    createMediaItem(mediaName, mainMediaItem, MediaItem.VIDEO_NORMAL);

                    // create preview thumbnail
                    Bitmap videoPreview = null;
                    // Any Throwable from thumbnail creation is caught, so a video without a usable
                    // frame is still sent, just without a preview or an aspect ratio.
                    try {
                        videoPreview = ThumbnailUtils.createVideoThumbnail(
                                pathToOriginal,
                                1);
                    } catch (Throwable tr) {
                        Timber.e(tr);
                    }
                    if (videoPreview != null) {

                        // save video thumbnail to temp file
                        String tmpFileName = UUID.randomUUID().toString();
                        // The thumbnail is written as a JPEG temp file so that it can go through
                        // the same file-based createPreview scaling as images.
                        if (saveTempBitmap(cacheDirectoryPath, tmpFileName, videoPreview)) {
                            File previewFile = new File(cacheDirectoryPath + File.separator + tmpFileName);

                            // save preview file
                            float previewResult = createPreview(cacheDirectoryPath, previewName, previewFile, 960);
                            if (previewResult > 0.0F) {
                                createMediaItem(previewName, mainMediaItem, MediaItem.IMAGE_PREVIEW);
                            } else {
                                delete(cacheDirectoryPath, previewName);
                            }

                            // The preview's ratio is used when it is positive, otherwise 1.33. For
                            // example, a returned 1.78 is stored as 1.78, and a returned 0 stores
                            // 1.33.
                            float aspectRatio = previewResult > 0.0F ? previewResult : 1.33F;
                            mainMediaItem.setAspectRatio(aspectRatio);
                        }
                    }
                    createMessageAndSetToReadyToUpload(MessageItem.TYPE_VIDEO, mainMediaId, mainUser, creationDate, mainMediaItem, caption);
                    resultReceiver.send(ResultReceiverErrorCodes.MEDIA_CREATED, null);
                }
            } else if (mainMediaType == MediaContentItem.AVATAR || (mainMediaType == MediaContentItem.IMAGE && copyAdditionalItemsType == USER_COVER)) {
                File sourceFile = new File(pathToOriginal);
                if (!sourceFile.exists()) {
                    resultReceiver.send(ResultReceiverErrorCodes.ERROR_NO_FILE, null);
                    continue;
                }
                float aspectRatio = createNormalImage(cacheDirectoryPath, mediaName, sourceFile);
                boolean generatePreview = true;
                if (!(aspectRatio > 0.0F)) {
                    delete(cacheDirectoryPath, mediaName);
                    MediaContentItemRepository.delete(this, mainMediaItem);
                    // The error Bundle carries the content id and, when positive, the owner id
                    // under CONVERSATION_ID. For user avatars and covers that owner id is the main
                    // user id.
                    Bundle data = new Bundle();
                    data.putLong(MEDIA_CONTENT_ID, mainMediaItem.getId());
                    if (mainMediaId > 0) {
                        data.putLong(CONVERSATION_ID, mainMediaId);
                    }
                    // The error code matches the kind. For example, a failed user cover sends
                    // COVER_CONVERT_FINISHED_ERROR, and the method returns without handling
                    // further paths.
                    if (copyAdditionalItemsType == USER_AVATAR) {
                        resultReceiver.send(ResultReceiverErrorCodes.AVATAR_CONVERT_FINISHED_ERROR, data);
                    } else if (copyAdditionalItemsType == USER_COVER) {
                        resultReceiver.send(ResultReceiverErrorCodes.COVER_CONVERT_FINISHED_ERROR, data);
                    } else if (copyAdditionalItemsType == CONVERSATION_AVATAR) {
                        resultReceiver.send(ResultReceiverErrorCodes.MEDIA_CONVERT_FINISHED_ERROR, data);
                    }
                    return;
                }
                mainMediaItem.setAspectRatio(aspectRatio);
                createMediaItem(mediaName, mainMediaItem, MediaItem.IMAGE_NORMAL);
                // save preview file
                float previewResult = createPreview(cacheDirectoryPath, previewName, sourceFile, 960);
                if (previewResult > 0.0F) {
                    createMediaItem(previewName, mainMediaItem, MediaItem.IMAGE_PREVIEW);
                } else {
                    delete(cacheDirectoryPath, previewName);
                    generatePreview = false;
                }
                // With no message step here, the state change and the stored aspect ratio are
                // saved by this direct update.
                mainMediaItem.setState(MediaContentItem.READY_FOR_UPLOAD);
                MediaContentItemRepository.update(this, mainMediaItem);
                Bundle data = new Bundle();
                data.putLong(MEDIA_CONTENT_ID, mainMediaItem.getId());
                if (mainMediaId > 0) {
                    data.putLong(CONVERSATION_ID, mainMediaId);
                }
                if (copyAdditionalItemsType == USER_AVATAR) {
                    // Only a user avatar reports a missing preview as an error. For covers and
                    // conversation avatars, a failed preview still ends in the CORRECT code.
                    if (!generatePreview) {
                        resultReceiver.send(ResultReceiverErrorCodes.AVATAR_CONVERT_FINISHED_ERROR, data);
                    } else {
                        resultReceiver.send(ResultReceiverErrorCodes.AVATAR_CONVERT_FINISHED_CORRECT, data);
                    }
                } else if (copyAdditionalItemsType == USER_COVER) {
                    resultReceiver.send(ResultReceiverErrorCodes.COVER_CONVERT_FINISHED_CORRECT, data);
                } else if (copyAdditionalItemsType == CONVERSATION_AVATAR) {
                    // A conversation avatar reports success only if the conversation row with that
                    // id exists.
                    ConversationItem conversationItem = ConversationRepository.getConversationItemForId(getApplicationContext(), mainMediaId);
                    if (conversationItem != null) {
                        resultReceiver.send(ResultReceiverErrorCodes.MEDIA_CONVERT_FINISHED_CORRECT, data);
                    } else {
                        resultReceiver.send(ResultReceiverErrorCodes.MEDIA_CONVERT_FINISHED_ERROR, data);
                    }
                }
            }
        }
    }

    /**
     * Creates the target file in the cache and copies the video into it, returning true only after
     * a completed copy. If the file already exists, createNewFile returns false, which is only
     * logged, and the copy still goes ahead. A failed copy deletes the partial target. A null
     * source returns false.
     */
    private boolean createVideoFile(String cacheDirectoryPath, String mediaName, File sourceFile) {
        // create empty video file
        File targetFile = new File(cacheDirectoryPath + File.separator + mediaName);
        try {
            if (!targetFile.createNewFile()) {
                Timber.d("Video file not created");
            }
        } catch (IOException e) {
            Timber.e(e);
            return false;
        }
        // copy source to file
        if (sourceFile != null) {
            try {
                FileUtils.copyFile(sourceFile, targetFile);
                return true;
            } catch (IOException e) {
                Timber.e(e);
                if (targetFile.exists()) {
                    if (!targetFile.delete()) {
                        Timber.d("Video file not deleted: %s", targetFile.getName());
                    }
                }
            }
        }
        return false;
    }

    /**
     * Removes a cache entry by name only when it exists as a regular file, so a name that was
     * never written is a no-op. A failed delete is only logged.
     */
    private void delete(String cacheDirectoryPath, String previewName) {
        File file = new File(cacheDirectoryPath + File.separator + previewName);
        if (file.exists() && file.isFile()) {
            if (!file.delete()) {
                Timber.d("File not deleted: %s", file.getName());
            }
        }
    }

    /**
     * Order matters. The content row is first set READY_FOR_UPLOAD and updated, which also saves
     * the aspect ratio set earlier. Then the message is inserted so it has an id, the conversation
     * is updated to point at it, and only then does upload start.
     */
    private void createMessageAndSetToReadyToUpload(int messageType, long mainMediaId, UserItem mainUser,
                                                    Date creationDate, MediaContentItem mainMediaItem,
                                                    String caption) {
        mainMediaItem.setState(MediaContentItem.READY_FOR_UPLOAD);
        MediaContentItemRepository.update(this, mainMediaItem);
        MessageItem newMessage = createMessageItem(messageType, mainMediaId, mainUser, creationDate, mainMediaItem, caption);
        MessageItemRepository.insertWithEvent(getApplicationContext(), newMessage);

        // update conversation item
        ConversationItem conversationItem = ConversationRepository.getConversationItemForId(getApplicationContext(), mainMediaId);
        if (conversationItem != null) {
            Date lastMessageDate = conversationItem.getLastMessageDate();
            // The conversation's last message only moves forward. If the last message was at
            // 10:05, media created at 10:07 replaces it and becomes the chat list entry, while
            // media from 10:04 leaves it unchanged.
            if (lastMessageDate == null || creationDate.after(lastMessageDate)) {
                conversationItem.setLastMessageDate(creationDate);
                conversationItem.setVisibleInChatList(true);
                conversationItem.setMessageItem(newMessage);
            }
            // The conversation is marked as not deleted even when the date is older, so sending
            // media brings a deleted conversation back.
            conversationItem.setMarkedDeleted(false);
            ConversationRepository.updateWithEvent(getApplicationContext(), conversationItem);
        }
        // Upload starts only when the insert left a positive message id, so MediaSenderService is
        // never started for a message that was not stored.
        if (newMessage.getId() != null && newMessage.getId() > 0) {
            MediaSenderService.startSendingMedia(getApplicationContext(), mainMediaItem.getId());
        }
    }

    /**
     * Builds an unsaved message in state SEND_CREATED with a random external id. mainMediaId is
     * used as the conversation id, and the caption may be null, as it is for audio.
     */
    @NonNull
    private MessageItem createMessageItem(int messageType, long mainMediaId, UserItem mainUser,
                                          Date creationDate, MediaContentItem mediaContentItem,
                                          String caption) {
        MessageItem messageItem = new MessageItem();
        // When no creation date is given, the current server time is used, so message dates follow
        // server time and not the device clock.
        messageItem.setDate(creationDate == null ? new Date(com.solrevik.button.db.Utils.currentServerTime(getApplicationContext())) : creationDate);
        messageItem.setType(messageType);
        messageItem.setExtMessageId(UUID.randomUUID().toString());
        messageItem.setConversationId(mainMediaId);
        messageItem.setState(MessageItem.SEND_CREATED);
        messageItem.setSenderUserId(mainUser.getId());
        if (mediaContentItem != null) {
            messageItem.setMediaContentItemId(mediaContentItem.getId());
        }
        messageItem.setText(caption);
        return messageItem;
    }

    /**
     * Records one stored file (normal image, preview or video) as a MediaItem linked to the
     * content row. It starts in state CREATED with a static location.
     */
    private void createMediaItem(String mediaName, MediaContentItem mainMediaItem, int type) {
        MediaItem normalItem = new MediaItem();
        normalItem.setState(MediaItem.CREATED);
        normalItem.setType(type);
        normalItem.setMediaFile(mediaName);
        normalItem.setStaticLocation(true);
        normalItem.setMediaContentId(mainMediaItem.getId());
        MediaItemRepository.insertOrUpdate(this, normalItem);
    }

    /**
     * Writes a copy of the source scaled to at most 2000 and returns the ratio from
     * ImageUtils.scaleImage. The ratio starts at 1.0, and that value is returned if scaleImage
     * throws FileNotFoundException, so only a value returned by scaleImage can be non-positive. A
     * failed createNewFile is only logged before scaling.
     */
    private float createNormalImage(String cacheDirectoryPath, String mediaName, File sourceFile) {
        File targetFile = new File(cacheDirectoryPath + File.separator + mediaName);
        float aspectRatio = 1.0F;
        try {
            targetFile.createNewFile();
        } catch (IOException e) {
            Timber.e(e);
        }
        try {
            aspectRatio = ImageUtils.scaleImage(sourceFile, targetFile, 2000);
        } catch (FileNotFoundException e) {
            Timber.e(e);
        }
        return aspectRatio;
    }

    /**
     * Works like createNormalImage, but the maximum size comes from the caller (960 at every call
     * here). The returned ratio is what callers test to decide whether to keep the preview.
     */
    private float createPreview(String cacheDirectoryPath, String mediaName, File sourceFile, int maxSize) {
        File targetFile = new File(cacheDirectoryPath + File.separator + mediaName);
        float aspectRatio = 1.0F;
        try {
            targetFile.createNewFile();
        } catch (IOException e) {
            Timber.e(e);
        }
        try {
            aspectRatio = ImageUtils.scaleImage(sourceFile, targetFile, maxSize);
        } catch (FileNotFoundException e) {
            Timber.e(e);
        }
        return aspectRatio;
    }

    /**
     * Writes the bitmap as a JPEG at quality 75 and returns the result of compress. It returns
     * false when the file cannot be opened, and the stream is closed in finally in both cases.
     */
    private boolean saveTempBitmap(String cacheDirectoryPath, String tmpFileName, Bitmap bmp) {
        File targetFile = new File(cacheDirectoryPath + File.separator + tmpFileName);
        try {
            targetFile.createNewFile();
        } catch (IOException e) {
            Timber.e(e);
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(targetFile);
            return bmp.compress(Bitmap.CompressFormat.JPEG, 75, out);
        } catch (FileNotFoundException e) {
            Timber.e(e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    Timber.e(e);
                }
            }
        }
        return false;
    }
}
