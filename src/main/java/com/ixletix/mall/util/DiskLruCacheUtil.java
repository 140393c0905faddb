/*
 * Gives the app one lazily opened DiskLruCache for bitmaps, reached through a process-wide
 * singleton. getDiskLruCache opens it on first use and tries again on later calls if opening
 * failed. close flushes the journal without closing the cache.
 */
package com.ixletix.mall.util;

import com.ixletix.mall.MallApplication;
import com.jakewharton.disklrucache.DiskLruCache;

import java.io.File;
import java.io.IOException;

/**
 * The image disk cache (one value per key) in the app's cache dir.
 */
public class DiskLruCacheUtil {

    /**
     * 20 * 1024 * 1024 = 20,971,520 bytes; past this size the library evicts the least recently
     * used entries.
     */
    private static final long MAX_SIZE = 20 * 1024 * 1024;

    private static DiskLruCacheUtil instance;

    private DiskLruCache diskLruCache;

    public static DiskLruCacheUtil getInstance() {
        if (instance == null) {
            instance = new DiskLruCacheUtil();
        }
        return instance;
    }

    /**
     * Null when the cache cannot be opened.
     */
    public DiskLruCache getDiskLruCache() {
        if (diskLruCache == null) {
            try {
                File dir = new File(MallApplication.getInstance().getCacheDir(), "bitmap");
                // appVersion 1 and one value per entry, so each key's data sits at index 0.
                // Opening with a different appVersion would make the library discard the existing
                // entries.
                diskLruCache = DiskLruCache.open(dir, 1, 1, MAX_SIZE);
            } catch (IOException e) {
                LoggerUtil.e("DiskLruCacheUtil", "open failed", e);
            }
        }
        return diskLruCache;
    }

    /**
     * Only flushes: BitmapCache keeps this cache for the life of the process, and a closed
     * DiskLruCache throws on every later read or write.
     */
    public void close() {
        if (diskLruCache != null) {
            try {
                diskLruCache.flush();
            } catch (IOException e) {
                LoggerUtil.e("DiskLruCacheUtil", "flush failed", e);
            }
        }
    }
}
