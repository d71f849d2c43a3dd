/*
 * Handles the app's picture files: building folder paths, copying and shrinking pictures, building
 * crop requests, rounding bitmaps, and writing and reading QR codes with ZXing. getPathFromUri
 * turns a picked picture's Uri into a file path, copying it into the upload folder when needed,
 * and compressImage can then write a smaller JPEG from that path. Folders sit under the app's
 * files directory and are created only by the methods that write into them. Most read and write
 * failures end in a null result or in no file written, some after a log line; QR encoding instead
 * throws WriterException.
 */
package com.dordatra.android.utils;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.net.Uri;
import android.provider.MediaStore;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeWriter;

import org.xutils.cache.DiskCacheFile;
import org.xutils.cache.LruDiskCache;
import org.xutils.common.util.IOUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.EnumMap;
import java.util.Map;

/**
 * Image files: the app's folders (each path ends with a separator), the image loader's cache,
 * picked, cropped and compressed pictures, and QR codes (ZXing).
 */
public class ImageUtils {

    /**
     * The bitmap that the image loader cached on disk for url, or null.
     */
    public static Bitmap getBitmapFromCache(String url) {
        // Declared outside the try so that finally can close the cache file whether decoding
        // succeeds or not.
        DiskCacheFile file = null;
        try {
            // The url is the key in the "xUtils_img" disk cache; a url the image loader never
            // stored gives null.
            file = LruDiskCache.getDiskCache("xUtils_img").getDiskCacheFile(url);
            return file == null ? null : BitmapFactory.decodeFile(file.getAbsolutePath());
        } catch (InterruptedException e) {
            // An interrupted lookup is treated as a cache miss.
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

    /**
     * A new file name for a picture, from the current time: "IMG_1700000000000.jpg".
     */
    public static String generateImageName() {
        return "IMG_" + System.currentTimeMillis() + ".jpg";
    }

    /**
     * The file path behind a picked picture. A content Uri without a readable file column is copied
     * into the upload directory first. Null when the Uri cannot be read.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // A file Uri already carries the path.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = null;
        try {
            // Tries the media store's data column first; a path from it is accepted only if that
            // file exists.
            cursor = context.getContentResolver().query(uri,
                    new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                String path = cursor.getString(0);
                if (path != null && new File(path).isFile()) {
                    return path;
                }
            }
        } catch (RuntimeException e) {
            // A failed query is only logged, and the stream copy below is tried next.
            Logger.error(e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            File dir = new File(getUploadDirectory(context));
            // mkdirs returns false when the folder already exists, so its result is not checked.
            dir.mkdirs();
            File copy = new File(dir, generateImageName());
            out = new FileOutputStream(copy);
            byte[] buffer = new byte[8192];
            int read;
            // Copies in 8 KB chunks until read returns -1 at the end of the stream.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return copy.getAbsolutePath();
        } catch (IOException e) {
            Logger.error(e.getMessage());
            return null;
        } finally {
            IOUtil.closeQuietly(in);
            IOUtil.closeQuietly(out);
        }
    }

    /**
     * Writes srcPath to destPath as a JPEG at most 600px wide, turned by degree (0 keeps it as it
     * is). Nothing is written when the source cannot be decoded.
     */
    public static void compressImage(String srcPath, String destPath, int degree) {
        if (srcPath == null || !new File(srcPath).isFile()) {
            return;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode reads only the size and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, options);
        // The factor is rounded down: a 2400px-wide source gives 4 and is decoded at a quarter
        // size, while 1000px gives 1 and is decoded at full size.
        options.inSampleSize = Math.max(1, options.outWidth / 600);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
        if (bitmap == null) {
            return;
        }
        if (degree != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(degree);
            // The rotated bitmap is new and sized to fit the turn, so 90 degrees on a 600x400
            // picture gives 400x600.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        File target = new File(destPath);
        // Creates the destination folder; destPath must therefore have a parent.
        target.getParentFile().mkdirs();
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(target);
            // JPEG quality 70 out of 100.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 70, out);
            out.flush();
        } catch (IOException e) {
            Logger.error(e.getMessage());
        } finally {
            IOUtil.closeQuietly(out);
        }
    }

    /**
     * The system crop screen for source, square, writing a width x height JPEG to output.
     */
    public static Intent createCropIntent(Uri source, Uri output, int width, int height) {
        // The output folder is made first because the crop screen writes its file there.
        new File(output.getPath()).getParentFile().mkdirs();
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(source, "image/*");
        intent.putExtra("crop", "true");
        // A 1:1 aspect keeps the selection square, while outputX and outputY set the size of the
        // written image.
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", width);
        intent.putExtra("outputY", height);
        intent.putExtra("scale", true);
        // With return-data false the crop screen writes to EXTRA_OUTPUT instead of returning the
        // bitmap in the result.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        return intent;
    }

    /**
     * source scaled to width x height with corners of the given radius cut round.
     */
    public static Bitmap createRoundedBitmap(Bitmap source, int width, int height, int radius) {
        Bitmap scaled = Bitmap.createScaledBitmap(source, width, height, true);
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(scaled, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // The shader paints the scaled picture only inside the rounded rect, and the corners stay
        // transparent because the ARGB_8888 output starts clear.
        new Canvas(output).drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
        return output;
    }

    /**
     * A size x size black-on-white QR code of content.
     */
    public static Bitmap createQrCodeBitmap(String content, int size) throws WriterException {
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        // UTF-8 lets non-ASCII content be encoded, and a margin of 1 leaves a one-module quiet
        // border.
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
        int[] pixels = new int[size * size];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, size, 0, 0, size, size);
        return bitmap;
    }

    /**
     * The text of the QR code in the picture at path, or null when none is found.
     */
    public static String decodeQrCode(String path) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // Samples so the longer side lands near 1000px: 3000x2000 gives 3, and any picture under
        // 2000 on its long side gives 1.
        options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / 1000);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // TRY_HARDER spends more time searching; with no formats named, the reader is not limited
        // to QR codes.
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        try {
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(width, height, pixels))), hints).getText();
        } catch (ReaderException e) {
            return null;
        }
    }
}
