/*
 * Plain mutable holder of disk subdirectory names and cache sizes.
 */
package com.solrevik.button.cache;

public class CacheParams {

    public String diskCacheSubdirName;
    public String persistDiskCacheSubdirName;
    public int lruDiskCacheSize;
    public int memoryCacheSize;
    public int persistDiskCacheSize;
}
