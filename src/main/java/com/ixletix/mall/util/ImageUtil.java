/*
 * Writes a Bitmap to disk as a JPEG file and logs, rather than throws, when the write fails.
 */
package com.ixletix.mall.util;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtil {

    /**
     * Writes the bitmap as JPEG to dirPath + fileName, making the folder if needed.
     */
    public static void saveFile(Bitmap bitmap, String dirPath, String fileName) {
        // A null bitmap writes nothing and creates no folder.
        if (bitmap == null) {
            return;
        }
        File dir = new File(dirPath);
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, fileName))) {
            // Quality 90 on a 0–100 scale. JPEG keeps no alpha channel, so transparent pixels lose
            // their transparency.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            LoggerUtil.e("ImageUtil", "save failed", e);
        }
    }
}
