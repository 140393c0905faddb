/*
 * Lazily created singleton around one Volley ImageLoader that uses the app's request queue and a
 * BitmapCache, so all image loads share one memory and disk cache. The first getInstance call
 * needs MallApplication ready, because the field initializer reads its request queue. The
 * loadImage overloads skip empty URLs and turn sized requests into thumbnail URLs before loading.
 */
package com.ixletix.mall.logic.http;

import android.text.TextUtils;
import android.widget.ImageView;

import com.android.volley.toolbox.ImageLoader;
import com.ixletix.mall.MallApplication;
import com.ixletix.mall.util.AppUtils;

public class ImageLoadManager {

    private static ImageLoadManager instance;
    private ImageLoader imageLoader = new ImageLoader(
            MallApplication.getInstance().getRequestQueue(),
            new BitmapCache());

    private ImageLoadManager() {
    }

    public static ImageLoadManager getInstance() {
        if (instance == null) {
            instance = new ImageLoadManager();
        }

        return instance;
    }

    public void downLoadImage(String imageUrl, ImageLoader.ImageListener listener) {
        imageLoader.get(imageUrl, listener);
    }

    public void loadImage(ImageView imageView, String imageUrl, int resId) {
        if (!TextUtils.isEmpty(imageUrl)) {
            // resId serves as both the placeholder while loading and the image shown on error.
            ImageLoader.ImageListener listener = ImageLoader.getImageListener(imageView,
                    resId, resId);
            imageLoader.get(imageUrl, listener);
        }
    }

    public void loadImage(ImageView imageView, String imageUrl, int size, int resId) {
        if (!TextUtils.isEmpty(imageUrl)) {
            // Each size yields a different thumbnail URL, so each size is cached separately.
            loadImage(imageView, AppUtils.getThumbnailUrl(imageUrl, size), resId);
        }
    }

    public void loadImage(ImageView imageView, String imageUrl, int width, int height, int resId) {
        if (!TextUtils.isEmpty(imageUrl)) {
            // Width and height go into the thumbnail URL the same way, giving each pair its own
            // cache entry.
            loadImage(imageView, AppUtils.getThumbnailUrl(imageUrl, width, height), resId);
        }
    }

}
