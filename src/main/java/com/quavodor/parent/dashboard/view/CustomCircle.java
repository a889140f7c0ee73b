/*
 * Builds one labelled coloured circle and places it in a RelativeLayout; all work happens in the
 * constructor and the object keeps no state. The inflated view is added to the parent before its
 * params are read, because inflating with a null parent leaves it with no layout params until
 * addView supplies default ones.
 */
package com.quavodor.parent.dashboard.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavodor.parent.R;
import com.quavodor.parent.dashboard.utils.CustomCircleUtils;

public class CustomCircle {

	public CustomCircle(Context context, int left, int top,
			RelativeLayout rl, String strLessonNo, int width, int height, int color, int txtcolor) {
        View inflateView = CustomCircleUtils.getLayoutInflater(context).inflate(R.layout.circlelayout, null);
        TextView txtview = (TextView) inflateView.findViewById(R.id.circletextID);
		GradientDrawable shape = (GradientDrawable) txtview.getBackground();
		shape.setColor(color);
		txtview.setText(strLessonNo);
		txtview.setTextColor(txtcolor);
		rl.addView(inflateView);

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(txtview.getLayoutParams());

		// A value of -1 keeps the layout's own size; any other value, such as 120, replaces it.
		if (width != -1) {
			layoutParams.width = width;
		}

		if (height != -1) {
			layoutParams.height = height;
		}

		txtview.setLayoutParams(layoutParams);
		RelativeLayout.LayoutParams circleParams = new RelativeLayout.LayoutParams(inflateView.getLayoutParams());
		circleParams.setMargins(left, top, 0, 0);
		inflateView.setLayoutParams(circleParams);
	}

}
