/*
 * Introduction page that sends a tracking event each time it becomes visible. On the first visible
 * call it slides one image up from below the parent after a 500 ms delay. animationNotShown keeps
 * the slide to once per fragment instance.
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

public class IntroductionSecond extends Fragment {

    ImageView childParentImage;

    private boolean animationNotShown = true;
    /**
     * Only the y axis moves, from one parent height below to the laid-out position.
     */
    Animation translateAnimation          = new TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f
    );

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.frag_introduction_anim_2,null);
        childParentImage = (ImageView) rootView.findViewById(R.id.imageView4);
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
            if (isVisibleToUser) {
                TrackingUtils objTrackingUtils = new TrackingUtils(getActivity());
                HashMap<String, String> trackParam = new HashMap<>();
                trackParam.put("screenName", "spalsh_1");
                trackParam.put("userId", "0");
                objTrackingUtils.sentTrackingRequest(trackParam);
            }
            // The catch also covers childParentImage being null if this is called before
            // onCreateView.
            if(isVisibleToUser && animationNotShown) {
                showAnimation();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void showAnimation() {
        // The image is made visible only inside the delayed run, just as its slide starts.
        childParentImage.postDelayed(new  Runnable() {
            @Override
            public void run() {
                childParentImage.setVisibility(View.VISIBLE);
                translateAnimation.setDuration(500);
                // Tension 2.0 gives a pronounced pull-back before the move and an overshoot before
                // it settles.
                translateAnimation.setInterpolator(new AnticipateOvershootInterpolator(2.0f));
                childParentImage.startAnimation(translateAnimation);
            }
        }, 500);
        // Cleared when scheduled, so visibility returning during the delay does not post the slide
        // twice.
        animationNotShown = false;
    }
}
