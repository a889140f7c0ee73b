/*
 * Clips only the image drawing to a circle. The background, drawn before onDraw, is not clipped.
 */
package com.quavodor.parent.application.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that shows its image clipped to the largest circle centred in the view.
 */
public class CircleImageView extends ImageView {

    private final Path circle = new Path();

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        circle.reset();
        // The path is rebuilt on every draw so that size changes are followed. For a 200 by 100
        // view the centre is (100, 50) and the radius is 50.
        circle.addCircle(width / 2f, height / 2f, Math.min(width, height) / 2f, Path.Direction.CW);
        // Saving and restoring around the clip keeps it from affecting whatever the canvas draws
        // afterwards.
        int saved = canvas.save();
        canvas.clipPath(circle);
        super.onDraw(canvas);
        canvas.restoreToCount(saved);
    }
}
