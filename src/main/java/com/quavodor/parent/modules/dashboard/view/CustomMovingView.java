/*
 * A plain View used as a horizontal indicator line that slides sideways to line up with a chosen
 * view. setMovingViewWidth sizes it to half the width held by the hosting BaseActivity, so the
 * context must be that activity. moveLineView keeps the previous target's left edge in fromLeft,
 * so each call animates from where the last one ended.
 */
package com.quavodor.parent.modules.dashboard.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import com.quavodor.parent.application.controller.BaseActivity;

public class CustomMovingView extends View{

    private Context context;
    /**
     * Left edge of the current target view, also used as the right margin once the slide ends.
     */
    private int ToLeft;
    /**
     * Left edge of the last target; it starts at 0, so the first slide begins at the view's own
     * position.
     */
    private int fromLeft;
    public CustomMovingView(Context context, AttributeSet attrs ) {
        super(context, attrs);
        this.context = context;
    }

    public void setMovingViewWidth() {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(this.getLayoutParams());
        // For an activity width of 1080 the line becomes 540 pixels wide.
        layoutParams.width = ((BaseActivity)context).width/2;
        this.setLayoutParams(layoutParams);
        this.requestLayout();
        this.invalidate();
    }

    public void moveLineView(View view) {
        ToLeft = view.getLeft();
        // Moves only along x, from the previous target's left edge to the new one's, with no
        // vertical change.
        TranslateAnimation animate = new TranslateAnimation(fromLeft,ToLeft,0,0);
        animate.setDuration(300);
        // Fill-after keeps the line drawn at the end position instead of snapping back when the
        // 300 ms animation ends.
        animate.setFillAfter(true);
        this.startAnimation(animate);
        // Stores the new left edge so the next call starts from here.
        fromLeft = view.getLeft();
        animate.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(CustomMovingView.this.getLayoutParams());
                // At the end the layout is updated too, with ToLeft applied as the right margin.
                layoutParams.rightMargin = ToLeft;
                setLayoutParams(layoutParams);
                requestLayout();
                invalidate();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

        });

    }


}
