/*
 * Queues the media items of a media content item for upload to an S3 bucket, tracks each transfer,
 * and moves uploaded files from the persist cache into the LRU cache. addToUploadQueue starts
 * uploads through addUpload and doAddUpload. The transfer listener that doAddUpload attaches
 * updates each item's state and, on completion or failure, calls checkAllUploads to decide whether
 * the whole content item is uploaded. When it is, processMediaContentItemState sends the linked
 * message and reports the state to the state listeners keyed by ext media id. Most map changes run
 * as messages on one background handler thread, while progress callbacks reach upload listeners
 * through the UI handler.
 */
package com.solrevik.button.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.solrevik.button.ServiceHelper;
import com.solrevik.button.cache.LruCacheImpl;
import com.solrevik.button.cache.MediaPersistCacheImpl;
import com.solrevik.button.db.model.MediaContentItem;
import com.solrevik.button.db.model.MediaItem;
import com.solrevik.button.db.model.MessageItem;
import com.solrevik.button.db.model.repository.MediaContentItemRepository;
import com.solrevik.button.db.model.repository.MediaItemRepository;
import com.solrevik.button.db.model.repository.MessageItemRepository;
import com.solrevik.button.db.model.repository.UserItemRepository;
import com.solrevik.button.network.amazon.button.S3TransferHelper;
import com.solrevik.button.network.amazon.button.TransferListener;
import com.solrevik.button.network.amazon.button.TransferObserver;
import com.solrevik.button.network.amazon.button.TransferState;
import com.solrevik.button.preferencehelper.PreferencesHelper;
import com.solrevik.button.preferencehelper.com.solrevik.button.utils.Values;
import com.solvarel.media.MediaBucketProvider;
import com.jaldatro.common.timber.Timber;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MediaUploadManager {

	/**
	 * Receives content item states: the content item's own state from
	 * processMediaContentItemState, or FAILED when an item upload could not start or failed.
	 */
	public interface MediaStateListener {
		void onState(int state);
	}

	/**
	 * Receives whole-number percentages for one transfer; onComplete follows a report of 100 and
	 * also follows an error.
	 */
	public interface MediaUploadListener {
		void onProgress(int progress);

		void onComplete();
	}

	/**
	 * Sent to MediaStateListener.onState by checkAllUploads when it is called with
	 * failedMediaUpload set.
	 */
	public static final int FAILED = -1;
	/**
	 * Created eagerly, but its caches, transfer helper and handler are only built by init on the
	 * first getInstance call.
	 */
	private static final MediaUploadManager INSTANCE = new MediaUploadManager();

	private Context appContext;
	/**
	 * Bound to one background thread; posting work here puts changes to the upload maps and
	 * listener maps in a single order.
	 */
	private Handler handler;
	private MediaPersistCacheImpl mediaPersistCache;
	private LruCacheImpl lruCache;
	private S3TransferHelper s3TransferHelper;

	/**
	 * One observer per media item id; updateMediaState removes the entry on every state change,
	 * and addToUploadQueue reads it to decide whether to start a new transfer.
	 */
	private ArrayMap<Long, TransferObserver> uploads = new ArrayMap<>();
	/**
	 * Holds the same observers, but an entry stays after state changes until a live upload
	 * listener sees 100 percent, so getUpload can still return it.
	 */
	private ArrayMap<Long, TransferObserver> progressUploads = new ArrayMap<>();
	/**
	 * Keyed by ext media id; listeners are appended, and nothing in this class removes them.
	 */
	private HashMap<String, List<MediaStateListener>> mediaStateListeners = new HashMap<>();
	/**
	 * Keyed by transfer id and synchronized on the map itself, because the UI handler reads it
	 * through copyUploadListeners while the handler thread writes it.
	 */
	private HashMap<Integer, HashSet<WeakReference<MediaUploadListener>>> mediaUploadListeners = new HashMap<>();
	/**
	 * Holds one listener per media item id whose transfer does not exist yet; it is synchronized
	 * because callers add from their own thread while doAddUpload reads it on the handler thread.
	 */
	private Map<Long, MediaUploadListener> pendingListeners = Collections.synchronizedMap(new HashMap<Long, MediaUploadListener>());

	private boolean inited;

	/**
	 * A non-null context replaces appContext with its application context on every call; init runs
	 * once and needs appContext, so the first call must pass a context.
	 */
	public static MediaUploadManager getInstance(Context context) {
		if (context != null) {
			INSTANCE.appContext = context.getApplicationContext();
		}
		if (!INSTANCE.inited) {
			INSTANCE.init();
		}
		return INSTANCE;
	}

	/**
	 * A copy of the listeners of an upload, taken under the lock, or null when it has none.
	 */
	private Set<WeakReference<MediaUploadListener>> copyUploadListeners(int id) {
		// Copying lets callers iterate outside the lock, so adds and removals posted to the
		// handler cannot disturb an iteration in progress.
		synchronized (mediaUploadListeners) {
			Set<WeakReference<MediaUploadListener>> listeners = mediaUploadListeners.get(id);
			return listeners == null ? null : new HashSet<>(listeners);
		}
	}

	private void init() {
		inited = true;

		mediaPersistCache = MediaPersistCacheImpl.getInstance(appContext);
		lruCache = LruCacheImpl.getInstance(appContext);
		s3TransferHelper = S3TransferHelper.getInstance();
		s3TransferHelper.init(appContext);

		// The thread is named after the class and runs at default priority; nothing here quits it.
		final HandlerThread handlerThread = new HandlerThread(getClass()
				.getSimpleName(), Process.THREAD_PRIORITY_DEFAULT);
		handlerThread.start();
		handler = new Handler(handlerThread.getLooper());
	}

	public void addListener(final MediaContentItem mediaContentItem,
							final MediaStateListener mediaStateListener) {
		// Posted so that the list changes on the handler thread; a null item or a null listener is
		// ignored.
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (mediaStateListener != null && mediaContentItem != null) {
					List<MediaStateListener> listeners = mediaStateListeners
							.get(mediaContentItem.getExtMediaId());
					if (listeners == null) {
						listeners = new ArrayList<>();
					}
					listeners.add(mediaStateListener);
					mediaStateListeners
							.put(mediaContentItem.getExtMediaId(), listeners);
				}
			}
		});
	}

	public TransferObserver getUpload(MediaItem mediaItem) {
		// Null until doAddUpload's posted registration runs, and again after a live listener has
		// seen 100 percent.
		return progressUploads.get(mediaItem.getId());
	}

	public void addUploadListener(final int transferId,
								  final MediaUploadListener mediaUploadListener) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				synchronized (mediaUploadListeners) {
					HashSet<WeakReference<MediaUploadListener>> listeners = mediaUploadListeners
							.get(transferId);
					if (listeners == null) {
						listeners = new HashSet<>();
					}
					// WeakReference keeps identity equality, so adding the same listener twice
					// stores two entries and it gets each callback twice; the caller must keep a
					// strong reference or the listener can be collected.
					listeners.add(new WeakReference<>(mediaUploadListener));
					mediaUploadListeners.put(transferId, listeners);
				}
			}
		});
	}

	public void removeUploadListener(final int transferId,
									 final MediaUploadListener mediaUploadListener) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				synchronized (mediaUploadListeners) {
					HashSet<WeakReference<MediaUploadListener>> listeners = mediaUploadListeners
							.get(transferId);
					if (listeners != null) {
						Iterator<WeakReference<MediaUploadListener>> iterator = listeners
								.iterator();
						while (iterator.hasNext()) {
							WeakReference<MediaUploadListener> weakReference = iterator
									.next();
							// Compares the referent by identity and drops every matching entry;
							// cleared references and empty sets stay in the map.
							if (weakReference.get() == mediaUploadListener) {
								iterator.remove();
							}
						}
					}
				}
			}
		});
	}

	public void addPendingListener(long mediaItemId,
								   MediaUploadListener mediaUploadListener) {
		if (mediaUploadListener != null) {
			// A later call for the same media item id replaces the earlier listener; a null
			// listener neither adds nor removes anything.
			pendingListeners.put(mediaItemId, mediaUploadListener);
		}
	}

	public void removePendingListener(long mediaItemId) {
		pendingListeners.remove(mediaItemId);
	}

	public void addToUploadQueue(final MediaContentItem mediaContentItem,
								 final MediaStateListener mediaStateListener,
								 final boolean isMyAvatar) {
		Timber.d("addToUploadQueue: %s", mediaContentItem);
		// The check runs on the handler thread, after any updates posted earlier.
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (mediaContentItem == null) {
					return;
				}
				// 3: content item already uploaded
				if (mediaContentItem.getState() == MediaContentItem.UPLOADED) {
					return;
				}
				if (mediaStateListener != null) {
					List<MediaStateListener> listeners = mediaStateListeners
							.get(mediaContentItem.getExtMediaId());
					if (listeners == null) {
						listeners = new ArrayList<>();
					}
					listeners.add(mediaStateListener);
					mediaStateListeners.put(
							mediaContentItem.getExtMediaId(), listeners);
				}

				// The content item's own bucket wins, and the provider's bucket is the fallback;
				// with neither, nothing is uploaded and no state is reported.
				String mediaBucket = mediaContentItem.getBucket();
				if (TextUtils.isEmpty(mediaBucket)) {
					mediaBucket = MediaBucketProvider.getMediaBucket();
				}
				if (TextUtils.isEmpty(mediaBucket)) {
					return;
				}

				// Example: with three items, one UPLOADED, one micro preview and one with no
				// observer, completed is 2 and uploading is true, so the state becomes UPLOADING.
				// A null or empty list gives size 0 equal to completed 0, so the content item is
				// marked UPLOADED.
				int size = 0;
				int completed = 0;
				boolean uploading = false;

				List<MediaItem> mediaItemList = mediaContentItem
						.getMediaItemList();
				if (mediaItemList != null) {
					size = mediaItemList.size();
					for (MediaItem mediaItem : mediaItemList) {
						// skip items already uploaded (state 4) and items of type 1
						if (mediaItem != null
								&& mediaItem.getState() != MediaItem.UPLOADED
								&& Values.notEqual(mediaItem.getType(), MediaItem.IMAGE_MICRO_PREVIEW)) {

							TransferObserver upload = uploads.get(mediaItem
									.getId());
							if (upload != null) {
								// An observer in any other state, such as in progress, is left
								// running, and the item counts neither as completed nor as
								// uploading. The COMPLETED case marks the item UPLOADED but does
								// not count it here, so this pass cannot mark the content item
								// UPLOADED.
								switch (upload.getState()) {
									case COMPLETED:
										Timber.i("Media UPLOAD completed");
										updateMediaState(mediaItem, MediaItem.UPLOADED);
										break;
									case CANCELED:
									case FAILED:
										uploading = true;
										addUpload(mediaBucket, mediaItem,
												isMyAvatar);
										break;
								}
							} else {
								uploading = true;
								addUpload(mediaBucket, mediaItem, isMyAvatar);
							}
						} else {
							completed++;
						}
					}
				}
				// The two branches below never both run, because every item that sets uploading is
				// left out of completed.
				if (uploading) {
					mediaContentItem.setState(MediaContentItem.UPLOADING);
					MediaContentItemRepository.update(appContext,
							mediaContentItem);
				}
				if (size == completed) {
					mediaContentItem.setState(MediaContentItem.UPLOADED);
					MediaContentItemRepository.update(appContext,
							mediaContentItem);
				}
				// Listeners get the content item's current state, which is unchanged if neither
				// branch above ran.
				processMediaContentItemState(mediaContentItem);
			}
		});
	}

	private void addUpload(final String mediaBucket,
						   final MediaItem mediaItem,
						   final boolean isMyAvatar) {
		// Posting again makes each upload start in its own handler message, after the queue loop
		// has finished.
		handler.post(new Runnable() {
			@Override
			public void run() {
				doAddUpload(mediaBucket, mediaItem, isMyAvatar);
			}
		});
	}

	private void doAddUpload(String mediaBucket,
							 final MediaItem mediaItem,
							 boolean isMyAvatar) {
		// The item's media file name is resolved against the persist cache directory.
		MediaPersistCacheImpl mediaPersistCache = MediaPersistCacheImpl
				.getInstance(appContext);
		File uploadFile = new File(mediaPersistCache.getCacheDirectoryPath()
				+ File.separator + mediaItem.getMediaFile());
		Timber.i("File for upload %s", uploadFile.getPath());
		// A missing file, no connection, or a null observer each lead to checkAllUploads with
		// failedMediaUpload true, which sends FAILED unless every item is already done; the item's
		// own state is left as it was.
		if (!uploadFile.exists() || !uploadFile.isFile()) {
			checkAllUploads(mediaItem, isMyAvatar, true);
			return;
		}
		Timber.i("File for upload exists");
		if (!ConnectionState.isConnected()) {
			checkAllUploads(mediaItem, isMyAvatar, true);
			return;
		}
		final TransferObserver newUpload = s3TransferHelper.fileUpload(
				mediaBucket, mediaItem.getMediaFile(), uploadFile,
				createTransferListener(mediaItem, isMyAvatar));

		if (newUpload == null) {
			checkAllUploads(mediaItem, isMyAvatar, true);
		} else {
			// Registration runs as a later handler message; an id that is null or at most 0 is not
			// tracked, and its pending listener stays pending.
			handler.post(new Runnable() {
				@Override
				public void run() {
					Long mediaItemId = mediaItem.getId();
					if (mediaItemId == null || mediaItemId <= 0) {
						return;
					}
					uploads.put(mediaItemId, newUpload);
					progressUploads.put(mediaItemId, newUpload);

					if (pendingListeners != null) {
						MediaUploadListener mediaUploadListener = pendingListeners
								.get(mediaItemId);
						if (mediaUploadListener != null) {
							// Moves the pending listener onto the transfer id; addUploadListener
							// posts once more, so the listener joins the set in a later message.
							addUploadListener(newUpload.getId(),
									mediaUploadListener);
							pendingListeners.remove(mediaItemId);
						}
					}
				}
			});
		}
	}

	private TransferListener createTransferListener(final MediaItem mediaItem,
													final boolean isMyAvatar) {
		TransferListener transferListener = new TransferListener() {
			@Override
			public void onStateChanged(final int id, TransferState state) {
				// CANCELED and FAILED both return the item to READY_FOR_UPLOAD, but only FAILED
				// and COMPLETED re-check the content item; any other state is ignored.
				switch (state) {
					case CANCELED:
						Timber.i("Media UPLOAD Canceled %s", mediaItem);
						updateMediaState(mediaItem, MediaItem.READY_FOR_UPLOAD);
						break;
					case COMPLETED:
						Timber.i("Media UPLOAD completed %s", mediaItem);
						updateMediaState(mediaItem, MediaItem.UPLOADED);
						handler.post(new Runnable() {
							@Override
							public void run() {
								checkAllUploads(mediaItem, isMyAvatar, false);
							}
						});
						break;
					case FAILED:
						Timber.i("Media UPLOAD Failed %s", mediaItem);
						updateMediaState(mediaItem, MediaItem.READY_FOR_UPLOAD);
						handler.post(new Runnable() {
							@Override
							public void run() {
								checkAllUploads(mediaItem, isMyAvatar, true);
							}
						});
						break;
					case IN_PROGRESS:
						Timber.i("Media UPLOAD Started %s", mediaItem);
						updateMediaState(mediaItem, MediaItem.UPLOADING);
						break;
				}
			}

			@Override
			public void onProgressChanged(final int id, final long bytesCurrent,
										  final long bytesTotal) {
				Timber.i("Progress: %d of %d", bytesCurrent, bytesTotal);
				if (mediaUploadListeners != null) {
					// Listeners run on the UI handler and are read from a copy taken under the
					// lock, so handler-thread changes cannot disturb the loop.
					ExecutorUtils.UI_HANDLER.post(new Runnable() {
						@Override
						public void run() {
							Set<WeakReference<MediaUploadListener>> listeners = copyUploadListeners(id);
							if (listeners != null) {
								// Example: 512 of 2048 bytes gives 25, and 999 of 1000 gives 99
								// because the cast truncates, so 100 is reached only when
								// bytesCurrent equals bytesTotal.
								int progress = (int) (((float) bytesCurrent / (float) bytesTotal) * 100f);
								for (WeakReference<MediaUploadListener> listenerWeakReference : listeners) {
									MediaUploadListener listener = listenerWeakReference == null ? null
											: listenerWeakReference.get();
									if (listener != null) {
										listener.onProgress(progress);
										if (progress == 100) {
											// The removal is posted once for each live listener,
											// and removing a key that is already gone does
											// nothing; with no live listener the entry stays in
											// progressUploads.
											handler.post(new Runnable() {
												@Override
												public void run() {
													progressUploads.remove(mediaItem.getId());
												}
											});
											listener.onComplete();
										}
									}
								}
							}
						}
					});
				}
			}

			@Override
			public void onError(final int id, Exception ex) {
				Timber.e(ex);
				if (mediaUploadListeners != null) {
					ExecutorUtils.UI_HANDLER.post(new Runnable() {
						@Override
						public void run() {
							// On error each live listener gets 0 and then onComplete; item state
							// and the upload maps are not changed here.
							Set<WeakReference<MediaUploadListener>> listeners = copyUploadListeners(id);
							if (listeners != null) {
								for (WeakReference<MediaUploadListener> listenerWeakReference : listeners) {
									MediaUploadListener listener = listenerWeakReference == null ? null
											: listenerWeakReference.get();
									if (listener != null) {
										listener.onProgress(0);
										listener.onComplete();
									}
								}
							}
						}
					});
				}
			}
		};
		return transferListener;
	} // createTransferListener

	private boolean checkAllUploads(MediaItem mediaItem, boolean isMyAvatar,
									boolean failedMediaUpload) {
		// The content item is loaded from the repository by the item's content id; a missing
		// content item or a null list returns false.
		MediaContentItem mediaContentItem = MediaContentItemRepository
				.getMediaContentItemWithId(appContext,
						mediaItem.getMediaContentId());
		if (mediaContentItem != null) {
			List<MediaItem> mediaItemList = mediaContentItem.getMediaItemList();
			if (mediaItemList != null) {
				int completed = 0;
				int size = mediaItemList.size();
				for (MediaItem item : mediaItemList) {
					Integer state = item.getState();
					// states 4 and 5 count as done
					if (Values.in(state, MediaItem.UPLOADED, MediaItem.TEMPORARY)) {
						completed++;
					}
					// Because this check sits inside the loop, completed can equal size only on
					// the last item, when all items are done. With failedMediaUpload set, FAILED
					// is sent on each earlier pass. Example: three items with the middle one not
					// done send FAILED three times. An empty list returns false without marking
					// anything.
					if (completed == size) {
						mediaContentItem.setState(MediaContentItem.UPLOADED);
						Timber.i("Media Content Item become UPLOADED");
						MediaContentItemRepository.update(appContext,
								mediaContentItem);
						if (isMyAvatar) {
							PreferencesHelper.getPreferences(appContext).edit()
									.putBoolean("SENT_AVATAR", true)
									.apply();
						}
						processMediaContentItemState(mediaContentItem);
						// True only when this call marked the content item UPLOADED.
						return true;
					} else if (failedMediaUpload) {
						sendStateToListeners(mediaContentItem, FAILED);
					}
				}
			}
		}
		return false;
	} // checkAllUploads

	private void sendStateToListeners(MediaContentItem mediaContentItem,
									  int state) {
		// A null ext media id notifies no one; listeners are called in the order they were added,
		// on the calling thread.
		String key = mediaContentItem.getExtMediaId();
		if (key != null) {
			List<MediaStateListener> listeners = mediaStateListeners.get(key);
			if (listeners != null) {
				for (MediaStateListener listener : listeners) {
					listener.onState(state);
				}
			}
		}
	}

	private void updateMediaState(final MediaItem mediaItem, int state) {
		// The state is set on the passed object and then persisted below.
		mediaItem.setState(state);
		// On UPLOADED the static location is cleared and the file moves from the persist cache
		// into the LRU cache; types without a case here, such as the micro preview, move no file.
		if (state == MediaItem.UPLOADED) {
			mediaItem.setStaticLocation(false);
			if (mediaItem.getType() != null) {
				switch (mediaItem.getType()) {
					case MediaItem.IMAGE_PREVIEW:
					case MediaItem.IMAGE_NORMAL:
						copyBitmapFromStatic(mediaItem.getMediaFile());
						break;
					case MediaItem.VIDEO_NORMAL:
						copyVideoFileFromStatic(mediaItem.getMediaFile());
						break;
					case MediaItem.AUDIO:
						copyAudioFromStatic(mediaItem.getMediaFile());
						break;
				}
			}
		}
		MediaItemRepository.update(appContext, mediaItem);
		// The entry is removed from uploads on every call, whatever the state, including
		// UPLOADING, so a later addToUploadQueue finds no observer for the item.
		handler.post(new Runnable() {
			@Override
			public void run() {
				uploads.remove(mediaItem.getId());
			}
		});
	}

	private void copyAudioFromStatic(String audioFileName) {
		File audioFiles = new File(mediaPersistCache.getCacheDirectoryPath()
				+ File.separator + audioFileName);
		// The finally block deletes the persist copy whether or not saving to the LRU cache
		// succeeded.
		try {
			if (audioFiles.exists()) {
				lruCache.saveFile(audioFileName, audioFiles);
			}
		} catch (Throwable error) {
			Timber.e(error);
		} finally {
			if (audioFiles.exists()) {
				if (!audioFiles.delete()) {
					Timber.d("Audio file not deleted");
				}
			}
		}
	}

	private void copyBitmapFromStatic(String mediaFileName) {
		File imageFile = new File(mediaPersistCache.getCacheDirectoryPath()
				+ File.separator + mediaFileName);
		try {
			if (imageFile.exists()) {
				// A file that does not decode gives a null bitmap, so nothing is cached, but the
				// file is still deleted.
				Bitmap bitmap = BitmapFactory.decodeFile(imageFile
						.getAbsolutePath());
				if (bitmap != null) {
					lruCache.saveBitmap(mediaFileName, bitmap);
				}
			}
		} catch (Throwable error) {
			Timber.e(error);
		} finally {
			if (imageFile.exists()) {
				if (!imageFile.delete()) {
					Timber.d("Image file not deleted");
				}
			}
		}
	}

	private void copyVideoFileFromStatic(String mediaFileName) {
		File videoFile = new File(mediaPersistCache.getCacheDirectoryPath()
				+ File.separator + mediaFileName);
		// There is no try block here: if saveFile throws, the file is kept and the exception
		// propagates out of updateMediaState before the item is persisted.
		if (videoFile.exists()) {
			lruCache.saveFile(mediaFileName, videoFile);
			if (!videoFile.delete()) {
				Timber.d("Video file not deleted");
			}
		}
	}

	private void processMediaContentItemState(MediaContentItem mediaContentItem) {
		int state = mediaContentItem.getState();
		if (state == MediaContentItem.UPLOADED) {
			// The message is sent only for UPLOADED, but listeners are notified for every state.
			sendMediaMessageIfNeeded(mediaContentItem);
		}
		sendStateToListeners(mediaContentItem, state);
	}

	private void sendMediaMessageIfNeeded(MediaContentItem mediaContentItem) {
		// The message is found by content id for the main user; if there is no such message,
		// nothing is sent.
		Long userId = UserItemRepository.getMainUserItemId(appContext);
		MessageItem messageItem = MessageItemRepository
				.getMessageItemWithMediaContentId(appContext,
						mediaContentItem.getId(), userId);
		if (messageItem != null) {
			ServiceHelper.newIntentSendMessage(appContext,
					messageItem.getId());
		}
	}
}
