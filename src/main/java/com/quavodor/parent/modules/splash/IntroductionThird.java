/*
 * Introduction page that sends a tracking event each time it becomes visible. On the first visible
 * call it slides two images up from below: the parent image first, then the light image. Both use
 * the single translateAnimation object; each run resets its duration before starting it.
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
import android.widget.TextView;

import com.quavodor.parent.R;
import com.quavodor.parent.modules.utils.TrackingUtils;

import java.util.HashMap;

public class IntroductionThird extends Fragment {

    ImageView parent, light;
    TextView text;
    private boolean animationNotShown = true;
    /**
     * Shared by both images. It works because the parent's slide runs from about 500 to 1000 ms,
     * and the light's starts at 1500 ms.
     */
    Animation translateAnimation          = new TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f
    );

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.frag_introduction_anim_3,null);
        parent = (ImageView) rootView.findViewById(R.id.imageView4);
        light = (ImageView) rootView.findViewById(R.id.imageView5);
        text = (TextView) rootView.findViewById(R.id.textView1);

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
                trackParam.put("screenName", "splash_2");
                trackParam.put("userId", "0");
                objTrackingUtils.sentTrackingRequest(trackParam);
            }
            // The flag is cleared inside showAnimationParent, so this pair of calls is scheduled
            // once per fragment instance.
            if(isVisibleToUser && animationNotShown) {
                showAnimationParent();
                showAnimation();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void showAnimation() {
        // Starts 1500 ms after becoming visible and lasts 1500 ms, so the light settles around
        // 3000 ms.
        light.postDelayed(new  Runnable() {
            @Override
            public void run() {
                light.setVisibility(View.VISIBLE);
                translateAnimation.setDuration(1500);
                translateAnimation.setInterpolator(new AnticipateOvershootInterpolator(2.0f));
                light.startAnimation(translateAnimation);
            }
        }, 1500);
    }

    private void showAnimationParent() {
        // Starts 500 ms after becoming visible with a 500 ms slide, ending before the light
        // begins.
        parent.postDelayed(new  Runnable() {
            @Override
            public void run() {
                parent.setVisibility(View.VISIBLE);
                translateAnimation.setDuration(500);
                translateAnimation.setInterpolator(new AnticipateOvershootInterpolator(2.0f));
                parent.startAnimation(translateAnimation);
            }
        }, 500);

        animationNotShown = false;
    }
}
