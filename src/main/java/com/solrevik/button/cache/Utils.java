/*
 * Static helpers behind an on-disk cache: picking a cache directory with enough room, sizing
 * bitmaps and free space, turning keys into MD5 hex names, copying files, and storing objects with
 * Java serialization. createDownloadCacheFile ties several of these together: it asks
 * getDiskCacheDir for a "loadBitmap" directory with about 30MB of room. getDiskCacheDir tries
 * getExternalCacheDir first, measures room with getUsableSpace and collectUsedSize, and falls back
 * to the internal cache dir. Failures are logged through Timber and reported as false, null or an
 * empty string rather than thrown.
 */
package com.solrevik.button.cache;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.support.annotation.Nullable;

import com.jaldatro.common.timber.Timber;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Utils {

    /**
     * Minimum room, 1024*1024*30 = 31,457,280 bytes, that createDownloadCacheFile asks
     * getDiskCacheDir for before it will use external storage.
     */
    private static final int DISK_CACHE_SIZE = 1024 * 1024 * 30; // 30MB
    private static final String DIR_DOWNLOAD_CACHE = "loadBitmap";

    private Utils() {

    }

    /**
     * Before Gingerbread the platform call isn't available, so storage is treated as removable and
     * getDiskCacheDir then takes the external path only when the medium is mounted.
     */
    static boolean isExternalStorageRemovable() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD || Environment.isExternalStorageRemovable();
    }

    public static File getDiskCacheDir(Context context, String uniqueName, long minCacheSize) {
        File cachePath;

        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !isExternalStorageRemovable()) {
            cachePath = getExternalCacheDir(context);
            if (cachePath != null) {
                File dir = new File(cachePath.getPath() + File.separator + uniqueName);
                // When the dir exists, room is its own contents plus free space, because
                // getUsableSpace adds collectUsedSize: 10MB cached plus 25MB free gives 35MB,
                // which passes. When it doesn't exist, subtracting collectUsedSize again leaves
                // just the free space under cachePath. The test is strict, so exactly minCacheSize
                // is rejected.
                long usable = dir.exists() ? getUsableSpace(dir)
                        : getUsableSpace(cachePath) - collectUsedSize(cachePath);
                if (usable > minCacheSize) {
                    return dir;
                }
            }
        }

        cachePath = context.getCacheDir();
        return new File(cachePath.getPath() + File.separator + uniqueName);
    }

    /**
     * Returns the MediaPersistCacheImpl directory path with a trailing separator, or null when the
     * context or the instance is null.
     */
    @Nullable
    public static String getMediaPersistCacheDirPath(Context context) {
        if (context != null) {
            MediaPersistCacheImpl mediaCache = MediaPersistCacheImpl.getInstance(context);
            if (mediaCache != null) {
                return mediaCache.getCacheDirectoryPath() + File.separator;
            }
        }
        return null;
    }

    /**
     * From Froyo the context supplies the dir, and it may be null when shared storage is
     * unavailable (hence the null check in getDiskCacheDir); older builds use the
     * /Android/data/<package>/cache/ path under the external storage root.
     */
    static File getExternalCacheDir(Context context) {
        if (hasExternalCacheDir()) {
            return context.getExternalCacheDir();
        }

        final String cacheDir = "/Android/data/" + context.getPackageName() + "/cache/";
        return new File(Environment.getExternalStorageDirectory().getPath() + cacheDir);
    }

    private static boolean hasExternalCacheDir() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO;
    }

    /**
     * Bytes held by the bitmap, using the most precise call the API level offers; the oldest
     * fallback is row stride times height, e.g. 400 × 50 = 20,000.
     */
    public static int getBitmapSize(Bitmap bitmap) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return bitmap.getAllocationByteCount();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            return bitmap.getByteCount();
        }
        return bitmap.getRowBytes() * bitmap.getHeight();
    }

    /**
     * Returns free space on the volume plus whatever path already holds, so a directory counts its
     * own files as available.
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public static long getUsableSpace(File path) {
        long freeSpace = collectUsedSize(path);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            freeSpace += path.getUsableSpace();
        } else {
            StatFs stats = new StatFs(path.getPath());
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                // Free bytes are block size times available blocks, e.g. 4096 × 1000 = 4,096,000,
                // multiplied as longs.
                long blockSize = stats.getBlockSize();
                long availableBlocks = stats.getAvailableBlocks();
                freeSpace += blockSize * availableBlocks;
            } else {
                long blockSize = stats.getBlockSizeLong();
                long availableBlocks = stats.getAvailableBlocksLong();
                freeSpace += blockSize * availableBlocks;
            }
        }
        return freeSpace;
    }

    /**
     * Recursively sums file lengths under dir, or returns one file's length; null gives 0.
     */
    private static long collectUsedSize(File dir) {
        long freeSpace = 0;
        if (dir == null) {
            return freeSpace;
        }
        if (dir.isDirectory()) {
            for (File file : dir.listFiles()) {
                if (file.isDirectory()) {
                    freeSpace += collectUsedSize(file);
                } else {
                    freeSpace += file.length();
                }
            }
        } else {
            freeSpace += dir.length();
        }
        return freeSpace;
    }

    /**
     * Keys become 32-character lowercase hex MD5 strings, so any key maps to a fixed-length name
     * made only of hex digits.
     */
    public static String hashKeyForDisk(String key) {
        return md5(key);
    }

    /**
     * Null input and a missing MD5 provider both yield an empty string.
     */
    public static synchronized String md5(String s) {
        if (s == null) {
            return "";
        }
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
            byte[] bytes;
            try {
                // UTF-8 keeps the hash independent of the device charset; the default charset is
                // only a fallback.
                bytes = s.getBytes("UTF-8");
            } catch (UnsupportedEncodingException ignored) {
                bytes = s.getBytes();
            }
            if (digest == null) {
                return "";
            }
            digest.reset();
            digest.update(bytes, 0, bytes.length);
            byte[] messageDigest = digest.digest();
            StringBuilder hexString = new StringBuilder();
            for (byte aMessageDigest : messageDigest) {
                // Masking with 0xFF stops sign extension, so byte -1 gives "ff" rather than
                // "ffffffff"; the loop pads single digits, so 0x0a gives "a" and then "0a".
                String h = Integer.toHexString(0xFF & aMessageDigest);
                while (h.length() < 2) {
                    h = "0" + h;
                }
                hexString.append(h);
            }
            return hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            Timber.e(e);
        }
        return "";
    }

    /**
     * Copies src over dst (created or truncated) with one channel transfer and returns true; any
     * open or transfer error is logged and gives false.
     */
    public static boolean fileCopy(File src, File dst) {
        FileChannel inChannel = null;
        FileChannel outChannel = null;
        try {
            inChannel = new FileInputStream(src).getChannel();
            outChannel = new FileOutputStream(dst).getChannel();
            inChannel.transferTo(0, inChannel.size(), outChannel);
            return true;
        } catch (FileNotFoundException e) {
            Timber.e(e);
        } catch (IOException e) {
            Timber.e(e);
        } finally {
            try {
                if (outChannel != null) {
                    outChannel.close();
                }
                if (inChannel != null) {
                    inChannel.close();
                }
            } catch (IOException e) {
                Timber.e(e);
            }
        }
        return false;
    }

    /**
     * Serializes o into file, replacing its contents; an object that isn't serializable raises an
     * IOException and gives false.
     */
    public static boolean saveObject(Object o, File file) {
        boolean result = true;
        ObjectOutputStream oos = null;
        try {
            FileOutputStream fos = new FileOutputStream(file);
            oos = new ObjectOutputStream(fos);
            oos.writeObject(o);
            oos.flush();
        } catch (IOException e) {
            Timber.e(e);
            result = false;
        } finally {
            if (oos != null) {
                try {
                    oos.close();
                } catch (IOException e) {
                    Timber.e(e);
                }
            }
        }
        return result;
    }

    /**
     * Reads one serialized object from path, or returns null on any read or class-lookup failure,
     * which callers can't tell apart from a stored null.
     */
    public static Object getObject(String path) {
        Object result = null;
        ObjectInputStream ois = null;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(path);
            ois = new ObjectInputStream(fis);
            result = ois.readObject();
        } catch (IOException e) {
            Timber.e(e);
        } catch (ClassNotFoundException e) {
            Timber.e(e);
        } finally {
            // Closing the object stream also closes fis, so fis is closed directly only when the
            // object stream was never built.
            if (ois != null) {
                try {
                    ois.close();
                } catch (IOException e) {
                    Timber.e(e);
                }
            } else if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    Timber.e(e);
                }
            }
        }
        return result;
    }

    /**
     * Creates the dir and an empty file when they are missing; an existing file is returned
     * untouched, and null means the dir or the file couldn't be made.
     */
    public static File createDownloadCacheFile(Context context, String filename) {
        File cacheDir = Utils.getDiskCacheDir(context, DIR_DOWNLOAD_CACHE, DISK_CACHE_SIZE);
        File mediaFile;

        if (!cacheDir.exists() && !cacheDir.mkdirs()) {
            Timber.d("Disk cache dir not created.");
            mediaFile = null;
        } else {
            try {
                mediaFile = new File(cacheDir.getPath(), filename);
                if (!mediaFile.exists() && !mediaFile.createNewFile()) {
                    Timber.d("Media file not created: %s", filename);
                    mediaFile = null;
                }
            } catch (IOException e) {
                Timber.e(e);
                mediaFile = null;
            }
        }
        return mediaFile;
    }

}
