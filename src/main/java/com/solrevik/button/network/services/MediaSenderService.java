/*
 * Uploads pending media content items in the background. Callers start it through one of the
 * static start methods. With a content item id it handles that single item, optionally flagged as
 * a user avatar. Without an id it loads every item ready to send, first deleting orphaned ones
 * through removeFromLostMediaForNotSentMessages. Each item that still has media to upload is
 * marked UPLOADING, saved and handed to MediaUploadManager's upload queue, while the static
 * lastSendAllTime limits send-all starts to at most one per SEND_ALL_DELAY window.
 */
package com.solrevik.button.network.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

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
import com.solrevik.button.preferencehelper.com.solrevik.button.utils.Values;
import com.solrevik.button.utils.MediaUploadManager;
import com.jaldatro.common.timber.Timber;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MediaSenderService extends IntentService
{
	/**
	 * Minimum gap in milliseconds between two send-all starts, measured with
	 * SystemClock.uptimeMillis.
	 */
	private static final int SEND_ALL_DELAY = 20000;
	private static final String MEDIA_CONTENT_ITEM_ID_PARAM = "CONTAINER_ITEM_ID";
	private static final String USER_AVATAR = "USER_AVATAR";
	/**
	 * Uptime of the last send-all start that was not skipped; being static, it is shared by all
	 * callers in the process and starts again from zero when the process restarts.
	 */
	private static long lastSendAllTime;

	public MediaSenderService()
	{
		super("MediaSenderService");
	}

	public static void startSendingMedia(Context context, long containerItem)
	{
		Intent service = new Intent(context, MediaSenderService.class).putExtra(MEDIA_CONTENT_ITEM_ID_PARAM, containerItem);
		context.startService(service);
	}

	public static void startSendingMedia(Context context, long containerItem, boolean isUserAvatar)
	{
		Intent service = new Intent(context, MediaSenderService.class).putExtra(MEDIA_CONTENT_ITEM_ID_PARAM, containerItem).putExtra(USER_AVATAR,
		                                                                                                                             isUserAvatar);
		context.startService(service);
	}

	public static void startSendingNotSentMedia(Context context)
	{
		final long start = SystemClock.uptimeMillis();
		// Example: a call at uptime 50000 after one at 35000 gives a gap of 15000, below 20000, so
		// it is skipped; a call at 56000 would pass and become the new reference.
		if(start - lastSendAllTime < SEND_ALL_DELAY)
		{
			Timber.i("startSendingNotSentMedia: skip");
			return;
		}
		lastSendAllTime = start;
		Timber.i("startSendingNotSentMedia");
		// No id extra is put, so onHandleIntent reads the default -1 and takes the send-all
		// branch.
		Intent service = new Intent(context, MediaSenderService.class);
		context.startService(service);
	}

	@Override
	protected void onHandleIntent(Intent intent)
	{
		// IntentService runs this on its worker thread and processes intents one at a time, so two
		// handler runs never queue items concurrently.
		if(intent != null)
		{
			final UserItem mainUser = UserItemRepository.getMainUserItem(getApplicationContext());
			// Without a main user nothing is uploaded, and the orphan cleanup below also needs
			// that user's avatar, cover and id.
			if(mainUser == null)
			{
				return;
			}

			List<MediaContentItem> allMediaContentItems;
			long mediaContentItemId = intent.getLongExtra(MEDIA_CONTENT_ITEM_ID_PARAM, -1);
			boolean userAvatar = intent.getBooleanExtra(USER_AVATAR, false);
			// -1 is the default when the extra is absent and marks a send-all request.
			if(mediaContentItemId == -1)
			{
				Timber.i("Upload all media");
				allMediaContentItems = MediaContentItemRepository.getAllReadyForSendContentMediaItems(getApplicationContext());
				if(allMediaContentItems != null)
				{
					// This call can shrink the list in place, so the cleanup must run before the
					// loop below queues items.
					removeFromLostMediaForNotSentMessages(allMediaContentItems, mainUser);
				}
			}
			else
			{
				MediaContentItem item = MediaContentItemRepository.getMediaContentItemWithId(MediaSenderService.this, mediaContentItemId);
				// An item that no longer exists, or whose state matches UPLOADED or RECEIVED in
				// the Values.in check, is not sent again.
				if(item == null || Values.in(item.getState(), MediaContentItem.UPLOADED, MediaContentItem.RECEIVED))
				{
					return;
				}

				allMediaContentItems = Collections.singletonList(item);
			}
			if(allMediaContentItems != null)
			{
				for(MediaContentItem contentItem : allMediaContentItems)
				{
					final List<MediaItem> list = contentItem.getMediaItemList();
					if(list == null)
					{
						continue;
					}
					int size = list.size();
					int current = 0;
					// Counts media whose state matches UPLOADED or TEMPORARY; these need no
					// upload.
					for(MediaItem item : list)
					{
						if(Values.in(item.getState(), MediaItem.UPLOADED, MediaItem.TEMPORARY))
						{
							current++;
						}
					}
					// A content item with no media gives 0 == 0 and counts as fully uploaded. It
					// is skipped and the loop moves on to the next item in the list.
					if(size == current)
					{
						Timber.i("All media uploaded");
						continue;
					}
					MediaPersistCacheImpl cache = MediaPersistCacheImpl.getInstance(this);
					// If the cache does not become ready, the whole handler returns, leaving this
					// item and every later item in the list unqueued.
					if(!cache.waitReady())
					{
						Timber.d("MediaSenderService: cache not ready");
						return;
					}
					// The state is saved as UPLOADING before queueing, and the cleanup skips items
					// in that state, so a later send-all does not delete an item already queued.
					contentItem.setState(MediaContentItem.UPLOADING);
					MediaContentItemRepository.update(this, contentItem);
					// The avatar flag from the intent applies to each queued item; send-all
					// intents carry no such extra and so pass false.
					MediaUploadManager.getInstance(this).addToUploadQueue(contentItem, null, userAvatar);
				}
			}
			else
			{
				Timber.i("allMediaContentItems null");
			}
		}
	}

	/**
	 * Убирает из списка и удаляет из БД медиа, которые не являются аватаркой или обложкой пользователя,
	 * не привязаны к сообщениям и не используются как аватарка беседы
	 */
	private void removeFromLostMediaForNotSentMessages(List<MediaContentItem> allMediaContentItems, UserItem mainUser)
	{
		if(allMediaContentItems.isEmpty())
		{
			Timber.d("removeFromLostMediaForNotSentMessages: none");
			return;
		}
		// Despite its name, skipMedias holds the items to delete; each one is removed from the
		// caller's list and then deleted together with its media.
		List<MediaContentItem> skipMedias = new ArrayList<MediaContentItem>();
		final Context context = getApplicationContext();
		final String mainUserAvatarId = mainUser.getExtAvatarId();
		final String mainUserCoverId = mainUser.getExtCoverId();
		final long userId = mainUser.getId();
		for(MediaContentItem item : allMediaContentItems)
		{
			// Null items, items without a database id and items already uploading are kept.
			if((item == null) || (item.getId() == null) || item.getState().intValue() == MediaContentItem.UPLOADING)
			{
				continue;
			}
			final String extMediaId = item.getExtMediaId();
			if(Values.in(extMediaId, mainUserAvatarId, mainUserCoverId))
			{
				continue;
			}
			// Any message of this user found for the content item keeps the item.
			MessageItem messageItem = MessageItemRepository.getMessageItemWithMediaContentId(context, item.getId(), userId, true);
			if(messageItem != null)
			{
				continue;
			}
			final ConversationItem conversationItem = ConversationRepository.getWithAvatarId(context, extMediaId);
			if(conversationItem != null)
			{
				continue;
			}
			skipMedias.add(item);
		}
		// Removing the items from the caller's list first keeps onHandleIntent from queueing rows
		// that are deleted just below.
		allMediaContentItems.removeAll(skipMedias);
		for(MediaContentItem item : skipMedias)
		{
			List<MediaItem> mediaItemList = item.getMediaItemList();
			if(mediaItemList != null)
			{
				for(MediaItem mediaItem : mediaItemList)
				{
					// Child media rows are deleted before their content item.
					MediaItemRepository.delete(context, mediaItem);
				}
			}

			MediaContentItemRepository.delete(context, item);
		}
	}
}
