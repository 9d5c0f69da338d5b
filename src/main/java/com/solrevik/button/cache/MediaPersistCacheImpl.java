/*
 * Keeps a single shared disk cache of files, serialized objects and JPEG bitmaps in a subdirectory
 * of the app's external cache directory, each entry stored under the name Utils.hashKeyForDisk
 * gives its key string. getInstance queues initialization on a single-thread executor, and the
 * background task creates the directory, sets state, clears diskCacheStarting and notifies
 * waiters, all under diskCacheLock. Most lookup and save methods first block in
 * waitForInitFinished until that flag clears, then check that the directory exists before touching
 * entries. waitReady instead polls state with a time limit. saveInputStream and saveZippedFile
 * copy raw streams into a named file or into a one-entry zip.
 */
package com.solrevik.button.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;

import com.jaldatro.common.timber.Timber;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Persistent disk cache for media uploads.
 */
public class MediaPersistCacheImpl implements Cache {

    /**
     * Default subdirectory name, replaced only when CacheParams supplies a non-empty one.
     */
    private static final String PERSIST_MEDIA_UPLOAD_DISK_CACHE_SUBDIR = "media_upload_cache";
    private static final Bitmap.CompressFormat COMPRESS_FORMAT = Bitmap.CompressFormat.JPEG;
    /**
     * JPEG quality on the 0 to 100 scale, so saveBitmap is lossy and a bitmap read back by
     * getBitmap is not identical to the one saved.
     */
    private static final int COMPRESS_QUALITY = 70;
    private static final int BUFFER_SIZE = 8 * 1024;
    /**
     * Limit in milliseconds for waitReady, here 5 × 1000 = 5000.
     */
    private static final int MAX_INITIALIZATION_TIME = 5 * 1000;

    private final Object diskCacheLock = new Object();
    private File diskCacheDir;
    /**
     * Starts true so that callers arriving before the background task has run block in
     * waitForInitFinished.
     */
    private boolean diskCacheStarting = true;
    private boolean inited;
    /**
     * Stays 0 until initDiskCache decides: 1 when the directory was created, 3 when external
     * storage is unmounted and removable. If Utils.getExternalCacheDir returns null, state stays
     * 0, so waitReady returns false after its limit.
     */
    private int state = 0;
    /**
     * One thread runs the initialization tasks one at a time, in the order they were submitted.
     */
    private ExecutorService initializerExecutor = Executors.newSingleThreadExecutor();

    /**
     * Holds the cache directory itself, not an entry; it is null until initialization creates it.
     */
    private File cacheFile;
    private static final MediaPersistCacheImpl INSTANCE = new MediaPersistCacheImpl();

    /**
     * init only queues the task, so inited stays false until that task runs. A second call made
     * before then queues another task, which finds the directory already present and keeps it.
     * Null is returned only when init throws, that is, when context is null.
     */
    public static MediaPersistCacheImpl getInstance(Context context) {
        if (!INSTANCE.inited) {
            try {
                INSTANCE.init(context, null);
            } catch (Exception e) {
                Timber.e(e);
                // Leaves inited false so that a later call tries again.
                INSTANCE.inited = false;
                return null;
            }
        }
        return INSTANCE;
    }

    /**
     * Waits until the asynchronous initialization has set a state, at most MAX_INITIALIZATION_TIME ms.
     *
     * @return false if the state is still unknown after the timeout
     */
    public boolean waitReady() {
        // The timeout is checked before each wait of up to 100 ms, so the call can return up to
        // about 100 ms past the limit. An interruption is logged and polling goes on.
        long startedTime = System.currentTimeMillis();
        while (state == 0) {
            if (System.currentTimeMillis() - startedTime > MAX_INITIALIZATION_TIME) {
                return false;
            }
            synchronized (diskCacheLock) {
                try {
                    diskCacheLock.wait(100);
                } catch (InterruptedException e) {
                    Timber.e(e);
                }
            }
        }
        return true;
    }

    @Override
    public void init(final Context context, CacheParams params) throws Exception {
        if (context == null) {
            throw new Exception("Context MUST be NOT null");
        }
        String diskCacheSubdirName = PERSIST_MEDIA_UPLOAD_DISK_CACHE_SUBDIR;
        // A null params or an empty name falls back to the default subdirectory.
        if (params != null && !TextUtils.isEmpty(params.diskCacheSubdirName)) {
            diskCacheSubdirName = params.diskCacheSubdirName;
        }
        executeInitializer(context, diskCacheSubdirName);
    }

    @Override
    public int getState() {
        return state;
    }

    private void executeInitializer(final Context context, final String diskCacheDirName) {
        initializerExecutor.submit(new Runnable() {
            @Override
            public void run() {
                // The lock is held across directory creation, so waiters cannot see a half-set
                // state.
                synchronized (diskCacheLock) {
                    initDiskCache(context, diskCacheDirName);
                    diskCacheStarting = false; // Finished initialization
                    diskCacheLock.notifyAll(); // Wake any waiting threads
                    inited = true;
                }
            }
        });
    }

    private void initDiskCache(Context context, String diskCacheDirName) {
        synchronized (diskCacheLock) {
            // When the directory already exists from an earlier init, it is reused and state is
            // left unchanged.
            if (cacheFile == null || !cacheFile.exists()) {
                diskCacheDir = Utils.getExternalCacheDir(context);
                if (diskCacheDir != null) {
                    // The cache is used when external storage is mounted, or when it is built in
                    // and not removable.
                    if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                            || !Utils.isExternalStorageRemovable()) {
                        // Initialize directory to store disk cache
                        String path = Utils.getExternalCacheDir(context).getPath();
                        cacheFile = new File(path + File.separator + diskCacheDirName);
                        // The result of mkdirs is not checked here; each caller checks exists and
                        // isDirectory before using the directory.
                        cacheFile.mkdirs();
                        state = 1;
                    } else {
                        state = 3;// NOT available
                    }
                }
            } diskCacheStarting = false;
            diskCacheLock.notifyAll();
        }
    }

    /**
     * Reads the flag once without the lock as a fast path, then waits in a loop under the lock to
     * guard against spurious wakeups. An interruption is logged and waiting resumes, so this
     * blocks until some initialization task finishes.
     */
    private void waitForInitFinished() {
        if (diskCacheStarting) {
            synchronized (diskCacheLock) {
                while (diskCacheStarting) {
                    try {
                        diskCacheLock.wait();
                    } catch (InterruptedException e) {
                        Timber.e(e);
                    }
                }
            }
        }
    }

    /**
     * Returns null when no directory was created.
     */
    public String getCacheDirectoryPath() {
        waitForInitFinished();
        return cacheFile == null ? null : cacheFile.getAbsolutePath();
    }

    @Override
    public boolean isInited() {
        return inited;
    }

    @Override
    public void close() {
        // empty
    }

    @Override
    public boolean containsKey(String data) {
        waitForInitFinished();
        // The hashed key is the entry's file name inside the cache directory.
        String key = Utils.hashKeyForDisk(data);
        if (cacheFile != null && cacheFile.exists() && cacheFile.isDirectory()) {
            File keyData = new File(cacheFile.getAbsolutePath() + File.separator + key);
            if (keyData.exists()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void saveFile(String data, File value) {
        waitForInitFinished();
        String key = Utils.hashKeyForDisk(data);
        if (cacheFile != null && cacheFile.exists() && cacheFile.isDirectory() && value != null
                && value.exists() && value.isFile()) {
            File keyData = new File(cacheFile.getAbsolutePath() + File.separator + key);
            // The parent is the cache directory, which the check above has already confirmed
            // exists.
            keyData.getParentFile().mkdirs();
            try {
                // A false return, meaning the file already exists, is not treated as failure; only
                // an IOException aborts the save.
                keyData.createNewFile();
            } catch (IOException e) {
                Timber.e(e);
                return;
            }
            Utils.fileCopy(value, keyData);
        }
    }

    @Override
    public void saveObject(String data, Object value) {
        waitForInitFinished();
        String key = Utils.hashKeyForDisk(data);
        if (cacheFile != null && cacheFile.exists() && cacheFile.isDirectory() && value != null) {
            File keyData = new File(cacheFile.getAbsolutePath() + File.separator + key);
            keyData.getParentFile().mkdirs();
            try {
                keyData.createNewFile();
            } catch (IOException e) {
                Timber.e(e);
                return;
            }
            Utils.saveObject(value, keyData);
        }
    }

    @Override
    public Object getObject(String key) {
        waitForInitFinished();
        if (cacheFile != null && cacheFile.exists() && cacheFile.isDirectory()
                && !TextUtils.isEmpty(key)) {
            // Here the key is hashed only after the empty check, so an empty key returns null
            // without calling hashKeyForDisk.
            return Utils.getObject(cacheFile.getAbsolutePath() + File.separator + Utils.hashKeyForDisk(key));
        } else {
            return null;
        }
    }

    @Override
    public void saveBitmap(String data, Bitmap value) {
        waitForInitFinished();
        String key = Utils.hashKeyForDisk(data);
        if (cacheFile != null && cacheFile.exists() && cacheFile.isDirectory() && value != null) {
            File keyData = new File(cacheFile.getAbsolutePath() + File.separator + key);
            keyData.getParentFile().mkdirs();
            try {
                boolean isFileCreated = keyData.createNewFile();
                if (!isFileCreated) {
                    Timber.d("File not created: %s", keyData.getName());
                }
                // FileOutputStream truncates an existing file, so saving under the same key
                // replaces the earlier bitmap.
                FileOutputStream outputStream = new FileOutputStream(keyData);
                try {
                    value.compress(COMPRESS_FORMAT, COMPRESS_QUALITY, outputStream);
                } finally {
                    outputStream.close();
                }
            } catch (IOException e) {
                Timber.e(e);
            }
        }
    }

    /**
     * Get an File from the disk cache.
     *
     * @param data The unique identifier for the File
     * @return File object or null if not found
     */
    @Override
    public File getFile(String data) {
        waitForInitFinished();
        // The hash is computed before the empty check, so hashKeyForDisk is called even for empty
        // data.
        String key = Utils.hashKeyForDisk(data);
        if (cacheFile != null && cacheFile.exists() && cacheFile.isDirectory()
                && !TextUtils.isEmpty(data)) {
            File file = new File(cacheFile.getAbsolutePath() + File.separator + key);
            if (file.exists() && file.isFile()) {
                return file;
            }
        }
        return null;
    }

    /**
     * @param data The unique identifier for the bitmap
     * @return The cached bitmap or null if not found
     */
    @Override
    public Bitmap getBitmap(String data) {
        waitForInitFinished();
        if (cacheFile != null && cacheFile.exists() && cacheFile.isDirectory()
                && !TextUtils.isEmpty(data)) {
            String key = Utils.hashKeyForDisk(data);
            File keyData = new File(cacheFile.getAbsolutePath() + File.separator + key);
            if (keyData.exists() && keyData.isFile()) {
                // BitmapFactory.decodeFile returns null when the file cannot be decoded, which
                // callers see the same way as a missing entry.
                return BitmapFactory.decodeFile(keyData.getAbsolutePath());
            }
        }
        return null;
    }

    @Override
    public Bitmap getBitmapFromMemCache(String data) {
        return null;
    }

    @Override
    public Bitmap getBitmapFromDiskCache(String data) {
        return null;
    }

    @Override
    public void delete(String data) {
        waitForInitFinished();
        String key = Utils.hashKeyForDisk(data);
        if (cacheFile != null && cacheFile.exists() && cacheFile.isDirectory()
                && !TextUtils.isEmpty(data)) {
            File keyData = new File(cacheFile.getAbsolutePath() + File.separator + key);
            if (keyData.exists() && keyData.isFile()) {
                // A failed delete is only logged; the entry then stays on disk and containsKey
                // still reports it.
                boolean isFileDeleted = keyData.delete();
                if (!isFileDeleted) {
                    Timber.d("File not deleted: %s", keyData.getName());
                }
            }
        }
    }

    @Override
    public void clearCache(Context context) {
    }

    @Override
    public void flush() {
    }

    @Override
    public File getDiskCacheDir() {
        // Unlike the lookups, this does not wait, so it can return null before initialization has
        // run.
        return diskCacheDir;
    }

    /**
     * Copy inputStream to cache folder and return the new file
     *
     * @param inputStream - source of data
     * @param fileName    - name of the file in the cache folder
     * @return cached file or null on error
     */
    public File saveInputStream(InputStream inputStream, String fileName) {
        // getCacheDirectoryPath blocks until initialization has finished. fileName is used as
        // given, without hashing.
        File file = new File(getCacheDirectoryPath() + File.separator + fileName);
        FileOutputStream mOutput = null;
        try {
            // An existing file with this name is truncated. The input stream is not closed here,
            // so it stays the caller's to close.
            mOutput = new FileOutputStream(file);
            byte data[] = new byte[BUFFER_SIZE];
            int count = 0;
            while ((count = inputStream.read(data)) != -1) {
                mOutput.write(data, 0, count);
            }
        } catch (IOException e) {
            Timber.e(e);
            // On a read or write error the method returns null, and a partly written file may
            // remain on disk.
            file = null;
        } finally {
            try {
                if (mOutput != null) mOutput.close();
            } catch (IOException e) {
                Timber.e(e);
            }
        }
        return file;
    }

    /**
     * Writes a zip at outMedia holding one entry named outName that contains the bytes of the file
     * at path saved. It neither uses the cache directory nor waits for initialization.
     */
    public boolean saveZippedFile(String saved, String outName, File outMedia) {
        int BUFFER = 1024;
        byte data[] = new byte[BUFFER];
        ZipOutputStream outZip = null;
        FileInputStream inimagefile = null;
        try {
            FileOutputStream outputStream = new FileOutputStream(outMedia);
            outZip = new ZipOutputStream(outputStream);
            ZipEntry ze = new ZipEntry(outName);
            outZip.putNextEntry(ze);
            inimagefile = new FileInputStream(saved);
            int len;
            while ((len = inimagefile.read(data)) > 0) {
                outZip.write(data, 0, len);
            }
            outZip.flush();
            inimagefile.close();
            outZip.closeEntry();
            return true;
        } catch (FileNotFoundException e) {
            Timber.e(e);
            return false;
        } catch (IOException e) {
            Timber.e(e);
        } finally {
            try {
                // Closing the zip stream finishes the archive and closes the underlying
                // FileOutputStream.
                if (outZip != null) outZip.close();
            } catch (IOException zipError) {
                Timber.e(zipError);
            }
            try {
                // On success the input was already closed above; closing a FileInputStream twice
                // has no effect.
                if (inimagefile != null) inimagefile.close();
            } catch (IOException inError) {
                Timber.e(inError);
            }
        }
        return false;
    }
}
