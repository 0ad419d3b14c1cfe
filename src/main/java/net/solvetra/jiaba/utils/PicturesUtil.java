package net.solvetra.jiaba.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import net.solvetra.jiaba.constants.ValueConstants;
import net.solvetra.jiaba.model.person.CropPhotosInfo;

/**
 * Prepares pictures for upload as JPEG files in {@link ValueConstants.AppNames#TEMP_IMAGE_PATH}.
 * The work is done on the calling thread, so call it off the main thread.
 */
public class PicturesUtil {

    /** Longest side, in pixels, of an uploaded picture. */
    private static final int MAX_SIDE = 1280;
    private static final int JPEG_QUALITY = 85;

    /**
     * Turns the picture at srcPath upright (by its EXIF orientation), scales it down so its longest
     * side is at most 1280 pixels, and writes it as a new temp JPEG. On success info gets the temp
     * path, the size in pixels and the file length; if the picture cannot be read or written, its
     * temp path stays null.
     */
    public static void cropToPath(CropPhotosInfo info, String srcPath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return;
        }
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= MAX_SIDE) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap source = BitmapFactory.decodeFile(srcPath, options);
        if (source == null) {
            return;
        }

        Matrix matrix = new Matrix();
        float scale = (float) MAX_SIDE / Math.max(source.getWidth(), source.getHeight());
        if (scale < 1) {
            matrix.postScale(scale, scale);
        }
        int degrees = readRotation(srcPath);
        if (degrees != 0) {
            matrix.postRotate(degrees);
        }
        Bitmap bitmap = source;
        if (!matrix.isIdentity()) {
            bitmap = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        }

        String path = writeJpeg(bitmap, JPEG_QUALITY);
        if (path != null) {
            info.setTempPath(path);
            info.setWidthAndHeight(bitmap.getWidth(), bitmap.getHeight());
            info.setSize(new File(path).length());
        }
        if (bitmap != source) {
            bitmap.recycle();
        }
        source.recycle();
    }

    /** Writes the bitmap as a temp JPEG and returns its path, or null if it cannot be written. */
    public static String saveToTempPath(Bitmap bitmap) {
        return writeJpeg(bitmap, 100);
    }

    /** Deletes a temp file made here; a null path does nothing. */
    public static void deleteImgTmp(Context context, String path) {
        if (path != null) {
            new File(path).delete();
        }
    }

    /** Asks the media scanner to index the file, so galleries show it. */
    public static void refreshMedia(Context context, File file) {
        MediaScannerConnection.scanFile(context.getApplicationContext(), new String[]{file.getAbsolutePath()}, null, null);
    }

    private static int readRotation(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    private static String writeJpeg(Bitmap bitmap, int quality) {
        File dir = new File(ValueConstants.AppNames.TEMP_IMAGE_PATH);
        dir.mkdirs();
        File file;
        try {
            file = File.createTempFile("img_", ".jpg", dir);
        } catch (IOException e) {
            return null;
        }
        try (OutputStream out = new FileOutputStream(file)) {
            if (bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out)) {
                return file.getAbsolutePath();
            }
        } catch (IOException e) {
            // Falls through: the partial file is removed below.
        }
        file.delete();
        return null;
    }
}
