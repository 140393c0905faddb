/*
 * Stores and reads response text as UTF-8 files, named by the caller, inside a fixed subfolder of
 * the app's cache directory. saveStringToCache writes a whole file, replacing any earlier one, and
 * getStringCache reads it back whole into a CacheFile.
 */
package com.ixletix.mall.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Offline copies of server responses, one file each in the app's cache dir.
 */
public class CacheUtils {

    private static final String CACHE_DIR = "http";

    /**
     * Null when nothing is cached under this name.
     */
    public static CacheFile getStringCache(String fileName, Context context) throws IOException {
        // The system may clear the cache directory at any time, so callers must handle a null
        // result even after a save.
        File file = new File(new File(context.getCacheDir(), CACHE_DIR), fileName);
        if (!file.exists()) {
            return null;
        }
        // try-with-resources closes the stream on success and on failure; a read error propagates
        // as IOException.
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // The bytes are gathered first and decoded once, so a multi-byte character split
            // across two 4096-byte reads still decodes correctly.
            return new CacheFile(out.toString("UTF-8"));
        }
    }

    public static void saveStringToCache(Context context, String fileName, String content) throws IOException {
        File dir = new File(context.getCacheDir(), CACHE_DIR);
        // The result of mkdirs is not checked; if the folder cannot be made, opening the file
        // throws instead.
        dir.mkdirs();
        // FileOutputStream truncates an existing file, so the new content fully replaces the old.
        try (OutputStream out = new FileOutputStream(new File(dir, fileName))) {
            out.write(content.getBytes("UTF-8"));
        }
    }
}
