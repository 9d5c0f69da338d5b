/*
 * Serializes database work on one background HandlerThread and lets the UI pause that work. Every
 * message goes through the overridden dispatchMessage. While setLockedByUi(true) is in effect, it
 * blocks on a shared monitor until setLockedByUi(false) notifies it or 15 seconds pass. handle,
 * handleFirst and handleInTransaction all post to the same HANDLER, and FAST_SCHEDULER lets Rx
 * code schedule onto it too, so all of them share that ordering and that pause.
 */
package com.solrevik.button.db;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.solrevik.button.db.model.dao.DaoSession;
import com.jaldatro.common.timber.Timber;

import java.util.Collection;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;

import rx.Scheduler;

public final class DatabaseOperationHelper {

    private static final int CLEAR_LOCK_DELAY = 15 * 1000;

    public static final int SEARCH_DEBOUNCE_TIME = 100;

    private static final Object lock = new Object();
    private static volatile boolean lockedByUi = false;

    private static Thread UI_THREAD = Looper.getMainLooper().getThread();
    private static final HandlerThread HANDLER_THREAD = new HandlerThread(
            DatabaseOperationHelper.class.getSimpleName(), 1);
    public static final Handler HANDLER;
    public static final Scheduler FAST_SCHEDULER;

    static {
        // The thread must be started before HANDLER is built, because the Handler needs its
        // looper.
        HANDLER_THREAD.start();
        HANDLER = new Handler(HANDLER_THREAD.getLooper()) {
            @Override
            public void dispatchMessage(Message msg) {
                Timber.v("dispatchMessage: %b", lockedByUi);
                if (lockedByUi) {
                    synchronized (lock) {
                        try {
                            // The wait is bounded, so a lock that is never cleared still lets the
                            // queue resume after CLEAR_LOCK_DELAY milliseconds. An interrupt is
                            // only logged, and dispatch continues.
                            lock.wait(CLEAR_LOCK_DELAY);
                        } catch (InterruptedException e) {
                            Timber.e(e);
                        }
                    }
                }

                Timber.v("dispatchMessage start");
                super.dispatchMessage(msg);
            }
        };
        FAST_SCHEDULER = FastHandlerScheduler.from(HANDLER);

        // lower the priority of the handler thread once it is running
        HANDLER.post(new Runnable() {
            @Override
            public void run() {
                Thread th = Thread.currentThread();
                th.setPriority(Thread.NORM_PRIORITY - 1);
            }
        });
    }

    /**
     * Clearing the lock wakes every dispatch that is currently waiting. Setting it affects only
     * messages dispatched afterwards, not one that is already running.
     */
    public static void setLockedByUi(boolean locked) {
        Timber.v("setLockedByUi: %b", locked);
        lockedByUi = locked;
        if (!locked) {
            synchronized (lock) {
                lock.notifyAll();
            }
        }
    }

    public static void handle(Runnable runnable) {
        handle(runnable, 0);
    }

    public static void handle(Runnable runnable, final long delay) {
        if (runnable == null) {
            return;
        }
        // A call with zero delay made from the handler thread itself runs inline instead of
        // queueing behind its caller. Any other call is posted with a delay of at least 3 ms, so a
        // delay of 0 from the main thread becomes 3.
        if (delay <= 0 && Thread.currentThread() == HANDLER_THREAD) {
            runnable.run();
        } else {
            HANDLER.postDelayed(runnable, Math.max(delay, 3));
        }
    }

    public static void handleInTransaction(final Context context, final Runnable runnable) {
        handleInTransaction(context, runnable, 0);
    }

    public static void handleInTransaction(final Context context, final Runnable runnable, final long delay) {
        handle(new Runnable() {
            @Override
            public void run() {
                DaoSession daoSession = DaoManager.getDaoManager(context).getDaoSession();
                Database db = daoSession.getDatabase();
                try {
                    Timber.d("beginTransaction");
                    db.beginTransaction();
                    runnable.run();
                    db.setTransactionSuccessful();
                } catch (Throwable th) {
                    Timber.e(th);
                } finally {
                    db.endTransaction();
                    Timber.d("endTransaction");
                }
            }
        }, delay);
    }

    public static void handleFirst(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        // Unlike handle, this applies no minimum delay, and calls from other threads go ahead of
        // everything already queued.
        if (Thread.currentThread() == HANDLER_THREAD) {
            runnable.run();
        } else {
            HANDLER.postAtFrontOfQueue(runnable);
        }
    }

    /**
     * Runs on the calling thread, not through HANDLER. It deletes all rows of every DAO in the
     * session and does nothing when the session is null.
     */
    public static void clearAll(Context context) {
        DaoSession daoSession = DaoManager.getDaoManager(context).getDaoSession();
        if (daoSession != null) {
            Collection<AbstractDao<?, ?>> daoList = daoSession.getAllDaos();
            for (AbstractDao<?, ?> dao : daoList) {
                dao.deleteAll();
            }
        }
    }

    public static void checkThread() {
    }
}
