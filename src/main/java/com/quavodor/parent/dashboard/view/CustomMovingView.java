/*
 * A plain view used as a sliding indicator under a row of other views. setMovingViewWidth sizes it
 * to half the width held by the hosting BaseActivity, so the Context must be a BaseActivity.
 * moveLineView slides it with a 300 ms translate animation to another view's left edge and records
 * that edge so the next slide starts there. Both methods copy the existing layout params, so the
 * view must already be laid out in a parent.
 */
package com.quavodor.parent.dashboard.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import com.quavodor.parent.application.controller.BaseActivity;

public class CustomMovingView extends View {
	private Context context;
	/**
	 * Starts at 0, so the first slide begins from the view's own position.
	 */
	private int fromLeft;
	private int ToLeft;

	public CustomMovingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public void setMovingViewWidth() {

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(this.getLayoutParams());
		layoutParams.width = ((BaseActivity) context).width / 2;
		this.setLayoutParams(layoutParams);
		this.requestLayout();
		this.invalidate();
	}

	public void moveLineView(View view) {

		ToLeft = view.getLeft();
		TranslateAnimation trans_animation = new TranslateAnimation(fromLeft,
				ToLeft, 0, 0);
		trans_animation.setDuration(300);
		// Keeps the view drawn at the end offset once the animation finishes.
		trans_animation.setFillAfter(true);
		this.startAnimation(trans_animation);
		// Moving from a view at 200 to one at 400 animates 200 to 400, and the next call then
		// starts from 400.
		fromLeft = view.getLeft();
		trans_animation
				.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {

						LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
								CustomMovingView.this.getLayoutParams());
						// Once the slide ends, the target's left edge is also stored as the right
						// margin.
						layoutParams.rightMargin = ToLeft;
						CustomMovingView.this.setLayoutParams(layoutParams);
						CustomMovingView.this.requestLayout();
						CustomMovingView.this.invalidate();

					}
				});
	}

}
