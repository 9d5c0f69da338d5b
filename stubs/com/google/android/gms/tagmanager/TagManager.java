/*
 * Stand-in for Tag Manager's TagManager (play-services-tagmanager, not served by the registry).
 * Written from the project's callers. No container is fetched from the network: the default
 * container bundled as a raw resource is what loads.
 */
package com.google.android.gms.tagmanager;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.RawRes;

import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

/**
 * Shares one instance that holds a data layer, and loads containers without any network. Loading
 * only checks that the bundled default resource opens, then returns an already finished result
 * with that status, unlike the library, which looks for a saved or network container first.
 */
public class TagManager {
    private static TagManager sInstance;

    private final Context mContext;
    private final DataLayer mDataLayer = new DataLayer();
    private boolean mVerboseLoggingEnabled;

    private TagManager(Context context) {
        mContext = context;
    }

    @NonNull
    public static synchronized TagManager getInstance(@NonNull Context context) {
        if (sInstance == null) {
            sInstance = new TagManager(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return sInstance;
    }

    /**
     * The flag is stored but never read, so logging does not change, unlike the library.
     */
    public void setVerboseLoggingEnabled(boolean enableVerboseLogging) {
        mVerboseLoggingEnabled = enableVerboseLogging;
    }

    @NonNull
    public DataLayer getDataLayer() {
        return mDataLayer;
    }

    /**
     * Loads the container. Its status is success when the default container resource can be read,
     * an internal error otherwise.
     */
    @NonNull
    public PendingResult<ContainerHolder> loadContainerPreferNonDefault(@NonNull String containerId,
            @RawRes int defaultContainerResourceId) {
        Status status;
        try {
            InputStream in = mContext.getResources().openRawResource(defaultContainerResourceId);
            in.close();
            status = Status.RESULT_SUCCESS;
        } catch (Resources.NotFoundException | IOException e) {
            status = Status.RESULT_INTERNAL_ERROR;
        }
        return new LoadedResult(new ContainerHolder(status));
    }

    /**
     * A result that is already there; callbacks receive it on the main thread.
     */
    private static final class LoadedResult extends PendingResult<ContainerHolder> {
        private final ContainerHolder mHolder;
        private boolean mCanceled;

        LoadedResult(ContainerHolder holder) {
            mHolder = holder;
        }

        @Override
        public ContainerHolder await() {
            return mHolder;
        }

        @Override
        public ContainerHolder await(long time, TimeUnit unit) {
            return mHolder;
        }

        @Override
        public void cancel() {
            mCanceled = true;
        }

        @Override
        public boolean isCanceled() {
            return mCanceled;
        }

        @Override
        public void setResultCallback(ResultCallback<? super ContainerHolder> callback) {
            deliver(callback);
        }

        @Override
        public void setResultCallback(ResultCallback<? super ContainerHolder> callback, long time, TimeUnit unit) {
            deliver(callback);
        }

        private void deliver(final ResultCallback<? super ContainerHolder> callback) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (!mCanceled) {
                        callback.onResult(mHolder);
                    }
                }
            });
        }
    }
}
