/*
 * Draws a circular progress indicator sized to the smaller content dimension and centred inside
 * the padding. initiaLizeView sets the value, the colours and the stroke width. onDraw recomputes
 * the geometry on every frame, so size and padding changes take effect on the next draw. When
 * speed is positive, each draw advances a rotation offset and schedules the next frame, which
 * keeps the arc spinning until the speed is set to 0 or below.
 */
package com.quavodor.parent.dashboard.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

/**
 * A progress wheel: a filled circle with a rim, an arc over the rim for the progress (percent,
 * from 12 o'clock clockwise) and the percentage written in the middle. With a speed above 0 the
 * arc turns by that many degrees each frame.
 */
public class ProfileProgressWheel extends View {

	private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF box = new RectF();
	private int progress;
	/**
	 * Default stroke width, used until initiaLizeView supplies one.
	 */
	private int barWidth = 20;
	private int speed;
	/**
	 * Rotation offset in degrees added to the arc's start; it is kept within 0 to 360 by the
	 * modulo in onDraw.
	 */
	private float turned;

	public ProfileProgressWheel(Context context) {
		this(context, null);
	}

	public ProfileProgressWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
		rimPaint.setStyle(Paint.Style.STROKE);
		barPaint.setStyle(Paint.Style.STROKE);
		barPaint.setStrokeCap(Paint.Cap.ROUND);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(20);
	}

	/**
	 * @param progress    percent of the wheel to fill, 0 to 100
	 * @param barWidth    width of the rim and the arc, in pixels
	 * @param textColor   colour resource of the percentage text
	 * @param barColor    colour resource of the progress arc
	 * @param rimColor    colour resource of the rim under the arc
	 * @param circleColor colour resource of the inner circle
	 */
	public void initiaLizeView(int progress, int barWidth, int textColor, int barColor,
							   int rimColor, int circleColor) {
		// Clamps to 0..100, so 130 is drawn as 100% and -5 as 0%.
		this.progress = Math.max(0, Math.min(100, progress));
		this.barWidth = barWidth;
		textPaint.setColor(ContextCompat.getColor(getContext(), textColor));
		barPaint.setColor(ContextCompat.getColor(getContext(), barColor));
		rimPaint.setColor(ContextCompat.getColor(getContext(), rimColor));
		// Must follow setColor, because setColor replaces the alpha with the colour resource's
		// own; the rim is then drawn at a fixed partial opacity.
		rimPaint.setAlpha(0x66);
		circlePaint.setColor(ContextCompat.getColor(getContext(), circleColor));
		circlePaint.setAlpha(0x33);
		invalidate();
	}

	public void setTextSize(int textSize) {
		textPaint.setTextSize(textSize);
		invalidate();
	}

	public void setSpeed(int speed) {
		this.speed = speed;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Side of the square the wheel fits in: the smaller of the content width and height, so
		// the wheel stays round.
		float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
				getHeight() - getPaddingTop() - getPaddingBottom());
		// Zero or negative before layout or with oversized padding, in which case nothing is
		// drawn.
		if (size <= 0) {
			return;
		}
		// Caps the stroke at a quarter of the side. For example, a side of 60 with barWidth 20
		// draws a 15-pixel stroke.
		float stroke = Math.min(barWidth, size / 4f);
		rimPaint.setStrokeWidth(stroke);
		barPaint.setStrokeWidth(stroke);
		// Centres the square along the longer axis. For example, a width of 200 and a height of
		// 120 with no padding gives a side of 120 and a left edge of 40.
		float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2f;
		float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2f;
		// Insets the oval by half the stroke so the whole stroke stays inside the square instead
		// of being clipped at its edges.
		box.set(left + stroke / 2f, top + stroke / 2f, left + size - stroke / 2f, top + size - stroke / 2f);
		canvas.drawOval(box, circlePaint);
		canvas.drawOval(box, rimPaint);
		// Starts at 12 o'clock (-90 degrees) plus the rotation offset and sweeps 3.6 degrees per
		// percent; for example, progress 25 gives a 90-degree arc.
		canvas.drawArc(box, -90f + turned, 360f * progress / 100f, false, barPaint);
		// Ascent is negative and descent positive, so subtracting half their sum moves the
		// baseline until the text sits vertically centred.
		float textY = box.centerY() - (textPaint.descent() + textPaint.ascent()) / 2f;
		canvas.drawText(progress + "%", box.centerX(), textY, textPaint);
		if (speed > 0) {
			// For example, a speed of 20 at 350 degrees wraps to 10. With a speed of 0 no frame is
			// scheduled and the arc stays where it last stopped.
			turned = (turned + speed) % 360f;
			postInvalidateOnAnimation();
		}
	}
}
