/*
 * Caches bitmaps, serialized objects and copied files in two tiers: a size-bounded in-memory LRU
 * for bitmaps, and a DiskLruCache on disk for all three kinds of value. getInstance sets up one
 * shared instance. init builds the memory cache at once and opens the disk cache on a single
 * background thread. Disk reads wait on diskCacheLock while diskCacheStarting is true; the
 * background task clears that flag and notifies waiters whether opening succeeds or fails. Disk
 * writes are skipped while no disk cache is open, and getBitmap checks memory first, then copies
 * disk hits back into memory.
 */
package com.solrevik.button.cache;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.util.LruCache;
import android.text.TextUtils;

import com.jakewharton.disklrucache.DiskLruCache;
import com.jaldatro.common.timber.Timber;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;
import java.nio.channels.WritableByteChannel;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LruCacheImpl implements Cache
{
    /**
     * Disk budget in bytes: 250 * 1024 * 1024 = 262144000. initDiskCache lowers it to the usable
     * space when less is free.
     */
    private static final int LRU_DISK_CACHE_SIZE = 250 * 1024 * 1024; //250mb
    private static final String LRU_DISK_CACHE_SUBDIR = "lru_cache";
    private static final Bitmap.CompressFormat COMPRESS_FORMAT = Bitmap.CompressFormat.JPEG;
    private static final int APP_VERSION = 1;
    private static final int DISK_CACHE_INDEX = 0;
    private static final int VALUE_COUNT = 1;
    private static final int COMPRESS_QUALITY = 70;

    /**
     * Created when the class loads. Its caches stay null until init runs, so callers are expected
     * to go through getInstance.
     */
    private static final LruCacheImpl INSTANCE = new LruCacheImpl();

    /**
     * Kept so clearCache can run init again with the same settings.
     */
    private CacheParams lastParams;
    private File diskCacheDir;
    private LruCache<String, Bitmap> memoryCache;
    /**
     * Heap limit in kilobytes, the unit BitmapLruCache.sizeOf uses.
     */
    private final int MAX_AVAILABLE_MEMORY = (int)(Runtime.getRuntime().maxMemory() / 1024);
    /**
     * Default memory budget in kilobytes. With a 256 MB heap, 268435456 / 1024 = 262144 KB, and /
     * 8 = 32768 KB.
     */
    private final int BITMAP_MEMORY_CACHE_SIZE = MAX_AVAILABLE_MEMORY / 8;
    private DiskLruCache diskLruCache;
    /**
     * Guards diskLruCache and diskCacheStarting. Readers wait on it and the opener notifies on it.
     */
    private final Object diskCacheLock = new Object();
    /**
     * Starts true, so disk reads issued before the first background open finishes block until it
     * is done.
     */
    private boolean diskCacheStarting = true;
    /**
     * Runs disk-open tasks one at a time, in the order they were submitted.
     */
    private ExecutorService initializerExecutor = Executors.newSingleThreadExecutor();
    private boolean inited;
    private boolean initStarted;
    /**
     * 0 until the background open task runs, then 1 if the disk cache opened or 2 if it did not.
     */
    private int state;

    /**
     * Synchronized, so two first callers cannot both start init. Returns null only when init
     * throws, for example on a null context. initStarted is set once init returns, which happens
     * right after the disk-open task is submitted, so later calls return the instance even while
     * the disk cache is still opening.
     */
    public static synchronized LruCacheImpl getInstance(Context context)
    {
        if(!INSTANCE.inited && !INSTANCE.initStarted)
        {
            try
            {
                // Null params makes init use the defaults: an eighth of the heap for memory, and
                // 250 MB on disk under the lru_cache subdirectory.
                INSTANCE.init(context, null);
                INSTANCE.initStarted = true;
            }
            catch (Exception e)
            {
                Timber.e(e);
                INSTANCE.inited = false;
                return null;
            }
        }
        return INSTANCE;
    }

    /**
     * Throws before changing any field when context is null. Each call replaces memoryCache with
     * an empty cache, so earlier memory entries are dropped. A non-positive size or an empty
     * subdirectory name in params keeps the default for that setting.
     */
    @Override
    public void init(Context context, CacheParams params) throws Exception
    {
        if(context == null){
            throw new Exception("Context MUST be NOT null");
        }
        // The background task captures this context, so taking the application context keeps the
        // caller's own context out of it.
        context = context.getApplicationContext();
        lastParams = params;
        int memoryCacheSize = BITMAP_MEMORY_CACHE_SIZE;
        int diskCacheSize = LRU_DISK_CACHE_SIZE;
        String diskCacheSubdirName = LRU_DISK_CACHE_SUBDIR;
        if(params != null)
        {
            if(params.memoryCacheSize > 0)
            {
                // params gives bytes, but sizeOf counts kilobytes. 4194304 bytes becomes a budget
                // of 4096.
                memoryCacheSize = params.memoryCacheSize / 1024;
            }
            if(params.lruDiskCacheSize > 0)
            {
                diskCacheSize = params.lruDiskCacheSize;
            }
            if(!TextUtils.isEmpty(params.diskCacheSubdirName))
            {
                diskCacheSubdirName = params.diskCacheSubdirName;
            }
        }
        memoryCache = new BitmapLruCache(memoryCacheSize);
        // Returns at once. The disk cache opens later on the executor thread.
        executeInitializer(context, diskCacheSize, diskCacheSubdirName);
    }

    @Override
    public File getDiskCacheDir()
    {
        return diskCacheDir;
    }

    /**
     * The whole task holds diskCacheLock. state and inited are set after notifyAll, but woken
     * waiters cannot go on until the lock is released, so they already see the final values.
     */
    private void executeInitializer(final Context context, final int size, final String diskCacheDirName)
    {
        initializerExecutor.submit(new Runnable() {
            @Override
            public void run() {
                synchronized (diskCacheLock)
                {
                    boolean diskCacheInited = initDiskCache(context, size, diskCacheDirName);
                    diskCacheStarting = false;
                    diskCacheLock.notifyAll();
                    // 1: disk cache opened, 2: disk cache unavailable
                    if(diskCacheInited)
                    {
                        state = 1;
                    }
                    else
                    {
                        state = 2;
                    }
                    // inited turns true only after the background task runs. getInstance
                    // starts init only once.
                    inited = true;
                }
            }
        });
    }

    /**
     * Returns true only when this call opens a cache. Nothing is opened while an open cache
     * already exists.
     */
    private boolean initDiskCache(Context context, int size, String diskCacheDirName)
    {
        boolean result = false;
        synchronized (diskCacheLock)
        {
            if(diskLruCache == null || diskLruCache.isClosed())
            {
                diskCacheDir = Utils.getDiskCacheDir(context, diskCacheDirName, size);
                if(diskCacheDir != null)
                {
                    if(!diskCacheDir.exists())
                    {
                        diskCacheDir.mkdirs();
                    }
                    // The maximum size is the smaller of free space and the requested size. With
                    // 100 MB usable and 250 MB requested, the cache is capped at 100 MB.
                    long usableSize = Utils.getUsableSpace(diskCacheDir);
                    if(usableSize > size)
                    {
                        usableSize = size;
                    }
                    try
                    {
                        // VALUE_COUNT 1 gives each entry a single value at DISK_CACHE_INDEX.
                        // DiskLruCache clears stored entries when it is opened with a different
                        // APP_VERSION.
                        diskLruCache = DiskLruCache.open(diskCacheDir, APP_VERSION, VALUE_COUNT, usableSize);
                        diskCacheStarting = false;
                        diskCacheLock.notifyAll();
                        result = true;
                    }
                    catch (IOException e)
                    {
                        Timber.e(e);
                    }
                }
            }
            // Also reached when the directory is null, when opening throws, or when a cache is
            // already open, so waiting readers are released on every path.
            diskCacheStarting = false;
            diskCacheLock.notifyAll();
        }
        return result;
    }

    /**
     * context must be non-null. If init throws here, diskCacheStarting stays true and every disk
     * read keeps waiting.
     */
    @Override
    public void clearCache(Context context)
    {
        if (memoryCache != null)
        {
            memoryCache.evictAll();
        }
        synchronized (diskCacheLock)
        {
            // Makes disk reads block until the re-init task submitted below has opened a new
            // cache.
            diskCacheStarting = true;
            if (diskLruCache != null && !diskLruCache.isClosed())
            {
                try
                {
                    // DiskLruCache.delete closes the cache and removes its files, so every disk
                    // entry is lost.
                    diskLruCache.delete();
                } catch (IOException e)
                {
                    Timber.e(e);
                }
                diskLruCache = null;
            }
            try
            {
                // Called while holding diskCacheLock. The submitted task takes the lock only after
                // this method releases it.
                init(context, lastParams);
            } catch (Exception e)
            {
                Timber.e(e);
            }
        }
    }

    /**
     * Writes pending journal state to disk. Does nothing while no cache is open.
     */
    @Override
    public void flush()
    {
        synchronized (diskCacheLock)
        {
            if (diskLruCache != null)
            {
                try
                {
                    diskLruCache.flush();
                } catch (IOException e)
                {
                    Timber.e(e);
                }
            }
        }
    }

    /**
     * The field is cleared only after a successful close. Later writes then skip disk, and reads
     * return null without waiting.
     */
    @Override
    public void close()
    {
        synchronized (diskCacheLock)
        {
            if (diskLruCache != null)
            {
                try
                {
                    if (!diskLruCache.isClosed())
                    {
                        diskLruCache.close();
                        diskLruCache = null;
                    }
                } catch (IOException e)
                {
                    Timber.e(e);
                }
            }
        }
    }

    @Override
    public boolean containsKey(String key)
    {
        // Disk entries use the hashed key. The memory cache uses the raw key. This check looks at
        // disk only and does not wait for the disk cache to finish opening; until then it
        // returns false.
        key = Utils.hashKeyForDisk(key);
        // Read once into a local, so the null check and the get use the same reference even
        // without holding the lock.
        DiskLruCache cache = diskLruCache;
        if (cache == null)
        {
            return false;
        }
        DiskLruCache.Snapshot snapshot = null;
        try
        {
            snapshot = cache.get(key);
            return snapshot != null;
        }
        catch (IOException e)
        {
            Timber.e(e);
        }
        finally
        {
            // A snapshot holds open streams on the entry files, so it is closed even when only
            // presence is checked.
            if (snapshot != null)
            {
                snapshot.close();
            }
        }
        return false;
    }

    /**
     * Copies the file's bytes into the entry for key, replacing any earlier value. Returns
     * silently when key or file is null, the file is missing, or no disk cache is open.
     */
    @Override
    public void saveFile(String key, File file)
    {
        if(key == null || file == null) return;
        if(file.exists())
        {
            synchronized (diskCacheLock)
            {
                if (diskLruCache != null)
                {
                    key = Utils.hashKeyForDisk(key);
                    DiskLruCache.Editor editor = null;
                    FileInputStream ins = null;
                    OutputStream outs = null;
                    FileChannel fileChannel = null;
                    WritableByteChannel channel = null;
                    try
                    {
                        // edit returns null while another edit of the same entry is in progress.
                        // Nothing is written in that case.
                        editor = diskLruCache.edit(key);
                        if (editor == null)
                        {
                            return;
                        }
                        outs = editor.newOutputStream(DISK_CACHE_INDEX);
                        channel = Channels.newChannel(outs);
                        ins = new FileInputStream(file);
                        fileChannel = ins.getChannel();
                        // Streams from position 0 for the file's full size into the entry's output
                        // stream.
                        fileChannel.transferTo(0, fileChannel.size(), channel);
                        // Only committed entries are returned by DiskLruCache.get.
                        editor.commit();
                    }
                    catch (IOException e)
                    {
                        Timber.e(e);
                        try
                        {
                            if (editor != null)
                            {
                                // Discards the partly written value so a truncated copy is never
                                // readable.
                                editor.abort();
                            }
                        }
                        catch (IOException ignored)
                        {
                            Timber.e(ignored);
                        }
                    }
                    finally
                    {
                        // Each stream closes in its own try block, so one failing close does not
                        // skip the rest.
                        try
                        {
                            if (fileChannel != null)
                            {
                                fileChannel.close();
                            }
                        }
                        catch (IOException e)
                        {
                            Timber.e(e);
                        }
                        try
                        {
                            if (channel != null)
                            {
                                channel.close();
                            }
                        }
                        catch (IOException e)
                        {
                            Timber.e(e);
                        }
                        try
                        {
                            if (ins != null)
                            {
                                ins.close();
                            }
                        }
                        catch (IOException e)
                        {
                            Timber.e(e);
                        }
                        try
                        {
                            if (outs != null)
                            {
                                outs.close();
                            }
                        }
                        catch (IOException e)
                        {
                            Timber.e(e);
                        }
                    }
                }
            }
        }
    }


    /**
     * Stores value with Java serialization. A value that is not Serializable throws
     * NotSerializableException, which the catch below logs before aborting the edit.
     */
    @Override
    public void saveObject(String key, Object value)
    {
        if(key == null || value == null) return;

        synchronized (diskCacheLock)
        {
            if (diskLruCache != null)
            {
                key = Utils.hashKeyForDisk(key);
                DiskLruCache.Editor editor = null;
                ObjectOutputStream outputStream = null;
                try
                {
                    editor = diskLruCache.edit(key);
                    if (editor == null)
                    {
                        return;
                    }
                    // The header ObjectOutputStream writes here must come before the object for
                    // getObject's ObjectInputStream to read it.
                    outputStream = new ObjectOutputStream(editor.newOutputStream(DISK_CACHE_INDEX));
                    outputStream.writeObject(value);
                    editor.commit();
                }
                catch (Exception e)
                {
                    Timber.e(e);
                    try
                    {
                        if (editor != null)
                        {
                            editor.abort();
                        }
                    }
                    catch (IOException ignored)
                    {
                        Timber.e(ignored);
                    }
                }
                finally
                {
                    try
                    {
                        if (outputStream != null)
                        {
                            outputStream.close();
                        }
                    }
                    catch (IOException e)
                    {
                        Timber.e(e);
                    }
                }
            }
        }
    }

    /**
     * Blocks until the disk open attempt ends. Returns null for a missing entry, for IO or
     * class-loading failures, and when no cache is open.
     */
    @Override
    public Object getObject(String key)
    {
        synchronized (diskCacheLock)
        {
            // The while loop checks the flag again after each wake-up. An interrupt is only
            // logged, and the thread goes back to waiting.
            while (diskCacheStarting)
            {
                try
                {
                    diskCacheLock.wait();
                } catch (InterruptedException e)
                {
                    Timber.e(e);
                }
            }
            if (diskLruCache != null)
            {
                DiskLruCache.Snapshot snapshot = null;
                ObjectInputStream inputStream = null;
                try
                {
                    key = Utils.hashKeyForDisk(key);
                    snapshot = diskLruCache.get(key);
                    if (snapshot != null)
                    {
                        // Relies on the snapshot stream being a FileInputStream. Any other type
                        // would throw ClassCastException, which the catches below do not cover.
                        FileInputStream is = (FileInputStream) snapshot.getInputStream(DISK_CACHE_INDEX);
                        if (is != null)
                        {
                            inputStream = new ObjectInputStream(is);
                            return inputStream.readObject();
                        }
                    }
                }
                catch (IOException e)
                {
                    Timber.e(e);
                }
                catch (ClassNotFoundException e)
                {
                    Timber.e(e);
                }
                finally
                {
                    try
                    {
                        if (inputStream != null)
                        {
                            inputStream.close();
                        }
                    }
                    catch (IOException e)
                    {
                        Timber.e(e);
                    }
                    if (snapshot != null)
                    {
                        snapshot.close();
                    }
                }
            }
        }
        return null;
    }

    /**
     * The memory entry uses the raw key and is stored even when no disk cache is open.
     */
    @Override
    public void saveBitmap(String key, Bitmap value)
    {
        if(key == null || value == null) return;
        if(memoryCache != null)
        {
            memoryCache.put(key, value);
        }

        synchronized (diskCacheLock)
        {
            if (diskLruCache != null)
            {
                key = Utils.hashKeyForDisk(key);
                DiskLruCache.Editor editor = null;
                OutputStream out = null;
                try
                {
                    editor = diskLruCache.edit(key);
                    if (editor != null)
                    {
                        out = editor.newOutputStream(DISK_CACHE_INDEX);
                        // JPEG has no alpha channel and quality 70 is lossy, so a bitmap read back
                        // from disk can differ from the one saved.
                        value.compress(COMPRESS_FORMAT, COMPRESS_QUALITY, out);
                        editor.commit();
                    }
                }
                catch (Exception e)
                {
                    Timber.e(e);
                    try
                    {
                        if (editor != null)
                        {
                            editor.abort();
                        }
                    }
                    catch (IOException ignored)
                    {
                        Timber.e(ignored);
                    }
                }
                finally
                {
                    try
                    {
                        if (out != null)
                        {
                            out.close();
                        }
                    }
                    catch (IOException e)
                    {
                        Timber.e(e);
                    }
                }
            }
        }
    }

    /**
     * Returns the path of the entry's file in the cache directory. The file can be removed later
     * by eviction or by clearCache.
     */
    @Override
    public File getFile(String key)
    {
        // Hashed before taking the lock, so the same name builds the returned file path.
        key = Utils.hashKeyForDisk(key);
        synchronized (diskCacheLock)
        {
            while (diskCacheStarting)
            {
                try
                {
                    diskCacheLock.wait();
                } catch (InterruptedException e)
                {
                    Timber.e(e);
                }
            }
            if (diskLruCache != null)
            {
                DiskLruCache.Snapshot snapshot = null;
                try
                {
                    snapshot = diskLruCache.get(key);
                    if (snapshot != null)
                    {
                        // The entry's file is returned only after get confirms it exists. Closing
                        // the snapshot does not remove the file. DiskLruCache keeps value i of an
                        // entry in the file "<key>.<i>" of its directory.
                        return new File(diskLruCache.getDirectory(), key + "." + DISK_CACHE_INDEX);
                    }
                }
                catch (IOException e)
                {
                    Timber.e(e);
                }
                finally
                {
                    if (snapshot != null)
                    {
                        snapshot.close();
                    }
                }
            }
        }
        return null;
    }

    /**
     * A disk hit is put into memory, so the next call for the same key skips the disk. A memory
     * miss blocks while the disk cache is opening.
     */
    @Override
    public Bitmap getBitmap(String key)
    {
        Bitmap bitmap = getBitmapFromMemCache(key);
        if (bitmap == null)
        {
            bitmap = getBitmapFromDiskCache(key);
            if(bitmap != null && memoryCache != null)
            {
                // Uses the raw key, matching saveBitmap's memory entry rather than the disk key.
                memoryCache.put(key, bitmap);
            }
        }
        return bitmap;
    }

    @Override
    public Bitmap getBitmapFromMemCache(String key)
    {
        Bitmap memValue = null;
        if(memoryCache != null)
        {
            memValue = memoryCache.get(key);
        }
        return memValue;
    }

    /**
     * Like getObject, waits for the open attempt to end. Returns null for a missing entry, a
     * decode failure, or no open cache.
     */
    @Override
    public Bitmap getBitmapFromDiskCache(String key)
    {
        key = Utils.hashKeyForDisk(key);
        Bitmap bitmap = null;

        synchronized (diskCacheLock)
        {
            while (diskCacheStarting)
            {
                try
                {
                    diskCacheLock.wait();
                } catch (InterruptedException e)
                {
                    Timber.e(e);
                }
            }
            if (diskLruCache != null)
            {
                DiskLruCache.Snapshot snapshot = null;
                InputStream inputStream = null;
                try
                {
                    snapshot = diskLruCache.get(key);
                    if (snapshot != null)
                    {
                        inputStream = snapshot.getInputStream(DISK_CACHE_INDEX);
                        if (inputStream != null)
                        {
                            // Decoding through the descriptor reads the entry's file directly
                            // rather than copying it through the stream.
                            FileDescriptor fd = ((FileInputStream) inputStream).getFD();

                            BitmapFactory.Options options = new BitmapFactory.Options();
                            // Decodes at full resolution, without bounds-only decoding or
                            // subsampling.
                            options.inJustDecodeBounds = false;
                            options.inSampleSize = 1;
                            bitmap = BitmapFactory.decodeFileDescriptor(fd, null, options);
                        }
                    }
                }
                catch (IOException e)
                {
                    Timber.e(e);
                }
                finally
                {
                    try
                    {
                        if(inputStream != null)
                        {
                            inputStream.close();
                        }
                    }
                    catch (IOException e)
                    {
                        Timber.e(e);
                    }
                    if (snapshot != null)
                    {
                        snapshot.close();
                    }
                }
            }
        }
        return bitmap;
    }

    @Override
    public void delete(String key) {

    }

    /**
     * Before the background task runs, this is 0, the default value of an int field.
     */
    @Override
    public int getState() {
        return state;
    }

    /**
     * Becomes true when the background task finishes, even if the disk cache did not open.
     */
    @Override
    public boolean isInited()
    {
        return inited;
    }

    /**
     * Entry sizes are counted in kilobytes, so maxSize is a kilobyte budget too.
     */
    private class BitmapLruCache extends LruCache<String, Bitmap> {

        BitmapLruCache(int maxSize) {
            super(maxSize);
        }

        @Override
        @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
        protected int sizeOf(String key, Bitmap bitmap) {
            // Integer division rounds down. 3000 bytes gives 2, and 500 bytes gives 0, which is
            // raised to 1 so every bitmap counts toward the limit.
            int sz = (Utils.getBitmapSize(bitmap) / 1024);
            if (sz == 0) {
                sz = 1;
            }
            return sz;
        }
    }
}
