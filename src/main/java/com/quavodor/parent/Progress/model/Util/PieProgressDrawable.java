/*
 * Draws a progress pie centred in the drawable's bounds. A ring is stroked in the colour at low
 * alpha, then a wedge is filled clockwise from 12 o'clock, with a sweep equal to the level taken
 * as a percentage. setColor feeds both paints. Every setter and every level change calls
 * invalidateSelf, so the host view redraws with the new state.
 */
package com.quavodor.parent.Progress.model.Util;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * A pie chart of one percentage: the level (0 to 100) is the filled share of a circle, drawn in
 * the set colour clockwise from 12 o'clock over a light ring of the same colour.
 */
public class PieProgressDrawable extends Drawable {

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reset on every draw, so no rectangle is allocated per frame.
     */
    private final RectF box = new RectF();

    public PieProgressDrawable() {
        fillPaint.setStyle(Paint.Style.FILL);
        ringPaint.setStyle(Paint.Style.STROKE);
        setColor(0xFF888888);
    }

    public void setColor(int color) {
        fillPaint.setColor(color);
        ringPaint.setColor(color);
        // Must come after setColor on ringPaint, since setColor replaces the paint's alpha with
        // the colour's own; the ring ends up at alpha 0x55 whatever colour is passed.
        ringPaint.setAlpha(0x55);
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        float size = Math.min(bounds.width(), bounds.height());
        if (size <= 0) {
            return;
        }
        // The stroke is one sixteenth of the square's side and at least 1 px; a 48 px side gives 3
        // px.
        float stroke = Math.max(1f, size / 16f);
        ringPaint.setStrokeWidth(stroke);
        float left = bounds.left + (bounds.width() - size) / 2f;
        float top = bounds.top + (bounds.height() - size) / 2f;
        // Insetting by half the stroke keeps the whole stroke inside the square, because a stroke
        // is centred on the oval's edge.
        box.set(left + stroke / 2f, top + stroke / 2f, left + size - stroke / 2f, top + size - stroke / 2f);
        canvas.drawOval(box, ringPaint);
        int percent = Math.max(0, Math.min(100, getLevel()));
        // The level is clamped to 0..100, so 25 sweeps 90 degrees and anything above 100 draws a
        // full disc; useCenter true closes the arc into a wedge.
        canvas.drawArc(box, -90f, 360f * percent / 100f, true, fillPaint);
    }

    @Override
    protected boolean onLevelChange(int level) {
        invalidateSelf();
        return true;
    }

    @Override
    public void setAlpha(int alpha) {
        // Only the fill takes this alpha; the ring keeps the alpha set in setColor.
        fillPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        fillPaint.setColorFilter(colorFilter);
        ringPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
