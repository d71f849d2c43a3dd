/*
 * Draws Code 128 barcodes into bitmaps and hands folder, file name and Uri path lookups on to
 * ImageUtils. encode gets a bit matrix of the requested size from ZXing and copies it cell by cell
 * into a bitmap, while the folder methods only build paths in app storage.
 */
package com.dordatra.android.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import com.dordatra.android.utils.ImageUtils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;

/**
 * Code 128 barcodes (ZXing) for the pay and earn codes, and the app's file folders and names the
 * older screens ask for here; each folder path ends with a separator.
 */
public class BarcodeEncoder {

    /**
     * A width x height black-on-white Code 128 barcode of content.
     */
    public static Bitmap encode(String content, int width, int height) throws WriterException {
        BitMatrix matrix = new Code128Writer().encode(content, BarcodeFormat.CODE_128, width, height);
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Cells map to pixels row by row: with width 300, cell x=5, y=2 lands at index
                // 2*300+5 = 605.
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // width is also the stride, because the rows in pixels are packed with no padding.
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    public static Bitmap createBarcode(String content, int width, int height) throws WriterException {
        return encode(content, width, height);
    }

    public static String getPatchDir(Context context) {
        return ImageUtils.getPatchDirectory(context);
    }

    /**
     * Unlike the other folders, this one is the system cache directory, which the system may
     * clear.
     */
    public static String getCacheDir(Context context) {
        return context.getCacheDir().getAbsolutePath() + "/";
    }

    /**
     * Only the path is built; the download folder is not created here, so callers must make it
     * before writing.
     */
    public static String getDownloadDir(Context context) {
        return context.getFilesDir().getAbsolutePath() + "/download/";
    }

    public static String getImageDir(Context context) {
        return ImageUtils.getUploadDirectory(context);
    }

    public static String newFileName() {
        return ImageUtils.generateImageName();
    }

    public static String getPath(Context context, Uri uri) {
        return ImageUtils.getPathFromUri(context, uri);
    }
}
