/*
 * The first intro page. When its view is created it starts a zoom-out on the main image and a
 * right-to-left slide on the title image. Whenever the page becomes visible while attached to an
 * activity, it sends a "splash" tracking event.
 */
package com.quavodor.parent.splash;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.quavodor.parent.R;
import com.quavodor.parent.application.utils.TrackingUtils;

import java.util.HashMap;

public class IntroductionFirst extends Fragment {

    private ImageView imageView, parentAppText;

    public IntroductionFirst() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.frag_introduction_anim_1, null);
        imageView = (ImageView) fragmentView.findViewById(R.id.imageView);
        // The image is looked up just above, so it is already assigned when the zoom starts.
        startZoomOutAnimation();

        parentAppText = (ImageView) fragmentView.findViewById(R.id.parentapptext);
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.right_to_left);
        parentAppText.startAnimation(animation);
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

        // The visibility hint can arrive before the fragment is attached; the activity check stops
        // TrackingUtils from being built with a null context.
        if (isVisibleToUser && getActivity() != null) {
            TrackingUtils trackingUtils = new TrackingUtils(getActivity());
            HashMap<String, String> map = new HashMap<>();
            map.put("screenName", "splash");
            map.put("userId", "0");
            trackingUtils.sentTrackingRequest(map);
        }
    }

    /**
     * This needs imageView to be set, so it can only work after onCreateView has run.
     */
    public void startZoomOutAnimation() {
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.zoom_out_animation);
        imageView.startAnimation(animation);

    }

}
