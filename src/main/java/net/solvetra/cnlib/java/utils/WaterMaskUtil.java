/*
 * Draws a watermark bitmap centred over a new copy of a source image. The watermark is scaled to
 * fit, and it can be drawn with partial transparency. The overloads load the watermark from a
 * drawable resource and set the alpha to 255 by default, and all of them end in the three-argument
 * bitmap method. That method recycles both input bitmaps, so callers must use only the returned
 * bitmap afterwards.
 */
package net.solvetra.cnlib.java.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.support.annotation.DrawableRes;

/**
 * @ClassName WaterMaskUtil
 * @Description 图片添加水印
 */
public class WaterMaskUtil {


    public static Bitmap addWaterMask(Context context,Bitmap src, @DrawableRes int resId) {
        // An alpha of 255 means fully opaque, so the watermark is drawn without a Paint.
        return addWaterMask(context, src, resId, 255);
    }

    public static Bitmap addWaterMask(Bitmap src, Bitmap watermark) {
        return addWaterMask(src, watermark, 255);
    }

    /**
     * 加上水印
     *
     * @param src
     * @param resId
     * @return
     */
    public static Bitmap addWaterMask(Context context,Bitmap src, @DrawableRes int resId, int waterMaskAlpha) {
        // If decoding fails and gives null, the method below returns src unchanged.
        Bitmap watermark = BitmapFactory.decodeResource(context.getResources(), resId);
        return addWaterMask(src, watermark, waterMaskAlpha);
    }

    /**
     * 加上水印
     *
     * @param src
     * @param watermark
     * @return
     */
    public static Bitmap addWaterMask(Bitmap src, Bitmap watermark, int waterMaskAlpha) {
        // A null src gives null. A null watermark returns src untouched and not recycled.
        if (src == null) {
            return null;
        } else if (watermark == null) {
            return src;
        }
        // The ARGB_8888 copy keeps the alpha channel of the result.
        Bitmap newb = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas cv = new Canvas(newb);
        cv.drawBitmap(src, 0, 0, null);
        // The smaller ratio makes the watermark fit both dimensions and keeps its aspect ratio.
        // For example, a 1000x500 src and a 200x200 watermark give min(5, 2.5) = 2.5, so the
        // watermark becomes 500x500. It is enlarged as well as shrunk.
        float scale = Math.min((src.getWidth() * 1.0f / watermark.getWidth()) * 1.0f,
                (src.getHeight() * 1.0f / watermark.getHeight()) * 1.0f);
        if (scale != 1.0f) {
            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale);
            Bitmap scaled = Bitmap.createBitmap(watermark, 0, 0, watermark.getWidth(), watermark.getHeight(), matrix, true);
            // The unscaled watermark is recycled once its scaled copy exists.
            watermark.recycle();
            watermark = scaled;
        }
        // Continuing the example, x = (1000-500)/2 = 250 and y = 0.
        int x = (src.getWidth() - watermark.getWidth()) / 2;
        int y = (src.getHeight() - watermark.getHeight()) / 2;
        Paint paint = null;
        // Values outside 0 to 254, such as 255 or negative numbers, leave the paint null, so the
        // watermark is drawn opaque.
        if (waterMaskAlpha >= 0 && waterMaskAlpha < 255) {
            paint = new Paint();
            paint.setAlpha(waterMaskAlpha);
        }
        // 在src的中央画入水印
        cv.drawBitmap(watermark, x, y, paint);
        // The save is followed at once by a restore, so the canvas state ends unchanged.
        cv.save(Canvas.ALL_SAVE_FLAG);// 保存
        cv.restore();
        watermark.recycle();

        // 释放src的资源
        src.recycle();
        // The returned bitmap is the only one still usable, because both inputs have been
        // recycled.
        return newb;
    }
}
