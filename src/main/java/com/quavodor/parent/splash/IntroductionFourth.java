/*
 * An intro page on which three child images slide up one after another. When the page first
 * becomes visible, showAnimation waits 500 ms and then starts the first slide. Each animation
 * listener starts the next image when the one before it ends: imageChildThird moves first, then
 * imageChildSecond, then imageChildFirst. animationNotShown makes the chain run once per fragment
 * instance, while the "splash_3" tracking event is sent on every visit.
 */
package com.quavodor.parent.splash;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.quavodor.parent.R;
import com.quavodor.parent.application.utils.TrackingUtils;

import java.util.HashMap;

public class IntroductionFourth extends Fragment {

    private ImageView imageChildFirst, imageChildSecond, imageChildThird;
    /**
     * Cleared by showAnimation as soon as the delayed start is posted, not when the slide
     * finishes.
     */
    private boolean animationNotShown = true;

    public IntroductionFourth() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.frag_introduction_anim_4, null);
        imageChildThird = (ImageView) fragmentView.findViewById(R.id.imageViewChildThird);
        imageChildFirst = (ImageView) fragmentView.findViewById(R.id.imageViewChildFirst);
        imageChildSecond = (ImageView) fragmentView.findViewById(R.id.imageViewChildSecond);

        return fragmentView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        try {
            if (isVisibleToUser) {
                TrackingUtils trackingUtils = new TrackingUtils(getActivity());
                HashMap<String, String> map = new HashMap<>();
                map.put("screenName", "splash_3");
                map.put("userId", "0");
                trackingUtils.sentTrackingRequest(map);
            }

            // If this runs before onCreateView, imageChildThird is null and postDelayed throws
            // before the flag is cleared, so the animation can still run on a later visit.
            if (isVisibleToUser && animationNotShown) {

                showAnimation();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Second link in the chain: when imageChildThird's slide ends, imageChildSecond is shown and
     * slides in.
     */
    Animation.AnimationListener listenerFirst = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            imageChildSecond.setVisibility(View.VISIBLE);
            imageChildSecond.startAnimation(translateAnimationSecond);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };

    /**
     * Last link: when imageChildSecond's slide ends, imageChildFirst is shown and starts the third
     * animation, which has no listener.
     */
    Animation.AnimationListener listenerSecond = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            imageChildFirst.setVisibility(View.VISIBLE);
            imageChildFirst.startAnimation(translateAnimationThird);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };
    /**
     * X stays put while Y moves from one parent height below the view back to its own place, so
     * each image rises from below the screen.
     */
    Animation translateAnimationFirst = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
            0, Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
    Animation translateAnimationSecond = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
            0, Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
    Animation translateAnimationThird = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
            0, Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);

    /**
     * All three animations are configured inside the runnable before the first one starts, so the
     * later links find their duration and listener already set.
     */
    private void showAnimation() {
        imageChildThird.postDelayed(new Runnable() {
            @Override
            public void run() {
                imageChildThird.setVisibility(View.VISIBLE);
                translateAnimationFirst.setDuration(500);
                // Tension 1.0 gives a small pull back at the start and a small overshoot at the
                // end.
                translateAnimationFirst.setInterpolator(new AnticipateOvershootInterpolator((float) 1.0));
                translateAnimationFirst.setAnimationListener(listenerFirst);

                translateAnimationSecond.setDuration(500);
                translateAnimationSecond.setInterpolator(new AnticipateOvershootInterpolator((float) 1.0));
                translateAnimationSecond.setAnimationListener(listenerSecond);

                translateAnimationThird.setDuration(500);
                translateAnimationThird.setInterpolator(new AnticipateOvershootInterpolator((float) 1.0));

                imageChildThird.startAnimation(translateAnimationFirst);
            }
        }, 500);
        animationNotShown = false;
    }
}
