/*
 * Introduction page that slides three child images up from below, one after another, the first
 * time the page becomes visible. The third image's animation ends in listenerFirst, which shows
 * and animates the second image. That one ends in listenerSecond, which shows and animates the
 * first image. A tracking event is sent on every change to visible, and animationNotShown keeps
 * the sequence to one run per fragment instance.
 */
package com.quavodor.parent.modules.splash;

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
import com.quavodor.parent.modules.utils.TrackingUtils;

import java.util.HashMap;

public class IntroductionFourth extends Fragment {

    private ImageView imageChildFirst, imageChildSecond, imageChildThird;

    /**
     * Cleared when the sequence is scheduled, not when it finishes.
     */
    private boolean animationNotShown = true;

    /**
     * Runs when the third image finishes, and starts the second image's slide.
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
     * Runs when the second image finishes, and starts the last slide, on the first image.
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
     * Each animation has only y movement, from one full parent height below to the laid-out
     * position; with an 800-pixel parent, the image starts 800 pixels lower. Separate objects let
     * each step carry its own listener.
     */
    Animation translateAnimationFirst          = new TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f
    );
    Animation translateAnimationSecond         = new TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f
    );
    Animation translateAnimationThird          = new TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f
    );

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.frag_introduction_anim_4,null);
        imageChildThird     = (ImageView) rootView.findViewById(R.id.imageViewChildThird);
        imageChildFirst     = (ImageView) rootView.findViewById(R.id.imageViewChildFirst);
        imageChildSecond    = (ImageView) rootView.findViewById(R.id.imageViewChildSecond);
        return rootView;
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
            // Tracking runs on every change to visible; the animation runs only once. The catch
            // also covers views that are still null if this is called before onCreateView.
            if (isVisibleToUser) {
                TrackingUtils objTrackingUtils = new TrackingUtils(getActivity());
                HashMap<String, String> trackParam = new HashMap<>();
                trackParam.put("screenName", "splash_3");
                trackParam.put("userId", "0");
                objTrackingUtils.sentTrackingRequest(trackParam);
            }
            if(isVisibleToUser && animationNotShown) {
                showAnimation();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void showAnimation() {
        // The 500 ms delay is posted on the view, so the run happens on the UI thread. With three
        // 500 ms slides, the sequence ends about 2000 ms after becoming visible.
        imageChildThird.postDelayed(new  Runnable() {
            @Override
            public void run() {
                imageChildThird.setVisibility(View.VISIBLE);
                translateAnimationFirst.setDuration(500);
                // With tension 1.0, the image pulls back slightly before moving and overshoots a
                // little before settling.
                translateAnimationFirst.setInterpolator(new AnticipateOvershootInterpolator(1.0f));
                translateAnimationFirst.setAnimationListener(listenerFirst);
                translateAnimationSecond.setDuration(500);
                translateAnimationSecond.setInterpolator(new AnticipateOvershootInterpolator(1.0f));
                translateAnimationSecond.setAnimationListener(listenerSecond);
                translateAnimationThird.setDuration(500);
                // No listener is set here, so the chain stops after the first image.
                translateAnimationThird.setInterpolator(new AnticipateOvershootInterpolator(1.0f));


                imageChildThird.startAnimation(translateAnimationFirst);
            }
        }, 500);
        // Set at once, so becoming visible again within the 500 ms delay does not schedule a
        // second run.
        animationNotShown = false;
    }
}
