/*
 * Declares the contract for a cache of bitmaps, objects and files, with separate memory and disk
 * layers. Implementations are set up through init with CacheParams and report one of four state
 * codes through getState. Entries are stored, read and deleted by string key, with flush and close
 * for shutdown.
 */
package com.solrevik.button.cache;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;

public interface Cache {

    /**
     * The four codes that getState reports.
     */
    public final static int PREPARING = 0;
    public final static int READY = 1;
    public final static int LOW_MEMORY = 2;
    public final static int NOT_AVAILABLE = 3;


    /**
     * Declared to throw any Exception, so callers must handle a failed setup.
     */
    public abstract void init(Context context, CacheParams params) throws Exception;

    public abstract void clearCache(Context context);

    public abstract File getDiskCacheDir();

    public abstract boolean isInited();

    public abstract int getState();

    public abstract Bitmap getBitmapFromMemCache(String key);

    public abstract Bitmap getBitmapFromDiskCache(String key);

    public abstract void saveBitmap(String key, Bitmap bitmap);

    public abstract void saveObject(String key, Object object);

    public abstract void saveFile(String key, File file);

    public abstract Bitmap getBitmap(String key);

    public abstract boolean containsKey(String key);

    public abstract Object getObject(String key);

    public abstract File getFile(String key);

    public abstract void delete(String key);

    public abstract void flush();

    public abstract void close();
}
