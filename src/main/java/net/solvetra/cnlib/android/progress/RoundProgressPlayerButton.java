/*
 * Stores max, progress and playing, and each setter calls invalidate so the next onDraw picks the
 * change up. onDraw paints in a fixed order: disc, full ring, progress arc, then icon. Each pass
 * works out the geometry again from the size inside the padding, and it sets the stroke width on
 * both ring paints before they are used.
 */
package net.solvetra.cnlib.android.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A round play button that also shows playback progress: a translucent disc with a thin ring,
 * the played part of the ring drawn over it, and a play triangle (paused) or two bars (playing)
 * in the middle. Everything scales with the view's size.
 */
public class RoundProgressPlayerButton extends View {

    private final Paint discPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused by every onDraw call instead of being allocated per frame; onDraw sets the oval each
     * time and resets the path each time.
     */
    private final RectF oval = new RectF();
    private final Path path = new Path();

    /**
     * When max is zero or negative, no arc is drawn at all.
     */
    private int max = 100;
    private int progress = 0;
    private boolean playing = false;

    public RoundProgressPlayerButton(Context context) {
        this(context, null);
    }

    public RoundProgressPlayerButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundProgressPlayerButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        discPaint.setColor(0x66000000);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(0x80FFFFFF);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.WHITE);
        iconPaint.setColor(Color.WHITE);
        setClickable(true);
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public int getMax() {
        return max;
    }

    /**
     * Not clamped here: onDraw draws any value above max as a full circle, and draws nothing for
     * zero or below.
     */
    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    /**
     * Shows the pause bars when true, the play triangle when false.
     */
    public void setPlaying(boolean playing) {
        this.playing = playing;
        invalidate();
    }

    public boolean isPlaying() {
        return playing;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        float cx = getPaddingLeft() + w / 2;
        float cy = getPaddingTop() + h / 2;
        float radius = Math.min(w, h) / 2;
        // The stroke is a twelfth of the radius, but at least 2 px; a radius of 60 gives 5, while
        // a radius of 18 gives 1.5, which is raised to 2.
        float stroke = Math.max(2, radius / 12);
        ringPaint.setStrokeWidth(stroke);
        progressPaint.setStrokeWidth(stroke);

        canvas.drawCircle(cx, cy, radius, discPaint);
        // The ring is inset by half the stroke so that its outer edge lies exactly on the disc's
        // edge and is not clipped.
        float r = radius - stroke / 2;
        canvas.drawCircle(cx, cy, r, ringPaint);
        if (max > 0 && progress > 0) {
            oval.set(cx - r, cy - r, cx + r, cy + r);
            // At -90 degrees the arc starts at twelve o'clock and sweeps clockwise; progress 25 of
            // max 100 gives 90 degrees.
            canvas.drawArc(oval, -90, 360f * Math.min(progress, max) / max, false, progressPaint);
        }

        // The icon's half-height is 0.4 of the radius; with radius 50, the icon is 40 px tall.
        float icon = radius * 0.4f;
        if (playing) {
            float bar = icon * 0.35f;
            // Each bar is 0.35 icon wide, and the outer edges are 0.6 icon from the centre, so the
            // two bars leave a 0.5 icon gap between them.
            canvas.drawRect(cx - icon * 0.6f, cy - icon, cx - icon * 0.6f + bar, cy + icon, iconPaint);
            canvas.drawRect(cx + icon * 0.6f - bar, cy - icon, cx + icon * 0.6f, cy + icon, iconPaint);
        } else {
            path.reset();
            // The triangle's base is 0.6 icon left of centre and its tip is a full icon to the
            // right.
            path.moveTo(cx - icon * 0.6f, cy - icon);
            path.lineTo(cx + icon, cy);
            path.lineTo(cx - icon * 0.6f, cy + icon);
            path.close();
            canvas.drawPath(path, iconPaint);
        }
    }
}
