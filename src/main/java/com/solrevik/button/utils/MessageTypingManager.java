package com.solrevik.button.utils;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;

import com.solrevik.button.db.model.repository.MessageItemRepository;
import com.jaldatro.common.timber.Timber;

/**
 * One pending removal is shared by all users and conversations. A new typing event cancels the
 * previous removal, even for a different user or conversation.
 */
public class MessageTypingManager {
	private static final int DELAY_TYPING_REMOVAL = 3000; // ms

	private static MessageTypingManager instance = new MessageTypingManager();
	private final Handler handler;

	private Runnable typingRemoval;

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
		handler.post(new Runnable() {
			@Override
			public void run() {
				// Errors are logged and not thrown, so the handler thread keeps running.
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

	/**
	 * For example, typing at 0 ms and again at 2000 ms removes it at 5000 ms.
	 */
	private void typingAdded(Context context, final long userId, final long conversationId, long delay) {
		if (typingRemoval != null) {
			handler.removeCallbacks(typingRemoval);
			typingRemoval = null;
		}
		final Context appContext = context.getApplicationContext();
		typingRemoval = new Runnable() {
			@Override
			public void run() {
				try {
					MessageItemRepository.deleteTypingForUserAndConversation(appContext, userId, conversationId);
				} catch (Throwable error) {
					Timber.e(error);
				}
			}
		};
		handler.postDelayed(typingRemoval, delay);
	}
}
