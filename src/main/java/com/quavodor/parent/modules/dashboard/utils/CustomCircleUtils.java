/*
 * Computes positions for six items spaced evenly on a circle around a center point, plus helpers
 * for getting an inflater and converting dp to pixels. Callers set _center_point_x and
 * _center_point_y (and may change _radius), call setDegrees to turn the six angles into radians,
 * then pass that array to findPlayerXCoordinated and findPlayerYCoordinated. These return x and y
 * arrays of the same length. text holds six labels, the same count as the angles.
 */
package com.quavodor.parent.modules.dashboard.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;

public class CustomCircleUtils {


	public static double _center_point_x;
	public static double _center_point_y;

	public static double _radius = 300;
	/**
	 * Uses constants declared below it. Because they are compile-time constants, their values are
	 * inlined, so the array holds -90 through 210, not zeros.
	 */
	static int[] degreeArray = { CustomCircleUtils.DEGREE, CustomCircleUtils.DEGREE_SECOND,
			CustomCircleUtils.DEGREE_THIRD, CustomCircleUtils.DEGREE_FORTH,
			CustomCircleUtils.DEGREE_FIFTH, CustomCircleUtils.DEGREE_SIXTH };
	/**
	 * Angles step by 60 degrees from -90. With y growing downward, -90 puts the first item at the
	 * top and the rest follow clockwise.
	 */
	public static final int DEGREE = -90;
	public static final int DEGREE_SECOND = -30;
	public static final int DEGREE_THIRD = 30;
	public static final int DEGREE_FORTH = 90;
	public static final int DEGREE_FIFTH = 150;
	public static final int DEGREE_SIXTH = 210;

	public static String[] text = { "Live Test Series", "Chapter Tests",
			"Practice Questions", "Sample Papers", "Revision Notes",
			"Synopsis" };
	public static String CENTER_TEXT = "Ace every EXAM with";
	public static LayoutInflater getLayoutInflater(Context context) {

		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		return layoutInflater;
	}
	public static double[] setDegrees() {
		double[] angleInRadinsArray = new double[degreeArray.length];
		for (int j = 0; j < degreeArray.length; j++) {
			double angleInRadins = Math.toRadians(degreeArray[j]);

			angleInRadinsArray[j] = angleInRadins;

		}

		return angleInRadinsArray;
	}
	public static double[] findPlayerXCoordinated(double[] angleInRadiansArray) {
		double _xValue;

		double[] xArray = new double[angleInRadiansArray.length];
		for (int j = 0; j < angleInRadiansArray.length; j++) {

			// Example: radius 300, center (500, 500). At -90°, x = 500 + 300·cos(-π/2) ≈ 500 and y
			// = 500 − 300 = 200. At 30°, x ≈ 759.8 and y = 650.
			_xValue = _radius * Math.cos(angleInRadiansArray[j])
					+ _center_point_x;

			xArray[j] = _xValue;
		}

		return xArray;
	}
	public static double[] findPlayerYCoordinated(double[] angleInRadiansArray) {
		double _yValue;

		double[] yArray = new double[angleInRadiansArray.length];

		for (int j = 0; j < angleInRadiansArray.length; j++) {

			_yValue = _radius * Math.sin(angleInRadiansArray[j])
					+ _center_point_y;

			yArray[j] = _yValue;
		}

		return yArray;
	}
	public static int convertDpToPixel(float dp, Context ctx) {

		Resources resources = ctx.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		// densityDpi/160 is the scale against the 160 dpi baseline. For example, 10 dp at 480 dpi
		// gives 30 px. The int cast truncates fractions.
		int px = (int) (dp * (metrics.densityDpi / 160f));
		return px;
	}
}
