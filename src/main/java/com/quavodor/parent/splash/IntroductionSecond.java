/*
 * An intro page with one image that rises from below once, the first time the page becomes
 * visible. The slide starts after a 500 ms delay. The "spalsh_1" tracking event is sent on every
 * visit.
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

public class IntroductionSecond extends Fragment {

    ImageView childParentImage;
    private boolean animationNotShown = true;
    /**
     * Y moves from one parent height below the view to its own place, and X does not change.
     */
    Animation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
            0, Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);

    public IntroductionSecond() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.frag_introduction_anim_2, null);
        childParentImage = (ImageView) fragmentView.findViewById(R.id.imageView4);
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
                map.put("screenName", "spalsh_1");
                map.put("userId", "0");
                trackingUtils.sentTrackingRequest(map);
            }

            // If this runs before onCreateView, childParentImage is null and the throw happens
            // before the flag is cleared, so a later visit can still animate.
            if (isVisibleToUser && animationNotShown) {
                showAnimation();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The flag is cleared straight away, so a second visible hint within the 500 ms delay does not
     * schedule another slide.
     */
    private void showAnimation() {
        childParentImage.postDelayed(new Runnable() {
            @Override
            public void run() {
                childParentImage.setVisibility(View.VISIBLE);
                translateAnimation.setDuration(500);
                // Tension 2 gives a stronger pull back and overshoot than the default.
                translateAnimation.setInterpolator(new AnticipateOvershootInterpolator(2));
                childParentImage.startAnimation(translateAnimation);
            }
        }, 500);
        animationNotShown = false;
    }
}
