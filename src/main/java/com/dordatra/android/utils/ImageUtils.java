package com.dordatra.android.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.xutils.cache.DiskCacheFile;
import org.xutils.cache.LruDiskCache;
import org.xutils.common.util.IOUtil;

/**
 * Image files: the app's folders (each path ends with a separator) and the image loader's cache.
 */
public class ImageUtils {

    /**
     * The bitmap that the image loader cached on disk for url, or null.
     */
    public static Bitmap getBitmapFromCache(String url) {
        DiskCacheFile file = null;
        try {
            file = LruDiskCache.getDiskCache("xUtils_img").getDiskCacheFile(url);
            return file == null ? null : BitmapFactory.decodeFile(file.getAbsolutePath());
        } catch (InterruptedException e) {
            return null;
        } finally {
            IOUtil.closeQuietly(file);
        }
    }

    public static String getUploadDirectory(Context context) {
        return context.getFilesDir().getAbsolutePath() + "/upload/";
    }

    public static String getPatchDirectory(Context context) {
        return context.getFilesDir().getAbsolutePath() + "/patch/";
    }

    public static String getSkinDirectory(Context context) {
        return context.getFilesDir().getAbsolutePath() + "/skin/";
    }
}
