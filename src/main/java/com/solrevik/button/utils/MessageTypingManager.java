/*
 * Deletes a user's typing marker from the message store a fixed delay after that user's latest
 * typing event, and can clear every typing marker of a conversation. Pending removals are kept in
 * typingRemovals, keyed by user and conversation, and they run on one background handler thread
 * together with the database deletes, which log any error they throw.
 */
package com.solrevik.button.utils;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;

import com.solrevik.button.db.model.repository.MessageItemRepository;
import com.jaldatro.common.timber.Timber;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Each user and conversation has its own pending removal. A new typing event cancels only the
 * previous removal for the same user and conversation.
 */
public class MessageTypingManager {
	/**
	 * Example: events at 0 ms and 2000 ms leave a single removal, which runs at 5000 ms.
	 */
	private static final int DELAY_TYPING_REMOVAL = 3000; // ms

	private static MessageTypingManager instance = new MessageTypingManager();
	private final Handler handler;

	private final Map<String, Runnable> typingRemovals = new ConcurrentHashMap<>();

	public static MessageTypingManager getInstance() {
		return instance;
	}

	private MessageTypingManager() {
		HandlerThread handlerThread = new HandlerThread(this.getClass().getSimpleName(), Process.THREAD_PRIORITY_DEFAULT);
		handlerThread.start();
		handler = new Handler(handlerThread.getLooper());
	}

	public void deleteAllTypings(Context context, final long conversationId) {
		final Context appContext = context.getApplicationContext();
		// Pending per-user removals are not cancelled; they still run later against rows this call
		// may already have deleted.
		handler.post(new Runnable() {
			@Override
			public void run() {
				try {
					MessageItemRepository.deleteAllTypingsForUsersAndConversation(appContext, conversationId);
				} catch (Throwable error) {
					Timber.e(error);
				}
			}
		});
	}

	public void typingAdded(Context context, final long userId, final long conversationId) {
		typingAdded(context, userId, conversationId, DELAY_TYPING_REMOVAL);
	}

	private void typingAdded(Context context, final long userId, final long conversationId, long delay) {
		// The key joins the two ids with a colon, so user 7 in conversation 42 gives "7:42".
		final String key = userId + ":" + conversationId;
		Runnable pendingRemoval = typingRemovals.remove(key);
		if (pendingRemoval != null) {
			handler.removeCallbacks(pendingRemoval);
		}
		final Context appContext = context.getApplicationContext();
		final Runnable removal = new Runnable() {
			@Override
			public void run() {
				// The two-argument remove drops only this runnable, so a newer one stored under
				// the same key stays in place.
				typingRemovals.remove(key, this);
				try {
					MessageItemRepository.deleteTypingForUserAndConversation(appContext, userId, conversationId);
				} catch (Throwable error) {
					Timber.e(error);
				}
			}
		};
		typingRemovals.put(key, removal);
		handler.postDelayed(removal, delay);
	}
}
