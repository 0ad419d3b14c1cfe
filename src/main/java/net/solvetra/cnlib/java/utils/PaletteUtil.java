/*
 * Finds a representative colour of a bitmap with the support Palette library and returns it as a
 * hex text value through a callback. Generation runs asynchronously, so the result reaches the
 * listener later instead of being returned. The listener receives null when the palette has no
 * swatches.
 */
package net.solvetra.cnlib.java.utils;

import android.graphics.Bitmap;
import android.support.v7.graphics.Palette;
import android.support.v7.graphics.Palette.Builder;
import android.support.v7.graphics.Palette.PaletteAsyncListener;
import android.support.v7.graphics.Palette.Swatch;

import java.util.List;

/**
 * @ClassName PaletteUtil
 * @Description 获得照片的基准色
 */
public class PaletteUtil {

    /**
     * Gets the colour string, or null when no swatch was found.
     */
    public interface OnPaletteResultListener {
        void onPaletteResult(String colorValue);
    }

    /**
     * 获得主基准色
     * @param bitmap
     */
    public static void obtailMainColor(Bitmap bitmap, final OnPaletteResultListener listener) {
        Builder builder = new Builder(bitmap);
        // Limits the palette to at most 24 colours when it quantizes the bitmap.
        builder.maximumColorCount(24);
        builder.generate(new PaletteAsyncListener() {
            @Override
            public void onGenerated(Palette palette) {
                List<Swatch> list = palette.getSwatches();
                // Takes the first swatch in the list. A null or empty list goes to the null branch
                // below.
                Swatch swatch = StringUtil.isEmpty(list) ? null : list.get(0);
                if (swatch != null) {
                    // Masks and shifts split the packed RGB into parts. For example 0x0a0b0c gives
                    // r=0x0a, g=0x0b, b=0x0c, and these are formatted as "0xff0a0b0c".
                    int r = (swatch.getRgb() & 0xff0000) >> 16;
                    int g = (swatch.getRgb() & 0xff00) >> 8;
                    int b = (swatch.getRgb() & 0xff);
                    // 每个分量固定两位十六进制
                    String res = String.format("0xff%02x%02x%02x", r, g, b);

                    // With a null listener the result is simply dropped.
                    if (listener != null) {
                        listener.onPaletteResult(res);
                    }
                } else {
                    if (listener != null) {
                        listener.onPaletteResult(null);
                    }
                }
            }
        });
    }
}
