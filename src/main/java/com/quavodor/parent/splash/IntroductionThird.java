/*
 * An intro page on which two images rise from below the first time it becomes visible. The parent
 * image starts after 500 ms and the light image after 1500 ms, and both use one shared
 * TranslateAnimation. The "splash_2" tracking event is sent on every visit.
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
import android.widget.TextView;

import com.quavodor.parent.R;
import com.quavodor.parent.application.utils.TrackingUtils;

import java.util.HashMap;

public class IntroductionThird extends Fragment {


    ImageView parent, light;
    TextView text;
    private boolean animationNotShown = true;
    /**
     * Both runnables set this one object's duration and then start it. The parent's 500 ms run
     * ends at about 1000 ms, before the light image reuses it at 1500 ms with a 1500 ms duration.
     */
    Animation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
            0, Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);

    public IntroductionThird() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.frag_introduction_anim_3, null);
        parent = (ImageView) fragmentView.findViewById(R.id.imageView4);
        light = (ImageView) fragmentView.findViewById(R.id.imageView5);
        text = (TextView) fragmentView.findViewById(R.id.textView1);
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
                map.put("screenName", "splash_2");
                map.put("userId", "0");
                trackingUtils.sentTrackingRequest(map);
            }
            // Only showAnimationParent clears the flag, so it runs first. If parent is still null
            // it throws before the flag changes, and a later visit can still animate.
            if (isVisibleToUser && animationNotShown) {
                showAnimationParent();
                showAnimation();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gives the light image a slower 1500 ms slide, scheduled 1500 ms after the page becomes
     * visible.
     */
    private void showAnimation() {
        light.postDelayed(new Runnable() {
            @Override
            public void run() {
                light.setVisibility(View.VISIBLE);
                translateAnimation.setDuration(1500);
                translateAnimation.setInterpolator(new AnticipateOvershootInterpolator(2));
                light.startAnimation(translateAnimation);
            }
        }, 1500);
    }

    private void showAnimationParent() {
        parent.postDelayed(new Runnable() {
            @Override
            public void run() {
                parent.setVisibility(View.VISIBLE);
                translateAnimation.setDuration(500);
                translateAnimation.setInterpolator(new AnticipateOvershootInterpolator(2));
                parent.startAnimation(translateAnimation);
            }
        }, 500);
        animationNotShown = false;
    }
}
