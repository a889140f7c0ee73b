/*
 * Draws a fixed progress ring in one green colour. It draws an outline circle inset 10 pixels from
 * each edge, then a filled wedge over three quarters of it. Paint settings are reapplied on every
 * draw.
 */
package com.quavodor.parent.dashboard.view;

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

	public CustomProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		contourPaint.setColor(Color.parseColor("#88A740"));
		contourPaint.setAntiAlias(true);
		contourPaint.setStyle(Paint.Style.STROKE);
		contourPaint.setStrokeWidth(6);

		barPaint.setColor(Color.parseColor("#88A740"));
		barPaint.setAntiAlias(true);

		barPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		barPaint.setStrokeWidth(5);

		RectF oval = new RectF(10, 10, this.getWidth() - 10,
				this.getHeight() - 10);
		// A start of 360 equals 0 degrees, and a 360 sweep draws the whole outline.
		canvas.drawArc(oval, 360, 360, false, contourPaint);
		draw(canvas, oval);
	}

	private void draw(Canvas canvas, RectF oval) {
		// Starts at 270 degrees (12 o'clock) and sweeps 270 clockwise to 9 o'clock; useCenter true
		// closes the arc into a wedge.
		canvas.drawArc(oval, 270, 270, true, barPaint);
	}
}
