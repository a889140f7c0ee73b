/*
 * Inflates a small circle layout, gives its text view's gradient background a solid color, fills
 * in the text and text color, and adds it to the given RelativeLayout. The text view is then
 * resized and the inflated root is placed by its left and top margins.
 */
package com.quavodor.parent.modules.dashboard.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavodor.parent.R;
import com.quavodor.parent.modules.dashboard.utils.CustomCircleUtils;

public class CustomCircle{

    public CustomCircle(Context context, int leftMargin, int topMargin,RelativeLayout relativeLayout,
                        String data, int width, int height, int shapeSolidColorID, int textColorId) {

        View views = CustomCircleUtils.getLayoutInflater(context).inflate(R.layout.circlelayout, null);
        TextView textView = (TextView) views.findViewById(R.id.circletextID);
        // The cast expects the text view's background in circlelayout to be a GradientDrawable.
        GradientDrawable shape = (GradientDrawable) textView.getBackground();
        shape.setColor(shapeSolidColorID);
        textView.setText(data);
        textView.setTextColor(textColorId);
        // The view is added before its params are read at the margin step, because a view inflated
        // with a null root has no layout params until a parent gives it defaults.
        relativeLayout.addView(views);

        LinearLayout.LayoutParams layoutParamsText = new LinearLayout.LayoutParams(textView.getLayoutParams());
        // A size of -1 keeps the inflated size; for example, width 80 sets 80 pixels.
        if(width != -1)
            layoutParamsText.width = width;
        if(height != -1)
            layoutParamsText.height = height;
        textView.setLayoutParams(layoutParamsText);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(views.getLayoutParams());
        // Only left and top margins are set, so the circle's position is measured from the
        // parent's top-left corner.
        layoutParams.setMargins(leftMargin, topMargin, 0, 0);
        views.setLayoutParams(layoutParams);
    }
}
