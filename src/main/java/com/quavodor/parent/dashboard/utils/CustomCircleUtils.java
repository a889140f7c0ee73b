/*
 * Computes positions for six labels around a circle. Fixed angles in degrees are converted to
 * radians, and then to x and y points on a circle of _radius around a centre held in static
 * fields. Callers must set the centre fields before computing coordinates, and pass the array from
 * setDegrees to both coordinate methods so that index i matches text[i]. convertDpToPixel scales
 * dp to pixels.
 */
package com.quavodor.parent.dashboard.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;

public class CustomCircleUtils {

	public static final int DEGREE_FORTH = 90;
	public static final int DEGREE_FIFTH = 150;
	public static final int DEGREE_SIXTH = 210;
	public static final int DEGREE_THIRD = 30;
	public static final int DEGREE_SECOND = -30;
	public static final int DEGREE = -90;
	public static double _radius = 300;

	public static double _center_point_x;
	public static double _center_point_y;

	/**
	 * The angles start at -90, which is straight up on screen because y grows downward, and step
	 * by 60 degrees.
	 */
	static int degreeArray[] = { DEGREE, DEGREE_SECOND, DEGREE_THIRD,
			DEGREE_FORTH, DEGREE_FIFTH, DEGREE_SIXTH };
	public static String[] text = { "Live Test Series", "Chapter Tests",
			"Practice Questions", "Sample Papers", "Revision Notes",
			"Synopsis" };
	public static String CENTER_TEXT = "Ace every EXAM with";

	public static LayoutInflater getLayoutInflater(Context context) {
		return (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public static double[] setDegrees() {
		double value_degree[] = new double[degreeArray.length];
		for (int i = 0; i < degreeArray.length; i++) {
			value_degree[i] = Math.toRadians(degreeArray[i]);
		}
		return value_degree;
	}

	public static double[] findPlayerXCoordinated(double[] value_degree) {
		double x_coordinate[] = new double[value_degree.length];
		for (int i = 0; i < value_degree.length; i++) {
			// With _radius 300 and a centre x of 500, -90 degrees gives 300·cos(-π/2)+500 = 500,
			// and 30 degrees gives about 759.8.
			x_coordinate[i] = _radius * Math.cos(value_degree[i])
					+ _center_point_x;
		}
		return x_coordinate;
	}

	public static double[] findPlayerYCoordinated(double[] value_degree) {
		double y_coordinate[] = new double[value_degree.length];
		for (int i = 0; i < value_degree.length; i++) {
			y_coordinate[i] = _radius * Math.sin(value_degree[i])
					+ _center_point_y;
		}
		return y_coordinate;
	}
	
	
	public static int convertDpToPixel(float dp, Context context) {
		Resources resources = context.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		// densityDpi / 160 is the scale, so 10 dp at 480 dpi gives 30 px; the cast truncates and
		// does not round.
		float px = dp * (metrics.densityDpi / 160f);
		return (int) px;
	}

}
