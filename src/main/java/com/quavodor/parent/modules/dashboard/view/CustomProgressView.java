/*
 * Draws a progress ring in one fixed color. It draws a full circular outline, then a filled pie
 * wedge, inside a rectangle inset 10 pixels from each edge. Both paints are reconfigured on every
 * draw.
 */
package com.quavodor.parent.modules.dashboard.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CustomProgressView extends View {

    private Paint contourPaint = new Paint();
    private Paint barPaint = new Paint();

    public CustomProgressView(Context context, AttributeSet attrs ) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        contourPaint.setColor(Color.parseColor("#88A740"));
        contourPaint.setAntiAlias(true);
        contourPaint.setStyle(Paint.Style.STROKE);
        contourPaint.setStrokeWidth(6.0f);

        barPaint.setColor(Color.parseColor("#88A740"));
        barPaint.setAntiAlias(true);
        barPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        barPaint.setStrokeWidth(5);

        // For a 200 by 200 view the rectangle runs from 10 to 190 on each axis, leaving room for
        // the 6-pixel stroke.
        RectF rectangle = new RectF(10, 10, getWidth() - 10, getHeight() - 10);
        // A 360-degree sweep draws the whole circle outline. The stroke-only paint leaves the
        // inside empty.
        canvas.drawArc (rectangle, 360, 360, false, contourPaint);

        // The wedge starts at 270 degrees, which is the top because angles run clockwise from
        // three o'clock. It sweeps 270 degrees through right and bottom to the left. Setting
        // useCenter to true closes it into a filled pie covering three quarters.
        canvas.drawArc(rectangle, 270, 270, true, barPaint);
    }
}
