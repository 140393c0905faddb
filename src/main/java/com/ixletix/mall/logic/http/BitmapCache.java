/*
 * Two-level image cache for Volley's ImageLoader. The first level is an in-memory LRU sized by
 * bitmap bytes. The second is a disk LRU from DiskLruCacheUtil, keyed by the MD5 of the URL.
 * Lookups check memory, then disk, and copy disk hits into memory. Stores always fill memory but
 * write to disk only when no entry exists. If the disk cache is null, only memory is used.
 */
package com.ixletix.mall.logic.http;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.util.LruCache;

import com.android.volley.toolbox.ImageLoader;
import com.ixletix.mall.util.AppUtils;
import com.jakewharton.disklrucache.DiskLruCache;
import com.ixletix.mall.util.DiskLruCacheUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class BitmapCache implements ImageLoader.ImageCache {

    private LruCache<String, Bitmap> memoryCache;
    private DiskLruCache diskCache;

    public BitmapCache() {
        // 使用最大可用内存值的1/8作为图片缓存的大小
        int maxCache = (int) (Runtime.getRuntime().maxMemory() / 8);
        memoryCache = new LruCache<String, Bitmap>(maxCache) {
            protected int sizeOfBitmap(String key, Bitmap value) {
                // Row bytes times height: a 100×100 ARGB_8888 bitmap has 400-byte rows, so it
                // counts as 40000 bytes.
                return value.getRowBytes() * value.getHeight();
            }
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // 重写此方法来衡量每张图片的大小，默认返回图片数量
                return sizeOfBitmap(key, bitmap);
            }
        };

        diskCache = DiskLruCacheUtil.getInstance().getDiskLruCache();
    }

    @Override
    public Bitmap getBitmap(String url) {
        if (memoryCache.get(url) != null) {
            return memoryCache.get(url);
        } else if (diskCache != null) {
            Bitmap bitmap = null;
            // The same MD5 derivation as in putBitmap, so both methods address the same disk
            // entry.
            String key = AppUtils.getMD5(url);
            try {
                DiskLruCache.Snapshot snapshot = diskCache.get(key);
                if (snapshot == null) {
                    return null;
                }
                InputStream in = snapshot.getInputStream(0);
                bitmap = BitmapFactory.decodeStream(in);
                // closes the input stream too
                snapshot.close();
                // a corrupt or cut-off file decodes to null: the picture is then fetched again
                if (bitmap != null) {
                    memoryCache.put(url, bitmap);
                }
                return bitmap;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        memoryCache.put(url, bitmap);
        if (diskCache != null) {
            String key = AppUtils.getMD5(url);
            try {
                DiskLruCache.Snapshot snapshot = diskCache.get(key);
                // An existing entry is kept as it is; the else branch only closes its snapshot to
                // release it.
                if (snapshot == null) {
                    DiskLruCache.Editor editor = diskCache.edit(key);
                    if (editor != null) {
                        OutputStream out = editor.newOutputStream(0);
                        // PNG is lossless and ignores the quality value. A failed compression
                        // aborts the edit, so no partial entry is committed.
                        if (bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                            out.close();
                            editor.commit();
                        } else {
                            out.close();
                            editor.abort();
                        }
                    }
                    // Flushing writes the journal so the new entry survives a restart.
                    diskCache.flush();
                } else {
                    snapshot.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

}
