/*
 * Crops each image to a centred square, then paints that square through a bitmap shader as a
 * filled circle onto a size-by-size ARGB_8888 bitmap, reusing one from Glide's pool when it has
 * one. When a border width is set, a stroked ring is drawn over the circle's edge. getId folds the
 * border width and colour into Glide's cache key.
 */
package net.solvetra.cnlib.java.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Crops the image to the largest centred circle, optionally with a ring drawn around it.
 */
public class GlideCircleTransform extends BitmapTransformation {

    /**
     * Zero (as set by the one-argument constructor) means no ring is drawn.
     */
    private final float borderWidth;
    private final int borderColor;

    public GlideCircleTransform(Context context) {
        super(context);
        borderWidth = 0;
        borderColor = 0;
    }

    /**
     * @param borderWidthRes dimension resource of the ring width
     * @param borderColorRes colour resource of the ring
     */
    public GlideCircleTransform(Context context, int borderWidthRes, int borderColorRes) {
        super(context);
        borderWidth = context.getResources().getDimension(borderWidthRes);
        borderColor = context.getResources().getColor(borderColorRes);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // For a 300x200 image, size is 200, x is 50 and y is 0, so the middle 200x200 square is
        // kept; outWidth and outHeight are not used.
        int size = Math.min(toTransform.getWidth(), toTransform.getHeight());
        int x = (toTransform.getWidth() - size) / 2;
        int y = (toTransform.getHeight() - size) / 2;
        Bitmap squared = Bitmap.createBitmap(toTransform, x, y, size, size);

        // A pooled bitmap avoids a new allocation; the pool returns null when it has none of this
        // size and config.
        Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(squared, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        float r = size / 2f;
        canvas.drawCircle(r, r, r, paint);
        if (borderWidth > 0) {
            Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
            ring.setStyle(Paint.Style.STROKE);
            ring.setStrokeWidth(borderWidth);
            ring.setColor(borderColor);
            // A stroke is centred on its path, so shrinking the radius by half the width keeps the
            // whole ring inside the bitmap.
            canvas.drawCircle(r, r, r - borderWidth / 2f, ring);
        }
        // Bitmap.createBitmap can hand back toTransform itself when the square covers the whole
        // image, and that bitmap must not be recycled here.
        if (squared != toTransform) {
            squared.recycle();
        }
        return result;
    }

    @Override
    public String getId() {
        // Transforms with different borders must not share cached results, so both values are part
        // of the id.
        return getClass().getName() + "-" + borderWidth + "-" + borderColor;
    }
}
