/*
 * Creates shared background executors and handlers that run at lowered priority. Pool threads get
 * Java priority 4 at creation, and BgExecutorService also sets Android's background priority once
 * per thread on its first task, tracked by a ThreadLocal. BG_HANDLER runs on a started
 * HandlerThread whose Java priority a posted task sets to 4. UI_HANDLER posts to the main looper,
 * and UI_FEEDBACK is a plain two-thread pool without the wrapper.
 */
package com.solrevik.button.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;
import android.support.annotation.NonNull;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class ExecutorUtils {

	public static final ExecutorService BG_IO_EXECUTOR = newSingleThreadExecutor("BG_IO_EXECUTOR");
	public static final ExecutorService UI_FEEDBACK = Executors.newFixedThreadPool(2);
	public static final Handler UI_HANDLER = new Handler(Looper.getMainLooper());
	public static final Handler BG_HANDLER;

	static {
		// The thread must be started before getLooper, which waits until the thread's looper
		// exists.
		HandlerThread handlerThread = new HandlerThread("BG_HANDLER", 1);
		handlerThread.start();
		BG_HANDLER = new Handler(handlerThread.getLooper());
		setBgHandlerPriority(BG_HANDLER);
	}

	public static ExecutorService newSingleThreadExecutor(final String threadName) {
		return new BgExecutorService(
				Executors.newSingleThreadExecutor(new ThreadFactory() {
					@Override
					public Thread newThread(@NonNull Runnable r) {
						return newBgThread(r, threadName);
					}
				})
		);
	}

	private static Thread newBgThread(Runnable r, String threadName) {
		Thread result = new Thread(r, threadName);
		result.setPriority(4);
		return result;
	}

	/**
	 * setPriority acts on the calling thread, so the change is posted to run inside the handler's
	 * own thread once its looper reaches the task.
	 */
	public static void setBgHandlerPriority(final Handler handler) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				Thread.currentThread().setPriority(4);
			}
		});
	}

	/**
	 * Each thread gets its background priority set before running its first task.
	 * {@link java.util.concurrent.Executors#newFixedThreadPool(int, ThreadFactory)}
	 *
	 * @return ExecutorService
	 */
	public static ExecutorService newFixedThreadPool(final int nThreads, final String baseThreadName) {
		ThreadFactory threadFactory = new ThreadFactory() {
			final AtomicInteger counter = new AtomicInteger(0);

			@Override
			public Thread newThread(@NonNull Runnable r) {
				// Threads are named baseThreadName #0, #1 and so on, in creation order.
				return newBgThread(r, baseThreadName + " #" + counter.getAndIncrement());
			}
		};

		return new BgExecutorService(
				Executors.newFixedThreadPool(nThreads, threadFactory)
		);
	}

	private static class BgExecutorService extends ExecutorServiceWrapper {

		/**
		 * Stays true until a thread has run one wrapped task, so Process.setThreadPriority runs at
		 * most once per thread for each executor.
		 */
		private final ThreadLocal<Boolean> setPriority = new ThreadLocal<Boolean>(){
			@Override
			protected Boolean initialValue() {
				return true;
			}
		};

		private BgExecutorService(ExecutorService original) {
			super(original);
		}

		@Override
		public void execute(@NonNull final Runnable command) {
			super.execute(new Runnable() {
				@Override
				public void run() {
					if (setPriority.get()) {
						Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
						setPriority.set(false);
					}
					command.run();
				}
			});
		}
	}
}
